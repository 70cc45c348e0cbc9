// Stand-in for Audience Network's Ad: the ad object handed to NativeAdListener callbacks.
package com.facebook.ads;

public interface Ad {
    boolean isAdInvalidated();
}
