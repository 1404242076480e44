/* Stand-in for the ads SDK's interstitial ad: no network, no real ads; shown means closed at once. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String unitId;
    private boolean loaded;
    private AdListener listener;

    public PublisherInterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String unitId) {
        this.unitId = unitId;
    }

    /** Loads only with a unit id; the listener set by then hears d() on the main thread. */
    public void loadAd(PublisherAdRequest request) {
        if (unitId == null || unitId.isEmpty()) {
            return;
        }
        loaded = true;
        main.post(() -> {
            if (listener != null) {
                listener.d();
            }
        });
    }

    /** Loaded and not shown yet. */
    public boolean a() {
        return loaded;
    }

    /** Shows a loaded ad, which then closes: the listener set when the post runs hears a(). */
    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(() -> {
            if (listener != null) {
                listener.a();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
