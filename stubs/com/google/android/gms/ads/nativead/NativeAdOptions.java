// Stand-in for the Google Mobile Ads SDK (an ad service, which is not reached here): only the members this app calls.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
