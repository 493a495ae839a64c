/*
 * Stand-in for the ad service SDK, which cannot be had here (see README): no ad is ever loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner slot of the banner's height. */
public class AdView extends View implements Ad {
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }

    /** Loads nothing and reports nothing: the listener is never called. */
    public void loadAd() {
    }

    public void setAdListener(AbstractAdListener listener) {
    }
}
