// Stand-in for Audience Network's internal NativeAdBaseApi: the SDK-side object a native ad can
// be built on (never provided by the stand-in).
package com.facebook.ads.internal.api;

public interface NativeAdBaseApi {
}
