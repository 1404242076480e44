/*
 * Keeps one process-wide holder of analytics trackers, created by initialize() and then reached
 * through getInstance(). Calling getInstance() before initialize() throws, and so does a second
 * initialize(). Only the application context is kept, so the holder keeps no Activity alive.
 */
package com.brilevan.minecraft;

import android.content.Context;

import com.google.android.gms.analytics.j;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {
    public enum Target {
        APP
    }

    private static AnalyticsTrackers instance;
    private final Context context;
    private final Map<Target, j> trackers = new HashMap<>();

    private AnalyticsTrackers(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AnalyticsTrackers(context);
        } else {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
    }

    /**
     * Builds a tracker once per target from the app_tracker XML resource and caches it in the map,
     * so repeated calls return the same object. Any target other than APP throws
     * IllegalArgumentException.
     */
    public synchronized j getTracker(Target target) {
        if (!this.trackers.containsKey(target)) {
            if (target == Target.APP) {
                j tracker = com.google.android.gms.analytics.c_2.a(this.context).a(R.xml.app_tracker);
                this.trackers.put(target, tracker);
            } else {
                throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return this.trackers.get(target);
    }
}
