/*
 * Loads one ad at a time into adView_wrapper and tears it down with the fragment lifecycle.
 * getNativeAds asks NativeAdsController for a provider, starts a timeout and sends the request to
 * the matching loader: Facebook native, AdMob native, Max banner or MREC, or an AdMob banner or
 * rectangle. All loaders share get_native_ads, current_provider, native_timer and time_start. The
 * first success, failure or timeout for the current request sets get_native_ads and settles it;
 * later responses, or responses from a provider that is no longer current, return early. A success
 * adds the view to the wrapper and sends what=1 to a callback Handler, while a failure or timeout
 * calls getNativeAds(provider) to choose again.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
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
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.search.SearchAdView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply adView_wrapper, parent_view and the callback handlers, and override the empty
 * hooks setHandler and showAds.
 */
public class AdsFragment extends FragmentClass {

	/**
	 * Container that holds whichever ad view is showing. destroyAds sets it to null, and almost
	 * every generate or get method returns at once while it is null.
	 */
	protected ViewGroup adView_wrapper;
	/**
	 * Banner that is cast to AdView wherever it is paused, resumed or destroyed; generateAds and
	 * generateRectAds destroy it and set it to null before building a new one.
	 */
	protected ViewGroup adView;
	/**
	 * AdMob banner or rectangle returned by AdsController.generateAds3 or generateAds4;
	 * generateAds2 and generateRectAds2 destroy and replace it on each call.
	 */
	protected ViewGroup adView_admob;
	/**
	 * Max banner or MREC view; generateMaxAdsBanner and generateMaxAdsRect destroy and recreate it
	 * on every call.
	 */
	protected MaxAdView maxAdView;
	/**
	 * Created lazily in getFBNativeAds and reused while not null; destroyAdsClass and the Facebook
	 * timeout branch unregister it, destroy it and set it to null.
	 */
	protected NativeAdFbBanner fbNativeAd;
	/**
	 * Native ad delivered by adLoader and drawn by showAdmobAds; destroyAdsClass releases it
	 * before each new request.
	 */
	protected NativeAd admobAd;
	protected SearchAdView adView_search;
	/**
	 * Static, so every instance shares the screen width copied by the last generate call.
	 */
	protected static float m_screen_w;
	
	protected int start_time;
	/**
	 * Set to true once the non-large AdMob banner or the rectangle finishes loading or fails.
	 */
	protected boolean get_ads;
	protected boolean pausing;
	/**
	 * Gates generateSearchAds, and when a search ad loads it decides whether that ad is attached
	 * or removed.
	 */
	protected boolean has_search_ads;
	/**
	 * When true, banner creation and reloads pass 2 to AdsController instead of 1.
	 */
	protected boolean special = false;
	/**
	 * Read from SharedClass in onActivityCreated and again on every resume; generateAds,
	 * generateRectAds and generateRectAds2 do nothing while it is null.
	 */
	protected String ads_id;
	/**
	 * Width cap used as Math.min(screen_w, ads_width). With the default 0 and a positive screen_w,
	 * the width passed on is 0 unless this field is assigned first.
	 */
	protected float ads_width = 0; 
	
	/**
	 * One-shot flag for the request in flight. getNativeAds sets it to false, and the first
	 * callback or timeout that still sees false sets it to true and acts; every later one returns.
	 * destroyAds sets it to true so that responses arriving after destruction are ignored.
	 */
	protected boolean get_native_ads = false;
	protected boolean isLight = false;
	/**
	 * Selects the card layout, the mainbanner ad unit ids and WRAP_CONTENT heights; getNativeAds
	 * refuses card requests unless SharedClass.showCard is set.
	 */
	protected boolean isCard = false;
	/**
	 * Makes the getNativeAds dispatch use the rectangle or MREC loaders instead of the banner
	 * ones.
	 */
	protected boolean isRect = false;
	/**
	 * Persistent request counter stored under "ads_count", read with default 1 and incremented
	 * whenever a non-empty provider is chosen.
	 */
	protected int ads_count;
	/**
	 * Receives what=1 when a banner or Max banner is shown, and what=-1 when a banner fails or
	 * hideAds runs.
	 */
	protected Handler banner_callback;
	/**
	 * Receives what=1 after a native ad is added to the wrapper, and what=-1 from hideAds.
	 */
	protected Handler native_callback;
	/**
	 * Same protocol as banner_callback, for the AdMob rectangle and the Max MREC.
	 */
	protected Handler rect_callback;
	/**
	 * Start time of the current request. Each timeout task keeps its own copy and does nothing if
	 * a newer request has replaced this value.
	 */
	protected long time_start;
	/**
	 * Provider of the current request. An empty string means a plain banner with no timeout, and
	 * listeners compare against it to drop responses for another provider.
	 */
	protected String current_provider = "";
	/**
	 * Holds at most one pending timeout. It is cancelled and replaced for each request and
	 * cancelled by whichever callback settles the request first.
	 */
	protected Timer native_timer;
	// Moves on to the next native ad provider after a timeout
	protected Handler native_timeouthandler = new Handler() {
        public void handleMessage(Message msg) {
        	
        	// Stops the chain once the fragment is detached, its view is gone or its activity is
        	// missing or finishing.
        	if (!AdsFragment.this.isAdded()) return;
        	if (parent_view == null) return;
        	if (getActivity() == null) return;
        	if (getActivity().isFinishing()) return;
        	
        	// Marks the request settled before the call, so the flag stays true if getNativeAds
        	// returns at one of its guards and a late callback cannot act.
        	get_native_ads = true;
        	getNativeAds(current_provider);
        	
            super.handleMessage(msg);
        }
	};
	
	protected AdLoader adLoader;
	
	/**
	 * ads_id is read here, when getActivity first returns the host.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		this.ads_id = SharedClass.getAdsId(getActivity());
	}
	
	@Override
	public void onPause() {
		
		// Pauses every ad view and stops Max refresh before the pause flags are set.
		this.stopAds();
		
		pause = true;
		pausing = true;
		
		super.onPause();
	}
	@Override
	public void onStart() {
		// setHandler runs before super.onStart, so an override can assign the callback handlers
		// before the fragment starts.
		setHandler();
		super.onStart();
	}
	/**
	 * Empty in this class.
	 */
	protected void setHandler() {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so a value that changed while paused is used by the next
		// generate call.
		this.ads_id = SharedClass.getAdsId(getActivity());
		
		this.resumeAds();
		
		if (pause) {
			if (SharedClass.pro) {}
		}
		
		// Pro users get hideAds, which also sends what=-1 to both callbacks; everyone else gets
		// the showAds hook, which is empty here.
		if (SharedClass.pro) this.hideAds();
			else showAds();
	}
	protected void showAds() {}
	
	
	/**
	 * Counterpart of stopAds: views are resumed, and Max auto refresh restarts only under the same
	 * stopRefreshMax flag that stopped it. Exceptions, such as a failed cast, are swallowed so
	 * onResume goes on.
	 */
	protected void resumeAds() {
		try {
			if (this.adView != null) ((AdView) adView).resume(); 
			if (adView_admob != null) ((AdView) adView_admob).resume();
			if (adView_search != null) adView_search.resume();
				
			if (maxAdView != null) {
				if (SharedClass.stopRefreshMax) maxAdView.startAutoRefresh();
			}
		} catch (Exception e) {}
	}
	@Override
	public void onDestroy() {
		
		// Ad objects are released before the superclass destroys the fragment.
		this.destroyAds();
		
		super.onDestroy();
	}
	
	/**
	 * Clears the wrapper and destroys adView, then builds the AdMob banner through generateAds2;
	 * unlike generateAds2, this path also needs a non-null ads_id.
	 */
	protected void generateAds() {
		
		if (this.adView_wrapper == null) return;
		if (getActivity() == null) return;
		if (getActivity().isFinishing()) return;
		if (SharedClass.pro) return;
		if (this.ads_id == null) return;

		this.adView_wrapper.removeAllViews();
		
		try {
			if (adView != null) ((AdView) adView).destroy();
		} catch (Exception e) {}
		adView = null;
		
		m_screen_w = this.screen_w;
		
		SharedClass.appendLog("generateAds " + this.ads_id);
		
		generateAds2();
	}
	/**
	 * Convenience overload that passes no extras Bundle.
	 */
	protected void generateAds2() {
		generateAds2(null);
	}
	/**
	 * Builds the AdMob banner. bdl is handed unchanged to AdsController.generateAds3, and the
	 * listener attached here decides, from current_provider and get_native_ads, whether the loaded
	 * banner is shown.
	 */
	protected void generateAds2(Bundle bdl) {
		
		if (this.adView_wrapper == null) return;
		if (getActivity() == null) return;
		if (getActivity().isFinishing()) return;
		if (SharedClass.pro) return;

		// The old banner is destroyed and the field set to null before a new one is built; a
		// failed destroy is ignored.
		try {
			if (adView_admob != null) ((AdView) adView_admob).destroy();
		} catch (Exception e) {}
		adView_admob = null;
		
		m_screen_w = this.screen_w;
		
		SharedClass.appendLog((isCard) + " generateAds2 " + this.ads_id);
		
		if (adView_admob != null) {
			SharedClass.appendLog(getClass().getSimpleName() + " generateAds2 adView");
			
			if (!isLarge) {
				if (special) ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(2)); 
					else ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(1));
					
			} else {
				if (special) ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(2));
					else ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(1));	
			}
		} else {
			
			// The wrapper stays hidden until a listener below makes it visible.
			if (adView_wrapper != null) adView_wrapper.setVisibility(View.GONE);
			
			SharedClass.appendLog(getClass().getSimpleName() + " generateAds2 adView create");
			
			// Ad unit id: the string resource, replaced by the SharedClass value when that value
			// is non-empty. Card mode applies the same rule to the mainbanner ids.
			String b_id = getString(R.string.admob_id_banner_ob);
			if (SharedClass.admob_ob_standard_banner_id != null && SharedClass.admob_ob_standard_banner_id.length() > 0) {
				b_id = SharedClass.admob_ob_standard_banner_id;
			}
			if (isCard) {
				b_id = getString(R.string.admob_id_mainbanner_ob);
				if (SharedClass.admob_ob_standard_mainbanner_id != null && SharedClass.admob_ob_standard_mainbanner_id.length() > 0) {
					b_id = SharedClass.admob_ob_standard_mainbanner_id;
				}
			}
			
			// Width is Math.min(screen_w, ads_width), for example min(411, 320) = 320. Large
			// screens pass 90 and then 2 or 1 depending on special; small cards and special
			// banners pass 50 and 2; other small banners use the overload without those arguments.
			if (isLarge) {
		    	if (special) adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, b_id, false, Math.min(screen_w, ads_width), 90, 2, bdl);
		    		else adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, b_id, false, Math.min(screen_w, ads_width), 90, 1, bdl);	
		    } else {
		    	if (isCard) adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, b_id, false, Math.min(screen_w, ads_width), 50, 2, bdl);
		    		else {
					
					if (special) adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, b_id, false, Math.min(screen_w, ads_width), 50, 2, bdl);
						else adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, b_id, false, Math.min(screen_w, ads_width), bdl);
				}
		    }
			
			// generateAds3 may return null, in which case no listener is attached and nothing is
			// shown.
			if (adView_admob != null) {
				
				// The large-screen listener differs from the small one below: it never sets
				// get_ads and always uses the computed height.
				if (isLarge) {
					adView_admob.setVisibility(View.GONE);
					((AdView) adView_admob).setAdListener(new AdListener() {
						// Shows the banner only if it belongs to the current request; it then
						// sends what=1 to banner_callback.
						@Override
			            public void onAdLoaded() {
							
							if (adView_admob == null) return;
							
							// Returns while the view still reports a load in progress.
							if (((AdView) adView_admob).isLoading()) return;
							
							// With "BannerOB" or "Amazon" the banner is the provider, so the first
							// result settles the request and cancels the timeout. With an empty
							// provider it shows unless something already settled. With any other
							// provider this banner is stale and is ignored.
							if (current_provider.equals("BannerOB") || current_provider.equals("Amazon")) {
								if (get_native_ads) return;
								get_native_ads = true;
								if (native_timer != null) native_timer.cancel();
								native_timer = null;
							} else {
								if (current_provider.length() > 0) return;
								if (get_native_ads) return;
							}
							
							if (adView_wrapper != null) {
								
								// new_parent is false only when the banner is already inside the
								// wrapper, so a repeated load leaves the layout as it is.
								boolean new_parent = true;
				            	if (adView_admob.getParent() != null) {
				            		if (adView_admob.getParent() == adView_wrapper) new_parent = false;
				            	}
					            if (new_parent) {
					            	SharedClass.appendLog("admob Receive Ads ");
					            	adView_wrapper.removeAllViews();
					            	
					            	// The height comes from AdsController.getAdsHeight for the
					            	// capped width, instead of WRAP_CONTENT.
					            	adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(adView_admob, getActivity(), Math.min(screen_w, ads_width))));
					            }
				            	
					            adView_admob.setVisibility(View.VISIBLE);
					            adView_wrapper.setVisibility(View.VISIBLE);
							}
				            
				            if (banner_callback != null) {
				            	Message msg = new Message();
				            	msg.what = 1;
				            	banner_callback.sendMessage(msg);
				            }
				            SharedClass.appendLog("admob Receive Ads " + ((AdView) adView_admob).isLoading());
						}
						
						
						// In banner-provider mode a failure settles the request and chooses a
						// provider again. With an empty provider it hides the wrapper and sends
						// what=-1. In any other case it does nothing.
						@Override
					    public void onAdFailedToLoad(LoadAdError i) {
							
							if (current_provider.equals("BannerOB") || current_provider.equals("Amazon")) {
								if (get_native_ads) return;
								get_native_ads = true;
								if (native_timer != null) native_timer.cancel();
								native_timer = null;
								
								if (getActivity() != null) getNativeAds(current_provider);
								return;
							}
							if (current_provider.length() > 0) return;
							if (get_native_ads) return;
							
							SharedClass.appendLog("admob FAil Ads " + i  + " ");
							
							if (adView_wrapper != null) adView_wrapper.setVisibility(RelativeLayout.GONE);

				            Message msg = new Message();
			            	msg.what = -1;
			            	if (banner_callback != null) banner_callback.sendMessage(msg);
						}
						
					});
				} else {
					// Same rules as the large listener; in addition it records get_ads, and in
					// card mode it adds the banner with WRAP_CONTENT height.
					adView_admob.setVisibility(View.GONE);
					((AdView) adView_admob).setAdListener(new AdListener() {
						@Override
					    public void onAdClosed() {
							SharedClass.appendLog("onAdClosed() ");
							
					    }
						// Failure hides both the banner and the wrapper so that no empty slot
						// keeps its space.
						@Override
				        public void onAdFailedToLoad(LoadAdError i) {
							SharedClass.appendLog("admob fail Ads " + i);
							
							if (current_provider.equals("BannerOB") || current_provider.equals("Amazon")) {
								if (get_native_ads) return;
								get_native_ads = true;
								if (native_timer != null) native_timer.cancel();
								native_timer = null;
								
								if (getActivity() != null) getNativeAds(current_provider);
								return;
							}
							if (current_provider.length() > 0) return;
							if (get_native_ads) return;
							
							if (adView_admob != null) adView_admob.setVisibility(View.GONE);
							get_ads = true;
							if (adView_wrapper != null) adView_wrapper.setVisibility(View.GONE);
							if (banner_callback != null) {
								Message msg = new Message();
								msg.what = -1;
								banner_callback.sendMessage(msg);
							}
						}
				        @Override
				        public void onAdOpened() {
				        	SharedClass.appendLog("onAdOpened ");
				        }
				        
				        @Override
				        public void onAdLoaded() {
				        	
				        	// get_ads is set before the guards, so it records a finished load even
				        	// when the ad is not shown.
				        	get_ads = true;
				        	
				        	if (adView_admob == null) return;
				        	
				        	if (((AdView) adView_admob).isLoading()) return;
				        	
				        	if (current_provider.equals("BannerOB") || current_provider.equals("Amazon")) {
								if (get_native_ads) return;
								get_native_ads = true;
								if (native_timer != null) native_timer.cancel();
								native_timer = null;
							} else {
								if (current_provider.length() > 0) return;
								if (get_native_ads) return;
							}
				        	
				        	
				        	if (adView_wrapper != null) {
				        		boolean new_parent = true;
				            	if (adView_admob.getParent() != null) {
				            		if (adView_admob.getParent() == adView_wrapper) new_parent = false;
				            	}
				            	if (new_parent) {
				            		adView_wrapper.removeAllViews();
				            		// Cards size themselves; plain banners get the height computed
				            		// by AdsController for the capped width.
				            		if (isCard) adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				            			else adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(adView_admob, getActivity(), Math.min(screen_w, ads_width))));
				            	}
				            	adView_admob.setVisibility(View.VISIBLE);
				            	adView_wrapper.setVisibility(View.VISIBLE);

					            SharedClass.appendLog("admob Receive Ads " + new_parent);
				        	}
				            // The callback fires even when adView_wrapper is null, so a listener
				            // learns of the load without a visible view.
				            if (banner_callback != null) {
				            	Message msg = new Message();
				            	msg.what = 1;
				            	banner_callback.sendMessage(msg);
				        	}

				            SharedClass.appendLog("admob Receive Ads");
				        }
					});
				}
				// Set once a listener is attached.
				this.start_time = 15;
			}
		}
	}

	/**
	 * Shows a search ad when has_search_ads is set and search_id is given. The first call builds
	 * the view and its listener. Later calls pause it, then reload it if a network is connected,
	 * or detach it if offline.
	 */
	protected void generateSearchAds(Activity m_act, String search_id) {
		
		if (adView_wrapper != null && has_search_ads && search_id != null) {
			
			if (adView_search != null) {
				adView_search.pause();
				
				// Connectivity is checked through ConnectivityManager's active NetworkInfo; a null
				// NetworkInfo counts as offline.
				ConnectivityManager connect = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connect.getActiveNetworkInfo();
				boolean isConnected = networkInfo != null && networkInfo.isConnected();
				
				if (isConnected) {
					adView_search.loadAd(AdsController.getSearchAdRequest(m_act, search_id));
				} else {
					if (adView_search.getParent() != null) adView_wrapper.removeView(adView_search);
				}
			} else {
				adView_search = AdsController.generateSearchAds(getActivity(), adView_wrapper, screen_w, search_id);
				adView_wrapper.setVisibility(View.VISIBLE);
				// The search listener falls back to a normal banner on failure, and on load
				// attaches the view only if search ads are still wanted.
				adView_search.setAdListener(new AdListener() {
					
				    @Override
				    public void onAdFailedToLoad(LoadAdError i) {
				    	
				    	if (adView_wrapper != null) adView_wrapper.removeView(adView_search);
				    	
				    	// generateAds clears the wrapper and builds an AdMob banner in place of
				    	// the failed search ad.
				    	generateAds();
				    	
				       	SharedClass.appendLog("onAdFailedToLoad search " + i);
				    }

				    @Override
				    public void onAdLoaded() {	
				    	if (has_search_ads) {
				    		// Index getChildCount appends the search ad after any view already in
				    		// the wrapper, and only when it is not attached yet.
				    		if (adView_search.getParent() == null && adView_wrapper != null) adView_wrapper.addView(adView_search, adView_wrapper.getChildCount());
				    	} else {
				    		if (adView_wrapper != null) adView_wrapper.removeView(adView_search);
				    	}
				    	SharedClass.appendLog("Receive Ads search ");
				    }
				});
			}
		}
	}
	
	/**
	 * Both callbacks get what=-1 before the wrapper check, so they are told even when there is no
	 * wrapper. The later findViewById expects parent_view to be set whenever adView_wrapper is.
	 */
	protected void hideAds() {
		if (banner_callback != null)  {
        	Message msg = new Message();
        	msg.what = -1;
        	banner_callback.sendMessage(msg);
        }
		if (native_callback != null)  {
        	Message msg = new Message();
        	msg.what = -1;
        	
        	native_callback.sendMessage(msg);
        }
		if (adView_wrapper == null) return;
	  	adView_wrapper.setVisibility(RelativeLayout.GONE);
	  	parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);
	  	this.stopAds();	
	}
	
	/**
	 * Sets get_native_ads first, so callbacks arriving during or after teardown return early. It
	 * then frees every ad object, cancels the timeout and drops the wrapper, so all later generate
	 * calls return at once.
	 */
	protected void destroyAds() {
		SharedClass.appendLog(getClass().getSimpleName() + " destroyAds");
		try {
			get_native_ads = true;
			destroyAdsClass();
			if (native_timer != null) native_timer.cancel();
			native_timer = null;
			adView_wrapper = null;
		} catch (Exception e) {}
	}
	/**
	 * Releases every provider's objects and sets their fields to null. Facebook and Max are in
	 * their own try blocks, so an exception there still lets that field be set to null. An
	 * exception earlier in the outer try skips the rest.
	 */
	protected void destroyAdsClass() {
		try {
			if (adView != null) ((AdView) adView).destroy();
			adView = null;
			
			if (adView_admob != null) ((AdView) adView_admob).destroy();
			adView_admob = null;
			
			if (adView_search != null) adView_search.destroy();
			adView_search = null;
			
			adLoader = null;
			
			if (admobAd != null) admobAd.destroy();
			admobAd = null;
			
			try {
				if (fbNativeAd != null) {
					fbNativeAd.unregisterView();
					fbNativeAd.destroy();
				}
			} catch (Exception e) {}
			fbNativeAd = null;
			
			try {
				if (maxAdView != null) maxAdView.destroy(); 
			} catch (Exception e) {}
			maxAdView = null;
			
		} catch (Exception e) {}
	}
	/**
	 * Pauses the AdMob and search views. Max refresh is stopped only when
	 * SharedClass.stopRefreshMax is set, and the extra parameter is set before stopAutoRefresh is
	 * called.
	 */
	protected void stopAds() {
		try {
			if (adView != null) ((AdView) adView).pause();
			if (adView_admob != null) ((AdView) adView_admob).pause();
			if (adView_search != null) adView_search.pause();
			if (maxAdView != null) {
				
				if (SharedClass.stopRefreshMax) {
					
					maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
					maxAdView.stopAutoRefresh();
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Starts a new request with the provider NativeAdsController chooses. It resets the slot and
	 * destroys the old ads, records the start time, counts the request, schedules a timeout for
	 * non-empty providers, then sends the request to the loader for that provider.
	 */
	protected void getNativeAds() {
		
		if (parent_view == null) return;
		if (getActivity() == null) return;
		if (!this.isAdded()) return;
		if (getActivity().isFinishing()) return;
		// Without the provider tables in SharedClass no provider can be chosen, so the request is
		// dropped.
		if (adView_wrapper == null || SharedClass.native_ad_range == null || SharedClass.native_ad_provider == null) {
			return;
		}
		if (isCard && !SharedClass.showCard) {
			return;
		}
    	// Opens a new request: from here until something settles it, the first matching callback
    	// or the timeout may act.
    	get_native_ads = false;
    	
    	adView_wrapper.setVisibility(View.GONE);
    	// SharedClass.unbindDrawables is applied to the wrapper before the old ad objects are
    	// destroyed.
    	SharedClass.unbindDrawables(adView_wrapper);
    	
    	if (!isCard) {
    		parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);
    	}
    	
    	this.destroyAdsClass();
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	// Defaults to 1 on first use, so the first counted request reports "1" and stores 2.
    	this.ads_count = prefs.getInt("ads_count", 1);
    	
    	this.time_start = System.currentTimeMillis();
    	
		current_provider = NativeAdsController.getNativeAdsProvider();
		// MainFragment instances use the main-page provider choice instead of the general one.
		if (this instanceof MainFragment) current_provider = NativeAdsController.getNativeAdsProviderMain();
    	// "ucFunnel" on a large screen or on API 30 or higher is not loaded here; the name goes
    	// back to the controller for another choice.
    	if (current_provider.equals("ucFunnel") && (isLarge || (android.os.Build.VERSION.SDK_INT >= 30) )) {
    		this.getNativeAds(current_provider);
    		return;
    	}
		if (current_provider.length() > 0) {
			if (SharedClass.isFullTracker) {
				sendTrackerEvent("Native Ad behavior", "Native ad request counter", ads_count + "", 0l);
			}
			SharedPreferences.Editor editor = prefs.edit();
	    	editor.putInt("ads_count", ads_count + 1);
	    	// commit writes synchronously, so the new count is stored before the request starts.
	    	editor.commit();
		} 
        
        try {
        	if (current_provider.length() > 0) {
		    	// The task keeps the start time of its own request so it can tell whether it is
		    	// still the current one.
		    	final long request_start = time_start;
		    	TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// Timer runs tasks on its own thread, so the body is posted to
						// native_timeouthandler, and the flags and views are then touched on the
						// handler's thread.
						native_timeouthandler.post(new Runnable() { public void run() {
						// Example: a request at t=1000 is replaced by one at t=1500; the older
						// task sees 1000 != 1500 and returns, even if cancel came too late to stop
						// it.
						if (get_native_ads || request_start != time_start) return;
						
						get_native_ads = true;
						
						try {
							if (SharedClass.isFullTracker) {
								SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", android.os.Build.VERSION.SDK_INT);
								
								long time_end = System.currentTimeMillis();
								// time_res/1000 is whole seconds, so a 5230 ms wait is reported as
								// "5", with the exact milliseconds as the value.
								long time_res = time_end - time_start;
								sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", time_res/1000 + "" , time_end - time_start);
							}
							if (current_provider.equals("Flurry")) {
								
							} else if (current_provider.equals("Facebook")) {
								// A Facebook ad that timed out is unregistered and destroyed so
								// that it cannot show later.
								if (fbNativeAd != null) {
									fbNativeAd.unregisterView();
									fbNativeAd.destroy();
								}
								fbNativeAd = null;
							} else if (current_provider.equals("Admob")) {
								
							} else if (current_provider.equals("MoPub")) {
								
							}
						} catch (Exception e) {}

						// Hands over to native_timeouthandler.handleMessage, which requests again
						// with the provider that timed out.
						if (native_timeouthandler != null) {
					        Message msg = new Message();
				            native_timeouthandler.sendMessage(msg);
						}
						}});
					}
		    	};
		    	// Cancelling the previous timer keeps only one timeout pending for each fragment.
		    	if (native_timer != null) native_timer.cancel();
		    	native_timer = new  Timer();
		    	// Timer.schedule takes milliseconds, so native_timeout is the wait in milliseconds
		    	// before the provider is abandoned.
		    	native_timer.schedule(task, SharedClass.native_timeout);
        	}
        } catch (Exception e) {}
        if (current_provider.equals("Facebook")) {
        	this.getFBNativeAds();
        } else if (current_provider.equals("NativeOB")) {
        	this.getAdmobNativeAds();
        } else if (current_provider.equals("Max")) {
        	// Rect fragments use an MREC; all others use a Max banner.
        	if (isRect) generateMaxAdsRect();
        		else generateMaxAdsBanner();
        } else if (current_provider.equals("Stopped")) {
        	if (native_timer != null) native_timer.cancel();
        	get_native_ads = true;
        	if (native_timeouthandler != null) {
				Message msg = new Message();
	            native_timeouthandler.sendMessage(msg);
			}
        } else if (current_provider.equals("BannerOB") || current_provider.length() == 0) {
        	if (isRect) generateRectAds2();
        		else generateAds2();
        } else {
        	// Any other name has no loader here, so the timeout is cancelled and the controller is
        	// asked again with this name.
        	if (native_timer != null) native_timer.cancel();
    		this.getNativeAds(current_provider);	
    	}
	}
	
	/**
	 * Same flow as getNativeAds(); the only difference is that the provider just tried is passed
	 * to NativeAdsController so it can choose based on it. Failure paths and the timeout handler
	 * use this overload.
	 */
	protected void getNativeAds(String provider) {
		
		if (parent_view == null) return;
		if (getActivity() == null) return;
		if (!this.isAdded()) return;
		if (getActivity().isFinishing()) return;
		if (adView_wrapper == null || SharedClass.native_ad_range == null || SharedClass.native_ad_provider == null) {
			return;
		}
		if (isCard && !SharedClass.showCard) return;

    	adView_wrapper.setVisibility(View.GONE);
    	SharedClass.unbindDrawables(adView_wrapper);
    	if (!isCard) {
    		parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);
    	}
		
		// Unlike the no-argument overload, the request is opened after the wrapper is hidden, but
		// still before the old ads are destroyed.
		get_native_ads = false;
		
		this.destroyAdsClass();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	this.ads_count = prefs.getInt("ads_count", 1);
    	
    	this.time_start = System.currentTimeMillis();
    	
		current_provider = NativeAdsController.getNativeAdsProvider(provider);
		// MainFragment passes the previous provider to its own main-page selector.
		if (this instanceof MainFragment) current_provider = NativeAdsController.getNativeAdsProviderMain(provider);
    	if (current_provider.equals("ucFunnel") && (isLarge || (android.os.Build.VERSION.SDK_INT >= 30) )) {
    		this.getNativeAds(current_provider);
    		return;
    	}
		if (current_provider.length() > 0) {
			if (SharedClass.isFullTracker) {
				sendTrackerEvent("Native Ad behavior", "Native ad request counter", ads_count + "", 0l);
			}
			SharedPreferences.Editor editor = prefs.edit();
	    	editor.putInt("ads_count", ads_count + 1);
	    	editor.commit();
		} 
        
        try {
        	if (current_provider.length() > 0) {
		    	final long request_start = time_start;
		    	TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// The timeout body is posted to native_timeouthandler's thread, where the
						// flags are touched.
						native_timeouthandler.post(new Runnable() { public void run() {
						// A newer request or an earlier settlement makes this timeout a no-op.
						if (get_native_ads || request_start != time_start) return;
						
						get_native_ads = true;
						
						try {
							if (SharedClass.isFullTracker) {
								SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", android.os.Build.VERSION.SDK_INT);
								
								long time_end = System.currentTimeMillis();
								long time_res = time_end - time_start;
								sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", time_res/1000 + "" , time_end - time_start);
							}
							if (current_provider.equals("Flurry")) {
								
							} else if (current_provider.equals("Facebook")) {
								if (fbNativeAd != null) {
									fbNativeAd.unregisterView();
									fbNativeAd.destroy();
								}
								fbNativeAd = null;
							} else if (current_provider.equals("Admob")) {
								
							} else if (current_provider.equals("MoPub")) {
								
							}
						} catch (Exception e) {}

						// Chooses a provider again, starting from the one that timed out.
						if (native_timeouthandler != null) {
					        Message msg = new Message();
				            native_timeouthandler.sendMessage(msg);
						}
						}});
					}
		    	};
		    	// Only the newest request's timeout stays scheduled.
		    	if (native_timer != null) native_timer.cancel();
		    	native_timer = new  Timer();
		    	native_timer.schedule(task, SharedClass.native_timeout);
        	}
        } catch (Exception e) {}
        if (current_provider.equals("Facebook")) {
        	this.getFBNativeAds();
			
        } else if (current_provider.equals("NativeOB")) {
        	this.getAdmobNativeAds();
			
        } else if (current_provider.equals("Max")) {
        	// MREC for rect fragments, banner otherwise, matching the no-argument overload.
        	if (isRect) generateMaxAdsRect();
        		else generateMaxAdsBanner();	
		    	
        } else if (current_provider.equals("Stopped")) {
        	if (native_timer != null) native_timer.cancel();
        	get_native_ads = true;
        	if (native_timeouthandler != null) {
				Message msg = new Message();
	            native_timeouthandler.sendMessage(msg);
			}
        } else if (current_provider.equals("BannerOB") || current_provider.length() == 0) {
        	if (isRect) generateRectAds2();
        		else generateAds2();
        } else {
        	if (native_timer != null) native_timer.cancel();
    		this.getNativeAds(current_provider);	
    	}
	}

	/**
	 * Loads an AdMob native ad through an AdLoader. The load callback shows it only if "NativeOB"
	 * is still current and nothing settled; the failure callback settles and moves on. Pro users
	 * and offline devices get no request, so the pending timeout handles them.
	 */
	protected void getAdmobNativeAds() {
		
		if (getActivity() == null) return;
		if (SharedClass.pro) return;
		if (!checkInternetConnection()) return;
		
		String banner_id = getString(R.string.admob_id_native_banner_ob);
		// The controller may replace the resource id; card mode ignores that and uses the
		// mainbanner id, or the SharedClass value when it is non-empty.
		String b_id = NativeAdsController.getNativeAdsId("NativeOB", banner_id);
		
		if (isCard) {
			b_id = getString(R.string.admob_id_native_mainbanner_ob);
	    	if (SharedClass.admob_ob_native_mainbanner_id != null && SharedClass.admob_ob_native_mainbanner_id.length() > 0) {
	    		b_id = SharedClass.admob_ob_native_mainbanner_id;
	    	}
		}
		
		// Image assets are returned as URLs, and the AdChoices icon is placed top right.
		NativeAdOptions options = new NativeAdOptions.Builder()
	    .setReturnUrlsForImageAssets(true) 
	    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
	    .build();
		
		NativeAdOptions options2;
		if (isCard) {
			options2 = new NativeAdOptions.Builder()
		    .setReturnUrlsForImageAssets(true) 
		    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
		    .build();
		} else {
			options2 = options;
		}
		
		adLoader = new AdLoader.Builder(getActivity(), b_id)
			.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

		        // Keeps the ad, cancels the timeout and settles the request before drawing, so a
		        // late timeout cannot replace a shown ad.
		        @Override
		        public void onNativeAdLoaded(NativeAd ad) {
		        	if (!current_provider.equals("NativeOB")) return;
		        	if (get_native_ads) return;
		        	if (native_timer != null) native_timer.cancel();
					native_timer = null;
					admobAd = ad;
		        	get_native_ads = true;
		        	if (SharedClass.isFullTracker) {
		        		// The headline is sent as the event label only when full tracking is on.
		        		sendTrackerEvent("Native Ad behavior", "Receive NativeOB Ad Title", admobAd.getHeadline().toString(), 1);
			        	long time_end = System.currentTimeMillis();
						long time_res = time_end - time_start;
						sendTrackerEvent("Native Ad behavior", "Callback (NativeOB)", time_res/1000 + "" , time_end - time_start);
		        	}
		        	
		        	if (getActivity() != null) {
		        		showAdmobAds();
		        	}
		        }
			})
			.withAdListener(new AdListener() {
		        // Failure settles the request and asks the controller again, starting from
		        // "NativeOB".
		        @Override
		        public void onAdFailedToLoad(LoadAdError errorCode) {
		        	
		        	if (!current_provider.equals("NativeOB")) return;
		        	if (get_native_ads) return;
		        	if (native_timer != null) native_timer.cancel();
					native_timer = null;
					
		        	get_native_ads = true;
		        	if (SharedClass.isFullTracker) {
		        		sendTrackerEvent("Native Ad behavior", "Fail to receive NativeOB native Ad", errorCode.getMessage(), 1);
		        		
		        		long time_end = System.currentTimeMillis();
						long time_res = time_end - time_start;
						sendTrackerEvent("Native Ad behavior", "Callback (NativeOB)", time_res/1000 + "" , time_end - time_start);
		        	}
		        	if (getActivity() != null) {
		        		getNativeAds("NativeOB");
		        	}
		        }
		    })
			.withNativeAdOptions(options2)
			.build();
		
		// Any exception from loadAd is logged; the timeout then moves the chain on.
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			adLoader.loadAd(adRequest);
		} catch (Exception e) {SharedClass.appendLog(e);}
	}
	
	/**
	 * Renders admobAd into a new NativeAdView through NativeAdsController, adds an "ad" badge and
	 * puts the result in the wrapper. If rendering returns null, a provider is chosen again.
	 */
	protected void showAdmobAds() {		
		if (SharedClass.pro) return;
		if (getActivity() == null) return;
		if (!this.isAdded()) return;
		if (parent_view == null) return;
		if (getActivity().isFinishing()) return;
		try {
			
			NativeAdView adView_new = new NativeAdView(getActivity());

			View ad_view = null;
			if (isCard) {
				// Card and banner layouts come from different controller builders; the banner
				// builder also gets the width cap and the light flag.
				ad_view = NativeAdsController.generateAdmobCard(getActivity(), admobAd, adView_new);
			} else {
				ad_view = NativeAdsController.generateAdmobAdBanner(getActivity(), admobAd, adView_new, ads_width, isLight);
			}
			if (ad_view != null) {
				
				if (isCard) {
					TextView badge = new TextView(getActivity());
		    		badge.setText(R.string.ad);
		    		badge.setBackgroundResource(R.drawable.bg_round);
		    		
		    		if (isLarge) {
						badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					} else {
						badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					}

		    		badge.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.word_color3));
		    		badge.setIncludeFontPadding(false);
		    		// Padding converts dp to pixels: with screenDensity 2.0 it is 12 px left and
		    		// right and 6 px top and bottom.
		    		badge.setPaddingRelative((int) (6 * screenDensity), (int) (3 * screenDensity), (int) (6 * screenDensity), (int) (3 * screenDensity));
					
		    		android.widget.FrameLayout.LayoutParams frameLayoutParams = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		    		((ViewGroup) ad_view.findViewById(R.id.badge)).addView(badge, frameLayoutParams);
		    		ad_view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
					// adView_new, the NativeAdView given to the controller, is what goes into the
					// wrapper, at full width.
					adView_wrapper.addView(adView_new, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				} else {
					TextView badge = new TextView(getActivity());
		    		badge.setText(R.string.ad);
		    		
		    		// On light backgrounds bg_round is used unless the standard theme is active;
		    		// dark backgrounds always use bg_round_b.
		    		if (isLight) {
		    			badge.setBackgroundResource(R.drawable.bg_round);
		    			if (SharedClass.isStandardTheme) badge.setBackgroundResource(R.drawable.bg_round_b);
		    		} else {
		    			badge.setBackgroundResource(R.drawable.bg_round_b);
		    		}
		    		
		    		
		    		if (isLarge) {
						badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					} else {
						badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					}
		    		if (!isLight) {
		    			badge.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.theme_color));
		    		} else {
		    			badge.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.word_color3));
		    		}
		    		badge.setIncludeFontPadding(false);
		    		if (isLarge) {
		    			badge.setPaddingRelative((int) (6 * screenDensity), (int) (3 * screenDensity), (int) (6 * screenDensity), (int) (3 * screenDensity));
		    		} else {
		    			// Small banners get a tighter badge: 3 dp left and right and no vertical
		    			// padding, so 9 px each side at density 3.0.
		    			badge.setPaddingRelative((int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity));
		    		}
					
		    		android.widget.FrameLayout.LayoutParams frameLayoutParams = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		    		((ViewGroup) ad_view.findViewById(R.id.badge)).addView(badge, frameLayoutParams);
		    		ad_view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
					// The banner height comes from the native_banner_size dimension resource.
					adView_wrapper.addView(adView_new, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));
				}
				// Left INVISIBLE rather than VISIBLE; native_callback receives what=1 right after.
				adView_wrapper.setVisibility(View.INVISIBLE);
				
				if (native_callback != null) {
					Message msg = new Message();
		        	msg.what = 1;
		        	native_callback.sendMessage(msg);
				}
			} else {
				// A null view from the controller counts as a failure, so a provider is chosen
				// again.
				getNativeAds(current_provider);
			}
		} catch (Exception e) {SharedClass.appendLog(e);}
	}
	
	/**
	 * Loads a Facebook native ad. Builds sent from outside Google Play skip straight to the next
	 * choice. The ad object is created once and reused, and the load config is built and started
	 * on a new background thread.
	 */
	protected void getFBNativeAds() {
		if (getActivity() == null) return;
		if (SharedClass.pro) return;
		if (!checkInternetConnection()) return;
		
		if (!SharedClass.from_google) {
			SharedClass.appendLog("not google play, jump");
			getNativeAds(current_provider);
			return;
		}

		if (fbNativeAd == null) {
		
			String b_id = getString(R.string.facebook_id_native_banner_id);

			// The placement id is the string resource unless NativeAdsController supplies another.
			fbNativeAd = new NativeAdFbBanner(getActivity(), NativeAdsController.getNativeAdsId("Facebook", b_id));
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				
				// A local snapshot keeps this thread working on one object even if destroyAdsClass
				// sets the field to null meanwhile.
				final NativeAdFbBanner fbAd = fbNativeAd;
				if (fbAd == null) return;
				
				NativeAdBase.NativeLoadAdConfig config = fbAd.buildLoadAdConfig()
		                .withAdListener(new NativeAdListener() {

		                    @Override
		                    public void onMediaDownloaded(Ad ad) {
		                    }

		                    // Acts only if Facebook is still current and the error is for the
		                    // object in fbNativeAd, so errors for a replaced ad are ignored.
		                    @Override
		                    public void onError(Ad ad, AdError adError) {
		                    	
		                    	if (!current_provider.equals("Facebook")) return;
		                    	if (fbNativeAd != ad) return;
		                    	
		                    	if (get_native_ads) return;
		                    	if (native_timer != null) native_timer.cancel();
		        				native_timer = null;
		        				get_native_ads = true;
		        				if (SharedClass.isFullTracker) {
		        					SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Fail to receive Facebook native Ad", adError.getErrorMessage(), 1);
		        					
		        					long time_end = System.currentTimeMillis();
		        					long time_res = time_end - time_start;
		        					sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", time_res/1000 + "" , time_end - time_start);
		        				}
		        				SharedClass.appendLog("error: " + adError.getErrorMessage());
			            		if (getActivity() != null) {
			            			getNativeAds("Facebook");
			            		}
		                    }

		                    // Same identity and provider checks as onError. An invalidated ad is
		                    // not shown, which leaves the request open for the timeout.
		                    @Override
		                    public void onAdLoaded(Ad ad) {
		                    	
		                    	if (!current_provider.equals("Facebook")) return;
		                    	if (fbNativeAd != ad) return;
		                    	
		                    	if (get_native_ads) return;
		                    	if (ad.isAdInvalidated()) return;
		                    	if (native_timer != null) native_timer.cancel();
		        				native_timer = null;
		        				
		        				get_native_ads = true;
		        				
		        				if (SharedClass.isFullTracker) {
		        					SharedClass.sendTrackerEvent(getActivity(), "Native Ad behavior", "Receive Facebook native Ad Title", fbNativeAd.getAdvertiserName(), 1);
		        					long time_end = System.currentTimeMillis();
		        					long time_res = time_end - time_start;
		        					sendTrackerEvent("Native Ad behavior", "Callback (Facebook)", time_res/1000 + "" , time_end - time_start);
		        				}
		        				if (getActivity() != null) {
									// showFBNativeBanner builds the views from the fields, so the
									// request is settled before drawing.
									showFBNativeBanner();
								}		
		                    }

		                    @Override
		                    public void onAdClicked(Ad ad) {
		                    }

		                    @Override
		                    public void onLoggingImpression(Ad ad) {
		                    }
		                }).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
		                .build();
				
				// NoClassDefFoundError is caught as well, so a missing Facebook class stops only
				// this load and not the app.
				try {
					
					SharedClass.appendLog(getClass().getSimpleName() + " fbNativeAd.loadAd() " + fbAd.isAdLoaded());
					fbAd.loadAd(config);
					
				} catch(Exception e) {
					SharedClass.appendLog(e);
				} catch (NoClassDefFoundError e) {}
			}
		}; thread.start();
	}
	/**
	 * Renders fbNativeAd with NativeAdsController, adds an "ad" badge and puts the view in the
	 * wrapper. If rendering returns null, a provider is chosen again.
	 */
	protected void showFBNativeBanner() {
		
		if (SharedClass.pro) return;
		if (getActivity() == null) return;
		if (!this.isAdded()) return;
		if (parent_view == null) return;
		if (getActivity().isFinishing()) return;

		try {

			View ad_view = null;
			if (isCard) {
				ad_view = NativeAdsController.generateFBNativeCard(getActivity(), fbNativeAd);
			} else {
				ad_view = NativeAdsController.generateFBNativeBanner(getActivity(), fbNativeAd, ads_width, isLight);
			}
			if (ad_view != null) {
				
				if (isCard) {
					
					TextView badge = new TextView(getActivity());
		    		badge.setText(R.string.ad);
		    		
		    		badge.setBackgroundResource(R.drawable.bg_round);
		    		if (isLarge) {
						badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					} else {
						badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					}
		    		badge.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.word_color3));
		    		badge.setIncludeFontPadding(false);
		    		// The card badge gets no horizontal padding, and the badge container is left
		    		// INVISIBLE just below.
		    		badge.setPaddingRelative((int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity));
					
		    		android.widget.FrameLayout.LayoutParams frameLayoutParams = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		    		((ViewGroup) ad_view.findViewById(R.id.badge)).addView(badge, frameLayoutParams);
		    		ad_view.findViewById(R.id.badge).setVisibility(View.INVISIBLE);
					// Unlike the AdMob path, the controller's view itself is added to the wrapper.
					adView_wrapper.addView(ad_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				} else {
					TextView badge = new TextView(getActivity());
		    		badge.setText(R.string.ad);
		    		
		    		if (isLight) {
		    			badge.setBackgroundResource(R.drawable.bg_round);
		    			if (SharedClass.isStandardTheme) badge.setBackgroundResource(R.drawable.bg_round_b);
		    		} else {
		    			badge.setBackgroundResource(R.drawable.bg_round_b);
		    		}
		    		
		    		if (isLarge) {
						badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					} else {
						badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					}
		    		if (!isLight) {
		    			badge.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.theme_color));
		    		} else {
		    			badge.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.word_color3));
		    		}
		    		badge.setIncludeFontPadding(false);
		    		if (isLarge) {
		    			badge.setPaddingRelative((int) (6 * screenDensity), (int) (3 * screenDensity), (int) (6 * screenDensity), (int) (3 * screenDensity));
		    		} else {
		    			badge.setPaddingRelative((int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity));
		    		}
		    		
		    		android.widget.FrameLayout.LayoutParams frameLayoutParams = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		    		((ViewGroup) ad_view.findViewById(R.id.badge)).addView(badge, frameLayoutParams);
		    		ad_view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
					adView_wrapper.addView(ad_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));
				}
				
	    		// Only the Facebook path shows provider_icon again; getNativeAds hides it for
	    		// non-card requests.
	    		parent_view.findViewById(R.id.provider_icon).setVisibility(View.VISIBLE);
	    		// Left INVISIBLE; native_callback is told right after.
	    		adView_wrapper.setVisibility(View.INVISIBLE);
				
	    		if (native_callback != null) {
					Message msg = new Message();
		        	msg.what = 1;
		        	native_callback.sendMessage(msg);
				}
			} else {
				getNativeAds(current_provider);
			}
		} catch (Exception e) {SharedClass.appendLog(e);}
	}
	
	/**
	 * Builds a Max banner sized from AdsController.getAdsHeight2 for the capped width. Its
	 * listener shows it and tells banner_callback, or on failure clears the wrapper and chooses a
	 * provider again.
	 */
	protected void generateMaxAdsBanner() {
		
		if (adView_wrapper == null) return;
		if (getActivity() == null) return;
		if (getActivity().isFinishing()) return;
		if (SharedClass.pro) return;
		
		if (maxAdView != null) maxAdView.destroy();
		maxAdView = null;
		
		// The ad unit id is the string resource unless NativeAdsController supplies another.
		maxAdView = new MaxAdView(NativeAdsController.getNativeAdsId("Max", getString(R.string.max_id_banner_id)), getActivity());
		maxAdView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, AdsController.getAdsHeight2(getActivity(), Math.min(screen_w, ads_width))));
		// The placement name depends on the host activity; other hosts get none.
		if (getActivity() instanceof BravoDict) maxAdView.setPlacement("MainViewPage");
			else if (getActivity() instanceof SearchActivity) maxAdView.setPlacement("SearchViewPage");
		
		maxAdView.setListener(new MaxAdViewAdListener() {
			// Acts only for the current Max request that has not yet settled; it then cancels the
			// timeout before attaching the view.
			@Override
	        public void onAdLoaded(final MaxAd ad)
	        {
				SharedClass.appendLog("Max onAdLoaded");
				
				if (!current_provider.equals("Max")) return;
				if (maxAdView == null) return;
				
				if (get_native_ads) return;
		    	get_native_ads = true;
		    	if (native_timer != null) native_timer.cancel();
				native_timer = null;
				
				ViewGroup parent = maxAdView;
				
				if (adView_wrapper != null) {
					boolean new_parent = true;
	            	// The wrapper is rebuilt only when the view is not already its child.
	            	if (parent.getParent() != null) {
	            		if (parent.getParent() == adView_wrapper) new_parent = false;
	            	}
		            if (new_parent) {
		            	SharedClass.appendLog("max Receive Ads ");
		            	adView_wrapper.removeAllViews();
		            	
		            	adView_wrapper.addView(parent, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight2(getActivity(), Math.min(screen_w, ads_width))));
		            }
		            
		            maxAdView.setVisibility(View.VISIBLE);
		            adView_wrapper.setVisibility(View.VISIBLE);
				}
				
	            if (banner_callback != null) {
	            	Message msg = new Message();
	            	msg.what = 1;
	            	banner_callback.sendMessage(msg);
	            }	            
	        }

	        // Failure settles the request, clears anything in the wrapper and chooses a provider
	        // again.
	        @Override
	        public void onAdLoadFailed(final String adUnitId, final MaxError error)
	        {
	        	SharedClass.appendLog("max onAdLoadFailed " + error.toString());
	        	
	        	if (!current_provider.equals("Max")) return;
	        	
	        	if (get_native_ads) return;
	        	get_native_ads = true;
		    	if (native_timer != null) native_timer.cancel();
				native_timer = null;
				
	        	if (adView_wrapper != null) {
					adView_wrapper.removeAllViews();
				}
	        	
		    	getNativeAds(current_provider);
	        }

	        @Override
	        public void onAdDisplayed(final MaxAd ad) {
	        	
	        }
	        
	        @Override
	        public void onAdHidden(final MaxAd ad) {
	        	
	        }
	        
	        @Override
	        public void onAdClicked(final MaxAd ad) {
	        	
	        }

	        
	        @Override
	        public void onAdExpanded(final MaxAd ad) {
	        	
	        }

	        @Override
	        public void onAdCollapsed(final MaxAd ad) {
	        	
	        }

	        @Override
	        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
	        	
	        }
	    });
		// Starts the load; the outcome arrives through the listener above.
		maxAdView.loadAd();
	}
	

	/**
	 * Rectangle counterpart of generateAds: it clears the wrapper and destroys adView, then
	 * delegates to generateRectAds2.
	 */
	protected void generateRectAds() {
		
		if (adView_wrapper == null) return;
		if (getActivity() == null) return;
		if (getActivity().isFinishing()) return;
		if (SharedClass.pro) return;
		if (this.ads_id == null) return;

		m_screen_w = this.screen_w;
		adView_wrapper.removeAllViews();
		try {
			if (adView != null) ((AdView) adView).destroy();
		} catch (Exception e) {}
		adView = null;
		
		SharedClass.appendLog("Ads " + this.ads_id);
		
		generateRectAds2();
	}
	
	protected void generateRectAds2() {
		generateRectAds2(null);
	}
	/**
	 * Builds the AdMob rectangle with generateAds4. Its listener uses the same provider rules as
	 * the banner, reports to rect_callback and uses WRAP_CONTENT height.
	 */
	protected void generateRectAds2(Bundle bdl) {

		
		if (this.adView_wrapper == null) return;
		if (getActivity() == null) return;
		if (getActivity().isFinishing()) return;
		if (SharedClass.pro) return;
		if (this.ads_id == null) return;

		m_screen_w = this.screen_w;
		
		try {
			if (adView_admob != null) ((AdView) adView_admob).destroy();
		} catch (Exception e) {}
		adView_admob = null;
		
		if (adView_wrapper != null) adView_wrapper.setVisibility(View.GONE);
		SharedClass.appendLog("generateAds adView create Rect");
		
		// The rectangle unit id is the string resource unless the SharedClass override is
		// non-empty.
		String b_id = getString(R.string.admob_id_rectangle_ob);
		if (SharedClass.admob_ob_standard_rectangle_id != null && SharedClass.admob_ob_standard_rectangle_id.length() > 0) {
			b_id = SharedClass.admob_ob_standard_rectangle_id;
		}

    	// The width is capped the other way round, Math.min(ads_width, screen_w), which gives the
    	// same value.
    	adView_admob = AdsController.generateAds4(getActivity(), adView_wrapper, b_id, Math.min(ads_width, screen_w), bdl);
    	
		if (adView_admob != null) {
			adView_admob.setVisibility(View.GONE);
			((AdView) adView_admob).setAdListener(new AdListener() {
				@Override
		        public void onAdLoaded() {
					if (adView_admob == null) return;
					
					if (((AdView) adView_admob).isLoading()) return;
					
					// "BannerOB" or "Amazon" settles on the first result; an empty provider shows
					// the rectangle unless something settled; any other provider makes this result
					// stale.
					if (current_provider.equals("BannerOB") || current_provider.equals("Amazon")) {
						if (get_native_ads) return;
						get_native_ads = true;
						if (native_timer != null) native_timer.cancel();
						native_timer = null;
					} else {
						if (current_provider.length() > 0) return;
						if (get_native_ads) return;
					}
					if (adView_wrapper != null) {
						boolean new_parent = true;
		            	if (adView_admob.getParent() != null) {
		            		if (adView_admob.getParent() == adView_wrapper) new_parent = false;
		            	}
			            if (new_parent) {
			            	SharedClass.appendLog("admob Receive Ads ");
			            	adView_wrapper.removeAllViews();
			            	adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			            }
			            adView_admob.setVisibility(View.VISIBLE);
			            adView_wrapper.setVisibility(View.VISIBLE);
					}
		            if (rect_callback != null) {
		            	Message msg = new Message();
		            	msg.what = 1;
		            	rect_callback.sendMessage(msg);
		            }
		            SharedClass.appendLog("admob Receive Ads " + ((AdView) adView_admob).isLoading());
				}
				
				@Override
		        public void onAdOpened() {
		        }
				
				@Override
			    public void onAdFailedToLoad(LoadAdError i) {
					
					SharedClass.appendLog("admob fail Ads " + i);
					// In banner-provider mode a failed rectangle settles the request and chooses a
					// provider again, without telling rect_callback.
					if (current_provider.equals("BannerOB") || current_provider.equals("Amazon")) {
						if (get_native_ads) return;
						get_native_ads = true;
						if (native_timer != null) native_timer.cancel();
						native_timer = null;
						if (getActivity() != null) getNativeAds(current_provider);
						return;
					}
					// Otherwise it hides the slot and sends what=-1 to rect_callback, unless this
					// rectangle is stale.
					if (current_provider.length() > 0) return;
					if (get_native_ads) return;
					if (adView_admob != null) adView_admob.setVisibility(View.GONE);
					get_ads = true;
					if (adView_wrapper != null) adView_wrapper.setVisibility(View.GONE);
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
	 * Max MREC counterpart of generateMaxAdsBanner, reporting to rect_callback with a fixed 300 by
	 * 250 dp size.
	 */
	protected void generateMaxAdsRect() {
		
		if (adView_wrapper == null) return;
		if (getActivity() == null) return;
		if (getActivity().isFinishing()) return;
		if (SharedClass.pro) return;
		
		if (maxAdView != null) maxAdView.destroy();
		maxAdView = null;
		
		maxAdView = new MaxAdView(NativeAdsController.getNativeAdsId("Max", getString(R.string.max_id_rectangle_id)), MaxAdFormat.MREC, getActivity());
		// dp becomes pixels through screenDensity: at 2.0 the view is 600 by 500 px.
		maxAdView.setLayoutParams(new android.widget.FrameLayout.LayoutParams((int) (300 * screenDensity), (int) (250 * screenDensity)));

		if (getActivity() instanceof BravoDict) maxAdView.setPlacement("MainViewPage");
			else if (getActivity() instanceof SearchActivity) maxAdView.setPlacement("SearchViewPage");
		
		maxAdView.setListener(new MaxAdViewAdListener() {
			// Same settling rules as the Max banner; the view is added with WRAP_CONTENT because
			// its size is already fixed.
			@Override
	        public void onAdLoaded(final MaxAd ad)
	        {
				SharedClass.appendLog("Max onAdLoaded");
				
				if (!current_provider.equals("Max")) return;
				if (maxAdView == null) return;
				
				if (get_native_ads) return;
		    	get_native_ads = true;
		    	if (native_timer != null) native_timer.cancel();
				native_timer = null;
				
				ViewGroup parent = maxAdView;
				
				if (adView_wrapper != null) {
					boolean new_parent = true;
	            	if (parent.getParent() != null) {
	            		if (parent.getParent() == adView_wrapper) new_parent = false;
	            	}
		            if (new_parent) {
		            	SharedClass.appendLog("max Receive Ads ");
		            	
		            	adView_wrapper.removeAllViews();
		            	adView_wrapper.addView(parent, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		            }
		            
		            maxAdView.setVisibility(View.VISIBLE);
		            adView_wrapper.setVisibility(View.VISIBLE);
				}
				
	            if (rect_callback != null) {
	            	Message msg = new Message();
	            	msg.what = 1;
	            	rect_callback.sendMessage(msg);
	            }	            
	        }

	        // Failure clears the wrapper and chooses a provider again, the same as the Max banner.
	        @Override
	        public void onAdLoadFailed(final String adUnitId, final MaxError error)
	        {
	        	SharedClass.appendLog("max onAdLoaded " + error.toString());
	        	
	        	if (!current_provider.equals("Max")) return;
	        	
	        	if (get_native_ads) return;
	        	get_native_ads = true;
		    	if (native_timer != null) native_timer.cancel();
				native_timer = null;
				
	        	if (adView_wrapper != null) {
					adView_wrapper.removeAllViews();
				}
	        	
		    	getNativeAds(current_provider);
	        }

	        @Override
	        public void onAdDisplayed(final MaxAd ad) {
	        	
	        }
	        
	        @Override
	        public void onAdHidden(final MaxAd ad) {
	        	
	        }
	        
	        @Override
	        public void onAdClicked(final MaxAd ad) {
	        	
	        }

	        
	        @Override
	        public void onAdExpanded(final MaxAd ad) {
	        	
	        }

	        @Override
	        public void onAdCollapsed(final MaxAd ad) {
	        	
	        }

	        @Override
	        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
	        	
	        }
	    });
		// Starts the MREC load; its result comes back through the listener above.
		maxAdView.loadAd();
	}
}
