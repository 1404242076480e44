/* Stand-in for the ads SDK's reward item: the reward a watched video grants. */
package com.google.android.gms.ads.reward;

public class RewardItem {
}
