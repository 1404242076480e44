/*
 * Static helpers read and write typed values in one private SharedPreferences file named after the
 * app's package, reopening it through prefs on every call. Each write goes through apply, which
 * updates the in-memory copy at once and writes to disk later, so a read right after a put already
 * sees the new value. Getters return the caller's fallback when the key is absent, getString uses
 * an empty string as its fallback, and putString passes straight through to the String put.
 */
package lib.common.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in the app's default preferences file, "<package>_preferences".
 */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String get(String key, Context context, String fallback) {
        return prefs(context).getString(key, fallback);
    }

    public static int get(String key, Context context, int fallback) {
        // A key that holds a value of another type makes getInt throw ClassCastException instead
        // of returning the fallback; the other typed getters behave the same way.
        return prefs(context).getInt(key, fallback);
    }

    public static boolean get(String key, Context context, boolean fallback) {
        return prefs(context).getBoolean(key, fallback);
    }

    public static void put(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value, Context context) {
        put(key, value, context);
    }

    public static String getString(String key, Context context) {
        return get(key, context, "");
    }

    public static void putLong(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(String key, Context context, long fallback) {
        return prefs(context).getLong(key, fallback);
    }

    /**
     * True for a key stored with any type, including one whose value equals the fallback a getter
     * would return.
     */
    public static boolean contains(String key, Context context) {
        return prefs(context).contains(key);
    }
}
