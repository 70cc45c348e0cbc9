// Stand-in for Audience Network's NativeAd (the media native ad): never loads, see NativeAdBase.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.internal.api.NativeAdBaseApi;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Both of these constructors ignore their second argument and leave the placement id null.
     */
    public NativeAd(Context context, NativeAdBaseApi nativeAdBaseApi) {
        super(context, null);
    }

    public NativeAd(Context context, NativeAdBase nativeAdBase) {
        super(context, null);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView adIconView, List<View> clickableViews) {
    }
}
