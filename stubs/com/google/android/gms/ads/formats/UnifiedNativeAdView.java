package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: the layout of a native
 * ad; no ad is served, so it keeps neither the ad nor the views of its parts.
 */
public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View v) {
    }

    public void setHeadlineView(View v) {
    }

    public void setBodyView(View v) {
    }

    public void setStarRatingView(View v) {
    }

    public void setPriceView(View v) {
    }

    public void setStoreView(View v) {
    }

    public void setAdvertiserView(View v) {
    }

    public void setCallToActionView(View v) {
    }

    public void setMediaView(MediaView v) {
    }

    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
