/* Stand-in for the ads SDK's rewarded video listener (shrunk names as the app calls them). */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem rewardItem);

    void o();

    /** The video was closed. */
    void J();

    void R();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void L();

    void M();

    void onRewardedVideoCompleted();
}
