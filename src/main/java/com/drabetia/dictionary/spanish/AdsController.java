/*
 * Builds Google Mobile Ads banner and rectangle views for an activity, starts loading them, and
 * computes how much height a banner slot should reserve. Most overloads of generateAds3 fill in
 * defaults and pass them to the seven- or eight-argument versions. Those choose an ad unit id and
 * an AdSize, then call one of the generateAdRequest methods to build the request handed to loadAd.
 * The three parallel static arrays are shared by the view builders and the height helpers, so a
 * given width in dp falls into the same banner bucket everywhere.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewDatabase;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.search.SearchAdRequest;
import com.google.android.gms.ads.search.SearchAdView;

public class AdsController {
    /**
     * Standard banner widths in dp, in ascending order. Index i lines up with banners[i] and
     * banner_ids[i], so all three arrays must keep the same length and order. The loops scan from
     * the last index down, so the widest width that still fits wins.
     */
    static int[] banner_widths = {320, 468, 728};
    /**
     * The loops read only the length of this array, which bounds the scan over banner_widths.
     */
    static AdSize[] banners = {AdSize.BANNER, AdSize.FULL_BANNER, AdSize.LEADERBOARD};
    /**
     * String resource ids of the ad units, one per width bucket, in the same index order as
     * banner_widths.
     */
    static int[] banner_ids = {R.string.admob_id_banner, R.string.admob_id_fullbanner, R.string.admob_id_leaderboard};
    int index;
    /**
     * Shortest entry point: sets remove to true and defers to the overload that reads the
     * container's current width.
     */
    public static AdView generateAds3(Activity activity, ViewGroup layoutAd)
    {
        return generateAds3(activity,layoutAd,true);
    }
    /**
     * Uses the id from SharedClass.getAdsId, a height of 50 and type -1, so the request style
     * comes from the large-layout check.
     */
    public static AdView generateAds3(Activity activity, ViewGroup layoutAd, float width)
    {
        return generateAds3(activity,layoutAd,SharedClass.getAdsId(activity),false,width,50,-1);
    }
    public static AdView generateAds3(Activity activity, ViewGroup layoutAd, float width, float height)
    {
        return generateAds3(activity,layoutAd,SharedClass.getAdsId(activity),false,width,height,-1);
    }
	/**
	 * Width comes from layoutAd.getWidth(), which is 0 until the container has been laid out. With
	 * a non-empty id, that 0 selects SMART_BANNER in the full overload.
	 */
	public static AdView generateAds3(Activity activity, ViewGroup layoutAd, boolean remove)
	{
		return generateAds3(activity,layoutAd,SharedClass.getAdsId(activity),remove,layoutAd.getWidth()*1.0f,50,-1);
	}
	/**
	 * Caller-supplied id with the container's width; as above, a container that has not been
	 * measured yet yields width 0.
	 */
	public static AdView generateAds3(Activity activity, ViewGroup layoutAd, String id)
	{
		return generateAds3(activity,layoutAd,id,true,layoutAd.getWidth()*1.0f,50,-1);
	}
	public static ViewGroup generateAds3(Activity activity, ViewGroup layoutAd, String id, boolean auto, float width)
	{
		return generateAds3(activity,layoutAd,id,auto,width,50,-1);
	}
	/**
	 * Main banner builder. It returns an AdView that has started loading but has not been added to
	 * layoutAd, so the caller must attach it. Width is in pixels. It returns null when
	 * WebViewDatabase.getInstance gives null, or after logging any exception raised inside the
	 * try.
	 */
	public static AdView generateAds3(Activity activity, ViewGroup layoutAd, String id, boolean auto, float width, float height, int type)
	{
        SharedClass.appendLog("adsid="+id+" "+auto+" "+width+" "+height);

        try
		{
			if (WebViewDatabase.getInstance(activity)!=null)
			{
				AdView mAdView = new AdView(activity);
                if (id.equals("")) {
                    // No id given: pick the widest standard banner id that fits the width in dp
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Pixels to dp, truncated. For example, 1080 px at density 2.625 gives 411 dp;
                    // the loop skips 728 and 468 and picks index 0 (320). Below 320 dp nothing
                    // matches, so neither a unit id nor a size is set before loadAd.
                    int w=(int)(width*1.0f/displayMetrics.density);

                    for (int i=banners.length-1;i>=0;i--)
                    {
                        if (banner_widths[i] <= w) {
                            mAdView.setAdUnitId(activity.getString(banner_ids[i]));
                            SharedClass.appendLog("new adsid="+activity.getString(banner_ids[i])+" "+width+" "+getAdSize(activity,width).getHeightInPixels(activity));
                            // The size is an anchored adaptive banner for the full width, not
                            // banners[i]; only the unit id follows the bucket.
                            mAdView.setAdSize(getAdSize(activity,width));
                            break;
                        }
                    }
                }
                else
                {
                    mAdView.setAdUnitId(id);
                    // A width of 0, as from an unmeasured container, falls back to SMART_BANNER;
                    // any other width gets an anchored adaptive size.
                    if (width==0)
                    {
                        mAdView.setAdSize(AdSize.SMART_BANNER);
                    }
                    else
                    {
                        SharedClass.appendLog("adsize NEW");
                        mAdView.setAdSize(getAdSize(activity,width));
                    }
                }
                // Type -1 means the request style is derived: status 0 if R.layout.large inflates
                // to a view, and status 1 if inflate returns null or throws. Any other type is
                // passed straight through as the status.
                if (type == -1) {
                    try {
                        LayoutInflater test = activity.getLayoutInflater();

                        View layoutlarge = test.inflate(R.layout.large, null);
                        if (layoutlarge != null) {
                            mAdView.loadAd(generateAdRequest3(0));
                        } else {
                            mAdView.loadAd(generateAdRequest3(1));
                        }
                    }
                    catch (Exception e)
                    {
                        mAdView.loadAd(generateAdRequest3(1));
                    }
                }
                else
                {
                    mAdView.loadAd(generateAdRequest3(type));
                }

				return mAdView;
			}
		}
		catch (Exception e)
		{
            // On failure the exception is logged and the caller receives null, so callers must
            // check for null.
            SharedClass.appendLog(e);
		}
		return null;
	}
	public static ViewGroup generateAds3(Activity activity, ViewGroup layoutAd, String id, boolean auto, float width, final Bundle extras)
	{
		return generateAds3(activity,layoutAd,id,auto,width,50,-1,extras);
	}
	/**
	 * Same flow as the seven-argument overload, except that extras goes to generateAdRequest3(int,
	 * Bundle); a null extras ends up in the one-argument request builder.
	 */
	public static AdView generateAds3(Activity activity, ViewGroup layoutAd, String id, boolean auto, float width, float height, int type, final Bundle extras)
	{
        SharedClass.appendLog("adsid="+id+" "+auto+" "+width+" "+height);

        try
		{
			if (WebViewDatabase.getInstance(activity)!=null)
			{
				AdView mAdView = new AdView(activity);
                if (id.equals("")) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int w=(int)(width*1.0f/displayMetrics.density);

                    for (int i=banners.length-1;i>=0;i--)
                    {
                        if (banner_widths[i] <= w) {
                            mAdView.setAdUnitId(activity.getString(banner_ids[i]));
                            SharedClass.appendLog("new adsid="+activity.getString(banner_ids[i])+" "+width+" "+getAdSize(activity,width).getHeightInPixels(activity));
                            mAdView.setAdSize(getAdSize(activity,width));
                            break;
                        }
                    }
                }
                else
                {
                    mAdView.setAdUnitId(id);
                    if (width==0)
                    {
                        mAdView.setAdSize(AdSize.SMART_BANNER);
                    }
                    else
                    {
                        SharedClass.appendLog("adsize NEW");
                        mAdView.setAdSize(getAdSize(activity,width));
                    }
                }
				if (type == -1) {
				    try {
                        LayoutInflater test = activity.getLayoutInflater();

                        View layoutlarge = test.inflate(R.layout.large, null);
                        if (layoutlarge != null) {
                            mAdView.loadAd(generateAdRequest3(0,extras));
                        } else {
                            mAdView.loadAd(generateAdRequest3(1,extras));
                        }
                    }
                    catch (Exception e)
                    {
                        mAdView.loadAd(generateAdRequest3(1,extras));
                    }
                } else {
				    mAdView.loadAd(generateAdRequest3(type,extras));
                }

				return mAdView;
			}
		}
		catch (Exception e)
		{
            SharedClass.appendLog(e);
		}
		return null;
	}

    /**
     * Sizing and status choice match generateAds3, but the request comes from generateAdRequest3b,
     * which with null extras asks for a collapsible banner.
     */
    public static AdView generateAds3b(Activity activity, ViewGroup layoutAd, String id, boolean auto, float width, float height, int type, final Bundle extras)
    {
        SharedClass.appendLog("adsid="+id+" "+auto+" "+width+" "+height);

        try
        {
            if (WebViewDatabase.getInstance(activity)!=null)
            {
                AdView mAdView = new AdView(activity);
                if (id.equals("")) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int w=(int)(width*1.0f/displayMetrics.density);

                    for (int i=banners.length-1;i>=0;i--)
                    {
                        if (banner_widths[i] <= w) {
                            mAdView.setAdUnitId(activity.getString(banner_ids[i]));
                            SharedClass.appendLog("new adsid="+activity.getString(banner_ids[i])+" "+width+" "+getAdSize(activity,width).getHeightInPixels(activity));
                            mAdView.setAdSize(getAdSize(activity,width));
                            break;
                        }
                    }
                }
                else
                {
                    mAdView.setAdUnitId(id);
                    if (width==0)
                    {
                        mAdView.setAdSize(AdSize.SMART_BANNER);
                    }
                    else
                    {
                        SharedClass.appendLog("adsize NEW");
                        mAdView.setAdSize(getAdSize(activity,width));
                    }
                }
                if (type == -1) {
                    try {
                        LayoutInflater test = activity.getLayoutInflater();

                        View layoutlarge = test.inflate(R.layout.large, null);
                        if (layoutlarge != null) {
                            mAdView.loadAd(generateAdRequest3b(0,extras));
                        } else {
                            mAdView.loadAd(generateAdRequest3b(1,extras));
                        }
                    }
                    catch (Exception e)
                    {
                        mAdView.loadAd(generateAdRequest3b(1,extras));
                    }
                } else {
                    mAdView.loadAd(generateAdRequest3b(type,extras));
                }

                return mAdView;
            }
        }
        catch (Exception e)
        {
            SharedClass.appendLog(e);
        }
        return null;
    }

	/** Creates a plain ad request; the colour extras are built but not attached. */
	public static AdRequest generateAdRequest3(int status) {
		  // Status 1, status 2 and every other value each select one fixed set of the same five
		  // colour keys.
		  Bundle extras = new Bundle();
		  if (status==1) {
              extras.putString("color_bg", "e2e2e2");
              extras.putString("color_bg_top", "e2e2e2");
              extras.putString("color_link", "6c6c6c");
              extras.putString("color_text", "6c6c6c");
              extras.putString("color_url", "6c6c6c");
          }
          else
            if (status==2) {
                extras.putString("color_bg", "123262");
                extras.putString("color_bg_top", "123262");
                extras.putString("color_link", "ffffff");
                extras.putString("color_text", "ffffff");
                extras.putString("color_url", "ffffff");
            }
            else {
                extras.putString("color_bg", "ffffff");
                extras.putString("color_bg_top", "ffffff");
                extras.putString("color_link", "000000");
                extras.putString("color_text", "000000");
                extras.putString("color_url", "000000");
            }

		  return new AdRequest.Builder()
		  			.build();
	}
    /**
     * A null extras1 delegates to the one-argument builder. A non-null one runs the same
     * status-to-colour mapping and builds a default request.
     */
    public static AdRequest generateAdRequest3(int status, final Bundle extras1) {
        if (extras1==null)
        {
            return generateAdRequest3(status);
        }
        Bundle extras = new Bundle();
        if (status==1) {
            extras.putString("color_bg", "e2e2e2");
            extras.putString("color_bg_top", "e2e2e2");
            extras.putString("color_link", "6c6c6c");
            extras.putString("color_text", "6c6c6c");
            extras.putString("color_url", "6c6c6c");
        }
        else
        if (status==2) {
            extras.putString("color_bg", "123262");
            extras.putString("color_bg_top", "123262");
            extras.putString("color_link", "ffffff");
            extras.putString("color_text", "ffffff");
            extras.putString("color_url", "ffffff");
        }
        else {
            extras.putString("color_bg", "ffffff");
            extras.putString("color_bg_top", "ffffff");
            extras.putString("color_link", "000000");
            extras.putString("color_text", "000000");
            extras.putString("color_url", "000000");
        }

        return new AdRequest.Builder()
                .build();
    }
    /**
     * Same status mapping as generateAdRequest3, but this builder also attaches AdMobAdapter
     * network extras to the request.
     */
    public static AdRequest generateAdRequest3b(int status) {
        Bundle extras = new Bundle();
        if (status==1) {
          extras.putString("color_bg", "e2e2e2");
          extras.putString("color_bg_top", "e2e2e2");
          extras.putString("color_link", "6c6c6c");
          extras.putString("color_text", "6c6c6c");
          extras.putString("color_url", "6c6c6c");
        }
        else
            if (status==2) {
                extras.putString("color_bg", "123262");
                extras.putString("color_bg_top", "123262");
                extras.putString("color_link", "ffffff");
                extras.putString("color_text", "ffffff");
                extras.putString("color_url", "ffffff");
            }
            else {
            extras.putString("color_bg", "ffffff");
            extras.putString("color_bg_top", "ffffff");
            extras.putString("color_link", "000000");
            extras.putString("color_text", "000000");
            extras.putString("color_url", "000000");
          }


        // Requests a collapsible banner anchored at the bottom
        Bundle e=new Bundle();
        e.putString("collapsible","bottom");

        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, e)
                .build();
    }
    /**
     * Only a null extras1 reaches the collapsible request, through the one-argument overload; a
     * non-null extras1 yields a default request without network extras.
     */
    public static AdRequest generateAdRequest3b(int status, final Bundle extras1) {
        if (extras1==null)
        {
            return generateAdRequest3b(status);
        }
        Bundle extras = new Bundle();
        if (status==1) {
            extras.putString("color_bg", "e2e2e2");
            extras.putString("color_bg_top", "e2e2e2");
            extras.putString("color_link", "6c6c6c");
            extras.putString("color_text", "6c6c6c");
            extras.putString("color_url", "6c6c6c");
        }
        else
        if (status==2) {
            extras.putString("color_bg", "123262");
            extras.putString("color_bg_top", "123262");
            extras.putString("color_link", "ffffff");
            extras.putString("color_text", "ffffff");
            extras.putString("color_url", "ffffff");
        }
        else {
            extras.putString("color_bg", "ffffff");
            extras.putString("color_bg_top", "ffffff");
            extras.putString("color_link", "000000");
            extras.putString("color_text", "000000");
            extras.putString("color_url", "000000");
        }

        return new AdRequest.Builder()
                .build();
    }
	
	/**
	 * Passes null extras, so the null check routes the request to generateAdRequest3(int).
	 */
	public static AdView generateAds4(Activity activity, ViewGroup layoutAd, String adsId, float width)
	{
		return generateAds4(activity,layoutAd,adsId,width,null);
	}
	/**
	 * Medium rectangle builder. Unlike generateAds3, it attaches the AdView to layoutAd itself,
	 * first clearing any earlier children so that repeated calls leave one ad in the container.
	 * Exceptions are swallowed without logging, and null is returned.
	 */
	public static AdView generateAds4(Activity activity, ViewGroup layoutAd, String adsId, float width, final Bundle extras)
	{
        SharedClass.appendLog("rectangle id "+adsId);
		try
		{
			if (WebViewDatabase.getInstance(activity)!=null)
			{
                AdView mAdView;
                mAdView = new AdView(activity);
                mAdView.setAdUnitId(adsId);
                if (layoutAd.getChildCount()>0)
                    layoutAd.removeAllViews();
                layoutAd.addView(mAdView);
                mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                try
                {
                    LayoutInflater test = activity.getLayoutInflater();

                    View layoutlarge = test.inflate(R.layout.large, null);
                    if (layoutlarge!=null)
                    {
                        // The same large-layout test as in generateAds3 picks status 0 or 1, since
                        // there is no type parameter here.
                        mAdView.loadAd(generateAdRequest3(0,extras));
                    }
                    else
                    {
                        mAdView.loadAd(generateAdRequest3(1,extras));
                    }
                }
                catch (Exception e)
                {
                    mAdView.loadAd(generateAdRequest3(1,extras));
                }
                return mAdView;

			}
		}
		catch (Exception e)
		{
		}
		return null;
	}
	/**
	 * Large banner builder with a precedence for the id. The rectangle resource id is the default;
	 * a non-empty adsId replaces it, and a non-empty SharedClass.admob_standard_id replaces both.
	 * For example, adsId "x" with admob_standard_id "y" uses "y".
	 */
	public static AdView generateAds5(Activity activity, ViewGroup layoutAd, String adsId)
	{
		String condition=activity.getString(R.string.admob_id_rectangle);
		if (adsId.equals("")==false)
			condition=adsId;
		if ((SharedClass.admob_standard_id!=null)&&(SharedClass.admob_standard_id.length()>0))
			condition=SharedClass.admob_standard_id;
         SharedClass.appendLog("rectangle id "+condition);
		try
		{
			if (WebViewDatabase.getInstance(activity)!=null)
			{
                AdView mAdView;
                mAdView = new AdView(activity);
                mAdView.setAdUnitId(condition);
                // Clears the container before adding the view, so it holds only this ad.
                if (layoutAd.getChildCount()>0)
			         layoutAd.removeAllViews();
			    layoutAd.addView(mAdView);
                mAdView.setAdSize(AdSize.LARGE_BANNER);
                try
                {
                    LayoutInflater test = activity.getLayoutInflater();

                    View layoutlarge = test.inflate(R.layout.large, null);

                    if (layoutlarge!=null)
                    {
                        mAdView.loadAd(generateAdRequest3(0));
                    }
                    else
                    {
                        mAdView.loadAd(generateAdRequest3(1));
                    }
                }
                catch (Exception e)
                {
                    SharedClass.appendLog(e);
                    mAdView.loadAd(generateAdRequest3(1));
                }
				return mAdView;
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}
	
	/**
	 * Uses the container's current width, which is 0 before layout and then gives an AdSize 0 dp
	 * wide with height 50.
	 */
	public static SearchAdView generateSearchAds(Activity activity, final ViewGroup layoutAd, String query)
	{
		return generateSearchAds(activity,layoutAd,layoutAd.getWidth()*1.0f,query);
	}
	public static SearchAdView generateSearchAds(Activity activity, final ViewGroup layoutAd, float wf, String query)
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		SharedClass.appendLog("w="+wf);
		// Width in dp, truncated to int but kept as a float. For example, 800 px at density 1.5
		// gives 533 dp: 728 fails and 468 fits at index 1, so the height is 60. Widths under 320
		// dp keep 50.
		float w=(int)(wf*1.0f/displayMetrics.density);
		SharedClass.appendLog("w="+w);
		int adsH=50;
		for (int i=banners.length-1;i>=0;i--)
		{
			if (banner_widths[i] <= w) {
                if (i==1) adsH = 60;
                if (i==2) adsH = 90;
				break;
			}
		}
		
		SearchAdView mAdView;
		
			mAdView = new SearchAdView(activity);
			// The unit id is read from R.string.adsense_id rather than from SharedClass.
			mAdView.setAdUnitId(activity.getResources().getString(R.string.adsense_id));
		
			// The AdSize constructor takes dp, so both the width and the bucket height here are in
			// dp, not pixels.
			mAdView.setAdSize(new AdSize((int)(w),adsH));
        SearchAdRequest request=getSearchAdRequest(activity,query);

			mAdView.loadAd(request);
			
		return mAdView;
	}
    /**
     * Height in pixels to reserve for an ad slot. If adsView is a BaseAdView with a size, that
     * size's pixel height is returned. Otherwise, or if reading the size throws, the bucket's dp
     * height for wf is scaled by density. A null activity or view returns 50 without scaling.
     */
    public static int getAdsHeight(View adsView,Activity activity, float wf) {
        if ((activity == null)||(adsView==null)) return 50;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (adsView instanceof BaseAdView) {
            try {
                AdSize size=((BaseAdView) adsView).getAdSize();
                if (size != null) {
                    SharedClass.appendLog("adsize " + size.getHeightInPixels(activity));
                    return size.getHeightInPixels(activity);
                }
            }
            catch (Exception e) {

            }
        }
      int w = (int) (wf * 1.0f / displayMetrics.density);
        int adsH = 50;
        for (int i = banners.length - 1; i >= 0; i--) {
            if (banner_widths[i] <= w) {
                if (i == 1) adsH = 60;
                if (i == 2) adsH = 90;
                if (i == 0) adsH = 50;
                break;
            }
        }
        // Example: 1080 px at density 2.625 is 411 dp, which falls in the 320 bucket at 50 dp, so
        // (int)131.25 = 131 px.
        return (int)(adsH * displayMetrics.density);
    }
    /**
     * Same bucket-to-pixel computation as the fallback in getAdsHeight, with no view to inspect.
     */
    public static int getAdsHeight2(Activity activity, float wf) {
        if (activity == null) return 50;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int w = (int) (wf * 1.0f / displayMetrics.density);
        int adsH = 50;
        for (int i = banners.length - 1; i >= 0; i--) {
            if (banner_widths[i] <= w) {
                if (i == 1) adsH = 60;
                if (i == 2) adsH = 90;
                if (i == 0) adsH = 50;
                break;
            }
        }
        return (int)(adsH * displayMetrics.density);
    }
    /**
     * Returns the bucket height in dp (50, 60 or 90) without density scaling, unlike
     * getAdsHeight2; a null activity also gives 50.
     */
    public static int checkAdsHeight(Activity activity, float wf) {
        if (activity == null) return 50;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int w = (int) (wf * 1.0f / displayMetrics.density);
        int adsH = 50;
        for (int i = banners.length - 1; i >= 0; i--) {
            if (banner_widths[i] <= w) {
                if (i == 1) adsH = 60;
                if (i == 2) adsH = 90;
                if (i == 0) adsH = 50;
                break;
            }
        }
        return adsH;
    }
	/**
	 * Converts the pixel width wf to dp and asks the SDK for an anchored adaptive banner for the
	 * current orientation; the SDK picks the height.
	 */
	private static AdSize getAdSize(Activity activity, float wf) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		int widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		AdSize adSize;
		adSize= AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (wf * 1.0f / density));

		return adSize;
	}
	/**
	 * Inline adaptive banner for the width in dp, with its maximum height capped at the height of
	 * AdSize.MEDIUM_RECTANGLE.
	 */
	private static AdSize getAdSize2(Activity activity, float wf) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		int widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		return AdSize.getInlineAdaptiveBannerAdSize((int) (wf * 1.0f / density), AdSize.MEDIUM_RECTANGLE.getHeight());
	}
	/**
	 * Inline adaptive size for the current orientation, from the width converted to dp.
	 */
	private static AdSize getInlineAdSize(Activity activity, float wf) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		int widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		AdSize adSize;
		adSize= AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(activity, (int) (wf * 1.0f / density));
		return adSize;

    }
public static SearchAdRequest getSearchAdRequest(Activity activity,String query){
	return null;
}

}
