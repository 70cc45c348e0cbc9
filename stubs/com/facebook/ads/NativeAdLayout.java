// Stand-in for Audience Network's NativeAdLayout: the frame that holds a native ad's views (no ad is ever served).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
