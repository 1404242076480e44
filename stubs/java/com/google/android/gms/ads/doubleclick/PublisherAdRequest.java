/* Stand-in for the ads SDK's publisher ad request: carries nothing, no network. */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        /** Test-device id: nothing to do without real ads. */
        public Builder a(String testDeviceId) {
            return this;
        }

        public PublisherAdRequest a() {
            return new PublisherAdRequest();
        }
    }
}
