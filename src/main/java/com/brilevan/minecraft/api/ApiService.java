/*
 * Wraps each catalog, ad-config and push endpoint in a static method that returns an ApiResponse.
 * GET endpoints go through fetchText and POST endpoints through HttpClient.postJson. A transport
 * result other than status 1 is returned unchanged; otherwise the raw text is parsed with
 * CommentParser and stored back as data, and a parse failure turns the response into a connect
 * error. fetchAdsConfig instead writes the ad settings into Preferences and stores "OK" as data.
 */
package com.brilevan.minecraft.api;

import android.content.Context;

import com.brilevan.minecraft.MyApplication;
import com.brilevan.minecraft.ads.AdsConfig;
import com.brilevan.minecraft.keys.AdKeys;
import com.brilevan.minecraft.keys.PostKeys;
import lib.common.core.http.RequestOptions;
import lib.common.core.http.WebClient;
import lib.common.core.model.Item;
import lib.common.core.util.CommentParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiService {

    public static ApiResponse fetchCategories() {

        ApiResponse response = fetchText("http://catalog.example/category.php");


        if (response.getStatus() != 1) {
            return response;
        }

        try {

            // The raw body is replaced by the parsed list, so callers get an ArrayList of Item on
            // success.
            ArrayList<Item> items = CommentParser.parseList(response.getDataString());

            response.setData(items);

        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure is reported as status -2, the same as a server error, and is also
            // sent to the app's exception tracker.
            response.setConnectError();
            MyApplication.getInstance().trackException(e);
        }

        return response;
    }


    public static ApiResponse fetchFeatured(Item item) {

        ApiResponse response = fetchText("http://catalog.example/category.php?cat=5");

        if (response.getStatus() != 1) {
            return response;
        }

        try {

            ArrayList<Item> items = CommentParser.parseList(response.getDataString());

            response.setData(items);

        } catch (Exception e) {
            e.printStackTrace();
            response.setConnectError();
            MyApplication.getInstance().trackException(e);
        }

        return response;
    }


    /**
     * Downloads the ad configuration, hands the whole JSON object to AdsConfig.saveAdsData, then
     * copies the ad unit ids into Preferences.
     */
    public static ApiResponse fetchAdsConfig(Context context) {

        final ApiResponse response = fetchText("http://adconfig.example/setting/admob/get_adsid.php?app_id=com.brilevan.minecraft");

        if (response.getStatus() != 1) {
            return response;
        }

        try {


            String adsData = response.getDataString();
            JSONObject jAds = null;
            AdsConfig.saveAdsData(new JSONObject(adsData), context);
            jAds = new JSONObject(response.getDataString());


            String listAds = jAds.optString("list_ads", "");
            // When list_ads is missing, empty or the text "null", the top-level fields are taken
            // as the AdMob ids.
            if (listAds.isEmpty() || listAds.equals("null")) {
                Preferences.setAdmobAppId(context, jAds.optString(AdKeys.appIdKey, ""));
                Preferences.setBannerAdmob(context, jAds.optString(AdKeys.bannerListKey, ""));
                Preferences.setFullAdmob(context, jAds.optString(AdKeys.fullKey, ""));
                Preferences.setVideoAdmob(context, jAds.optString(AdKeys.videoKey, ""));
            } else {
                JSONArray jListAds = new JSONArray(listAds);
                // Each entry typed "admob" sets the AdMob ids and any other type sets the FAN ids,
                // so a later entry of the same kind overwrites an earlier one. The FAN banner
                // comes from bannerKey, while AdMob uses bannerListKey.
                for (int i = 0; i < jListAds.length(); i++) {
                    JSONObject jsonAds = jListAds.getJSONObject(i);
                    if (jsonAds.optString(AdKeys.typeKey, "").equals("admob")) {
                        Preferences.setAdmobAppId(context, jsonAds.optString(AdKeys.appIdKey, ""));
                        Preferences.setBannerAdmob(context, jsonAds.optString(AdKeys.bannerListKey, ""));
                        Preferences.setFullAdmob(context, jsonAds.optString(AdKeys.fullKey, ""));
                        Preferences.setVideoAdmob(context, jsonAds.optString(AdKeys.videoKey, ""));
                    } else {
                        Preferences.setFanAppId(context, jsonAds.optString(AdKeys.appIdKey, ""));
                        Preferences.setBannerFan(context, jsonAds.optString(AdKeys.bannerKey, ""));
                        Preferences.setFullFan(context, jsonAds.optString(AdKeys.fullKey, ""));
                        Preferences.setVideoFan(context, jsonAds.optString(AdKeys.videoKey, ""));
                    }
                }
            }

            // Save country subs
            Preferences.setCountry(context, jAds.optString(AdKeys.countrySubKey, ""));
            // Country, APK link and APK app id are read from the top level whichever branch ran.
            Preferences.setApkLink(context, jAds.optString(Preferences.APK_LINK_KEY, ""));
            Preferences.setAppIdApk(context, jAds.optString(Preferences.APP_ID_APK_KEY, ""));

            // The data becomes the string "OK", not the parsed config.
            response.setData("OK");

        } catch (Exception e) {
            e.printStackTrace();
            response.setConnectError();
            MyApplication.getInstance().trackException(e);
        }

        return response;
    }


    public static ApiResponse fetchComments(Item params) {
        // Query params from the item are appended after the fixed comment query.
        final ApiResponse response = fetchText(buildUrl("http://catalog.example/api.php?comment&pid=1", params));

        if (response.getStatus() != 1) {
            return response;
        }

        try {


            ArrayList<Item> items = CommentParser.parseList(response.getDataString());

            response.setData(items);

        } catch (Exception e) {
            e.printStackTrace();
            response.setConnectError();
            MyApplication.getInstance().trackException(e);
        }

        return response;
    }


    /**
     * Sends a GET with default RequestOptions, replacing any options left on the WebClient by an
     * earlier call such as HttpClient.postJson. A null reply triggers the connectivity probe,
     * giving status -1 or -2. Any other reply, even an empty one, is status 1 with the raw text as
     * data.
     */
    private static final ApiResponse fetchText(String url) {

        WebClient httpClient = WebClient.getInstance();
        httpClient.setOptions(new RequestOptions.Builder().build());
        String respone = httpClient.get(url);

        final ApiResponse response = new ApiResponse();

        if (respone == null) {
            response.checkConnection();
            return response;
        }

        response.setData(respone);

        return response;
    }

    /**
     * Appends params.toQueryString() with "&" if the URL already has a query and "?" otherwise. So
     * "category.php" gets "?" plus the query string, and "api.php?s=minion" gets "&" plus it. A
     * null item returns the URL unchanged.
     */
    public static String buildUrl(String url, Item params) {
        if (params == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params.toQueryString();
    }


    public static ApiResponse fetchCategoryItems(Item params) {
        final ApiResponse response = fetchText(buildUrl("http://catalog.example/category.php", params));

        if (response.getStatus() != 1) {
            return response;
        }

        try {


            ArrayList<Item> items = CommentParser.parseList(response.getDataString());

            response.setData(items);

        } catch (Exception e) {
            e.printStackTrace();
            response.setConnectError();
            MyApplication.getInstance().trackException(e);
        }

        return response;
    }

    public static ApiResponse sendNotification(Item item) {

        // POST endpoints send the item as a JSON body, and the reply is parsed as a single object.
        ApiResponse response = HttpClient.getInstance().postJson("http://push.example/api/notification", item);

        if (response.getStatus() != 1) {
            return response;
        }

        String data = response.getDataString();

        try {

            response.setData(CommentParser.parseObject(data));

        } catch (JSONException e) {
            e.printStackTrace();
            response.setConnectError();
        }

        return response;
    }

    public static ApiResponse saveComment(Item item) {
        ApiResponse response = HttpClient.getInstance().postJson("http://catalog.example/api.php?savecomment", item);

        if (response.getStatus() != 1) {
            return response;
        }

        String data = response.getDataString();

        try {

            response.setData(CommentParser.parseObject(data));

        } catch (Exception e) {
            // Any parse exception becomes a connect error; unlike the GET helpers, it is not sent
            // to the exception tracker.
            e.printStackTrace();
            response.setConnectError();
        }

        return response;
    }

    public static ApiResponse likeItem(Item item) {

        ApiResponse response = HttpClient.getInstance().postJson("http://catalog.example/api.php?reaction=like&pid=1", item);

        if (response.getStatus() != 1) {
            return response;
        }

        String data = response.getDataString();

        try {

            response.setData(CommentParser.parseObject(data));

        } catch (JSONException e) {
            e.printStackTrace();
            response.setConnectError();
        }

        return response;
    }

    public static ApiResponse incrementViewCount(Item item) {

        ApiResponse response = HttpClient.getInstance().postJson("http://catalog.example/api.php?postcount=view&pid=1", item);

        if (response.getStatus() != 1) {
            return response;
        }

        String data = response.getDataString();

        try {

            response.setData(CommentParser.parseObject(data));

        } catch (JSONException e) {
            e.printStackTrace();
            response.setConnectError();
        }

        return response;
    }


    public static ApiResponse searchItems(Item item) {

        ApiResponse response = fetchText(buildUrl("http://catalog.example/api.php?s=minion", item));

        if (response.getStatus() != 1) {
            return response;
        }

        String data = response.getDataString();

        try {
            // The body must be a JSON array, which CommentParser.parseList turns into the Item
            // list returned as data.
            JSONArray jArray = new JSONArray(data);

            ArrayList<Item> result = CommentParser.parseList(jArray);

            for (int i = 0; i < jArray.length(); i++) {
                Item search = new Item();

                JSONObject jObj = jArray.getJSONObject(i);
                search.put(PostKeys.imageKey, jObj.getString(PostKeys.imageKey));
                search.put(PostKeys.nameKey, jObj.getString(PostKeys.nameKey));
            }

            response.setData(result);

        } catch (JSONException e) {
            e.printStackTrace();
            response.setConnectError();
        }

        return response;
    }
}
