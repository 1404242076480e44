/*
 * Holds string key names for ad settings as public static fields.
 */
package com.brilevan.minecraft.keys;

public class AdKeys {
    public static String typeKey = "type";
    public static String appIdKey = "app_id";
    public static String bannerKey = "banner";
    public static String bannerListKey = "banner_list";
    public static String fullKey = "full";
    public static String videoKey = "video";
    public static String countrySubKey = "is_country_sub";
}
