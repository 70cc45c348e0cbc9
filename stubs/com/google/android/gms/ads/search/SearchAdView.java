// Stand-in for Google Mobile Ads' SearchAdView: a search ad view that loads no ad; a load ends in
// AdListener.onAdFailedToLoad (no fill), posted to the main looper.
package com.google.android.gms.ads.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class SearchAdView extends FrameLayout {
    /** The no-fill answer is the same as a banner's, so a hidden banner does the loading. */
    private final AdView banner;

    public SearchAdView(Context context) {
        super(context);
        banner = new AdView(context);
    }

    public SearchAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new AdView(context);
    }

    public void setAdUnitId(String adUnitId) {
        banner.setAdUnitId(adUnitId);
    }

    public void setAdSize(AdSize adSize) {
        banner.setAdSize(adSize);
    }

    public void setAdListener(AdListener adListener) {
        banner.setAdListener(adListener);
    }

    public void loadAd(SearchAdRequest searchAdRequest) {
        banner.loadAd(new AdRequest.Builder().build());
    }

    public void pause() {
        banner.pause();
    }

    public void resume() {
        banner.resume();
    }

    public void destroy() {
        banner.destroy();
    }
}
