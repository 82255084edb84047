// Stand-in for the Google Mobile Ads SDK's InterstitialAd. There is no ad server here: load never
// yields an ad; it calls callback.onAdFailedToLoad with a LoadAdError saying so, posted to the main
// looper as the real SDK answers asynchronously on the main thread. The callers keep their ad
// field null and their fallbacks run (saving goes on without an ad). No instance is ever made,
// so show and setFullScreenContentCallback are only declared.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(3,
                        "No ad server is available: this build has no ad service.",
                        "com.google.android.gms.ads"));
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
