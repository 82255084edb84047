// Stand-in for the Google Mobile Ads SDK's LoadAdError: the error handed to
// InterstitialAdLoadCallback.onAdFailedToLoad. Here it always says no ad server is available.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
