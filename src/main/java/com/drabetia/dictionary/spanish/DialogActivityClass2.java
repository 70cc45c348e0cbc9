/*
 * Base activity that, in onCreate, decides whether the screen shows as a floating dimmed dialog or
 * as a full window, then picks the matching theme and orientation lock, and afterwards sets up
 * analytics, Play services detection and ad SDK start-up. The theme and orientation decisions have
 * to happen before super.onCreate, because Android applies the theme there. The dialog size stored
 * in screen_w and screen_h is applied to the window later, in onAttachedToWindow. The flags
 * isDialog, isLarge, isWindow and flash_card are shared state, read again by the rotation,
 * multi-window, touch and transition handlers.
 */
package com.drabetia.dictionary.spanish;

import android.annotation.TargetApi;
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

public class DialogActivityClass2 extends AppCompatActivity {
	protected final String TAG = "ec-dict";
	/**
	 * True only on a large-layout device when SharedClass.app_index is not set. Then the window is
	 * sized and dimmed, and an outside touch closes it.
	 */
	protected boolean isDialog;
	/**
	 * Set when R.layout.large inflates to a view, which this class uses as its large-screen test.
	 */
	protected boolean isLarge;
	/**
	 * Probed only when flash_card is set, using R.layout.large2.
	 */
	protected boolean isLarge2;
	/**
	 * Last orientation seen, so that onConfigurationChanged can tell a rotation apart from other
	 * configuration changes.
	 */
	private int orientation;
	
	protected boolean has_shadow = true;
	protected boolean support_google_play = true;
	protected boolean slide = false;
	protected boolean flash_card = false;
	protected boolean isWindow = false;
	protected boolean use_standard = true;

	protected float screenDensity;
	
	/**
	 * Target window size in pixels. In dialog mode it is the computed dialog size, otherwise the
	 * full display.
	 */
	protected float screen_w;
	protected float screen_h;
	protected BillingController biller;
	protected Bundle fb_params;

	/**
	 * Becomes true at the first onPause. Only onCreate resets it.
	 */
	protected boolean pause;
	/**
	 * Assigned only when SharedClass.isAskGDPR is true.
	 */
	ConsentInformation consentInformation;

	/**
	 * Makes MobileAds.initialize run at most once per activity instance, even though onCreate,
	 * checkGDPR and the consent callback can all reach it.
	 */
	protected final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
	
	/**
	 * In dialog mode, resizes the decor view's window to screen_w by screen_h as computed in
	 * onCreate, centres it and dims what lies behind at half strength. The float sizes are
	 * truncated to int.
	 */
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    if (isDialog) {
		    View v = getWindow().getDecorView();
		    WindowManager.LayoutParams params =
		        (WindowManager.LayoutParams) v.getLayoutParams();
		    DisplayMetrics outMetrics = new DisplayMetrics ();
		    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		    int h = outMetrics.heightPixels;
		    int w = outMetrics.widthPixels;
		
		    params.height = (int) screen_h;
			params.width = (int) screen_w;
			 
		    params.gravity= Gravity.CENTER;
		    params.dimAmount=0.5f;
		    params.alpha = 1.0f;
	        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

		    getWindowManager().updateViewLayout(v, params);
	    }
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the theme settings first, so that setTheme below can consult
		// SharedClass.isStandardTheme.
		SharedClass.getThemeSetting(this);
		
		// The hardware volume keys then change media volume while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		isWindow = false;
		// isInMultiWindowMode only exists from API 24, hence the guard.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			if(isInMultiWindowMode()) {
				isWindow = true;
			}
		}

		// Window features must be requested before any content is set, and content transitions
		// need API 21.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
		    getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		}
			
		isLarge = false;
		isLarge2 = false;
		isDialog = false;
		pause = false;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

			int orien = getResources().getConfiguration().orientation;
			// Stored so that onConfigurationChanged can detect a real change of orientation.
			orientation = getResources().getConfiguration().orientation;
        try{
        	LayoutInflater inflater = (LayoutInflater) getSystemService(
		            Context.LAYOUT_INFLATER_SERVICE);
        	// Inflating R.layout.large with no parent is the large-screen test. A returned view
        	// marks isLarge, and an exception falls into the catch branch, which treats the device
        	// like a phone.
        	View tablet = inflater.inflate(R.layout.large, null);
        	if (tablet != null) {
        		isLarge = true;
        		
        		// Every orientation request in onCreate is skipped when flash_card is set.
        		if(!flash_card) {
        			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        		}
        		// When SharedClass.app_index is set, large screens use a full window instead of a
        		// dialog.
        		if(!SharedClass.app_index) {
        			isDialog = true;
        			SharedClass.appendLog("DialogActivityClass onCreate isDialog");
        			
        			// isDialog is already true at this point, so setTheme picks a Dialog style.
        			setTheme();
        			
        			getWindow().setFlags(
	                        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
	                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        			
        			int h=0, w=0;
        			if(isLarge) {
        				// In landscape, the height is 90% of the short side and the width 70% of
        				// the long side. For example, a 1800x1120 display gives 1008 high by 1260
        				// wide. The width never goes below 320 pixels.
        				if (isLandscape()) {
        					double p = 0.7;
        					h = (int) (0.9 * Math.min(dm.widthPixels, dm.heightPixels));
        					w = (int) (p * Math.max(dm.widthPixels, dm.heightPixels));
        					if(w<320)
        						w = 320;
        				}
        				else {
        					// In portrait, both sides come from the short side: 90% for the height
        					// and 80% for the width. For example, 1120x1800 gives 1008 by 896.
        					double p = 0.8;
        					h = (int) (0.9 * Math.min(dm.widthPixels, dm.heightPixels));
        					w = (int) (p * Math.min(dm.widthPixels, dm.heightPixels));
        					if(w<320)
        						w = 320;
        				}
        			}
            			
            			// onAttachedToWindow runs later and applies this size to the window.
            			screen_w = w;
            			screen_h = h;
        			
        		}
        		else {
        			// Large screens outside dialog mode use the full display size.
        			screen_w = 1.0f * dm.widthPixels;
        			screen_h = 1.0f * dm.heightPixels;
	        			    
	        			setTheme();
        		}
    	    }
        	else {
        		
        		// Phones get the normal theme and a portrait lock that follows the sensor between
        		// the two portrait directions. Before API 9 only the fixed portrait constant
        		// exists.
        		setTheme();
        		if(!flash_card) {
	        		if (android.os.Build.VERSION.SDK_INT < 9) {
		        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
					}
					else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					}
        		}
        	}
        }
        catch (Exception x) {
        	// If the inflation fails, the device is handled like a phone.
        	setTheme();
        	if(!flash_card) {
        		if (android.os.Build.VERSION.SDK_INT < 9) {
	        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
				}
				else {
		        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
        	}
            }
		
			// Runs after every setTheme call so that the chosen theme takes effect for this
			// window.
			super.onCreate(savedInstanceState);
			DictTranslate.init(this);
			screenDensity = dm.density;
			// In multi-window mode a phone takes the full display size and loses the portrait
			// lock. Large screens keep the values set above.
			if(isWindow) {
			    
			    if(!isLarge){
			    	screen_w = 1.0f * dm.widthPixels;
					screen_h = 1.0f * dm.heightPixels;
					
					if(!flash_card) {
	        			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	        		}
				}
				
			}
			else {
				// Outside multi-window mode, phones get the full display size and the portrait
				// lock again.
				if(!isLarge){
					screen_w = 1.0f * dm.widthPixels;
					screen_h = 1.0f * dm.heightPixels;
					
					if(!flash_card) {
	        			if (android.os.Build.VERSION.SDK_INT < 9) {	        		
			        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
						}
						else {
				        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						}
	        		}
				}
				
			}
			
			// A failed probe leaves isLarge2 false and is ignored.
			if(flash_card){
				try {
					LayoutInflater inflater = getLayoutInflater();
					View tablet = inflater.inflate(R.layout.large2, null);
					if (tablet != null) {
						isLarge2 = true;
					}
		    	}
				 catch (Exception x) {
		        }
			}
			// From API 21 the activity draws its own status bar background, using the theme_color4
			// attribute.
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().setStatusBarColor(SharedClass.getThemeColor(this, R.attr.theme_color4));
	      
	        }
			
			// Only these three Play services states set support_google_play to false. Any other
			// result leaves it true.
			if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_DISABLED
					|| GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_INVALID
					|| GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_MISSING) {
				support_google_play = false;
			}
			// Runs after isLarge is known, so that large screens get the _Tablet suffix on the
			// screen name.
			sendScreenView();
			// A failure in AppLovin start-up is logged and does not stop onCreate.
			try {

				AppLovinSdk.getInstance(this).setMediationProvider( "max" );
				AppLovinSdk.getInstance(this).initializeSdk();
			} catch (Exception e) {
				SharedClass.appendLog(e);
			}
			// Without the consent flag, ads start at once. With it, onCreate only reads the stored
			// consent state and starts ads if that already allows requests, leaving the consent
			// request itself to checkGDPR.
			if (!SharedClass.isAskGDPR){
				initializeMobileAdsSdk();
			}
			else {
				ConsentRequestParameters params = new ConsentRequestParameters
						.Builder()
						.setTagForUnderAgeOfConsent(false)
						.build();

				consentInformation = UserMessagingPlatform.getConsentInformation(this);

				if (consentInformation.canRequestAds()) {
					initializeMobileAdsSdk();
				}
			}

	}   

	/**
	 * Requests a consent update and shows the form if one is required, starting ads from the form
	 * callback once consent allows requests. The check at the end also starts them at once when
	 * consent stored earlier already permits it. The AtomicBoolean keeps that double path to a
	 * single initialisation.
	 */
	public void checkGDPR()
	{
		if (!SharedClass.isAskGDPR){
			initializeMobileAdsSdk();
		}
		else {

			ConsentRequestParameters params = new ConsentRequestParameters
					.Builder()
					.setTagForUnderAgeOfConsent(false)
					.build();

			consentInformation = UserMessagingPlatform.getConsentInformation(this);
			consentInformation.requestConsentInfoUpdate(
					this,
					params,
					() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
							this,
							loadAndShowError -> {
								if (consentInformation != null && consentInformation.canRequestAds()) {
									initializeMobileAdsSdk();
								}
							}
					),
					formError -> {
					});

			if (consentInformation.canRequestAds()) {
				initializeMobileAdsSdk();
			}

		}
	}

	protected void initializeMobileAdsSdk() {
		// getAndSet returns the old value, so only the first call on this instance passes. Every
		// later call returns immediately.
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}
		try {

			// The completion callback only logs the number of adapters and each adapter's
			// description and latency.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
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
		
		// SharedClass.mContext points at whichever of these activities resumed last.
		SharedClass.mContext = this;
		DictTranslate.init(this);
	}

	@Override
	protected void onPause() {		
		super.onPause();
		pause = true;
	}
    
	@Override
    protected void onStop() {
		
        super.onStop();
    }
	
	@Override
    protected void onDestroy() {
		// Releases drawables from the view tree and requests a garbage collection before the
		// activity is torn down.
		SharedClass.unbindDrawables(getWindow().getDecorView()); 
		System.gc(); 
		Runtime.getRuntime().gc(); 
        super.onDestroy();
    }
	
	/**
	 * When the market_link2 string ends with "=", the package name is appended as its value. For
	 * example, a link ending in "id=" becomes that link followed by the package name. Otherwise
	 * the string is used unchanged.
	 */
	protected String getShareLink() {
		if(getString(R.string.market_link2).endsWith("=")){
			return getString(R.string.market_link2) + getPackageName();
		}
		else {
			return getString(R.string.market_link2);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedClass.appendLog("onActivityResult " + requestCode + " " + resultCode);
		// Request code 7 shows an information dialog on return whatever the resultCode. Errors
		// while building or showing it are dropped.
		if(requestCode == 7)
		{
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
			}
			catch (Exception x) {
				
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	   
		// A touch outside a dialog window finishes the activity. In full-window mode such events
		// get the default handling.
		if (isDialog && MotionEvent.ACTION_OUTSIDE == event.getAction()) {
	        finish();
	        return true;
	    }

	    return super.onTouchEvent(event);
	}
	
	/**
	 * Multi-window mode counts as portrait even when the configuration says landscape.
	 */
	protected boolean isLandscape() {
		if(isWindow)
			return false;
		
		int orien = getResources().getConfiguration().orientation;
		if(orien == Configuration.ORIENTATION_LANDSCAPE)
			return true;
		else
			return false;
    }


    /**
     * Errors from app indexing are logged and not passed on, so callers need no try block.
     */
    protected void startAppIndexing(String title, String uri) {
        try {
            SharedClass.startAppIndexing(this, title, uri);
        }
        catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    protected void endAppIndexing(String title, String uri) {
        try {
            SharedClass.endAppIndexing(this, title, uri);
        }
        catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }
	
	/**
	 * Dialog windows skip the slide-in animation.
	 */
	protected void slideInTransition(){
		if(isDialog)
			return;
		
		SharedClass.slideInTransition(this);
	}
	protected void slideOutTransition(){
		SharedClass.slideOutTransition(this);
	}
	@Override
	public void onBackPressed()
	{
		// Exceptions from the default back handling are swallowed so that the closing transition
		// below still runs. When slide is set, flash_card screens use the hide/show animation pair
		// and the others use the shared slide-out.
		try {
			super.onBackPressed();
		}
		catch (Exception x) {
			
		}
		if(slide) {
			if(flash_card){
				overridePendingTransition(R.anim.hide, R.anim.show);
			}
			else {
				slideOutTransition();
			}
		}
		
	}
	/**
	 * Passes the action bar's current title through setTitle(String), so that a collapsing toolbar
	 * shows it too. Without an action bar nothing changes.
	 */
	protected void setTitle() {

		
		ActionBar bar = getSupportActionBar();
		if(bar!=null) {
			String title = bar.getTitle().toString();
			setTitle(title);
		}

	}
	
	protected void setTitle(String title) {
		super.setTitle(title);
		
		if(findViewById(R.id.collapsing_toolbar)!=null) {
			CollapsingToolbarLayout ctl = ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar));
			ctl.setTitle(title);
		}
		

	}
	/**
	 * Layouts without R.id.toolbar keep their current action bar.
	 */
	protected void setActionBar() {
		if(findViewById(R.id.toolbar)==null)
			return;
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setActionBar(toolbar);
	}
	
	protected void setActionBar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
		// Runs after setSupportActionBar so that it reads the title of the newly installed bar.
		setTitle();
	}
	
	public void onFragmentInteraction(Uri uri) {
		
	}
	
	protected boolean checkInternetConnection() {
		return SharedClass.checkInternetConnection(this);
	}
	
	protected void sendScreenView() {
		// Uses the runtime subclass's simple name as the screen name.
		sendScreenView(getClass().getSimpleName());
	}
	
	/**
	 * Logs a Firebase VIEW_ITEM event with category "screen" and the name, adding _Tablet on large
	 * screens. Any error is swallowed.
	 */
	protected void sendScreenView(String name) {
		try {
			if(isLarge) {
				name = name + "_Tablet";
			}
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
			firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
			SharedClass.appendLog(name + "sent tracker ");
		}
		catch (Exception x) {
		}
		
		
	}
	/**
	 * Sends a custom Firebase "event" with category, action and label keys. The overload below
	 * adds a numeric value under "value".
	 */
	protected void sendTrackerEvent(String category, String action, String label) {
		try {
			Bundle params = new Bundle();
			params.putString("category", category);
			params.putString("action", action);
			params.putString("label", label);
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
			firebaseAnalytics.logEvent("event", params);
			SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action +  "|" + label);
		}
		catch (Exception x) {
		}
	}
	protected void sendTrackerEvent(String category, String action, String label, long value) {
		try {
			Bundle params = new Bundle();
			params.putString("category", category);
			params.putString("action", action);
			params.putString("label", label);
			params.putLong("value", value);
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
			firebaseAnalytics.logEvent("event", params);
			
			SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action +  "|" + label + "|" + value);
		}
		catch (Exception x) {
		}
	}
	
	/**
	 * On a real rotation, dialog windows (except flash_card) are recreated so that onCreate
	 * computes a new dialog size; other windows just refresh screen_w and screen_h. Without a
	 * rotation, only non-dialog windows refresh the size, so a dialog keeps its computed size.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            if (isDialog && !flash_card) {
            	recreate();
			} else {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				screen_w = 1.0f * dm.widthPixels;
				screen_h = 1.0f * dm.heightPixels;
			}
        } else {
			if(!isDialog){
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				screen_w = 1.0f * dm.widthPixels;
				screen_h = 1.0f * dm.heightPixels;
			}

		}
	}
	
	/**
	 * Large screens leave dialog mode in multi-window and return to it afterwards unless
	 * SharedClass.app_index is set. Phones rotate
	 * freely in multi-window and get the portrait lock back on leaving.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		
		// isLandscape reads isWindow, so multi-window mode is treated as portrait from here on.
		isWindow = isInMultiWindowMode;
		if(isLarge) {
			if(isInMultiWindowMode) {
				isDialog = false;
				
			}
			else {
				isDialog = !SharedClass.app_index;
			}
			
	    }
		if(isInMultiWindowMode) {
			if(!isLarge) {
				if(!flash_card) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				}
			}
		}
		else {
			if(!isLarge) {
				if(!flash_card) {
					if (android.os.Build.VERSION.SDK_INT < 9) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					}
				}
			}
		}
		
	}
	
	/**
	 * In night mode the status bar is left as it is. From API 23, the light flag gives dark status
	 * bar icons.
	 */
	protected void setLightStatusBar() {
		if(SharedClass.isNightMode(this)) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
    }
	
	/**
	 * Clears only the light-status-bar bit and keeps the other visibility flags.
	 */
	protected void clearLightStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int flags = getWindow().getDecorView().getSystemUiVisibility();
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
    }

	/**
	 * Chooses a style from isDialog, from SharedClass.isStandardTheme combined with use_standard,
	 * and from has_shadow. In the standard branches the shadowed style is set first and replaced
	 * when has_shadow is false, and the status bar gets dark icons. A non-standard full window
	 * with a shadow keeps its current theme.
	 */
	protected void setTheme() {
		if(isDialog) {
			if(SharedClass.isStandardTheme && use_standard) {
				setTheme(R.style.DialogTheme_Standard);
				if(!has_shadow) {
					setTheme(R.style.DialogThemeNoShadow_Standard);
				}
				setLightStatusBar();
			}
			else {
				if(has_shadow) {
					setTheme(R.style.DialogTheme);
				}
				else {
					setTheme(R.style.DialogThemeNoShadow);
				}
			}
			
		}
		else {
			if(SharedClass.isStandardTheme && use_standard) {
				setTheme(R.style.Theme_Standard);
				if(!has_shadow) {
					setTheme(R.style.ThemeNoShadow_Standard);
				}
				setLightStatusBar();
			}
			else {
				if(!has_shadow) {
					setTheme(R.style.ThemeNoShadow);
				}
			}
		}
	}
}
