/*
 * Subclass of the Facebook Audience Network native ad that adds no behaviour. Its three
 * constructors only forward to the superclass, creating the ad from a placement id or from an
 * existing ad or API object.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.internal.api.NativeAdBaseApi;

public class NativeAdFb extends NativeAd {
    public NativeAdFb(Context context, String placementId) {
        super(context, placementId);
    }

    public NativeAdFb(Context context, NativeAdBaseApi nativeAdBaseApi) {
        super(context, nativeAdBaseApi);
    }

    public NativeAdFb(Context context, NativeAdBase nativeAdBase) {
        super(context, nativeAdBase);
    }

}
