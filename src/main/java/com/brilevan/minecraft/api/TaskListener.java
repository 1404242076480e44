/*
 * An empty marker interface: ApiTask implements it, but it declares no methods.
 */
package com.brilevan.minecraft.api;

public interface TaskListener {
}
