package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Process-wide static state shared by every screen: configuration values, keys, database and
 * billing helpers and small view and bitmap utilities. The mutable fields are plain statics with
 * no locking.
 */
public class SharedClass {
	
	public static final String cardImgCacheFolder="cache";
    public static final String soundFolder = "sound";
	public static final String soundPrefix = "voice_";
	public static final String tempSound = "temp.mp3";
	
	public static final int update_version=18;
	public static final int search_criteria=50;
	public static final int speaker_icon = R.drawable.speaker;
	
	public static final String platform="";
	public static final int splash_time = 100;
	
	public static final boolean close_action = false;
	public static final boolean has_iap = true;
	
	public static File dir;
	
	public static int analyzer_limit = 1000;
	public static int grammer_ai_limit = 1000;
	public static int favorite_limit = 500;
	public static int bookmark_limit=500;
	public static int bookmarkgroup_limit=3;
	public static int image_translate_limit = 5;
	/**
	 * Integer.MAX_VALUE means no count can reach this limit.
	 */
	public static int image_translate_text_limit = Integer.MAX_VALUE;
	public static int notes_limit = 100;
	public static int image_translate_count = 5;
	public static int image_translate_limit_date = 0;
	public static int image_translate_priority = 100;
	public static boolean isShowImageTranslate = true;
	public static boolean isSaveImage = true;
	public static float sound_speed_tts = 0.6f;
	public static float sound_speed = 0.0f;
	/**
	 * These three arrays each hold five steps, chosen by sound_speed_index or font_size_index in
	 * the range 0 to 4. Index 2 picks the middle entry: 0.0 in sound_speed_values, matching
	 * sound_speed, and 1.0 in font_size_values.
	 */
	public static float[] sound_speed_values_tts = {0.4f,0.6f,1.0f,1.4f,1.6f};
	public static float[] sound_speed_values = {-30.0f,-15.0f,0.0f,10.0f,20.0f};
	public static float[] font_size_values = {0.7f,0.9f,1.0f,1.1f,1.3f};
	public static int sound_speed_index = 2;
	public static int font_size_index = 2;
	public static int session_timeout = 10000;
	public static int socket_timeout = 5000;
	public static int native_timeout = 5000;
	public static int native_text_ratio = 0;
	public static int cacheLifeTime = 180;
	public static boolean app_index = false;
	public static boolean list_mode = true;
	public static boolean pro = false;
	public static boolean first_load = false;
	public static boolean app_pause = true;
	public static boolean has_config_info = false;
	public static boolean isFullTracker=true;
    
    public static String public_key = "";
    public static String package_name = "";
    public static String pro_id = "";
    public static String voice1 = "";
    public static String voice2 = "";
    public static String onlineSoundLink = "";
    public static String onlineSoundLink2 = "";
    public static String onlineSoundLink3 = "";
    public static String onlineSoundLink4 = "";
    public static String onlineTranslateLink = "";
    public static String onlineTranslateLink2 = "";
    public static String onlineTranslateLink3 = "";
    public static String onlineTranslateLink4 = "";
    public static String definitionLink = "";
    public static String policyLink = "";
    public static String phrasebookID = "";
    public static String twitPage = "";
    public static String fbPage = "";
    public static String instagram_page =  "";
    public static String twitAppPage="";
    public static String fbAppPage="";
    public static String homePage = "";
    public static String shareLink = "";
    public static String feedback_email = "";
    public static String appLink = "";
    public static String native_ad_range = "";
    public static String native_ad_provider = "";
    public static String voice_key = "";
    public static String cacheDate = "";
    public static String suggest = "";
    public static String chi_details = "";
    public static String word_lang = "";
    public static int last_version=0;
    public static int tap_count = 0;
    public static int native_line_limit = 4;
    public static int native_line_limit2 = 2;
    public static float action_bar_height = 0.0f;
    
    public static String cookie_key = "";
    public static String card_link = "";
    
    public static String define_list = "";
    public static String define_prefix = "";
    
    public static String terms_link = "";
    
    public static boolean showCard = true;
    public static boolean show_phrasebook = true;
    
    public static int app_index_seed = 50;
    public static String admob_native_id = "";
    public static String facebook_native_id = "";
    public static String flurry_native_id = "";
    public static String admob_standard_id = "";
    public static String admob_interstitial_id = "";
    public static String admob_rewarded_video_id = "";
    public static String mopub_native_id = "";
    public static String facebook_native_rectangle_id = "";
    public static String facebook_native_banner_id = "";
    public static String flurry_native_rectangle_id = "";
    public static String flurry_native_banner_id = "";
    public static String mopub_native_rectangle_id = "";
    public static String mopub_native_banner_id = "";
    public static String mopub_standard_rectangle_id = "";
    public static String mopub_standard_banner_id = "";
    
    public static String max_standard_banner_id = "";
    public static String max_standard_rectangle_id = "";
    public static String ucf_interstitial_id = "";
    public static String ucf_rect_id = "";
    public static String ucf_banner_id = "";
    public static String admob_ob_native_mainbanner_id = "";
    public static String admob_ob_native_banner_id = "";
    public static String admob_ob_native_rectangle_id = "";
    public static String admob_ob_standard_mainbanner_id = "";
    public static String admob_ob_standard_banner_id = "";
    public static String admob_ob_standard_rectangle_id = "";
    public static String admob_interstitial_id_ob = "";
    public static String admob_rewarded_video_id_ob = "";
    public static String admob_ob_collapse_banner_id = "";
    
    public static String searchInfoLink = "";
    public static String top_word_link = "";
    public static String top_word_str = "";
    public static int collectionLimit = 100;
    public static boolean show_top_word = true;	
    
	public static String report_word_link = "";
	public static String cloud_download_link = "";
	
	public static String config_key_link = "";
	public static String ads_config_link = "";
	public static String ai_config_link = "";
	
    public static int promote_translator_ratio = 0;
	public static int custom_ratio = 5;
    public static boolean use_private_ocr = true;
    public static String private_ocr_key = "";
    public static String private_ocr_id = "";
    public static boolean isStandardTheme = false;
    public static boolean except_standard_huawei = false;
    public static boolean display_huawei_ads = true;
    public static boolean show_hint = false;
    
    public static String config_key_link_v2 = "";
    
    public static String bing_paid_key_1 = "";
	public static String bing_paid_loc_1 = "";
	public static String bing_paid_key_2 = "";
	public static String bing_paid_loc_2 = "";
	public static String eng_phonetic = "ipa";
    
	public static String admob_amazon_standard_mainbanner_id = "";
    public static String admob_amazon_standard_banner_id = "";
    public static String admob_amazon_standard_rectangle_id = "";
    public static String admob_interstitial_id_amazon = "";
    
    public static String google_img_key = "";
    public static String ai_img_link = "";	
    public static int upload_image_size_limit = 300;
    
    public static int max_line_limit = 5;
    
    public static String bing_img_key = "";
    public static String bing_obj_key = "";
    public static String google_obj_key = "";	
    public static String bing_img_link = "";
    public static String google_img_link = "";
    public static String bing_obj_link = "";
    public static String google_obj_link = "";	
    
    public static String native_ad_range_rect = "";
    public static String native_ad_provider_rect = "";
    public static String native_ad_range_main = "";
    public static String native_ad_provider_main = "";
    
    public static boolean use_collapse_banner_admob = true;
    public static String collect_ai_link = "";
    public static int collect_ai_limit = 100;
    public static String config_ai_link = "";
    public static String GRAMMAR_OPENAI_COMMAND1 = "grammarOpenAICommand1_v2";
    public static String GRAMMAR_OPENAI_COMMAND2 = "grammarOpenAICommand2_v2";
    public static String GRAMMAR_OPENAI_LINK1 = "grammarOpenAILink1_v2";
    public static String GRAMMAR_OPENAI_LINK2 = "grammarOpenAILink2_v2";
    public static String GRAMMAR_OPENAI_MAX_TOKEN1 = "grammarOpenAIMaxToken1";
    public static String GRAMMAR_OPENAI_MAX_TOKEN2 = "grammarOpenAIMaxToken2";
    public static boolean show_grammar_ai = true;
    public static boolean stopRefreshMax = false;    
    public static boolean enable_img_search = true;
    public static boolean isAskGDPR = true;
    
    public static int check_migrate_version = 1236;
    public static boolean show_migrate = false;
    
    /**
     * These equal the starting values of session_timeout, socket_timeout, native_timeout,
     * native_text_ratio and cacheLifeTime above, so assigning them restores the startup settings.
     */
    public static final int default_session_timeout = 10000;
    public static final int default_socket_timeout = 5000;
    public static final int default_native_timeout = 5000;
    public static final int default_native_text_ratio = 0;
    public static final int defaultCacheLifeTime = 180;
    public static final int interstitial_timeout=15;
    public static final int interstitial_timeout2=5;
    public static String interstitialProvider = "ucFunnel";
    public static Context mContext;
    
    //cache for typeface
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();  
    
    /**
     * Turns the full stack trace into text and passes it to the String overload.
     */
    public static void appendLog(Exception ex){
    	StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		SharedClass.appendLog(writer.toString());
    }
    
    public static void appendLog2(Exception ex){
    	StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));		
		SharedClass.appendLog2(writer.toString());
    }
        
	/**
	 * Returns the typeface for an asset path, created once and reused for every later call with
	 * the same name. If loading fails nothing is cached, so this returns null and the next call
	 * tries again.
	 */
	public static Typeface get(Context c, String name){  
	    synchronized (cache) {  
	        if (!cache.containsKey(name)){  
	            try {
	                Typeface t = Typeface.createFromAsset(c.getAssets(), name);  
	                cache.put(name, t);  
	            }catch (Exception e) {  
	                appendLog("Could not get typeface '" + name + "' because " + e.getMessage());  
	            }  
	            // Returns the new entry while still holding the lock, or null after a failed load.
	            return cache.get(name);  
	        }
	    }  
	    return cache.get(name);  
	}
	
	public static ArrayList<HashMap<String,String>> defWord_list = null;
	
	/**
	 * Clears drawable callbacks and detaches children through the whole tree, so that views can be
	 * released. A null view is ignored and any exception is swallowed.
	 */
	public static void unbindDrawables(View view) {
	    try{
	    	if (view!=null && view.getBackground() != null) {
		        // Drops the background's reference back to the view.
		        view.getBackground().setCallback(null);
		    }
		    // AdapterView is skipped because it does not support removeAllViews and would throw;
		    // its children are not recursed into either.
		    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
		        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		            unbindDrawables(((ViewGroup) view).getChildAt(i));
		        }
		        ((ViewGroup) view).removeAllViews();
		    }
	    }catch(Exception ex){}
	}
    
    /**
     * Copies the launcher icon from assets to logo.png in the app's external folder and returns a
     * file Uri to it. Returns null when external storage is not mounted or any step fails.
     */
    public static Uri getIconFile(Context ctx){
		Uri palmUri = null;
		AssetManager assetManager = ctx.getAssets();
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)){
			return palmUri;
		}else{
			File sdCard = null;
			try {
				String appFolder="";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			        // Drops "/files" from the app's external files path, e.g.
			        // ".../Android/data/pkg/files" becomes ".../Android/data/pkg". A null
			        // directory throws here and ends in the outer catch, giving null.
			        appFolder=ctx.getExternalFilesDir(null).getPath().replace("/files", "");
			    }else{
			    	sdCard = Environment.getExternalStorageDirectory();
				    appFolder = sdCard.getAbsolutePath() + "/Android/data/" + ctx.getPackageName();
			    }
				AssetFileDescriptor fds = assetManager.openFd("ic_launcher.png");
				Long fileSize = fds.getLength();
				File file = new File(appFolder + "/logo.png");
				// A cached copy whose length differs from the asset is deleted and copied again,
				// so a changed icon replaces the old file.
				if (file.exists() && file.length() != fileSize) {
					file.delete();
				}
				if (!file.exists()) {
					// Create the app folder if it doesn't already exist.
					file.getParentFile().mkdir();
					// Copy the icon from assets to the new folder.
					try {
					InputStream in = assetManager.open("ic_launcher.png");
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					out.flush();
					out.close();
					} catch (Exception e) {
					appendLog(e);
					// A failed copy returns null rather than a Uri to a partial file.
					return palmUri;
					}
				}
				palmUri = Uri.fromFile(file);
			} catch (Exception e) {
			appendLog(e);
			}
		}
		return palmUri;
    }
    
	 public static boolean show_highlight = false;
	 public static boolean pinyin_search = false;

	 public static String ZIP_PATH;
	 public static String ZIP_PATH_EXTRA;
	 public static String install_source = "";
	 public static boolean from_google = false;
	 
	 /**
	  * Returns an alpha-only bitmap of src with a blur of blurRadius applied. The offset from
	  * extractAlpha is discarded, so the caller must position the result itself; the blur can make
	  * it larger than src.
	  */
	 public static Bitmap createOutline(Bitmap src,float blurRadius) {
		  Paint ptBlur = new Paint();
		  ptBlur.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
		  return src.extractAlpha(ptBlur, null);
	 }
	 
	 /**
	  * Returns a bitmap of src's shape filled with textColor: only the alpha channel of src is
	  * kept and painted with the paint's color.
	  */
	 public static Bitmap createShader(Bitmap src,int textColor) {
		  Paint p1 = new Paint();
		  p1.setColor(textColor);
		  BitmapDrawable drawable = new BitmapDrawable(src);
		  int w = drawable.getIntrinsicWidth();
		  int h = drawable.getIntrinsicHeight();
		  Bitmap b2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		  Canvas c2 = new Canvas(b2);
		  c2.drawBitmap(src.extractAlpha(), 0, 0, p1);
		  return b2;
	 }
	 
	 /**
	  * Like the overload above, but the mask is first scaled to diffView's size. Call this only
	  * after diffView has been laid out: a zero width or height makes createBitmap throw.
	  */
	 public static Bitmap createShader(Bitmap src,int textColor,View diffView) {
		  Paint p1 = new Paint();
		  p1.setColor(textColor);
		  int w = diffView.getWidth();
		  int h = diffView.getHeight();
		  Bitmap b2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		  Canvas c2 = new Canvas(b2);
		  c2.drawBitmap(Bitmap.createScaledBitmap(src, w, h, false).extractAlpha(), 0, 0, p1);
		  return b2;
	 }
	 
	 /**
	  * True when the first character, after lower-casing, is an ASCII letter a to z; accented and
	  * non-Latin first letters give false. An empty string gives true, while null throws before
	  * the try.
	  */
	 public static boolean isEnglish(String newWord){
		 newWord = newWord.toLowerCase();
		 char firstChar = ' ';
		 try{
			 firstChar = newWord.charAt(0);
		 }catch(Exception e){
			 // charAt(0) on an empty string throws, which lands here.
			 return true;
		 }
		 if(firstChar>='a'&&firstChar<='z') return true;
		 return false;
	 }
	 
	 public static boolean isLargeScreen(Activity activity) {
		if(activity==null) return false;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		try{
			// the "large" layout only resolves in large-screen resource folders
			if(activity.getLayoutInflater().inflate(R.layout.large, null)!=null) return true;
			else return false;
		}catch(Exception ex){
			return false;
		}
	}
	
	 /**
	  * Compares the screen width in dp with a threshold. In landscape the threshold is the sum of
	  * two banner widths from AdsController; in portrait it is 640dp, e.g. 1280px at density 2.0
	  * is 640dp and counts as extra large.
	  */
	 public static boolean isExtraLargeScreen(Activity activity) {
		if(activity==null) return false;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(SharedClass.isLandscape(activity)){
			if((dm.widthPixels/dm.density)>=(AdsController.banner_widths[1]+AdsController.banner_widths[2])) return true;
			else return false;
		}else{
			if((dm.widthPixels/dm.density)>=640) return true;
			else return false;
		}
	}
	 
	 /**
	  * A null context counts as portrait.
	  */
	 public static boolean isLandscape(Context ctx){
		 if(ctx==null) return false;
		 Configuration config = ctx.getResources().getConfiguration();
		return (config.orientation==Configuration.ORIENTATION_LANDSCAPE);
	 }
	
	public static final String WORD_LANG = "word_lang";
	public static final String VOICE_KEY = "voice_key";
	public static final String VOICE1 = "voice1";
    public static final String VOICE2 = "voice2_";
    public static final String VOICE2_OLD = "voice2";
    public static final String TWIT_PAGE = "TWIT_PAGE";
    public static final String TWIT_APPPAGE="TWIT_APPPAGE";
    public static final String TRANSLATE_KEY = "translate_key";
    public static final String TRANSLATE_CACHE = "translate_cache";
    public static final String TRANSLATE_SOURCE_LANG = "TRANSLATE_SOURCE_LANG";
    public static final String TRANSLATE_TARGET_LANG = "TRANSLATE_TARGET_LANG";
    public static final String TRANSLATE_SELECT_SOURCE_LANG_LIST = "TRANSLATE_SELECT_SOURCE_LANG_LIST";
    public static final String TRANSLATE_SELECT_TARGET_LANG_LIST = "TRANSLATE_SELECT_TARGET_LANG_LIST";
    public static String translate_key;
    
    public static final String UCFUNNEL_RECTANGLE_ID = "UCFUNNEL_RECTANGLE_ID";
	public static final String UCFUNNEL_BANNER_ID = "UCFUNNEL_BANNER_ID";
	public static final String UCFUNNEL_INTERSTITIAL_ID = "UCFUNNEL_INTERSTITIAL_ID";
	public static final String USE_COLLAPSE_BANNER_ADMOB = "USE_COLLAPSE_BANNER_ADMOB";
	
	public static final String UPLOAD_IMAGE_SIZE_LIMIT = "UPLOAD_IMAGE_SIZE_LIMIT";
			  
	public static final int WORD_CACHE_LIMIT = 20000;
	public static final int TRANS_CACHE_LIMIT = 20000;
	
	public static MyDBHelper dbConnect;
	public static ExtraDBHelper dbExtra;
	public static HistoryDBHelper historyDB;
	
	public static String hms_banner_id="";
	public static String hms_native_banner_id = "";
	public static String hms_native_id = "";
	public static String hms_native_rectangle_id = "";
	public static String hms_standard_banner_id = "";
	public static String hms_standard_rectangle_id = "";
	public static BillingController biller;
	
	static SecureRandom rnd = new SecureRandom();
}
