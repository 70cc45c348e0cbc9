// Stand-in for Google Mobile Ads' AdView: a banner view that loads no ad; a load ends in
// onAdFailedToLoad (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
