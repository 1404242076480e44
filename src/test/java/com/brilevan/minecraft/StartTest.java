/*
 * Tests what the app's start does: it sets up the image loader, stores the ID token, registers the
 * analytics tracker, fetches the ads config from its URL, counts and logs one install and prepares
 * billing. It also tests that the splash opens the main screen after three seconds and finishes.
 * Other tests check that tracker setup happens once, that screens, events and exceptions are
 * logged as analytics hits, and that a push notification is posted with FetchTask. The checks read
 * the "Analytics" log tag, where hits appear as "&key=value" pairs, as the expected strings show.
 */
package com.brilevan.minecraft;

import android.content.Intent;
import android.os.Looper;

import com.brilevan.minecraft.ads.AdsConfig;
import com.brilevan.minecraft.analytics.Analytics;
import com.brilevan.minecraft.api.FetchTask;
import com.brilevan.minecraft.api.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import lib.common.core.model.Item;
import lib.common.core.task.TaskManager;
import lib.common.core.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /**
     * Counts the Analytics log messages containing text; most checks expect exactly 1.
     */
    private static long logged(String text) {
        return ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void startsServicesThenSplashOpensMainAfterThreeSeconds() throws Exception {
        assertTrue(ImageLoader.getInstance().isInited());
        assertFalse(PrefsHelper.get(Preferences.ID_TOKEN_KEY, app(), "").isEmpty());
        assertNotNull(AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP));
        waitFor(() -> AdsConfig.getInstance(app()).getAdsData().length() > 0);
        assertTrue(server.requests().contains(
                "GET http://adconfig.example/setting/admob/get_adsid.php?app_id=com.brilevan.minecraft"));
        assertEquals(1, Preferences.getInstallCount(app()));
        assertEquals(1, logged("&ea=install"));
        assertTrue(app().billingProcessor.d());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2900 ms nothing has started yet; 100 ms more reaches 3000 ms, when the main screen
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Trackers initialize once; a second onCreate neither counts nor logs a second install. */
    @Test
    public void trackersInitOnceAndInstallIsLoggedOnce() throws Exception {
        Field field = AnalyticsTrackers.class.getDeclaredField("instance");
        field.setAccessible(true);
        // Clearing the static instance by reflection makes getInstance throw until the app sets it
        // up again.
        field.set(null, null);
        assertThrows(IllegalStateException.class, AnalyticsTrackers::getInstance);
        app().onCreate();
        // After onCreate has set the trackers up, a second initialize throws.
        assertThrows(IllegalStateException.class, () -> AnalyticsTrackers.initialize(app()));
        // The install count is stored, so the second onCreate leaves it at 1 and logs no second
        // install.
        assertEquals(1, Preferences.getInstallCount(app()));
        assertEquals(1, logged("&ea=install"));
    }

    @Test
    public void analyticsLogsScreensEventsAndExceptions() {
        Robolectric.buildActivity(AdsActivity.class).setup();
        assertEquals(1, logged("&cd=AdsActivity, &t=screenview"));
        app().trackEvent("Cat", "Act", "Lab");
        assertEquals(1, logged("&ea=Act, &ec=Cat, &el=Lab"));
        app().trackException(new RuntimeException("boom"));
        // A null exception logs no hit: the count of "&t=exception" stays at 1.
        app().trackException(null);
        assertEquals(1, logged("&exd=RuntimeException: boom"));
        assertEquals(1, logged("&t=exception"));
        Analytics.getInstance(app()).logEvent("opened");
        assertEquals(1, logged("event opened"));
    }

    @Test
    public void pushStoresIdsAndSendsNotification() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(Preferences.getOneSignalId(app()).isEmpty());
        assertEquals(1, logged("event install"));

        // Holds the result between the callback and the waitFor check below.
        AtomicReference<Item> sent = new AtomicReference<>();
        FetchTask task = new FetchTask(new TaskManager() {
            @Override
            public void onSuccess(int type, Object result, String message) {
                sent.set((Item) result);
            }
        }, 14, app());
        // "parram" is the key the task reads its notification Item from.
        task.addParam("parram", new Item().put("title", "New maps"));
        task.start();
        waitFor(() -> sent.get() != null);
        assertTrue(server.requests().contains("POST http://push.example/api/notification"));
        assertEquals("New maps", sent.get().getString("title", ""));
        // The returned Item carries an id besides the title that was sent.
        assertFalse(sent.get().getString("id", "").isEmpty());
    }
}
