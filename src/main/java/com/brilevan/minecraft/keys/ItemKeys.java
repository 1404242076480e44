/*
 * Holds string key names for item fields, including the disable flag, as static fields.
 */
package com.brilevan.minecraft.keys;

public class ItemKeys {
    public static String idKey = "id";
    public static String nameKey = "name";
    public static String imageKey = "image";
    public static String thumbnailKey = "thumbnail";
    public static String countKey = "count";
    public static String menusKey = "menus";
    public static String disableKey = "disable";
}
