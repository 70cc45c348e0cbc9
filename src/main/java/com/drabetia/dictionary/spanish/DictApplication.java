/*
 * Application class that applies the saved theme setting and, at process start, initialises the ad
 * and analytics SDKs, each inside a try block so that a failure is only logged. On API 28 and
 * later, every process other than the main one gets its own WebView data directory suffix, because
 * the platform does not let several processes share one directory. The advertising ID is fetched
 * on a background thread, since that call blocks and may not run on the main thread, and is only
 * written to the log.
 */
package com.drabetia.dictionary.spanish;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.FirebaseApp;

public class DictApplication extends MultiDexApplication {

    public static int GENERAL_TRACKER;

    private static final String PROPERTY_ID_GLOBAL = "YOUR_PROPERTY_ID_GLOBAL";
    private static final String PROPERTY_ID = "YOUR_PROPERTY_ID";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    @Override
    public void onCreate() {
    	// SharedClass.isStandardTheme must be loaded before the check below reads it.
    	SharedClass.getThemeSetting(this);
		if(SharedClass.isStandardTheme) {
			setTheme(R.style.Theme_Standard);
		}
        super.onCreate();
        
       

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
	        try {
	            String processName = Application.getProcessName();
	            if (!getPackageName().equals(processName)) { 
	                WebView.setDataDirectorySuffix(processName);
	            }
	        } catch (Exception | NoClassDefFoundError e) {
	        	
	        }
	    }
	    
	    new Thread(new Runnable() {
    	     public void run() {
    	    	try {       			
         			SharedClass.appendLog("ads_id " + AdvertisingIdClient.getAdvertisingIdInfo(DictApplication.this).getId());
         		}
         		catch (Exception x) {
         			SharedClass.appendLog(x);
         		}
    	     }
    	}).start();
	    
	    try {
            // Initialize the Audience Network SDK
        	AdSettings.setDataProcessingOptions(new String[]{"LDU"});
        	// Audience Network is initialised only if it is not already running in this process.
        	// The init listener ignores the result.
        	if (!AudienceNetworkAds.isInitialized(getApplicationContext())) {
		    	AudienceNetworkAds
		            .buildInitSettings(this)
		            .withInitListener(new AudienceNetworkAds.InitListener() {
		              @Override
		              public void onInitialized(AudienceNetworkAds.InitResult result) {
		              }
		            })
		            .initialize();
        	}
        }
        catch (Exception x) {
        	SharedClass.appendLog(x);
        }
        // Firebase is initialised explicitly, and a failure is only logged.
        try {
            // Initialize the Firebase SDK
        	FirebaseApp.initializeApp(getApplicationContext());
        }
        catch (Exception x) {
        	SharedClass.appendLog(x);
        }

    }
    

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
    
    
    
    
}
