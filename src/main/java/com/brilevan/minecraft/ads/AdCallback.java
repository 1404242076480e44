/*
 * Receives AdsManager.showInterstitial results, each tagged with a placement name.
 */
package com.brilevan.minecraft.ads;

public interface AdCallback {
    void onFail(String placement);

    void onClosed(String placement);
}
