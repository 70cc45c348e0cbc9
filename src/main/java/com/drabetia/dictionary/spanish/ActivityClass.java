/*
 * Base activity shared by the app's screens. In onCreate it applies the theme, locks orientation
 * according to whether size-specific layouts exist, measures the screen, logs a screen view, and
 * starts the ad SDKs once consent allows. It also drives a Google Drive backup of a single
 * app-data file. Each Drive operation stores a numeric action code before asking for sign-in,
 * handleSignInResult resumes that operation, and progress, success or failure is sent as Message
 * objects to driveHandler. The guard flags handling_signin and isSignin and the try_login counter
 * are shared by all Drive methods, so they decide whether a call runs, asks for sign-in, or
 * returns at once.
 */
package com.drabetia.dictionary.spanish;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses adjust behaviour through the protected flags below (has_shadow, use_standard,
 * flash_card, slide, is_splash). onCreate reads most of them before it returns, so a subclass must
 * assign them before calling super.onCreate, for example in field initializers.
 */
public class ActivityClass extends AppCompatActivity implements com.drabetia.dictionary.spanish.FragmentClass.OnFragmentInteractionListener {
    protected final String TAG = "ec-dict";
    /**
     * True only when R.layout.large resolves for the current device configuration. onCreate
     * inflates it as a probe and catches the exception thrown when no such variant exists.
     */
    protected boolean isLarge;
    /**
     * Set by the same probe using R.layout.large2; this class never reads it.
     */
    protected boolean isLarge2;
    /**
     * Raw display width in pixels, refreshed in onCreate and onConfigurationChanged.
     */
    protected float screen_w;
    /**
     * Equals screen_w except on a large screen in landscape, where it is 75% of the longer side;
     * e.g. 1920x1200 gives (int)(1920*.75) = 1440.
     */
    protected float screen_w2;
    protected float screen_h;
    /**
     * Display density factor, e.g. 2.0 on a 320dpi screen; used to turn pixel sizes into dp in the
     * logs.
     */
    protected float screenDensity;
    /**
     * On splash screens with the standard theme, onCreate paints the status bar white instead of
     * theme_color4.
     */
    protected boolean is_splash = false;
    /**
     * Orientation captured in onCreate; onConfigurationChanged compares against it to decide
     * whether a large screen must be recreated. It is not updated later, because recreate runs
     * onCreate again.
     */
    private int orientation;
    /**
     * Mirrors the lifecycle: false from onCreate and onResume, true after onPause.
     */
    protected boolean pause;

    /**
     * When false, onCreate switches to the NoShadow variant of the chosen theme.
     */
    protected boolean has_shadow;
    /**
     * Cleared in onCreate when Play services reports disabled, invalid or missing; other results
     * leave it true.
     */
    protected boolean support_google_play = true;

    /**
     * Flash-card screens skip the tablet orientation logic, are locked to landscape outside
     * multi-window, never recreate on rotation, and use the flash-card slide-out transition.
     */
    protected boolean flash_card = false;
    protected boolean slide = false;
    /**
     * True while in multi-window mode; isLandscape then always reports false and non-large screens
     * follow the user's rotation.
     */
    protected boolean isWindow = false;

    /**
     * Combined with SharedClass.isStandardTheme; a subclass sets it to false to keep its own theme
     * instead of Theme_Standard.
     */
    protected boolean use_standard = true;

    /**
     * Main-looper handler, created at the end of onCreate and dropped in onDestroy.
     */
    Handler myHandler;
    /**
     * Consent state from the User Messaging Platform, reassigned in onCreate and checkGDPR before
     * each canRequestAds check.
     */
    ConsentInformation consentInformation;

    // Google Services Used Here

    boolean isSignin = false;
    /**
     * Built after a successful sign-in. The Drive operations skip their request while it is null,
     * after possibly sending a progress message.
     */
    private DriveServiceHelper mDriveServiceHelper;
    /**
     * Receives Drive status messages: what 0 = started (show_progress true), 1 = done (readFile
     * adds "content"), -1 = query found no backup, -2 = failed or cancelled. Every bundle carries
     * try_login and action, and the handler is set to null in onDestroy.
     */
    Handler driveHandler;
    /**
     * True while the sign-in activity is outstanding; each Drive operation returns immediately
     * while it is set, so a second request cannot start another sign-in.
     */
    boolean handling_signin = false;
    /**
     * Cleared together with handling_signin when the sign-in activity returns without a usable
     * result.
     */
    boolean working=false;
    boolean requested_permission=false;
    /**
     * Pending Drive operation to resume after sign-in or a permission result: 1 query, 2
     * createFile, 3 saveFile, 4 findFile, 5 readFile; -1 means none.
     */
    int action=-1;
    /**
     * Sign-in attempts for the current operation. It is reset to 0 only when an operation starts
     * while signed out, so retries triggered by Drive failures after sign-in keep counting.
     * requestSignIn stops once it exceeds 3, which allows four attempts (0 to 3).
     */
    int try_login=0;
    /**
     * getAndSet(true) lets only the first caller of initializeMobileAdsSdk proceed, even though
     * onCreate and the consent callbacks may all call it.
     */
    protected final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Loads the saved theme choice into SharedClass; the isStandardTheme test below depends on
        // it.
        SharedClass.getThemeSetting(this);

        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and any setContentView in subclasses.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        // setTheme has to run before super.onCreate to affect the views created afterwards. When
        // has_shadow is false the second call replaces the first with the no-shadow variant.
        if(SharedClass.isStandardTheme && use_standard) {
            setTheme(R.style.Theme_Standard);
            if (!has_shadow)
                setTheme(R.style.ThemeNoShadow_Standard);

            setLightStatusBar();
        }else{
            if (!has_shadow)
                setTheme(R.style.ThemeNoShadow);

            clearLightStatusBar();
        }

        // Runs only after the theme is chosen; subclasses inflate their layouts after this
        // returns.
        super.onCreate(savedInstanceState);

        isWindow = false;
        // isInMultiWindowMode exists only from API 24, so older devices always keep isWindow
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            isWindow = true;

            if (savedInstanceState==null) {
                if (getClass().getName().endsWith(".BravoDict")) {

                }
            }
        }

        // Initialised again in onResume with whichever activity is in front.
        DictTranslate.init(this);
        // Makes the hardware volume keys adjust the music stream while this activity is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        isLarge = false;
        isLarge2 = false;
        pause = false;

        // currentOrientation and the orientation field hold the same value; only the field is kept
        // for onConfigurationChanged.
        int currentOrientation = getResources().getConfiguration().orientation;
        orientation = getResources().getConfiguration().orientation;

        try {
            // Inflation serves as a probe and its view is discarded. It throws when no
            // R.layout.large variant matches this configuration, which skips the whole block and
            // leaves isLarge false.
            View someView = getLayoutInflater().inflate(R.layout.large, null);
            if (someView != null) {
                // The current rotation decides between the normal and reverse form of the lock, so
                // the screen keeps the direction it already has.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();

                // Locks a large screen to its current orientation. The checks for API level below
                // 9 choose plain constants, because the sensor and reverse variants start at API
                // 9.
                if(!flash_card) {
                    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The unbraced if holds an if/else-if/else chain as its single statement,
                        // so the else further down belongs to this rotation test. For rotation 0
                        // or 90, devices whose manufacturer equals the string tested next get
                        // reverse landscape and all others get sensor landscape.
                        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90 || Build.VERSION.SDK_INT < 9)
                            if (Build.MANUFACTURER.equals("Amazon") && Build.VERSION.SDK_INT >= 9)
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            else if (Build.VERSION.SDK_INT < 9)
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            else
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        else {
                            // Landscape at rotation 180 or 270: the manufacturer checked above
                            // gets plain or sensor landscape, while every other device is locked
                            // to reverse landscape.
                            if (Build.MANUFACTURER.equals("Amazon")) {
                                if (Build.VERSION.SDK_INT < 9) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                } else {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                }
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            }
                        }
                    } else {
                        // Portrait at rotation 0 or 270 gets sensor portrait (plain portrait below
                        // API 9); any other rotation is locked to reverse portrait.
                        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270 || Build.VERSION.SDK_INT < 9) {
                            if (Build.VERSION.SDK_INT < 9) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            }
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        }
                    }
                }

                // Reached only when the probe layout inflated, so isLarge is true even for
                // flash-card screens that skipped the lock.
                isLarge = true;
            }
        } catch (Exception e) {

        }

        // Large screens keep the lock chosen above. Other screens follow the user's rotation in
        // multi-window, and outside it phones are held in portrait and flash cards in landscape.
        if (isWindow) {
            if (!isLarge && !flash_card)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            if (!isLarge && !flash_card) {
                if (Build.VERSION.SDK_INT < 9) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
            if (flash_card) {
                if (Build.VERSION.SDK_INT < 9) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        }
        try {
            // Second probe, handled like the first; a missing resource leaves isLarge2 false.
            View someView = getLayoutInflater().inflate(R.layout.large2, null);
            if (someView != null) {
                isLarge2 = true;
            }
        } catch (Exception e) {

        }

        // Metrics of the default display in pixels. The same computation is repeated in
        // onConfigurationChanged after a rotation.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screen_w = metrics.widthPixels * 1.0f;
        screen_w2 = metrics.widthPixels * 1.0f;
        screen_h = metrics.heightPixels * 1.0f;

         // Uses the longer side, so the result does not depend on whether width or height is
         // currently larger. The int cast truncates before the value is stored as a float.
         if (isLarge && isLandscape()) {
            screen_w2 = (int) (Math.max(metrics.widthPixels, metrics.heightPixels) * .75);
        }
        screenDensity = metrics.density;
        // Logs the size in dp, e.g. 1080x1920 px at density 3.0 gives 360 ||| 640.
        SharedClass.appendLog(screen_w / metrics.density + " ||| " + screen_h / metrics.density);
        SharedClass.appendLog(screen_w / metrics.density + " " + screen_h);

        // The window must draw system bar backgrounds and not be translucent for setStatusBarColor
        // to take effect, and the API exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Normal screens use theme_color4; splash screens use white with the standard theme
            // and theme_color4 otherwise.
            if(!is_splash)
                getWindow().setStatusBarColor(SharedClass.getThemeColor(this, R.attr.theme_color4));
            else {
                if(SharedClass.isStandardTheme)
                    getWindow().setStatusBarColor(getResources().getColor(R.color.white));
                else
                    getWindow().setStatusBarColor(SharedClass.getThemeColor(this, R.attr.theme_color4));
            }
        }

        // The availability query is repeated for each comparison; any of the three failure codes
        // disables Google Play support.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_DISABLED
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_INVALID
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_MISSING)
            support_google_play = false;



        // Sent after the size probes, so tablet screens are reported with the _Tablet suffix.
        sendScreenView();

        // AppLovin start-up errors are logged and do not stop the activity.
        try {
            AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.getInstance(this).initializeSdk();
        } catch (Exception er) {
            SharedClass.appendLog(er);
        }

        // BravoDict instances skip ad start-up here. For the others, when consent is required, ads
        // start only if stored consent already permits requests. This path never shows a form;
        // checkGDPR is what refreshes consent and shows the form.
        if (!(this instanceof BravoDict)) {

            if (SharedClass.isAskGDPR) {
                ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();


                consentInformation =   UserMessagingPlatform.getConsentInformation(this);


                if (consentInformation.canRequestAds()) {
                    initializeMobileAdsSdk();
                }

            } else {
                initializeMobileAdsSdk();
            }
        }

        // Created last, so onCreate finishes before anything can post through it.
        myHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Pro users return at once and no ads start. Otherwise consent info is refreshed
     * asynchronously, the form is shown if required, and ads start from that callback when
     * canRequestAds becomes true. The check at the end lets consent stored by an earlier session
     * start ads without waiting. Consent errors are ignored, and double starts are absorbed by the
     * once-only guard.
     */
    public void checkGDPR(){
        if(SharedClass.pro) return;
        if(SharedClass.isAskGDPR) {
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();


            consentInformation =   UserMessagingPlatform.getConsentInformation(this);

            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                loadAndShowError ->
                                {
                                    // Consent has been gathered.
                                    if (consentInformation != null) {
                                        if (consentInformation.canRequestAds()) {
                                            initializeMobileAdsSdk();
                                        }
                                    }
                                }
                        );
                    },
                    requestConsentError -> {
                        // Consent gathering failed.
                    });

            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }else{
            initializeMobileAdsSdk();
        }
    }
    /**
     * Initialize the Mobile Ads SDK if the SDK has not already been initialized.
     */

    protected void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first call continues. The flag stays
        // true even if initialize throws, so a failed start is not retried.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        try {
            // Initialize the Google Mobile Ads SDK and log the adapter states.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    // Logs how many mediation adapters reported, then each adapter's description
                    // and latency.
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();

                    SharedClass.appendLog("MobileAds.initialize " + statusMap.size());

                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        SharedClass.appendLog(
                                String.format(
                                        "Adapter name: %s, Description: %s, Latency: %d",
                                        adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
            });
        } catch (Exception e) {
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

        // SharedClass.mContext always points at the activity most recently resumed; app_pause
        // stays false until the next onPause.
        SharedClass.app_pause=false;
        SharedClass.mContext=this;
        DictTranslate.init(this);
        pause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the shared pause flag that SharedClass reads, in addition to this activity's own.
        pause = true;

        SharedClass.app_pause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Detaches drawables from the view tree before super.onDestroy releases it. The handlers
        // are dropped so that late Drive callbacks that check driveHandler no longer post
        // messages. The two gc calls are only requests to the runtime.
        SharedClass.unbindDrawables(getWindow().getDecorView());

        driveHandler=null;
        myHandler=null;
        System.gc();
        Runtime.getRuntime().gc();

        super.onDestroy();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Every result is logged before being dispatched by request code.
        SharedClass.appendLog("onActivityResult "+ requestCode + " " + resultCode);

        // The rating result dialog is shown whatever resultCode is, and any error while building
        // or showing it is ignored.
        if (requestCode == BravoDict.RATE_NOW) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder.setTitle(R.string.rate_result);
                builder.setMessage(getString(R.string.rate_result_msg));
                builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception ex) {

            }
        }else if( requestCode ==BravoDict.REQUEST_CODE_SIGN_IN ){
            // Sign-in can continue only with RESULT_OK and a data intent. Otherwise both flags are
            // cleared, so later Drive calls are not blocked, and -2 tells the handler to stop
            // waiting. try_login keeps its value.
            if (resultCode == Activity.RESULT_OK && resultData != null)
                handleSignInResult(resultData);
            else {
                handling_signin = false;
                working=false;

                if(driveHandler!=null){
                    Message msg = new Message();
                    msg.what = -2;
                    Bundle bundle = new Bundle();
                    bundle.putInt("try_login", try_login);
                    bundle.putInt("action", action);
                    msg.setData(bundle);
                    driveHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Multi-window always counts as portrait here, so screen_w2 stays equal to the full width in
     * split screen.
     */
    protected boolean isLandscape() {
        if(isWindow) return false;

        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }


    /**
     * Before API 22 there is no platform referrer, so the launching intent's extras are read
     * instead.
     */
    @Override
    public Uri getReferrer() {
        if (Build.VERSION.SDK_INT >= 22) {
            return super.getReferrer();
        } else {
            return getReferrerCompatible();
        }
    }


    /**
     * Prefers the EXTRA_REFERRER Uri, then parses EXTRA_REFERRER_NAME. Returns null when neither
     * extra is present or parsing throws.
     */
    private Uri getReferrerCompatible() {
        try {
            Intent launchIntent = getIntent();
            Uri referrer = launchIntent.getParcelableExtra(Intent.EXTRA_REFERRER);
            if (referrer != null) {
                return referrer;
            }

            String referrerName = launchIntent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
            if (referrerName != null) {
                return Uri.parse(referrerName);
            }
        } catch (ParseException p) {

        }
        return null;
    }

    /**
     * Failures in app indexing are logged and never reach the caller; the same holds for
     * endAppIndexing.
     */
    protected void startAppIndexing(String action, String contact) {
        try {
            SharedClass.startAppIndexing(this, action, contact);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    protected void endAppIndexing(String action, String contact) {
        try {
            SharedClass.endAppIndexing(this, action, contact);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }


    protected String getShareLink() {
        return SharedClass.getShareLink(this);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Copies the action bar's current title through setTitle(String), so a collapsing toolbar
     * shows the same text. Nothing happens when there is no support action bar.
     */
    protected void setTitle() {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            setTitle(mActionBar.getTitle().toString());
        }
    }

    /**
     * A CollapsingToolbarLayout draws its own title, so the text is also pushed to it when the
     * layout has R.id.collapsing_toolbar.
     */
    protected void setTitle(String str) {
        super.setTitle(str);

        if (findViewById(R.id.collapsing_toolbar) != null) {
            CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbar.setTitle(str);
        }
    }

    /**
     * Layouts without R.id.toolbar keep their default action bar.
     */
    protected void setActionBar() {

        if (findViewById(R.id.toolbar) == null)
            return;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(mToolbar);
    }

    protected void setActionBar(Toolbar mToolbar) {
        setSupportActionBar(mToolbar);
        // Runs after setSupportActionBar, so the new toolbar's title is mirrored into a collapsing
        // toolbar.
        setTitle();

    }

    /**
     * Empty hook called in onCreate when the standard theme is not used; subclasses may override
     * it.
     */
    protected void clearLightStatusBar(){

    }

    /**
     * Skipped in night mode. From API 23 the light-status-bar flag gives dark status icons.
     * setSystemUiVisibility replaces all other visibility flags with this one.
     */
    protected void setLightStatusBar(){
        if (SharedClass.isNightMode(this))
            return;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
    }

    protected void slideInTransition(){
        SharedClass.slideInTransition(this);
    }

    protected void slideOutTransition(){
        SharedClass.slideOutTransition(this);
    }

    /**
     * Errors from the default back handling are swallowed. The slide-out transition still runs
     * afterwards, with the flash-card variant when flash_card is set.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception er) {
        }

        if (slide) {
            if(flash_card)
                SharedClass.slideOutTransition(this,true);
            else
                slideOutTransition();
        }
    }

    protected boolean checkInternetConnection() {
        return SharedClass.checkInternetConnection(this);
    }

    protected void sendScreenView() {
        sendScreenView(getClass().getSimpleName());
    }

    /**
     * Logged as a Firebase VIEW_ITEM event with category "screen". Large screens get a suffix,
     * e.g. "BravoDict" becomes "BravoDict_Tablet". Any failure is ignored.
     */
    protected void sendScreenView(String screenName) {
        try {
            if(isLarge){
                screenName = screenName + "_Tablet";
            }

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);

            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

            SharedClass.appendLog(screenName + "sent tracker ");
        } catch (Exception e) {


        }
    }

    /**
     * Sends a custom "event" carrying the three strings. The action parameter shadows the Drive
     * action field inside this method. Failures are ignored.
     */
    protected void sendTrackerEvent(String category, String action, String label) {
        try {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            params.putString("label", label);

            FirebaseAnalytics.getInstance(this).logEvent("event", params);

            SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label);

        } catch (Exception e) {


        }
    }

    /**
     * Same as the three-string form, with a numeric "value" added as a long.
     */
    protected void sendTrackerEvent(String category, String action, String label, long value) {
        try {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            params.putString("label", label);
            params.putLong("value", value);

            FirebaseAnalytics.getInstance(this).logEvent("event", params);

            SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label + "|" + value);

        } catch (Exception e) {


        }
    }

    /**
     * Applies the same rules as onCreate to the new mode. Large and flash-card screens keep the
     * lock they already have.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        isWindow = isInMultiWindowMode;

        if (isWindow) {
            if (!isLarge && !flash_card)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            if (!isLarge && !flash_card) {
                if (Build.VERSION.SDK_INT < 9) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only configuration changes the activity handles itself arrive here; other changes
        // already recreate it.
        super.onConfigurationChanged(newConfig);

        // A large full-window screen that changed orientation since onCreate is rebuilt, so the
        // rotation lock and size-dependent layouts are computed again. Flash cards and
        // multi-window screens only refresh their metrics.
        if(newConfig.orientation != orientation && !flash_card && isLarge && !isWindow){
            recreate();
            return;
        }



        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screen_w = metrics.widthPixels * 1.0f;
        screen_w2 = metrics.widthPixels * 1.0f;
        screen_h = metrics.heightPixels * 1.0f;
         if (isLarge && isLandscape()) {
            screen_w2 = (int) (Math.max(metrics.widthPixels, metrics.heightPixels) * .75);
        }
        // Logs 300 dp converted to pixels, e.g. 600 at density 2.0.
        SharedClass.appendLog("onConfigurationChanged " + screen_w + " " + screen_h + " " + (300.0f*screenDensity));
    }

    /**
     * Callers set action first, since the result handler resumes whatever action holds.
     */
    protected void requestSignIn() {
        SharedClass.appendLog("Requesting sign-in");

        // After four attempts the chain stops with -2, so repeated Drive failures that each
        // request a new sign-in cannot loop forever.
        if(try_login>3){
            if(driveHandler!=null){
                Message msg = new Message();
                msg.what = -2;
                Bundle bundle = new Bundle();
                bundle.putInt("try_login", try_login);
                bundle.putInt("action", action);
                msg.setData(bundle);
                driveHandler.sendMessage(msg);
            }
            return;
        }

        if(driveHandler!=null){
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("try_login", try_login);
            bundle.putInt("action", action);
            bundle.putBoolean("show_progress", true);
            msg.setData(bundle);
            driveHandler.sendMessage(msg);
        }

        // handling_signin blocks further Drive calls until onActivityResult or the failure path
        // below clears it.
        handling_signin=true;
        try_login++;

        try {
            // Requests the email and only the Drive app-data scope; the result returns through
            // onActivityResult under REQUEST_CODE_SIGN_IN.
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                            .build();
            GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);

            startActivityForResult(client.getSignInIntent(), BravoDict.REQUEST_CODE_SIGN_IN);
        }catch (Exception ex){
            // If the sign-in intent cannot be started, the guard is released and -2 is sent with
            // show_progress false.
            handling_signin = false;
            if(driveHandler!=null){
                Message msg = new Message();
                msg.what = -2;
                Bundle bundle = new Bundle();
                bundle.putInt("try_login", try_login);
                bundle.putInt("action", action);
                bundle.putBoolean("show_progress", false);
                msg.setData(bundle);
                driveHandler.sendMessage(msg);
            }
        }
    }

    protected void handleSignInResult(Intent result) {
        try {
            // The account is read asynchronously from the result intent; both outcomes clear
            // handling_signin.
            GoogleSignIn.getSignedInAccountFromIntent(result)
                    .addOnSuccessListener(googleAccount -> {
                        SharedClass.appendLog("Signed in as "+ googleAccount.getEmail() + " " + action);

                        // Use the authenticated account to sign in to the Drive service.
                        GoogleAccountCredential credential =
                                GoogleAccountCredential.usingOAuth2(
                                        this, Collections.singleton(DriveScopes.DRIVE_APPDATA));
                        // The credential uses the same app-data scope as the sign-in request, so
                        // the Drive client can only reach the app's private folder.
                        credential.setSelectedAccount(googleAccount.getAccount());

                        Drive googleDriveService =
                                new Drive.Builder(
                                        AndroidHttp.newCompatibleTransport(),
                                        new GsonFactory(),
                                        credential)
                                        .setRootUrl(getString(R.string.drive_root_url))
                                        .setApplicationName(getString(R.string.app_name))
                                        .build();


                        // Replaced on every successful sign-in; all Drive operations go through
                        // this helper.
                        mDriveServiceHelper = new DriveServiceHelper(googleDriveService);


                        // Signed in; continue with the pending Drive action.
                        isSignin = true;
                        handling_signin = false;

                        // Resumes the operation recorded before sign-in. saveFile and readFile use
                        // the backup file ID stored in SharedClass, and an unknown code ends with
                        // -2.
                        if(action == 1) {
                            query();
                        }else if(action == 2) {
                            createFile();
                        }else if(action == 3) {
                            saveFile(SharedClass.getProBackupFileID(this));
                        }else if(action == 4) {
                            findFile();
                        }else if(action == 5) {
                            readFile(SharedClass.getProBackupFileID(this));
                        }else{
                            if(driveHandler!=null){
                                Message msg = new Message();
                                msg.what = -2;
                                Bundle bundle = new Bundle();
                                bundle.putInt("try_login", try_login);
                                bundle.putInt("action", action);
                                bundle.putBoolean("show_progress", false);
                                msg.setData(bundle);
                                driveHandler.sendMessage(msg);
                            }
                        }
                    })
                    .addOnFailureListener(exception -> {

                        // A failed sign-in only reports -2; try_login is not incremented here.
                        handling_signin = false;
                        if(driveHandler!=null){
                            Message msg = new Message();
                            msg.what = -2;
                            Bundle bundle = new Bundle();
                            bundle.putInt("try_login", try_login);
                            bundle.putInt("action", action);
                            msg.setData(bundle);
                            driveHandler.sendMessage(msg);
                        }
                        SharedClass.appendLog(exception);
                    });
        }catch (Exception ex){
            // Errors while reading the result intent report -2 but leave handling_signin as it
            // was.
            if(driveHandler!=null){
                Message msg = new Message();
                msg.what = -2;
                Bundle bundle = new Bundle();
                bundle.putInt("try_login", try_login);
                bundle.putInt("action", action);
                bundle.putBoolean("show_progress", false);
                msg.setData(bundle);
                driveHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Uploads a new backup file named generateFileName() + ".dict" with the content from
     * SharedClass.getProBackupFile.
     */
    protected void createFile() {
        if(handling_signin) return;

        // Starting signed out resets the attempt counter and records action 2, so sign-in resumes
        // here.
        if(!isSignin){
            try_login=0;
            action = 2;
            requestSignIn();
            return;
        }

        if(driveHandler!=null){
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("try_login", try_login);
            bundle.putInt("action", action);
            bundle.putBoolean("show_progress", true);
            msg.setData(bundle);
            driveHandler.sendMessage(msg);
        }

        try {
            if (mDriveServiceHelper != null) {
                SharedClass.appendLog("Creating a file."+ generateFileName());

                // On success the new Drive file ID is stored with SharedClass.setBackupFileID and
                // what 1 is sent.
                mDriveServiceHelper.createFile(generateFileName()+".dict",SharedClass.getProBackupFile(this))
                        .addOnSuccessListener(new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String fileId) {
                                SharedClass.appendLog("Creating a file. " + fileId);

                                SharedClass.setBackupFileID(ActivityClass.this, fileId);

                                if(driveHandler!=null){
                                    Message msg = new Message();
                                    msg.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("try_login", try_login);
                                    bundle.putInt("action", action);
                                    msg.setData(bundle);
                                    driveHandler.sendMessage(msg);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Any upload failure is treated as an authorisation problem: sign
                                // in again and retry this action, within the try_login limit.
                                action=2;
                                requestSignIn();

                                SharedClass.appendLog(e);
                            }
                        });
            }
        } catch (Exception e) {
            // Synchronous errors end the operation with -2 without another sign-in.
            SharedClass.appendLog(e);
            if(driveHandler!=null){
                Message msg = new Message();
                msg.what = -2;
                Bundle bundle = new Bundle();
                bundle.putInt("try_login", try_login);
                bundle.putInt("action", action);
                bundle.putBoolean("show_progress", false);
                msg.setData(bundle);
                driveHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Downloads a backup and returns its text to driveHandler under "content" with what 1.
     */
    protected void readFile(String fileId) {
        if(handling_signin) return;

        if (!isSignin) {
            action=5;
            try_login=0;

            requestSignIn();
            return;
        }

        // An empty ID means no backup is known yet, so query locates the newest backup and calls
        // back into readFile.
        if(fileId.length()==0){
            query();
            return;
        }


        if (mDriveServiceHelper != null) {
            SharedClass.appendLog("Reading file " + fileId);

            mDriveServiceHelper.readFile(fileId)
                    .addOnSuccessListener(nameAndContent -> {
                        String name = nameAndContent.first;
                        String content = nameAndContent.second;
                        try {
                            SharedClass.appendLog(name);
                            SharedClass.appendLog(content);
                            if(driveHandler!=null){
                                Message msg = new Message();
                                msg.what = 1;
                                Bundle bundle = new Bundle();
                                bundle.putInt("try_login", try_login);
                                bundle.putInt("action", action);
                                bundle.putString("content", content);
                                msg.setData(bundle);
                                driveHandler.sendMessage(msg);
                            }
                        }catch (Exception e){
                            // This path posts without checking driveHandler for null.
                            Message msg = new Message();
                            msg.what = -2;
                            Bundle bundle = new Bundle();
                            bundle.putInt("try_login", try_login);
                            bundle.putInt("action", action);
                            msg.setData(bundle);
                            driveHandler.sendMessage(msg);
                        }
                    })
                    .addOnFailureListener(exception -> {

                        try {
                            SharedClass.appendLog(exception.getMessage());

                            // A missing file leads to a fresh search with query; any other message
                            // means sign in again as action 5. A null message throws inside the
                            // try, which also ends in sign-in.
                            if(exception.getMessage().contains("File not found: ")){
                                query();
                            }else {
                                action = 5;
                                requestSignIn();
                            }
                        }catch (Exception ex){
                            action=5;
                            requestSignIn();
                        }
                    });
        }
    }


    /**
     * Finds the newest backup and overwrites it, or creates one when none exists; this is the
     * backup path of the Drive flow.
     */
    protected void findFile() {
        if(handling_signin) return;

        if (!isSignin) {
            action=4;
            try_login=0;

            requestSignIn();
            return;
        }

        if(driveHandler!=null){
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("try_login", try_login);
            bundle.putInt("action", action);
            bundle.putBoolean("show_progress", true);
            msg.setData(bundle);
            driveHandler.sendMessage(msg);
        }

        try {
            if (mDriveServiceHelper != null) {
                SharedClass.appendLog("Querying for files.");

                mDriveServiceHelper.queryFiles()
                        .addOnSuccessListener(fileList -> {
                            try {

                                // latest_id stays empty until a file newer than max is found; max
                                // starts at epoch 0.
                                String latest_id = "";

                                DateTime max = new DateTime(0);
                                for (File file : fileList.getFiles()) {

                                    // Only .dict files are considered, and only the one whose name
                                    // matches generateFileName() can be selected.
                                    if(!file.getName().endsWith(".dict"))
                                        continue;

                                    // A file's age is the later of its created and modified times.
                                    // Example: created 100, modified 250 gives 250; a later file
                                    // created 300 with no modified time wins since 300 > 250. Ties
                                    // keep the first file because the test is strict.
                                    if(file.getName().equals(generateFileName()+".dict")) {
                                        if (file.getModifiedTime() != null) {
                                            if (max.getValue() < Math.max(file.getCreatedTime().getValue(), file.getModifiedTime().getValue())) {
                                                if (Math.max(file.getCreatedTime().getValue(), file.getModifiedTime().getValue()) == file.getModifiedTime().getValue())
                                                    max = file.getModifiedTime();
                                                else
                                                    max = file.getCreatedTime();

                                                latest_id = file.getId();
                                            }
                                        } else {
                                            if (max.getValue() < file.getCreatedTime().getValue()) {
                                                max = file.getCreatedTime();
                                                latest_id = file.getId();
                                            }
                                        }
                                    }
                                    SharedClass.appendLog(file.getId() + " " + file.getName() + " " + file.getCreatedTime() + " " +max.getValue());
                                }


                                // The winner's ID is stored in SharedClass before the content is
                                // saved over it; with no match a new file is created.
                                if(latest_id.length()>0){

                                    SharedClass.setProBackupFileID(this, latest_id);
                                    saveFile(latest_id);
                                }else {
                                    createFile();
                                }
                            }catch (Exception ex){
                                // Any error while scanning the list falls back to creating a new
                                // file.
                                SharedClass.appendLog(ex);
                                createFile();
                            }


                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // A failed listing is treated as an authorisation problem and
                                // retried through sign-in as action 4.
                                action=4;
                                requestSignIn();

                                SharedClass.appendLog(e);
                            }
                        });
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
            if(driveHandler!=null){
                Message msg = new Message();
                msg.what = -2;
                Bundle bundle = new Bundle();
                bundle.putInt("try_login", try_login);
                bundle.putInt("action", action);
                bundle.putBoolean("show_progress", false);
                msg.setData(bundle);
                driveHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Restore path: finds the newest backup with the same rule as findFile, then reads it.
     */
    protected void query() {
        if(handling_signin) return;

        if (!isSignin) {
            action=1;
            try_login=0;

            requestSignIn();
            return;
        }

        if(driveHandler!=null){
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("try_login", try_login);
            bundle.putInt("action", action);
            bundle.putBoolean("show_progress", true);
            msg.setData(bundle);
            driveHandler.sendMessage(msg);
        }

        try {
            if (mDriveServiceHelper != null) {
                SharedClass.appendLog("Querying for files.");

                mDriveServiceHelper.queryFiles()
                        .addOnSuccessListener(fileList -> {
                            try {
                                String latest_id = "";

                                DateTime max = new DateTime(0);
                                for (File file : fileList.getFiles()) {

                                    if(!file.getName().endsWith(".dict"))
                                        continue;

                                    // Same selection as in findFile: the later of created and
                                    // modified time, strictly newer than the current best.
                                    if(file.getName().equals(generateFileName()+".dict")) {

                                        if (file.getModifiedTime() != null) {
                                            if (max.getValue() < Math.max(file.getCreatedTime().getValue(), file.getModifiedTime().getValue())) {
                                                if (Math.max(file.getCreatedTime().getValue(), file.getModifiedTime().getValue()) == file.getModifiedTime().getValue()) {
                                                    max = file.getModifiedTime();

                                                } else
                                                    max = file.getCreatedTime();
                                                latest_id = file.getId();
                                            }
                                        } else {
                                            if (max.getValue() < file.getCreatedTime().getValue()) {
                                                max = file.getCreatedTime();
                                                latest_id = file.getId();
                                            }
                                        }
                                    }
                                    SharedClass.appendLog(file.getId() + " " + file.getName() + " " + file.getCreatedTime() + " " + max.getValue());
                                }

                                // The newest matching file becomes the stored backup ID and is
                                // downloaded; none found sends -1 so the caller can report that no
                                // backup exists.
                                if (latest_id.length() > 0) {

                                    SharedClass.setProBackupFileID(this, latest_id);
                                    readFile(latest_id);
                                } else {
                                    Message msg = new Message();
                                    msg.what = -1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("try_login", try_login);
                                    bundle.putInt("action", action);
                                    msg.setData(bundle);
                                    driveHandler.sendMessage(msg);
                                }
                            }catch (Exception ex){
                                // Errors while scanning are only logged, and no status message is
                                // sent for them.
                                SharedClass.appendLog(ex);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // A failed listing retries through sign-in as action 1, within the
                                // attempt limit.
                                action=1;
                                requestSignIn();

                                SharedClass.appendLog(e);
                            }
                        });
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
            if(driveHandler!=null){
                Message msg = new Message();
                msg.what = -2;
                Bundle bundle = new Bundle();
                bundle.putInt("try_login", try_login);
                bundle.putInt("action", action);
                bundle.putBoolean("show_progress", false);
                msg.setData(bundle);
                driveHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Base name shared by createFile, saveFile, findFile and query. A subclass that overrides it
     * matches and writes a different set of Drive files.
     */
    protected String generateFileName(){
        return "unidict_proid";
    }

    /**
     * Overwrites the existing Drive file fileId with the current backup content, keeping the
     * generated name.
     */
    protected void saveFile(String fileId) {
        if(handling_signin) return;

        if (!isSignin) {
            action=3;
            try_login=0;

            requestSignIn();
            return;
        }

        // Signals the start of the upload so the UI can show progress.
        if(driveHandler!=null){
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("try_login", try_login);
            bundle.putInt("action", action);
            bundle.putBoolean("show_progress", true);
            msg.setData(bundle);
            driveHandler.sendMessage(msg);
        }

        try {
            if (mDriveServiceHelper != null) {
                SharedClass.appendLog("BACKUP_ID_UNI Saving "+ fileId);

                // On success what 1 is sent; no new ID is stored because the file keeps its ID.
                mDriveServiceHelper.saveFile(fileId,generateFileName()+".dict", SharedClass.getProBackupFile(this))
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                if(driveHandler!=null){
                                    Message msg = new Message();
                                    msg.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("try_login", try_login);
                                    bundle.putInt("action", action);
                                    msg.setData(bundle);
                                    driveHandler.sendMessage(msg);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                                try {
                                    SharedClass.appendLog(e.getMessage());
                                    // If the stored file no longer exists a new one is created;
                                    // any other error, including a null message, leads to sign-in
                                    // again as action 3.
                                    if(e.getMessage().contains("File not found: ")){
                                        createFile();
                                    }else {

                                        action = 3;
                                        requestSignIn();
                                    }
                                }catch (Exception ex){
                                    action = 3;
                                    requestSignIn();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Synchronous errors end with -2 and no new sign-in.
            SharedClass.appendLog(e);
            if(driveHandler!=null){
                Message msg = new Message();
                msg.what = -2;
                Bundle bundle = new Bundle();
                bundle.putInt("try_login", try_login);
                bundle.putInt("action", action);
                bundle.putBoolean("show_progress", false);
                msg.setData(bundle);
                driveHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 13, -2 with show_progress false is sent first whatever the outcome,
        // then each result may resume the pending Drive action.
        if (requestCode == 13) {


                if(driveHandler!=null){
                    Message msg = new Message();
                    msg.what = -2;
                    Bundle bundle = new Bundle();
                    bundle.putInt("try_login", try_login);
                    bundle.putInt("action", action);
                    bundle.putBoolean("show_progress", false);
                    msg.setData(bundle);
                    driveHandler.sendMessage(msg);
                }

            // permissions and grantResults are parallel arrays, so index i pairs each permission
            // with its result.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // When READ_PHONE_STATE is granted, the pending action resumes exactly as
                        // after sign-in.
                        if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                            if(action == 1){
                                query();
                            }
                            else if(action == 2){
                                createFile();
                            }else if(action == 3) {
                                saveFile(SharedClass.getProBackupFileID(this));
                            }else if(action == 4) {
                                findFile();
                            }else if(action == 5){
                                readFile(SharedClass.getProBackupFileID(this));
                            }
                        }
                } else {
                    // When it is denied, only action 1 resumes (query) and action 4 goes straight
                    // to createFile; the other actions stop here.
                    SharedClass.appendLog("READ_PHONE_STATE fail " + action);
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        if(action == 1){
                            query();
                        }
                        else if(action == 4){
                            createFile();
                        }
                    }
                }
            }
        }
    }
}
