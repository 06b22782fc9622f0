// Stand-in for the Google Mobile Ads SDK (an ad service, which is not reached here): only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /** No ad service is reached: one plain house ad, with no icon and no video, is handed on. */
    public void loadAd(AdRequest adRequest) {
        final VideoController videoController = new VideoController();
        // The ad is given at once, unlike the SDK's later, network-bound reply.
        listener.onNativeAdLoaded(new NativeAd() {
            public String getHeadline() {
                return "Sample ad";
            }

            public String getBody() {
                return "A stand-in ad: no ad service is reached.";
            }

            public String getCallToAction() {
                return "Open";
            }

            public Image getIcon() {
                return null;
            }

            public MediaContent getMediaContent() {
                return new MediaContent() {
                    public VideoController getVideoController() {
                        return videoController;
                    }

                    public boolean hasVideoContent() {
                        return false;
                    }
                };
            }

            public void destroy() {
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener listener;

        /**
         * Both arguments are ignored here, while the SDK uses the unit id to pick ads.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Dropped here, so failures are never reported, unlike the SDK.
         */
        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
