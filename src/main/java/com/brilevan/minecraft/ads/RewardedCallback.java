/*
 * Receives AdsManager.showRewardedVideo results, tagged with the task placement name.
 */
package com.brilevan.minecraft.ads;

public interface RewardedCallback {
    void onFail(String placement);

    void onClosed(String placement);
}
