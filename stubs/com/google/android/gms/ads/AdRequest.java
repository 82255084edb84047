// Stand-in for the Google Mobile Ads SDK's AdRequest and AdRequest.Builder: an empty request
// object passed to AdView.loadAd and InterstitialAd.load. It carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
