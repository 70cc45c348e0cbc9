// Stand-in for Audience Network's NativeAdListener: the callbacks of a native ad load; the
// stand-in only ever calls onError (no fill).
package com.facebook.ads;

public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
