// Stand-in for AppLovin MAX's MaxAdView: a banner/MREC view that loads no ad; loadAd ends in
// MaxAdViewAdListener.onAdLoadFailed with MAX's "No Fill" error (204), posted to the main looper.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private static final int NO_FILL = 204;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(Context context) {
        super(context);
    }

    /**
     * adUnitId is not read from the layout attributes and stays null, so a failed load reports a
     * null ad unit id. MAX takes the ad unit id from those attributes.
     */
    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    /**
     * adFormat is ignored, so an MREC view behaves exactly like a banner in this stub.
     */
    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setPlacement(String placement) {
    }

    public void setExtraParameter(String key, String value) {
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        if (destroyed) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                listener.onAdLoadFailed(adUnitId, new MaxError() {
                    @Override
                    public int getCode() {
                        return NO_FILL;
                    }

                    @Override
                    public String getMessage() {
                        return "No Fill";
                    }

                    @Override
                    public String toString() {
                        return "MaxError{code=" + NO_FILL + ", message=No Fill}";
                    }
                });
            }
        });
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
