/*
 * A base activity that decides, before the window is built, whether the screen is shown as a
 * centred dialog window, a full large-layout screen or a portrait-locked phone screen, then sets
 * the matching theme, the orientation rule and the pixel size that subclasses read from screen_w
 * and screen_h. onCreate chooses the theme before super.onCreate, then colours the status bar,
 * checks Play services, logs a screen view and starts the AppLovin and Mobile Ads SDKs, with
 * Mobile Ads gated by stored GDPR consent. onAttachedToWindow applies the dialog size to the
 * window, while onConfigurationChanged and onMultiWindowModeChanged keep isDialog, orientation and
 * sizes current. The remaining methods wrap analytics events, app indexing, transitions, toolbar
 * titles and the share link.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses set has_shadow, use_standard, slide and flash_card before this class's onCreate runs,
 * because onCreate reads them to pick the theme and the orientation rule.
 */
public class DialogActivityClass extends AppCompatActivity {

    /**
     * Assigned only when SharedClass.isAskGDPR is true, so it stays null when consent is not
     * asked.
     */
    ConsentInformation consentInformation;
    protected final String TAG="ec-dict";
    protected Bundle fb_params;

    protected BillingController biller;
    /**
     * Taken from the display metrics in onCreate, after super.onCreate.
     */
    protected float screenDensity;
    /**
     * Pixels: the dialog size in dialog mode, otherwise the full display width and height.
     */
    protected float screen_w;
    protected float screen_h;
    protected boolean has_shadow=true;
    protected boolean support_google_play=true;
    protected boolean slide=false;
    protected boolean flash_card=false;
    /**
     * True in multi-window mode; it makes isLandscape return false, which rules out dialog mode.
     */
    protected boolean isWindow =false;

    /**
     * Lets a subclass opt out of the standard styles even when SharedClass.isStandardTheme is on.
     */
    protected boolean use_standard =true;
    /**
     * Last seen configuration orientation, compared in onConfigurationChanged to detect a
     * rotation.
     */
    int orientation;
    /**
     * True when R.layout.large inflates for the current configuration; a failed inflate leaves it
     * false.
     */
    protected boolean isLarge;
    /**
     * Probed only when flash_card is set.
     */
    protected boolean isLarge2;
    /**
     * True only for a large layout in landscape, outside multi-window, with SharedClass.app_index
     * off.
     */
    protected boolean isDialog;
    /**
     * Set on the first onPause and never cleared in this class.
     */
    protected boolean pause;
    /**
     * getAndSet makes initializeMobileAdsSdk run its body once per activity instance, even when
     * onCreate and the consent callbacks in checkGDPR all call it.
     */
    protected final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Empty hook for fragments that report back to their host activity.
     */
    public void onFragmentInteraction(Uri uri){

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In dialog mode the decor view's params are overwritten so the window is screen_w by
        // screen_h pixels, centred, fully opaque, with the content behind dimmed by half.
        if (isDialog) {
            View view=getWindow().getDecorView();
            WindowManager.LayoutParams params=(WindowManager.LayoutParams)view.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int dHeight=dm.heightPixels;
            int dWidth=dm.widthPixels;

            params.height=(int)screen_h;
            params.width=(int)screen_w;
            params.gravity=Gravity.CENTER;
            params.dimAmount=0.5f;
            params.alpha=1.0f;
            params.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            getWindowManager().updateViewLayout(view,params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme, window features and orientation are all settled before super.onCreate, so they
        // are in place before any content view is created.
        SharedClass.getThemeSetting(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        isWindow=false;
        // isInMultiWindowMode exists only from API 24; older devices always start with isWindow
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                isWindow =true;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        isLarge=false;
        isLarge2=false;
        isDialog=false;
        pause=false;

        // These metrics are read once and reused below for the dialog size and the full-screen
        // size.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int orientation= getResources().getConfiguration().orientation;
        this.orientation=getResources().getConfiguration().orientation;

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //large layout
            if (inflater.inflate(R.layout.large,null)!=null) {
                isLarge=true;
                //only FlashActivity can change orientation
                if (!flash_card)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                // isLandscape is false in multi-window, so dialog mode needs a real landscape
                // screen and app_index off.
                if (isLandscape() && !SharedClass.app_index) {
                    isDialog=true;
                    SharedClass.appendLog("DialogActivityClass onCreate isDialog");
                    // Called after isDialog is set, so setTheme picks one of the dialog styles.
                    setTheme();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    // Dialog size from the display: for 2560x1600 in landscape, h = 1600*0.9 =
                    // 1440 and w = 2560*0.75 = 1920; the width never drops below 320, so a
                    // 400-pixel long side gives 320 rather than 300.
                    int w=320,h=0;
                    if (isLarge) {
                        if (isLandscape()) {
                            h=(int)(Math.min(dm.widthPixels, dm.heightPixels)*0.9);
                            w=(int)(Math.max(dm.widthPixels, dm.heightPixels)*0.75);
                        } else {
                            h=(int)(Math.min(dm.widthPixels, dm.heightPixels)*0.85);
                            w=(int)(Math.min(dm.widthPixels, dm.heightPixels)*0.75);
                        }

                        if (w<320) w=320;
                    }

                    screen_w = w;
                    screen_h = h;
                }
                else {
                    // Large layout shown full screen, either in portrait or with app_index on.
                    screen_w = dm.widthPixels*1.0f;
                    screen_h = dm.heightPixels*1.0f;
                    setTheme();
                }

            }
            //portrait layout
            else {
                // Phone path: SENSOR_PORTRAIT lets the device turn between portrait and
                // upside-down portrait; API levels below 9 get plain PORTRAIT instead.
                setTheme();
                if (!flash_card)
                    if(Build.VERSION.SDK_INT < 9) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
            }
        }
        catch (Exception e1) {
            setTheme();
            if (!flash_card)
                if(Build.VERSION.SDK_INT < 9) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
        }

        // Runs only after the theme is set; calling setTheme after this point would not restyle
        // the window already built.
        super.onCreate(savedInstanceState);
        DictTranslate.init(this);
        screenDensity=dm.density;

        // For phone layouts, multi-window frees the orientation, while a normal window locks it to
        // portrait; both use the full display size.
        if (isWindow) {
            //do nothing for large layout
            if (!isLarge) {
                screen_w=dm.widthPixels*1.0f;
                screen_h=dm.heightPixels*1.0f;
                if (!flash_card)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
        else {
            //do nothing for large layout
            if (!isLarge) {
                screen_w=dm.widthPixels*1.0f;
                screen_h=dm.heightPixels*1.0f;
                //only FlashActivity can change orientation
                if (!flash_card)
                    if(Build.VERSION.SDK_INT < 9) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
            }
        }

        // The large2 probe runs only for flash cards, and a failure just leaves isLarge2 false.
        if (flash_card) {
            try {
                if (getLayoutInflater().inflate(R.layout.large2,null)!=null)
                    isLarge2=true;
            }
            catch (Exception e) {

            }
        }

        // setStatusBarColor only takes effect with system bar backgrounds drawn and translucent
        // status cleared, so both flags are set first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(SharedClass.getThemeColor(this,R.attr.theme_color4));
        }

        //no google play services on this device
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)==ConnectionResult.SERVICE_INVALID
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)==ConnectionResult.SERVICE_MISSING
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)==ConnectionResult.SERVICE_DISABLED) {
            support_google_play=false;
        }

        // Called after isLarge is known, so tablet screens get the _Tablet suffix.
        sendScreenView();

        try {
            // Sets MAX as the mediation provider before initialising; any failure is only logged.
            AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.getInstance(this).initializeSdk();
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }

        // Here only consent stored from an earlier session is checked; checkGDPR is what requests
        // an update and shows the form.
        if (SharedClass.isAskGDPR) {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false).build();
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }
        else {
            initializeMobileAdsSdk();
        }

    }

    /**
     * Requests a consent update, shows the consent form if needed and starts Mobile Ads from its
     * callback once ads may be requested. The immediate canRequestAds check below covers consent
     * already stored, and the atomic flag stops a second start. Form errors are ignored, which
     * leaves ads off unless consent already allows them.
     */
    public void checkGDPR() {

        if (SharedClass.isAskGDPR) {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false).build();
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                loadAndShowError -> {
                                    if (consentInformation != null && consentInformation.canRequestAds()) {
                                        initializeMobileAdsSdk();
                                    }
                                });
                    },
                    formError -> {
                    });
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }
        else {
            initializeMobileAdsSdk();
        }
    }

    protected void initializeMobileAdsSdk() {

        // Returns the previous value, so only the first caller gets past this check.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // Logs the adapter count, then each adapter's description and latency.
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    SharedClass.appendLog("MobileAds.initialize " + statusMap.size());
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        SharedClass.appendLog(String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
            });
        }
        catch (Exception e) {
            SharedClass.appendLog(e);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared context at the activity now in front and re-initialises DictTranslate
        // with it.
        SharedClass.mContext=this;
        DictTranslate.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause=true;

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drawables are unbound while the decor view still exists, before super.onDestroy tears
        // the window down; the gc calls only hint the runtime.
        SharedClass.unbindDrawables(getWindow().getDecorView());
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * A store link ending in "=" is a prefix that takes the app's package name, as in "...id="
     * plus getPackageName(); any other value is returned as it is.
     */
    protected String getShareLink() {
        if (getString(R.string.market_link2).endsWith("=")) {
            return getString(R.string.market_link2)+getPackageName();
        }
        else {
            return getString(R.string.market_link2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        SharedClass.appendLog("onActivityResult "+requestCode+" "+resultCode);
        // Request code 7 shows the rating result dialog with a single OK button; any exception
        // while building or showing it is ignored.
        if (requestCode==7) {
            try {
                AlertDialog.Builder alert2 = new AlertDialog.Builder(this,R.style.AlertDialogTheme);
                alert2.setTitle(R.string.rate_result);
                alert2.setMessage(getString(R.string.rate_result_msg));
                alert2.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert2.create().show();
            }
            catch (Exception e2) {

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //close the dialog-style activity on a touch outside its window
        switch (event.getAction()) {
            // Outside touches close the activity only in dialog mode; otherwise the case falls
            // through to default and reaches super.
            case MotionEvent.ACTION_OUTSIDE:
                if (isDialog) {
                    finish();
                    return true;
                }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * In multi-window mode this reports portrait whatever the configuration says.
     */
    protected boolean isLandscape() {
        if (isWindow)
            return false;
        else
            return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Indexing failures are logged and never reach the caller.
     */
    protected void startAppIndexing(String name,String url) {
        try {
            SharedClass.startAppIndexing(this,name, url);
        }
        catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    protected void endAppIndexing(String name,String url) {
        try {
            SharedClass.endAppIndexing(this,name,url);
        }
        catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    /**
     * The dialog window gets no slide animation.
     */
    protected void slideInTransition() {
        //has no slide in and slide out animation
        if (isDialog) return;

        SharedClass.slideInTransition(this);
    }

    protected void slideOutTransition() {
        SharedClass.slideOutTransition(this);
    }


    /**
     * An exception thrown by the default back handling is swallowed, and the exit animation is
     * still applied when slide is set: flash cards use hide and show, and other screens use the
     * shared slide-out.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        }
        catch (Exception e) {

        }
        if (slide) {
            if (flash_card) {
                overridePendingTransition(R.anim.hide,R.anim.show);
            }
            else
                slideOutTransition();
        }

    }

    /**
     * Copies the action bar title into the collapsing toolbar through setTitle(String); nothing
     * happens when there is no support action bar.
     */
    protected void setTitle() {
        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null)
            setTitle(actionBar.getTitle().toString());
    }

    /**
     * Sets the activity title and, when the layout has a collapsing toolbar, that toolbar's title
     * too.
     */
    protected void setTitle(String title) {

        super.setTitle(title);
        if (findViewById(R.id.collapsing_toolbar) != null)
            ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar)).setTitle(title);
    }

    /**
     * Does nothing when the layout has no toolbar view.
     */
    protected void setActionBar() {
        if (findViewById(R.id.toolbar)==null) return;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
    }

    /**
     * The support action bar must be set first, so that setTitle() finds a title to copy.
     */
    protected void setActionBar(Toolbar toolbar) {

        setSupportActionBar(toolbar);
        setTitle();

    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void clearLightStatusBar() {

    }

    protected boolean checkInternetConnection() {
        return SharedClass.checkInternetConnection(this);
    }

    protected void sendScreenView() {
        sendScreenView(getClass().getSimpleName());
    }

    /**
     * Large layouts get a suffix, so a screen named Main is logged as Main_Tablet. The view is
     * sent as a VIEW_ITEM event with category "screen", and any exception is ignored.
     */
    protected void sendScreenView(String name) {
        try {
            if (isLarge) {
                name+="_Tablet";
            }

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            SharedClass.appendLog(name+"sent tracker ");

        }
        catch (Exception e) {

        }
    }

    /**
     * Logs a custom "event" with category, action and label strings; failures are ignored.
     */
    protected void sendTrackerEvent(String cat,String action,String label) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", cat);
            bundle.putString("action", action);
            bundle.putString("label", label);
            FirebaseAnalytics.getInstance(this).logEvent("event", bundle);

            SharedClass.appendLog(getClass().getSimpleName()+"sent tracker "+cat+"|"+action+"|"+label);
        }
        catch (Exception e) {

        }
    }

    /**
     * The same event with an added long "value" parameter.
     */
    protected void sendTrackerEvent(String cat,String action,String label,long value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", cat);
            bundle.putString("action", action);
            bundle.putString("label", label);
            bundle.putLong("value", value);
            FirebaseAnalytics.getInstance(this).logEvent("event", bundle);

            SharedClass.appendLog(getClass().getSimpleName()+"sent tracker "+cat+"|"+action+"|"+label+"|"+value);
        }
        catch (Exception e) {

        }
    }

    /**
     * On a rotation a dialog-mode activity, flash cards excepted, is recreated so onCreate can
     * size the window again; every other case refreshes screen_w and screen_h from the display.
     * Without a rotation, dialog mode keeps its computed size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation!=orientation) {
            orientation=newConfig.orientation;
            //dialog layout is rebuilt for the new orientation
            if (isDialog && !flash_card) {
                this.recreate();
            }
            else {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                screen_w = dm.widthPixels*1.0f;
                screen_h = dm.heightPixels*1.0f;
            }
        }
        else {
            if (!isDialog) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                screen_w = dm.widthPixels*1.0f;
                screen_h = dm.heightPixels*1.0f;
            }
        }


    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        isWindow =isInMultiWindowMode;
        // On large layouts, dialog mode is off in multi-window and otherwise follows the rule used
        // in onCreate. The window size is not recomputed here.
        if (isLarge) {
            if (isInMultiWindowMode) {
                isDialog = false;
            } else {
                isDialog = isLandscape() && !SharedClass.app_index;
            }
        }

        // Outside large layouts and flash cards, multi-window frees the orientation and leaving it
        // locks portrait again, the same rule as in onCreate.
        if (isWindow) {
            //do nothing for large layout
            if (!isLarge && !flash_card) {
                //only FlashActivity can change orientation
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
        else {
            //do nothing for large layout
            if (!isLarge && !flash_card) {
                //only FlashActivity can change orientation
                if(Build.VERSION.SDK_INT < 9) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }


    }

    /**
     * Skipped in night mode, where dark status bar icons would be hard to see; the flag exists
     * only from API 23.
     */
    protected void setLightStatusBar() {
        if (SharedClass.isNightMode(this)) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Picks the window style from isDialog, the standard-theme switch and has_shadow. When
     * has_shadow is false, the NoShadow style is applied after the standard one, and light status
     * bar icons are requested with either standard style. A full-screen window with shadow that is
     * not using the standard theme gets no setTheme call and keeps the theme it already has.
     */
    protected void setTheme() {
        if (isDialog) {
            if (SharedClass.isStandardTheme && use_standard) {
                setTheme(R.style.DialogTheme_Standard);
                if (!has_shadow)
                    setTheme(R.style.DialogThemeNoShadow_Standard);

                setLightStatusBar();
            }
            else {
                if (has_shadow)
                    setTheme(R.style.DialogTheme);
                else
                    setTheme(R.style.DialogThemeNoShadow);
            }
        }
        else {
            if (SharedClass.isStandardTheme && use_standard) {
                setTheme(R.style.Theme_Standard);
                if (!has_shadow)
                    setTheme(R.style.ThemeNoShadow_Standard);

                setLightStatusBar();
            }
            else {
                if (!has_shadow) {
                    setTheme(R.style.ThemeNoShadow);
                }
            }
        }

    }



}
