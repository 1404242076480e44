/* Stand-in for the ads SDK's entry point: no network, no real ads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private MobileAds() {
    }

    /** Initialise: nothing to set up. */
    public static void b(Context context) {
    }

    /** A rewarded video ad, not loaded yet. */
    public static RewardedVideoAd a(Context context) {
        return new RewardedVideoAd(context);
    }
}
