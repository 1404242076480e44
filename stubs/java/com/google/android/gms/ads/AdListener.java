/* Stand-in for the ads SDK's ad listener: the callbacks an ad reports. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** The ad loaded. */
    public void d() {
    }

    /** The ad was closed. */
    public void a() {
    }
}
