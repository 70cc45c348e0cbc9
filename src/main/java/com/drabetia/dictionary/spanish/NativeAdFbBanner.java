/*
 * Facebook native banner ad subclass whose single constructor only forwards the context and
 * placement id.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;

import com.facebook.ads.NativeBannerAd;

public class NativeAdFbBanner extends NativeBannerAd {
    public NativeAdFbBanner(Context context, String placementId) {
        super(context, placementId);
    }
}
