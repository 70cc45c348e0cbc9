package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds app-wide settings as static fields. Every field starts with a built-in default that
 * loadConfig overwrites from saved preferences.
 */
public class SharedClass {
	
	//image translate
	public static int image_translate_limit = 5, image_translate_text_limit = Integer.MAX_VALUE
			, image_translate_count = 5;

	/**
	 * Percentage from 0 to 100 of non-pro installs that get image translate. 100 means all
	 * installs and 0 means none, as decided in loadConfig.
	 */
	public static int	image_translate_priority = 100; 	public static boolean	isShowImageTranslate = true;

	//begin loadconfig
	public static int session_timeout = 10000, socket_timeout = 5000, native_timeout = 5000;

	public static boolean has_config_info = false;

	public static String onlineSoundLink = "", onlineSoundLink2 ="",  onlineSoundLink3 ="",  onlineSoundLink4 ="";

	public static String onlineTranslateLink = "", onlineTranslateLink2 = "", onlineTranslateLink3 = "", onlineTranslateLink4 = "";

	public static String definitionLink = "";

	public static String phrasebookID = "";

	public static String twitPage = "",  fbPage = "";;
	
	public static String twitAppPage = "",  fbAppPage = "";
	
	public static String homePage = "";
	
	public static String policyLink = "";
	
	public static String feedback_email = "";
	
	public static String shareLink = "";
	
	public static String instagram_page = "";

	public static String appLink = "";
	
	public static String admob_native_id ="";
	
	public static String facebook_native_id = "";

	public static String admob_standard_id ="";
	
	public static String admob_interstitial_id = "";

	public static String mopub_native_id = "";

	public static String native_ad_range ="";
	
	public static String native_ad_provider = "";
	
	public static String voice_key ="";

	public static String translate_key;

	public static int app_index_seed = 50;

	public static String top_word_link = "";

	public static int collectionLimit = 100;

	public static int native_line_limit = 4;

	public static int native_text_ratio = 0;

	public static int promote_translator_ratio = 0;

	public static int custom_ratio = 5;
	
	public static boolean use_private_ocr = true;
	public static String private_ocr_key = "";
	public static String private_ocr_id = "";

	public static boolean except_standard_huawei = false;

	public static boolean display_huawei_ads = true;

	//end loadconfig

	public static boolean pro = false;

	//facebook

	public static String facebook_native_rectangle_id = "", facebook_native_banner_id ="";
	
	public static String flurry_native_id ="";
	public static String flurry_native_rectangle_id ="";
	public static String flurry_native_banner_id ="";
	
	public static String mopub_native_rectangle_id = "";
	public static String mopub_native_banner_id = "";
	
	public static String mopub_standard_rectangle_id = "";
	public static String mopub_standard_banner_id = "";
	public static String max_standard_banner_id = "";
	public static String max_standard_rectangle_id = "";

	public static String ucf_interstitial_id = "", ucf_rect_id = "", ucf_banner_id = "";
	public static String hms_banner_id = "", hms_native_id = "", hms_native_banner_id = ""
	, hms_native_rectangle_id = "", hms_standard_banner_id= "", hms_standard_rectangle_id= "";

	public static String interstitialProvider = "ucFunnel";

	public static String admob_ob_native_mainbanner_id = "";
	public static String admob_ob_native_banner_id ="";
	public static String admob_ob_native_rectangle_id ="";
	public static String admob_ob_standard_mainbanner_id = "";
	public static String admob_ob_standard_banner_id = "";
	public static String admob_ob_standard_rectangle_id = "";
	public static String admob_interstitial_id_ob = "";
	public static String admob_rewarded_video_id_ob = "";

	public static String admob_ob_collapse_banner_id = "";

	public static String admob_rewarded_video_id = "";
	
	public static String admob_amazon_standard_mainbanner_id = "";
	public static String admob_amazon_standard_banner_id = "";
	public static String admob_amazon_standard_rectangle_id = "";
	public static String admob_interstitial_id_amazon = "";


	public static String cacheDate = "";
	public static int cacheLifeTime = 180;


	public static String card_link = "";



	public static boolean isFullTracker = true;

	public static boolean show_hint = false;

	public static String searchInfoLink = "";

	//ImageTranslate
	public static String google_img_key = ""
	, ai_img_link = "", bing_paid_key_1 = "", bing_paid_loc_1 = ""
	, bing_paid_key_2 = "", bing_paid_loc_2 = "", eng_phonetic = "ipa";

	public static int upload_image_size_limit = 300, max_line_limit = 5;

	public static String config_key_link = "", config_key_link_v2 = "";

	public static int analyzer_limit = 1000;

	public static int grammer_ai_limit = 1000, favorite_limit = 500
	, bookmark_limit = 500, bookmarkgroup_limit = 3, notes_limit = 100;

	public static String define_prefix = "";
	public static String define_list = "";

	public static ArrayList<HashMap<String, String>> defWord_list;

	public static String ai_config_link = "";
	public static String ads_config_link = "";

	public static String report_word_link = "", cloud_download_link = "";
	public static boolean show_top_word = true;

	public static String terms_link = "";

	public static boolean showCard = true;

	/**
	 * Copies the remote configuration already saved in the default SharedPreferences into these
	 * static fields, falling back to string resources or literals where a value is missing.
	 * Readers see the built-in initial values until this runs. It also writes to prefs with
	 * commit(), which blocks until the write reaches disk, so each of those writes costs a
	 * synchronous disk write on the calling thread.
	 */
	public static void loadConfig(Activity act){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);


		// True only once a configuration has been saved under the "config" flag.
		has_config_info = prefs.getBoolean("config", false);

		onlineSoundLink = prefs.getString("TTS_LINK", "");

		onlineSoundLink2 = prefs.getString("TTS_LINK_2", "");
		onlineSoundLink3 = prefs.getString("TTS_LINK_3", "");
		onlineSoundLink4 = prefs.getString("TTS_LINK_4", "");

		onlineTranslateLink = prefs.getString("TRANSLATE", "");

		onlineTranslateLink2 = prefs.getString("TRANSLATE_2", "");

		onlineTranslateLink3 = prefs.getString("TRANSLATE_3", "");
		onlineTranslateLink4 = prefs.getString("TRANSLATE_4", "");

		definitionLink = prefs.getString("DEFINITION", "");
		// Unlike most keys here, the default comes from string resources, so a missing key still
		// yields a non-empty value.
		define_prefix = prefs.getString("DEFINE_WORD_PREFIX", act.getString(R.string.define_prefix));
		define_list = prefs.getString("DEFINE_WORD_LIST", act.getString(R.string.define_list));

		appendLog("define_list=" + define_list);

		card_link = prefs.getString("CARD_LINK", act.getString(R.string.card_link));

		// A type mismatch on this key falls back to showing the card.
		try{
			showCard = prefs.getBoolean("CAN_SHOW_CARD_AD", true);
		}catch (Exception ex){
			showCard = true;
		}

		SharedClass.phrasebookID = prefs.getString("PHRASE_LINK", "com.drabetia.phrasebook");
		// An empty stored string counts as missing and falls back to the same default as an absent
		// key. The same rule applies to the other link fields below.
		if (SharedClass.phrasebookID.length() ==0) SharedClass.phrasebookID = "com.drabetia.phrasebook";

		SharedClass.twitPage = prefs.getString("TWIT_PAGE", act.getString(R.string.twit_link));
		if (SharedClass.twitPage.length() ==0) SharedClass.twitPage = act.getString(R.string.twit_link);

		SharedClass.twitAppPage = prefs.getString("TWIT_APPPAGE", act.getString(R.string.twit_link_native));
		if (SharedClass.twitAppPage.length() ==0) SharedClass.twitAppPage = act.getString(R.string.twit_link_native);

		SharedClass.fbPage = prefs.getString("FB_PAGE", act.getString(R.string.fb_link));
		if (SharedClass.fbPage.length() ==0) SharedClass.fbPage = act.getString(R.string.fb_link);

		SharedClass.fbAppPage = prefs.getString("FB_APPPAGE", act.getString(R.string.fb_link_native));
		if (SharedClass.fbAppPage.length() ==0) SharedClass.fbAppPage = act.getString(R.string.fb_link_native);

		SharedClass.homePage = prefs.getString("HOMEPAGE", act.getString(R.string.bravolol_link));
		if (SharedClass.homePage.length() ==0) SharedClass.homePage = act.getString(R.string.bravolol_link);

		SharedClass.instagram_page = prefs.getString("INSTAGRAM_PAGE", act.getString(R.string.instagram_link));
		if (SharedClass.instagram_page.length() ==0) SharedClass.instagram_page = act.getString(R.string.instagram_link);

		SharedClass.shareLink = prefs.getString("APP_SHARE", act.getString(R.string.share_link2));
		if (SharedClass.shareLink.length() ==0) SharedClass.shareLink = act.getString(R.string.share_link2);

		SharedClass.feedback_email = prefs.getString("EMAIL", act.getString(R.string.email_bravolol));
		if (SharedClass.feedback_email.length() ==0) SharedClass.feedback_email = act.getString(R.string.email_bravolol);

		SharedClass.appLink = prefs.getString("REVIEW", "");

		try {
			// getInt throws ClassCastException when the key holds another type. The catch then
			// restores both defaults together, even if only one key was bad.
			SharedClass.native_line_limit = prefs.getInt("NATIVE_AD_LINE", 4);

			SharedClass.native_text_ratio = prefs.getInt("NATIVE_TEXT_RATIO", 0);
		} catch (Exception ex) {
			SharedClass.native_line_limit = 4;
			SharedClass.native_text_ratio = 0;
		}

		// All three image-translate values share one try, so a bad type in any of them resets all
		// three to their defaults.
		try {
			SharedClass.image_translate_priority = prefs.getInt("IMAGE_TRANSLATE_PRIORITY", 100);
			SharedClass.image_translate_limit = prefs.getInt("IMAGE_TRANSLATE_LIMIT", 5);
			SharedClass.image_translate_text_limit = prefs.getInt("IMAGE_TRANSLATE_TEXT_LIMIT", Integer.MAX_VALUE);
		} catch (Exception ex) {
			SharedClass.image_translate_priority = 100;
			SharedClass.image_translate_limit = 5;
			SharedClass.image_translate_text_limit = Integer.MAX_VALUE;
		}

		try{
			SharedClass.image_translate_count = prefs.getInt("IMAGE_TRANSLATE_LIMIT_COUNT"
					, SharedClass.image_translate_limit);

			// When the stored count is exactly 5, the count is reset to the configured limit
			// inside the call argument and then saved. For example, with limit 10 and a stored
			// count of 5, the count becomes 10. Any exception is swallowed, and the count keeps
			// whatever was read.
			if (SharedClass.image_translate_count == 5){
				SharedClass.updateImageTranslateLimit(act, SharedClass.image_translate_count
						= SharedClass.image_translate_limit);
			}

		}catch (Exception ex){

		}

		// These limits share one try. A single mistyped key resets every limit in the group.
		try {
			SharedClass.notes_limit = prefs.getInt("NOTES_LIMIT", 100);
			SharedClass.analyzer_limit = prefs.getInt("ANALYZER_LIMIT", 1000);
			SharedClass.favorite_limit = prefs.getInt("FAVORITE_LIMIT", 500);
			SharedClass.bookmark_limit = prefs.getInt("BOOKMARK_LIMIT", 500);
			SharedClass.bookmarkgroup_limit = prefs.getInt("BOOKMARKGROUP_LIMIT", 3);

			SharedClass.grammer_ai_limit = prefs.getInt("GRAMMER_AI_LIMIT", 1000);
		}catch (Exception ex){
			SharedClass.notes_limit = 100;
			SharedClass.analyzer_limit = 1000;
			SharedClass.favorite_limit = 500;
			SharedClass.bookmark_limit = 500;
			SharedClass.bookmarkgroup_limit = 3;

			SharedClass.grammer_ai_limit = 1000;
		}

		try{
			// A missing key yields false here, replacing the field's initial true.
			SharedClass.use_private_ocr = prefs.getBoolean("IS_PRIVATE_OCR", false);
		}catch (Exception ex){
			SharedClass.use_private_ocr = false;
		}

		SharedClass.private_ocr_key = prefs.getString("PRIVATE_OCR_KEY",
				act.getString(R.string.private_ocr_key));
		if (SharedClass.private_ocr_key.length() ==0) SharedClass.private_ocr_key = act.getString(R.string.private_ocr_key);

		SharedClass.private_ocr_id = prefs.getString("PRIVATE_OCR_ID",
				act.getString(R.string.private_ocr_id));
		if (SharedClass.private_ocr_id.length() ==0) SharedClass.private_ocr_id = act.getString(R.string.private_ocr_id);

		try{
			SharedClass.promote_translator_ratio = prefs.getInt("PROMOTE_TRANSLATOR_RATIO", 5);
		}catch (Exception ex){
			SharedClass.promote_translator_ratio = 5;
		}

		try{
			SharedClass.custom_ratio = prefs.getInt("CUSTOM_GAME_RATIO", 5);
		}catch (Exception ex){
			SharedClass.custom_ratio = 5;
		}

		// Pro users skip the percentage roll entirely and start from "shown". Either branch is
		// then cut back by the platform and camera checks below.
		if (!SharedClass.pro)
		{
			// A priority of exactly 100 or 0 overrides any earlier roll and rewrites the saved
			// choice. Any other value reuses the saved choice if one exists.
			if (SharedClass.image_translate_priority == 100){
				SharedClass.isShowImageTranslate = true;

				SharedPreferences.Editor editor = prefs.edit();

				editor.putBoolean("SHOW_IMAGE_TRANSLATE", true);
				editor.commit();
			}else if (SharedClass.image_translate_priority == 0){
				SharedClass.isShowImageTranslate = false;

				SharedPreferences.Editor editor = prefs.edit();

				editor.putBoolean("SHOW_IMAGE_TRANSLATE", false);
				editor.commit();
			}else{
				if (!prefs.contains("SHOW_IMAGE_TRANSLATE")){

					Random rand = new Random();

					// nextInt(100) yields 0..99, so a priority of 30 shows the feature for about
					// 30 of 100 users. A priority above 100 always passes and a negative one never
					// does. The outcome is saved under SHOW_IMAGE_TRANSLATE, so each install rolls
					// once and keeps its result on later launches, as long as the priority stays
					// strictly between 0 and 100.
					double round_robin = rand.nextInt(100);

					if (round_robin < SharedClass.image_translate_priority){
						SharedClass.isShowImageTranslate = true;
					}else{
						SharedClass.isShowImageTranslate = false;
					}

					SharedPreferences.Editor editor = prefs.edit();

					editor.putBoolean("SHOW_IMAGE_TRANSLATE", SharedClass.isShowImageTranslate);
					editor.commit();

				}else{
					SharedClass.isShowImageTranslate = prefs.getBoolean("SHOW_IMAGE_TRANSLATE", true);
				}
			}

			// Runs after the saved choice is written, so an old platform (below API 21) or a
			// missing camera hides the feature for this run only. The stored SHOW_IMAGE_TRANSLATE
			// value keeps the rolled result.
			if (Build.VERSION.SDK_INT < 21) {
				SharedClass.isShowImageTranslate = false;
			} else {

				if (! act.getPackageManager()
						.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

					SharedClass.isShowImageTranslate = false;
				}
			}
		}else{
			SharedClass.isShowImageTranslate = true;


			if (Build.VERSION.SDK_INT < 21) {
				SharedClass.isShowImageTranslate = false;
			} else {

				if (! act.getPackageManager()
						.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

					SharedClass.isShowImageTranslate = false;
				}
			}

		}

		// A missing key yields 0 here, replacing the field's initial 50.
		try{
			SharedClass.app_index_seed = prefs.getInt("APP_INDEX_SEED", 0);
		}catch(Exception e){
			SharedClass.app_index_seed = 0;
		}

		SharedClass.policyLink = prefs.getString("POLICY_LINK", act.getString(R.string.policy_link));
		if (SharedClass.policyLink.length() ==0) SharedClass.policyLink = act.getString(R.string.policy_link);

		SharedClass.terms_link = prefs.getString("TERMS_OF_SERVICE_LINK", act.getString(R.string.tos_link));
		if (SharedClass.terms_link.length() ==0) SharedClass.terms_link = act.getString(R.string.tos_link);

		// Both default lists have four comma-separated entries. If a stored value is empty, it is
		// treated the same as missing.
		SharedClass.native_ad_range = prefs.getString("NATIVE_AD_RANGE_S4_V3", "");
		SharedClass.native_ad_provider = prefs.getString("NEXT_AD_PROVIDER_S4_V3", "");

		if (SharedClass.native_ad_range.length() == 0){
			SharedClass.native_ad_range = "100,100,100,100";
		}

		if (SharedClass.native_ad_provider.length() == 0){
			SharedClass.native_ad_provider = "BannerOB,Max,NativeOB,Facebook";
		}

		SharedClass.native_ad_range_rect = prefs.getString("NATIVE_AD_RANGE_S4_RECT_V3", "");
		SharedClass.native_ad_provider_rect = prefs.getString("NEXT_AD_PROVIDER_S4_RECT_V3", "");

		if (SharedClass.native_ad_range_rect.length() == 0){
			SharedClass.native_ad_range_rect = "100,100,100,100";
		}

		if (SharedClass.native_ad_provider_rect.length() == 0){
			SharedClass.native_ad_provider_rect = "BannerOB,Max,NativeOB,Facebook";
		}


		SharedClass.native_ad_range_main = prefs.getString("NATIVE_AD_RANGE_S4_MAIN_V3", "");
		SharedClass.native_ad_provider_main = prefs.getString("NEXT_AD_PROVIDER_S4_MAIN_V3", "");

		// Must run after the rect defaults are filled in, so an empty main range or provider
		// copies the rect value, including its default.
		if (SharedClass.native_ad_range_main.length() == 0){
			SharedClass.native_ad_range_main = SharedClass.native_ad_range_rect;
			appendLog("?? use rect replace");
		}

		if (SharedClass.native_ad_provider_main.length() == 0){
			SharedClass.native_ad_provider_main = SharedClass.native_ad_provider_rect;
			appendLog("?? use rect replace");
		}

		prefs.getString("EXCEPT_STANDARD_HUAWEI","F");
		SharedClass.except_standard_huawei = false;

		prefs.getString("DISPLAY_MORE_HUAWEI_ADS","T");
		SharedClass.display_huawei_ads = false;


		try{
			SharedClass.collectionLimit = prefs.getInt("COLLECTION_LIMIT", 100);
		}catch (Exception ex){
			SharedClass.collectionLimit = 100;
		}

		SharedClass.searchInfoLink = prefs.getString("SEARCH_INFO_LINK", act.getString(R.string.top_word_search_link));
		if (SharedClass.searchInfoLink.length() ==0) SharedClass.searchInfoLink = act.getString(R.string.top_word_search_link);

		SharedClass.report_word_link = prefs.getString("REPORT_WORD_LINK", act.getString(R.string.top_word_report_link));
		if (SharedClass.report_word_link.length() ==0) SharedClass.report_word_link = act.getString(R.string.top_word_report_link);

		SharedClass.top_word_link = prefs.getString("TOP_WORD_LINK", act.getString(R.string.top_word_link));
		if (SharedClass.top_word_link.length() ==0) SharedClass.top_word_link = act.getString(R.string.top_word_link);

		SharedClass.show_top_word = prefs.getBoolean("SHOW_TOP_WORDS", true);


		SharedClass.cloud_download_link = prefs.getString("CLOUD_DOWNLOAD_LINK_V3", act.getString(R.string.download_dict_link));
		if (SharedClass.cloud_download_link.length() ==0) SharedClass.cloud_download_link = act.getString(R.string.download_dict_link);

		SharedClass.config_key_link = prefs.getString("CONFIG_KEY_LINK", "");

		SharedClass.ads_config_link = prefs.getString("ADS_CONFIG_LINK", act.getString(R.string.ads_config_link));
		if (SharedClass.ads_config_link.length() ==0) SharedClass.ads_config_link = act.getString(R.string.ads_config_link);


		SharedClass.ai_config_link = prefs.getString("AI_CONFIG_LINK", act.getString(R.string.ai_config_link));
		if (SharedClass.ai_config_link.length() ==0) SharedClass.ai_config_link = act.getString(R.string.ai_config_link);

		SharedClass.config_key_link_v2 = prefs.getString("CONFIG_KEY_LINK_V2", "");

		SharedClass.bing_paid_key_1 = prefs.getString("BING_PAID_KEY_1", "");
		SharedClass.bing_paid_key_2 = prefs.getString("BING_PAID_KEY_2", "");
		SharedClass.bing_paid_loc_1 = prefs.getString("BING_PAID_LOC_1", "");
		SharedClass.bing_paid_loc_2 = prefs.getString("BING_PAID_LOC_2", "");

		SharedClass.eng_phonetic = prefs.getString("ENG_PHONETIC", act.getResources().getString(R.string.ipa_value));
		// An empty value falls back to the literal "ipa", not to the resource used as the
		// getString default.
		if (SharedClass.eng_phonetic.length() ==0) SharedClass.eng_phonetic = "ipa";



		try{
			// A missing key yields false here, replacing the field's initial true.
			SharedClass.isFullTracker = prefs.getBoolean("IS_FULL_TRACKER", false);

		}catch(Exception e){
			SharedClass.isFullTracker = false;
		}

		SharedClass.voice_key = prefs.getString("voice_key", "");

		SharedClass.translate_key = prefs.getString("translate_key", "");

		SharedClass.admob_native_id = prefs.getString("ADMOB_NATIVE_ID", "");

		SharedClass.admob_ob_native_mainbanner_id = prefs.getString("ADMOB_OB_NATIVE_MAIN_BANNER_ID", "");

		SharedClass.admob_ob_native_banner_id = prefs.getString("ADMOB_OB_NATIVE_BANNER_ID", "");

		SharedClass.admob_ob_native_rectangle_id = prefs.getString("ADMOB_OB_NATIVE_RECTANGLE_ID", "");

		SharedClass.facebook_native_id = prefs.getString("FACEBOOK_NATIVE_ID", "");

		SharedClass.facebook_native_rectangle_id = prefs.getString("FACEBOOK_NATIVE_RECTANGLE_ID", "");

		SharedClass.facebook_native_banner_id = prefs.getString("FACEBOOK_NATIVE_BANNER_ID", "");

		SharedClass.flurry_native_id = prefs.getString("FLURRY_NATIVE_ID", "");

		SharedClass.flurry_native_rectangle_id = prefs.getString("FLURRY_NATIVE_RECTANGLE_ID", "");

		SharedClass.flurry_native_banner_id = prefs.getString("FLURRY_NATIVE_BANNER_ID", "");

		SharedClass.admob_standard_id = prefs.getString("ADMOB_STANDARD_ID", "");

		SharedClass.admob_ob_standard_mainbanner_id = prefs.getString("ADMOB_OB_STANDARD_MAIN_BANNER_ID", "");

		SharedClass.admob_ob_standard_banner_id = prefs.getString("ADMOB_OB_STANDARD_BANNER_ID", "");

		SharedClass.admob_ob_standard_rectangle_id = prefs.getString("ADMOB_OB_STANDARD_RECTANGLE_ID", "");

		SharedClass.admob_interstitial_id = prefs.getString("ADMOB_INTERSTITIAL_ID", "");

		SharedClass.admob_rewarded_video_id = prefs.getString("ADMOB_REWARDED_VIDEO_ID", "");

		SharedClass.admob_interstitial_id_ob = prefs.getString("ADMOB_OB_INTERSTITIAL_ID", "");

		SharedClass.admob_rewarded_video_id_ob = prefs.getString("ADMOB_OB_REWARDED_VIDEO_ID", "");

		SharedClass.mopub_native_id = prefs.getString("MOPUB_NATIVE_ID", "");

		SharedClass.mopub_native_rectangle_id = prefs.getString("MOPUB_NATIVE_RECTANGLE_ID", "");

		SharedClass.mopub_native_banner_id = prefs.getString("MOPUB_NATIVE_BANNER_ID", "");

		SharedClass.mopub_standard_rectangle_id = prefs.getString("MOPUB_STANDARD_RECTANGLE_ID", "");

		SharedClass.mopub_standard_banner_id = prefs.getString("MOPUB_STANDARD_BANNER_ID", "");

		SharedClass.max_standard_banner_id = prefs.getString("MAX_STANDARD_BANNER_ID_V2", "");

		SharedClass.max_standard_rectangle_id = prefs.getString("MAX_STANDARD_RECTANGLE_ID_V2", "");

		SharedClass.hms_banner_id = prefs.getString("HUAWEI_BANNER_ID", "");

		SharedClass.hms_native_id = prefs.getString("HUAWEI_NATIVE_ID", "");

		SharedClass.hms_native_banner_id = prefs.getString("HUAWEI_NATIVE_BANNER_ID", "");

		SharedClass.hms_native_rectangle_id = prefs.getString("HUAWEI_NATIVE_RECTANGLE_ID", "");

		SharedClass.hms_standard_banner_id = prefs.getString("HUAWEI_STANDARD_BANNER_ID", "");

		SharedClass.hms_standard_rectangle_id = prefs.getString("HUAWEI_STANDARD_RECTANGLE_ID", "");

		SharedClass.ucf_interstitial_id = prefs.getString("UCFUNNEL_INTERSTITIAL_ID", "");

		SharedClass.ucf_rect_id = prefs.getString("UCFUNNEL_RECTANGLE_ID", "");

		SharedClass.ucf_banner_id = prefs.getString("UCFUNNEL_BANNER_ID", "");

		SharedClass.interstitialProvider = prefs.getString("INTERSTITIAL_PROVIDER", "ucFunnel");

		SharedClass.admob_amazon_standard_mainbanner_id = prefs.getString("ADMOB_AMAZON_STANDARD_MAIN_BANNER_ID", "");

		SharedClass.admob_amazon_standard_banner_id = prefs.getString("ADMOB_AMAZON_STANDARD_BANNER_ID", "");

		SharedClass.admob_amazon_standard_rectangle_id = prefs.getString("ADMOB_AMAZON_STANDARD_RECTANGLE_ID", "");

		SharedClass.admob_interstitial_id_amazon = prefs.getString("ADMOB_AMAZON_INTERSTITIAL_ID", "");

		google_img_key = prefs.getString("GOOGLE_IMAGE_KEY", "");

		SharedClass.ai_img_link = prefs.getString("AI_IMG_LINK", act.getString(R.string.ai_image_link));
		// Null or empty both fall back to the bundled link.
		if (SharedClass.ai_img_link == null || SharedClass.ai_img_link.length() == 0)
			SharedClass.ai_img_link = act.getString(R.string.ai_image_link);

		String up_limit = prefs.getString("UPLOAD_IMAGE_SIZE_LIMIT", "");
		if (up_limit == null || up_limit.length() == 0){
			SharedClass.upload_image_size_limit = 300;
		}else{
			// This parse is not wrapped in try. A non-numeric stored value throws
			// NumberFormatException out of loadConfig before any later setting loads.
			SharedClass.upload_image_size_limit = Integer.parseInt(up_limit);
		}

		up_limit = prefs.getString("MAX_LINE_LIMIT ", "");
		if (up_limit == null || up_limit.length() == 0){
			SharedClass.max_line_limit = 5;
		}else{
			SharedClass.max_line_limit = Integer.parseInt(up_limit);
		}



		// The stored value and the bundled resource both pass through decryptGeneralKey. A key
		// saved in prefs must therefore be in the same encoded form as the resource.
		if (google_img_key == null || google_img_key.length() ==0)
			google_img_key = StringDecrypterImageTranslate.decryptGeneralKey(act.getString(R.string.google_img_key));
		else
			google_img_key = StringDecrypterImageTranslate.decryptGeneralKey(google_img_key);

		SharedClass.bing_img_key = prefs.getString("BING_IMAGE_KEY", "");

		if (SharedClass.bing_img_key == null || SharedClass.bing_img_key.length() ==0)
			SharedClass.bing_img_key = StringDecrypterImageTranslate.
					decryptGeneralKey(act.getString(R.string.bing_img_key));
		else
			SharedClass.bing_img_key = StringDecrypterImageTranslate.
					decryptGeneralKey(SharedClass.bing_img_key);

		SharedClass.google_obj_key = prefs.getString("GOOGLE_OBJ_KEY", "");

		if (SharedClass.google_obj_key == null || SharedClass.google_obj_key.length() ==0)
			SharedClass.google_obj_key = StringDecrypterImageTranslate.
					decryptGeneralKey(act.getString(R.string.google_obj_key));
		else
			SharedClass.google_obj_key = StringDecrypterImageTranslate.
					decryptGeneralKey(SharedClass.google_obj_key);

		SharedClass.bing_obj_key = prefs.getString("BING_OBJ_KEY", "");

		if (SharedClass.bing_obj_key == null || SharedClass.bing_obj_key.length() ==0)
			SharedClass.bing_obj_key = StringDecrypterImageTranslate.
					decryptGeneralKey(act.getString(R.string.bing_obj_key));
		else
			SharedClass.bing_obj_key = StringDecrypterImageTranslate.
					decryptGeneralKey(SharedClass.bing_obj_key);

		SharedClass.google_img_link = prefs.getString("GOOGLE_IMG_LINK", "");
		if (SharedClass.google_img_link == null || SharedClass.google_img_link.length() == 0)
			SharedClass.google_img_link = act.getString(R.string.google_img_link);

		SharedClass.google_obj_link = prefs.getString("GOOGLE_OBJ_LINK", "");
		if (SharedClass.google_obj_link == null || SharedClass.google_obj_link.length() == 0)
			SharedClass.google_obj_link = act.getString(R.string.google_obj_link);

		SharedClass.bing_img_link = prefs.getString("BING_IMG_LINK", "");
		if (SharedClass.bing_img_link == null || SharedClass.bing_img_link.length() == 0)
			SharedClass.bing_img_link = act.getString(R.string.bing_img_link);

		SharedClass.bing_obj_link = prefs.getString("BING_OBJ_LINK", "");
		if (SharedClass.bing_obj_link == null || SharedClass.bing_obj_link.length() == 0)
			SharedClass.bing_obj_link = act.getString(R.string.bing_obj_link);

		try{
			// A type mismatch falls back to true, the same as a missing key.
			SharedClass.use_collapse_banner_admob = prefs.getBoolean("USE_COLLAPSE_BANNER_ADMOB", true);
		}catch (Exception ex){
			SharedClass.use_collapse_banner_admob = true;
		}

		appendLog("load COnfig");

		SharedClass.admob_ob_collapse_banner_id = prefs.getString("ADMOB_OB_COLLAPSE_BANNER_ID", "");
		if (SharedClass.admob_ob_collapse_banner_id.length() == 0)
			SharedClass.admob_ob_collapse_banner_id = act.getString(R.string.admob_id_collapse_banner_ob);

		SharedClass.config_ai_link = prefs.getString("CONFIG_AI_LINK", "");
		SharedClass.collect_ai_link = prefs.getString("COLLECT_AI_LINK", "");

		try{
			// Only a positive stored value replaces collect_ai_limit. Zero, a negative value or a
			// type mismatch keeps the current value.
			int ci_limit = prefs.getInt("COLLECT_AI_LIMIT", SharedClass.collect_ai_limit);
			if (ci_limit > 0)
				SharedClass.collect_ai_limit = ci_limit;
		}catch (Exception ex){

		}


		try{
			show_grammar_ai = prefs.getBoolean("SHOW_GRAMMAR_AI", true);
		}catch (Exception ex){
			show_grammar_ai = true;
		}

		try{
			SharedClass.stopRefreshMax = prefs.getBoolean("STOP_REFERSH_MAX", false);
		}catch (Exception ex){
			SharedClass.stopRefreshMax = false;
		}

		try{
			SharedClass.enable_img_search = prefs.getBoolean("ENABLE_IMAGE_SEARCH", true);
		}catch (Exception ex){
			SharedClass.enable_img_search = false;
		}

		try{
			SharedClass.isAskGDPR = prefs.getBoolean("IS_ASK_GDPR", true);
		}catch (Exception ex){
			SharedClass.isAskGDPR = true;
		}

		SharedClass.check_migrate_version = prefs.getInt("CHECK_MIRGRATE_VERSION", 1236);

		try{
			show_migrate = prefs.getBoolean("SHOW_MIRGRATE", false);
		}catch (Exception ex){

		}

		// A false SHOULD_SHOW_ADS switches pro on but never switches it off. Because this comes
		// after the image-translate block, that block has already taken the non-pro path during
		// this run.
		try{
			boolean ad_free = prefs.getBoolean("SHOULD_SHOW_ADS", true);

			if (!SharedClass.pro){
				if (!ad_free) SharedClass.pro = true;
			}
		}catch (Exception ex){

		}

		try{
			cacheLifeTime = prefs.getInt("CACHE_LIFE", 180);
		}catch (Exception ex){
			cacheLifeTime = 180;
		}

		// With no saved date the default is the string "0".
		cacheDate = prefs.getString("CACHE_DATE", "0");

		try{
			// These three timeouts share one try, so a mistyped key resets all three.
			SharedClass.session_timeout = prefs.getInt("SESSION_TIMEOUT", 10000);
			appendLog("load COnfig s " + SharedClass.session_timeout);

			SharedClass.socket_timeout = prefs.getInt("SOCKET_TIMEOUT", 5000);

			SharedClass.native_timeout = prefs.getInt("NATIVE_TIMEOUT", 5000);

			appendLog("load COnfig s2 " + SharedClass.socket_timeout);

		}catch (Exception ex){
			SharedClass.session_timeout = 10000;
			SharedClass.socket_timeout = 5000;
			SharedClass.native_timeout = 5000;
		}

		try{
			// An empty or missing string leaves defWord_list as it was, which is null if it was
			// never loaded. Otherwise the string must be a JSON array of flat objects.
			String define_str = prefs.getString("defineWordList_str", "");
			define_str = define_str.trim();

			if (define_str.length() > 0){
				JSONArray jsonArr = new JSONArray(define_str);

				// The existing list and its maps are cleared in place rather than replaced, so
				// code holding a reference to the same list sees the new contents.
				if (defWord_list != null){
					for (HashMap<String, String> map : defWord_list){
						map.clear();
					}

					defWord_list.clear();

				}else{
					defWord_list = new ArrayList<>();
				}

				for (int i = 0; i < jsonArr.length(); i++){
					HashMap<String, String> word_map = new HashMap<>();


					JSONObject obj = jsonArr.getJSONObject(i);


					Iterator<String> iter = obj.keys();
					while (iter.hasNext()) {
						String key = iter.next();


						// getString converts non-string JSON values to their text form, so every
						// entry is stored as a String.
						word_map.put(key, obj.getString(key));
					}

					defWord_list.add(word_map);
				}
			}

			try{
				// Read inside the outer try, so a JSON error above skips this and keeps the
				// previous show_hint value.
				show_hint = prefs.getBoolean("SHOW_HINT", false);
			}catch (Exception ex){
				show_hint = false;
			}

		}catch (Exception ex){
			SharedClass.appendLog(ex);
		}

		// Moves the old cache value to its new key. The put is committed before the old key is
		// removed, so the value is already saved under the new key when the old one goes.
		if (prefs.contains("sound_cache")){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("sound_cache_uni", prefs.getString("sound_cache", ""));
			editor.commit();

			editor.remove("sound_cache");
			editor.commit();

		}

		// Same move as above, for the online cache key.
		if (prefs.contains("online_cache")){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("online_cache_eng-chi-dict", prefs.getString("online_cache", ""));
			editor.commit();

			editor.remove("online_cache");
			editor.commit();

		}

		if (SharedClass.native_ad_range.length() == 0){
			SharedClass.native_ad_range = "100,100,100,100,100,100,100,100,100,100";
		}

		if (SharedClass.native_ad_provider.length() == 0){
			SharedClass.native_ad_provider = "Huawei_Native,Huawei,BannerOB,MopubOB,NativeOB,Facebook,Flurry,Amazon,MoPub,ucFunnel";
		}
	}
}
