/*
 * Names the keys, and offers static getters and setters, for the values this app keeps through
 * PrefsHelper. These are the AdMob and FAN ad ids, the country setting, the APK link and app id,
 * ONE_SIGNAL id and link, an id token, an install count, a category type and a like flag per post.
 * Getters return a default when nothing is stored: an empty string for text, 0 for the count and
 * false for likes. ApiService.fetchAdsConfig fills most ad values, and ItemAdapter2 reads the like
 * flags.
 */
package com.brilevan.minecraft.api;

import android.content.Context;

import lib.common.core.util.PrefsHelper;

public class Preferences {

    /**
     * Stored under "intall" as written. Changing any key string here leaves values already saved
     * under the old key unreadable.
     */
    public static final String INSTALL_COUNT_KEY = "intall";
    public static final String COUNTRY_KEY = "is_country_sub";
    public static final String ONE_SIGNAL_ID_KEY = "id_onesignal";

    public static final String ID_TOKEN_KEY = "id_token";

    public static final String APK_LINK_KEY = "link_apk";

    public static final String ONE_SIGNAL_LINK_KEY = "link_onesignal";

    public static final String ADMOB_APPID_KEY = "app_id_admob";
    public static final String FAN_APPID_KEY = "app_id_fan";

    /**
     * The AdMob banner matches bannerListKey in fetchAdsConfig, while the FAN banner has its own
     * key.
     */
    public static final String BANNER_ADMOB_KEY = "banner_admob_list";
    public static final String FULL_ADMOB_KEY = "full_admob";
    public static final String FULL_FAN_KEY = "full_fan";
    public static final String BANNER_FAN_KEY = "banner_fan";

    public static final String APP_ID_APK_KEY = "id_app_apk";

    public static final String TYPE_CAT_ID = "TYPE_CAT_ID";


    public static final String VIDEO_FAN = "video_fan";
    public static final String VIDEO_ADMOB = "video_admob";



    // Is Liked each post
    public static final String LIKE_KEY = "like";

    public static String getTypeCatId(Context context) {
        // Unlike the other getters, the default is the key name itself, so when nothing is stored
        // it returns "TYPE_CAT_ID".
        return PrefsHelper.get(TYPE_CAT_ID, context, TYPE_CAT_ID);
    }


    public static void setInstallCount(Context context, int value) {
        PrefsHelper.put(INSTALL_COUNT_KEY, value, context);
    }

    public static void setCountry(Context context, String value) {
        PrefsHelper.put(COUNTRY_KEY, value, context);
    }

    public static void setLiked(String postId, Context context, boolean value) {
        // Joins LIKE_KEY and the post id, so each post keeps its own flag.
        PrefsHelper.put(LIKE_KEY + postId, value, context);
    }


    public static boolean isLiked(String postId, Context context) {
        // Returns false for any post whose flag was never set.
        return PrefsHelper.get(LIKE_KEY + postId, context, false);
    }

    public static String getCountry(Context context) {
        // Holds whatever fetchAdsConfig read from the country key, or an empty string before the
        // first successful fetch.
        return PrefsHelper.get(COUNTRY_KEY, context, "");
    }

    public static void setAdmobAppId(Context context, String value) {
        PrefsHelper.put(ADMOB_APPID_KEY, value, context);
    }

    public static String getAppIdApk(Context context) {
        return PrefsHelper.get(APP_ID_APK_KEY, context, "");
    }


    public static void setFanAppId(Context context, String value) {
        PrefsHelper.put(FAN_APPID_KEY, value, context);

    }

    public static String getFullAdmob(Context context) {
        return PrefsHelper.get(FULL_ADMOB_KEY, context, "");
    }

    public static void setBannerAdmob(Context context, String value) {
        PrefsHelper.put(BANNER_ADMOB_KEY, value, context);
    }

    public static String getOneSignalId(Context context) {
        return PrefsHelper.get(ONE_SIGNAL_ID_KEY, context, "");
    }

    public static void setBannerFan(Context context, String value) {
        PrefsHelper.put(BANNER_FAN_KEY, value, context);
    }

    public static String getVideoAdmob(Context context) {
        return PrefsHelper.get(VIDEO_ADMOB, context, "");
    }

    public static void setFullAdmob(Context context, String value) {
        PrefsHelper.put(FULL_ADMOB_KEY, value, context);
    }

    public static String getApkLink(Context context) {
        return PrefsHelper.get(APK_LINK_KEY, context, "");
    }

    public static void setApkLink(Context context, String value) {
        PrefsHelper.put(APK_LINK_KEY, value, context);
    }

    public static void setAppIdApk(Context context, String value) {
        PrefsHelper.put(APP_ID_APK_KEY, value, context);
    }

    public static void setFullFan(Context context, String id) {
        PrefsHelper.put(FULL_FAN_KEY, id, context);
    }


    public static String getOneSignalLink(Context context) {
        return PrefsHelper.get(ONE_SIGNAL_LINK_KEY, context, "");
    }

    public static void setOneSignalId(Context context, String value) {
        PrefsHelper.put(ONE_SIGNAL_ID_KEY, value, context);

    }

    public static int getInstallCount(Context context) {
        // Returns 0 until setInstallCount has stored a value.
        return PrefsHelper.get(INSTALL_COUNT_KEY, context, 0);
    }

    public static void setVideoAdmob(Context context, String value) {
        PrefsHelper.put(VIDEO_ADMOB, value, context);
    }

    public static void setVideoFan(Context context, String value) {
        PrefsHelper.put(VIDEO_FAN, value, context);
    }

    public static void setIdToken(Context context, String value) {
        PrefsHelper.put(ID_TOKEN_KEY, value, context);
    }
}
