/*
 * Base activity that manages one ad slot: for each request it picks a provider, loads a native,
 * banner, rectangle or search ad into the adView_wrapper container, and starts over when a load
 * fails or times out. A request starts in getNativeAds, which resets the container, destroys the
 * previous ad objects, records time_start, arms native_timer and hands off to a loader for that
 * provider. Each loader's callbacks settle the request by setting get_native_ads back to true,
 * then either render the ad or call getNativeAds again with the provider that gave up. Callbacks
 * also compare current_provider, so late results from an abandoned request are dropped. Two sets
 * of ad objects exist, chosen by callads2; onPause and onDestroy pause and destroy both sets, and
 * onResume resumes the first. Subclasses hear outcomes through banner_callback, rect_callback and
 * native_callback, which get what 1 when an ad is shown and -1 when it is hidden or fails.
 */
package com.drabetia.dictionary.spanish;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.search.SearchAdView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends ActivityClass, which supplies screen_w, screenDensity, isLarge, isLarge2, isLandscape,
 * checkInternetConnection and sendTrackerEvent used throughout.
 */
public class AdsActivity2 extends ActivityClass {

    /**
     * Request counter read from the default preferences key ads_count, 1 if absent, at the start
     * of each request; the read value goes to the tracker and the stored value is then bumped by
     * one.
     */
    protected int ads_count;

    /**
     * True when no native request is waiting. getNativeAds sets it false, and the first load
     * callback, failure callback or timeout sets it true again, so every later callback for the
     * same request returns at its get_native_ads check. destroyAds also sets it true to silence
     * callbacks after teardown.
     */
    protected boolean get_native_ads = true;
    /**
     * Provider name for the current request as returned by NativeAdsController. Empty means no
     * provider, which routes to the plain Google banner path. Callbacks compare it with their own
     * provider to drop results from an earlier request.
     */
    protected String current_provider = "";
    /**
     * Fires the timeout for the pending request. Each new request cancels and replaces it, and a
     * settling callback cancels it and clears the field.
     */
    protected Timer native_timer;
    /**
     * Start time in milliseconds of the latest request. It feeds the tracker latency and also
     * identifies the request, so a timeout task armed for an older request does nothing.
     */
    protected long time_start;
    /**
     * Bound to the looper of the thread that built the activity. A message here means the current
     * provider timed out or reported Stopped, so it marks the request settled and calls
     * getNativeAds with current_provider as the provider that gave up.
     */
    protected Handler native_timeouthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the retry once the activity is finishing, so no ad is requested for a closing
            // screen.
            if (isFinishing()) return;
            get_native_ads = true;
            getNativeAds(current_provider);
            super.handleMessage(msg);
        }
    };
    /**
     * When true, a loaded ad is attached but adView_wrapper is left hidden, and other code has to
     * reveal it.
     */
    protected boolean hideAdsFirst = false;
    /**
     * Gets what 1 when a banner is shown. It gets -1 when a banner fails on the no-provider path
     * or hideAds runs. Null means no one listens.
     */
    protected Handler banner_callback;
    /**
     * Width handed to the builders. The banner, rectangle and Max paths cap it at screen_w with
     * Math.min.
     */
    protected float ads_width =0f;
    /**
     * Selects the light badge style in showFBNativeBanner and is passed to the banner builders.
     */
    protected boolean isLight = false;
    /**
     * Chooses banner-shaped layouts. Together with isLarge, it decides which provider lookup
     * NativeAdsController is asked for.
     */
    protected boolean isBanner = false;
    /**
     * Replaces the default close action, hideAdAnimate, on close buttons added to native and
     * rectangle frames; cleared in onDestroy.
     */
    View.OnClickListener closeAdsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any generator can run, because generateAds and the rectangle paths return
        // while ads_id is null.
        ads_id = SharedClass.getAdsId(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses both ad sets so no view keeps loading or refreshing while the screen is not in
        // front.
        stopAds();
        stopAds2();
    }

    /**
     * Identifier from SharedClass.getAdsId, read again on every onResume; the code here only
     * checks whether it is null.
     */
    protected String ads_id;

    /*************************** AdsController *************/
    protected ViewGroup adView_wrapper;
    /**
     * Banner slots for the first set. They are typed ViewGroup but cast to the Google AdView
     * before pause, resume and destroy, so only AdView instances belong here.
     */
    protected ViewGroup adView;
    protected ViewGroup adView_admob;
    /**
     * Search ad view kept across queries, so generateSearchAds can reload it instead of creating
     * another.
     */
    protected SearchAdView adView_search;
    /**
     * Receives the result of checkImgRunnable and renders the pending native ad. what 1 means no
     * usable image; 2 means a wide bitmap in obj; 3 means an image that decoded but is narrower
     * than 1.8 to 1.
     */
    protected Handler native_image_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            // Only the Admob and Facebook providers act here; for any other provider the message
            // passes without effect.
            if (current_provider.equals("Admob")) {
                // The ad may have been destroyed by a newer request before the image check
                // finished.
                if (admobAd == null) return;

                if (msg.what == 1) {
                    isImage = false;
                    showAdmobAds(null);
                } else if (msg.what == 2 && msg.obj != null) {
                    isImage = true;
                    showAdmobAds((Bitmap) msg.obj);
                } else {
                    // Reached for what 3, or for a 2 without a bitmap. The image layout is still
                    // used when the ad's icon has a drawable of positive size or a non-empty URI;
                    // otherwise the text layout is used.
                    if (admobAd.getIcon() != null) {
                        if ((admobAd.getIcon().getDrawable() != null) && (admobAd.getIcon().getDrawable().getIntrinsicWidth() > 0 && admobAd.getIcon().getDrawable().getIntrinsicHeight() > 0)) {
                            isImage = true;
                            showAdmobAds(null);
                        } else {
                            if ((admobAd.getIcon().getUri() != null && admobAd.getIcon().getUri().toString().length() > 0)) {
                                isImage = true;
                                showAdmobAds(null);
                            } else {
                                isImage = false;
                                showAdmobAds(null);
                            }
                        }
                    } else {
                        isImage = false;
                        showAdmobAds(null);
                    }
                }
            } else if (current_provider.equals("Facebook")) {
                if (fbNativeAd == null) return;

                // what 1 means the image could not be used, so the Facebook ad falls back to the
                // text layout.
                if (msg.what == 1) {
                    isImage = false;
                    showFBNative2(null);
                } else if (msg.what == 2 && msg.obj != null) {
                    isImage = true;
                    showFBNative2((Bitmap) msg.obj);
                } else {
                    // Facebook treats a narrow image as still usable and keeps the image layout,
                    // with no bitmap.
                    isImage = true;
                    showFBNative2(null);
                }
            } else if (current_provider.equals("Flurry")) {
            } else if (current_provider.equals("MoPub")) {
            }

            super.handleMessage(msg);
        }
    };
    protected AdLoader adLoader;
    protected boolean isImage = false;
    protected NativeAd admobAd;
    protected NativeAd admobAd2;
    protected ViewGroup adView2;
    protected ViewGroup adView_admob2;
    protected Handler native_callback;
    protected boolean has_search_ads;
    protected Handler rect_callback;
    protected boolean show_rect = false;
    protected boolean show_banner = false;
    /**
     * Loads an ad image and reports its shape to native_image_handler. pv records the provider at
     * request time, so a result that arrives after the provider changed can be dropped.
     */
    private class checkImgRunnable implements Runnable {
        Context context;
        String img_source;
        String pv;
        public checkImgRunnable(Context context, String pv,String img_source){
            this.context = context;
            this.pv = pv;
            this.img_source = img_source;

        }

        @Override
        public void run() {
            if (AdsActivity2.this.isFinishing()) return;
            Message msg = new Message();
            // An empty source skips loading and reports what 1.
            if (img_source.length()>0){
                try {
                    Bitmap bitmap;
                    // Sources starting with http are fetched over a URL connection. Anything else
                    // is treated as a content URI and opened through the content resolver.
                    if (img_source.startsWith("http")){
                        HttpURLConnection connection = (HttpURLConnection) new URL(img_source).openConnection();
                        connection.connect();
                        bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    } else {
                        bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.parse(img_source)));
                    }
                    SharedClass.appendLog("bitmap.getIntrinsicWidth()*1.0f/bitmap.getIntrinsicHeight() "+(bitmap.getWidth()*1.0f/bitmap.getHeight()));
                    // A width to height ratio of at least 1.8 counts as wide. A 1200 by 628 bitmap
                    // gives 1.91 and is sent as what 2 with the bitmap. A 600 by 500 one gives 1.2
                    // and is sent as what 3 without it.
                    if (bitmap.getWidth()*1.0f/bitmap.getHeight()>=1.8f){
                        msg.what = 2;
                        msg.obj = bitmap;
                    } else {
                        msg.what = 3;
                    }
                }catch (Exception ex) {
                    // Any failure is logged and reported as what 1. That includes a null bitmap
                    // from an undecodable stream, which fails at getWidth.
                    SharedClass.appendLog(ex);
                    msg.what=1;
                }
            } else {
                msg.what=1;
            }
            // The result is dropped if current_provider changed while loading, so an image for an
            // abandoned request never reaches the renderer.
            if (pv.equals(current_provider) && native_image_handler != null){
                native_image_handler.sendMessage(msg);
            }


        }
    }

    /**
     * Clears the wrapper and destroys the old adView, then builds a fresh banner in generateAds2.
     * Returns early with no wrapper, for pro users, or while ads_id is null.
     */
    protected void generateAds() {
        if (adView_wrapper == null) return;
        if (SharedClass.pro) return;
        if (ads_id == null) return;

        SharedClass.appendLog("gen Ads " + ads_id);
        // Emptying the wrapper first means the new banner never sits next to a leftover ad.
        adView_wrapper.removeAllViews();

        // destroy runs before the reference is dropped, so the old view is released instead of
        // being left loading.
        if (adView != null) {
            ((AdView) adView).destroy();
        }
        adView = null;

        generateAds2();
    }

    /**
     * Max banner or rectangle view for the first set; destroyed and rebuilt on each Max request.
     */
    protected MaxAdView maxAdView;
    protected void setHandler() {

    }

    protected void generateAds2() {
        generateAds2(null);
    }

    /**
     * Builds a Google banner in adView_wrapper and keeps the wrapper hidden until the listener
     * sees a load. request_bundle is passed through to AdsController.generateAds3; the no-argument
     * overload passes null.
     */
    protected void generateAds2(Bundle request_bundle) {
        if (adView_wrapper == null) return;
        if (SharedClass.pro) return;

        SharedClass.appendLog("gen Ads 2 " + ads_id);

        // Any earlier banner of this slot is destroyed so only one AdView per slot exists.
        if (adView_admob != null) {
            ((AdView) adView_admob).destroy();
        }
        adView_admob = null;

        // Hidden until a load arrives, so an empty or stale container is not shown.
        if (adView_wrapper != null){
            adView_wrapper.setVisibility(View.GONE);
        }
        // The resource id is the default; a non-empty SharedClass.admob_ob_standard_banner_id
        // overrides it.
        String adsId = getString(R.string.admob_id_banner_ob);
        if (SharedClass.admob_ob_standard_banner_id != null && SharedClass.admob_ob_standard_banner_id.length() > 0)
            adsId = SharedClass.admob_ob_standard_banner_id;


        if (adView_admob == null) {
            // Height 60 for isLarge2 and 50 otherwise. Width is the smaller of ads_width and
            // screen_w: ads_width 400 on a 360 screen gives 360.
            if (isLarge2) {
                adView_admob = AdsController.generateAds3(AdsActivity2.this, adView_wrapper, adsId, false, Math.min(ads_width,screen_w), 60F, 1, request_bundle);
            } else if (isLarge) {
                adView_admob = AdsController.generateAds3(AdsActivity2.this, adView_wrapper, adsId, false, Math.min(ads_width,screen_w), 50F, 1, request_bundle);
            } else {
                adView_admob = AdsController.generateAds3(AdsActivity2.this, adView_wrapper, adsId, false, Math.min(ads_width,screen_w), 50F, 1, request_bundle);
            }
        }

        if (adView_admob != null) {
            // Kept GONE until onAdLoaded decides to show it.
            adView_admob.setVisibility(View.GONE);

            com.google.android.gms.ads.AdListener adlistener = new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    if (adView_admob == null) return;
                    // Ignores the callback while the view still reports a load in progress.
                    if (((AdView) adView_admob).isLoading()) return;

                    // For BannerOB or Amazon this banner answers a native request. It counts only
                    // while that request is pending, and accepting it stops the timeout. Any other
                    // named provider makes the banner stale, so it is ignored. With no provider it
                    // still needs a pending request.
                    if (current_provider.equals("BannerOB") || current_provider.equals("Amazon")) {
                        if (get_native_ads) return;

                        get_native_ads = true;
                        if (native_timer != null) native_timer.cancel();
                        native_timer = null;
                    } else if (current_provider.length() > 0) {
                        return;
                    } else {
                        if (get_native_ads) return;
                    }

                    if (adView_wrapper != null) {
                        boolean attached = true;
                        // The view is re-added only when it is not already a direct child of the
                        // wrapper. removeAllViews drops any previous ad first, and
                        // AdsController.getAdsHeight gives the height.
                        if (adView_admob.getParent() == null || adView_admob.getParent() != adView_wrapper) {
                            attached = false;
                        }

                        if (attached) {
                        } else {
                            adView_wrapper.removeAllViews();
                            adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(adView_admob, AdsActivity2.this, screen_w)));
                        }

                        // With hideAdsFirst set, the banner is attached but stays hidden.
                        if (!hideAdsFirst) {
                            adView_admob.setVisibility(View.VISIBLE);
                            adView_wrapper.setVisibility(View.VISIBLE);
                        }
                    }
                    // Tells the listener the banner is up.
                    if (banner_callback != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        banner_callback.sendMessage(msg);
                    }
                    SharedClass.appendLog("admob Receive Ads");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    SharedClass.appendLog("admob  FAil Ads " + errorCode + " ");

                    // A BannerOB or Amazon failure settles the pending request and asks
                    // getNativeAds for a new request.
                    if (current_provider.equals("BannerOB") || current_provider.equals("Amazon")) {
                        if (get_native_ads) return;

                        get_native_ads = true;
                        if (native_timer != null) native_timer.cancel();
                        native_timer = null;

                        getNativeAds(current_provider);
                    } else if (current_provider.length() > 0) {
                        return;
                    } else {
                        // With no provider, a failure on a pending request hides the wrapper and
                        // sends -1 to banner_callback.
                        if (get_native_ads) return;

                        if (adView_wrapper != null) adView_wrapper.setVisibility(View.GONE);

                        if (banner_callback != null) {
                            Message msg = new Message();
                            msg.what = -1;
                            banner_callback.sendMessage(msg);
                        }
                    }
                }
            };
            ((AdView) adView_admob).setAdListener(adlistener);
        }
    }

    protected NativeAdBase fbNativeAd;
    protected NativeAdBase fbNativeAd2;
    /**
     * Inflates the rectangle frame into adView_wrapper and starts that provider's rectangle load.
     * It sets show_rect first, because every rectangle generator returns while show_rect is false.
     */
    protected void prepareRectAds(){
        if (adView_wrapper == null) return;
        if (isFinishing()) return;
        show_banner =true;
        show_rect = true;

        // Hidden until the rectangle loader reports a load.
        adView_wrapper.setVisibility(View.GONE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup ads_frame = (ViewGroup) inflater.inflate(R.layout.rectangle_ads2,null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // Half-size horizontal margins and small vertical margins around the rectangle frame.
        params.setMargins((int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin_half_small),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin_half_small));
        adView_wrapper.addView(ads_frame,params);
        // Large layouts get no close button. Other layouts use closeAdsListener if set, else a
        // listener that calls hideAdAnimate.
        if (!isLarge) {
            if (closeAdsListener != null) {
                NativeAdsController.addCloseButton2(AdsActivity2.this, ads_frame, closeAdsListener);
            } else {
                NativeAdsController.addCloseButton2(AdsActivity2.this, ads_frame, new View.OnClickListener() {
                    public void onClick(View v) {
                        hideAdAnimate();
                    }
                });
            }
        }
        if (!SharedClass.pro) {
            // Max uses its own MREC view. Amazon goes through generateRectAds, which also destroys
            // adView. Every other provider builds a Google rectangle directly.
            if (current_provider.equals("Max")) {
                generateMaxAdsRect();
            } else if (current_provider.equals("Amazon")) {
                generateRectAds();
            } else {
                generateRectAds2();
            }
        }
    }

    /**
     * Destroys the old adView and delegates to generateRectAds2. Like it, does nothing in
     * landscape, before prepareRectAds has set show_rect, or without ads_id.
     */
    protected void generateRectAds() {
        if (adView_wrapper == null) return;
        if (isFinishing()) return;
        if (SharedClass.pro) return;
        if (ads_id == null) return;
        if (!show_rect) return;
        if (isLandscape()) return;

        if (adView != null) {
            ((AdView) adView).destroy();
        }
        adView = null;

        generateRectAds2();
    }
    protected void generateRectAds2() {
        generateRectAds2(null);
    }

    /**
     * Builds a Google rectangle inside the ads_wrapper1 child of adView_wrapper, so prepareRectAds
     * must have inflated that frame first. Landscape and pro users skip it.
     */
    protected void generateRectAds2(Bundle request_bundle) {
        if (adView_wrapper == null) return;
        if (isFinishing()) return;
        if (SharedClass.pro) return;
        if (ads_id == null) return;
        if (!show_rect) return;
        if (isLandscape()) return;

        if (adView_admob != null) {
            ((AdView) adView_admob).destroy();
        }
        adView_admob = null;

        // The whole slot stays hidden until the rectangle loads.
        if (adView_wrapper != null){
            adView_wrapper.setVisibility(View.GONE);
        }
        SharedClass.appendLog("generateAds adView create");
        // Starts from the rectangle resource id; a non-empty
        // SharedClass.admob_ob_standard_banner_id, the field the banner path also reads, replaces
        // it.
        String adsId = getString(R.string.admob_id_rectangle_ob);
        if (SharedClass.admob_ob_standard_banner_id != null && SharedClass.admob_ob_standard_banner_id.length() > 0)
            adsId = SharedClass.admob_ob_standard_banner_id;

        // AdsController.generateAds4 gets the inner container and the width capped at screen_w.
        adView_admob = AdsController.generateAds4(AdsActivity2.this, (ViewGroup) adView_wrapper.findViewById(R.id.ads_wrapper1), adsId,Math.min(ads_width,screen_w), request_bundle);

        if (adView_admob != null) {
            adView_admob.setVisibility(View.GONE);
            com.google.android.gms.ads.AdListener adlistener = new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdOpened() {
                    if (isLarge) {

                    } else {
                        if (isBanner) {

                        } else {

                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Same provider rules as the banner listener. BannerOB or Amazon settle a
                    // pending request, other named providers are ignored, and no provider needs a
                    // pending request.
                    if (current_provider.equals("BannerOB") || current_provider.equals("Amazon")) {
                        if (get_native_ads) return;

                        get_native_ads = true;
                        if (native_timer != null) native_timer.cancel();
                        native_timer = null;

                    } else if (current_provider.length() > 0) {
                        return;
                    } else {
                        if (get_native_ads) return;
                    }

                    // Shows the ad view, its inner container and, unless hideAdsFirst is set, the
                    // outer wrapper. Each was left GONE while loading.
                    if (adView_admob != null) adView_admob.setVisibility(View.VISIBLE);

                    if (adView_wrapper != null) {
                        if (adView_wrapper != null && adView_wrapper.findViewById(R.id.ads_wrapper1) != null) {
                            adView_wrapper.findViewById(R.id.ads_wrapper1).setVisibility(View.VISIBLE);
                        }

                        if (!hideAdsFirst) {
                            adView_wrapper.setVisibility(View.VISIBLE);
                        }
                    }
                    // Tells the listener the rectangle is up.
                    if (rect_callback != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        rect_callback.sendMessage(msg);
                    }

                    SharedClass.appendLog("admob Receive Ads");

                }

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    SharedClass.appendLog("admob FAil Ads " + errorCode + " ");
                    // A BannerOB or Amazon failure settles the pending request and starts a new
                    // one.
                    if (current_provider.equals("BannerOB") || current_provider.equals("Amazon")) {
                        if (get_native_ads) return;

                        get_native_ads = true;
                        if (native_timer != null) native_timer.cancel();
                        native_timer = null;

                        getNativeAds(current_provider);
                    } else if (current_provider.length() > 0) {
                        return;
                    } else {
                        // With no provider, a failure hides every container level and
                        // rect_callback gets -1.
                        if (get_native_ads) return;


                        if (adView_admob != null) adView_admob.setVisibility(View.GONE);

                        if (adView_wrapper != null && adView_wrapper.findViewById(R.id.ads_wrapper1) != null) {
                            adView_wrapper.findViewById(R.id.ads_wrapper1).setVisibility(View.GONE);
                        }


                        if (adView_wrapper != null) {
                            adView_wrapper.setVisibility(View.GONE);
                        }
                        if (rect_callback != null) {
                            Message msg = new Message();
                            msg.what = -1;
                            rect_callback.sendMessage(msg);
                        }
                    }
                }
            };
            ((AdView) adView_admob).setAdListener(adlistener);

        }
    }

    /**
     * Shows a search ad for query when has_search_ads is set and a wrapper exists; a null query
     * does nothing.
     */
    protected void generateSearchAds(Activity activity, String query) {
        if (adView_wrapper != null && has_search_ads && query != null) {
            // An existing search view is paused first. It is then reloaded with the new query if
            // any network is connected, and taken out of the wrapper when offline.
            if (adView_search != null) {
                adView_search.pause();
                ConnectivityManager cm =    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                boolean connected = false;
                // connected becomes true if at least one network reports connected.
                for (NetworkInfo ni : netInfo) {
                    if (ni.isConnected())
                        connected = true;
                }
                if (connected) {
                    adView_search.loadAd(AdsController.getSearchAdRequest(activity, query));
                } else {
                    if (adView_search.getParent() != null) {
                        adView_wrapper.removeView(adView_search);
                    }
                }
            } else {
                // The first call builds the view through AdsController. The wrapper is revealed at
                // once unless hideAdsFirst, but the view is attached only when it loads.
                adView_search = AdsController.generateSearchAds(AdsActivity2.this, adView_wrapper, screen_w, query);
                if (!hideAdsFirst) adView_wrapper.setVisibility(View.VISIBLE);

                adView_search.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Appended after any existing children, and only when not already
                        // attached, so repeated loads do not add it twice.
                        if (adView_search.getParent() == null && adView_wrapper != null) {
                            adView_wrapper.addView(adView_search, adView_wrapper.getChildCount());
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        // A failed search ad is removed and a plain Google banner is built in its
                        // place.
                        if (adView_wrapper != null) {
                            adView_wrapper.removeView(adView_search);
                        }
                        generateAds();
                    }
                });
            }
        }
    }

    protected void showAds() {

    }

    /**
     * Sends -1 to both listeners before the wrapper null check, so they hear it even when no
     * wrapper exists. Then hides the wrapper and provider icon and pauses both ad sets.
     */
    protected void hideAds() {
        if (banner_callback != null) {
            Message msg = new Message();
            msg.what = -1;
            banner_callback.sendMessage(msg);
        }
        if (native_callback != null) {
            Message msg = new Message();
            msg.what = -1;
            native_callback.sendMessage(msg);
        }
        if (adView_wrapper == null) return;

        adView_wrapper.setVisibility(View.GONE);
        if (findViewById(R.id.provider_icon) != null) {
            findViewById(R.id.provider_icon).setVisibility(View.GONE);
        }
        stopAds();
        stopAds2();
    }

    /**
     * Pauses every first-set view. Exceptions are swallowed so a failing ad call cannot break
     * onPause or hideAds.
     */
    protected void stopAds() {
        try {
            if (adView != null) {
                ((AdView) adView).pause();
            }
            if (adView_admob != null) {
                ((AdView) adView_admob).pause();
            }
            if (adView_search != null) {
                adView_search.pause();
            }

            // Max refresh is stopped only when SharedClass.stopRefreshMax is set, and resumeAds
            // restarts it under the same flag so the two stay paired.
            if (maxAdView != null && SharedClass.stopRefreshMax) {
                maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                maxAdView.stopAutoRefresh();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Second-set counterpart of stopAds; it also swallows exceptions.
     */
    protected void stopAds2() {
        try {
            if (adView2 != null) {
                ((AdView) adView2).pause();
            }
            if (adView_admob2 != null) {
                ((AdView) adView_admob2).pause();
            }

            if (maxAdView2 != null && SharedClass.stopRefreshMax) {
                maxAdView2.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                maxAdView2.stopAutoRefresh();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // ads_id is read again on every resume, before resumeAds runs.
        ads_id = SharedClass.getAdsId(this);
        resumeAds();
        // For pro users everything is hidden, which pauses again the ads just resumed.
        if (SharedClass.pro) {
            hideAds();
        }

    }

    @Override
    public void onDestroy() {
        closeAdsListener = null;


        // Ads are released before super.onDestroy runs.
        destroyAds();

        super.onDestroy();
    }

    /**
     * Resumes the first set only. Max refresh restarts under the same stopRefreshMax flag that
     * stopAds checks, and failures are logged instead of thrown.
     */
    protected void resumeAds() {
        try {
            if (adView != null) {
                ((AdView) adView).resume();
            }
            if (adView_admob != null) {
                ((AdView) adView_admob).resume();
            }
            if (adView_search != null) {
                adView_search.resume();
            }
            if (maxAdView != null && SharedClass.stopRefreshMax) {
                maxAdView.startAutoRefresh();
            }
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
    }

    /**
     * Marks the request settled first, so any pending callback or timeout task returns. Then
     * destroys both sets, stops the timer and drops the wrapper, after which every generator's
     * wrapper guard returns. Exceptions are swallowed.
     */
    protected void destroyAds() {
        try {
            get_native_ads = true;
            destroyAdsClass();
            destroyAdsClass2();
            if (native_timer != null) native_timer.cancel();
            native_timer = null;

            adView_wrapper = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Destroys and nulls each first-set ad object. The Facebook and Max steps have their own try,
     * so a failure there does not skip the later steps. The Facebook ad is unregistered from its
     * view before destroy.
     */
    protected void destroyAdsClass() {
        try {
            if (adView != null) {
                ((AdView) adView).destroy();
            }
            adView = null;

            if (adView_admob != null) {
                ((AdView) adView_admob).destroy();
            }
            adView_admob = null;

            if (adView_search != null) {
                adView_search.destroy();
            }
            adView_search = null;

            // adLoader is shared by both sets and cleared by either destroy method.
            adLoader = null;
            if (admobAd != null) {
                admobAd.destroy();
            }
            admobAd = null;
            try {
                if (fbNativeAd != null) {
                    fbNativeAd.unregisterView();
                    fbNativeAd.destroy();
                }
            } catch (Exception ex) {
            }
            fbNativeAd = null;
            try {
                if (maxAdView != null) {
                    maxAdView.destroy();
                }
            } catch (Exception ex) {
            }
            maxAdView = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Second-set counterpart of destroyAdsClass.
     */
    protected void destroyAdsClass2() {
        try {
            if (adView2 != null) {
                ((AdView) adView2).destroy();
            }
            adView2 = null;

            if (adView_admob2 != null) {
                ((AdView) adView_admob2).destroy();
            }
            adView_admob2 = null;

            adLoader = null;
            if (admobAd2 != null) {
                admobAd2.destroy();
            }
            admobAd2 = null;
            try {
                if (fbNativeAd2 != null) {
                    fbNativeAd2.unregisterView();
                    fbNativeAd2.destroy();
                }
            } catch (Exception ex) {
            }
            fbNativeAd2 = null;
            try {
                if (maxAdView2 != null) {
                    maxAdView2.destroy();
                }
            } catch (Exception ex) {
            }
            maxAdView2 = null;
        } catch (Exception ex) {
        }
    }

    /*************************** NativeAds *****************/
    protected boolean callads2 = false;
    protected boolean isSmallBanner =false;
    protected boolean isSmallBanner2 =false;
    protected float ads_width2 = 0;
    protected String ads_tracker_category = "Native Ad for Word style";

    /**
     * Starts a new native request with no previous provider: resets the wrapper, destroys the
     * active set, picks a provider, arms the timeout and hands off to the loader. Returns early
     * while finishing, without a wrapper, or before SharedClass has native_ad_range and
     * native_ad_provider.
     */
    protected void getNativeAds() {
        if (isFinishing()) return;
        if (adView_wrapper == null) return;
        if (SharedClass.native_ad_range == null) return;
        if (SharedClass.native_ad_provider == null) return;

        // From here until a callback or the timeout settles it, the request is pending.
        get_native_ads = false;

        ViewGroup adsFrame = adView_wrapper;
        // The wrapper is hidden while the old ad is torn down and the next one loads.
        adsFrame.setVisibility(View.GONE);
        SharedClass.unbindDrawables(adsFrame);
        if (findViewById(R.id.provider_icon) != null) {
            findViewById(R.id.provider_icon).setVisibility(View.GONE);
        }

        // callads2 picks which set this request replaces.
        if (callads2) {
            destroyAdsClass2();
        } else {
            destroyAdsClass();
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AdsActivity2.this);
        // The stored counter reads as 1 when missing. It is bumped only when a provider was found:
        // stored 5 is sent as 5 and 6 is written back.
        ads_count = preferences.getInt("ads_count", 1);
        time_start = System.currentTimeMillis();
        // Banner and large layouts use the one-argument provider lookup; other layouts pass true.
        if (isBanner || isLarge) {
            current_provider = NativeAdsController.getNativeAdsProvider();
        } else {
            current_provider = NativeAdsController.getNativeAdsProvider(true);
        }
        // ucFunnel is skipped on large layouts and on API 30 or higher. A new request starts at
        // once with it as the provider that gave up, without arming a timeout.
        if (current_provider.equals("ucFunnel")) {
            if (isLarge || Build.VERSION.SDK_INT >= 30) {
                if (native_timer != null)
                    native_timer.cancel();
                get_native_ads = true;
                getNativeAds(current_provider);
                return;
            }
        }


        if (current_provider.length() > 0) {
            if (SharedClass.isFullTracker)
                sendTrackerEvent("Native Ad behavior", "Native ad request counter", "" + ads_count, 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("ads_count", ads_count + 1);
            // commit writes synchronously, so the next request reads the bumped count.
            editor.commit();
        }

        try {
            if (current_provider.length() > 0) {
                // The task captures this request's start time. If another request has started by
                // the time it fires, time_start differs and the task does nothing.
                final long request_start = time_start;
                TimerTask pulseTask = new TimerTask() {
                    public void run() {
                        // The Timer thread posts to the handler, so the check and the retry touch
                        // state on the handler's thread instead of the Timer's.
                        native_timeouthandler.post(new Runnable() {
                            public void run() {
                                // Only a request that is still pending and of the same age times
                                // out. It is settled, reported when full tracking is on, and
                                // native_timeouthandler then starts another request.
                                if (!get_native_ads && request_start == time_start) {
                                    get_native_ads = true;
                                    if (SharedClass.isFullTracker) {
                                        SharedClass.sendTrackerEvent(AdsActivity2.this, "Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", Build.VERSION.SDK_INT);
                                        long current = System.currentTimeMillis();
                                        long time_res = current - time_start;
                                        sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", time_res / 1000 + "", current - time_start);
                                    }

                                    if (native_timeouthandler != null) {
                                        native_timeouthandler.sendMessage(new Message());
                                    }
                                }
                            }
                        });
                    }
                };

                if (native_timer != null) {
                    native_timer.cancel();
                }
                native_timer = new Timer();
                // The delay is SharedClass.native_timeout milliseconds; a failure to schedule is
                // swallowed and leaves the request with no timeout.
                native_timer.schedule(pulseTask, SharedClass.native_timeout);
            }
        } catch (Exception ex) {
        }
        // Facebook and NativeOB load native ads. Max, Amazon, BannerOB and the empty provider load
        // banners or rectangles. Stopped gives up through the timeout handler. Any other name
        // cancels the timer and starts over with it as the provider that gave up.
        if (current_provider.equals("Facebook")) {
            getFBNativeAds();
        } else if (current_provider.equals("NativeOB")) {
            getAdmobNativeAds();
        } else if (current_provider.equals("Max")) {
            // isBanner loads straight into the wrapper. isLarge first nests a rectangle frame.
            // Anything else uses prepareRectAds.
            if (isBanner) {
                generateMaxAdsBanner();
            } else if (isLarge) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup ads_frame = (ViewGroup) inflater.inflate(R.layout.rectangle_ads2,null);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                if (isLandscape()) {
                    params.setMargins(0,(int)getResources().getDimension(R.dimen.content_margin_half),0,(int)getResources().getDimension(R.dimen.content_margin_half));
                } else {
                    params.setMargins((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half));
                }
                adsFrame.addView(ads_frame,params);

                // adView_wrapper now points at the inner ads_wrapper1 of the new frame and stays
                // so for later requests, so the Max banner lands inside it. The margins depend on
                // orientation.
                adView_wrapper = (ViewGroup) ads_frame.findViewById(R.id.ads_wrapper1);
                adView_wrapper.setVisibility(View.GONE);

                generateMaxAdsBanner();

            } else {
                prepareRectAds();
            }
        } else if (current_provider.equals("Stopped")) {
            // Stopped settles at once and sends an empty message, so native_timeouthandler calls
            // getNativeAds with Stopped as the provider.
            if (native_timer != null)
                native_timer.cancel();
            get_native_ads = true;
            if (native_timeouthandler != null) {
                native_timeouthandler.sendMessage(new Message());
            }
        } else if (current_provider.equals("Amazon") || current_provider.equals("BannerOB")) {
            // Amazon and BannerOB are served by a Google banner or rectangle, whose listener
            // settles this pending request.
            if (isBanner) {
                generateAds2();
            } else if (isLarge) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup ads_frame = (ViewGroup) inflater.inflate(R.layout.rectangle_ads2,null);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                if (isLandscape()) {
                    params.setMargins(0,(int)getResources().getDimension(R.dimen.content_margin_half),0,(int)getResources().getDimension(R.dimen.content_margin_half));
                } else {
                    params.setMargins((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half));
                }
                adsFrame.addView(ads_frame,params);

                adView_wrapper = (ViewGroup) ads_frame.findViewById(R.id.ads_wrapper1);
                adView_wrapper.setVisibility(View.GONE);

                generateAds2();
            } else {
                prepareRectAds();
            }
        } else if (current_provider.length() !=0) {
            // A name this chain does not handle is treated as failed right away.
            if (native_timer != null)
                native_timer.cancel();

            getNativeAds(current_provider);
        } else {
            // No provider falls back to a Google banner or rectangle. get_native_ads stays false
            // and no timer runs, which the listeners' no-provider branch relies on.
            if (isBanner) {
                generateAds2();
            } else if (isLarge) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup ads_frame = (ViewGroup) inflater.inflate(R.layout.rectangle_ads2,null);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                if (isLandscape()) {
                    params.setMargins(0,(int)getResources().getDimension(R.dimen.content_margin_half),0,(int)getResources().getDimension(R.dimen.content_margin_half));
                } else {
                    params.setMargins((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half));
                }
                adsFrame.addView(ads_frame,params);

                adView_wrapper = (ViewGroup) ads_frame.findViewById(R.id.ads_wrapper1);
                adView_wrapper.setVisibility(View.GONE);

                generateAds2();
            } else {
                prepareRectAds();
            }
        }
    }

    /**
     * Same flow as getNativeAds(), but passes currentProvider, the provider that just gave up, to
     * NativeAdsController. It always destroys the first set, whatever callads2 holds.
     */
    protected void getNativeAds(String currentProvider) {
        if (isFinishing()) return;
        if (adView_wrapper == null) return;
        if (SharedClass.native_ad_range == null) return;
        if (SharedClass.native_ad_provider == null) return;

        ViewGroup adsFrame = adView_wrapper;
        adsFrame.setVisibility(View.GONE);
        SharedClass.unbindDrawables(adsFrame);
        if (findViewById(R.id.provider_icon) != null) {
            findViewById(R.id.provider_icon).setVisibility(View.GONE);
        }

        get_native_ads = false;

        destroyAdsClass();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AdsActivity2.this);
        ads_count = preferences.getInt("ads_count", 1);
        // The new start time makes any timeout task from the previous attempt stale.
        time_start = System.currentTimeMillis();
        if (isBanner || isLarge) {
            current_provider = NativeAdsController.getNativeAdsProvider(currentProvider);
        } else {
            current_provider = NativeAdsController.getNativeAdsProvider(currentProvider,true);
        }
        // The same ucFunnel skip recurses with ucFunnel as the provider that gave up.
        if (current_provider.equals("ucFunnel")) {
            if (isLarge || Build.VERSION.SDK_INT >= 30) {
                if (native_timer != null)
                    native_timer.cancel();
                get_native_ads = true;
                getNativeAds(current_provider);
                return;
            }
        }


        if (current_provider.length() > 0) {
            if (SharedClass.isFullTracker)
                sendTrackerEvent("Native Ad behavior", "Native ad request counter", "" + ads_count, 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("ads_count", ads_count + 1);
            editor.commit();
        }

        try {
            if (current_provider.length() > 0) {
                final long request_start = time_start;
                TimerTask pulseTask = new TimerTask() {
                    public void run() {
                        native_timeouthandler.post(new Runnable() {
                            public void run() {
                                if (!get_native_ads && request_start == time_start) {
                                    get_native_ads = true;
                                    if (SharedClass.isFullTracker) {
                                        SharedClass.sendTrackerEvent(AdsActivity2.this, "Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", Build.VERSION.SDK_INT);
                                        long current = System.currentTimeMillis();
                                        long time_res = current - time_start;
                                        sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", time_res / 1000 + "", current - time_start);
                                    }

                                    if (native_timeouthandler != null) {
                                        native_timeouthandler.sendMessage(new Message());
                                    }
                                }
                            }
                        });
                    }
                };

                if (native_timer != null) {
                    native_timer.cancel();
                }
                native_timer = new Timer();
                native_timer.schedule(pulseTask, SharedClass.native_timeout);
            }
        } catch (Exception ex) {
        }
        if (current_provider.equals("Facebook")) {
            getFBNativeAds();
        } else if (current_provider.equals("NativeOB")) {
            getAdmobNativeAds();
        } else if (current_provider.equals("Max")) {
            if (isBanner) {
                generateMaxAdsBanner();
            } else if (isLarge) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup ads_frame = (ViewGroup) inflater.inflate(R.layout.rectangle_ads2,null);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                if (isLandscape()) {
                    params.setMargins(0,(int)getResources().getDimension(R.dimen.content_margin_half),0,(int)getResources().getDimension(R.dimen.content_margin_half));
                } else {
                    params.setMargins((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half));
                }
                adsFrame.addView(ads_frame,params);

                adView_wrapper = (ViewGroup) ads_frame.findViewById(R.id.ads_wrapper1);
                adView_wrapper.setVisibility(View.GONE);

                generateMaxAdsBanner();

            } else {
                prepareRectAds();
            }
        } else if (current_provider.equals("Stopped")) {
            if (native_timer != null)
                native_timer.cancel();
            get_native_ads = true;
            if (native_timeouthandler != null) {
                native_timeouthandler.sendMessage(new Message());
            }
        } else if (current_provider.equals("Amazon") || current_provider.equals("BannerOB")) {
            if (isBanner) {
                generateAds2();
            } else if (isLarge) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup ads_frame = (ViewGroup) inflater.inflate(R.layout.rectangle_ads2,null);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                if (isLandscape()) {
                    params.setMargins(0,(int)getResources().getDimension(R.dimen.content_margin_half),0,(int)getResources().getDimension(R.dimen.content_margin_half));
                } else {
                    params.setMargins((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half));
                }
                adsFrame.addView(ads_frame,params);

                adView_wrapper = (ViewGroup) ads_frame.findViewById(R.id.ads_wrapper1);
                adView_wrapper.setVisibility(View.GONE);

                generateAds2();
            } else {
                prepareRectAds();
            }
        } else if (current_provider.length() !=0) {
            // A name this chain does not handle is passed straight back as failed.
            if (native_timer != null)
                native_timer.cancel();

            getNativeAds(current_provider);
        } else {
            if (isBanner) {
                generateAds2();
            } else if (isLarge) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup ads_frame = (ViewGroup) inflater.inflate(R.layout.rectangle_ads2,null);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                if (isLandscape()) {
                    params.setMargins(0,(int)getResources().getDimension(R.dimen.content_margin_half),0,(int)getResources().getDimension(R.dimen.content_margin_half));
                } else {
                    params.setMargins((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half));
                }
                adsFrame.addView(ads_frame,params);

                adView_wrapper = (ViewGroup) ads_frame.findViewById(R.id.ads_wrapper1);
                adView_wrapper.setVisibility(View.GONE);

                generateAds2();
            } else {
                prepareRectAds();
            }
        }
    }

    /**
     * Loads one Google native ad for the NativeOB provider. Pro users and a failed connection
     * check return without settling, leaving the armed timeout to start the next request.
     */
    protected void getAdmobNativeAds() {
        if (SharedClass.pro) return;

        if (!checkInternetConnection()) {
            return;
        }
        NativeAdOptions adOptions = null;

                // Default options: muted video, media aspect ratio 2, AdChoices at the bottom
                // right.
                adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                        .setMediaAspectRatio(2)

                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build();
        ConnectivityManager cm =    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean connected = false;
        // connected is true only if a network whose type name is WIFI is connected.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    connected = true;
        }
        // Banners keep muted video with AdChoices at the top right. Non-banners off Wi-Fi get
        // options without video settings, and non-banners on Wi-Fi keep the defaults.
        if (isBanner) {
                adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                        .setMediaAspectRatio(2)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build();
        } else {
            if (!connected) {
                adOptions = new NativeAdOptions.Builder()
                        .setMediaAspectRatio(2)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build();
            }
        }

        adLoader=null;
        // The native banner unit is used unless isImage is set; then the rectangle unit is looked
        // up with the image flag.
        String adsId = NativeAdsController.getNativeAdsId("NativeOB", getString(R.string.admob_id_native_banner_ob));
        if (isImage) adsId = NativeAdsController.getNativeAdsId("NativeOB", getString(R.string.admob_id_native_rectangle_ob),isImage);
        adLoader = new AdLoader.Builder(this, adsId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // Drops the ad if the provider changed or a timeout already settled the
                        // request.
                        if (!current_provider.equals("NativeOB")) {
                            return;
                        }

                        if (get_native_ads) return;

                        if (native_timer != null) native_timer.cancel();
                        native_timer = null;

                        // The ad goes into the slot of the active set, so showAdmobAds reads the
                        // matching one.
                        if (callads2) {
                            admobAd2 = ad;
                        } else {
                            admobAd = ad;
                        }
                        get_native_ads = true;
                        if (SharedClass.isFullTracker) {
                            AdsActivity2.this.sendTrackerEvent("Native Ad behavior", "Receive NativeOB Ad Title", ad.getHeadline().toString(), 1L);
                            long current = System.currentTimeMillis();
                            long time_res = current - time_start;
                            sendTrackerEvent("Native Ad behavior", "Callback (NativeOB)", time_res / 1000 + "", current - time_start);

                        }

                        // Banners render as they are, large layouts always use the image layout,
                        // and other layouts choose at random.
                        if (isBanner) {
                            showAdmobAds();
                        } else if (isLarge) {
                            isImage=true;
                            showAdmobAds();
                        } else {
                            // A fresh random value from 0 to 99 is compared with
                            // SharedClass.native_text_ratio. With a ratio of 30, values 30 to 99
                            // pick the image layout and 0 to 29 the text one, about 70 and 30
                            // percent.
                            int ads_type = (new Random((new Random()).nextInt())).nextInt(100);
                            if (ads_type >= SharedClass.native_text_ratio) {
                                isImage = true;
                            } else {
                                isImage = false;
                            }
                            showAdmobAds();
                        }

                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdOpened() {
                        if (isLarge) {

                        } else {
                            if (isBanner) {

                            } else {

                            }

                        }

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {


                        // A failure counts only for a pending NativeOB request. It settles the
                        // request and calls getNativeAds with NativeOB as the provider that gave
                        // up.
                        if (!current_provider.equals("NativeOB")) {
                            return;
                        }
                        if (get_native_ads) {
                            return;
                        }
                        if (native_timer != null) native_timer.cancel();
                        native_timer = null;
                        get_native_ads = true;


                        if (SharedClass.isFullTracker) {
                            sendTrackerEvent("Native Ad behavior", "Fail to receive NativeOB native Ad", errorCode.getMessage(), 1L);
                            long current = System.currentTimeMillis();
                            long time_res = current - time_start;
                            sendTrackerEvent("Native Ad behavior", "Callback (NativeOB)", time_res / 1000 + "", current - time_start);
                        }
                        getNativeAds("NativeOB");
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
                // NoClassDefFoundError is caught too, so a missing ad class at run time does not
                // crash the activity. Like an exception, it leaves the timeout to start the next
                // request.
                try {
                    adLoader.loadAd(new AdRequest.Builder().build());
                } catch (Exception ex) {
                    SharedClass.appendLog(ex);
                } catch (NoClassDefFoundError error) {

                }
    }
    /**
     * Renders with no bitmap; isImage, already set by the caller, chooses the layout.
     */
    protected void showAdmobAds() {
        if (SharedClass.pro) return;
        if (isFinishing()) return;

        if (isImage && !isBanner) {
            isImage = true;
            showAdmobAds(null);
        } else {
            showAdmobAds(null);
        }
    }

    /**
     * Builds the native frame for the active slot and attaches it; bitmap matters only for the
     * image layout. Any exception is logged and a new request starts with current_provider as the
     * one that gave up.
     */
    protected void showAdmobAds(Bitmap bitmap) {
        if (SharedClass.pro) return;
        if (isFinishing()) return;

        ViewGroup ads_frame;
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            NativeAdView adsFrame = null;
            // isImage wraps the ad in a new NativeAdView with the bitmap; isBanner builds a banner
            // inside a new NativeAdView. Large layouts use generateAdmobNative and the rest
            // generateAdmobNative2.
            if (isImage) {
                adsFrame = new NativeAdView(this);
                if (callads2) {
                    ads_frame = NativeAdsController.generateAdmobNative3(this, admobAd2, adsFrame, bitmap, ads_width);
                } else {
                    ads_frame = NativeAdsController.generateAdmobNative3(this, admobAd, adsFrame, bitmap, ads_width);
                }
            } else if (isBanner) {
                adsFrame = new NativeAdView(this);
                if (callads2) {
                    ads_frame = (ViewGroup) NativeAdsController.generateAdmobAdBanner(this, admobAd2, adsFrame, ads_width,isLight);
                } else {
                    ads_frame = (ViewGroup) NativeAdsController.generateAdmobAdBanner(this, admobAd, adsFrame, ads_width,isLight);
                }
            } else {
                if (isImage || isLarge) {
                    if (callads2) {
                        ads_frame = NativeAdsController.generateAdmobNative(this, admobAd2);
                    } else {
                        ads_frame = NativeAdsController.generateAdmobNative(this, admobAd);
                    }
                } else {
                    if (callads2) {
                        ads_frame = NativeAdsController.generateAdmobNative2(this, admobAd2);
                    } else {
                        ads_frame = NativeAdsController.generateAdmobNative2(this, admobAd);
                    }
                }
            }

            // Adds an Ad badge: 15 dip text with 8 by 3 dp padding on large layouts, 13 dip with
            // horizontal padding only elsewhere. Padding is dp times screenDensity, so 8 at
            // density 2.0 gives 16 px. Non-banner frames also get a larger top padding on their
            // wrapper child.
            if (ads_frame != null) {
                TextView ad_lable = new TextView(this);
                ad_lable.setText(R.string.ad);
                ad_lable.setBackgroundResource(R.drawable.bg_round);
                if (isLarge) {
                    ad_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else {
                    ad_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                ad_lable.setTextColor(SharedClass.getThemeColor(this, R.attr.word_color3));
                ad_lable.setIncludeFontPadding(false);
                if (isLarge) {
                    ad_lable.setPaddingRelative((int) (8 * screenDensity), (int) (3 * screenDensity), (int) (8 * screenDensity), (int) (3 * screenDensity));
                    if (!isBanner)
                        ads_frame.findViewById(R.id.wrapper).setPaddingRelative(ads_frame.findViewById(R.id.wrapper).getPaddingStart(), (int) getResources().getDimension(R.dimen.content_margin), ads_frame.findViewById(R.id.wrapper).getPaddingEnd(), ads_frame.findViewById(R.id.wrapper).getPaddingBottom());
                } else {
                    ad_lable.setPaddingRelative((int) (8 * screenDensity), (int) (0 * screenDensity), (int) (8 * screenDensity), (int) (0 * screenDensity));
                    if (!isBanner)
                        ads_frame.findViewById(R.id.wrapper).setPaddingRelative(ads_frame.findViewById(R.id.wrapper).getPaddingStart(), (int) getResources().getDimension(R.dimen.content_margin_half), ads_frame.findViewById(R.id.wrapper).getPaddingEnd(), ads_frame.findViewById(R.id.wrapper).getPaddingBottom());
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) ads_frame.findViewById(R.id.badge)).addView(ad_lable, params);
                ads_frame.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }

            // Banners attach the NativeAdView handed to the builder, not the returned group, at
            // native_banner_size height. The wrapper is left INVISIBLE while native_callback gets
            // 1.
            if (isBanner) {
                if (ads_frame != null) {
                    adView_wrapper.addView(adsFrame,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.native_banner_size)));
                    adView_wrapper.setVisibility(View.INVISIBLE);
                    if (native_callback != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        native_callback.sendMessage(msg);
                    }
                } else {
                    // If the banner builder returned null, a Google banner takes its place, nested
                    // in a rectangle frame first on large layouts.
                    if (isLarge) {
                        ViewGroup ads_frame2 = (ViewGroup) inflater.inflate(R.layout.rectangle_ads2,null);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                        if (isLandscape()) {
                            params.setMargins(0,(int)getResources().getDimension(R.dimen.content_margin_half),0,(int)getResources().getDimension(R.dimen.content_margin_half));
                        } else {
                            params.setMargins((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half));
                        }
                        adView_wrapper.addView(ads_frame2,params);

                        adView_wrapper = (ViewGroup) ads_frame2.findViewById(R.id.ads_wrapper1);
                        adView_wrapper.setVisibility(View.GONE);
                    }
                    generateAds();
                }
            } else {
                // a missing ad view throws here and falls through to the next provider
                adView_wrapper.addView(ads_frame);
                // Non-large frames get a close button. Then the wrapper is shown unless
                // hideAdsFirst is set, and native_callback gets 1.
                if (!isLarge) {
                    if (closeAdsListener != null) {
                        NativeAdsController.addCloseButton(AdsActivity2.this, ads_frame, closeAdsListener);
                    } else {
                        NativeAdsController.addCloseButton(AdsActivity2.this, ads_frame, new View.OnClickListener() {
                            public void onClick(View v) {
                                hideAdAnimate();
                            }
                        });
                    }
                }

                if (!hideAdsFirst) {
                    adView_wrapper.setVisibility(View.VISIBLE);
                }
                if (native_callback != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    native_callback.sendMessage(msg);
                }
            }
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            getNativeAds(current_provider);
        }
    }

    /**
     * Loads a Facebook native ad for the active set. Pro users and a failed connection check
     * return without settling. When SharedClass.from_google is false, the provider is skipped at
     * once.
     */
    protected void getFBNativeAds() {
        if (SharedClass.pro) return;

        if (!checkInternetConnection()) {
            return;
        }

        if (!SharedClass.from_google) {
            SharedClass.appendLog("not google play, jump");
            getNativeAds(current_provider);
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(AdsActivity2.this);

        // An existing ad object in the slot is reused. A new one is the image type with the
        // rectangle unit when isImage is set, otherwise the banner type with the banner unit.
        if (callads2) {
            if (fbNativeAd2 == null) {
                if (isImage) {
                    fbNativeAd2 = new NativeAdFb(this, NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_rectangle_id),true));
                } else {
                    fbNativeAd2 = new NativeAdFbBanner(this, NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_banner_id)));
                }
            }
        } else {
            if (fbNativeAd == null) {
                if (isImage) {
                    fbNativeAd = new NativeAdFb(this, NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_rectangle_id),true));
                } else {
                    fbNativeAd = new NativeAdFbBanner(this, NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_banner_id)));
                }
            }
        }

        // The load config is built and loadAd called on a new thread. The slot is read again
        // there, and the thread ends if the slot was cleared meanwhile.
        new Thread() {
            @Override
            public void run() {
                super.run();

                NativeAdBase fbNativeAd_temp = fbNativeAd;
                if (callads2) fbNativeAd_temp = fbNativeAd2;
                if (fbNativeAd_temp == null) return;
                NativeAdBase.NativeLoadAdConfig loadAdConfig = fbNativeAd_temp.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                            @Override
                            public void onAdLoaded(Ad ad) {
                                // The load counts only if the provider is still Facebook, the ad
                                // is the one now in the active slot, the request is pending and
                                // the ad is not invalidated. An invalidated ad returns without
                                // settling, so the timeout takes over.
                                if (!current_provider.equals("Facebook")) {
                                    return;
                                }

                                if (callads2) {
                                    if (fbNativeAd2 != ad) return;
                                } else {
                                    if (fbNativeAd != ad) return;
                                }
                                if (get_native_ads) return;

                                if (ad.isAdInvalidated()) return;

                                get_native_ads = true;
                                if (native_timer != null) native_timer.cancel();
                                native_timer = null;

                                if (SharedClass.isFullTracker) {
                                    SharedClass.sendTrackerEvent(AdsActivity2.this, "Native Ad behavior", "Receive Facebook native Ad Title", callads2 ? fbNativeAd2.getAdHeadline() : fbNativeAd.getAdHeadline(), 1L);

                                    long current = System.currentTimeMillis();
                                    long time_res = current - time_start;

                                    sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", time_res / 1000 + "", current - time_start);
                                }

                                // Banners use showFBNativeBanner, large layouts force the image
                                // layout, and others keep the current isImage.
                                if (isBanner) {
                                    showFBNativeBanner();
                                } else if (isLarge) {
                                    isImage = true;
                                    showFBNative2();
                                } else {
                                    showFBNative2();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Errors pass the same provider, identity and pending checks, then
                                // settle and call getNativeAds with Facebook as the provider that
                                // gave up.
                                if (!current_provider.equals("Facebook")) {
                                    return;
                                }
                                if (callads2) {
                                    if (fbNativeAd2 != ad) return;
                                } else {
                                    if (fbNativeAd != ad) return;
                                }
                                if (get_native_ads) return;

                                get_native_ads = true;

                                if (native_timer != null) native_timer.cancel();
                                native_timer = null;

                                if (SharedClass.isFullTracker) {
                                    SharedClass.sendTrackerEvent(AdsActivity2.this, "Native Ad behavior", "Fail to receive Facebook native Ad", adError.getErrorMessage(), 1L);
                                    long current = System.currentTimeMillis();
                                    long time_res = current - time_start;
                                    sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", time_res / 1000 + "", current - time_start);
                                }
                                getNativeAds("Facebook");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                if (isLarge) {
                                } else {
                                    if (isBanner) {
                                    } else {
                                    }
                                }
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onMediaDownloaded(Ad ad) {
                            }
                        }).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                                 .build();
                try {
                    // Initiate a request to load an ad.
                    fbNativeAd_temp.loadAd(loadAdConfig);
                } catch (Exception ex) {
                    SharedClass.appendLog(ex);
                } catch (NoClassDefFoundError error) {
                }

            }
        }.start();
    }

    /**
     * Renders the Facebook ad as a banner through NativeAdsController.generateFBNativeBanner,
     * which takes the banner ad type. Any exception is only logged, with no further request.
     */
    protected void showFBNativeBanner() {
        if (SharedClass.pro) return;
        if (isFinishing()) return;

        NativeAdBase fbNativeAd_temp = fbNativeAd;
        if (callads2) fbNativeAd_temp = fbNativeAd2;
        try {

                View ads_frame = NativeAdsController.generateFBNativeBanner(this, (NativeAdFbBanner) fbNativeAd_temp, ads_width,isLight);

            if (ads_frame != null) {
                TextView ad_lable = new TextView(this);
                ad_lable.setText(R.string.ad);
                // Light style uses bg_round with word_color3 text; dark style uses bg_round_b with
                // the theme color. Small layouts pad the badge 3 dp per side instead of 8.
                if (isLight) {
                    ad_lable.setBackgroundResource(R.drawable.bg_round);
                } else {
                    ad_lable.setBackgroundResource(R.drawable.bg_round_b);
                }

                if (isLarge) {
                    ad_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else {
                    ad_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                if (!isLight) {
                    ad_lable.setTextColor(SharedClass.getThemeColor(this,R.attr.theme_color));
                } else {
                    ad_lable.setTextColor(SharedClass.getThemeColor(this, R.attr.word_color3));
                }
                ad_lable.setIncludeFontPadding(false);
                if (isLarge) {
                    ad_lable.setPaddingRelative((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
                } else {
                    ad_lable.setPaddingRelative((int)(3*screenDensity),(int)(0*screenDensity),(int)(3*screenDensity),(int)(0*screenDensity));
                }


                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) ads_frame.findViewById(R.id.badge)).addView(ad_lable, params);
                ads_frame.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                // Attached at native_banner_size height and shown unless hideAdsFirst is set;
                // native_callback gets 1.
                adView_wrapper.addView(ads_frame,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.native_banner_size)));
                if (!hideAdsFirst) {
                    adView_wrapper.setVisibility(View.VISIBLE);
                }
                if (native_callback != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    native_callback.sendMessage(msg);
                }
                return;
            } else if (!isBanner && !isLarge) {
                prepareRectAds();
            } else {
                if (isLarge && !isBanner) {
                    LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ViewGroup ads_frame2 = (ViewGroup) inflater1.inflate(R.layout.rectangle_ads2,null);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    if (isLandscape()) {
                        params.setMargins(0,(int)getResources().getDimension(R.dimen.content_margin_half),0,(int)getResources().getDimension(R.dimen.content_margin_half));
                    } else {
                        params.setMargins((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half));
                    }
                    adView_wrapper.addView(ads_frame2,params);

                    adView_wrapper = (ViewGroup) ads_frame2.findViewById(R.id.ads_wrapper1);
                    adView_wrapper.setVisibility(View.GONE);
                }

                generateAds();
            }
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
    }

    /**
     * Renders the Facebook ad with generateFBNative from the banner ad type and appends it to the
     * wrapper with an Ad badge. A null frame leaves nothing shown and starts no new request.
     */
    protected void showFBNative() {
        if (SharedClass.pro) return;
        if (isFinishing()) return;

        NativeAdBase fbNativeAd_temp = fbNativeAd;
        if (callads2) fbNativeAd_temp = fbNativeAd2;
        View ads_frame = NativeAdsController.generateFBNative(this, (NativeAdFbBanner) fbNativeAd_temp);
        if (ads_frame != null) {
            TextView ad_lable = new TextView(this);
            ad_lable.setText(R.string.ad);
            ad_lable.setBackgroundResource(R.drawable.bg_round);
            if (isLarge) {
                ad_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            } else {
                ad_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            ad_lable.setTextColor(SharedClass.getThemeColor(this, R.attr.word_color3));
            ad_lable.setIncludeFontPadding(false);
            if (isLarge) {
                ad_lable.setPaddingRelative((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
                ads_frame.findViewById(R.id.wrapper).setPaddingRelative(ads_frame.findViewById(R.id.wrapper).getPaddingStart(),(int)getResources().getDimension(R.dimen.content_margin),ads_frame.findViewById(R.id.wrapper).getPaddingEnd(),ads_frame.findViewById(R.id.wrapper).getPaddingBottom());
            } else {
                ad_lable.setPaddingRelative((int)(3*screenDensity),(int)(0*screenDensity),(int)(3*screenDensity),(int)(0*screenDensity));
                ads_frame.findViewById(R.id.wrapper).setPaddingRelative(ads_frame.findViewById(R.id.wrapper).getPaddingStart(),(int)getResources().getDimension(R.dimen.content_margin_half),ads_frame.findViewById(R.id.wrapper).getPaddingEnd(),ads_frame.findViewById(R.id.wrapper).getPaddingBottom());
            }


            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            ((ViewGroup) ads_frame.findViewById(R.id.badge)).addView(ad_lable,params);
            ads_frame.findViewById(R.id.badge).setVisibility(View.VISIBLE);

            adView_wrapper.addView(ads_frame);
            if (!hideAdsFirst) {
                adView_wrapper.setVisibility(View.VISIBLE);
            }
            if (native_callback != null) {
                Message msg = new Message();
                msg.what = 1;
                native_callback.sendMessage(msg);
            }
        }

    }

    /**
     * Both branches render with no bitmap.
     */
    protected void showFBNative2() {
        if (SharedClass.pro) return;
        if (isFinishing()) return;

        if (!isImage) {
            showFBNative2(null);
        } else {
            showFBNative2(null);
        }

    }

    /**
     * Only the image layout is built here, from the image ad type. When isImage is false or the
     * builder returns null, a new request starts with current_provider as the provider that gave
     * up.
     */
    protected void showFBNative2(Bitmap bitmap) {
        if (SharedClass.pro) return;
        if (isFinishing()) return;

        ViewGroup ads_frame=null;

        NativeAdBase fbNativeAd_temp = fbNativeAd;
        if (callads2) fbNativeAd_temp = fbNativeAd2;
        if (isImage) {
            ads_frame = NativeAdsController.generateFBNative3(this, (NativeAdFb)fbNativeAd_temp, bitmap, ads_width);
        }
        if (ads_frame != null) {
            // The Ad badge and wrapper padding are added only on non-large layouts; a close button
            // is added in every case.
            if (!isLarge) {
                TextView ad_lable = new TextView(this);
                ad_lable.setText(R.string.ad);
                ad_lable.setBackgroundResource(R.drawable.bg_round);
                if (isLarge) {
                    ad_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else {
                    ad_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                ad_lable.setTextColor(SharedClass.getThemeColor(this, R.attr.word_color3));
                ad_lable.setIncludeFontPadding(false);
                if (isLarge) {
                    ad_lable.setPaddingRelative((int) (8 * screenDensity), (int) (3 * screenDensity), (int) (8 * screenDensity), (int) (3 * screenDensity));
                    ads_frame.findViewById(R.id.wrapper).setPaddingRelative(ads_frame.findViewById(R.id.wrapper).getPaddingStart(), (int) getResources().getDimension(R.dimen.content_margin), ads_frame.findViewById(R.id.wrapper).getPaddingEnd(), ads_frame.findViewById(R.id.wrapper).getPaddingBottom());
                } else {
                    ad_lable.setPaddingRelative((int) (8 * screenDensity), (int) (0 * screenDensity), (int) (8 * screenDensity), (int) (0 * screenDensity));
                    ads_frame.findViewById(R.id.wrapper).setPaddingRelative(ads_frame.findViewById(R.id.wrapper).getPaddingStart(), (int) getResources().getDimension(R.dimen.content_margin_half), ads_frame.findViewById(R.id.wrapper).getPaddingEnd(), ads_frame.findViewById(R.id.wrapper).getPaddingBottom());
                }


                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) ads_frame.findViewById(R.id.badge)).addView(ad_lable, params);
                ads_frame.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }

            adView_wrapper.addView(ads_frame);
            if (!hideAdsFirst) {
                adView_wrapper.setVisibility(View.VISIBLE);
            }
            if (closeAdsListener != null) {
                NativeAdsController.addCloseButton(AdsActivity2.this, ads_frame,closeAdsListener);
            } else {
                NativeAdsController.addCloseButton(AdsActivity2.this, ads_frame, new View.OnClickListener() {
                    public void onClick(View v) {
                        hideAdAnimate();
                    }
                });
            }

            if (native_callback != null) {
                Message msg = new Message();
                msg.what = 1;
                native_callback.sendMessage(msg);
            }

        } else {
                getNativeAds(current_provider);
        }

    }

    /**
     * Closes the ad slot by fading adView_wrapper from alpha 1 to 0 and shrinking its layout
     * height to 0, both over 200 ms; at the end it is set GONE and emptied. Below API 11 it is
     * hidden and emptied at once.
     */
    protected void hideAdAnimate(){
        if (adView_wrapper == null) return;
        if (isFinishing()) return;
        if (Build.VERSION.SDK_INT >= 11) {
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            anim2.setDuration(200L);
            anim2.setTarget(adView_wrapper);
            anim2.start();
            // The height animator starts at the wrapper's current height, say 300 px. The update
            // listener copies each animated value into the layout params, because the view's
            // height follows its layout params.
            ObjectAnimator animator2 = ObjectAnimator.ofInt(this, "height", adView_wrapper.getHeight(), 0);
            animator2.setDuration(200L);
            animator2.setTarget(adView_wrapper);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // destroyAds can null the wrapper while the animation runs.
                    if (adView_wrapper == null) return;

                    ViewGroup.LayoutParams layoutParams = adView_wrapper.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue("height");
                    adView_wrapper.setLayoutParams(layoutParams);

                }
            });

            animator2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Emptying the wrapper at the end drops the closed ad's views.
                    if (adView_wrapper != null) {
                        adView_wrapper.setVisibility(View.GONE);
                        adView_wrapper.removeAllViews();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator2.start();
        } else {
            if (adView_wrapper != null) {
                adView_wrapper.setVisibility(View.GONE);
                adView_wrapper.removeAllViews();
            }
        }
    }

    /**
     * Same collapse on a given container. The parameter shadows the field, so the height
     * animation, both listeners and the final clearing work on the given view.
     */
    protected void hideAdAnimate(ViewGroup adView_wrapper) {
        if (adView_wrapper == null) return;
        if (isFinishing()) return;
        if (Build.VERSION.SDK_INT >= 11) {
            // the fade applies to the activity's ad wrapper, the collapse to the given view
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            anim2.setDuration(200L);
            anim2.setTarget(AdsActivity2.this.adView_wrapper);
            anim2.start();
            ObjectAnimator animator2 = ObjectAnimator.ofInt(this, "height", adView_wrapper.getHeight(), 0);
            animator2.setDuration(200L);
            animator2.setTarget(adView_wrapper);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (adView_wrapper == null) return;

                    ViewGroup.LayoutParams layoutParams = adView_wrapper.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue("height");
                    adView_wrapper.setLayoutParams(layoutParams);

                }
            });

            animator2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (adView_wrapper != null) {
                        adView_wrapper.setVisibility(View.GONE);
                        adView_wrapper.removeAllViews();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator2.start();
        } else {
            if (adView_wrapper != null) {
                adView_wrapper.setVisibility(View.GONE);
                adView_wrapper.removeAllViews();
            }
        }

    }

    /***MAX */
    protected MaxAdView maxAdView2;
    /**
     * Builds a Max banner for the active set and starts loading it before it is attached; the view
     * joins adView_wrapper on the first load of a pending request. Height comes from
     * AdsController.getAdsHeight2 at the width capped by screen_w.
     */
    protected void generateMaxAdsBanner() {
        if (adView_wrapper == null) return;
        if (SharedClass.pro) return;

        // Only the slot chosen by callads2 is destroyed and rebuilt; the other set's view is left
        // alone.
        if (callads2) {
            if (maxAdView2 != null) {
                maxAdView2.destroy();
            }
            maxAdView2 = null;
        } else {
            if (maxAdView != null) {
                maxAdView.destroy();
            }
            maxAdView = null;
        }

        if (callads2) {
            maxAdView2 = new MaxAdView( NativeAdsController.getNativeAdsId("Max", getString(R.string.max_id_banner_id)), this );

        } else {
            maxAdView = new MaxAdView( NativeAdsController.getNativeAdsId("Max", getString(R.string.max_id_banner_id)), this );
        }
        MaxAdView m = maxAdView;
        if (callads2) m = maxAdView2;
        m.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AdsController.getAdsHeight2(AdsActivity2.this,Math.min(screen_w,ads_width))));
        // ImageActivity screens tag the view with the ImageSearchPage placement.
        if (this instanceof ImageActivity) {
            m.setPlacement("ImageSearchPage");
        }
        m.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                SharedClass.appendLog("Max onAdLoaded");
                if (!current_provider.equals("Max")) {
                    return;
                }
                // The local maxAdView2 shadows the field and holds the active set's view.
                MaxAdView maxAdView2 = maxAdView;
                if (callads2) maxAdView2 = AdsActivity2.this.maxAdView2;
                if (maxAdView2 != null) {
                    // Only the first load for a pending request attaches and shows the view; later
                    // loads of the same view return here.
                    if (get_native_ads) return;
                    get_native_ads = true;
                    if (native_timer != null) native_timer.cancel();
                    native_timer = null;

                    if (adView_wrapper != null) {
                        boolean attached = true;
                        // Attached only if not already a direct child; removeAllViews clears
                        // earlier content first.
                        if (maxAdView2.getParent() == null || maxAdView2.getParent() != adView_wrapper) {
                            attached=false;
                        }

                        if (attached) {

                        } else {
                            adView_wrapper.removeAllViews();
                            RelativeLayout.LayoutParams adViewParameter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight2(AdsActivity2.this, Math.min(screen_w,ads_width)));
                            adView_wrapper.addView(maxAdView2,adViewParameter);
                        }
                        maxAdView2.setVisibility(View.VISIBLE);
                        
                        if (!hideAdsFirst)
                        adView_wrapper.setVisibility(View.VISIBLE);
                    }
                    // banner_callback gets 1 once the Max banner is in place.
                    if (banner_callback != null) {
                        Message msg = new Message();
                        msg.what=1;
                        banner_callback.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // A failure settles a pending Max request and starts a new one with Max as the
                // provider that gave up.
                SharedClass.appendLog("max onAdLoaded "+error.toString());
                if (!current_provider.equals("Max")) {
                    return;
                }
                if (get_native_ads) return;
                get_native_ads = true;
                if (native_timer != null) native_timer.cancel();
                native_timer = null;
                getNativeAds(current_provider);

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, com.applovin.mediation.MaxError error) {

            }
        });

        // Load the ad
        m.loadAd();
    }

    /**
     * Builds a Max MREC for the active set inside ads_wrapper1, so prepareRectAds must run first.
     * It also needs show_rect, portrait orientation and a non-pro user.
     */
    protected void generateMaxAdsRect() {
        if (adView_wrapper == null) return;
        if (isFinishing()) return;
        if (SharedClass.pro) return;
        if (!show_rect) return;
        if (isLandscape()) return;

        if (callads2) {
            if (maxAdView2 != null) {
                maxAdView2.destroy();
            }
            maxAdView2 = null;
        } else {
            if (maxAdView != null) {
                maxAdView.destroy();
            }
            maxAdView = null;
        }


        if (callads2) {
            maxAdView2 = new MaxAdView( NativeAdsController.getNativeAdsId("Max", getString(R.string.max_id_rectangle_id)),MaxAdFormat.MREC, this );

        } else {
            maxAdView = new MaxAdView( NativeAdsController.getNativeAdsId("Max", getString(R.string.max_id_rectangle_id)),MaxAdFormat.MREC, this );
        }
        MaxAdView m = maxAdView;
        if (callads2) m = maxAdView2;

        // 300 by 250 dp converted with screenDensity: density 3.0 gives 900 by 750 px. The same
        // size is used when the view is attached.
        m.setLayoutParams(new FrameLayout.LayoutParams((int)(300*screenDensity), (int)(250*screenDensity)));
        if (this instanceof ImageActivity) {
            m.setPlacement("ImageSearchPage");
        }

        m.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {

            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                SharedClass.appendLog("Max onAdLoaded");
                if (!current_provider.equals("Max")) {
                    return;
                }
                MaxAdView maxAdView2 = maxAdView;
                if (callads2) maxAdView2 = AdsActivity2.this.maxAdView2;
                if (maxAdView2 != null) {
                    if (get_native_ads) return;
                    get_native_ads = true;
                    if (native_timer != null) native_timer.cancel();
                    native_timer = null;

                    boolean attached = true;
                    // Attached to ads_wrapper1 only when not already its child, replacing whatever
                    // that container held.
                    if (maxAdView2.getParent() == null || maxAdView2.getParent() != adView_wrapper.findViewById(R.id.ads_wrapper1)) {
                        attached=false;
                    }
                    if (attached) {

                    } else {
                        ((ViewGroup)adView_wrapper.findViewById(R.id.ads_wrapper1)).removeAllViews();
                        ((ViewGroup)adView_wrapper.findViewById(R.id.ads_wrapper1)).addView(maxAdView2, new RelativeLayout.LayoutParams((int)(300*screenDensity), (int)(250*screenDensity)));
                    }
                    if (maxAdView2 != null) {
                        maxAdView2.setVisibility(View.VISIBLE);
                    }

                    // Reveals ads_wrapper1 and, unless hideAdsFirst is set, the outer wrapper;
                    // then rect_callback gets 1.
                    if (adView_wrapper != null) {
                        if (adView_wrapper != null && adView_wrapper.findViewById(R.id.ads_wrapper1) != null) {
                            adView_wrapper.findViewById(R.id.ads_wrapper1).setVisibility(View.VISIBLE);
                        }

                        if (!hideAdsFirst) {
                            adView_wrapper.setVisibility(View.VISIBLE);
                        }
                    }
                    if (rect_callback != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        rect_callback.sendMessage(msg);
                    }
                }

            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                SharedClass.appendLog("max onAdLoaded "+maxError.toString());
                if (!current_provider.equals("Max")) {
                    return;
                }
                if (get_native_ads) return;
                get_native_ads = true;
                if (native_timer != null) native_timer.cancel();
                native_timer = null;

                // On failure the inner container is emptied before a new request starts.
                if (adView_wrapper != null && adView_wrapper.findViewById(R.id.ads_wrapper1) != null) {
                    ((ViewGroup)adView_wrapper.findViewById(R.id.ads_wrapper1)).removeAllViews();
                }
                getNativeAds(current_provider);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, com.applovin.mediation.MaxError maxError) {

            }
        });

        // Load the ad
        m.loadAd();
    }


}
