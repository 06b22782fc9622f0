// Stand-in for the Google Mobile Ads SDK (an ad service, which is not reached here): only the members this app calls.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
