/* Stand-in for Google Analytics' tracker: each hit is written to the log under tag "Analytics". */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class j {
    private String screenName;

    j() {
    }

    /** Sets the screen name sent with later hits. */
    public void f(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit: logs its fields plus the screen name (&cd). */
    public void a(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        Log.i("Analytics", "hit " + hit);
    }
}
