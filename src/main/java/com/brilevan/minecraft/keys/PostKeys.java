/*
 * Holds string key names for post fields, such as file, version and views, as public static
 * fields.
 */
package com.brilevan.minecraft.keys;

public class PostKeys {
    public static String postIdKey = "post_id";
    public static String nameKey = "name";
    public static String imageKey = "image";
    public static String descriptionKey = "description";
    public static String thumbnailKey = "thumbnail";
    public static String fileKey = "file";
    public static String versionKey = "version";
    public static String downloadKey = "download";
    public static String postLikeKey = "post_like";
    public static String viewsKey = "views";
}
