/*
 * Fills two ad slots for the host screen: a banner slot (adView_wrapper) and a rectangle or
 * native-card slot (adView_wrapper2). Each request tries one provider at a time and falls through
 * to the next one on failure or timeout. getNativeAds picks the provider, arms a timeout timer and
 * hands off to one of three loaders: a Google Mobile Ads native, banner or rectangle, an Audience
 * Network native, or an AppLovin MAX banner or MREC. Every load and error callback first checks
 * current_provider and the shared get_native_ads flag, so only the first answer to the current
 * request is acted on. Lifecycle hooks pause, resume and destroy every ad view, and the callback
 * handlers tell the host when a slot is filled (1), empty (-1) or handed to the translator
 * promotion (99).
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

public class AdsFragment2 extends FragmentClass {
    /**
     * Read from SharedClass.getAdsId when the activity is created and again on every resume.
     * generateAds, generateAds2, generateRectAds and generateRectAds2 all return at once while it
     * is null.
     */
    protected String ads_id;
    /**
     * Set to true by the phone banner listener as soon as a banner loads, before the show_banner
     * check.
     */
    protected boolean get_ads;
    /**
     * The phone banner listener drops a loaded banner while this is false, and generateAds2
     * returns on its reuse branch. prepareRectAds sets it to true.
     */
    protected boolean show_banner;
    /**
     * generateRectAds, generateRectAds2 and generateMaxAdsRect return while this is false. For
     * that reason prepareRectAds sets it before it calls any of them.
     */
    protected boolean show_rect;
    /**
     * Typed as ViewGroup but cast to the Google AdView at every pause, resume and destroy. Only
     * AdView instances may be stored here, or those casts throw; the surrounding try blocks
     * swallow the exception and skip the remaining views.
     */
    protected ViewGroup adView, adView_admob;
    /**
     * adView_wrapper hosts the banner or the native banner, and adView_wrapper2 hosts the
     * rectangle or the native card. On large screens adView_wrapper can be repointed to the
     * ads_wrapper1 of a rectangle_ads layout. destroyAds nulls both, and after that every
     * generator returns early.
     */
    protected ViewGroup adView_wrapper, adView_wrapper2;
    protected SearchAdView adView_search;
    /**
     * generateSearchAds does nothing while this is false. A search ad that loads after it turns
     * false is removed instead of shown.
     */
    protected boolean has_search_ads;
    protected boolean pausing;
    /**
     * Running count of native requests. It is read from the default-preferences key ads_count with
     * a default of 1, and stored back plus one each time a named provider is chosen.
     */
    protected int ads_count;
    protected int start_time;
    /**
     * One timer per request. The callback that settles the request first cancels and nulls it, and
     * the next request replaces it.
     */
    protected Timer native_timer;
    /**
     * True for the slim native-banner layout placed in adView_wrapper. False for the card or
     * rectangle layout placed in adView_wrapper2.
     */
    protected boolean isBanner = false;
    /**
     * Chooses an image layout over a text one. It is set per ad by the load callbacks, by the
     * random text ratio on phone cards, or by the result of checkImgRunnable.
     */
    protected boolean isImage = false;
    /**
     * Pixel width given to ads. Every builder passes Math.min(ads_width, screen_w), so the ad is
     * never wider than the screen. It starts at 0 and the large-screen paths in getNativeAds set
     * it.
     */
    protected float ads_width = 0;
    /**
     * Settled flag for the current request. getNativeAds clears it, and the first load, error or
     * timeout sets it. The listeners return while it is true, so late answers from a provider that
     * already timed out or failed are ignored.
     */
    protected boolean get_native_ads = false;
    /**
     * Built only while null in getAdmobNativeAds and set back to null by destroyAdsClass. Because
     * getNativeAds calls destroyAdsClass before dispatching, each request builds a loader with the
     * current unit id and options.
     */
    protected AdLoader adLoader;
    protected NativeAd admobAd;
    /**
     * The current Audience Network ad. Its callbacks compare the reporting ad with this field, so
     * replacing or nulling the field silences the older request.
     */
    protected NativeAdBase fbNativeAd;
    protected MaxAdView maxAdView;
    /**
     * Start time in milliseconds of the current request. Tracker events report elapsed time
     * against it. The timeout task compares its own copy with it to see whether a newer request
     * has started since.
     */
    protected long time_start;
    /**
     * These handlers are never assigned in this class; setHandler is the place to assign them.
     * native_callback receives 1 when a native banner is placed and 99 for the translator
     * promotion. rect_callback and banner_callback receive 1 on load and -1 on failure.
     */
    protected Handler native_callback,rect_callback,banner_callback;
    /**
     * Click action for close buttons on native cards. When it is null, the close buttons collapse
     * the slot through hideAdAnimate. It is cleared in onDestroy.
     */
    View.OnClickListener closeAdsListener;
    /**
     * Chooses between the light and the dark badge background and text colour for native banners.
     */
    protected boolean isLight = false;
    /**
     * Provider name for the current request, as returned by NativeAdsController. An empty name
     * means no provider: no timer is armed and the Google banner or rectangle is shown as a plain
     * ad.
     */
    protected String current_provider = "";
    protected AdView adView1, adView2, adView1_admob, adView2_admob;
    /**
     * Static, so it is shared by every instance of this class. Each generator overwrites it with
     * the current screen_w.
     */
    protected static float m_screen_w;

    // Called when a native ad request times out: move on to the next provider
    protected Handler native_timeouthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each guard drops the timeout when the fragment is detached, has no view, or its
            // activity is gone or finishing, so no new request starts for a dead screen.
            if(!isAdded())
                return;
            if(parent_view==null)
                return;
            if(getActivity()==null)
                return;
            if(getActivity().isFinishing())
                return;
            // Marks the old request settled before asking for the next provider.
            // getNativeAds(String) clears the flag again for the new request.
            get_native_ads = true;
            getNativeAds(current_provider);
            super.handleMessage(msg);
        }
    };

    // Receives the result of the image check and shows the native ad accordingly
    protected Handler native_image_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!isAdded())
                return;
            if(parent_view==null)
                return;
            if(getActivity()==null)
                return;
            if(getActivity().isFinishing())
                return;
            // Only the provider that is still current is handled here. checkImgRunnable already
            // drops results for any other provider.
            if(current_provider.equals("Admob")) {
                if(admobAd!=null) {
                    // A what of 1 means there is no image source or the fetch failed, so the text
                    // layout is used.
                    if(msg.what==1) {
                        isImage = false;
                        showAdmobAds((Bitmap) null);
                    } else if(msg.what==2&&msg.obj!=null) {
                        isImage = true;
                        showAdmobAds((Bitmap) msg.obj);
                    } else {
                        // Anything else, such as a what of 3 for a narrow image, keeps the image
                        // layout only if the ad's icon has a drawable with positive width and
                        // height, or a non-empty URI. For example, an icon whose drawable is 0 by
                        // 0 and which has no URI falls back to text.
                        if(admobAd.getIcon()!=null) {
                            if(admobAd.getIcon().getDrawable()!=null
                                    &&admobAd.getIcon().getDrawable().getIntrinsicWidth()>0
                                    &&admobAd.getIcon().getDrawable().getIntrinsicHeight()>0) {
                                isImage = true;
                                showAdmobAds((Bitmap) null);
                                return;
                            }
                            if(admobAd.getIcon().getUri()!=null&&admobAd.getIcon().getUri().toString().length()>0) {
                                isImage = true;
                                showAdmobAds((Bitmap) null);
                                return;
                            }
                        }
                        isImage = false;
                        showAdmobAds((Bitmap) null);
                    }
                }
            } else if(current_provider.equals("Facebook")) {
                // A timeout may already have destroyed and nulled fbNativeAd, and then the late
                // image result is dropped.
                if(fbNativeAd==null)
                    return;
                if(msg.what==1) {
                    isImage = false;
                    // Without an image, a native-banner slot uses the banner layout and every
                    // other slot uses the text card.
                    if(isBanner)
                        showFBNativeBanner();
                    else
                        showFBNative2(null);
                } else if(msg.what==2&&msg.obj!=null) {
                    isImage = true;
                    showFBNative2((Bitmap) msg.obj);
                } else {
                    // A narrow image (what 3) still gets the image layout, but with no bitmap
                    // passed.
                    isImage = true;
                    showFBNative2(null);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before any generator runs, since they all return while ads_id is null.
        ads_id = SharedClass.getAdsId(getActivity());
        if(isLarge)
            checkScreenWidth();
    }

    @Override
    public void onPause() {
        // Every ad view is paused before the pause flags are set and before the superclass pause
        // runs.
        stopAds();
        pause = true;
        pausing = true;
        super.onPause();
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, so handlers assigned by an override of setHandler are in
        // place before any ad callback can reach them.
        setHandler();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a value changed in SharedClass while the fragment was
        // paused is used by the next generator.
        ads_id = SharedClass.getAdsId(getActivity());
        resumeAds();
        if(pause) {
            if(!isLarge) {
                if (!SharedClass.pro) {
                }
            }
        }
        // A pro user gets both slots hidden and every ad view paused, including slots built before
        // the upgrade.
        if (SharedClass.pro) {
            hideAds();
        }
    }

    /**
     * Mirrors stopAds. Each view is resumed only if it exists. The MAX view restarts auto refresh
     * only when SharedClass.stopRefreshMax is set, which is the same flag under which stopAds
     * stopped it. An exception ends the loop and skips the views after the failing one.
     */
    protected void resumeAds() {
        try {
            if (adView != null) {
                ((AdView) adView).resume();
            }
            if (adView_search != null) {
                adView_search.resume();
            }
            if(adView1!=null)
                adView1.resume();
            if(adView2!=null)
                adView2.resume();
            if (adView_admob != null) {
                ((AdView) adView_admob).resume();
            }
            if(adView1_admob!=null)
                adView1_admob.resume();
            if(adView2_admob!=null)
                adView2_admob.resume();
            if(maxAdView!=null) {
                if(SharedClass.stopRefreshMax)
                    maxAdView.startAutoRefresh();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        closeAdsListener = null;
        // destroyAds sets get_native_ads before tearing down, so ad callbacks that arrive after
        // this point return without touching views.
        destroyAds();
        super.onDestroy();
    }

    /**
     * Entry point for the banner slot. After the same guards as generateAds2, it empties the
     * wrapper and destroys the old adView, then hands the Google banner build to generateAds2.
     * removeAllViews runs before destroy, so the destroyed view is no longer attached when it is
     * torn down.
     */
    protected void generateAds() {
        if (adView_wrapper == null)
            return;
        if (getActivity() == null)
            return;
        if (getActivity().isFinishing())
            return;
        if (SharedClass.pro) {
            return;
        }
        if (ads_id == null)
            return;
        adView_wrapper.removeAllViews();
        try {
            if (adView != null)
                ((AdView) adView).destroy();
        }catch (Exception e){

        }
        adView = null;
        m_screen_w = screen_w;
        SharedClass.appendLog("generateAds " + ads_id);
        generateAds2();
    }

    protected void generateAds2(){
        generateAds2(null);
    }

    /**
     * Builds a Google banner into adView_wrapper and passes extras through to
     * AdsController.generateAds3. The old banner is destroyed first, and the wrapper stays GONE
     * until a listener shows it, so a slow or failed load leaves no empty gap.
     */
    protected void generateAds2(Bundle extras) {
        if (adView_wrapper == null)
            return;
        if (getActivity() == null)
            return;
        if (getActivity().isFinishing())
            return;
        if (SharedClass.pro) {
            return;
        }
        if (ads_id == null)
            return;
        try {
            if (adView_admob != null)
                ((AdView) adView_admob).destroy();
        }catch (Exception e){

        }
        adView_admob = null;
        m_screen_w = screen_w;
        SharedClass.appendLog("generateAds " + ads_id);
        if (adView_admob != null) {
            if (!show_banner)
                return;
            SharedClass.appendLog("generateAds adView");
            if (!isLarge) {
                ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(1));
            } else {
                ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(0));
            }
        } else {
            if (adView_wrapper != null) {
                adView_wrapper.setVisibility(View.GONE);
            }
            SharedClass.appendLog("generateAds adView create");
            // The unit id defaults to the resource string. It is replaced by
            // SharedClass.admob_ob_standard_banner_id whenever that value is non-empty.
            String admob_id = getString(R.string.admob_id_banner_ob);
            if (SharedClass.admob_ob_standard_banner_id != null && SharedClass.admob_ob_standard_banner_id.length() > 0)
                admob_id = SharedClass.admob_ob_standard_banner_id;
            if (isLarge) {
                // The width passed is the smaller of ads_width and screen_w. For example,
                // ads_width 936 with screen_w 1080 passes 936.
                adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, admob_id, false, Math.min(ads_width, screen_w), 90, -1,extras);
            } else {
                if (isBanner) {
                    adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, admob_id, false, Math.min(ads_width, screen_w),extras);
                } else {
                    adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, admob_id, false, Math.min(ads_width, screen_w),extras);
                }
            }

            // Large screens and phones get separate listeners. The phone listener also requires
            // show_banner and records get_ads.
            if (adView_admob != null) {
                if (isLarge) {
                    adView_admob.setVisibility(View.GONE);
                    ((AdView) adView_admob).setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            SharedClass.appendLog("admob Receive Ads");
                            if (adView_admob == null)
                                return;
                            // For the "BannerOB" and "Amazon" providers this banner is the native
                            // request itself, so the first load settles it and cancels the
                            // timeout. For any other named provider the banner is ignored. With no
                            // provider, it is shown unless the request has already settled.
                            if(current_provider.equals("BannerOB")||current_provider.equals("Amazon")) {
                                if(get_native_ads)
                                    return;
                                get_native_ads = true;
                                if (native_timer != null)
                                    native_timer.cancel();
                                native_timer = null;
                            }else {
                                if (current_provider.length()>0)
                                    return;
                                if (get_native_ads)
                                    return;
                            }
                            if (adView_wrapper != null) {
                                boolean add = true;
                                // The banner is re-added only when it is not already a child of
                                // adView_wrapper, so a refresh does not clear and re-add the same
                                // view.
                                if (adView_admob.getParent() != null) {
                                    if (adView_admob.getParent() == adView_wrapper) {
                                        add = false;
                                    }
                                }
                                if (add) {
                                    adView_wrapper.removeAllViews();
                                    // The height comes from AdsController.getAdsHeight for the
                                    // capped width, and the width is wrap-content.
                                    adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(adView_admob, getActivity(), Math.min(ads_width, screen_w))));
                                }
                                adView_admob.setVisibility(View.VISIBLE);
                                adView_wrapper.setVisibility(View.VISIBLE);
                            }
                            if(banner_callback!=null) {
                                Message msg = new Message();
                                msg.what = 1;
                                banner_callback.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            SharedClass.appendLog("admob FAil Ads " + errorCode + " ");
                            // On failure for a provider that owns the banner, the request is
                            // settled and getNativeAds(current_provider) moves on to the next
                            // provider. With no provider, the wrapper is hidden and
                            // banner_callback receives -1.
                            if(current_provider.equals("BannerOB")||current_provider.equals("Amazon")) {
                                if(get_native_ads)
                                    return;
                                get_native_ads = true;
                                if (native_timer != null)
                                    native_timer.cancel();
                                native_timer = null;
                                if (getActivity() != null)
                                    getNativeAds(current_provider);
                            }else {
                                if (current_provider.length()>0)
                                    return;
                                if (get_native_ads)
                                    return;
                                if (adView_wrapper != null) {
                                    adView_wrapper.setVisibility(View.GONE);
                                }
                                if(banner_callback!=null) {
                                    Message msg = new Message();
                                    msg.what = -1;
                                    banner_callback.sendMessage(msg);
                                }
                            }
                        }
                    });
                } else {
                    adView_admob.setVisibility(View.GONE);
                    ((AdView) adView_admob).setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            SharedClass.appendLog("onAdClosed() ");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            // Same ownership rule as the large-screen listener: "BannerOB" and
                            // "Amazon" move on to the next provider, any other named provider
                            // ignores the failure, and with no provider the slot is hidden.
                            if(current_provider.equals("BannerOB")||current_provider.equals("Amazon")) {
                                if(get_native_ads)
                                    return;
                                get_native_ads = true;
                                if (native_timer != null)
                                    native_timer.cancel();
                                native_timer = null;
                                if (getActivity() != null)
                                    getNativeAds(current_provider);
                            }else {
                                if (current_provider.length()>0)
                                    return;
                                if (get_native_ads)
                                    return;
                                SharedClass.appendLog("admob fail Ads " + errorCode);
                                if (adView_admob != null) {
                                    adView_admob.setVisibility(View.GONE);
                                }
                                if (adView_wrapper != null) {
                                    adView_wrapper.setVisibility(View.GONE);
                                }
                                if(banner_callback!=null) {
                                    Message msg = new Message();
                                    msg.what = -1;
                                    banner_callback.sendMessage(msg);
                                }
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            SharedClass.appendLog("onAdOpened ");
                        }

                        @Override
                        public void onAdLoaded() {
                            // Recorded before the show_banner check, so it is set even when the
                            // banner is not shown.
                            get_ads = true;
                            SharedClass.appendLog("admob Receive Ads" + show_banner);
                            if (adView_admob == null)
                                return;
                            if (!show_banner)
                                return;
                            if(current_provider.equals("BannerOB")||current_provider.equals("Amazon")) {
                                if(get_native_ads)
                                    return;
                                get_native_ads = true;
                                if (native_timer != null)
                                    native_timer.cancel();
                                native_timer = null;
                            }else {
                                if (current_provider.length()>0)
                                    return;
                                if (get_native_ads)
                                    return;
                            }
                            // show_banner is checked again here together with the wrapper. A
                            // banner loaded while the flag is false never enters the slot.
                            if (adView_wrapper != null && show_banner) {
                                boolean add = true;
                                if (adView_admob.getParent() != null) {
                                    if (adView_admob.getParent() == adView_wrapper) {
                                        add = false;
                                    }
                                }
                                SharedClass.appendLog("admob Receive Ads " + add);
                                if (add) {
                                    adView_wrapper.removeAllViews();
                                    adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(adView_admob, getActivity(), Math.min(ads_width, screen_w))));
                                }
                                adView_admob.setVisibility(View.VISIBLE);
                                adView_wrapper.setVisibility(View.VISIBLE);
                            }
                            if(banner_callback!=null) {
                                Message msg = new Message();
                                msg.what = 1;
                                banner_callback.sendMessage(msg);
                            }
                        }
                    });
                }
                start_time = 15;
            }
        }
    }

    /**
     * Prepares the rectangle slot. It marks both banner and rectangle as wanted, hides
     * adView_wrapper2, adds a fresh rectangle_ads layout with half margins, and starts the
     * rectangle load for the current provider. show_rect has to be true before the builders run,
     * because each of them returns while it is false.
     */
    protected void prepareRectAds() {
        if(adView_wrapper2==null)
            return;
        if(getActivity()==null)
            return;
        if(getActivity().isFinishing())
            return;
        show_banner = true;
        show_rect = true;
        adView_wrapper2.setVisibility(View.GONE);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup ads_view = (ViewGroup)inflater.inflate(R.layout.rectangle_ads,null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin_half_small),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin_half_small));
        adView_wrapper2.addView(ads_view,params);
        // Only phone screens outside banner mode get a close button. It uses closeAdsListener when
        // one is set, and otherwise collapses the slot with hideAdAnimate.
        if(!isLarge){
            if(!isBanner) {
                if(closeAdsListener!=null)
                    NativeAdsController.addCloseButton2(getActivity(), ads_view, closeAdsListener);
                else
                    NativeAdsController.addCloseButton2(getActivity(), ads_view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideAdAnimate();
                        }
                    });
            }
        }
        if(!SharedClass.pro) {
            // "Max" gets an MREC through generateMaxAdsRect. "Amazon" goes through
            // generateRectAds, which also destroys adView1 and adView2. Every other provider goes
            // straight to generateRectAds2.
            if(current_provider.equals("Max")) {
                generateMaxAdsRect();
            }else {
                if (current_provider.equals("Amazon"))
                    generateRectAds();
                else
                    generateRectAds2();
            }
        }
    }

    /**
     * Rectangle entry point used for "Amazon". After the guards, which include portrait only and
     * show_rect set, it destroys adView1 and adView2 and hands over to generateRectAds2.
     */
    protected void generateRectAds() {
        if (adView_wrapper2 == null)
            return;
        if (getActivity() == null)
            return;
        if (getActivity().isFinishing())
            return;
        if (SharedClass.pro) {
            return;
        }
        if (ads_id == null)
            return;
        if (!show_rect)
            return;
        if (isLandscape())
            return;
        m_screen_w = screen_w;
        try {
            if (adView1 != null)
                adView1.destroy();
        }catch (Exception e){

        }
        adView1 = null;
        try {
            if (adView2 != null)
                adView2.destroy();
        }catch (Exception e){

        }
        adView2 = null;
        SharedClass.appendLog("Ads " + ads_id);
        generateRectAds2();
    }

    protected void generateRectAds2(){
        generateRectAds2(null);
    }

    /**
     * Builds a Google rectangle into the ads_wrapper1 inside adView_wrapper2 through
     * AdsController.generateAds4. It returns in landscape or while show_rect is false, destroys
     * both earlier rectangle views, and keeps the slot GONE until the listener decides.
     */
    protected void generateRectAds2(Bundle extras) {
        if (adView_wrapper2 == null)
            return;
        if (getActivity() == null)
            return;
        if (getActivity().isFinishing())
            return;
        if (SharedClass.pro) {
            return;
        }
        if (ads_id == null)
            return;
        if (!show_rect)
            return;
        if (isLandscape())
            return;
        m_screen_w = screen_w;
        try {
            if (adView1_admob != null)
                adView1_admob.destroy();
        }catch (Exception e){

        }
        adView1_admob = null;
        try {
            if (adView2_admob != null)
                adView2_admob.destroy();
        }catch (Exception e){

        }
        adView2_admob = null;

        if (adView1_admob != null) {
            SharedClass.appendLog("generateAds adView Rect");
            adView1_admob.loadAd(AdsController.generateAdRequest3(0));
        } else {
            if (adView_wrapper2 != null) {
                adView_wrapper2.setVisibility(View.GONE);
            }
            SharedClass.appendLog("generateAds adView create Rect");
            // The unit id defaults to the resource string and is replaced by
            // SharedClass.admob_ob_standard_rectangle_id whenever that value is non-empty.
            String admob_id = getString(R.string.admob_id_rectangle_ob);
            if (SharedClass.admob_ob_standard_rectangle_id != null && SharedClass.admob_ob_standard_rectangle_id.length() > 0)
                admob_id = SharedClass.admob_ob_standard_rectangle_id;
            // Placed in the ads_wrapper1 found inside adView_wrapper2, which prepareRectAds
            // inflates from rectangle_ads before calling this.
            adView1_admob = AdsController.generateAds4(getActivity(), (ViewGroup) adView_wrapper2.findViewById(R.id.ads_wrapper1), admob_id,Math.min(ads_width, screen_w),extras);
            if (adView1_admob != null) {
                adView1_admob.setVisibility(View.GONE);
                adView1_admob.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // "BannerOB" and "Amazon" settle the request on load and cancel the
                        // timeout. Any other named provider ignores this rectangle. With no
                        // provider, it is shown.
                        if(current_provider.equals("BannerOB")||current_provider.equals("Amazon")) {
                            if(get_native_ads)
                                return;
                            get_native_ads = true;
                            if (native_timer != null)
                                native_timer.cancel();
                            native_timer = null;
                        }else {
                            if (current_provider.length()>0)
                                return;
                        }
                        // Each level is made visible: the ad was created GONE, and the outer
                        // wrapper was hidden before the build.
                        if (adView1_admob != null) {
                            adView1_admob.setVisibility(View.VISIBLE);
                        }
                        if (adView_wrapper2 != null) {
                            if (adView_wrapper2 != null)
                                if (adView_wrapper2.findViewById(R.id.ads_wrapper1) != null)
                                    adView_wrapper2.findViewById(R.id.ads_wrapper1).setVisibility(View.VISIBLE);
                            adView_wrapper2.setVisibility(View.VISIBLE);
                        }else {
                            if (get_native_ads)
                                return;
                        }
                        if (rect_callback != null) {
                            Message msg = new Message();
                            msg.what = 1;
                            rect_callback.sendMessage(msg);
                        }
                        SharedClass.appendLog("admob Receive Ads Rect");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        SharedClass.appendLog("admob FAil Ads  Rect " + errorCode + " ");
                        // On failure for "BannerOB" or "Amazon", the request is settled and the
                        // next provider is requested. Another named provider ignores the failure.
                        if(current_provider.equals("BannerOB")||current_provider.equals("Amazon")) {
                            if(get_native_ads)
                                return;
                            get_native_ads = true;
                            if (native_timer != null)
                                native_timer.cancel();
                            native_timer = null;
                            if (getActivity() != null)
                                getNativeAds(current_provider);
                        }else {
                            if (current_provider.length()>0)
                                return;
                            if (get_native_ads)
                                return;
                            // Captured before anything is hidden. If the second rectangle is still
                            // visible, the outer wrapper stays shown and only the failed half
                            // disappears.
                            boolean ads2_visible = false;
                            if(adView2_admob!=null&&adView2_admob.getVisibility()==View.VISIBLE)
                                ads2_visible = true;
                            if (adView1_admob != null) {
                                adView1_admob.setVisibility(View.GONE);
                            }
                            if (adView_wrapper2 != null) {
                                if (adView_wrapper2 != null)
                                    if (adView_wrapper2.findViewById(R.id.ads_wrapper1) != null)
                                        adView_wrapper2.findViewById(R.id.ads_wrapper1).setVisibility(View.GONE);
                                if (adView_wrapper2 != null&&!ads2_visible) {
                                    adView_wrapper2.setVisibility(View.GONE);
                                }
                            }
                            // Tells the host that the rectangle slot is empty.
                            if (rect_callback != null) {
                                Message msg = new Message();
                                msg.what = -1;
                                rect_callback.sendMessage(msg);
                            }
                        }
                    }
                });
            }
        }

        if (isLandscape()) {
            if (adView2_admob != null) {
                SharedClass.appendLog("generateAds adView");
                adView2_admob.loadAd(AdsController.generateAdRequest3(0));
            } else {
                if (adView_wrapper2 != null) {
                    adView_wrapper2.setVisibility(View.GONE);
                }
                SharedClass.appendLog("generateAds adView create");
            }
        }
    }

    /**
     * Shows a search ad in adView_wrapper for search_ads_key. An existing view is paused and
     * reloaded only when some network reports connected; when offline it is detached instead. A
     * new view is created once, and its listener falls back to a normal banner through generateAds
     * when the search ad fails.
     */
    protected void generateSearchAds(Activity activity, String search_ads_key) {
        if (adView_wrapper == null)
            return;
        if (!has_search_ads)
            return;
        if (search_ads_key==null)
            return;
        if (adView_search != null) {
            adView_search.pause();

            int net_status = 0;
            // The ConnectivityManager is taken from getActivity(), not from the activity argument,
            // so the fragment must be attached when this runs.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService( Context.CONNECTIVITY_SERVICE );

            NetworkInfo[] netInfo = cm.getAllNetworkInfo();

            // Any connected network counts, whatever its type. net_status stays 0 when none is
            // connected or the array is empty.
            for (NetworkInfo ni : netInfo)
            {
                if (ni.isConnected()) {
                    net_status = 1;
                    break;
                }
            }

            if(net_status==1) {
                adView_search.loadAd(AdsController.getSearchAdRequest(activity, search_ads_key));
            }else {
                if(adView_search.getParent()!=null)
                    adView_wrapper.removeView(adView_search);
            }
        } else {
            adView_search = AdsController.generateSearchAds(getActivity(), adView_wrapper, screen_w, search_ads_key);
            adView_wrapper.setVisibility(View.VISIBLE);

            adView_search.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    // A failed search ad is detached, and the slot is handed to the ordinary
                    // Google banner through generateAds.
                    if (adView_wrapper != null)
                        adView_wrapper.removeView(adView_search);
                    generateAds();
                    SharedClass.appendLog("onAdFailedToLoad search " + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    // has_search_ads is checked again because it may turn false while the request
                    // is in flight, and then the view is removed. Otherwise the view is appended
                    // at the end of the wrapper, but only if it is not already attached.
                    if (has_search_ads) {
                        if(adView_search.getParent()==null&&adView_wrapper!=null)
                            adView_wrapper.addView(adView_search, adView_wrapper.getChildCount());
                    } else {
                        if (adView_wrapper != null)
                            adView_wrapper.removeView(adView_search);
                    }
                    SharedClass.appendLog("Receive Ads search ");
                }
            });
        }
    }

    /**
     * Hides both slots and the provider icon, then pauses every ad view. parent_view must be
     * non-null, because the provider_icon lookup has no null check.
     */
    protected void hideAds() {
        // On isLarge2 screens in landscape, the FAB space set aside for ads is reset to 0 through
        // BravoDict.updateFABSpace.
        if(isLarge2) {
            if(isLandscape())
                BravoDict.updateFABSpace(0);
        }
        if (adView_wrapper != null)
            adView_wrapper.setVisibility(View.GONE);
        if(adView_wrapper2!=null)
            adView_wrapper2.setVisibility(View.GONE);
        parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);
        stopAds();
    }

    /**
     * Shows a wrapper again only when an ad view inside it is itself VISIBLE. It checks adView for
     * adView_wrapper and adView1 or adView2 for adView_wrapper2, and it expects adView_wrapper to
     * be non-null whenever adView is.
     */
    protected  void showAds(){
        if (adView != null) {
            if (adView.getVisibility() == View.VISIBLE) {
                adView_wrapper.setVisibility(View.VISIBLE);
            }
        }
        if(adView_wrapper2!=null) {
            if (adView1 != null) {
                if (adView1.getVisibility() == View.VISIBLE) {
                    adView_wrapper2.setVisibility(View.VISIBLE);
                }
            }
            if (adView2 != null) {
                if (adView2.getVisibility() == View.VISIBLE) {
                    adView_wrapper2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Full teardown. Setting get_native_ads first makes the timeout task and the pending listeners
     * return. Then all ad objects are destroyed, the timer is cancelled and both wrappers are
     * dropped, after which the generators return early.
     */
    protected void destroyAds() {
        SharedClass.appendLog("destroyAds");
        try {
            get_native_ads = true;
            destroyAdsClass();
            if (native_timer != null)
                native_timer.cancel();
            native_timer = null;
            adView_wrapper = null;
            adView_wrapper2 = null;
        }catch (Exception e){

        }
    }

    /**
     * Destroys every ad object this class can hold and nulls each field, so the next build starts
     * clean. The whole body is one try block, so an exception in an early destroy skips the later
     * ones. The Audience Network and MAX steps have their own try blocks so a failure there does
     * not stop the rest.
     */
    protected void destroyAdsClass(){
        try {
            if (adView != null) {
                ((AdView) adView).destroy();
            }
            adView = null;
            if (adView_admob != null)
                ((AdView) adView_admob).destroy();
            adView_admob = null;
            if (adView_search != null) {
                adView_search.destroy();
            }
            adView_search = null;
            if (adView1 != null)
                adView1.destroy();
            if (adView2 != null)
                adView2.destroy();
            adView1 = null;
            adView2 = null;
            if (adView1_admob != null)
                adView1_admob.destroy();
            if (adView2_admob != null)
                adView2_admob.destroy();
            adView1_admob = null;
            adView2_admob = null;
            // Dropping the loader forces getAdmobNativeAds to build a new one that uses the
            // current unit id and options.
            adLoader = null;
            if (admobAd != null)
                admobAd.destroy();
            admobAd = null;
            try {
                if (fbNativeAd!=null) {
                    // unregisterView detaches the ad from its views before it is destroyed.
                    fbNativeAd.unregisterView();
                    fbNativeAd.destroy();
                }
            }catch (Exception e){

            }
            fbNativeAd = null;
            try {
                if (maxAdView!=null) {
                    maxAdView.destroy();
                }
            }catch (Exception e){

            }
            maxAdView = null;
        }catch (Exception e){

        }
    }

    /**
     * Pauses every ad view that exists. The MAX view stops auto refresh only when
     * SharedClass.stopRefreshMax is set, and the extra parameter is set just before
     * stopAutoRefresh so it applies to that call. An exception skips the views that follow.
     */
    protected void stopAds() {
        try {
            if (adView != null) {
                ((AdView) adView).pause();
            }
            if(adView_search!=null){
                adView_search.pause();
            }
            if(adView1!=null)
                adView1.pause();
            if(adView2!=null)
                adView2.pause();
            if (adView_admob != null) {
                ((AdView) adView_admob).pause();
            }
            if(adView1_admob!=null)
                adView1_admob.pause();
            if(adView2_admob!=null)
                adView2_admob.pause();
            if(maxAdView!=null) {
                if(SharedClass.stopRefreshMax) {
                    maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                    maxAdView.stopAutoRefresh();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Called from onStart and empty here. An override can assign native_callback, rect_callback
     * and banner_callback.
     */
    protected void setHandler() {

    }

    /**
     * Starts a fresh native request with the first provider. After the guards it clears
     * get_native_ads, hides and unbinds both slots, and destroys every earlier ad. It may then
     * hand the slot to the translator promotion. Otherwise it picks current_provider, counts the
     * request, arms the timeout and dispatches to that provider's loader.
     */
    protected void getNativeAds() {
        if(parent_view==null)
            return;
        if(getActivity()==null)
            return;
        if (!isAdded())
            return;
        if(getActivity().isFinishing())
            return;
        // Needs at least one slot and both SharedClass.native_ad_range and
        // SharedClass.native_ad_provider; without them nothing is requested.
        if(adView_wrapper2==null&&adView_wrapper==null)
            return;
        if(SharedClass.native_ad_range==null)
            return;
        if(SharedClass.native_ad_provider==null)
            return;
        // Cleared before anything else, so callbacks from the new request are accepted.
        get_native_ads = false;

        if(adView_wrapper!=null) {
            adView_wrapper.setVisibility(View.GONE);
            SharedClass.unbindDrawables(adView_wrapper);
        }
        if(adView_wrapper2!=null) {
            adView_wrapper2.setVisibility(View.GONE);
            SharedClass.unbindDrawables(adView_wrapper2);
        }
        if(parent_view!=null)
            parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);
        destroyAdsClass();
        // Outside banner mode, when the translator package is not installed, a getRandomNumber(1,
        // 100) roll at or below promote_translator_ratio sends 99 to native_callback and stops
        // here. For example, with a ratio of 20 a roll of 15 promotes and a roll of 35 requests an
        // ad. Without native_callback the roll is ignored.
        if(!isBanner) {
            if (!SharedClass.isExist(getString(R.string.voice_translator_package), getActivity())) {
                if (SharedClass.getRandomNumber(1, 100) <= SharedClass.promote_translator_ratio) {
                    if (native_callback != null) {
                        Message msg = new Message();
                        msg.what = 99;
                        native_callback.sendMessage(msg);
                        return;
                    }
                }
            }
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read with a default of 1. The first request reads 1 and stores 2, and the next one reads
        // 2.
        ads_count = settings.getInt("ads_count", 1);
        time_start = System.currentTimeMillis();
        // Banner and large slots use the one-argument provider lookup, while phone card slots pass
        // true.
        if(isBanner||isLarge) {
            current_provider = NativeAdsController.getNativeAdsProvider();
        }else {
            current_provider = NativeAdsController.getNativeAdsProvider(true);
        }
        // "ucFunnel" is skipped on large screens and on API 30 or higher by asking at once for the
        // provider that comes after it.
        if(current_provider.equals("ucFunnel")&&(isLarge||Build.VERSION.SDK_INT>=30)) {
            getNativeAds(current_provider);
            return;
        }
        // Only a named provider is counted and tracked. With no provider, nothing is stored and no
        // timer is armed.
        if (current_provider.length() > 0) {
            if(SharedClass.isFullTracker)
                sendTrackerEvent("Native Ad behavior","Native ad request counter",""+ads_count,0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("ads_count", ads_count + 1);
            editor.commit();
        }
        try {
            if (current_provider.length() > 0) {
                // Fires on the Timer's background thread and posts to native_timeouthandler's
                // thread, where it settles the request and releases a pending Facebook ad, so a
                // late load cannot show. It then sends to native_timeouthandler, so the next
                // provider is requested from that handler's thread and not from the timer's.
                final long request_start = time_start;
                TimerTask t = new TimerTask() {
                    @Override
                    public void run() {
                        native_timeouthandler.post(new Runnable() {
                        @Override
                        public void run() {
                        // Both conditions must hold. A settled request, or a time_start moved on
                        // by a newer request, means this timer belongs to an old request, and then
                        // it does nothing.
                        if(!get_native_ads && request_start == time_start) {
                            get_native_ads = true;
                            if (SharedClass.isFullTracker) {
                                sendTrackerEvent("Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", Build.VERSION.SDK_INT);
                                long t = System.currentTimeMillis();
                                long t2 = t - time_start;
                                sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", "" + (t2 / 1000), (t - time_start));
                            }
                            if (!current_provider.equals("Flurry")) {
                                if (current_provider.equals("Facebook")) {
                                    if (fbNativeAd != null) {
                                        fbNativeAd.unregisterView();
                                        fbNativeAd.destroy();
                                    }
                                    fbNativeAd = null;
                                } else if (current_provider.equals("Admob")) {

                                } else if (current_provider.equals("MoPub")) {

                                }
                            }
                            if(native_timeouthandler!=null)
                                native_timeouthandler.sendMessage(new Message());
                        }
                        }
                        });
                    }
                };
                // Any earlier timer is cancelled before the new one is made, so only one timeout
                // is pending. Timer.schedule reads SharedClass.native_timeout as a delay in
                // milliseconds.
                if (native_timer != null)
                    native_timer.cancel();
                native_timer = new Timer();
                native_timer.schedule(t, SharedClass.native_timeout);
            }
        }catch (Exception e){

        }
        // Dispatch by provider name. Each loader's callbacks cancel the timer on their first
        // answer, or call getNativeAds(String) to move on.
        if (current_provider.equals("Facebook")) {
            getFBNativeAds();
        } else if (current_provider.equals("NativeOB")) {
            getAdmobNativeAds();
        } else if (current_provider.equals("Max")) {
            // Banner and large slots get a MAX banner in adView_wrapper, and phone card slots get
            // an MREC through prepareRectAds.
            if(isBanner||isLarge) {
                if(isLarge) {
                    // On a large screen with no banner wrapper, one is made from a rectangle_ads
                    // layout under adView_wrapper2. adView_wrapper2 is non-null here, because the
                    // guard above returns when both wrappers are null.
                    if(adView_wrapper==null) {
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View ads_view = inflater.inflate(R.layout.rectangle_ads, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                        adView_wrapper2.addView(ads_view, params);
                        adView_wrapper = (ViewGroup) ads_view.findViewById(R.id.ads_wrapper1);
                        // Screen width minus six content_margin_half widths. For example, 1080 px
                        // with a 24 px half margin gives 1080 - 144 = 936.
                        ads_width = screen_w - getResources().getDimension(R.dimen.content_margin_half) * 2 - getResources().getDimension(R.dimen.content_margin_half) * 2 - getResources().getDimension(R.dimen.content_margin_half) * 2;
                        adView_wrapper.setVisibility(View.GONE);
                    }
                }
                generateMaxAdsBanner();
            }else {
                prepareRectAds();
            }
        } else if (current_provider.equals("Stopped")) {
            // "Stopped" settles the request at once and sends the timeout message. The handler for
            // that message calls getNativeAds(current_provider) for the next provider.
            if (native_timer != null)
                native_timer.cancel();
            get_native_ads = true;
            if(native_timeouthandler!=null)
                native_timeouthandler.sendMessage(new Message());
        }else if(current_provider.equals("Amazon")||current_provider.equals("BannerOB")||current_provider.length()==0){
            if(isBanner||isLarge) {
                if(isLarge) {
                    if(adView_wrapper==null) {
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View ads_view = inflater.inflate(R.layout.rectangle_ads, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                        adView_wrapper2.addView(ads_view, params);
                        adView_wrapper = (ViewGroup) ads_view.findViewById(R.id.ads_wrapper1);
                        ads_width = screen_w - getResources().getDimension(R.dimen.content_margin_half) * 2 - getResources().getDimension(R.dimen.content_margin_half) * 2 - getResources().getDimension(R.dimen.content_margin_half) * 2;
                        adView_wrapper.setVisibility(View.GONE);
                    }
                }
                generateAds2();
            }else {
                prepareRectAds();
            }
        }
        else {
            // A name with no loader here cancels the timer and asks for the provider that comes
            // after it.
            if (native_timer != null)
                native_timer.cancel();
            getNativeAds(current_provider);
        }
    }

    /**
     * Same request cycle as getNativeAds(), but it asks NativeAdsController for the provider that
     * follows fallback_networks and it skips the translator promotion. Every failure path, the
     * timeout handler and each layout that comes back null call it with the provider that just
     * failed.
     */
    protected void getNativeAds(String fallback_networks) {
        if(parent_view==null)
            return;
        if(getActivity()==null)
            return;
        if (!isAdded())
            return;
        if(getActivity().isFinishing())
            return;
        if(adView_wrapper2==null&&adView_wrapper==null)
            return;
        if(SharedClass.native_ad_range==null)
            return;
        if(SharedClass.native_ad_provider==null)
            return;
        // Cleared so that the next provider's callbacks are accepted; the failed provider's
        // callbacks return on their own current_provider check.
        get_native_ads = false;
        if(adView_wrapper!=null) {
            adView_wrapper.setVisibility(View.GONE);
            SharedClass.unbindDrawables(adView_wrapper);
        }
        if(adView_wrapper2!=null) {
            adView_wrapper2.setVisibility(View.GONE);
            SharedClass.unbindDrawables(adView_wrapper2);
        }
        destroyAdsClass();
        parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ads_count = settings.getInt("ads_count", 1);
        time_start = System.currentTimeMillis();
        if(isBanner||isLarge) {
            current_provider = NativeAdsController.getNativeAdsProvider(fallback_networks);
        }else {
            current_provider = NativeAdsController.getNativeAdsProvider(fallback_networks,true);
        }
        // Same "ucFunnel" skip as in getNativeAds(). The recursive call passes "ucFunnel" as the
        // provider to move past.
        if(current_provider.equals("ucFunnel")&&(isLarge||Build.VERSION.SDK_INT>=30)) {
            getNativeAds(current_provider);
            return;
        }
        // Each named provider tried counts as a separate request in ads_count.
        if (current_provider.length() > 0) {
            if(SharedClass.isFullTracker)
                sendTrackerEvent("Native Ad behavior","Native ad request counter",""+ads_count,0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("ads_count", ads_count + 1);
            editor.commit();
        }
        try {
            if (current_provider.length() > 0) {
                // Copied so the task can tell, when it fires, whether time_start has moved on to a
                // newer request.
                final long request_start = time_start;
                TimerTask t = new TimerTask() {
                    @Override
                    public void run() {
                        native_timeouthandler.post(new Runnable() {
                        @Override
                        public void run() {
                        if(!get_native_ads && request_start == time_start) {
                            get_native_ads = true;
                            if (SharedClass.isFullTracker) {
                                sendTrackerEvent("Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", Build.VERSION.SDK_INT);
                                long t = System.currentTimeMillis();
                                long t2 = t - time_start;
                                sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", "" + (t2 / 1000), (t - time_start));
                            }
                            if (!current_provider.equals("Flurry")) {
                                if (current_provider.equals("Facebook")) {
                                    if (fbNativeAd != null) {
                                        fbNativeAd.unregisterView();
                                        fbNativeAd.destroy();
                                    }
                                    fbNativeAd = null;
                                } else if (current_provider.equals("Admob")) {

                                } else if (current_provider.equals("MoPub")) {

                                }
                            }
                            if(native_timeouthandler!=null) {
                                Message msg = new Message();
                                native_timeouthandler.sendMessage(msg);
                            }
                        }
                        }
                        });
                    }
                };
                // Replaces the previous provider's timer, so a fallback chain never has two
                // timeouts pending.
                if (native_timer != null)
                    native_timer.cancel();
                native_timer = new Timer();
                native_timer.schedule(t, SharedClass.native_timeout);
            }
        }catch (Exception e){

        }
        // Same dispatch as in getNativeAds(). Each branch either loads, settles at once for
        // "Stopped", or recurses for an unknown name.
        if (current_provider.equals("Facebook")) {
            getFBNativeAds();
        } else if (current_provider.equals("NativeOB")) {
            getAdmobNativeAds();
        } else if (current_provider.equals("Max")) {
            if(isBanner||isLarge) {
                // Large-screen banner wrapper built the same way as in getNativeAds(), with
                // ads_width again reduced by six half margins.
                if(isLarge) {
                    if(adView_wrapper==null) {
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View ads_view = inflater.inflate(R.layout.rectangle_ads, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                        adView_wrapper2.addView(ads_view, params);
                        adView_wrapper = (ViewGroup) ads_view.findViewById(R.id.ads_wrapper1);
                        ads_width = screen_w - getResources().getDimension(R.dimen.content_margin_half) * 2 - getResources().getDimension(R.dimen.content_margin_half) * 2 - getResources().getDimension(R.dimen.content_margin_half) * 2;
                        adView_wrapper.setVisibility(View.GONE);
                    }
                }
                generateMaxAdsBanner();
            }else {
                prepareRectAds();
            }
        } else if (current_provider.equals("Stopped")) {
            if (native_timer != null)
                native_timer.cancel();
            get_native_ads = true;
            if(native_timeouthandler!=null) {
                Message msg = new Message();
                native_timeouthandler.sendMessage(msg);
            }
        }else if(current_provider.equals("Amazon")||current_provider.equals("BannerOB")||current_provider.length()==0){
            if(isBanner||isLarge) {
                if(isLarge) {
                    if(adView_wrapper==null) {
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View ads_view = inflater.inflate(R.layout.rectangle_ads, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
                        adView_wrapper2.addView(ads_view, params);
                        adView_wrapper = (ViewGroup) ads_view.findViewById(R.id.ads_wrapper1);
                        ads_width = screen_w - getResources().getDimension(R.dimen.content_margin_half) * 2 - getResources().getDimension(R.dimen.content_margin_half) * 2 - getResources().getDimension(R.dimen.content_margin_half) * 2;
                        adView_wrapper.setVisibility(View.GONE);
                    }
                }
                generateAds2();
            }else {
                prepareRectAds();
            }
        }
        else {
            if (native_timer != null)
                native_timer.cancel();
            getNativeAds(current_provider);
        }
    }

    /**
     * Requests a Google native ad for the "NativeOB" provider. Offline or pro, it returns without
     * loading, and the timer already armed by getNativeAds then moves on to the next provider.
     */
    protected void getAdmobNativeAds(){
        if(getActivity()==null)
            return;
        if(SharedClass.pro)
            return;
        if(!checkInternetConnection())
            return;
        // The banner unit id is used by default. When isImage is already set, the rectangle id is
        // looked up instead, which passes isImage to NativeAdsController.
        String ads_id = NativeAdsController.getNativeAdsId("NativeOB",getString(R.string.admob_id_native_banner_ob));
        if(isImage) {
            ads_id = NativeAdsController.getNativeAdsId("NativeOB",getString(R.string.admob_id_native_rectangle_ob),isImage);
        }
        // Default options: landscape media, muted video and AdChoices at the bottom right. They
        // are kept only for phone cards on Wi-Fi.
        NativeAdOptions.Builder builder = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build())
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT);
        // Wi-Fi is detected as any connected network whose type name equals "WIFI", ignoring case.
        NetworkInfo[] networkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        boolean isWifi = false;
        int i = 0;
        int length = networkInfo.length;
        while (i < length) {
            NetworkInfo netInfo = networkInfo[i];
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI") && netInfo.isConnected()) {
                isWifi = true;
                break;
            }
            i++;
        }

        // Off Wi-Fi, phone cards ask for image URLs only and a single image. Banner and large
        // slots get plain options with AdChoices at the top right and no video settings.
        if(!isWifi) {
            builder = new NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(true)
                    .setRequestMultipleImages(false)
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT);
            if (isBanner||isLarge) {
                builder = new NativeAdOptions.Builder();
                builder.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE);
                builder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT);
            }
        }else {
            // On Wi-Fi, banner and large slots keep muted video but move AdChoices to the top
            // right.
            if (isBanner||isLarge) {
                builder = new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build())
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT);
            }
        }

        NativeAdOptions adOptions = builder.build();
        SharedClass.appendLog("admob id "+ads_id);

        // The loader is built only while it is null, so the unit id and options are fixed until
        // destroyAdsClass clears it.
        if(adLoader==null) {
            adLoader = new AdLoader.Builder(getActivity(), ads_id)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // Drops the ad if another provider has taken over or the request has
                            // already settled.
                            if(!current_provider.equals("NativeOB"))
                                return;
                            if(get_native_ads)
                                return;
                            if (native_timer != null)
                                native_timer.cancel();
                            native_timer = null;
                            // Stored before the flag is set and the layout is built, because
                            // showAdmobAds reads admobAd.
                            admobAd = nativeAd;
                            get_native_ads = true;
                            if (SharedClass.isFullTracker) {
                                sendTrackerEvent("Native Ad behavior", "Receive NativeOB Ad Title", admobAd.getHeadline().toString(), 1);
                                long t = System.currentTimeMillis();
                                long t2 = t - time_start;
                                sendTrackerEvent("Native Ad behavior", "Callback (NativeOB)", "" + (t2 / 1000), (t - time_start));
                            }
                            if (getActivity() != null) {
                                // Banner and large slots always use the image layout.
                                if (isBanner) {
                                    isImage = true;
                                    showAdmobAds();
                                }else if (isLarge){
                                    isImage = true;
                                    showAdmobAds();
                                } else {
                                    // Phone cards choose text or image at random. nextInt(100)
                                    // gives 0 to 99, so with native_text_ratio 30 the values 30 to
                                    // 99, 70 in 100, choose the image layout and 0 to 29 choose
                                    // text.
                                    Random rand = new Random(new Random().nextInt());
                                    if (rand.nextInt(100) >= SharedClass.native_text_ratio)
                                        isImage = true;
                                    else
                                        isImage = false;
                                    showAdmobAds();
                                }
                            }

                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            if(isLarge){
                            }
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // Same guards as on load, so a late failure from a superseded request
                            // cannot trigger another provider switch.
                            if(!current_provider.equals("NativeOB"))
                                return;
                            if(get_native_ads)
                                return;
                            if (native_timer != null)
                                native_timer.cancel();
                            native_timer = null;
                            get_native_ads = true;
                            if (SharedClass.isFullTracker) {
                                sendTrackerEvent("Native Ad behavior", "Fail to receive NativeOB native Ad", adError.getMessage(), 1);
                                long t = System.currentTimeMillis();
                                long t2 = t - time_start;
                                sendTrackerEvent("Native Ad behavior", "Callback (NativeOB)", "" + (t2 / 1000), (t - time_start));
                            }
                            SharedClass.appendLog("Admob native fial "+ adError);
                            // Moves on to the provider after "NativeOB".
                            if (getActivity() != null)
                                getNativeAds("NativeOB");
                        }
                    })
                    .withNativeAdOptions(adOptions)
                    .build();
        }
        // NoClassDefFoundError is caught as well, so a missing SDK class leaves the request to the
        // timeout instead of crashing.
        AdRequest adRequest;
        try {
            adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }catch (NoClassDefFoundError e){

        }
    }

    /**
     * Runs the lifecycle guards, then calls the bitmap overload with no bitmap. The layout follows
     * isImage as the caller set it.
     */
    protected void showAdmobAds() {
        if (SharedClass.pro) {
            return;
        }
        if (getActivity() == null)
            return;

        if (!isAdded())
            return;
        if (parent_view == null)
            return;
        if (getActivity().isFinishing()) {
            return;
        }
        if(isImage&&!isBanner) {
            isImage = true;
            showAdmobAds((Bitmap) null);
        } else
            showAdmobAds((Bitmap) null);
    }

    /**
     * Builds the Google native layout for the current slot and places it. The image path serves
     * every slot; otherwise the text branches cover the native banner, the large screen and the
     * phone card. A null layout from NativeAdsController moves on to the next provider. Any
     * exception is logged, and the slot keeps whatever was already added.
     */
    protected void showAdmobAds(Bitmap bitmap) {
        if (SharedClass.pro) {
            return;
        }
        if (getActivity() == null)
            return;

        if (!isAdded())
            return;
        if (parent_view == null)
            return;
        if (getActivity().isFinishing()) {
            return;
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Image layouts: phone cards use generateAdmobNative3, and banner and large slots use
            // generateAdmobNativeRectBanner. Both receive the bitmap and ads_width.
            if (isImage) {
                NativeAdView adView = new NativeAdView(getActivity());
                ViewGroup native_ads = null;
                if(!isLarge&&!isBanner)
                    native_ads = NativeAdsController.generateAdmobNative3(getActivity(), admobAd, adView,bitmap,ads_width);
                else
                    native_ads = NativeAdsController.generateAdmobNativeRectBanner(getActivity(), admobAd, adView,bitmap,ads_width);
                if(native_ads!=null) {
                    // The "ad" badge is added only when the layout has a badge container. The
                    // wrapper's top padding grows to make room for it.
                    if (native_ads.findViewById(R.id.badge) != null) {
                        TextView text_view = new TextView(getActivity());
                        text_view.setText(R.string.ad);
                        text_view.setBackgroundResource(R.drawable.bg_round);
                        if (isLarge) {
                            text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        } else {
                            text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        }
                        text_view.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.word_color3));
                        text_view.setIncludeFontPadding(false);

                        if (isLarge) {
                            // Padding is in dp times screenDensity. For example, at density 3, 8
                            // by 3 dp becomes 24 by 9 px.
                            text_view.setPaddingRelative((int) (8 * screenDensity), (int) (3 * screenDensity), (int) (8 * screenDensity), (int) (3 * screenDensity));
                            native_ads.findViewById(R.id.wrapper).setPaddingRelative(native_ads.findViewById(R.id.wrapper).getPaddingStart(),(int) getResources().getDimension(R.dimen.content_margin),native_ads.findViewById(R.id.wrapper).getPaddingEnd(),native_ads.findViewById(R.id.wrapper).getPaddingBottom());
                        } else {
                            text_view.setPaddingRelative((int) (8 * screenDensity), (int) (0 * screenDensity), (int) (8 * screenDensity), (int) (0 * screenDensity));
                            native_ads.findViewById(R.id.wrapper).setPaddingRelative(native_ads.findViewById(R.id.wrapper).getPaddingStart(),(int)getResources().getDimension(R.dimen.content_margin_half),native_ads.findViewById(R.id.wrapper).getPaddingEnd(),native_ads.findViewById(R.id.wrapper).getPaddingBottom());
                        }
                        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup) native_ads.findViewById(R.id.badge)).addView(text_view, lp);
                        native_ads.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                    }

                    if(isImage) {
                        // Phone cards go straight into adView_wrapper2 and are shown.
                        if(!isLarge&&!isBanner) {
                            adView_wrapper2.addView(native_ads);
                            adView_wrapper2.setVisibility(View.VISIBLE);
                        }else {
                            // On large screens a new rectangle_ads block is added under ads_block,
                            // and adView_wrapper is repointed at its ads_wrapper1, so the ad lands
                            // in that new block.
                            if(isLarge){
                                View rect_ads = inflater.inflate(R.layout.rectangle_ads, null);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.setMargins((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half));
                                ((ViewGroup)parent_view.findViewById(R.id.ads_block)).addView(rect_ads,params);
                                adView_wrapper = (ViewGroup)rect_ads.findViewById(R.id.ads_wrapper1);
                                adView_wrapper.setPadding(0,0,0,0);
                                adView_wrapper2.setVisibility(View.VISIBLE);
                            }
                            // Banner and large slots are left INVISIBLE, and native_callback
                            // receives 1. This class does not reveal them itself.
                            adView_wrapper.addView(native_ads,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            adView_wrapper.setVisibility(View.INVISIBLE);
                            if (native_callback != null) {
                                Message msg = new Message();
                                msg.what = 1;
                                native_callback.sendMessage(msg);
                            }
                        }
                    }else{
                        adView_wrapper2.addView(native_ads);
                        adView_wrapper2.setVisibility(View.VISIBLE);
                    }
                    // Every placed image layout gets a close button, which uses closeAdsListener
                    // when set and otherwise collapses adView_wrapper2.
                    if (closeAdsListener != null)
                        NativeAdsController.addCloseButton(getActivity(), native_ads, closeAdsListener);
                    else
                        NativeAdsController.addCloseButton(getActivity(), native_ads, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideAdAnimate();
                            }
                        });
                }else {
                    // A null layout counts as a failure of this provider.
                    getNativeAds(current_provider);
                }
            } else if(isBanner){
                // Text native banner: built by generateAdmobAdBanner into a NativeAdView, with
                // colours taken from isLight.
                NativeAdView adView = new NativeAdView(getActivity());
                View native_ads = NativeAdsController.generateAdmobAdBanner(getActivity(), admobAd,adView, ads_width,isLight);

                if(native_ads!=null) {
                    TextView text_view = new TextView(getActivity());
                    text_view.setText(R.string.ad);
                    if (isLight) {
                        text_view.setBackgroundResource(R.drawable.bg_round);
                    } else {
                        text_view.setBackgroundResource(R.drawable.bg_round_b);
                    }
                    if (isLarge) {
                        text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    } else {
                        text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    }
                    if(!isLight){
                        text_view.setTextColor(SharedClass.getThemeColor(getActivity(),R.attr.theme_color));
                    }else{
                        text_view.setTextColor(SharedClass.getThemeColor(getActivity(),R.attr.word_color3));
                    }
                    text_view.setIncludeFontPadding(false);

                    if(isLarge) {
                        text_view.setPaddingRelative((int) (8 * screenDensity), (int) (3 * screenDensity), (int) (8 * screenDensity), (int) (3 * screenDensity));
                    }else{
                        // Banner badges use 3 dp side padding on phones, narrower than the 8 dp
                        // used on cards.
                        text_view.setPaddingRelative((int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity));
                    }
                    ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    ((ViewGroup) native_ads.findViewById(R.id.badge)).addView(text_view, lp);
                    native_ads.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                }
                if (native_ads != null) {
                    // It is the NativeAdView, not the returned layout, that goes into
                    // adView_wrapper, at the fixed native_banner_size height. The slot stays
                    // INVISIBLE until the host acts on native_callback.
                    adView_wrapper.addView(adView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.native_banner_size)));
                    adView_wrapper.setVisibility(View.INVISIBLE);
                    if(native_callback!=null) {
                        Message msg = new Message();
                        msg.what = 1;
                        native_callback.sendMessage(msg);
                    }
                }else {
                    getNativeAds(current_provider);
                }
            } else if(isLarge){
                // Large-screen text card: placed in adView_wrapper2 without a close button.
                NativeAdView adView = new NativeAdView(getActivity());
                ViewGroup native_ads = NativeAdsController.generateAdmobNative3(getActivity(), admobAd, adView,bitmap,ads_width);
                if(native_ads!=null) {
                    TextView text_view = new TextView(getActivity());
                    text_view.setText(R.string.ad);
                    text_view.setBackgroundResource(R.drawable.bg_round);
                    if (isLarge) {
                        text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    } else {
                        text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    }
                    text_view.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.word_color3));
                    text_view.setIncludeFontPadding(false);

                    if(isLarge) {
                        text_view.setPaddingRelative((int) (8 * screenDensity), (int) (3 * screenDensity), (int) (8 * screenDensity), (int) (3 * screenDensity));
                        native_ads.findViewById(R.id.wrapper).setPaddingRelative(native_ads.findViewById(R.id.wrapper).getPaddingStart(),(int) getResources().getDimension(R.dimen.content_margin),native_ads.findViewById(R.id.wrapper).getPaddingEnd(),native_ads.findViewById(R.id.wrapper).getPaddingBottom());
                    }else{
                        text_view.setPaddingRelative((int) (8 * screenDensity), (int) (0 * screenDensity), (int) (8 * screenDensity), (int) (0 * screenDensity));
                        native_ads.findViewById(R.id.wrapper).setPaddingRelative(native_ads.findViewById(R.id.wrapper).getPaddingStart(),(int)getResources().getDimension(R.dimen.content_margin_half),native_ads.findViewById(R.id.wrapper).getPaddingEnd(),native_ads.findViewById(R.id.wrapper).getPaddingBottom());
                    }
                    ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    ((ViewGroup) native_ads.findViewById(R.id.badge)).addView(text_view, lp);
                    native_ads.findViewById(R.id.badge).setVisibility(View.VISIBLE);

                    adView_wrapper2.addView(native_ads);
                }else {
                    getNativeAds(current_provider);
                }
            }else{
                // Phone text card: placed in adView_wrapper2 with a close button.
                NativeAdView adView = new NativeAdView(getActivity());
                ViewGroup native_ads = NativeAdsController.generateAdmobNative3(getActivity(), admobAd, adView,bitmap,ads_width);
                if(native_ads!=null) {
                    TextView text_view = new TextView(getActivity());
                    text_view.setText(R.string.ad);
                    text_view.setBackgroundResource(R.drawable.bg_round);
                    if (isLarge) {
                        text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    } else {
                        text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    }
                    text_view.setTextColor(SharedClass.getThemeColor(getActivity(),R.attr.word_color3));
                    text_view.setIncludeFontPadding(false);

                    if(isLarge) {
                        text_view.setPaddingRelative((int) (8 * screenDensity), (int) (3 * screenDensity), (int) (8 * screenDensity), (int) (3 * screenDensity));
                        native_ads.findViewById(R.id.wrapper).setPaddingRelative(native_ads.findViewById(R.id.wrapper).getPaddingStart(),(int) getResources().getDimension(R.dimen.content_margin),native_ads.findViewById(R.id.wrapper).getPaddingEnd(),native_ads.findViewById(R.id.wrapper).getPaddingBottom());
                    }else{
                        text_view.setPaddingRelative((int) (8 * screenDensity), (int) (0 * screenDensity), (int) (8 * screenDensity), (int) (0 * screenDensity));
                        native_ads.findViewById(R.id.wrapper).setPaddingRelative(native_ads.findViewById(R.id.wrapper).getPaddingStart(),(int)getResources().getDimension(R.dimen.content_margin_half),native_ads.findViewById(R.id.wrapper).getPaddingEnd(),native_ads.findViewById(R.id.wrapper).getPaddingBottom());
                    }
                    ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    ((ViewGroup) native_ads.findViewById(R.id.badge)).addView(text_view, lp);
                    native_ads.findViewById(R.id.badge).setVisibility(View.VISIBLE);

                    adView_wrapper2.addView(native_ads);
                    if (closeAdsListener != null)
                        NativeAdsController.addCloseButton(getActivity(), native_ads, closeAdsListener);
                    else
                        NativeAdsController.addCloseButton(getActivity(), native_ads, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideAdAnimate();
                            }
                        });
                }else {
                    getNativeAds(current_provider);
                }
            }
            // Shown for every branch that reaches this point, including the banner branches, which
            // only made adView_wrapper INVISIBLE.
            if(adView_wrapper2!=null)
                adView_wrapper2.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    /**
     * Requests an Audience Network native ad for the "Facebook" provider. Offline or pro, it
     * returns and leaves the move to the timeout. When SharedClass.from_google is false it moves
     * on to the next provider at once.
     */
    protected void getFBNativeAds(){
        if(getActivity()==null)
            return;
        if(SharedClass.pro)
            return;
        if(!checkInternetConnection())
            return;
        if(!SharedClass.from_google){
            SharedClass.appendLog("not google play, jump");
            getNativeAds(current_provider);
            return;
        }
        // The banner placement id is used by default, and the rectangle id is used when isImage is
        // already set.
        String facebook_id = NativeAdsController.getNativeAdsId("Facebook",getString(R.string.facebook_id_native_banner_id));
        if(isImage) {
            facebook_id = NativeAdsController.getNativeAdsId("Facebook",getString(R.string.facebook_id_native_rectangle_id),isImage);
        }
        SharedClass.appendLog("getFBNativeAds() "+facebook_id);
        // Assigned before the load thread starts. A timeout that nulls the field before the thread
        // reads it stops the load.
        fbNativeAd = new NativeAdFb(getActivity(), facebook_id);

        new Thread(){
            @Override
            public void run() {
                super.run();
                // The field is read once into a local, so the thread keeps loading the ad it
                // started with even if the field is replaced later.
                final NativeAdBase fbAd = fbNativeAd;
                if (fbAd == null)
                    return;
                NativeAdBase.NativeLoadAdConfig config = fbAd.buildLoadAdConfig()
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onLoggingImpression(Ad arg0) {
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onAdLoaded(Ad arg0) {
                                // Four guards: the provider must still be "Facebook", the ad must
                                // be the current fbNativeAd, the request must be unsettled, and
                                // the ad must not be invalidated. Any one failing drops the ad.
                                if(!current_provider.equals("Facebook"))
                                    return;
                                if(fbNativeAd!=arg0)
                                    return;
                                if(get_native_ads)
                                    return;
                                if(arg0.isAdInvalidated())
                                    return;
                                get_native_ads = true;
                                if (native_timer != null)
                                    native_timer.cancel();
                                native_timer = null;

                                if(SharedClass.isFullTracker) {
                                    sendTrackerEvent("Native Ad behavior", "Receive Facebook native Ad Title", fbNativeAd.getAdHeadline(),1);
                                    long t = System.currentTimeMillis();
                                    long t2 = t - time_start;
                                    sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", "" + (t2 / 1000), (t - time_start));
                                }

                                if(getActivity()!=null) {
                                    // Banner and large slots are forced to the image layout. Phone
                                    // cards keep the isImage value they already had.
                                    if (isBanner) {
                                        isImage = true;
                                        showFBNative2();
                                    } else if(isLarge) {
                                        isImage = true;
                                        showFBNative2();
                                    } else {
                                        showFBNative2();
                                    }
                                }
                            }

                            @Override
                            public void onError(Ad ad, final AdError arg1) {
                                // The same provider, identity and settled checks keep a late error
                                // from a replaced ad from triggering another switch.
                                if(!current_provider.equals("Facebook"))
                                    return;
                                if(fbNativeAd!=ad)
                                    return;
                                if(get_native_ads)
                                    return;
                                get_native_ads = true;
                                if (native_timer != null)
                                    native_timer.cancel();
                                native_timer = null;

                                if(SharedClass.isFullTracker) {
                                    sendTrackerEvent("Native Ad behavior", "Fail to receive Facebook native Ad",arg1.getErrorMessage(),1);
                                    long t = System.currentTimeMillis();
                                    long t2 = t - time_start;
                                    sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", "" + (t2 / 1000), (t - time_start));
                                }

                                SharedClass.appendLog("error: "+arg1.getErrorMessage());

                                // Moves on to the provider after "Facebook".
                                if(getActivity()!=null)
                                    getNativeAds("Facebook");
                            }

                            @Override
                            public void onMediaDownloaded(Ad arg0) {
                            }
                        })
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .build();
                // Load errors are logged, and NoClassDefFoundError is swallowed, so either case
                // leaves the request to the timeout.
                try {
                    SharedClass.appendLog(getClass().getSimpleName()+" fbNativeAd.loadAd() "+fbAd.isAdLoaded());
                    fbAd.loadAd(config);
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }catch (NoClassDefFoundError e){

                }
            }
        }.start();
    }

    /**
     * Builds the older Audience Network banner layout from fbNativeAd, which must be a
     * NativeAdFbBanner for the cast. It adds the badge with 3 dp phone padding and shows the
     * result in adView_wrapper2. A null layout just leaves the slot unchanged.
     */
    protected void showFBNative(){
        if (SharedClass.pro) {
            return;
        }
        if (getActivity()==null)
            return;

        if (!isAdded())
            return;
        if (parent_view == null)
            return;
        if (getActivity().isFinishing()) {
            return;
        }

        View adView = NativeAdsController.generateFBNative(getActivity(), (NativeAdFbBanner) fbNativeAd);
        if(adView!=null){
            TextView text_view = new TextView(getActivity());
            text_view.setText(R.string.ad);
            text_view.setBackgroundResource(R.drawable.bg_round);
            if(isLarge) {
                text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }else{
                text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            text_view.setTextColor(SharedClass.getThemeColor(getActivity(),R.attr.word_color3));
            text_view.setIncludeFontPadding(false);

            if(isLarge) {
                text_view.setPaddingRelative((int) (8 * screenDensity), (int) (3 * screenDensity), (int) (8 * screenDensity), (int) (3 * screenDensity));
                adView.findViewById(R.id.wrapper).setPaddingRelative(adView.findViewById(R.id.wrapper).getPaddingStart(),(int) getResources().getDimension(R.dimen.content_margin),adView.findViewById(R.id.wrapper).getPaddingEnd(),adView.findViewById(R.id.wrapper).getPaddingBottom());
            }else{
                text_view.setPaddingRelative((int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity));
                adView.findViewById(R.id.wrapper).setPaddingRelative(adView.findViewById(R.id.wrapper).getPaddingStart(),(int)getResources().getDimension(R.dimen.content_margin_half),adView.findViewById(R.id.wrapper).getPaddingEnd(),adView.findViewById(R.id.wrapper).getPaddingBottom());
            }
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            ((ViewGroup) adView.findViewById(R.id.badge)).addView(text_view,lp);
            adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            adView_wrapper2.addView(adView);
            adView_wrapper2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the lifecycle guards, then calls showFBNative2 with no bitmap. The layout follows
     * isImage.
     */
    protected void showFBNative2(){
        if(SharedClass.pro) {
            return;
        }
        if(getActivity()==null)
            return;

        if(!isAdded())
            return;
        if(parent_view==null)
            return;
        if(getActivity().isFinishing()) {
            return;
        }
        if(isImage)
            showFBNative2(null);
        else
            showFBNative2(null);
    }

    /**
     * Builds the Audience Network layout for the current slot from fbNativeAd, which must be a
     * NativeAdFb for the cast. It is placed the same way as the Google native image path. A null
     * layout moves on to the next provider.
     */
    protected void showFBNative2(Bitmap bitmap){
        if(SharedClass.pro) {
            return;
        }
        if(getActivity()==null)
            return;

        if(!isAdded())
            return;
        if(parent_view==null)
            return;
        if(getActivity().isFinishing()){
            return;
        }
        ViewGroup adView = null;

        // Phone cards and every text layout use generateFBNative3. Banner and large slots in image
        // mode use generateFBNativeRectBanner.
        if(isImage) {
            if(!isLarge&&!isBanner) {
                adView = NativeAdsController.generateFBNative3(getActivity(), (NativeAdFb) fbNativeAd, bitmap,ads_width);
            }else {
                adView = NativeAdsController.generateFBNativeRectBanner(getActivity(), (NativeAdFb) fbNativeAd, bitmap,ads_width);
            }
        }else
            adView = NativeAdsController.generateFBNative3(getActivity(), (NativeAdFb) fbNativeAd, bitmap,ads_width);
        if(adView!=null){
            if(adView.findViewById(R.id.badge)!=null) {
                TextView text_view = new TextView(getActivity());
                text_view.setText(R.string.ad);
                text_view.setBackgroundResource(R.drawable.bg_round);
                if(isLarge) {
                    text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }else{
                    text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                text_view.setTextColor(SharedClass.getThemeColor(getActivity(),R.attr.word_color3));
                text_view.setIncludeFontPadding(false);

                if(isLarge) {
                    text_view.setPaddingRelative((int) (8 * screenDensity), (int) (3 * screenDensity), (int) (8 * screenDensity), (int) (3 * screenDensity));
                    adView.findViewById(R.id.wrapper).setPaddingRelative(adView.findViewById(R.id.wrapper).getPaddingStart(),(int) getResources().getDimension(R.dimen.content_margin),adView.findViewById(R.id.wrapper).getPaddingEnd(),adView.findViewById(R.id.wrapper).getPaddingBottom());
                }else{
                    text_view.setPaddingRelative((int) (8 * screenDensity), (int) (0 * screenDensity), (int) (8 * screenDensity), (int) (0 * screenDensity));
                    adView.findViewById(R.id.wrapper).setPaddingRelative(adView.findViewById(R.id.wrapper).getPaddingStart(),(int)getResources().getDimension(R.dimen.content_margin_half),adView.findViewById(R.id.wrapper).getPaddingEnd(),adView.findViewById(R.id.wrapper).getPaddingBottom());
                }
                ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) adView.findViewById(R.id.badge)).addView(text_view,lp);
                adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }

            // Phone image cards and text cards go into adView_wrapper2. Banner and large slots go
            // into adView_wrapper, left INVISIBLE, and native_callback receives 1.
            if(isImage) {
                if(!isLarge&&!isBanner) {
                    adView_wrapper2.addView(adView);
                    adView_wrapper2.setVisibility(View.VISIBLE);
                }else {
                    // On large screens a new rectangle_ads block is added under ads_block, and
                    // adView_wrapper is repointed at its ads_wrapper1 before the ad is placed.
                    if(isLarge){
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View rect_ads = inflater.inflate(R.layout.rectangle_ads, null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_half));
                        ((ViewGroup)parent_view.findViewById(R.id.ads_block)).addView(rect_ads,params);
                        adView_wrapper = (ViewGroup)rect_ads.findViewById(R.id.ads_wrapper1);
                        adView_wrapper.setPadding(0,0,0,0);
                        adView_wrapper2.setVisibility(View.VISIBLE);
                    }
                    adView_wrapper.addView(adView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    adView_wrapper.setVisibility(View.INVISIBLE);
                    if (native_callback != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        native_callback.sendMessage(msg);
                    }
                }
            }else {
                adView_wrapper2.addView(adView);
                adView_wrapper2.setVisibility(View.VISIBLE);
            }
            // Every placed layout gets a close button, using closeAdsListener or the collapse
            // animation.
            if (closeAdsListener != null)
                NativeAdsController.addCloseButton(getActivity(), adView, closeAdsListener);
            else
                NativeAdsController.addCloseButton(getActivity(), adView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAdAnimate();
                    }
                });
        }else {
            getNativeAds(current_provider);
        }
    }

    /**
     * Audience Network native banner for adView_wrapper. fbNativeAd must be a NativeAdFbBanner for
     * the cast. It is placed at native_banner_size height and left INVISIBLE, native_callback
     * receives 1, and a null layout moves on to the next provider.
     */
    protected void showFBNativeBanner(){
        if(SharedClass.pro) {
            return;
        }
        if(getActivity()==null)
            return;

        if(!isAdded())
            return;
        if(parent_view==null)
            return;
        if(getActivity().isFinishing()) {
            return;
        }
        try {
            // Badge colour and background follow isLight, the same as for the Google native
            // banner.
            View native_ads = NativeAdsController.generateFBNativeBanner(getActivity(), (NativeAdFbBanner) fbNativeAd, ads_width, isLight);
            if(native_ads!=null) {
                TextView text_view = new TextView(getActivity());
                text_view.setText(R.string.ad);
                if (isLight) {
                    text_view.setBackgroundResource(R.drawable.bg_round);
                } else {
                    text_view.setBackgroundResource(R.drawable.bg_round_b);
                }
                if (isLarge) {
                    text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else {
                    text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }
                if(!isLight){
                    text_view.setTextColor(SharedClass.getThemeColor(getActivity(),R.attr.theme_color));
                }else{
                    text_view.setTextColor(SharedClass.getThemeColor(getActivity(),R.attr.word_color3));
                }
                text_view.setIncludeFontPadding(false);

                if(isLarge) {
                    text_view.setPaddingRelative((int) (8 * screenDensity), (int) (3 * screenDensity), (int) (8 * screenDensity), (int) (3 * screenDensity));
                }else{
                    text_view.setPaddingRelative((int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity));
                }
                ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) native_ads.findViewById(R.id.badge)).addView(text_view, lp);
                native_ads.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                adView_wrapper.addView(native_ads,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.native_banner_size)));
                adView_wrapper.setVisibility(View.INVISIBLE);
                if(native_callback!=null) {
                    Message msg = new Message();
                    msg.what = 1;
                    native_callback.sendMessage(msg);
                }
            }else {
                getNativeAds(current_provider);
            }
        }catch (Exception e){
            SharedClass.appendLog(e);
        }
    }

    // Loads the ad image and reports its aspect ratio to native_image_handler
    private class checkImgRunnable implements Runnable{

        /**
         * context opens non-http sources. pv is the provider the check was started for, and
         * img_source is a URL or content URI.
         */
        Context context;
        String pv,img_source;

        public checkImgRunnable(Context context, String provider_type, String img_source) {
            this.context = context;
            this.pv = provider_type;
            this.img_source = img_source;
        }

        /**
         * Does blocking I/O, so it has to run on a worker thread. An http fetch on the main thread
         * throws, and the result is reported as 1.
         */
        @Override
        public void run() {
            if(!isAdded())
                return;
            if(parent_view==null)
                return;
            if(getActivity()==null)
                return;
            if(getActivity().isFinishing()){
                return;
            }
            Message msg = new Message();
            // An empty source skips the fetch and reports 1.
            if(img_source.length()>0) {
                try {
                    Bitmap bitmap = null;
                    // A source starting with "http" is fetched with HttpURLConnection, which
                    // covers https as well. Anything else is opened as a URI through the content
                    // resolver.
                    if (img_source.startsWith("http")) {
                        URL url = new URL(img_source);
                        HttpURLConnection connection = (HttpURLConnection) url
                                .openConnection();
                        connection.connect();
                        bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    }else {
                        bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.parse(img_source)));
                    }
                    SharedClass.appendLog("bitmap.getIntrinsicWidth()*1.0f/bitmap.getIntrinsicHeight() "+bitmap.getWidth()*1.0f/bitmap.getHeight());
                    // Wide images report 2 and narrow ones report 3. For example, 1200 by 600 has
                    // a ratio of 2.0 and reports 2, while 600 by 600 has a ratio of 1.0 and
                    // reports 3.
                    if(bitmap.getWidth()*1.0f/bitmap.getHeight()>=1.8f) {
                        msg.what = 2;
                        // Only images wider than ads_width are scaled, to ads_width by ads_width /
                        // 1.8. For example, with ads_width 900 a 1200 by 600 image becomes 900 by
                        // 500.
                        if(bitmap.getWidth()>ads_width) {
                            msg.obj = Bitmap.createScaledBitmap(bitmap, (int) ads_width, (int) (ads_width / 1.8f), false);
                        }else {
                            msg.obj = bitmap;
                        }
                    }else {
                        msg.what = 3;
                    }
                } catch (Exception e) {
                    // Any failure reports 1. That includes undecodable data, since decodeStream
                    // then returns null and the width call throws.
                    SharedClass.appendLog(e);
                    msg.what = 1;
                }
            }else {
                msg.what = 1;
            }
            // The result is dropped if the provider has changed since the check started.
            if(pv.equals(current_provider)) {
                if(native_image_handler!=null)
                    native_image_handler.sendMessage(msg);
            }
        }
    }

    /**
     * Collapses adView_wrapper2. Does nothing when it has been dropped.
     */
    protected void hideAdAnimate(){
        if(adView_wrapper2==null)
            return;
        hideAdAnimate(adView_wrapper2);
    }

    /**
     * Fades v out over 200 ms and, in parallel, shrinks its height to 0, starting from
     * adView_wrapper2's current height. The update listener writes each animated height into v's
     * layout params, and the end listener sets v to GONE.
     */
    protected void hideAdAnimate(final View v){

        if(getActivity()==null)
            return;

        if(getActivity().isFinishing()) {
            return;
        }
        // Property animators need API 11. Older devices just hide the view.
        if (Build.VERSION.SDK_INT >= 11) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            animator.setDuration(200);
            animator.setTarget(v);
            animator.start();
            ObjectAnimator animator2 = ObjectAnimator.ofInt(this, "height", adView_wrapper2.getHeight(), 0);
            animator2.setDuration(200);
            animator2.setTarget(v);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(v==null)
                        return;
                    // The layout params are changed and set back on every frame, so each frame
                    // lays v out at the new height.
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    layoutParams.height = ((Integer) animation.getAnimatedValue("height")).intValue();
                    v.setLayoutParams(layoutParams);
                }
            });
            animator2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(v!=null)
                        v.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            animator2.start();
        }else {
            if(v!=null)
                v.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a MAX banner for adView_wrapper. Any earlier MAX view is destroyed first, so at most
     * one is live. The listener takes the first answer for the "Max" provider and moves on to the
     * next provider on failure.
     */
    protected void generateMaxAdsBanner() {
        if (adView_wrapper == null)
            return;
        if (getActivity() == null)
            return;
        if (getActivity().isFinishing())
            return;
        if (SharedClass.pro) {
            return;
        }
        if(maxAdView!=null){
            maxAdView.destroy();
        }
        maxAdView = null;
        // The unit id comes from NativeAdsController, with the resource banner id as the default.
        maxAdView = new MaxAdView(NativeAdsController.getNativeAdsId("Max",getString(R.string.max_id_banner_id)), getActivity());
        // The height comes from AdsController.getAdsHeight2 for the smaller of screen_w and
        // ads_width.
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdsController.getAdsHeight2(getActivity(), Math.min(screen_w,ads_width))));
        // The placement names the host screen by activity class. Any other host gets no placement.
        if(getActivity() instanceof ResultDetails||getActivity() instanceof ResultDetailsSub){
            maxAdView.setPlacement("WordViewPage");
        }else if(getActivity() instanceof Examples){
            maxAdView.setPlacement("ExampleViewPage");
        }else if(getActivity() instanceof EngDef){
            maxAdView.setPlacement("ExplanationViewPage");
        }else if(getActivity() instanceof RelatedWords){
            maxAdView.setPlacement("RelationViewPage");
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
                // Ignores the load unless "Max" is still the provider and the request is
                // unsettled. The first load cancels the timeout.
                if (!current_provider.equals("Max"))
                    return;
                if (maxAdView!=null) {
                    if (get_native_ads)
                        return;
                    get_native_ads = true;
                    if (native_timer != null)
                        native_timer.cancel();
                    native_timer = null;
                    if (adView_wrapper != null) {
                        boolean add = true;
                        // The banner is re-added only when it is not already a child of
                        // adView_wrapper, so a refresh does not reattach the same view.
                        if (maxAdView.getParent() != null) {
                            if (maxAdView.getParent() == adView_wrapper) {
                                add = false;
                            }
                        }
                        if (add) {
                            adView_wrapper.removeAllViews();
                            adView_wrapper.addView(maxAdView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight2(getActivity(), Math.min(screen_w,ads_width))));
                        }
                        maxAdView.setVisibility(View.VISIBLE);
                        adView_wrapper.setVisibility(View.VISIBLE);
                    }
                    if(banner_callback!=null) {
                        Message msg = new Message();
                        msg.what = 1;
                        banner_callback.sendMessage(msg);
                    }
                }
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
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // A failed load settles the request and moves on to the next provider. No -1 is
                // sent to banner_callback from here.
                SharedClass.appendLog("max onAdLoaded "+error.toString());
                if (!current_provider.equals("Max"))
                    return;
                if(get_native_ads)
                    return;
                get_native_ads = true;
                if (native_timer != null)
                    native_timer.cancel();
                native_timer = null;
                getNativeAds(current_provider);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        maxAdView.loadAd();
    }

    /**
     * Builds a MAX MREC into the ads_wrapper1 inside adView_wrapper2. Like the Google rectangle,
     * it returns in landscape or while show_rect is false. Any earlier MAX view is destroyed
     * first.
     */
    protected void generateMaxAdsRect() {
        if (adView_wrapper2 == null)
            return;
        if (getActivity() == null)
            return;
        if (getActivity().isFinishing())
            return;
        if (SharedClass.pro) {
            return;
        }
        if (!show_rect)
            return;
        if (isLandscape())
            return;

        if(maxAdView!=null){
            maxAdView.destroy();
        }
        maxAdView = null;
        maxAdView = new MaxAdView(NativeAdsController.getNativeAdsId("Max",getString(R.string.max_id_rectangle_id)), MaxAdFormat.MREC,getActivity());
        // 300 by 250 dp converted with screenDensity. For example, density 2 gives 600 by 500 px,
        // and density 2.75 gives 825 by 687 because the cast truncates.
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams((int)(300*screenDensity), (int)(250*screenDensity)));
        if(getActivity() instanceof ResultDetails||getActivity() instanceof ResultDetailsSub){
            maxAdView.setPlacement("WordViewPage");
        }else if(getActivity() instanceof Examples){
            maxAdView.setPlacement("ExampleViewPage");
        }else if(getActivity() instanceof EngDef){
            maxAdView.setPlacement("ExplanationViewPage");
        }else if(getActivity() instanceof RelatedWords){
            maxAdView.setPlacement("RelationViewPage");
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
                if (maxAdView!=null) {
                    if (get_native_ads)
                        return;
                    get_native_ads = true;
                    if (native_timer != null)
                        native_timer.cancel();
                    native_timer = null;
                    boolean add = true;
                    if (maxAdView.getParent() != null) {
                        // The MREC is re-added only when it is not already inside ads_wrapper1.
                        // Otherwise that host is emptied first so a single view remains.
                        if (maxAdView.getParent() == adView_wrapper2.findViewById(R.id.ads_wrapper1)) {
                            add = false;
                        }
                    }
                    if (add) {
                        ((ViewGroup)adView_wrapper2.findViewById(R.id.ads_wrapper1)).removeAllViews();
                        ((ViewGroup)adView_wrapper2.findViewById(R.id.ads_wrapper1)).addView(maxAdView, new RelativeLayout.LayoutParams((int)(300*screenDensity),(int)(250*screenDensity)));
                    }
                    if(maxAdView!=null)
                        maxAdView.setVisibility(View.VISIBLE);
                    // All three levels are made visible, since prepareRectAds hid adView_wrapper2
                    // before the load.
                    if (adView_wrapper2 != null) {
                        if (adView_wrapper2 != null)
                            if (adView_wrapper2.findViewById(R.id.ads_wrapper1) != null)
                                adView_wrapper2.findViewById(R.id.ads_wrapper1).setVisibility(View.VISIBLE);
                        adView_wrapper2.setVisibility(View.VISIBLE);
                    }
                    if (rect_callback != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        rect_callback.sendMessage(msg);
                    }
                }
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
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                SharedClass.appendLog("max onAdLoaded " + error.toString());
                if (!current_provider.equals("Max"))
                    return;
                if (get_native_ads)
                    return;
                get_native_ads = true;
                if (native_timer != null)
                    native_timer.cancel();
                native_timer = null;
                // The MREC host is emptied before moving on, so the failed view does not stay
                // attached.
                if (adView_wrapper2 != null && adView_wrapper2.findViewById(R.id.ads_wrapper1) != null) {
                    ((ViewGroup) adView_wrapper2.findViewById(R.id.ads_wrapper1)).removeAllViews();
                }
                getNativeAds(current_provider);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        maxAdView.loadAd();
    }
}
