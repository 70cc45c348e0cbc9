// Stand-in for Google Mobile Ads' MediaContent: the main image/video of a native ad (never
// served by the stand-in).
package com.google.android.gms.ads;

public interface MediaContent {
}
