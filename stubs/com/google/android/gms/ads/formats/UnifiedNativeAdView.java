package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the Google Mobile Ads SDK, which no registry here serves: a layout that holds a native ad and the views of its parts. */
public class UnifiedNativeAdView extends FrameLayout {
    private View iconView, headlineView, bodyView, starRatingView, priceView, storeView, advertiserView, callToActionView;
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View v) { iconView = v; }

    public void setHeadlineView(View v) { headlineView = v; }

    public void setBodyView(View v) { bodyView = v; }

    public void setStarRatingView(View v) { starRatingView = v; }

    public void setPriceView(View v) { priceView = v; }

    public void setStoreView(View v) { storeView = v; }

    public void setAdvertiserView(View v) { advertiserView = v; }

    public void setCallToActionView(View v) { callToActionView = v; }

    public void setMediaView(MediaView v) { mediaView = v; }

    public void setNativeAd(UnifiedNativeAd ad) { nativeAd = ad; }
}
