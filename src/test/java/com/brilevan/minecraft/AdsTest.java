/*
 * Robolectric tests of the ad setup: the config fetch at app start, how list_ads fills the admob
 * and fan id preferences, AdsConfig's enabled flags, product and subscription ids and show
 * interval, and the callbacks AdsManager's interstitial and rewarded video report. Most tests
 * first wait until stored sees an apk app id, so the start-up fetch has written its values before
 * a test reads or replaces them. A test that swaps the server's ad config restores the saved one
 * in a finally block, because the static server carries over to later tests. show makes one ad
 * call and drains the main looper so its callback has run.
 */
package com.brilevan.minecraft;

import android.os.Looper;
import android.view.ViewGroup;

import com.brilevan.minecraft.ads.AdCallback;
import com.brilevan.minecraft.ads.AdsConfig;
import com.brilevan.minecraft.ads.AdsManager;
import com.brilevan.minecraft.ads.RewardedCallback;
import com.brilevan.minecraft.api.FetchTask;
import com.brilevan.minecraft.api.Preferences;

import lib.common.core.task.TaskManager;
import lib.common.core.util.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTest {

    /** The start fetches the config; without list_ads the ids come from its top level. */
    @Test
    public void adConfigFetchedAndStored() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.mPublisherAdView)).getChildCount());
        // Without this wait the preferences could be read before the fetch the activity started
        // has written them.
        waitFor(AdsTest::stored);
        assertTrue(server.requests().contains(
                "GET http://adconfig.example/setting/admob/get_adsid.php?app_id=com.brilevan.minecraft"));
        // time_show 3 is read by canShowAd as a three-minute interval, as adsConfigRules shows.
        assertEquals(3, AdsConfig.getInstance(app()).getAdsData().optInt("time_show"));
        assertEquals("app-id-1 banner-unit-1 full-unit-1 video-unit-1", ids());
        // The joined string starts with a bar, so the country is expected to be empty while the
        // apk link and apk app id are set.
        assertEquals("|http://catalog.example/files/trial.apk|com.example.trial", Preferences.getCountry(app())
                + "|" + Preferences.getApkLink(app()) + "|" + Preferences.getAppIdApk(app()));
    }

    /** The "admob" entry of list_ads gives the admob ids, any other entry the fan ones. */
    @Test
    public void listAdsGivesAdmobAndFanIds() throws Exception {
        waitFor(AdsTest::stored);
        JSONObject saved = AdsConfig.getInstance(app()).getAdsData();
        // The fan entry comes first, so list order does not decide which ids are admob. The admob
        // entry names its banner banner_list, and the assertion below expects a2 in the admob
        // banner key.
        server.setAdConfig(new JSONObject("{is_country_sub:VN, list_ads:[{type:fan, app_id:f1, banner:f2,"
                + " full:f3, video:f4}, {type:admob, app_id:a1, banner_list:a2, full:a3, video:a4}]}"));
        // A one-element array lets the anonymous listener set a flag that the lambda below reads.
        boolean[] done = {false};
        try {
            new FetchTask(new TaskManager() {
                @Override
                public void onSuccess(int type, Object result, String message) {
                    done[0] = true;
                }
            }, 2, app()).start();
            waitFor(() -> done[0]);
        } finally {
            // Restored even if the wait times out, so later tests get the original config.
            server.setAdConfig(saved);
        }
        assertEquals("a1 a2 a3 a4 f1 f2 f3 f4", ids());
        assertEquals("VN", Preferences.getCountry(app()));
    }

    /** An entry without "disable" counts as disabled; time_show is in minutes. */
    @Test
    public void adsConfigRules() throws Exception {
        waitFor(AdsTest::stored);
        AdsConfig config = AdsConfig.getInstance(app());
        assertTrue(config.canShowAd());
        // After the stored config is emptied, every flag reads false and both ids fall back to
        // full_product and month_5dola.
        PrefsHelper.putString("dataAds", "", app());
        assertFalse(config.isAdsEnabled() || config.isIapEnabled() || config.isProductEnabled()
                || config.isApkAllowed());
        assertEquals("full_product month_5dola", config.getProductId() + " " + config.getSubscriptionId());
        // list_product and list_sub are JSON arrays stored as strings. p1 and s1 have no disable
        // key and are skipped like the disabled p2, so the first entries with disable false, p3
        // and s2, are chosen.
        AdsConfig.saveAdsData(new JSONObject("{time_show:3, list_product:'[{id:p1},{id:p2,disable:true},"
                + "{id:p3,disable:false}]', list_sub:'[{id:s1},{id:s2,disable:false}]'}"), app());
        assertEquals("p3 s2", config.getProductId() + " " + config.getSubscriptionId());
        long now = System.currentTimeMillis();
        // time_show 3 gives 180000 ms. A show 120000 ms ago is inside that window, so canShowAd is
        // false; one 180001 ms ago is just past it, so it is true.
        PrefsHelper.putLong(AdsConfig.adsTimeKey, now - 120000, app());
        assertFalse(config.canShowAd());
        PrefsHelper.putLong(AdsConfig.adsTimeKey, now - 180001, app());
        assertTrue(config.canShowAd());
    }

    /** A shown interstitial saves its time, so the next one waits for the interval. */
    @Test
    public void interstitialKeepsItsInterval() throws Exception {
        waitFor(AdsTest::stored);
        AdsManager ads = AdsManager.getInstance(app());
        // Loading first gives the manager a ready ad, so the first show closes. That show saves
        // its time, so a second show within three minutes fails.
        ads.loadInterstitial();
        assertEquals("closed", show(ads, false));
        assertEquals("fail", show(ads, false));
        // a new manager has no ad, and the load it starts stops at the device's own country
        PrefsHelper.putLong(AdsConfig.adsTimeKey, 0, app());
        Preferences.setCountry(app(), app().getResources().getConfiguration().locale.getCountry());
        // Clearing the field makes getInstance build a new manager with nothing loaded.
        AdsManager.instance = null;
        ads = AdsManager.getInstance(app());
        assertEquals("fail", show(ads, false));
        // This second fail shows that the load started by the first attempt produced no ad either.
        assertEquals("fail", show(ads, false));
    }

    /** Without an ad the video fails and loads one; the loaded one, watched, reports its close. */
    @Test
    public void rewardedVideoAfterItsLoad() throws Exception {
        waitFor(AdsTest::stored);
        // A new manager starts with no rewarded ad, so the first show fails and starts the load
        // that the second show then uses.
        AdsManager.instance = null;
        AdsManager ads = AdsManager.getInstance(app());
        assertEquals("fail", show(ads, true));
        assertEquals("closed", show(ads, true));
    }

    private static boolean stored() {
        // A non-empty apk app id is taken as the sign that the config fetch has stored its values.
        return !Preferences.getAppIdApk(app()).isEmpty();
    }

    private static String ids() {
        StringBuilder out = new StringBuilder();
        // The order is the four admob keys, then the four fan keys, matching the expected strings.
        // A missing key adds an empty string, so a gap shows up as a double space; trim removes
        // only the final space.
        for (String key : new String[] {Preferences.ADMOB_APPID_KEY, Preferences.BANNER_ADMOB_KEY,
                Preferences.FULL_ADMOB_KEY, Preferences.VIDEO_ADMOB, Preferences.FAN_APPID_KEY,
                Preferences.BANNER_FAN_KEY, Preferences.FULL_FAN_KEY, Preferences.VIDEO_FAN}) {
            out.append(PrefsHelper.get(key, app(), "")).append(' ');
        }
        return out.toString().trim();
    }

    private static String show(AdsManager ads, boolean rewarded) {
        Heard heard = new Heard();
        if (rewarded) {
            ads.showRewardedVideo(heard);
        } else {
            ads.showInterstitial(heard);
        }
        // Draining the main looper runs the callbacks posted to it, so what holds the last event
        // heard, or "nothing" if none arrived.
        shadowOf(Looper.getMainLooper()).idle();
        return heard.what;
    }

    /**
     * One object serves both callback types, and each call overwrites what, so only the latest
     * event is kept.
     */
    private static class Heard implements AdCallback, RewardedCallback {
        String what = "nothing";

        @Override
        public void onFail(String placement) {
            what = "fail";
        }

        @Override
        public void onClosed(String placement) {
            what = "closed";
        }
    }
}
