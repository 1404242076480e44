/* Stand-in for the ads SDK's rewarded video ad: no network, no real ads; shown means watched, rewarded, closed. */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private boolean loaded;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loads only with a unit id. */
    public void loadAd(String unitId, AdRequest request) {
        if (unitId != null && !unitId.isEmpty()) {
            loaded = true;
        }
    }

    /** Shows a loaded ad; the listener set when the post runs hears completed, the reward, then the close J(). */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardedVideoAdListener l = listener;
            if (l != null) {
                l.onRewardedVideoCompleted();
                l.onRewarded(new RewardItem());
                l.J();
            }
        });
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }
}
