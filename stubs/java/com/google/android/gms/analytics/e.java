/* Stand-in for Google Analytics' exception hit builder. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds an exception hit's fields; a() returns a copy.
 */
public class e {
    private final Map<String, String> hit = new HashMap<>();

    public e() {
        hit.put("&t", "exception");
    }

    /** Description. */
    public e a(String description) {
        hit.put("&exd", description);
        return this;
    }

    /** Fatal or not. */
    public e a(boolean fatal) {
        hit.put("&exf", fatal ? "1" : "0");
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
