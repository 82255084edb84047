// Stand-in for the Google Mobile Ads SDK's AdView (banner): a View that layouts can hold. There is
// no ad server here, so loadAd shows nothing, and a banner with no ad to show takes no room: it
// measures itself 0 high and as wide as it is offered. No XML attributes are read.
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
