package com.brilevan.minecraft;

import android.os.AsyncTask;
import android.os.Looper;

import com.brilevan.minecraft.ads.AdsConfig;
import com.brilevan.minecraft.ads.AdsManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import example.StubServer;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' base: the servers' stand-in runs before the application is made, and the app's
 * singletons, which Robolectric keeps across tests, start anew for the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start();
            server.useAsProxy();
        }
    }

    @After
    public void resetSingletons() throws Exception {
        settle();
        clear(AnalyticsTrackers.class.getDeclaredField("instance"));
        clear(MyApplication.class.getDeclaredField("instance"));
        AdsManager.instance = null;
        AdsConfig.instance = null;
        ImageLoader.getInstance().destroy();
        c.a.a.a.a.c_2.reset();
    }

    private static void clear(Field field) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Waits until no task runs, so that no reply lands in the next test, whose views are new. */
    protected static void settle() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper while background tasks work, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting");
    }
}
