// Stand-in for Google Mobile Ads' AdSize: banner sizes in dp (the standard IAB sizes and the
// adaptive sizes computed from a width).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** Full width (-1) and automatic height (-2), as in the SDK. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /** Smart banners are 32, 50 or 90 dp high depending on the screen height, like the SDK's. */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int heightDp = height;
        if (height == -2) {
            int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
            heightDp = screenHeightDp <= 400 ? 32 : (screenHeightDp <= 720 ? 50 : 90);
        }
        return (int) (heightDp * metrics.density + 0.5f);
    }

    /**
     * Anchored adaptive banner: 15% of the width, kept between 50 dp and 90 dp, and at most 15% of
     * the screen height in the current orientation.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
        int h = Math.round(width * 0.15f);
        h = Math.min(90, Math.max(50, h));
        h = Math.min(h, Math.max(50, Math.round(screenHeightDp * 0.15f)));
        return new AdSize(width, h);
    }

    /** Inline adaptive banner: the given width, with the given height as its upper bound. */
    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, Math.max(50, maxHeight));
    }

    /** Inline adaptive banner bounded by the screen height of the current orientation. */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new AdSize(width, Math.max(50, (int) (metrics.heightPixels / metrics.density)));
    }
}
