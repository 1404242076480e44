package com.brilevan.minecraft.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs named events to Firebase Analytics. Each getInstance call makes a light wrapper, so no
 * Context outlives its caller.
 */
public class Analytics {

    private final Context context;

    private Analytics(Context context) {
        this.context = context;
    }

    public static Analytics getInstance(Context context) {
        return new Analytics(context);
    }

    public void logEvent(String name) {
        FirebaseAnalytics.getInstance(context).logEvent(name, new Bundle());
    }
}
