// Stand-in for the Google Mobile Ads SDK's AdView (banner): a View that layouts can hold. There is
// no ad server here, so loadAd shows nothing. No XML attributes are read.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
