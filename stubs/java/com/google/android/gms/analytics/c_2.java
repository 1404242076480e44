/* Stand-in for Google Analytics' instance: hands out trackers, nothing is sent anywhere. */
package com.google.android.gms.analytics;

import android.content.Context;

public class c_2 {
    private static c_2 instance;

    private c_2() {
    }

    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** A new tracker (the xml config is not read). */
    public j a(int xmlResId) {
        return new j();
    }

    /** Dispatch: hits are logged as they are sent, nothing waits. */
    public void d() {
    }
}
