/*
 * Holds string key names for comment fields as public static fields.
 */
package com.brilevan.minecraft.keys;

public class CommentKeys {
    public static String commentKey = "comment";
    public static String commentDateKey = "comment_date";
    public static String postIdKey = "post_id";
    public static String childsKey = "childs";
}
