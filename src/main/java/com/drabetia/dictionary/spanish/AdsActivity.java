/*
 * Runs an ad waterfall for an activity and shows the winning ad inside adView_wrapper.
 * getNativeAds picks current_provider, releases the previous ad with destroyAdsClass, arms
 * native_timer and dispatches to the Facebook, NativeOB, Max or Google banner and rectangle
 * loaders. Their listeners either show the ad through the show methods or call getNativeAds with
 * the failed provider, so the next one is tried. A request is open only while get_native_ads is
 * false, and the first load, failure or timeout that finds it open closes it. The subclass must
 * set adView_wrapper first; lifecycle callbacks pause, resume and destroy the views.
 */
package com.drabetia.dictionary.spanish;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import com.google.android.gms.ads.AdListener;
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

public class AdsActivity extends ActivityClass {
    /**
     * Loader for the NativeOB native request, built by getAdmobNativeAds; destroyAdsClass only
     * sets it to null.
     */
    protected AdLoader adLoader;
    /**
     * Native ad delivered by the NativeOB loader. showAdmobAds and native_image_handler read it,
     * and destroyAdsClass destroys it before each new request.
     */
    protected NativeAd admobAd;
    /**
     * Facebook native ad object, created by getFBNativeAds as NativeAdFb when isImage was set and
     * as NativeAdFbBanner otherwise; each show method casts it to the class it expects.
     */
    protected NativeAdBase fbNativeAd;

    /**
     * adView_wrapper is the container every ad is placed in; the subclass supplies it, and
     * getNativeAds can replace it with the inner ads_wrapper1 of an inflated rectangle_ads layout.
     * adView is cast to AdView wherever it is paused, resumed or destroyed.
     */
    protected ViewGroup adView, adView_wrapper;
    /**
     * Max banner or MREC view; generateMaxAdsBanner and generateMaxAdsRect destroy the previous
     * one before creating a new one.
     */
    protected MaxAdView maxAdView;

    /**
     * Google banner or rectangle AdView created by generateAds2 or generateRectAds2, stored as a
     * ViewGroup and cast to AdView on each use.
     */
    protected ViewGroup adView_admob;
    /**
     * This class only pauses, resumes and destroys this view; it never assigns it a value.
     */
    protected SearchAdView adView_search;
    protected boolean has_search_ads;

    /**
     * Provider picked by the last getNativeAds call; empty means none was picked. Every ad
     * listener compares against it and ignores results once a different provider is current, and
     * the same string is handed back to getNativeAds as the provider to skip.
     */
    protected String current_provider = "";

    /**
     * Optional handlers a subclass sets to follow ad state: they receive what 1 when an ad is
     * placed in the wrapper and what -1 on failure or from hideAds.
     */
    protected Handler native_callback, banner_callback, rect_callback;

    /**
     * Read from SharedClass in onCreate and again in onResume; generateAds and the rectangle
     * generators return without loading while it is null.
     */
    protected String ads_id;

    /**
     * When true, loaded ads are attached to the wrapper but the wrapper is not made visible, so
     * the subclass controls when it appears.
     */
    protected boolean hideAdsFirst = false;
    protected boolean isSmallBanner = false, isSmallBanner2 = false;
    /**
     * True when no native request is pending. getNativeAds sets it to false, and the first load,
     * failure or timeout callback that finds it false sets it back to true; later callbacks for
     * the same request then see true and return, so only one of them acts. destroyAds also sets it
     * to true, so callbacks that arrive after teardown do nothing.
     */
    protected boolean get_native_ads = true;

    /**
     * isLight chooses the badge style and is passed to the banner builders. prepareRectAds sets
     * show_rect, and the rectangle generators refuse to load without it.
     */
    protected boolean isLight = false, show_rect = false, show_banner = false;

    /**
     * native_timer fires the timeout for the pending request, time_start records when that request
     * began, and ads_count holds the request counter read from default preferences.
     */
    protected Timer native_timer;
    protected long time_start;
    protected int ads_count;

    /**
     * Target ad widths in pixels. ads_width is used by most layouts and is capped at screen_w
     * where banners are built; ads_width2 is used only for the collapsible BannerOB banner.
     */
    protected float ads_width = 0, ads_width2=0;

    /**
     * isBanner selects the slim banner layouts. isImage selects the image layout and is also
     * changed by the load callbacks and by native_image_handler.
     */
    protected boolean isBanner = false, isImage = false;

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main looper. A message means the pending request timed out or its provider was 'Stopped'. It
     * settles the request and asks getNativeAds for another provider, skipping the current one.
     */
    protected Handler native_timeouthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, no further provider is requested.
            if (isFinishing())
                return;

            get_native_ads = true;


            getNativeAds(current_provider);

            super.handleMessage(msg);
        }
    };

    /**
     * Receives checkImgRunnable results for the current provider and picks the layout. what 1
     * means no usable image, so the text layout is used; what 2 carries a wide Bitmap in obj,
     * which is used in the image layout; any other value falls back to the ad's own assets.
     */
    protected Handler native_image_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;

            // For the 'Admob' provider, the fallback shows the image layout when the icon has a
            // drawable of positive width and height or a non-empty URI, and the text layout
            // otherwise.
            if (current_provider.equals("Admob")){
                // A result that arrives after the ad was released is dropped.
                if (admobAd == null)
                    return;

                if (msg.what==1){
                    isImage = false;
                    showAdmobAds(null);
                } else if (msg.what==2&&msg.obj!=null){
                    isImage = true;
                    showAdmobAds((Bitmap)msg.obj);
                } else {
                    if (admobAd.getIcon()!=null){
                        if (admobAd.getIcon().getDrawable()!=null&&admobAd.getIcon().getDrawable().getIntrinsicWidth()>0&&admobAd.getIcon().getDrawable().getIntrinsicHeight()>0){
                            isImage = true;
                            showAdmobAds(null);
                        } else if (admobAd.getIcon().getUri()!=null&&admobAd.getIcon().getUri().toString().length()>0){
                            isImage = true;
                            showAdmobAds(null);
                        } else {
                            isImage = false;
                            showAdmobAds(null);
                        }
                    } else {
                        isImage = false;
                        showAdmobAds(null);
                    }
                }
            } else if (current_provider.equals("Facebook")){
                // The same drop applies to the Facebook ad. For Facebook, the fallback case uses
                // the image layout without a bitmap.
                if (fbNativeAd==null)
                    return;

                if (msg.what==1){
                    isImage = false;
                    showFBNative2();
                } else if (msg.what==2&&msg.obj!=null){
                    isImage = true;
                    showFBNative2((Bitmap) msg.obj);
                } else {
                    isImage = true;
                    showFBNative2();
                }
            } else if (current_provider.equals("Flurry")){
            } else if (current_provider.equals("MoPub")){
            }
            super.handleMessage(msg);
        }
    };

    protected String ads_tracker_category = "Native Ad for Word style";


    /**
     * Analyzer screens get a different tracker category label from the other screens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ads_id = SharedClass.getAdsId(this);

        if (this instanceof Analyzer)
            ads_tracker_category = "Native Ad for Analyzer view";
    }



    /**
     * Pauses the ad views whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopAds();
    }

    /**
     * Pauses each ad view that exists. Max auto-refresh is stopped only when
     * SharedClass.stopRefreshMax is set, and the extra parameter asks the SDK to pause
     * immediately. Any exception is swallowed so that onPause still completes.
     */
    protected void stopAds(){
        try {
            if (adView!=null)
                ((AdView) adView).pause();

            if (adView_admob!=null)
                ((AdView) adView_admob).pause();

            if (adView_search!=null)
                adView_search.pause();

            if (maxAdView!=null) {
                if (SharedClass.stopRefreshMax) {
                    maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                    maxAdView.stopAutoRefresh();
                }
            }
        } catch (Exception e){}
    }


    /**
     * Reads the ads id again and resumes the views. When SharedClass.pro is set it then hides all
     * ads, which pauses them again through stopAds.
     */
    @Override
    public void onResume() {
        super.onResume();

        ads_id = SharedClass.getAdsId(this);

        resumeAds();

        if (SharedClass.pro){
            hideAds();
        }
    }

    /**
     * Mirrors stopAds: it resumes each view and restarts Max auto-refresh under the same
     * stopRefreshMax flag, logging any exception instead of throwing it.
     */
    protected void resumeAds(){
        try {
            if (adView!=null)
                ((AdView) adView).resume();

            if (adView_admob!=null)
                ((AdView) adView_admob).resume();

            if (adView_search!=null)
                adView_search.resume();

            if (maxAdView!=null) {
                if (SharedClass.stopRefreshMax)
                    maxAdView.startAutoRefresh();
            }
        } catch (Exception e){SharedClass.appendLog(e);}
    }

    /**
     * Drops closeAdsListener and tears down every ad before the activity is destroyed; destroyAds
     * also leaves adView_wrapper null, so later loader calls stop at their null checks.
     */
    @Override
    public void onDestroy() {
        closeAdsListener = null;

        destroyAds();
        super.onDestroy();
    }

    /**
     * Does nothing in this class.
     */
    protected void showAds(){}


    /**
     * Rebuilds the banner from scratch: it clears the wrapper, destroys the old adView, then
     * builds a new Google banner through generateAds2. It returns early without a wrapper, for pro
     * users or without an ads id.
     */
    protected void generateAds(){
        if (adView_wrapper==null)
            return;

        if (SharedClass.pro)
            return;

        if (ads_id == null)
            return;

        SharedClass.appendLog("gen Ads "+ads_id);

        adView_wrapper.removeAllViews();

        if (adView!=null)
            ((AdView) adView).destroy();

        adView = null;

        generateAds2();


    }

    /**
     * Same as below, without extra request parameters.
     */
    protected void generateAds2(){
        generateAds2(null);
    }

    /**
     * Builds the Google banner into adView_wrapper and attaches a listener that either shows it or
     * passes the request down the waterfall. The wrapper stays hidden until a load succeeds.
     * Unlike generateAds, this method does not check ads_id.
     */
    protected void generateAds2(Bundle bundle){

        if (adView_wrapper==null)
            return;

        if (SharedClass.pro)
            return;

        SharedClass.appendLog("gen Ads 2 "+ads_id);

        if (adView_admob!=null)
            ((AdView) adView_admob).destroy();

        adView_admob = null;

        if (adView_wrapper!=null)
            adView_wrapper.setVisibility(View.GONE);

        // The resource id is the default; a non-empty SharedClass override replaces it.
        String banner_id = getString(R.string.admob_id_banner_ob);
        if (SharedClass.admob_ob_standard_banner_id!=null&&SharedClass.admob_ob_standard_banner_id.length()>0){
            banner_id = SharedClass.admob_ob_standard_banner_id;
        }

        // On PopularWord, with the collapse setting on and BannerOB picked, the collapsible unit
        // is built at ads_width2. The height hint is 60 for isLarge2 and 50 otherwise.
        if (current_provider.equals("BannerOB") && this instanceof PopularWord&& SharedClass.use_collapse_banner_admob){
            banner_id = SharedClass.admob_ob_collapse_banner_id;
            if (isLarge2)
                adView_admob = AdsController.generateAds3b(this, adView_wrapper, banner_id, false, ads_width2, 60, 1, bundle);
            else
                if (isLarge)
                    adView_admob = AdsController.generateAds3b(this, adView_wrapper, banner_id, false, ads_width2, 50, 1, bundle);
                else
                    adView_admob = AdsController.generateAds3b(this, adView_wrapper, banner_id, false, ads_width2, 50, 1, bundle);
        }

        // Builds the standard banner when the collapsible one was not built or came back null. The
        // width is capped at the screen: for example, ads_width 1200 on a screen_w of 1080 gives
        // 1080.
        if (adView_admob==null){
            if (isLarge2)
                adView_admob = AdsController.generateAds3(this, adView_wrapper, banner_id, false, Math.min(ads_width, screen_w), 60, 1, bundle);
            else
                if (isLarge)
                    adView_admob = AdsController.generateAds3(this, adView_wrapper, banner_id, false, Math.min(ads_width, screen_w), 50, 1, bundle);
                else
                    adView_admob = AdsController.generateAds3(this, adView_wrapper, banner_id, false, Math.min(ads_width, screen_w), 50, 1, bundle);
        }

        // The view starts GONE, and only onAdLoaded makes it visible.
        if (adView_admob!=null) {
            adView_admob.setVisibility(View.GONE);
            ((AdView) adView_admob).setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdLoaded() {
                    if (adView_admob==null)
                        return;

                    // When the view is already loading again, this result is skipped.
                    if (((AdView) adView_admob).isLoading())
                        return;

                    // For BannerOB and the other banner provider string tested here, only the
                    // first result of a pending request is used, and it settles the request and
                    // stops the timeout. When another named provider is current, the result is
                    // ignored. With no provider, the banner is shown as long as get_native_ads is
                    // false.
                    if (current_provider.equals("BannerOB")||current_provider.equals("Amazon")) {
                        if (get_native_ads)
                            return;

                        get_native_ads = true;

                        if (native_timer != null)
                            native_timer.cancel();
                        native_timer = null;
                    } else if (current_provider.length()>0){
                        return;
                    } else if (get_native_ads){
                        return;
                    }

                    if (adView_wrapper != null) {
                        // The view is added only when it is not already a child of the wrapper; a
                        // repeat load only updates visibility.
                        boolean isFirst = true;
                        if (adView_admob.getParent() != null && adView_admob.getParent() == adView_wrapper)
                            isFirst = false;

                        if (isFirst) {
                            adView_wrapper.removeAllViews();
                            // The height comes from AdsController for this view and the screen
                            // width.
                            adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(adView_admob, AdsActivity.this, screen_w)));
                        }

                        if (!hideAdsFirst) {
                            adView_admob.setVisibility(View.VISIBLE);
                            adView_wrapper.setVisibility(View.VISIBLE);
                        }
                    }

                    if (banner_callback != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        banner_callback.sendMessage(msg);
                    }
                    SharedClass.appendLog("admob Receive Ads");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    SharedClass.appendLog("admob  FAil Ads " + loadAdError + " ");

                    // For the banner-backed providers, a failure moves the waterfall on, skipping
                    // the current provider, instead of hiding anything. The early returns mirror
                    // onAdLoaded.
                    if (current_provider.equals("BannerOB")||current_provider.equals("Amazon")) {
                        if (get_native_ads)
                            return;

                        get_native_ads = true;

                        if (native_timer != null)
                            native_timer.cancel();
                        native_timer = null;
                        getNativeAds(current_provider);
                        return;
                    } else if (current_provider.length()>0){
                        return;
                    } else if (get_native_ads){
                        return;
                    }

                    // Only when no provider is set does a failure hide the wrapper and report -1.
                    if (adView_wrapper!=null)
                        adView_wrapper.setVisibility(View.GONE);
                    if (banner_callback != null) {
                        Message msg = new Message();
                        msg.what = -1;
                        banner_callback.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Sets up the rectangle slot. It marks show_banner and show_rect, inflates rectangle_ads into
     * the wrapper with half margins, and adds a close button on non-large screens. It then loads
     * either a Max MREC or a Google rectangle into the slot's ads_wrapper1. show_rect must be set
     * here because the rectangle generators refuse to load without it.
     */
    protected void prepareRectAds(){
        if (adView_wrapper==null)
            return;

        if (isFinishing())
            return;

        show_banner = true;
        show_rect = true;
        adView_wrapper.setVisibility(View.GONE);
        ViewGroup v = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rectangle_ads, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small));
        adView_wrapper.addView(v, params);

        // The close button uses the subclass's closeAdsListener when one is set and the animated
        // hide otherwise.
        if (!isLarge) {
            if (closeAdsListener != null)
                NativeAdsController.addCloseButton2(this, v, closeAdsListener);
            else {
                NativeAdsController.addCloseButton2(this, v, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideAdAnimate();
                    }
                });
            }
        }

        // Max gets its MREC. The second banner provider string goes through generateRectAds, which
        // also destroys adView; every other provider loads a Google rectangle directly.
        if (!SharedClass.pro) {
            if (current_provider.equals("Max"))
                generateMaxAdsRect();
            else if (current_provider.equals("Amazon"))
                generateRectAds();
            else
                generateRectAds2();
        }
    }

    /**
     * Releases adView, then builds the rectangle through generateRectAds2. It returns early in
     * landscape, without show_rect, without an ads id, for pro users or while finishing.
     */
    protected void generateRectAds(){
        if (adView_wrapper==null)
            return;

        if (isFinishing())
            return;

        if (SharedClass.pro)
            return;

        if (ads_id == null)
            return;

        if (!show_rect)
            return;

        if (isLandscape())
            return;

        if (adView!=null)
            ((AdView) adView).destroy();

        adView = null;

        generateRectAds2();
    }

    protected void generateRectAds2(){
        generateRectAds2(null);
    }

    /**
     * Loads a Google rectangle into the ads_wrapper1 frame that prepareRectAds inflated, with the
     * same guards as generateRectAds. Success reveals the frame and the wrapper and sends
     * rect_callback what 1. Failure either moves the waterfall on or hides both and sends -1.
     */
    protected void generateRectAds2(Bundle bundle){

        if (adView_wrapper==null)
            return;

        if (isFinishing())
            return;

        if (SharedClass.pro)
            return;

        if (ads_id == null)
            return;

        if (!show_rect)
            return;

        if (isLandscape())
            return;

        if (adView_admob!=null)
            ((AdView) adView_admob).destroy();

        adView_admob = null;

        if (adView_wrapper!=null)
            adView_wrapper.setVisibility(View.GONE);

        SharedClass.appendLog("generateAds adView create");

        // A non-empty SharedClass admob_ob_standard_banner_id, the same override generateAds2
        // uses, replaces the rectangle resource id.
        String rectangle_id = getString(R.string.admob_id_rectangle_ob);
        if (SharedClass.admob_ob_standard_banner_id!=null&&SharedClass.admob_ob_standard_banner_id.length()>0){
            rectangle_id = SharedClass.admob_ob_standard_banner_id;
        }

        // ads_wrapper1 must be present inside the wrapper, as prepareRectAds arranges; the width
        // is capped at screen_w.
        adView_admob = AdsController.generateAds4(this, (ViewGroup) adView_wrapper.findViewById(R.id.ads_wrapper1),rectangle_id, Math.min(ads_width, screen_w), bundle);

        if (adView_admob!=null) {
            adView_admob.setVisibility(View.GONE);
            ((AdView) adView_admob).setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                    // Same gating as the banner listener. BannerOB and the other banner provider
                    // settle the request on their first load, another named provider makes the
                    // result ignored, and with no provider the ad is shown while get_native_ads is
                    // false.
                    if (current_provider.equals("BannerOB")||current_provider.equals("Amazon")) {
                        if (get_native_ads)
                            return;

                        get_native_ads = true;

                        if (native_timer != null)
                            native_timer.cancel();
                        native_timer = null;
                    } else if (current_provider.length()>0){
                        return;
                    } else if (get_native_ads){
                        return;
                    }

                    if (adView_admob!=null)
                    adView_admob.setVisibility(View.VISIBLE);

                    if (adView_wrapper!=null) {
                        if (adView_wrapper!=null&&adView_wrapper.findViewById(R.id.ads_wrapper1)!=null)
                            adView_wrapper.findViewById(R.id.ads_wrapper1).setVisibility(View.VISIBLE);

                        if (!hideAdsFirst) {
                            adView_wrapper.setVisibility(View.VISIBLE);
                        }
                    }

                    if (rect_callback != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        rect_callback.sendMessage(msg);
                    }
                    SharedClass.appendLog("admob Receive Ads");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    SharedClass.appendLog("admob FAil Ads " + loadAdError + " ");

                    // For the banner-backed providers, a failure tries the next provider instead
                    // of hiding.
                    if (current_provider.equals("BannerOB")||current_provider.equals("Amazon")) {
                        if (get_native_ads)
                            return;

                        get_native_ads = true;

                        if (native_timer != null)
                            native_timer.cancel();
                        native_timer = null;
                        getNativeAds(current_provider);
                        return;
                    } else if (current_provider.length()>0){
                        return;
                    } else if (get_native_ads){
                        return;
                    }

                    // With no provider, the view, its frame and the wrapper are all hidden before
                    // -1 is reported.
                    if (adView_admob!=null)
                        adView_admob.setVisibility(View.GONE);

                    if (adView_wrapper!=null&&adView_wrapper.findViewById(R.id.ads_wrapper1)!=null)
                        adView_wrapper.findViewById(R.id.ads_wrapper1).setVisibility(View.GONE);

                    if (adView_wrapper!=null)
                        adView_wrapper.setVisibility(View.GONE);
                    if (rect_callback != null) {
                        Message msg = new Message();
                        msg.what = -1;
                        rect_callback.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Tells both callbacks -1 before the wrapper null check, so a subclass hears about the hide
     * even when no wrapper exists. It then hides the wrapper and the provider icon and pauses the
     * views.
     */
    protected void hideAds(){
        if (banner_callback!=null) {
            Message msg = new Message();
            msg.what = -1;
            banner_callback.sendMessage(msg);
        }

        if (native_callback!=null) {
            Message msg = new Message();
            msg.what = -1;
            native_callback.sendMessage(msg);
        }

        if (adView_wrapper==null)
            return;

        adView_wrapper.setVisibility(View.GONE);

        if (findViewById(R.id.provider_icon)!=null)
            findViewById(R.id.provider_icon).setVisibility(View.GONE);

        stopAds();
    }

    /**
     * Full teardown: it settles any pending request so late callbacks return, releases every ad
     * object, and cancels the timeout. It also forgets the wrapper, so later loads stop at their
     * null checks.
     */
    protected void destroyAds(){
        try{
            get_native_ads = true;
            destroyAdsClass();
            if (native_timer!=null)
                native_timer.cancel();
            native_timer = null;
            adView_wrapper = null;
        } catch (Exception e){}
    }

    /**
     * Releases each ad object and nulls its field; it runs before every new request so that an
     * earlier provider's ad cannot appear. The Facebook and Max releases have their own try
     * blocks, so a failure there does not skip the steps after it. adLoader is only set to null.
     */
    protected void destroyAdsClass(){
        try {
            if (adView != null)
                ((AdView) adView).destroy();
            adView = null;

            if (adView_admob != null)
                ((AdView) adView_admob).destroy();
            adView_admob = null;

            if (adView_search != null)
                adView_search.destroy();
            adView_search = null;

            if (adLoader != null) {
                adLoader = null;
            }

            if (admobAd != null)
                admobAd.destroy();
            admobAd = null;

            try {
                if (fbNativeAd != null) {
                    fbNativeAd.unregisterView();
                    fbNativeAd.destroy();
                }
            } catch (Exception e) {
            }
            fbNativeAd = null;

            try {
                if (maxAdView != null) {
                    maxAdView.destroy();
                }
            } catch (Exception e) {
            }
            maxAdView = null;
        } catch (Exception e){}
    }



    /**
     * Starts a fresh waterfall request. It resets state, picks a provider from
     * NativeAdsController, applies the screen-specific skips, counts the request, arms the timeout
     * and dispatches to that provider's loader. It does nothing without a wrapper or without the
     * SharedClass range and provider settings.
     */
    protected void getNativeAds(){
        if (isFinishing())
            return;

        if (adView_wrapper==null)
            return;

        if (SharedClass.native_ad_range==null)
            return;
        if (SharedClass.native_ad_provider==null)
            return;

        // Opens the request; until a callback or the timeout sets the flag back to true, listeners
        // treat their results as current.
        get_native_ads = false;

        if (adView_wrapper!=null) {
            adView_wrapper.setVisibility(View.GONE);
            SharedClass.unbindDrawables(adView_wrapper);
        }

        if (findViewById(R.id.provider_icon)!=null)
            findViewById(R.id.provider_icon).setVisibility(View.GONE);

        // Any ad from the previous request is released before the new provider is picked.
        destroyAdsClass();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored counter defaults to 1 on first use, and the code below writes it back
        // incremented.
        ads_count = sp.getInt("ads_count",1);
        time_start = System.currentTimeMillis();

        // Banner and large layouts use the plain provider lookup; small native layouts pass true
        // to NativeAdsController.
        if (isBanner||isLarge) {
            current_provider = NativeAdsController.getNativeAdsProvider();
        } else {
            current_provider = NativeAdsController.getNativeAdsProvider(true);
        }

        // This provider is skipped on large layouts and from API 30 up, and the request goes
        // straight to the next provider.
        if (current_provider.equals("ucFunnel")&&(isLarge || Build.VERSION.SDK_INT >= 30)){
            if (native_timer!=null)
                native_timer.cancel();

            get_native_ads = true;
            getNativeAds(current_provider);
            return;
        }


        // History and PopularWord accept only the two provider strings tested first, plus BannerOB
        // on PopularWord with the collapse setting. The standard variant of that pair is skipped
        // when SharedClass.except_standard_huawei is set, and BannerOB without the collapse
        // setting passes to the next provider. Any other result, including an empty one, hides the
        // wrapper, sends banner_callback -1 and leaves the request settled.
        if (this instanceof History||this instanceof PopularWord){
            if (current_provider.equals("Huawei_Native")||current_provider.equals("Huawei")){
                if (SharedClass.except_standard_huawei&&current_provider.equals("Huawei")){
                    if (native_timer!=null)
                        native_timer.cancel();

                    get_native_ads = true;
                    getNativeAds(current_provider);
                    return;
                }
            } else if (current_provider.equals("BannerOB")&&(this instanceof PopularWord)) {
                if (!SharedClass.use_collapse_banner_admob) {
                    if (native_timer != null)
                        native_timer.cancel();

                    get_native_ads = true;
                    getNativeAds(current_provider);
                    return;
                }
            } else {
                get_native_ads = true;
                if (adView_wrapper!=null)
                    adView_wrapper.setVisibility(View.GONE);

                if (banner_callback != null) {
                    Message msg = new Message();
                    msg.what = -1;
                    banner_callback.sendMessage(msg);
                }
                return;
            }

        }

        // Only requests with a named provider are counted. The counter is sent to the tracker when
        // full tracking is on and stored incremented with a synchronous commit.
        if (current_provider.length()>0) {
            if (SharedClass.isFullTracker) {
                sendTrackerEvent("Native Ad behavior", "Native ad request counter", ""+ads_count, 0);
            }
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("ads_count", ads_count + 1);
            edit.commit();
        }

        try {
            if (current_provider.length()>0) {
                // Fires on the Timer's own thread after SharedClass.native_timeout milliseconds and
                // hands the check to native_timeouthandler's thread, where the callbacks also run.
                // If no callback has settled this request by then, it marks the request settled and
                // posts to native_timeouthandler for the retry with the next provider.
                final long request_start = time_start;
                // Capturing request_start lets the task tell its own request apart: if a newer
                // request has since reset time_start, the comparison fails and the task does
                // nothing.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        native_timeouthandler.post(new Runnable() {
                            @Override
                            public void run() {
                        if (!get_native_ads && request_start == time_start) {
                            get_native_ads = true;

                            if (SharedClass.isFullTracker) {
                                SharedClass.sendTrackerEvent(AdsActivity.this, "Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", Build.VERSION.SDK_INT);
                                long time_end = System.currentTimeMillis();
                                // Elapsed time is reported twice, in whole seconds as the label
                                // and in milliseconds as the value; for example, 8450 ms gives the
                                // label 8.
                                long time_res = time_end - time_start;
                                sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", "" + time_res/1000, (time_end - time_start));
                            }

                            if (current_provider.equals("Flurry")) {
                            } else if (current_provider.equals("Facebook")) {
                                // A timed-out Facebook ad is unregistered and destroyed, so its
                                // late onAdLoaded or onError fails the fbNativeAd identity check.
                                if (fbNativeAd!=null) {
                                    fbNativeAd.unregisterView();
                                    fbNativeAd.destroy();
                                }
                                fbNativeAd = null;
                            } else if (current_provider.equals("Admob")) {
                            } else if (current_provider.equals("MoPub")) {
                            }

                            // The retry runs as a separate message on the same handler rather than
                            // inside this task.
                            if (native_timeouthandler!=null){
                                native_timeouthandler.sendMessage(new Message());
                            }

                        }
                            }
                        });
                    }
                };
                // Any earlier timer is cancelled first, so only one timeout is armed at a time.
                // For example, with native_timeout at 8000 the task fires 8 seconds later and does
                // nothing if a callback has already settled the request.
                if (native_timer != null)
                    native_timer.cancel();
                native_timer = new Timer();

                native_timer.schedule(task, SharedClass.native_timeout);
            }
        } catch (Exception e){}

        // Facebook and NativeOB load native ads; Max and the final branch build banners or
        // rectangle slots.
        if (current_provider.equals("Facebook")){
            getFBNativeAds();
        } else if (current_provider.equals("NativeOB")){
            getAdmobNativeAds();
        } else if (current_provider.equals("Max")){
            // For large non-banner layouts, a rectangle_ads frame is inflated with margins that
            // depend on orientation. adView_wrapper is then replaced by the frame's inner
            // ads_wrapper1, so the banner lands inside the frame and the field no longer points at
            // the outer container.
            if (isBanner||isLarge){
                if (isLarge&&!isBanner) {
                    ViewGroup v = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rectangle_ads, null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (isLandscape()) {
                        params.setMargins(0, (int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half));
                    } else {
                        params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                    }

                    adView_wrapper.addView(v, params);

                    adView_wrapper = (ViewGroup) v.findViewById(R.id.ads_wrapper1);
                    adView_wrapper.setVisibility(View.GONE);
                }
                generateMaxAdsBanner();
            } else  {
                prepareRectAds();
            }
        } else if (current_provider.equals("Stopped")){
            if (native_timer!=null)
                native_timer.cancel();

            get_native_ads = true;
            if (native_timeouthandler!=null){
                native_timeouthandler.sendMessage(new Message());
            }
        } else if (!current_provider.equals("Amazon")&&!current_provider.equals("BannerOB")&&current_provider.length()!=0) {
            if (native_timer!=null)
                native_timer.cancel();
            getNativeAds(current_provider);
        } else {
            if (isBanner||isLarge){
                if (isLarge&&!isBanner) {
                    ViewGroup v = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rectangle_ads, null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (isLandscape()) {
                        params.setMargins(0, (int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half));
                    } else {
                        params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                    }

                    adView_wrapper.addView(v, params);

                    adView_wrapper = (ViewGroup) v.findViewById(R.id.ads_wrapper1);
                    adView_wrapper.setVisibility(View.GONE);
                }
                generateAds2();
            } else {
                prepareRectAds();
            }
        }

    }


    /**
     * Same flow as getNativeAds() but asks NativeAdsController for a provider other than
     * except_provider. Listeners and the timeout call it with the provider that just failed, which
     * is how the waterfall advances. For example, a NativeOB failure calls
     * getNativeAds("NativeOB"), and the provider returned is requested with a fresh time_start and
     * timer.
     */
    protected void getNativeAds(String except_provider){
        if (isFinishing())
            return;

        if (adView_wrapper==null)
            return;

        if (SharedClass.native_ad_range==null)
            return;
        if (SharedClass.native_ad_provider==null)
            return;

        if (adView_wrapper!=null) {
            adView_wrapper.setVisibility(View.GONE);
            SharedClass.unbindDrawables(adView_wrapper);
        }

        if (findViewById(R.id.provider_icon)!=null)
            findViewById(R.id.provider_icon).setVisibility(View.GONE);

        get_native_ads = false;
        // Releasing here also discards the ad of the provider being skipped.
        destroyAdsClass();


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        ads_count = sp.getInt("ads_count",1);
        time_start = System.currentTimeMillis();

        // Both lookups receive the provider to skip; small native layouts also pass true.
        if (isBanner||isLarge) {
            current_provider = NativeAdsController.getNativeAdsProvider(except_provider);
        } else {
            current_provider = NativeAdsController.getNativeAdsProvider(except_provider, true);
        }

        // Same skip rules as in getNativeAds(); recursing with the picked provider excludes it
        // next time.
        if (current_provider.equals("ucFunnel")&&(isLarge || Build.VERSION.SDK_INT >= 30)){
            if (native_timer!=null)
                native_timer.cancel();

            get_native_ads = true;
            getNativeAds(current_provider);
            return;
        }


        // Same screen restriction for History and PopularWord as in getNativeAds().
        if (this instanceof History||this instanceof PopularWord){
            if (current_provider.equals("Huawei_Native")||current_provider.equals("Huawei")){
                if (SharedClass.except_standard_huawei&&current_provider.equals("Huawei")){
                    if (native_timer!=null)
                        native_timer.cancel();

                    get_native_ads = true;
                    getNativeAds(current_provider);
                    return;
                }
            } else if (current_provider.equals("BannerOB")&&(this instanceof PopularWord)) {
                if (!SharedClass.use_collapse_banner_admob) {
                    if (native_timer != null)
                        native_timer.cancel();

                    get_native_ads = true;
                    getNativeAds(current_provider);
                    return;
                }
            } else {
                get_native_ads = true;
                if (adView_wrapper!=null)
                    adView_wrapper.setVisibility(View.GONE);

                if (banner_callback != null) {
                    Message msg = new Message();
                    msg.what = -1;
                    banner_callback.sendMessage(msg);
                }
                return;
            }

        }

        // Counted and tracked the same way as a first request.
        if (current_provider.length()>0) {
            if (SharedClass.isFullTracker) {
                sendTrackerEvent("Native Ad behavior", "Native ad request counter", ""+ads_count, 0);
            }
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("ads_count", ads_count + 1);
            edit.commit();
        }

        try {
            if (current_provider.length()>0) {
                // As above, request_start pins this request so that a timer left over from an
                // earlier request does nothing.
                final long request_start = time_start;
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        native_timeouthandler.post(new Runnable() {
                            @Override
                            public void run() {
                        if (!get_native_ads && request_start == time_start) {
                            get_native_ads = true;

                            if (SharedClass.isFullTracker) {
                                SharedClass.sendTrackerEvent(AdsActivity.this, "Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", Build.VERSION.SDK_INT);
                                long time_end = System.currentTimeMillis();
                                long time_res = time_end - time_start;
                                sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", "" + time_res/1000, (time_end - time_start));
                            }

                            if (current_provider.equals("Flurry")) {
                            } else if (current_provider.equals("Facebook")) {
                                // A timed-out Facebook ad is released so that its late callbacks
                                // fail the identity check.
                                if (fbNativeAd!=null) {
                                    fbNativeAd.unregisterView();
                                    fbNativeAd.destroy();
                                }
                                fbNativeAd = null;
                            } else if (current_provider.equals("Admob")) {
                            } else if (current_provider.equals("MoPub")) {
                            }

                            if (native_timeouthandler!=null){
                                native_timeouthandler.sendMessage(new Message());
                            }

                        }
                            }
                        });
                    }
                };
                if (native_timer != null)
                    native_timer.cancel();
                native_timer = new Timer();

                native_timer.schedule(task, SharedClass.native_timeout);
            }
        } catch (Exception e){}

        if (current_provider.equals("Facebook")){
            getFBNativeAds();
        }  else if (current_provider.equals("NativeOB")){
            getAdmobNativeAds();
        } else if (current_provider.equals("Max")){
            if (isBanner||isLarge){
                if (isLarge&&!isBanner) {
                    ViewGroup v = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rectangle_ads, null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (isLandscape()) {
                        params.setMargins(0, (int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half));
                    } else {
                        params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                    }

                    adView_wrapper.addView(v, params);

                    adView_wrapper = (ViewGroup) v.findViewById(R.id.ads_wrapper1);
                    adView_wrapper.setVisibility(View.GONE);
                }
                generateMaxAdsBanner();
            } else  {
                prepareRectAds();
            }
        } else if (current_provider.equals("Stopped")){
            // 'Stopped' is settled and handed to native_timeouthandler for the next provider.
            if (native_timer!=null)
                native_timer.cancel();

            get_native_ads = true;
            if (native_timeouthandler!=null){
                native_timeouthandler.sendMessage(new Message());
            }
        } else if (!current_provider.equals("Amazon")&&!current_provider.equals("BannerOB")&&current_provider.length()!=0) {
            if (native_timer!=null)
                native_timer.cancel();
            getNativeAds(current_provider);
        } else {
            // Banner-backed or empty providers end in a Google banner or rectangle slot, as in
            // getNativeAds().
            if (isBanner||isLarge){
                if (isLarge&&!isBanner) {
                    ViewGroup v = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rectangle_ads, null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (isLandscape()) {
                        params.setMargins(0, (int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half));
                    } else {
                        params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                    }

                    adView_wrapper.addView(v, params);

                    adView_wrapper = (ViewGroup) v.findViewById(R.id.ads_wrapper1);
                    adView_wrapper.setVisibility(View.GONE);
                }
                generateAds2();
            } else {
                prepareRectAds();
            }
        }
    }


    /**
     * Requests a NativeOB native ad through Google's AdLoader. Nothing is requested for pro users
     * or without a connection; in that case only the armed timeout moves the waterfall on.
     */
    protected void getAdmobNativeAds(){
        if (SharedClass.pro)
            return;

        if (!checkInternetConnection())
            return;

        // Default options: video starts muted, media is landscape, and AdChoices sits at the
        // bottom right.
        NativeAdOptions options = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                .build();

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is detected by scanning all networks for a connected one whose type name is WIFI.
        NetworkInfo[] activeNetwork = cm.getAllNetworkInfo();

        boolean isWifi = false;

        for(NetworkInfo ni:activeNetwork) {
            if(ni.getTypeName().equalsIgnoreCase("WIFI"))
                if(ni.isConnected())
                    isWifi = true;

        }

        // Banner layouts move AdChoices to the top right; off Wi-Fi, the options carry no video
        // settings.
        if (isBanner)
            options = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build();
        else if (!isWifi)
            options = new NativeAdOptions.Builder()
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                    .build();

        adLoader = null;
        // The banner unit id is used by default; when isImage is already set, the rectangle unit
        // id is used instead.
        String id = NativeAdsController.getNativeAdsId("NativeOB", getString(R.string.admob_id_native_banner_ob));
        if (isImage) {
            id = NativeAdsController.getNativeAdsId("NativeOB", getString(R.string.admob_id_native_rectangle_ob), isImage);
        }

        adLoader = new AdLoader.Builder(this, id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                        // Results are ignored when another provider is current or when the timeout
                        // has already settled the request.
                        if (!current_provider.equals("NativeOB"))
                            return;


                        if (get_native_ads)
                            return;

                        if (native_timer!=null)
                            native_timer.cancel();
                        native_timer = null;

                        // Stored before the request is settled so that showAdmobAds can read it.
                        admobAd = unifiedNativeAd;

                        get_native_ads = true;

                        if (SharedClass.isFullTracker) {
                            sendTrackerEvent("Native Ad behavior", "Receive NativeOB Ad Title", admobAd.getHeadline().toString(), 1);
                            long time_end = System.currentTimeMillis();
                            long time_res = time_end - time_start;
                            sendTrackerEvent("Native Ad behavior", "Callback (NativeOB)", ""+time_res/1000, (time_end - time_start));
                        }

                        if (isBanner) {
                            showAdmobAds();
                        } else if (isLarge){
                            isImage = true;
                            showAdmobAds();
                        } else {
                            // Small layouts pick image or text at random. nextInt(100) yields 0 to
                            // 99, so with native_text_ratio 30 the values 30 to 99 select the
                            // image layout, about 70 percent of the time, and 0 to 29 select text.
                            if (new Random(new Random().nextInt()).nextInt(100)>=SharedClass.native_text_ratio)
                                isImage = true;
                            else
                                isImage = false;

                            showAdmobAds();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        if (!current_provider.equals("NativeOB"))
                            return;


                        if (get_native_ads)
                            return;


                        if (native_timer!=null)
                            native_timer.cancel();
                        native_timer = null;

                        get_native_ads = true;

                        if (SharedClass.isFullTracker) {
                            sendTrackerEvent("Native Ad behavior", "Fail to receive NativeOB native Ad", loadAdError.getMessage(), 1);
                            long time_end = System.currentTimeMillis();
                            long time_res = time_end - time_start;
                            sendTrackerEvent("Native Ad behavior", "Callback (NativeOB)", ""+time_res/1000, (time_end - time_start));
                        }
                        // A failure moves the waterfall on with NativeOB excluded.
                        getNativeAds("NativeOB");
                    }
                })
                .withNativeAdOptions(options)
                .build();

        // NoClassDefFoundError is caught too, so a missing SDK class ends the attempt quietly and
        // the timeout takes over.
        try {
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e){
            SharedClass.appendLog(e);
        } catch (NoClassDefFoundError e){

        }
    }

    /**
     * Both branches forward with no bitmap, and the current isImage decides the layout.
     */
    protected void showAdmobAds(){
        if (SharedClass.pro)
            return;

        if (isFinishing())
            return;

        if (isImage&&!isBanner) {
            isImage = true;
            showAdmobAds(null);
        } else
            showAdmobAds(null);
    }

    /**
     * Builds the layout for admobAd and places it in the wrapper. Any exception is logged and the
     * next provider is requested, skipping the current one.
     */
    protected void showAdmobAds(Bitmap bitmap){
        if (SharedClass.pro)
            return;

        if (isFinishing())
            return;

        ViewGroup v = null;
        try {
            NativeAdView nativeAdView = null;

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // isImage is checked before isBanner, so an image request uses the image builder even
            // in banner mode. Only the image and banner builders receive nativeAdView, which
            // banner mode then adds.
            if (isImage) {
                nativeAdView = new NativeAdView(this);

                v = NativeAdsController.generateAdmobNative3(this, admobAd, nativeAdView, bitmap, ads_width);
            } else if(isBanner) {
                nativeAdView = new NativeAdView(this);

                v = (ViewGroup) NativeAdsController.generateAdmobAdBanner(this, admobAd, nativeAdView,  ads_width, isLight);
            } else if (isLarge){
                v = NativeAdsController.generateAdmobNative(this, admobAd);
            } else
                v = NativeAdsController.generateAdmobNative2(this, admobAd);


            // Every non-null layout gets an 'Ad' text badge in its badge slot, styled with the
            // theme's word_color3.
            if (v!=null){
                TextView ad = new TextView(this);
                ad.setText(R.string.ad);
                ad.setBackgroundResource(R.drawable.bg_round);

                if (isLarge)
                    ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                else
                    ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);


                ad.setTextColor(SharedClass.getThemeColor(this,R.attr.word_color3));

                ad.setIncludeFontPadding(false);


                // Badge padding scales with screenDensity: at density 3, 8 dp becomes 24 px. On
                // non-banner layouts the wrapper's top padding is set to content_margin, or
                // content_margin_half on small layouts.
                if (isLarge) {
                    ad.setPaddingRelative((int)(8 * screenDensity), (int)(3 * screenDensity), (int)(8 * screenDensity), (int)(3 * screenDensity));

                    if (!isBanner)
                        v.findViewById(R.id.wrapper).setPaddingRelative(
                                v.findViewById(R.id.wrapper).getPaddingStart(),
                                (int)getResources().getDimension(R.dimen.content_margin),
                                v.findViewById(R.id.wrapper).getPaddingEnd(),
                                v.findViewById(R.id.wrapper).getPaddingBottom());
                } else {
                    ad.setPaddingRelative((int)(8 * screenDensity), (int)(0 * screenDensity), (int)(8 * screenDensity), (int)(0 * screenDensity));

                    if (!isBanner)
                        v.findViewById(R.id.wrapper).setPaddingRelative(
                                v.findViewById(R.id.wrapper).getPaddingStart(),
                                (int)getResources().getDimension(R.dimen.content_margin_half),
                                v.findViewById(R.id.wrapper).getPaddingEnd(),
                                v.findViewById(R.id.wrapper).getPaddingBottom());
                }

                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                ((ViewGroup)v.findViewById(R.id.badge)).addView(ad, params1);
                v.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }

            // In banner mode the NativeAdView nativeAdView is added instead of v, at native_banner_size
            // height. The wrapper is left INVISIBLE, and this method never makes it visible;
            // native_callback gets what 1.
            if (isBanner) {
                if (v != null) {
                    adView_wrapper.addView(nativeAdView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));
                    adView_wrapper.setVisibility(View.INVISIBLE);

                    if (native_callback != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        native_callback.sendMessage(msg);
                    }
                } else {
                    // When the banner view is null, isBanner is true in this branch, so the
                    // fallback is the Google banner through generateAds. On large layouts a
                    // rectangle frame is inflated first and becomes the wrapper.
                    if (isBanner||isLarge){
                        if (isLarge) {
                            ViewGroup vv = (ViewGroup) inflater.inflate(R.layout.rectangle_ads, null);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (isLandscape()) {
                                params.setMargins(0, (int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half));
                            } else {
                                params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                            }

                            adView_wrapper.addView(vv, params);

                            adView_wrapper = (ViewGroup) vv.findViewById(R.id.ads_wrapper1);
                            adView_wrapper.setVisibility(View.GONE);
                        }
                        generateAds();
                    } else {
                        prepareRectAds();
                    }
                }

            } else {

                // Non-banner layouts add v directly. A null v makes addView throw, which lands in
                // the catch below and moves to the next provider.
                adView_wrapper.addView(v);

                // Large layouts get no close button.
                if (!isLarge) {
                    if (closeAdsListener != null)
                        NativeAdsController.addCloseButton(this, v, closeAdsListener);
                    else {
                        NativeAdsController.addCloseButton(this, v, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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

        } catch (Exception e){
            SharedClass.appendLog(e);
            getNativeAds(current_provider);
        }
    }

    /**
     * Requests a Facebook native ad. It needs a connection and SharedClass.from_google, and
     * without the latter it skips straight to the next provider. The ad object is created only
     * when none exists, using the image class when isImage is set, and the load runs on a new
     * thread.
     */
    protected void getFBNativeAds(){
        if (SharedClass.pro)
            return;



        if (!checkInternetConnection())
            return;

        if (!SharedClass.from_google){
            SharedClass.appendLog("not google play, jump");
            getNativeAds(current_provider);
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (fbNativeAd == null) {
            if (isImage)
                fbNativeAd = new NativeAdFb(this, NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_rectangle_id), true));
            else
                fbNativeAd = new NativeAdFbBanner(this, NativeAdsController.getNativeAdsId("Facebook", getString(R.string.facebook_id_native_banner_id)));

        }

        Thread requestThread = new Thread(){
            @Override
            public void run() {
                super.run();
                // Works on a local copy of fbNativeAd, so later changes to the field do not change
                // which ad this thread loads.
                final NativeAdBase fbAd = fbNativeAd;
                if (fbAd==null)
                    return;
                NativeAdBase.NativeLoadAdConfig loadAdConfig = fbAd.buildLoadAdConfig()
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {
                                // Native ad finished downloading all assets
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                if (!current_provider.equals("Facebook"))
                                    return;

                                // Callbacks for an ad object that is no longer fbNativeAd, because
                                // a timeout or a new request released it, are ignored.
                                if (fbNativeAd!=ad)
                                    return;

                                if (get_native_ads)
                                    return;

                                get_native_ads = true;
                                if (native_timer!=null)
                                    native_timer.cancel();
                                native_timer = null;

                                if (SharedClass.isFullTracker) {
                                    SharedClass.sendTrackerEvent(AdsActivity.this, "Native Ad behavior", "Fail to receive Facebook native Ad", adError.getErrorMessage(), 1);
                                    long time_end = System.currentTimeMillis();
                                    long time_res = time_end - time_start;
                                    sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", ""+time_res/1000, (time_end - time_start));
                                }

                                // An error moves the waterfall on with Facebook excluded.
                                getNativeAds("Facebook");
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Native ad is loaded and ready to be displayed
                                if (!current_provider.equals("Facebook"))
                                    return;

                                if (fbNativeAd!=ad)
                                    return;


                                if (get_native_ads)
                                    return;

                                // An invalidated ad is not shown; the request stays open, so the
                                // timeout moves on.
                                if (ad.isAdInvalidated())
                                    return;

                                get_native_ads = true;
                                if (native_timer!=null)
                                    native_timer.cancel();
                                native_timer = null;

                                if (SharedClass.isFullTracker) {
                                    SharedClass.sendTrackerEvent(AdsActivity.this, "Native Ad behavior", "Receive Facebook native Ad Title", fbNativeAd.getAdHeadline(), 1);
                                    long time_end = System.currentTimeMillis();
                                    long time_res = time_end - time_start;
                                    sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", ""+time_res/1000, (time_end - time_start));
                                }

                                // Banner layouts use the banner view and large layouts force the
                                // image layout; small layouts keep the isImage value set when the
                                // ad object was created.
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
                            public void onAdClicked(Ad ad) {
                                // Native ad clicked
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Native ad impression
                            }
                        })
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .build();

                try {
                    fbAd.loadAd(loadAdConfig);
                } catch (Exception e){
                    SharedClass.appendLog(e);
                } catch (NoClassDefFoundError e){

                }
            }
        };
        requestThread.start();



    }

    /**
     * Shows the Facebook ad as a slim banner at native_banner_size height, with a badge styled by
     * isLight. When the builder returns null it falls back to the Google banner, inside an
     * inflated rectangle frame on large non-banner layouts, or to the rectangle slot. Exceptions
     * are only logged, and no other provider is requested.
     */
    protected void showFBNativeBanner(){
        if (SharedClass.pro)
            return;

        if (isFinishing())
            return;

        try {
            View v = NativeAdsController.generateFBNativeBanner(this, (NativeAdFbBanner) fbNativeAd, ads_width, isLight);

            if (v!=null){
                TextView ad = new TextView(this);
                ad.setText(R.string.ad);
                if (isLight)
                    ad.setBackgroundResource(R.drawable.bg_round);
                else
                    ad.setBackgroundResource(R.drawable.bg_round_b);

                if (isLarge)
                    ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                else
                    ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                if (!isLight)
                    ad.setTextColor(SharedClass.getThemeColor(this,R.attr.theme_color));
                else
                    ad.setTextColor(SharedClass.getThemeColor(this,R.attr.word_color3));
                ad.setIncludeFontPadding(false);


                // Small layouts use 3 dp of side padding on the badge; at density 2 that is 6 px.
                if (isLarge)
                    ad.setPaddingRelative((int)(8 * screenDensity), (int)(3 * screenDensity), (int)(8 * screenDensity), (int)(3 * screenDensity));
                else
                    ad.setPaddingRelative((int)(3 * screenDensity), (int)(0 * screenDensity), (int)(3 * screenDensity), (int)(0 * screenDensity));

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((ViewGroup)v.findViewById(R.id.badge)).addView(ad, params);
                v.findViewById(R.id.badge).setVisibility(View.VISIBLE);

                // The banner is added at the fixed native_banner_size height and matches the
                // wrapper's width.
                adView_wrapper.addView(v, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));

                if (!hideAdsFirst) {
                    adView_wrapper.setVisibility(View.VISIBLE);
                }

                if (native_callback!=null) {
                    Message msg = new Message();
                    msg.what = 1;
                    native_callback.sendMessage(msg);
                }

            } else {
                if (isBanner||isLarge){
                    if (isLarge&&!isBanner) {
                        ViewGroup vv = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rectangle_ads, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (isLandscape()) {
                            params.setMargins(0, (int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half));
                        } else {
                            params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                        }

                        adView_wrapper.addView(vv, params);

                        adView_wrapper = (ViewGroup) vv.findViewById(R.id.ads_wrapper1);
                        adView_wrapper.setVisibility(View.GONE);
                    }
                    generateAds();
                } else {
                    prepareRectAds();
                }
            }

        } catch (Exception e){
            SharedClass.appendLog(e);
        }
    }

    /**
     * Builds the Facebook native layout from fbNativeAd, cast to NativeAdFbBanner, adds a badge
     * and places it. When the builder returns null, nothing is shown and no other provider is
     * requested.
     */
    protected void showFBNative(){
        if (SharedClass.pro)
            return;

        if (isFinishing())
            return;

        View v = NativeAdsController.generateFBNative(this, (NativeAdFbBanner) fbNativeAd);

        if (v!=null){
            TextView ad = new TextView(this);
            ad.setText(R.string.ad);
            ad.setBackgroundResource(R.drawable.bg_round);

            if (isLarge)
                ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            else
                ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            ad.setTextColor(SharedClass.getThemeColor(this,R.attr.word_color3));
            ad.setIncludeFontPadding(false);


            if (isLarge) {
                ad.setPaddingRelative((int)(8 * screenDensity), (int)(3 * screenDensity), (int)(8 * screenDensity), (int)(3 * screenDensity));
                v.findViewById(R.id.wrapper).setPaddingRelative(
                        v.findViewById(R.id.wrapper).getPaddingStart(),
                        (int)getResources().getDimension(R.dimen.content_margin),
                        v.findViewById(R.id.wrapper).getPaddingEnd(),
                        v.findViewById(R.id.wrapper).getPaddingBottom());
            } else {
                ad.setPaddingRelative((int)(3 * screenDensity), (int)(0 * screenDensity), (int)(3 * screenDensity), (int)(0 * screenDensity));
                v.findViewById(R.id.wrapper).setPaddingRelative(
                        v.findViewById(R.id.wrapper).getPaddingStart(),
                        (int)getResources().getDimension(R.dimen.content_margin_half),
                        v.findViewById(R.id.wrapper).getPaddingEnd(),
                        v.findViewById(R.id.wrapper).getPaddingBottom());
            }


            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ViewGroup)v.findViewById(R.id.badge)).addView(ad, params);
            v.findViewById(R.id.badge).setVisibility(View.VISIBLE);

            // The view is added with default layout params and no close button.
            adView_wrapper.addView(v);

            if (!hideAdsFirst) {
                adView_wrapper.setVisibility(View.VISIBLE);
            }

            if (native_callback!=null) {
                Message msg = new Message();
                msg.what = 1;
                native_callback.sendMessage(msg);
            }
        }
    }

    /**
     * Both branches forward with no bitmap.
     */
    protected void showFBNative2(){
        if (SharedClass.pro)
            return;

        if (isFinishing())
            return;

        if (isImage)
            showFBNative2(null);
        else
            showFBNative2(null);
    }

    /**
     * Only the image layout is built here. When isImage is false or the builder returns null, the
     * request moves to the next provider, skipping the current one.
     */
    protected void showFBNative2(Bitmap bitmap){
        if (SharedClass.pro)
            return;

        if (isFinishing())
            return;

        ViewGroup v = null;
        if (isImage) {
            v = NativeAdsController.generateFBNative3(this, (NativeAdFb) fbNativeAd, bitmap, ads_width);
        }

        if (v!=null){
            // This block runs only when isLarge is false, so its inner isLarge checks take the
            // small branch: 13 dp text with 8 dp side padding.
            if (!isLarge) {
                TextView ad = new TextView(this);
                ad.setText(R.string.ad);
                ad.setBackgroundResource(R.drawable.bg_round);

                if (isLarge)
                    ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                else
                    ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                ad.setTextColor(SharedClass.getThemeColor(this, R.attr.word_color3));
                ad.setIncludeFontPadding(false);


                if (isLarge) {
                    ad.setPaddingRelative((int)(8 * screenDensity), (int)(3 * screenDensity), (int)(8 * screenDensity), (int)(3 * screenDensity));
                    v.findViewById(R.id.wrapper).setPaddingRelative(
                            v.findViewById(R.id.wrapper).getPaddingStart(),
                            (int)getResources().getDimension(R.dimen.content_margin),
                            v.findViewById(R.id.wrapper).getPaddingEnd(),
                            v.findViewById(R.id.wrapper).getPaddingBottom());
                } else {
                    ad.setPaddingRelative((int)(8 * screenDensity), (int)(0 * screenDensity), (int)(8 * screenDensity), (int)(0 * screenDensity));
                    v.findViewById(R.id.wrapper).setPaddingRelative(
                            v.findViewById(R.id.wrapper).getPaddingStart(),
                            (int)getResources().getDimension(R.dimen.content_margin_half),
                            v.findViewById(R.id.wrapper).getPaddingEnd(),
                            v.findViewById(R.id.wrapper).getPaddingBottom());
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) v.findViewById(R.id.badge)).addView(ad, params);
                v.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }

            adView_wrapper.addView(v);

            if (!hideAdsFirst) {
                adView_wrapper.setVisibility(View.VISIBLE);
            }

            // Unlike showAdmobAds, this adds the close button on large layouts too.
            if (closeAdsListener!=null)
                NativeAdsController.addCloseButton(this, v, closeAdsListener);
            else {
                NativeAdsController.addCloseButton(this, v, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideAdAnimate();
                    }
                });
            }
            if (native_callback!=null) {
                Message msg = new Message();
                msg.what = 1;
                native_callback.sendMessage(msg);
            }
        } else {
            getNativeAds(current_provider);
        }
    }

    /**
     * Set by a subclass to handle the close buttons; when it is null, the buttons call
     * hideAdAnimate instead. onDestroy clears it.
     */
    View.OnClickListener closeAdsListener;

    /**
     * Collapses the wrapper over 200 ms by fading its alpha to 0 and shrinking its layout height
     * to 0 frame by frame. When the height animation ends, the wrapper is set GONE and emptied.
     * Its layout height is left at 0 afterwards.
     */
    protected void hideAdAnimate() {
        if (adView_wrapper == null)
            return;

        if (isFinishing())
            return;

        if (Build.VERSION.SDK_INT>=11) {
            ObjectAnimator toTransparent = ObjectAnimator.ofFloat(AdsActivity.this, "alpha", 1, 0); //fade animation
            toTransparent.setDuration(200);

            toTransparent.setTarget(adView_wrapper);

            toTransparent.start();

            // The update listener below writes each animated value into the wrapper's layout
            // params; from a height of 300 px, for example, the height steps down to 0 over 200
            // ms.
            ObjectAnimator anim = ObjectAnimator.ofInt(AdsActivity.this, "height", adView_wrapper.getHeight(), 0);
            anim.setDuration(200);

            anim.setTarget(adView_wrapper);

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Stops updating if destroyAds dropped the wrapper in the middle of the
                    // animation.
                    if (adView_wrapper==null){
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = adView_wrapper.getLayoutParams();
                    //Update the layout params
                    layoutParams.height = (Integer) valueAnimator.getAnimatedValue("height");

                    adView_wrapper.setLayoutParams(layoutParams);
                }
            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (adView_wrapper!=null) {
                        adView_wrapper.setVisibility(View.GONE);
                        adView_wrapper.removeAllViews();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            anim.start();
        } else {
            if (adView_wrapper!=null) {
                adView_wrapper.setVisibility(View.GONE);
                adView_wrapper.removeAllViews();
            }
        }
    }


    /**
     * Does nothing in this class.
     */
    protected void setHandler(){

    }


    /**
     * Loads the ad image at img_source, over HTTP when it starts with 'http' and through the
     * content resolver otherwise, then reports to native_image_handler. It sends what 2 with the
     * Bitmap when width over height is at least 1.8, what 3 when the image is narrower, and what 1
     * when the source is empty or loading fails. For example, 1200x628 gives 1.91 and what 2,
     * while 600x600 gives 1.0 and what 3.
     */
    private class checkImgRunnable implements Runnable{

        Context context;
        String pv, img_source;
        public checkImgRunnable(Context context, String pv, String img_source){
            this.context = context;
            this.pv = pv;
            this.img_source = img_source;
        }

        @Override
        public void run() {
            if (isFinishing())
                return;

            Message msg =new Message();
            if (img_source.length()>0) {
                try {
                    if (img_source.startsWith("http")) {
                        try {
                            HttpURLConnection conn = (HttpURLConnection) new URL(img_source).openConnection();

                            conn.connect();

                            // If the stream cannot be decoded, BitmapFactory returns null,
                            // getWidth then throws, and the catch reports what 1.
                            Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());

                            SharedClass.appendLog("bitmap.getIntrinsicWidth()*1.0f/bitmap.getIntrinsicHeight() "+bitmap.getWidth()*1.0f/bitmap.getHeight());
                            if (bitmap.getWidth()*1.0f/bitmap.getHeight()>=1.8f) {
                                msg.what = 2;
                                msg.obj = bitmap;
                            }else {
                                msg.what = 3;
                            }
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                            msg.what = 1;
                        }
                    } else {
                        try {
                            // Local sources go through the content resolver, with the same ratio
                            // test and the same null handling.
                            Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.parse(img_source)));
                            SharedClass.appendLog("bitmap.getIntrinsicWidth()*1.0f/bitmap.getIntrinsicHeight() "+bitmap.getWidth()*1.0f/bitmap.getHeight());
                            if (bitmap.getWidth()*1.0f/bitmap.getHeight()>=1.8f) {
                                msg.what = 2;
                                msg.obj = bitmap;
                            }else {
                                msg.what = 3;
                            }
                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                            msg.what = 1;
                        }
                    }
                } catch (Exception e){
                    SharedClass.appendLog(e);
                    msg.what = 1;
                }
            } else {
                msg.what = 1;
            }

            // The result is delivered only while pv still matches current_provider, so an image
            // fetched for an earlier provider is dropped.
            if (pv.equals(current_provider)&&native_image_handler!=null) {
                native_image_handler.sendMessage(msg);
            }

        }
    }

    /**
     * Loads a Max banner whose height AdsController.getAdsHeight2 derives from min(screen_w,
     * ads_width), with a placement set for the Analyzer and Analyzer2 screens. The load result
     * settles the pending Max request. Success attaches and shows the view and sends
     * banner_callback what 1; failure moves to the next provider.
     */
    protected void generateMaxAdsBanner(){
        if (adView_wrapper==null)
            return;

        if (SharedClass.pro)
            return;

        if (maxAdView!=null)
            maxAdView.destroy();

        maxAdView = null;

        maxAdView = new MaxAdView(NativeAdsController.getNativeAdsId("Max",getString(R.string.max_id_banner_id)), this);
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdsController.getAdsHeight2(this, Math.min(screen_w, ads_width))));
        if (this instanceof Analyzer){
            maxAdView.setPlacement("TranslateViewPage");
        } else if (this instanceof Analyzer2){
            maxAdView.setPlacement("GrammarAIViewPage");
        }
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                SharedClass.appendLog("Max onAdLoaded");
                if (!current_provider.equals("Max"))
                    return;

                if (maxAdView==null)
                    return;

                // Once the request is settled, later loads for this view return here.
                if (get_native_ads)
                    return;

                get_native_ads = true;

                if (native_timer!=null)
                    native_timer.cancel();
                native_timer = null;


                if (adView_wrapper != null) {
                    boolean isFirst = true;
                    // The view is added only once; a view already in the wrapper is left in place.
                    if (maxAdView.getParent() != null && maxAdView.getParent() == adView_wrapper)
                        isFirst = false;

                    if (isFirst) {
                        adView_wrapper.removeAllViews();
                        adView_wrapper.addView(maxAdView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight2(AdsActivity.this, Math.min(screen_w, ads_width))) );
                    }

                    maxAdView.setVisibility(View.VISIBLE);
                    if (!hideAdsFirst) {
                        adView_wrapper.setVisibility(View.VISIBLE);
                    }
                }

                if (banner_callback != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    banner_callback.sendMessage(msg);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                SharedClass.appendLog("max onAdLoaded "+error.toString());
                if (!current_provider.equals("Max"))
                    return;

                if (get_native_ads)
                    return;

                get_native_ads = true;
                if (native_timer!=null)
                    native_timer.cancel();
                native_timer = null;
                getNativeAds(current_provider);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }
        });
        maxAdView.loadAd();
    }

    /**
     * Loads a Max MREC of 300 by 250 dp into the ads_wrapper1 frame from prepareRectAds; at
     * density 3 that is 900 by 750 px. It uses the same guards as the Google rectangle and empties
     * the frame on failure before moving to the next provider.
     */
    protected void generateMaxAdsRect(){
        if (adView_wrapper==null)
            return;

        if (isFinishing())
            return;

        if (SharedClass.pro)
            return;

        if (!show_rect)
            return;

        if (isLandscape())
            return;

        if (maxAdView!=null)
            maxAdView.destroy();

        maxAdView = null;

        maxAdView = new MaxAdView(NativeAdsController.getNativeAdsId("Max",getString(R.string.max_id_rectangle_id)), MaxAdFormat.MREC, this);
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams((int)(300 * screenDensity), (int)(250 * screenDensity)));
        if (this instanceof Analyzer){
            maxAdView.setPlacement("TranslateViewPage");
        } else if (this instanceof Analyzer2){
            maxAdView.setPlacement("GrammarAIViewPage");
        }
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                SharedClass.appendLog("Max onAdLoaded");
                if (!current_provider.equals("Max"))
                    return;

                if (maxAdView==null)
                    return;

                if (get_native_ads)
                    return;

                get_native_ads = true;

                if (native_timer!=null)
                    native_timer.cancel();
                native_timer = null;


                // The parent is compared with ads_wrapper1 rather than the outer wrapper, since
                // that frame is where the MREC is attached.
                boolean isFirst = true;
                if (maxAdView.getParent() != null && maxAdView.getParent() == adView_wrapper.findViewById(R.id.ads_wrapper1))
                    isFirst = false;

                if (isFirst) {
                    ((ViewGroup)adView_wrapper.findViewById(R.id.ads_wrapper1)).removeAllViews();
                    ((ViewGroup)adView_wrapper.findViewById(R.id.ads_wrapper1)).addView(maxAdView, new RelativeLayout.LayoutParams((int)(300 * screenDensity), (int)(250 * screenDensity)) );
                }

                if (maxAdView!=null)
                    maxAdView.setVisibility(View.VISIBLE);
                if (adView_wrapper != null) {
                    if (adView_wrapper!=null&&adView_wrapper.findViewById(R.id.ads_wrapper1)!=null)
                        adView_wrapper.findViewById(R.id.ads_wrapper1).setVisibility(View.VISIBLE);
                    if (!hideAdsFirst) {
                        adView_wrapper.setVisibility(View.VISIBLE);
                    }
                }

                // rect_callback hears what 1 only for the first load of the request, because later
                // loads return at the settled check.
                if (rect_callback != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    rect_callback.sendMessage(msg);

                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                SharedClass.appendLog("max onAdLoaded "+error.toString());
                if (!current_provider.equals("Max"))
                    return;

                if (get_native_ads)
                    return;

                get_native_ads = true;
                if (native_timer!=null)
                    native_timer.cancel();
                native_timer = null;



                // The frame is emptied so the next provider starts from an empty slot.
                if (adView_wrapper!=null&&adView_wrapper.findViewById(R.id.ads_wrapper1)!=null)
                    ((ViewGroup)adView_wrapper.findViewById(R.id.ads_wrapper1)).removeAllViews();

                getNativeAds(current_provider);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }
        });
        maxAdView.loadAd();
    }
}
