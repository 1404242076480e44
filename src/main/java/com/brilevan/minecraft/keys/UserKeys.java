/*
 * Holds string key names for user fields as public static fields.
 */
package com.brilevan.minecraft.keys;

public class UserKeys {
    public static String uidKey = "uid";
    public static String countryKey = "country";
    public static String linkKey = "link";
    public static String timeKey = "time";
}
