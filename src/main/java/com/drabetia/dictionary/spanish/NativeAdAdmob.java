/*
 * Abstract subtype of the Google Mobile Ads native ad, plus a callback for loaded instances.
 */
package com.drabetia.dictionary.spanish;

import com.google.android.gms.ads.nativead.NativeAd;

public abstract class NativeAdAdmob extends NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAdAdmob ad);
    }



}
