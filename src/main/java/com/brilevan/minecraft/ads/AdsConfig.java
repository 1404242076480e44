/*
 * Keeps ad and purchase settings as one JSON string in preferences under "dataAds", plus the
 * timestamps that space interstitials apart. saveAdsData writes the string, and every getter goes
 * through getAdsData, which parses it again on each call, so a new save is seen on the next call.
 * canShowAd compares the stored last-show time with the time_show setting, and AdsManager calls
 * saveAdShowTime after an interstitial to start a new wait.
 */
package com.brilevan.minecraft.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lib.common.core.util.PrefsHelper;

public class AdsConfig {
    /**
     * Shared singleton; getInstance keeps the context from its first call and ignores later
     * arguments.
     */
    public static AdsConfig instance = null;

    public static String contentTimeKey = "time_show_content";
    public static String adsTimeKey = "timeShowAds";


    private String tag = "AdmobLoader";

    Context context;

    public AdsConfig(Context context) {
        this.context = context;
    }

    public static AdsConfig getInstance(Context context) {
        if(instance == null){
            instance = new AdsConfig(context);
        }
        return instance;
    }

    public static void saveAdsData(JSONObject data, Context context) {
        PrefsHelper.putString("dataAds", data.toString(), context);
    }

    /**
     * When no time is stored the default is the current time, so a difference computed from it is
     * about zero; canShowAd checks contains first to avoid that case.
     */
    public static long getLastShowTime(Context context) {
        return  PrefsHelper.getLong(AdsConfig.adsTimeKey, context, Calendar.getInstance().getTimeInMillis());
    }


    public boolean canShowAd(){
        // no ad shown yet
        if(!PrefsHelper.contains(adsTimeKey, context)){
            return true;
        }
        // Example with the default setting: a show 30 s ago gives diff 30000, not above 60000, so
        // false; exactly 60000 is also refused.
        long diff = Calendar.getInstance().getTimeInMillis() - getLastShowTime(context);
        if(diff <= getShowIntervalMillis()){
            return false;
        }
        return true;
    }


    /**
     * AdsManager uses this request only for rewarded video; its banners and interstitials use its
     * own PublisherAdRequest.
     */
    public AdRequest buildAdRequest(){
             AdRequest.Builder builder = new AdRequest.Builder();
             // test device hash
             builder.b("DF2084CA2BC8DCAEBA3F3382D255853D");
        return builder.a();
    }

    public JSONObject getAdsData(){
        JSONObject object = new JSONObject();
        // If the stored text does not parse, the empty object made above is returned, so each flag
        // getter falls back to its default.
        try {
            object = new JSONObject(PrefsHelper.getString("dataAds", context));
        }catch (JSONException e){
            String log = "JSONException: "+e.getMessage();
            e.printStackTrace();
        }
        return object;
    }



    public String getProductId() {
        try {
            JSONObject object = getAdsData();
            // A missing key gives text that is not a JSON array, which throws and leads to the
            // fallback id below.
            JSONArray list_product = new JSONArray(object.optString("list_product", ""));
            for (int i = 0; i < list_product.length(); i++) {
                JSONObject object1 = list_product.getJSONObject(i);
                // An entry counts only if "disable" is explicitly false; a missing flag defaults
                // to true and the entry is skipped.
                if(!object1.optBoolean("disable", true))
                    return object1.optString("id", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "full_product";
    }

    public String getSubscriptionId() {
        try {
            JSONObject object = getAdsData();
            JSONArray list_product = new JSONArray(object.optString("list_sub", ""));
            for (int i = 0; i < list_product.length(); i++) {
                JSONObject object1 = list_product.getJSONObject(i);
                if(!object1.optBoolean("disable", true))
                    return object1.optString("id", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "month_5dola";
    }

    public int getShowIntervalMillis(){
        JSONObject object = getAdsData();
        // time_show is in minutes with default 1; a value of 5 yields 5 * 1000 * 60 = 300000 ms.
        int minute = object.optInt("time_show", 1);
        return minute * 1000 *60;
    }

    public boolean isApkAllowed() {
        JSONObject object = getAdsData();
        return object.optBoolean("is_apk", false);
    }

    public boolean isAdsEnabled() {
        JSONObject object = getAdsData();
        return object.optBoolean("is_ads", false);
    }
    public boolean isIapEnabled() {
        JSONObject object = getAdsData();
        return object.optBoolean("iap", false);
    }
    public boolean isProductEnabled() {
        JSONObject object = getAdsData();
        return object.optBoolean("is_product", false);
    }

    public void saveContentTime() {
        PrefsHelper.putLong(contentTimeKey, Calendar.getInstance().getTimeInMillis(), context);
    }

    public void saveAdShowTime() {
        PrefsHelper.putLong(AdsConfig.adsTimeKey, Calendar.getInstance().getTimeInMillis(), context);
    }


}
