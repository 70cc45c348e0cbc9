// Stand-in for Google Mobile Ads' NativeAdView: the frame that holds a native ad's asset views;
// it only remembers which child shows which asset.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
    private View headlineView, bodyView, callToActionView, iconView, advertiserView, imageView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    /**
     * Only stored here; the real view registers the ad with its asset views to track impressions
     * and clicks.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
