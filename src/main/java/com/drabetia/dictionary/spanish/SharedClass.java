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
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import java.util.Iterator;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import javax.net.ssl.HttpsURLConnection;
import android.os.Handler;
import android.os.Message;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentificationOptions;
import com.google.mlkit.nl.languageid.LanguageIdentifier;
import java.net.URLDecoder;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import androidx.core.widget.TextViewCompat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.text.DateFormat;
import java.util.List;
import android.media.AudioManager;
import android.media.MediaPlayer;
import java.util.UUID;
import android.util.Log;
import android.view.MenuItem;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Constant keys, limits, identifiers and link names used across the app's settings,
 * ads, caching, backups and online services.
 */
public class SharedClass {
    private static final String TAG = "ec-dict";
    //link names
    public static final String APP_LINK = "REVIEW";
    /**
     * Each value here is the string that is actually matched, so editing a value, not the field
     * name, is what changes behaviour, and entries stored under the previous value are no longer
     * found. Values must also stay distinct, since two constants sharing one value would address
     * one entry.
     */
    public static final String SHARE_LINK = "APP_SHARE";
    public static final String DEF_LINK = "DEFINITION";
    public static final String ONLINE_TRANSLATE_LINK = "TRANSLATE";
    public static final String ONLINE_TRANSLATE_LINK2 = "TRANSLATE_2";
    public static final String ONLINE_TRANSLATE_LINK3 = "TRANSLATE_3";
    public static final String ONLINE_TRANSLATE_LINK4 = "TRANSLATE_4";
    public static final String ONLINE_SOUND_LINK = "TTS_LINK";
    public static final String ONLINE_SOUND_LINK2 = "TTS_LINK_2";
    public static final String ONLINE_SOUND_LINK3 = "TTS_LINK_3";
    public static final String ONLINE_SOUND_LINK4 = "TTS_LINK_4";
    public static final String IMG_LINK = "imageLink";
    public static final String AI_IMG_LINK = "AI_IMG_LINK";
    public static final String CARD_LINK = "CARD_LINK";
    public static final String POLICY_LINK = "POLICY_LINK";
    public static final String TOP_WORD_LINK = "TOP_WORD_LINK";
    /**
     * Unlike its neighbours this value is camel case; lookups use the value exactly as written.
     */
    public static final String FIRST_DOMAIN = "firstDomain";
    public static final String IMAGE_SEARCH_LINK = "IMAGE_SEARCH_LINK";
    public static final String HOMEPAGE = "HOMEPAGE";
    public static final String PHRASEBOOK_LINK = "PHRASE_LINK";
    public static final String FEEDBACK_EMAIL = "EMAIL";
    public static final String REPORT_WORD_LINK = "REPORT_WORD_LINK";
    /**
     * The current and the _OLD keys address separate entries, so data written under the old values
     * stays reachable only through BACKUP_ID_OLD and BACKUP_TIME_OLD.
     */
    public static final String BACKUP_ID = "BACKUP_ID_UNI";
    public static final String BACKUP_ID_OLD = "BACKUP_ID";
    public static final String BACKUP_TIME = "BACKUP_TIME_UNI";
    public static final String BACKUP_TIME_OLD = "BACKUP_TIME";
    public static final String EXCEPTION_WORDS = "exceptionWords";
    public static final String BOOKMARK_LIMIT_STR = "BOOKMARK_LIMIT";
    public static final String FAVORITE_LIMIT_STR = "FAVORITE_LIMIT";
    public static final String NOTES_LIMIT_STR = "NOTES_LIMIT";
    public static final String BOOKMARKGROUP_LIMIT_STR = "BOOKMARKGROUP_LIMIT";
    public static final String GRAMMER_AI_LIMIT_STR = "GRAMMER_AI_LIMIT";
    /**
     * This value keeps the _STR suffix, unlike the other limit keys, so it is not just the
     * matching int constant's name.
     */
    public static final String GRAMMER_AI_LIMIT_PRO_STR = "GRAMMER_AI_LIMIT_PRO_STR";

    public static final String CACHE_DATE = "CACHE_DATE";
    public static final String COLLECTION_LIMIT = "COLLECTION_LIMIT";
    public static final String COLLECT_AI_LIMIT = "COLLECT_AI_LIMIT";
    public static final String CACHE_LIFE = "CACHE_LIFE";
    public static final String NATIVE_TIMEOUT = "NATIVE_TIMEOUT";
    public static final String SESSION_TIMEOUT = "SESSION_TIMEOUT";
    public static final String NATIVE_TEXT_RATIO = "NATIVE_TEXT_RATIO";
    public static final String PROMOTE_TRANSLATOR_RATIO = "PROMOTE_TRANSLATOR_RATIO";
    public static final String CHECK_MIRGRATE_VERSION = "CHECK_MIRGRATE_VERSION";

    public static final String CONFIG_AI_LINK = "CONFIG_AI_LINK";
    public static final String COLLECT_AI_LINK = "COLLECT_AI_LINK";
    public static final String ADS_CONFIG_LINK = "ADS_CONFIG_LINK";
    public static final String CONFIG_KEY_LINK_V2 = "CONFIG_KEY_LINK_V2";
    /**
     * The value carries a _V3 suffix that the field name lacks; search by value when tracing its
     * use.
     */
    public static final String CLOUD_DOWNLOAD_LINK = "CLOUD_DOWNLOAD_LINK_V3";
    public static final String AI_CONFIG_LINK = "AI_CONFIG_LINK";
    public static final String CONFIG_KEY_LINK = "CONFIG_KEY_LINK";

    public static final String BING_IMG_LINK = "BING_IMG_LINK";
    public static final String BING_IMAGE_KEY = "BING_IMAGE_KEY";
    public static final String BING_OBJ_LINK = "BING_OBJ_LINK";
    public static final String BING_OBJ_KEY = "BING_OBJ_KEY";

    public static final String GOOGLE_IMG_LINK = "GOOGLE_IMG_LINK";
    public static final String GOOGLE_IMAGE_KEY = "GOOGLE_IMAGE_KEY";
    public static final String GOOGLE_OBJ_LINK = "GOOGLE_OBJ_LINK";
    public static final String GOOGLE_OBJ_KEY = "GOOGLE_OBJ_KEY";

    public static final String PRIVATE_OCR_ID = "PRIVATE_OCR_ID";
    public static final String PRIVATE_OCR_KEY = "PRIVATE_OCR_KEY";

    public static final String SEARCH_INFO_LINK = "SEARCH_INFO_LINK";
    public static final String BING_PAID_KEY_1 = "BING_PAID_KEY_1";
    public static final String BING_PAID_KEY_2 = "BING_PAID_KEY_2";
    public static final String BING_PAID_LOC_1 = "BING_PAID_LOC_1";
    public static final String BING_PAID_LOC_2 = "BING_PAID_LOC_2";

    public static final String TERMS_LINK = "TERMS_OF_SERVICE_LINK";

    public static final String NEXT_AD_PROVIDER_S4_V3 = "NEXT_AD_PROVIDER_S4_V3";
    public static final String NEXT_AD_PROVIDER_S4_MAIN_V3 = "NEXT_AD_PROVIDER_S4_MAIN_V3";
    public static final String NEXT_AD_PROVIDER_S4_RECT_V3 = "NEXT_AD_PROVIDER_S4_RECT_V3";
    public static final String NATIVE_AD_RANGE_S4_V3 = "NATIVE_AD_RANGE_S4_V3";
    public static final String NATIVE_AD_RANGE_S4_MAIN_V3 = "NATIVE_AD_RANGE_S4_MAIN_V3";
    public static final String NATIVE_AD_RANGE_S4_RECT_V3 = "NATIVE_AD_RANGE_S4_RECT_V3";

    //number limits
    public static final int SEARCH_LIMIT = 80;
    /**
     * Each limit is lower than its _PRO partner, for example 500 against 10000 bookmarks and 3
     * against 100 bookmark groups; changing one side leaves the other untouched.
     */
    public static final int BOOKMARK_LIMIT = 500;
    public static final int BOOKMARK_LIMIT_PRO = 10000;
    public static final int FAVORITE_LIMIT = 500;
    public static final int FAVORITE_LIMIT_PRO = 10000;
    public static final int HISTORY_LIMIT = 10000;
    public static final int HISTORY_LIMIT2 = 100;
    public static final int NOTES_LIMIT = 100;
    public static final int NOTES_LIMIT_PRO = 10000;
    public static final int SIMILAR_LIMIT = 15;
    public static final int BOOKMARKGROUP_LIMIT = 3;
    public static final int BOOKMARKGROUP_LIMIT_PRO = 100;
    public static final int FIRST_SUGGEST_LIMIT = 40;
    public static final int SECOND_SUGGEST_LIMIT = 20;
    public static final int DEF_LIMIT = 2;
    public static final int NATIVE_LINE_LENGTH = 4;
    public static final int GRAMMER_AI_LIMIT = 1000;
    public static final int GRAMMER_AI_LIMIT_PRO = 2000;
    public static final String GRAMMAR_AI_TRIAL = "grammarOpenAITrial";
    public static final String GRAMMAR_AI_TIMEOUT = "grammarOpenAITimeout";
    public static final String GRAMMAR_AI_TIME_THRESHOLD = "grammarOpenAITimeThreshold";

    //AI related
    public static final int GRAMMAR_LIMIT = 4;
    public static final int ANALYZER_LIMIT = 1000;
    public static final int ANALYZER_LIMIT_PRO = 2000;
    public static final String ANALYZER_LIMIT_STR = "ANALYZER_LIMIT";
    public static final String ANA_TO_LANG = "analyzeToLang";

    /**
     * Each newer key below ends in an underscore while its _OLD partner does not, so the old value
     * is a prefix of the new one: "suggest" starts "suggest_". A prefix match on an old value also
     * hits every key built from the new one.
     */
    public static final String BOOKMARK_GROUP_OLD = "BOOKMARK_GROUP";
    public static final String BOOKMARK_GROUP = "BOOKMARK_GROUP_";
    public static final String ONLINE_CACHE_OLD = "online_cache";
    /**
     * "online_cache_" is itself a prefix of "online_cache_data_", so a prefix scan for
     * ONLINE_CACHE entries also matches ONLINE_CACHE_DATA entries.
     */
    public static final String ONLINE_CACHE = "online_cache_";
    public static final String ONLINE_CACHE_DATA_OLD = "online_cache_data";
    public static final String ONLINE_CACHE_DATA = "online_cache_data_";
    public static final String SOUND_CACHE_OLD = "sound_cache";
    /**
     * This newer value does not end in an underscore like its neighbours, yet "sound_cache" is
     * still a prefix of it.
     */
    public static final String SOUND_CACHE = "sound_cache_uni";
    public static final String SUGGEST_OLD = "suggest";
    public static final String SUGGEST = "suggest_";
    public static final String SUGGEST_LANG = "SUGGEST_LANG_";
    /**
     * TOP_WORD_BLACKLIST and TOP_WORD_BACKUP share the "TOP_WORD_DATA_" start with this value, so
     * a prefix match on that start covers all three.
     */
    public static final String TOP_WORD_DATA = "TOP_WORD_DATA_V2";
    public static final String TOP_WORD_BLACKLIST = "TOP_WORD_DATA_BLACKLIST_";
    public static final String TOP_WORD_BACKUP = "TOP_WORD_DATA_BACKUP_";
    public static final String DEFINE_WORD_LIST = "defineWordList_str";
    public static final String CARD_INFO = "cardInfo";
    public static final String CARD_IMG_CACHE = "cardImgCache";
    public static final String CONFIG_INFO = "config";
    public static final String CHI_DETAIL = "details";
    public static final String DICT_LANG = "dict_lang";
    public static final String POPULAR_LANG = "POPULAR_LANG_";
    public static final String PHONETIC = "pinyin_search";
    public static final String SOUND_SPEED = "sound_speed";
    public static final String FONT_SIZE = "font_size";
    public static final String LIST_MODE = "list_mode";
    public static final String STAR_RATING = "starRatingKey";

    public static final String ENG_PHONETIC = "ENG_PHONETIC";
    /**
     * The value ends with a space that is part of the key; trimming it would address a different
     * entry.
     */
    public static final String MAX_LINE_LIMIT = "MAX_LINE_LIMIT ";

    public static final String NATIVE_RANGE = "NATIVE_AD_RANGE";
    public static final String NATIVE_RANGE_V3 = "NATIVE_AD_RANGE_V3";
    public static final String NATIVE_RANGE_V4 = "NATIVE_AD_RANGE_V4";
    public static final String NATIVE_RANGE_2 = "NATIVE_AD_RANGE_V2";
    public static final String NATIVE_LINE_LIMIT = "NATIVE_AD_LINE";

    /**
     * These fields say NATIVE but their values start with "NEXT_AD_PROVIDER", and the bare
     * NATIVE_AD_PROVIDER value is a prefix of every versioned one, including the S4 keys above.
     */
    public static final String NATIVE_AD_PROVIDER_V4 = "NEXT_AD_PROVIDER_V4";
    public static final String NATIVE_AD_PROVIDER_V3 = "NEXT_AD_PROVIDER_V3";
    public static final String NATIVE_AD_PROVIDER_2 = "NEXT_AD_PROVIDER_V2";
    public static final String NATIVE_AD_PROVIDER = "NEXT_AD_PROVIDER";

    //keys
    public static final String SHOW_MIRGRATE = "SHOW_MIRGRATE";
    public static final String DEFINE_PREFIX = "DEFINE_WORD_PREFIX";
    public static final String DEFINE_LIST = "DEFINE_WORD_LIST";
    public static final String FULL_TRACKER = "IS_FULL_TRACKER";
    public static final String NOADS_FILE = "noads";
    public static final String SOCKET_TIMEOUT = "SOCKET_TIMEOUT";
    public static final String FLURRY_NATIVE_BANNER_ID = "FLURRY_NATIVE_BANNER_ID";
    public static final String FLURRY_NATIVE_RECTANGLE_ID = "FLURRY_NATIVE_RECTANGLE_ID";
    public static final String FLURRY_NATIVE_ID = "FLURRY_NATIVE_ID";
    public static final String MOPUB_NATIVE_BANNER_ID = "MOPUB_NATIVE_BANNER_ID";
    public static final String MOPUB_NATIVE_RECTANGLE_ID = "MOPUB_NATIVE_RECTANGLE_ID";
    public static final String MOPUB_NATIVE_ID = "MOPUB_NATIVE_ID";
    public static final String MOPUB_STANDARD_BANNER_ID = "MOPUB_STANDARD_BANNER_ID";
    public static final String MOPUB_STANDARD_RECTANGLE_ID = "MOPUB_STANDARD_RECTANGLE_ID";
    public static final String ADMOB_NATIVE_ID = "ADMOB_NATIVE_ID";

    public static final String ADMOB_AMAZON_STANDARD_BANNER_ID = "ADMOB_AMAZON_STANDARD_BANNER_ID";
    public static final String ADMOB_AMAZON_STANDARD_RECTANGLE_ID = "ADMOB_AMAZON_STANDARD_RECTANGLE_ID";
    public static final String ADMOB_AMAZON_STANDARD_MAIN_BANNER_ID = "ADMOB_AMAZON_STANDARD_MAIN_BANNER_ID";

    public static final String ADMOB_OB_STANDARD_BANNER_ID = "ADMOB_OB_STANDARD_BANNER_ID";
    public static final String ADMOB_OB_STANDARD_RECTANGLE_ID = "ADMOB_OB_STANDARD_RECTANGLE_ID";
    public static final String ADMOB_OB_STANDARD_MAIN_BANNER_ID = "ADMOB_OB_STANDARD_MAIN_BANNER_ID";
    public static final String ADMOB_OB_NATIVE_BANNER_ID = "ADMOB_OB_NATIVE_BANNER_ID";
    public static final String ADMOB_OB_NATIVE_RECTANGLE_ID = "ADMOB_OB_NATIVE_RECTANGLE_ID";
    public static final String ADMOB_OB_NATIVE_MAIN_BANNER_ID = "ADMOB_OB_NATIVE_MAIN_BANNER_ID";
    public static final String ADMOB_OB_COLLAPSE_BANNER_ID = "ADMOB_OB_COLLAPSE_BANNER_ID";

    public static final String FACEBOOK_NATIVE_RECTANGLE_ID = "FACEBOOK_NATIVE_RECTANGLE_ID";
    public static final String FACEBOOK_NATIVE_ID = "FACEBOOK_NATIVE_ID";

    public static final String FB_APPPAGE = "FB_APPPAGE";
    public static final String FB_PAGE = "FB_PAGE";
    public static final String INSTAGRAM_PAGE = "INSTAGRAM_PAGE";

    public static final String MAX_STANDARD_BANNER_ID = "MAX_STANDARD_BANNER_ID_V2";
    public static final String MAX_STANDARD_RECTANGLE_ID = "MAX_STANDARD_RECTANGLE_ID_V2";
    public static final String FACEBOOK_NATIVE_BANNER_ID = "FACEBOOK_NATIVE_BANNER_ID";

    /**
     * HMS_ fields map to values starting with "HUAWEI_", so searches by value must use that
     * spelling.
     */
    public static final String HMS_STANDARD_BANNER_ID = "HUAWEI_STANDARD_BANNER_ID";
    public static final String HMS_STANDARD_RECTANGLE_ID = "HUAWEI_STANDARD_RECTANGLE_ID";
    public static final String HMS_BANNER_ID = "HUAWEI_BANNER_ID";
    public static final String HMS_NATIVE_BANNER_ID = "HUAWEI_NATIVE_BANNER_ID";
    public static final String HMS_NATIVE_RECTANGLE_ID = "HUAWEI_NATIVE_RECTANGLE_ID";
    public static final String HMS_NATIVE_ID = "HUAWEI_NATIVE_ID";

    public static final String ADMOB_REWARDED_VIDEO_ID = "ADMOB_REWARDED_VIDEO_ID";
    public static final String ADMOB_REWARDED_VIDEO_ID_OB = "ADMOB_OB_REWARDED_VIDEO_ID";
    public static final String ADMOB_INTERSTITIAL_ID = "ADMOB_INTERSTITIAL_ID";
    public static final String ADMOB_INTERSTITIAL_ID_AMAZON = "ADMOB_AMAZON_INTERSTITIAL_ID";
    public static final String ADMOB_INTERSTITIAL_ID_OB = "ADMOB_OB_INTERSTITIAL_ID";
    public static final String ADMOB_STANDARD_ID = "ADMOB_STANDARD_ID";
    public static final String APP_INDEX_SEED = "APP_INDEX_SEED";

    public static final String ADS_COUNT = "ads_count";
    public static final String FB_COUNT = "fb_count";
    public static final String STOP_REFERSH_MAX = "STOP_REFERSH_MAX";

    public static final String PRO_BACKUP_FILE = "PRO_BACKUP_FILE";
    public static final String PRO_BACKUP_ID = "PRO_BACKUP_ID";

    //AI keys
    public static final String AZUREAI_KEY_PAID = "azureAIKeyPaid";
    public static final String OPENAI_KEY_PAID1 = "openAIKeyPaid1";
    public static final String OPENAI_KEY_PAID2 = "openAIKeyPaid2";
    public static final String OPENAI_KEY_FREE1 = "openAIKeyFree1";
    public static final String OPENAI_KEY_FREE2 = "openAIKeyFree2";

    public static final int IMAGE_TRANSLATE_LIMIT = 5;
    /**
     * Integer.MAX_VALUE leaves no headroom: adding 1 wraps to -2147483648, so compare against
     * these limits rather than adding to them.
     */
    public static final int IMAGE_TRANSLATE_LIMIT_PRO = Integer.MAX_VALUE;
    /**
     * The text limit is the same Integer.MAX_VALUE with or without _PRO, so only the count limit
     * differs between the two.
     */
    public static final int IMAGE_TRANSLATE_TEXT_LIMIT = Integer.MAX_VALUE;
    public static final int IMAGE_TRANSLATE_TEXT_LIMIT_PRO = Integer.MAX_VALUE;
    public static final String INTERSTITIAL_PROVIDER = "INTERSTITIAL_PROVIDER";

    public static final String IS_ASK_GDPR = "IS_ASK_GDPR";
    public static final String SAVE_IMAGE = "SAVE_IMAGE";
    public static final String SHOW_TOP_WORDS = "SHOW_TOP_WORDS";
    public static final String SHOW_ADS = "SHOULD_SHOW_ADS";
    public static final String SHOW_CARD = "CAN_SHOW_CARD_AD";
    public static final String SHOW_PHRASEBOOK = "show_phrasebook";
    public static final String SHOW_GRAMMAR_AI= "SHOW_GRAMMAR_AI";
    public static final String SHOW_IMAGE_TRANSLATE = "SHOW_IMAGE_TRANSLATE";
    public static final String ENABLE_IMAGE_SEARCH = "ENABLE_IMAGE_SEARCH";
    /**
     * This value is a prefix of IMAGE_TRANSLATE_LIMIT_COUNT and IMAGE_TRANSLATE_LIMIT_DATE.
     */
    public static final String IMAGE_TRANSLATE_LIMIT_STR = "IMAGE_TRANSLATE_LIMIT";
    public static final String IMAGE_TRANSLATE_TEXT_LIMIT_STR = "IMAGE_TRANSLATE_TEXT_LIMIT";
    public static final String IMAGE_TRANSLATE_LIMIT_COUNT = "IMAGE_TRANSLATE_LIMIT_COUNT";
    public static final String IMAGE_TRANSLATE_LIMIT_DATE = "IMAGE_TRANSLATE_LIMIT_DATE";

    public static final String EXCEPT_STANDARD_HUAWEI = "EXCEPT_STANDARD_HUAWEI";
    public static final String DISPLAY_MORE_HUAWEI_ADS = "DISPLAY_MORE_HUAWEI_ADS";
    public static final String IS_STANDARD_THEME = "IS_STANDARD_THEME";

    public static final String CUSTOM_GAME_RATIO = "CUSTOM_GAME_RATIO";

    public static final String SHOW_HINT = "SHOW_HINT";

    public static final String IS_PRIVATE_OCR = "IS_PRIVATE_OCR";

    /**
     * These are the Android Custom Tabs intent extra names; the receiving browser matches them
     * literally, so the values must stay exactly as written.
     */
    public static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
    public static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";

    public static final String IMAGE_TRANSLATE_PRIORITY = "IMAGE_TRANSLATE_PRIORITY";

    /**
     * Ten digits, then 26 uppercase and 26 lowercase letters in that order: 62 characters, valid
     * indexes 0 to 61.
     */
    static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Not final and not initialised here: both paths stay null until assigned at runtime, and
     * every reader sees whatever was last set.
     */
    public static String DB_PATH;
    public static String DB_PATH_EXTRA;
    public static final int HEADER_MP3 = 32;
    /**
     * 44 matches the size of a canonical PCM WAV header.
     */
    public static final int HEADER_WAV = 44;

    public static final int SOUND_WORD_LIMIT = 500;

    public static final int SOUND_CACHE_LIMIT = 20000;
    public static final int CARD_IMG_CACHE_LIMIT = 10;


/**
 * Process-wide static state shared by every screen: configuration values, keys, database and
 * billing helpers and small view and bitmap utilities. The mutable fields are plain statics with
 * no locking.
 */
	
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
	public static int session_timeout = SharedClass.default_session_timeout;
	public static int socket_timeout = SharedClass.default_socket_timeout;
	public static int native_timeout = SharedClass.default_native_timeout;
	public static int native_text_ratio = SharedClass.default_native_text_ratio;
	public static int cacheLifeTime = SharedClass.defaultCacheLifeTime;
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
		Uri iconUri = null;
		AssetManager assetManager = ctx.getAssets();
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)){
			return iconUri;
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
					return iconUri;
					}
				}
				iconUri = Uri.fromFile(file);
			} catch (Exception e) {
			appendLog(e);
			}
		}
		return iconUri;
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




    /**
     * Looks for an existing main database, first on external storage and then in the app's
     * internal databases folder. A copy is accepted only if its size is exactly DATABASE_SIZE or
     * DATABASE_SIZE2. If no copy is found, it picks where a new copy should go, requiring free
     * space greater than twice DATABASE_SIZE. Returns false only when neither location has room.
     */
    public static boolean setDB(Context context) {

        boolean dbExists = false;
        boolean externalAvailable = false;

        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {

                String db_path = Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/databases/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    db_path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
                }

                long num = MyDBHelper.checkDataBase(db_path, context);

                if (num > 0) {
                    if (num == MyDBHelper.DATABASE_SIZE || num == MyDBHelper.DATABASE_SIZE2) {
                        dbExists = true;
                        DB_PATH = db_path;
                    } else {
                        // A file with any other size counts as stale or partial and is deleted, so
                        // a fresh copy replaces it rather than being reused.
                        File f = new File(db_path + MyDBHelper.DB_NAME);
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }

                // This is reached only if the external lookup threw nothing. A null
                // getExternalFilesDir result throws before this line, which keeps a new copy off
                // external storage.
                externalAvailable = true;
            }
        } catch (Exception ex) {
            DB_PATH = "";
        }

        if (!dbExists) {
            String db_path = "/data/data/" + context.getPackageName()
                    + "/databases/";

            long num = MyDBHelper.checkDataBase(db_path, context);

            if (num > 0) {
                if (num == MyDBHelper.DATABASE_SIZE || num == MyDBHelper.DATABASE_SIZE2) {
                    dbExists = true;
                    DB_PATH = db_path;
                } else {
                    File f = new File(db_path + MyDBHelper.DB_NAME);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }

        if (!dbExists) {

            // Both amounts are read before branching so the failure events below can report them.
            double internalAvailableSpace = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;
            double externalAvailableSpace = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
            boolean externalSpaceEnough = false;

            if (externalAvailable) {
                try {
                    appendLog(externalAvailableSpace + " sd " + (MyDBHelper.DATABASE_SIZE * 2.0));
                    externalSpaceEnough = externalAvailableSpace > (MyDBHelper.DATABASE_SIZE * 2.0);
                    if (externalSpaceEnough) {

                        DB_PATH = Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/databases/";

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            DB_PATH = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
                        }

                        File destPath = new File(DB_PATH);

                        if (!destPath.exists()) {
                            destPath.mkdirs();
                        }

                        try {
                            // The cast fails for a non-Activity context. Each tracker call has its
                            // own catch, so analytics can never change the result.
                            sendTrackerEvent((Activity) context, "Device Info", "Device Available Space",
                                    AvailableSpaceHandler.getExternalAvailableSpaceInGB(context) + " GB External", 1L);
                        } catch (Exception ex2) {}

                        dbExists = true;
                    }
                } catch (Exception ex) {
                    DB_PATH = "";
                }
            }

            if (!dbExists) {
                appendLog(internalAvailableSpace + " root " + (MyDBHelper.DATABASE_SIZE * 2.0));
                if (internalAvailableSpace > (MyDBHelper.DATABASE_SIZE * 2.0)) {
                    dbExists = true;
                    // Choosing internal storage stores an empty path, not the /data/data path used
                    // by the lookup above.
                    DB_PATH = "";

                    try {
                        sendTrackerEvent((Activity) context, "Device Info", "Device Available Space",
                                AvailableSpaceHandler.getInternalAvailableSpaceInGB() + " GB Root", 1L);
                    } catch (Exception ex2) {}
                }
            }

            if (!dbExists) {

                try {
                    if (externalSpaceEnough)
                        sendTrackerEvent((Activity) context, "Error", "Not Enough Storage",
                                AvailableSpaceHandler.getExternalAvailableSpaceInGB(context) + " GB External", 1L);

                    sendTrackerEvent((Activity) context, "Error", "Not Enough Storage",
                            AvailableSpaceHandler.getInternalAvailableSpaceInGB() + " GB Root", 1L);
                } catch (Exception ex2) {}
            }
        }

        return dbExists;
    }

    public static boolean setDBExtra(Context context) {

        return setDBExtra(context, 0);

    }

    /**
     * Works like setDB for the extra database. It accepts three sizes and deletes a mismatched
     * eng_extra.jpg. A new copy needs more than twice requiredSize, which grows with
     * addDownloaded.
     */
    public static boolean setDBExtra(Context context, long addDownloaded) {

        boolean dbExists = false;
        boolean externalAvailable = false;
        // Space needed: largest known database size plus the extra download
        long requiredSize = addDownloaded + ExtraDBHelper.DATABASE_SIZE;

        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {

                String db_path = Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/databases/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    db_path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
                }

                long num = ExtraDBHelper.checkDataBase(db_path, context);

                if (num > 0) {
                    // Exact size equality is the only validity test. A file whose size matches
                    // none of the three values is removed.
                    if (num == ExtraDBHelper.DATABASE_SIZE3 || num == ExtraDBHelper.DATABASE_SIZE2 || num == ExtraDBHelper.DATABASE_SIZE) {
                        dbExists = true;
                        DB_PATH_EXTRA = db_path;
                    } else {
                        File f = new File(db_path + "eng_extra.jpg");
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }

                externalAvailable = true;
            }
        } catch (Exception ex) {
            DB_PATH_EXTRA = "";
        }

        if (!dbExists) {
            String db_path = "/data/data/" + context.getPackageName()
                    + "/databases/";

            long num = ExtraDBHelper.checkDataBase(db_path, context);

            if (num > 0) {
                if (num == ExtraDBHelper.DATABASE_SIZE3 || num == ExtraDBHelper.DATABASE_SIZE2 || num == ExtraDBHelper.DATABASE_SIZE) {
                    dbExists = true;
                    DB_PATH_EXTRA = db_path;
                } else {
                    File f = new File(db_path + "eng_extra.jpg");
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }

        if (!dbExists) {

            double internalAvailableSpace = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;
            double externalAvailableSpace = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
            boolean externalSpaceEnough = false;

            if (externalAvailable) {
                try {
                    appendLog(externalAvailableSpace + " sd " + (requiredSize * 2.0));
                    externalSpaceEnough = externalAvailableSpace > (requiredSize * 2.0);
                    if (externalSpaceEnough) {

                        DB_PATH_EXTRA = Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/databases/";

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            DB_PATH_EXTRA = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
                        }

                        File destPath = new File(DB_PATH_EXTRA);

                        if (!destPath.exists()) {
                            destPath.mkdirs();
                        }

                        try {
                            sendTrackerEvent((Activity) context, "Device Info", "Device Available Space",
                                    AvailableSpaceHandler.getExternalAvailableSpaceInGB(context) + " GB External", 1L);
                        } catch (Exception ex2) {}

                        dbExists = true;
                    }
                } catch (Exception ex) {
                    DB_PATH_EXTRA = "";
                }
            }

            if (!dbExists) {
                appendLog(internalAvailableSpace + " root " + (requiredSize * 2.0));
                if (internalAvailableSpace > (requiredSize * 2.0)) {
                    dbExists = true;
                    DB_PATH_EXTRA = "";

                    try {
                        sendTrackerEvent((Activity) context, "Device Info", "Device Available Space",
                                AvailableSpaceHandler.getInternalAvailableSpaceInGB() + " GB Root", 1L);
                    } catch (Exception ex2) {}
                }
            }

            if (!dbExists) {

                try {
                    if (externalSpaceEnough)
                        sendTrackerEvent((Activity) context, "Error", "Not Enough Storage",
                                AvailableSpaceHandler.getExternalAvailableSpaceInGB(context) + " GB External", 1L);

                    sendTrackerEvent((Activity) context, "Error", "Not Enough Storage",
                            AvailableSpaceHandler.getInternalAvailableSpaceInGB() + " GB Root", 1L);
                } catch (Exception ex2) {}
            }
        }

        return dbExists;
    }

    /**
     * Read-only counterpart of setDBExtra. It uses checkDataBase2, sets no path on success and
     * deletes nothing. It only reports whether a copy with an accepted size exists in either
     * location.
     */
    public static boolean findDBExtra(Context context) {

        boolean dbExists = false;

        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {

                String db_path = Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/databases/";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    db_path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
                }

                long num = ExtraDBHelper.checkDataBase2(db_path, context);

                if (num > 0) {
                    if (num == ExtraDBHelper.DATABASE_SIZE3 || num == ExtraDBHelper.DATABASE_SIZE2 || num == ExtraDBHelper.DATABASE_SIZE) {
                        dbExists = true;
                    }
                }

            }
        } catch (Exception ex) {
            DB_PATH_EXTRA = "";
        }

        if (!dbExists) {
            String db_path = "/data/data/" + context.getPackageName()
                    + "/databases/";

            long num = ExtraDBHelper.checkDataBase2(db_path, context);

            if (num > 0) {
                if (num == ExtraDBHelper.DATABASE_SIZE3 || num == ExtraDBHelper.DATABASE_SIZE2 || num == ExtraDBHelper.DATABASE_SIZE) {
                    dbExists = true;
                }
            }
        }

        return dbExists;
    }


    // True between 6 March 2014 00:00:00 and 13 March 2014 23:59:59
    public static boolean inPeriod() {
        // The bounds start from the current time, so milliseconds are kept. The comparison is
        // inclusive at both ends.
        Calendar now = Calendar.getInstance();

        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 6);
        start.set(Calendar.MONTH, Calendar.MARCH);
        start.set(Calendar.YEAR, 2014);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.DAY_OF_MONTH, 13);
        end.set(Calendar.MONTH, Calendar.MARCH);
        end.set(Calendar.YEAR, 2014);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);

        return now.getTimeInMillis() >= start.getTimeInMillis()
                && now.getTimeInMillis() <= end.getTimeInMillis();
    }

    /**
     * Outside the period this reports true, so nothing treats the event as still pending.
     */
    public static boolean getCelebrated(Context context) {

        if (inPeriod()) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);

            return preferences.getBoolean("celebrated", false);
        } else {
            return true;
        }
    }

    public static void setCelebrated(Context context) {

        if (inPeriod()) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("celebrated", true);
            // commit() writes synchronously, so a following getCelebrated already sees true.
            editor.commit();
        }
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, float reqWidth, float reqHeight) {

        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // The ratio uses the shorter side. For example, 1200x800 with a 300x300 request: width >
        // height, so round(800/300) = 3, which the power-of-two step raises to 4.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round(height / reqHeight);
            } else {
                inSampleSize = Math.round(width / reqWidth);
            }

        }

        // Finds power of 2 >= requested inSampleSize
        if ((-inSampleSize & inSampleSize) != inSampleSize) {
            inSampleSize = (int) Math.pow(
                    2,
                    (int) Math.ceil(Math.log10(inSampleSize) / Math.log10(2)));
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, float reqWidth, float reqHeight) {

        InputStream inputStream = res.openRawResource(resId);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth/outHeight for calculateInSampleSize. The returned
        // bitmap is normally null, so the recycle below only runs if a bitmap actually came back.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        return BitmapFactory.decodeStream(inputStream, null, options);

    }

    public static String getPreferredLanguage(Context context) {

        String languageStr = "";

        Locale locale = Locale.getDefault();

        if (locale.toString().startsWith("fr")) {
            languageStr = "fr";
        } else if ((locale.toString().equals("zh_TW")) || (locale.toString().equals("zh_HK"))) {
            languageStr = "zh_Hant";
        } else if ((locale.toString().equals("zh_SG")) || (locale.toString().equals("zh_CN")) || (locale.toString().startsWith("zh"))) {
            languageStr = "zh_Hans";
        } else if (locale.toString().startsWith("it")) {
            languageStr = "it";
        } else if (locale.toString().startsWith("de")) {
            languageStr = "de";
        } else if (locale.toString().startsWith("ja")) {
            languageStr = "ja";
        } else if (locale.toString().startsWith("ko")) {
            languageStr = "ko";
        } else if (locale.toString().startsWith("nl")) {
            languageStr = "nl";
        } else if (locale.toString().startsWith("tr")) {
            languageStr = "tr";
        } else if (locale.toString().startsWith("pt")) {
            languageStr = "pt";
        } else if (locale.toString().startsWith("ru")) {
            languageStr = "ru";
        } else if (locale.toString().startsWith("el")) {
            languageStr = "el";
        } else if (locale.toString().startsWith("en")) {
            languageStr = "en";
        } else if (locale.toString().startsWith("es")) {
            languageStr = "es";
        } else if (locale.toString().startsWith("ar")) {
            languageStr = "ar";
        } else if (locale.toString().startsWith("th")) {
            languageStr = "th";
        } else if (locale.toString().startsWith("ms")) {
            languageStr = "ms";
        } else if (locale.toString().startsWith("vi")) {
            languageStr = "vi";
        } else if (locale.toString().startsWith("id") || locale.toString().startsWith("in")) {
            languageStr = "id";
        } else if (locale.toString().startsWith("hi")) {
            languageStr = "hi";
        } else {
            // Locales not listed take their first two characters. A locale string shorter than two
            // characters throws and falls back to "en".
            try {
                languageStr = locale.toString().substring(0, 2);
            } catch (Exception ex) {
                languageStr = "en";
            }
        }
        return languageStr;
    }

    /**
     * Builds the ad unit id from ads_prefix, the secondary language and the UI language. For
     * example, with details "s+t" and a German locale listed in array_preferred_language, it gives
     * ads_prefix + "bvl_zhs_de_dict_android".
     */
    public static String getAdsId(Context context) {

        // The stored preference is read only when the field is null. The field starts out as an
        // empty string.
        if (SharedClass.chi_details == null) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);

            SharedClass.chi_details = preferences.getString("details", context.getString(R.string.default_details));
        }

        // Both strings must be at least two characters long, or substring throws.
        String lang0 = context.getString(R.string.lang1).substring(0, 2);
        String lang1 = context.getString(R.string.lang2).substring(0, 2);

        String chi_details = SharedClass.chi_details;

        boolean self_chi = (chi_details.startsWith("s") || chi_details.equals("chs") || chi_details.equals("s") || chi_details.equals("s+t"));

        String other_chi;

        if (self_chi) {
            chi_details = "zhs";
        } else {
            chi_details = "zht";
        }

        String language = getPreferredLanguage(context);

        String[] languages_list = context.getResources().getStringArray(R.array.array_preferred_language);

        // A UI language missing from array_preferred_language is replaced by "en" before the id is
        // built.
        if (!new ArrayList<String>(Arrays.asList(languages_list)).contains(language)) {
            language = "en";
        }

        if (language.equals("zh_Hant")) {
            language = "zht";
        } else if (language.equals("zh_Hans")) {
            language = "zhs";
        }

        // A Chinese UI pairs with "en". Any other UI language pairs with the Chinese script chosen
        // above.
        if (language.startsWith("zh")) {
            other_chi = "en";
        } else {
            other_chi = chi_details;
        }

        String adsId = context.getString(R.string.ads_prefix) + "bvl_" + other_chi + "_" + language + "_dict_android";

        return adsId;
    }

    public static int dpToPx(float dp, Resources r) {

        // The result is truncated, not rounded. For example, 10 dp at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Adds up getTop() up to the activity content view. The view must sit below
     * android.R.id.content; otherwise the walk reaches a parent that is not a View and the cast
     * throws.
     */
    public static int getRelativeTop(View myView) {

        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());

    }

    public static int getRelativeLeft(View myView) {

        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());

    }

    /**
     * From Lollipop on, the image is tinted with a colour filter and, when stateList is set, with
     * touch listeners. Earlier versions wrap the drawable with DrawableCompat and use colorId as a
     * tint list. colorId is read only on that path.
     */
    public static void setTint(final Context context, final ImageView v, int id, int colorId, final int normal_color, final int click_color, boolean stateList) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // mutate() gives this view its own drawable state, so the filter does not tint
                // other users of the same resource.
                v.setImageDrawable(ContextCompat.getDrawable(context, id).getConstantState().newDrawable().mutate());
                if (stateList) {
                    v.setColorFilter(context.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);
                    v.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            // UP and CANCEL restore the normal colour. Every other action,
                            // including DOWN and MOVE, shows the click colour.
                            if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {

                                ((ImageView) v).clearColorFilter();
                                ((ImageView) v).setColorFilter(context.getResources().getColor(normal_color), PorterDuff.Mode.SRC_IN);

                            } else {

                                ((ImageView) v).clearColorFilter();
                                ((ImageView) v).setColorFilter(context.getResources().getColor(click_color), PorterDuff.Mode.SRC_IN);

                            }

                            // Returning false leaves the event unconsumed, so click listeners
                            // still run.
                            return false;
                        }
                    });

                    // Forward touches on the parent to the image so it shows the pressed colour
                    ((View) v.getParent()).setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent event) {

                            v.dispatchTouchEvent(event);

                            return false;
                        }
                    });
                } else {
                    v.clearColorFilter();
                    v.setColorFilter(context.getResources().getColor(normal_color));
                }
            } else {
                Drawable myDrawable;

                try {
                    myDrawable = ContextCompat.getDrawable(context, id);
                } catch (Exception ex) {
                    // Retried through AppCompatDrawableManager when ContextCompat throws for this
                    // resource.
                    myDrawable = AppCompatDrawableManager.get().getDrawable(context, id);
                }

                if (myDrawable != null) {

                    Drawable newResource = myDrawable.getConstantState().newDrawable().mutate();
                    if (newResource != null) {

                        Drawable tintDrawable = DrawableCompat.wrap(newResource);

                        if (stateList) {
                            DrawableCompat.setTintList(tintDrawable, context.getResources().getColorStateList(colorId));
                        } else {

                            DrawableCompat.setTint(tintDrawable, context.getResources().getColor(normal_color));
                        }

                        v.setImageDrawable(tintDrawable);
                    } else {
                        v.setImageResource(id);
                    }
                } else {
                    v.setImageResource(id);
                }
            }
        } catch (Exception ex) {
            if (v != null) {
                v.setImageResource(id);
            }
        } catch (OutOfMemoryError ex1) {
            if (v != null) {
                v.setVisibility(View.INVISIBLE);

            }
        }
    }


/**
 * Holds app-wide settings and limits as static fields. loadAndApplyPreferences fills them from the
 * default SharedPreferences, and other code reads them directly.
 */






    /**
     * Parallel to sound_speed_values; both arrays must stay the same length because
     * sound_speed_index selects from both.
     */













    /**
     * On API 21 and above, a state list is emulated with a touch listener. It shows color at rest
     * and color1 while pressed. Below 21, the colorId state list or color is applied as a tint.
     * Any exception falls back to the untinted drawable, and running out of memory hides the
     * image.
     */
    public static void setTint(final Context context, final ImageView image, Drawable drawable, final int colorId, final int color, final int color1, boolean state_list) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                image.setImageDrawable(drawable);
                if (state_list) {
                    image.setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
                    image.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)  {
                                ((ImageView)v).clearColorFilter();
                                ((ImageView)v).setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
                            } else {
                                ((ImageView)v).clearColorFilter();
                                ((ImageView)v).setColorFilter(context.getResources().getColor(color1), PorterDuff.Mode.SRC_IN);
                            }
                            // Returning false leaves the event unconsumed, so the view's own click
                            // handling still runs.
                            return false;
                        }
                    });
                    ((View)image.getParent()).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Touches on the parent are forwarded so the icon also recolors when
                            // the surrounding area is pressed.
                            image.dispatchTouchEvent(event);
                            return false;
                        }
                    });
                } else {
                    image.clearColorFilter();
                    image.setColorFilter(context.getResources().getColor(color));
                }
            } else {
                // mutate keeps the tint from changing other users of the same drawable resource.
                Drawable wrappedDrawable = drawable.getConstantState().newDrawable().mutate();
                if (wrappedDrawable != null) {
                    wrappedDrawable = DrawableCompat.wrap(wrappedDrawable);
                    if (state_list) {
                        ColorStateList list = context.getResources().getColorStateList(colorId);
                        DrawableCompat.setTintList(wrappedDrawable, list);
                    } else {
                        int c = context.getResources().getColor(color);
                        DrawableCompat.setTint(wrappedDrawable, c);
                    }
                    image.setImageDrawable(wrappedDrawable);
                }
            }
        } catch (Exception e) {
            if (image != null) {
                image.setImageDrawable(drawable);
            }
        } catch (OutOfMemoryError e) {
            if (image != null) {
                image.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static String getShareLink(Context context) {
        // A market_link2 ending in "=" gets the package name appended. Otherwise it is used
        // unchanged.
        return context.getString(R.string.market_link2) + ((context.getString(R.string.market_link2).endsWith("=")) ? context.getPackageName() : "");
    }

    public static String getShareLink2(Context context) {
        return shareLink;
    }

    public static String getAppLink(Context context) {
        // An empty appLink falls back to market_link followed by the package name.
        return (appLink.length() > 0) ? appLink : context.getString(R.string.market_link) + context.getPackageName();
    }

    public static void routeToAppStore(Activity mainActivity) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getAppLink(mainActivity)));
            // If no activity can open the app link, the share link is opened
            // instead with custom tabs extras.
            mainActivity.startActivityForResult(intent, BravoDict.RATE_NOW);
        } catch (Exception e) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getShareLink(mainActivity)));
            if (Build.VERSION.SDK_INT >= 18) {
                Bundle bundle = new Bundle();
                bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", getThemeColor(mainActivity, R.attr.theme_color));
                intent.putExtras(bundle);
            }
            mainActivity.startActivityForResult(intent, BravoDict.RATE_NOW);
        }
    }

    /**
     * Same as routeToAppStore, except that no result is delivered back.
     */
    public static void routeToAppStore2(Activity mainActivity) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getAppLink(mainActivity)));
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getShareLink(mainActivity)));
            if (Build.VERSION.SDK_INT >= 18) {
                Bundle bundle = new Bundle();
                bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", getThemeColor(mainActivity, R.attr.theme_color));
                intent.putExtras(bundle);
            }
            mainActivity.startActivity(intent);
        }
    }

    public static void loadAndApplyPreferences(Activity mainActivity) {

        SharedPreferences Setting = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        SharedPreferences.Editor editor = Setting.edit();

        chi_details = Setting.getString("details", mainActivity.getString(R.string.default_details));
        // Only the first character is kept and saved, so "abc" becomes "a". Empty or one-character
        // values are left as they are.
        if (chi_details.length() > 1) {
            editor.putString("details", chi_details.substring(0, 1));
            editor.commit();
            chi_details = chi_details.substring(0, 1);
        }

        // The legacy "suggest" key runs only once because it is removed afterwards. "trs" becomes
        // "eng" and any other value becomes "chi", stored under the eng-chi-dict key.
        if (Setting.contains("suggest")) {
            if (Setting.getString("suggest", "").equals("trs")) {
                editor.putString("suggest_eng-chi-dict", "eng");
                editor.commit();
                if (LangConfig.current_dict.equals("eng-chi-dict")) {
                    suggest = "eng";
                }
            } else {
                editor.putString("suggest_eng-chi-dict", "chi");
                editor.commit();
                if (LangConfig.current_dict.equals("eng-chi-dict")) {
                    suggest = "chi";
                }
            }
            editor.remove("suggest");
            editor.commit();
        }
        suggest = Setting.getString("suggest_" + LangConfig.current_dict, mainActivity.getString(R.string.default_suggest));
        voice1 = Setting.getString("voice1", mainActivity.getString(R.string.default_voice1));

        // Moves the legacy "voice2" value to the eng-chi-dict key, then removes it so this runs
        // once.
        if (Setting.contains("voice2")) {
            editor.putString("voice2_eng-chi-dict", Setting.getString("voice2", ""));
            editor.commit();
            editor.remove("voice2");
            editor.commit();
        }
        voice2 = Setting.getString("voice2_" + LangConfig.current_dict, LangConfig.getSoundLang2(mainActivity, LangConfig.current_dict));
        // Either resource value is normalized to yue_hk and saved for the current dictionary.
        if (voice2.equals(mainActivity.getString(R.string.yue_hk)) || voice2.equals(mainActivity.getString(R.string.zh_hk))) {
            voice2 = mainActivity.getString(R.string.yue_hk);
            editor.putString("voice2_" + LangConfig.current_dict, voice2);
            editor.commit();
        }

        // The eng-dict dictionary always speaks with voice1; this is not saved.
        if (LangConfig.current_dict.equals("eng-dict"))
            voice2 = voice1;
        font_size_index = Setting.getInt("font_size", 2);

        sound_speed_index = Setting.getInt("sound_speed", 2);
        // The stored index must be 0 to 4 or the lookup throws. Both arrays are indexed together,
        // so index 2 gives a speed offset of 0 and a TTS rate of 1.
        sound_speed = sound_speed_values[sound_speed_index];
        sound_speed_tts = sound_speed_values_tts[sound_speed_index];

        show_highlight = true;

        // The stored value is read but always overridden
        Setting.getBoolean("pinyin_search", true);
        pinyin_search = true;

        list_mode = Setting.getBoolean("list_mode", true);

        show_phrasebook = Setting.getBoolean("show_phrasebook", true);

        isSaveImage = Setting.getBoolean("SAVE_IMAGE", true);

        int version = Setting.getInt("version", 0);
        tap_count = Setting.getInt("tap_count", 0);

        // Stored versions below 18 send the device info events once. The version is then written
        // as 18, so later launches take the else branch.
        if (version < 18) {
            sendTrackerEvent(mainActivity, "Device Info", "Device Language", Locale.getDefault().toString(), 1);
            sendTrackerEvent(mainActivity, "Device Info", "OS version", Build.VERSION.RELEASE, 1);
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String deviceName = (model.startsWith(manufacturer)) ? capitalize(model) : capitalize(manufacturer) + " " + model;
            sendTrackerEvent(mainActivity, "Device Info", "Device Type", deviceName, 1);
            // A tap_count of -3 or lower is kept; anything higher resets tap_count to 0 and rated
            // to false.
            if (tap_count > -3) {
                SharedPreferences.Editor ed = Setting.edit();
                ed.putBoolean("rated", false);
                ed.putInt("tap_count", 0);
                ed.commit();
                tap_count = 0;
            }
        } else {
            tap_count = Setting.getInt("tap_count", 0);
        }

        // Any stored version other than 18 is rewritten as 18, including a higher one.
        if (version != 18) {
            SharedPreferences.Editor ed = Setting.edit();
            ed.putInt("version", 18);
            ed.commit();
        }

        last_version = Setting.getInt("version_major", 0);
        try {
            // The major version is the text before the first dot, so "3.2.1" gives 3. Non-numeric
            // text throws NumberFormatException, which leaves version_major unchanged.
            // last_version keeps the value read before this update.
            int v = Integer.valueOf(mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName.split("\\.")[0]);
            if (last_version == 0 || last_version < v) {
                SharedPreferences.Editor ed = Setting.edit();
                ed.putInt("version_major", Integer.valueOf(mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName.split("\\.")[0]));
                ed.commit();
            }
        } catch (NumberFormatException e) {
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Keep setLimitParameters before the daily image-translate check below, which uses
        // image_translate_limit as its default and reset value.
        loadConfig(mainActivity);
        updateSoundCache(mainActivity);
        setLimitParameters(mainActivity);

        if (!pro) {
            image_translate_count = Setting.getInt("IMAGE_TRANSLATE_LIMIT_COUNT", image_translate_limit);
            int imageCountDate = Setting.getInt("IMAGE_TRANSLATE_LIMIT_DATE", 0);
            // When the stored date code is below today's, the count returns to the full limit and
            // is saved.
            if (imageCountDate < Integer.parseInt(getTodayCode())) {
                SharedPreferences.Editor ed = Setting.edit();
                ed.putInt("IMAGE_TRANSLATE_LIMIT_DATE", Integer.parseInt(getTodayCode()));
                ed.commit();
                image_translate_count = image_translate_limit;
                updateImageTranslateLimit(mainActivity, image_translate_count);
            }
        }

        appendLog("IMAGE_TRANSLATE_LIMIT_COUNT " + image_translate_limit + " " + image_translate_limit);

        try {
            final String package_name = mainActivity.getPackageManager().getInstallerPackageName(mainActivity.getPackageName());
            // A null installer leaves install_source unchanged. from_google is only ever set to
            // true here.
            if (package_name != null) {
                if (package_name.equals("com.android.vending")) {
                    from_google = true;
                    install_source = package_name;
                } else{
                    install_source = package_name;
                }
            }
        } catch (final Exception e) {
        }
    }

    public static void updateImageTranslateLimit(Activity mainActivity, int c) {
        SharedPreferences Setting = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        SharedPreferences.Editor editor = Setting.edit();
        editor.putInt("IMAGE_TRANSLATE_LIMIT_COUNT", c);
        editor.commit();
    }

    /**
     * getInt throws when a key holds another type. Each catch restores the built-in defaults for
     * its whole group. Pro overrides most values with fixed limits.
     */
    public static void setLimitParameters(Context context) {
        SharedPreferences Setting = PreferenceManager.getDefaultSharedPreferences(context);
        appendLog("setLimitParameters");
        try {
            image_translate_limit = Setting.getInt("IMAGE_TRANSLATE_LIMIT", 5);
            image_translate_text_limit = Setting.getInt("IMAGE_TRANSLATE_TEXT_LIMIT", Integer.MAX_VALUE);
        } catch (Exception e) {
            image_translate_limit = 5;
            image_translate_text_limit = Integer.MAX_VALUE;
        }
        try {
            notes_limit = Setting.getInt("NOTES_LIMIT", 100);
            analyzer_limit = Setting.getInt("ANALYZER_LIMIT", 1000);
            favorite_limit = Setting.getInt("FAVORITE_LIMIT", 500);
            bookmark_limit = Setting.getInt("BOOKMARK_LIMIT", 500);
            bookmarkgroup_limit = Setting.getInt("BOOKMARKGROUP_LIMIT", 3);
            grammer_ai_limit = Setting.getInt("GRAMMER_AI_LIMIT", 1000);
        } catch (Exception e) {
            notes_limit = 100;
            analyzer_limit = 1000;
            favorite_limit = 500;
            bookmark_limit = 500;
            bookmarkgroup_limit = 3;
            grammer_ai_limit = 1000;
        }

        if (pro) {
            analyzer_limit = 2000;
            favorite_limit = 10000;
            bookmark_limit = 10000;
            bookmarkgroup_limit = 100;
            image_translate_limit = Integer.MAX_VALUE;
            image_translate_text_limit = Integer.MAX_VALUE;
            notes_limit = 10000;
            // Pro reads the grammar limit from its own key, with a default of 2000.
            grammer_ai_limit = Setting.getInt("GRAMMER_AI_LIMIT_PRO_STR", 2000);
        } else {
            try {
                image_translate_count = Setting.getInt("IMAGE_TRANSLATE_LIMIT_COUNT", image_translate_limit);
                // A stored count of exactly 5, the built-in default limit, is replaced by the
                // current limit and written back. The cast throws when context is not an Activity,
                // and the empty catch then keeps the count as read.
                if (image_translate_count == 5) {
                    image_translate_count = image_translate_limit;
                    updateImageTranslateLimit((Activity) context, image_translate_limit);
                }
            } catch (Exception e) {
            }
        }
    }


/**
 * Holds app-wide settings as static fields. Every field starts with a built-in default that
 * loadConfig overwrites from saved preferences.
 */
	
	//image translate

	/**
	 * Percentage from 0 to 100 of non-pro installs that get image translate. 100 means all
	 * installs and 0 means none, as decided in loadConfig.
	 */

	//begin loadconfig






	
	
	
	
	
	

	
	

	


	
	








	



	//end loadconfig


	//facebook

	
	
	





	










	//ImageTranslate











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

			SharedClass.native_text_ratio = prefs.getInt("NATIVE_TEXT_RATIO", default_native_text_ratio);
		} catch (Exception ex) {
			SharedClass.native_line_limit = 4;
			SharedClass.native_text_ratio = default_native_text_ratio;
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
			cacheLifeTime = prefs.getInt("CACHE_LIFE", defaultCacheLifeTime);
		}catch (Exception ex){
			cacheLifeTime = defaultCacheLifeTime;
		}

		// With no saved date the default is the string "0".
		cacheDate = prefs.getString("CACHE_DATE", "0");

		try{
			// These three timeouts share one try, so a mistyped key resets all three.
			SharedClass.session_timeout = prefs.getInt("SESSION_TIMEOUT", default_session_timeout);
			appendLog("load COnfig s " + SharedClass.session_timeout);

			SharedClass.socket_timeout = prefs.getInt("SOCKET_TIMEOUT", default_socket_timeout);

			SharedClass.native_timeout = prefs.getInt("NATIVE_TIMEOUT", default_native_timeout);

			appendLog("load COnfig s2 " + SharedClass.socket_timeout);

		}catch (Exception ex){
			SharedClass.session_timeout = default_session_timeout;
			SharedClass.socket_timeout = default_socket_timeout;
			SharedClass.native_timeout = default_native_timeout;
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









    /**
     * Writes "F" before clearing pro. A failed write is only logged: pro still drops in memory,
     * but checkPro reads the old file on the next start.
     */
    public static void refund(Context context) {
        if(pro) {
            try {
                FileOutputStream fos = context.openFileOutput("noads", Context.MODE_PRIVATE);
                String d = "F";
                fos.write(d.getBytes());
                fos.close();
                appendLog("CS written");
            } catch (FileNotFoundException e) {
                appendLog(e);
            } catch (IOException e) {
                appendLog(e);
            }

            pro = false;
        }

        setLimitParameters(context);
    }

    /**
     * Mirror of refund: writes "T", sets "hide_app", then pro. A failed write only lasts until the
     * next checkPro.
     */
    public static void unLock(final Context context, boolean show){
        if(!pro) {
            try {
                FileOutputStream fos = context.openFileOutput("noads", Context.MODE_PRIVATE);
                String d = "T";
                fos.write(d.getBytes());
                fos.close();
                appendLog("CS written");
            } catch (FileNotFoundException e) {
                appendLog(e);
            } catch (IOException e) {
                appendLog(e);
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("hide_app", true);
            editor.commit();

            pro = true;
        }

        setLimitParameters(context);

        // Any failure to show the dialog is swallowed, so the unlock itself still holds.
        if(show) {
            try {
                AlertDialog.Builder adb = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

                adb.setTitle(R.string.thanks);
                String message = context.getResources().getString(R.string.purchase_result_success2) + "\n" + context.getResources().getString(R.string.purchase_result_success);
                adb.setMessage(message);
                adb.setNeutralButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.create().show();
            } catch (Exception e) {
            }
        }
    }

    public static void checkPro(Activity activity){
        // Starts from false, so a missing, unreadable or unexpected file leaves the app in the
        // free state.
        pro = false;
        // Stores the files directory in dir as a side effect.
        dir = activity.getFilesDir();
        // The purchase state is kept as "T" or "F" in the private "noads" file
        File cs = new File(dir, "noads");

        if(cs.exists()) {
            try {
                FileInputStream fis = activity.openFileInput("noads");
                // The buffer is sized once from available(), which for a local file is its length.
                byte[] buffer = new byte[fis.available()];
                while (fis.read(buffer) != -1) ;
                String s = new String(buffer);
                if (!s.equals("")) {
                    // Only the exact content "T" counts; "F" or anything else leaves pro false.
                    if (s.equals("T"))
                        pro = true;
                }
                fis.close();
            } catch (IOException e) {
            }
        }

        // Runs on every path, so the limits always match the final value of pro.
        setLimitParameters(activity);
    }

    /**
     * Does nothing once dbConnect is set, so repeated calls are cheap.
     */
    public static void initDB(Activity activity){

        if(dbConnect == null) {
            boolean r = setDB(activity);

            boolean r2 = setDBExtra(activity);

            // The history database shares DB_PATH and is opened only when setDB succeeded.
            if(r) {
                appendLog("result create db " + DB_PATH);

                LangConfig.createDB(activity.getApplicationContext());

                // Created before openDB so that openDB opens it too.
                if(r2) {
                    dbExtra = new ExtraDBHelper(activity.getApplicationContext(), DB_PATH_EXTRA);
                }

                openDB();

                historyDB = new HistoryDBHelper(activity.getApplicationContext(), DB_PATH);
                historyDB.setTracker(activity);
                historyDB.open();
            }
        }
    }

    // Returns the open result of the main database, 0 if it is already open, -1 if there is none
    public static int openDB(){
        int result;
        if(dbConnect != null && !dbConnect.isOpen()) {
            result = dbConnect.open();
            if(result == 0) {
                dbConnect.loadIndex();
                dbConnect.loadDictionary();
            }
        } else if(dbConnect != null && dbConnect.isOpen()) {
            result = 0;
        } else {
            result = -1;
        }

        // Opened whatever the main result is.
        if(dbExtra != null && !dbExtra.isOpen())
            dbExtra.open();

        return result;
    }

    /**
     * "word" shows the simplified form when chi_details is "chs", "s" or "s+t" and that form is
     * non-empty; otherwise the traditional form. "history_word" is always the traditional form.
     */
    public static HashMap<String, String> resultConversion(SearchResultList searchResultList) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (searchResultList.getChs() != null && searchResultList.getChs().length() > 0) {
            if(chi_details.equals("chs") || chi_details.equals("s") || chi_details.equals("s+t")){
                map.put("word", searchResultList.getChs());
            } else {
                map.put("word", searchResultList.getCht());
            }
        } else {
            map.put("word", searchResultList.getCht());
        }

        map.put("def", searchResultList.getTranslate());
        map.put("id", searchResultList.getId() + "");
        map.put("cht", searchResultList.getCht());
        map.put("chs", searchResultList.getChs());
        map.put("pos", searchResultList.getPos());
        map.put("pinyin", searchResultList.getPinyin());
        map.put("pinyinSound", searchResultList.getPinyinSound());
        map.put("history_word", searchResultList.getCht());

        return map;
    }

    /**
     * Splits the definition on '/' only outside parentheses and returns the first piece with
     * "lit." and "fig." markers removed. "house lit. / home" gives "house"; "to eat (food/meal) /
     * dine" gives "to eat (food/meal)".
     */
    public static String extractBriefExplanation(String definition){
        ArrayList<String> list = new ArrayList<String>();

        // Split on '/' outside of parentheses
        int k1 = 0;
        int k2 = 0;
        for(int k=0; k<definition.length(); k++){
            char c = definition.charAt(k);
            if(c == '('){
                // Nesting depth, so "(a/b)" stays in one piece. A stray ')' drives the depth below
                // zero, and no later '/' splits.
                k2++;
            } else if(c == ')'){
                k2--;
            } else if(k2 == 0 && c == '/'){
                // A '/' directly after another gives an empty piece here; only the trailing piece
                // is dropped when empty.
                String sub = definition.substring(k1, k).trim().replace("\n", "");
                list.add(sub);
                k1 = k + 1;
            }
        }

        if(k1 < definition.length()){
            String sub = definition.substring(k1, definition.length()).trim().replace("\n", "");
            if(sub.length() > 0)
                list.add(sub);
        }

        String result = "";

        // Stays true unless a piece holds "CL:". Nothing sets it back, so a "CL:" in the first
        // piece runs the loop to the end and the result is "".
        boolean b = true;

        int k = 0;
        String s;
        do {
            s = list.get(k);

            int index0 = s.indexOf("CL:");

            // The bracketed form is tried first, so "(lit.)" goes as a whole rather than leaving
            // "()" behind.
            String key1 = "(lit.)";
            int index1 = s.indexOf(key1);
            if(index1 == -1) {
                key1 = "lit.";
                index1 = s.indexOf(key1);
            }

            String key2 = "(fig.)";
            int index2 = s.indexOf(key2);
            if(index2 == -1) {
                key2 = "fig.";
                index2 = s.indexOf(key2);
            }

            if(index0 != -1){
                s.substring(index0 + 3);
                b = false;
            }

            if(index1 != -1){
                s = s.replace(key1, "");
                s = s.trim().replace("\n", "");
            }

            if(index2 != -1){
                s = s.replace(key2, "");
                s = s.trim().replace("\n", "");
            }

            k++;
        } while(!b && k < list.size());

        // With b still true the loop ran once, so s is the cleaned first piece.
        if(b)
            result = s.trim();

        list.clear();

        return result;
    }

    public static void slideInTransition(Context context, boolean vertical){
        // Vertical slides in from the top; slideInTransition2 uses the bottom instead.
        if(vertical)
            ((Activity)context).overridePendingTransition(R.anim.page_slide_in_top, R.anim.page_fade_back);
        else
            ((Activity)context).overridePendingTransition(R.anim.page_slide_in_left, R.anim.page_fade_back);
    }

    public static void slideOutTransition(Context context, boolean vertical){
        if(vertical)
            ((Activity)context).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_bottom);
        else
            ((Activity)context).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_right);
    }

    public static void slideInTransition(Context context){
        slideInTransition(context, false);
    }

    public static void slideOutTransition(Context context){
        slideOutTransition(context, false);
    }

    public static void slideInTransition2(Context context, boolean vertical){
        if(vertical)
            ((Activity)context).overridePendingTransition(R.anim.page_slide_in_bottom, R.anim.page_fade_back);
        else
            ((Activity)context).overridePendingTransition(R.anim.page_slide_in_left, R.anim.page_fade_back);
    }

    public static void slideOutTransition2(Context context, boolean vertical){
        if(vertical)
            ((Activity)context).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_top);
        else
            ((Activity)context).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_right);
    }

    public static void slideInTransition2(Context context){
        slideOutTransition(context, false);
    }

    public static void slideOutTransition2(Context context){
        slideInTransition(context, false);
    }

    public static void openWord(Context context, String id, String word, View view, ArrayList<String> arrayList){
        openWord(context, id, word, "", view, 5, true, arrayList);
    }

    public static void openWord(Context context, String id, String word, View view){
        openWord(context, id, word, view, 5);
    }

    public static void openWord(Context context, String id, String word, String title, View view){
        openWord(context, id, word, title, view, 5);
    }

    public static void openWord(Context context, String id, String word, View view, int requestCode){
        openWord(context, id, word, "", view, requestCode);
    }

    public static void openWord(Context context, String id, String word, String title, View view, int requestCode){
        openWord(context, id, word, title, view, requestCode, true);
    }

    public static void openWord(Context context, String id, String word, String title, View view, int requestCode, boolean sendWord){
        openWord(context, id, word, title, view, requestCode, sendWord, null);
    }

    /**
     * context must be an Activity. id must parse as an int, or Integer.parseInt throws
     * NumberFormatException.
     */
    public static void openWord(Context context, String id, String word, String title, View view, int requestCode, boolean sendWord, ArrayList<String> arrayList){

        int tap_count = SharedClass.tap_count;
        // A negative tap_count turns counting off; otherwise each open increments it and persists
        // it at once.
        if(tap_count >= 0){
            tap_count ++;
            SharedClass.tap_count = tap_count;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("tap_count", tap_count);
            editor.commit();
        }

        Intent intent = new Intent(context, ResultDetails.class);
        intent.putExtra("id", Integer.parseInt(id));
        intent.putExtra("word", word);
        // title must not be null; an empty title adds no extra.
        if(title.length() > 0)
            intent.putExtra("title", title);
        // "last" keeps the first screen's name down the chain: a screen opened from one that
        // already carries "last" passes it on unchanged. Otherwise it takes the caller's simple
        // class name, e.g. "...spanish.History" gives "History".
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        intent.putExtra("shared", false);
        intent.putExtra("sendWord", sendWord);
        if(arrayList != null)
            intent.putExtra("word_list", arrayList);

        ((Activity) context).startActivityForResult(intent, requestCode);

        SharedClass.slideInTransition(context);
    }

    public static void openWord(Context context, String id, String word, View view, int requestCode, String def){
        openWord(context, id, word, view, requestCode, def, "");
    }

    public static void openWord(Context context, String id, String word, View view, int requestCode, String def, String title){
        int tap_count = SharedClass.tap_count;
        if(tap_count >= 0){
            tap_count ++;
            SharedClass.tap_count = tap_count;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("tap_count", tap_count);
            editor.commit();
        }

        Intent intent = new Intent(context, ResultDetails.class);
        intent.putExtra("id", Integer.parseInt(id));
        intent.putExtra("word", word);
        intent.putExtra("def", def);
        if(title.length() > 0)
            intent.putExtra("title", title);
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        intent.putExtra("shared", false);

        ((Activity) context).startActivityForResult(intent, requestCode);
        SharedClass.slideInTransition(context);
    }

    public static void openWordSub(Context context, String title, String id, String word, View view){
        openWordSub(context, title, id, word, view, 5, 1, false);
    }

    public static void openWordSub(Context context, String title, String id, String word, View view, boolean openNote){
        openWordSub(context, title, id, word, view, 5, 1, openNote);
    }

    public static void openWordSub(Context context, String title, String id, String word, View view, int requestCode){
        openWordSub(context, title, id, word, view, requestCode, 1, false);
    }

    public static void openWordSub(Context context, String title, String id, String word, View view, int requestCode, int index){
        openWordSub(context, title, id, word, view, requestCode, index, false);
    }

    public static void openWordSub(Context context, String title, String id, String word, View view, int requestCode, int index, boolean openNote){
        int tap_count = SharedClass.tap_count;
        if(tap_count >= 0){
            tap_count ++;
            SharedClass.tap_count = tap_count;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("tap_count", tap_count);
            editor.commit();
        }

        Intent intent = new Intent(context, ResultDetailsSub.class);
        intent.putExtra("id", Integer.parseInt(id));
        intent.putExtra("word", word);
        intent.putExtra("title", title);
        intent.putExtra("index", index);
        intent.putExtra("open_note", openNote);
        intent.putExtra("suggestion", ((Activity)context).getIntent().getBooleanExtra("suggestion", false));
        // Detected by the caller's class name, so renaming that activity stops the flag.
        if(context.getClass().getName().endsWith(".History")){
            intent.putExtra("from_history", true);
        }

        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        intent.putExtra("shared", false);

        ((Activity)context).startActivityForResult(intent, requestCode);
        SharedClass.slideInTransition(context);
    }

    /**
     * Builds the intent without starting it, but still counts the tap, so the caller is expected
     * to launch it.
     */
    public static Intent openWordSub2(Context context, String title, String id, String word, View view, int requestCode, int index){
        int tap_count = SharedClass.tap_count;
        if(tap_count >= 0){
            tap_count ++;
            SharedClass.tap_count = tap_count;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("tap_count", tap_count);
            editor.commit();
        }

        Intent intent = new Intent(context, ResultDetailsSub.class);
        intent.putExtra("id", Integer.parseInt(id));
        intent.putExtra("word", word);
        intent.putExtra("title", title);
        intent.putExtra("index", index);
        intent.putExtra("open_note", false);
        intent.putExtra("suggestion", ((Activity)context).getIntent().getBooleanExtra("suggestion", false));
        if(context.getClass().getName().endsWith(".History")){
            intent.putExtra("from_history", true);
        }

        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        intent.putExtra("shared", false);

        return intent;
    }

    public static void openAnalyzer(Context context){
        Intent intent = new Intent(context, Analyzer.class);
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        // CLEAR_TOP finishes the activities above an existing Analyzer in the task and returns to
        // it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity)context).startActivityForResult(intent, 8);
        slideInTransition(context, true);
    }

    public static void openAnalyzer(Context context, String input_text){
        Intent intent = new Intent(context, Analyzer.class);
        intent.putExtra("input_text", input_text);
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        // With SINGLE_TOP as well, an existing Analyzer gets input_text through onNewIntent
        // instead of being recreated. setFlags replaces any flags already set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((Activity)context).startActivityForResult(intent, 8);
        slideInTransition(context, true);
    }

    public static void openAnalyzer2(Context context){
        Intent intent = new Intent(context, Analyzer2.class);
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity)context).startActivityForResult(intent, 8);
        slideInTransition(context, true);
    }

    public static void openAnalyzer2(Context context, String input_text){
        Intent intent = new Intent(context, Analyzer2.class);
        intent.putExtra("input_text", input_text);
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        // Same as openAnalyzer: an existing Analyzer2 gets input_text through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((Activity)context).startActivityForResult(intent, 8);
        slideInTransition(context, true);
    }

    public static void copyClipboard(Activity context, String word, View parent_view){
        copyClipboard(context, word, parent_view, "Button action", "Tap copy");
    }

    public static void copyClipboard(Activity context, String word, View parent_view, String category, String action){
        try {
            // API 11 and up uses ClipData, labelled with the word itself; older versions use the
            // text clipboard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(word, word);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(word);
            }
        }catch(Exception e){}

        // Shown even when the copy threw, since that exception is swallowed. Every '%' in the
        // string resource is replaced by the word.
        Snackbar.make(parent_view, context.getResources().getString(R.string.clipboard2).replace("%", word), Snackbar.LENGTH_SHORT).show();

        // The event is sent only in full tracking mode, with a value of 1.
        if(isFullTracker) {
            sendTrackerEvent(context, category, action, word, 1L);
        }
    }

    // Picks the voice keys in turn, counting the uses in the preferences
    public static String getVoiceKey(Context context){
        // A non-empty voice_key, split on '|', takes the place of the resource array.
        if(voice_key.length() == 0) {
            String[] textList = context.getResources().getStringArray(R.array.voice_key);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int voice_count = sharedPreferences.getInt("voice_count", 1);
            String key = textList[voice_count % textList.length];
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // commit() writes synchronously, so the next call sees the advanced count even if the
            // process dies.
            editor.putInt("voice_count", ++voice_count);
            editor.commit();
            appendLog("use key");
            return key;
        } else {
            String[] textList = voice_key.split("\\|");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int voice_count = sharedPreferences.getInt("voice_count", 1);
            String key = textList[voice_count % textList.length];
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("voice_count", ++voice_count);
            editor.commit();
            appendLog("use key");
            return key;
        }
    }

    /**
     * Uses the same source rule as getVoiceKey.
     */
    public static String[] getVoiceKeyList(Context context){
        if(voice_key.length() == 0) {
            return context.getResources().getStringArray(R.array.voice_key);
        } else {
            return voice_key.split("\\|");
        }
    }


/**
 * Static helpers for building and checking online TTS links, fuzzy string matching and
 * character-script tests. All fields are shared static state read by every call.
 */
    /**
     * Speed put in as %3 by the link-building overload only; the connection-opening overload
     * always sends "1.0". At the default of 0 the link carries "0.0".
     */

    /**
     * Used as the read timeout, in milliseconds. With the 5000 ms connect timeout below, one
     * attempt can block for about 15 s, and extractReadingURL may make several attempts in a row.
     */

    /**
     * An empty override means the matching link bundled in resources is used instead.
     */

    /**
     * Tries each TTS service in turn and returns the first connection that answered HTTP 200,
     * already connected. The caller owns it and must disconnect it. Returns null when every
     * attempt fails. This blocks on the network. On the Android main thread the platform throws,
     * and the catches below turn that into a failed attempt. The context must be an Activity,
     * because the tracker calls cast it outside any try.
     */
    public static HttpsURLConnection extractReadingURL(Context context, String raw_text, String locale) {
        String text = raw_text;

        /** Locale - Prefer Google TTS than Baidu TTS **/
        String hk_locale = context.getString(R.string.yue_hk);
        String uk_locale = context.getString(R.string.en_uk);

        // Only the first service gets "en-GB"; the later ones use the original locale
        String google_locale = locale;
        if (locale.equals(uk_locale))
            google_locale = "en-GB";

        if (google_locale.startsWith("en")) {
            // The greedy match replaces everything from the first '[' to the last ']' with "()".
            // For example, "read [riːd]" becomes "read ()".
            text = text.replaceAll("\\[.*\\]", "()").replace("-)", ")");

            for (int i=0; i<SearchResultList.removeAccents(text).length(); i++) {
                if (SearchResultList.removeAccents(text).charAt(i) < 33 || SearchResultList.removeAccents(text).charAt(i) > 126) {
                    if (SearchResultList.removeAccents(text).charAt(i) != 32) {
                        // Each character outside printable ASCII becomes a single space, so the
                        // length and the loop index stay aligned.
                        if (i < text.length() - 1)
                            text = text.substring(0, i) + " " + text.substring(i + 1);
                        else
                            text = text.substring(0, i) + " ";
                    }
                }
            }
        }

        // Cleared at the start of every lookup and again on each failure of the keyed service. In
        // this file it is only written to logs.
        cookie_key = "";

        // The first service is skipped for the zh_tw and Cantonese locales. These go straight to
        // the keyed services, where Cantonese is sent as "yue".
        if (!google_locale.equals(context.getString(R.string.zh_tw)) && !(google_locale.equals(hk_locale) || google_locale.equals("zh-HK") || google_locale.equals("zh-yue"))) {
            String current_locale = google_locale;

            if (current_locale.equals("nb-NO")) //Norwegian Bokmal fix
                current_locale = "no-NO";

            String voice_link2 = context.getString(R.string.voice_link2);
            if (!onlineSoundLink3.equals(""))
                voice_link2 = onlineSoundLink3;

            Random random = new Random();

            // Gives a token such as "52314.238901": 10000..99999, then a dot, then 100000..499999.
            String rand_req = 10000 + random.nextInt(90000) + "." + (100000 + random.nextInt(400000));

            // When a location is known, the first service is tried once with the regional domain
            // and tag. Whether that succeeds or fails, it is tried again below with "google.com"
            // and "tw-ob".
            if (getLocation(context).length() > 0) {
                String voice_url;
                try {
                    // %1 is replaced last, so percent escapes in the encoded text, such as "%2C"
                    // for a comma, are never taken for the %2..%7 placeholders. Here %4 carries
                    // the text length, not a key.
                    voice_url = voice_link2.replace("%2", current_locale).replace("%3", "1.0").replace("%4", text.length() + "")
                            .replace("%5", rand_req).replace("%6", getDomain(context)).replace("%7", getLocation(context).toLowerCase() + "-ob").replace("%1", URLEncoder.encode(text, "UTF-8"));
                } catch (Exception e) {
                    voice_url = voice_link2.replace("%2", current_locale).replace("%3", "1.0").replace("%4", text.length() + "")
                            .replace("%5", rand_req).replace("%6", getDomain(context)).replace("%7", getLocation(context).toLowerCase() + "-ob").replace("%1", text);
                }

                appendLog("test " + voice_url);

                try {
                    URL url = new URL(voice_url);
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setReadTimeout(session_timeout);
                    urlConnection.setConnectTimeout(socket_timeout);
                    // The user agent is built from the part of http.agent starting at "(". If that
                    // property is missing or has no "(", this throws, and the catch moves on to
                    // the next service.
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 " + (System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("("))));
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    // Any status other than 200 closes the connection, and control falls through
                    // to the next service.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                        return urlConnection;
                    else
                        urlConnection.disconnect();
                } catch (Exception e) {
                    appendLog(e);
                }
            }

            String voice_url;
            try {
                voice_url = voice_link2.replace("%2", current_locale).replace("%3", "1.0").replace("%4", text.length() + "")
                        .replace("%5", rand_req).replace("%6", "google.com").replace("%7", "tw-ob").replace("%1", URLEncoder.encode(text, "UTF-8"));
            } catch (Exception e) {
                voice_url = voice_link2.replace("%2", current_locale).replace("%3", "1.0").replace("%4", text.length() + "")
                        .replace("%5", rand_req).replace("%6", "google.com").replace("%7", "tw-ob").replace("%1", text);
            }

            appendLog("test " + voice_url);

            try {
                URL url = new URL(voice_url);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(session_timeout);
                urlConnection.setConnectTimeout(socket_timeout);
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 " + (System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("("))));
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    return urlConnection;
                else
                    urlConnection.disconnect();
            } catch (Exception e) {
                appendLog(e);
            }
        }

        // Cantonese locale names are normalized to "yue" for every keyed service and for the final
        // fallback.
        if (locale.equals(hk_locale) || locale.equals("zh-HK") || locale.equals("zh-yue"))
            locale = "yue";

        /* Experiment 2 */
        String[] key_list2 = getVoiceKeyList(context);

        String voice_link2 = context.getString(R.string.voice_link3);
        if (!onlineSoundLink4.equals(""))
            voice_link2 = onlineSoundLink4;

        try {
            // Only the first key of the list is tried against this service.
            voice_link2 = voice_link2.replace("%2", locale).replace("%3", "1.0").replace("%4", key_list2[0]).replace("%1", URLEncoder.encode(text, "UTF-8"));
        } catch (Exception e) {
            voice_link2 = voice_link2.replace("%2", locale).replace("%3", "1.0").replace("%4", key_list2[0]).replace("%1", text);
        }

        appendLog("test " + voice_link2 + " " + cookie_key);

        try {
            URL url2 = new URL(voice_link2);
            HttpsURLConnection urlConnection2 = (HttpsURLConnection) url2.openConnection();
            urlConnection2.setReadTimeout(session_timeout);
            urlConnection2.setConnectTimeout(socket_timeout);
            urlConnection2.setRequestMethod("GET");

            Random random = new Random();
            int user_agent = random.nextInt(3);
            if (user_agent == 0) {
                urlConnection2.addRequestProperty("User-Agent", System.getProperty("http.agent"));
            } else if (user_agent == 1) {
                urlConnection2.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36");
            } else {
                urlConnection2.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
            }

            int status = urlConnection2.getResponseCode();

            // A non-200 response has its error body read only so it can be logged. A missing error
            // stream throws and is caught below.
            if (status == HttpURLConnection.HTTP_OK) {
                return urlConnection2;
            } else {
                cookie_key = "";
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection2.getErrorStream()));
                String line;
                StringBuilder sb = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                appendLog("test " + voice_link2 + " " + status + " " + sb.toString());
            }
        } catch (Exception e) {
            appendLog(e);
            cookie_key = "";
        }

        if (locale.equals(hk_locale) || locale.equals("zh-HK") || locale.equals("zh-yue"))
            locale = "yue";

        /* Experiment */
        String[] key_list = getVoiceKeyList(context);

        voice_link2 = context.getString(R.string.voice_link);
        if (!onlineSoundLink2.equals(""))
            voice_link2 = onlineSoundLink2;

        // Each key is tried in list order until one returns 200. The key is put in only when the
        // link has the "appId=%4" slot.
        for (int key_i = 0; key_i < key_list.length; key_i++) {
            String voice_url;
            if (voice_link2.contains("appId=%4")) {
                try {
                    voice_url = voice_link2.replace("%2", locale).replace("%3", "1.0").replace("%4", key_list[key_i]).replace("%1", URLEncoder.encode(text, "UTF-8"));
                } catch (Exception e) {
                    voice_url = voice_link2.replace("%2", locale).replace("%3", "1.0").replace("%4", key_list[key_i]).replace("%1", text);
                }
            } else {
                try {
                    voice_url = voice_link2.replace("%2", locale).replace("%3", "1.0").replace("%1", URLEncoder.encode(text, "UTF-8"));
                } catch (Exception e) {
                    voice_url = voice_link2.replace("%2", locale).replace("%3", "1.0").replace("%1", text);
                }
            }

            appendLog("test " + key_list[key_i]);

            try {
                URL url = new URL(voice_url);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(session_timeout);
                urlConnection.setConnectTimeout(socket_timeout);
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 " + (System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("("))));
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    return urlConnection;
                else
                    urlConnection.disconnect();
            } catch (Exception e) {
                appendLog(e);
            }
        }

        // The key configuration is refreshed only when online. The refreshed list is retried only
        // if getKeyConfiguration returns 0, and then once, with its first key.
        if (checkInternetConnection(context)) {
            PreferenceManager.getDefaultSharedPreferences(context);
            if (DictTranslate.getKeyConfiguration(context, true) == 0) { //Download list for new Key config
                // Logged before the retry, whether or not the retry succeeds.
                sendTrackerEvent((Activity) context, "Read word by TTS", "Load Online TTS failed and refresh all API Key", raw_text, 1L);

                /* Retry with new key config */
                String[] key_list2_2 = getVoiceKeyList(context);

                if (key_list2_2.length > 0) {
                    String voice_url;
                    if (voice_link2.contains("appId=%4")) {
                        try {
                            voice_url = voice_link2.replace("%2", locale).replace("%3", "1.0").replace("%4", key_list2_2[0]).replace("%1", URLEncoder.encode(text, "UTF-8"));
                        } catch (Exception e) {
                            voice_url = voice_link2.replace("%2", locale).replace("%3", "1.0").replace("%4", key_list2_2[0]).replace("%1", text);
                        }
                    } else {
                        try {
                            voice_url = voice_link2.replace("%2", locale).replace("%3", "1.0").replace("%1", URLEncoder.encode(text, "UTF-8"));
                        } catch (Exception e) {
                            voice_url = voice_link2.replace("%2", locale).replace("%3", "1.0").replace("%1", text);
                        }
                    }

                    appendLog("test 2 " + key_list2_2[0]);

                    try {
                        URL url = new URL(voice_url);
                        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                        urlConnection.setReadTimeout(session_timeout);
                        urlConnection.setConnectTimeout(socket_timeout);
                        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 " + (System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("("))));
                        urlConnection.setRequestMethod("GET");
                        urlConnection.connect();

                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                            return urlConnection;
                        else
                            urlConnection.disconnect();
                    } catch (Exception e) {
                        appendLog(e);
                    }
                }
            }
        }

        /* Last chance try Baidu TTS */
        try {
            // The text is URL-encoded twice. For example, "a b" becomes "a+b" and then "a%2Bb".
            // Here %1 is the locale and %2 is the text, and the locale is put in first.
            String voice_link3 = context.getString(R.string.voice_link4).replace("%1", localeConverterBaidu(locale)).replace("%2", URLEncoder.encode(URLEncoder.encode(text, "UTF-8"), "UTF-8"));

            URL url3 = new URL(voice_link3);
            HttpsURLConnection urlConnection3 = (HttpsURLConnection) url3.openConnection();
            urlConnection3.setReadTimeout(session_timeout);
            urlConnection3.setConnectTimeout(socket_timeout);
            urlConnection3.setRequestMethod("GET");

            Random random = new Random();
            int user_agent = random.nextInt(3);
            if (user_agent == 0) {
                urlConnection3.addRequestProperty("User-Agent", System.getProperty("http.agent"));
            } else if (user_agent == 1) {
                urlConnection3.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36");
            } else {
                urlConnection3.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
            }

            int status3 = urlConnection3.getResponseCode();
            if (status3 == HttpURLConnection.HTTP_OK) {
                return urlConnection3;
            } else {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection3.getErrorStream()));
                String line;
                StringBuilder sb = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                appendLog("test " + voice_link3 + " " + status3 + " " + sb.toString());
            }
        } catch (Exception e) {
            appendLog(e);

        }

        // Reached only when every online attempt has failed. The caller then gets null.
        sendTrackerEvent((Activity) context, "Read word by TTS", "Failed by retry with new key config, switch to offline TTS", raw_text, 1L);

        return null;
    }

    /**
     * Only builds the link string and opens no connection. The override link is preferred when
     * set. If encoding fails on it, the bundled link is used instead, and that link always
     * receives the key as %4.
     */
    public static String extractReadingURL(Context context, String raw_text, String voice_language, String voice_key) {
        String text = raw_text;

        if (voice_language.startsWith("en")) {
            text = text.replaceAll("\\[.*\\]", "()").replace("-)", ")");

            // Characters outside printable ASCII become spaces one for one, so "café" becomes "caf
            // ".
            for (int i=0; i<text.length(); i++) {
                if (text.charAt(i) < 33 || text.charAt(i) > 126) {
                    if (text.charAt(i) != 32) {
                        if (i < text.length() - 1)
                            text = text.substring(0, i) + " " + text.substring(i + 1);
                        else
                            text = text.substring(0, i) + " ";
                    }
                }
            }
        }

        /* Experiment 2 */
        if (!onlineSoundLink2.equals("")) {
            boolean need_key = onlineSoundLink2.contains("appId=%4");

            try {
                if (need_key)
                    return onlineSoundLink2.replace("%2", voice_language).replace("%3", sound_speed + "").replace("%4", voice_key).replace("%1", URLEncoder.encode(text, "UTF-8"));
                else
                    return onlineSoundLink2.replace("%2", voice_language).replace("%3", sound_speed + "").replace("%1", URLEncoder.encode(text, "UTF-8"));
            } catch (Exception e) {

            }
        }

        try {
            return context.getString(R.string.voice_link).replace("%2", voice_language).replace("%3", sound_speed + "").replace("%4", voice_key).replace("%1", URLEncoder.encode(text, "UTF-8"));
        } catch (Exception e) {
            return context.getString(R.string.voice_link).replace("%2", voice_language).replace("%3", sound_speed + "").replace("%4", voice_key).replace("%1", text);
        }
    }

    /**
     * Returns the HTTP status of a GET on the link, or -1 for an empty link or any failure. The
     * connection class is chosen by the "https" prefix so the cast matches the scheme.
     */
    public static int testSoundLink(String voice_link) {
        if (voice_link.length() == 0)
            return -1;

        if (voice_link.startsWith("https")) {
            try {
                URL url = new URL(voice_link);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(session_timeout);
                urlConnection.setConnectTimeout(socket_timeout);
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 " + (System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("("))));
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                int http_status = urlConnection.getResponseCode();
                urlConnection.disconnect();
                return http_status;
            } catch (Exception e) {
                appendLog(e);

                return -1;
            }
        } else {
            try {
                URL url = new URL(voice_link);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(session_timeout);
                urlConnection.setConnectTimeout(socket_timeout);
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 " + (System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("("))));
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                int http_status = urlConnection.getResponseCode();
                urlConnection.disconnect();
                return http_status;
            } catch (Exception e) {
                appendLog(e);
                return -1;
            }
        }
    }

    /**
     * Sørensen-Dice similarity over adjacent character pairs, from 0.0 to 1.0. For example,
     * "night" and "nacht" share only "ht" out of 4 pairs each, giving 2 / (4 + 4) = 0.25. Strings
     * shorter than 2 characters score 0.0 even when equal, unless they are the same object.
     */
    public static double diceCoefficient(String s1, String s2) {
        if (s1 == null || s2 == null) return 0.0;

        // This is a reference check only. Equal but distinct strings still reach the pair count,
        // which gives them 1.0.
        if (s1 == s2) return 1.0;

        if (s1.length() < 2 || s2.length() < 2)
            return 0.0;

        // Get the pairs of characters
        int lengthA = s1.length() - 1;
        int lengthB = s2.length() - 1;
        double matches = 0.0;
        int i = 0, j = 0;

        // store the pairs of characters from s1
        // two chars stored in one int
        int[] pairsA = new int[lengthA];
        // Each pair is packed into one int as the first char shifted left 16 bits, OR'd with the
        // second. Chars are 16-bit, so distinct pairs never collide. A string of n characters
        // yields n - 1 pairs.
        for (int k = 0; k <= lengthA; k++) {
            if (k == 0)
                pairsA[k] = s1.charAt(k) << 16;
            else if (k == lengthA)
                pairsA[k - 1] |= s1.charAt(k);
            else
                pairsA[k] = (pairsA[k - 1] |= s1.charAt(k)) << 16;
        }
        // store the pairs of characters from s2
        int[] pairsB = new int[lengthB];
        for (int k = 0; k <= lengthB; k++) {
            if (k == 0)
                pairsB[k] = s2.charAt(k) << 16;
            else if (k == lengthB)
                pairsB[k - 1] |= s2.charAt(k);
            else
                pairsB[k] = (pairsB[k - 1] |= s2.charAt(k)) << 16;
        }

        // Sort the two collections
        Arrays.sort(pairsA);
        Arrays.sort(pairsB);

        // count matches between pairs
        while (i < lengthA && j < lengthB) {
            if (pairsA[i] == pairsB[j]) {
                // Each shared pair counts for both strings, so a match adds 2 and the total is
                // divided by the pair count of both strings.
                matches += 2;
                i++;
                j++;
            } else if (pairsA[i] < pairsB[j])
                i++;
            else
                j++;
        }

        return matches / (double) (lengthA + lengthB);
    }

    /**
     * Also returns true for CJK punctuation, fullwidth forms and general punctuation such as '—',
     * so it is not limited to ideographs.
     */
    public static boolean isChinese2(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        if ((unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) ||
                        (unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) ||
                        (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) ||
                        (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) ||
                        (unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) ||
                        (unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) ||
                        (unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION))
            return true;
        else
            return false;
    }

    /**
     * Covers CJK ideographs and Japanese kana. Any other non-Latin script, Hangul included,
     * returns false.
     */
    public static boolean isNotEnglish(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        if ((unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) ||
                        (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) ||
                        (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) ||
                        (unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) ||
                        (unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) ||
                        (unicodeBlock == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT) ||
                        (unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) ||
                        (unicodeBlock == Character.UnicodeBlock.HIRAGANA) ||
                        (unicodeBlock == Character.UnicodeBlock.KATAKANA) ||
                        (unicodeBlock == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS))
            return true;
        else
            return false;
    }

    /**
     * A non-empty online override wins over the configured default.
     */
    public static String getDefinitionLink() {
        if (!definitionLink.equals(""))
            return definitionLink;
        else
            return LangConfig.getBVLDefLink();
    }

	
	
	//translate api helper methods- start
	public static String getTranslateKey(Context mContext){
    	String[] keys;
    	// An empty translate_key falls back to the resource array; otherwise it is split on "|",
    	// so "a|b" gives two keys.
    	if(translate_key.length()==0)
    		keys = mContext.getResources().getStringArray(R.array.translate_key);
    	else
    		keys = translate_key.split("\\|");
    	
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    	int c = sp.getInt("translate_count", 1);
    	SharedPreferences.Editor spe = sp.edit();
    	spe.putInt("translate_count", c+1);
    	spe.commit();
    	// Rotates through the keys with a stored counter that starts at 1. With 3 keys, calls
    	// return indexes 1, 2, 0, 1. The counter persists across runs.
    	return keys[c%keys.length];
	}

	public static String[] getTranslateKeyList(Context mContext){
    	String[] keys;
    	if(translate_key.length()==0)
    		keys = mContext.getResources().getStringArray(R.array.translate_key);
    	else
    		keys = translate_key.split("\\|");
    	
    	return keys;
	}
	
	public static String getTranslateLink(Context mContext,String orginal,String lang,String lang2){
		return getTranslateLink(mContext, orginal, lang, lang2, getTranslateKey(mContext));
	}
	public static String getTranslateLink(Context mContext,String orginal,String lang,String lang2,String key){
		// Backslashes are escaped before quotes so the backslashes added for quotes are not
		// doubled. Newlines split the text into separate quoted items, e.g. a"b, newline, c
		// becomes "a\"b","","c".
		orginal = orginal.replace("\\", "\\\\");
		orginal = orginal.replace("\"", "\\\"");
		orginal = orginal.replace("\n", "\",\"\",\"");
		orginal = "\""+orginal+"\"";
		if(!onlineTranslateLink2.equals(""))
			try{
				// %1 is replaced last, so percent sequences in the encoded text (a quote encodes
				// to %22) are not taken for the %2 to %4 placeholders.
				return onlineTranslateLink2.replace("%3", lang2)
						.replace("%2", lang).replace("%4", key)
						.replace("%1", URLEncoder.encode(orginal,"UTF-8"));
			}catch(Exception e){

			}
		// Used when no custom link is set or building it throws; the resource template takes the
		// same placeholders.
		try{
			return mContext.getString(R.string.translate_link).replace("%3", lang2)
					.replace("%2", lang).replace("%4", key)
					.replace("%1", URLEncoder.encode(orginal,"UTF-8"));
		}catch(Exception e){

		}
		
		// Last resort: the text is inserted without URL encoding.
		return mContext.getString(R.string.translate_link).replace("%3", lang2)
				.replace("%2", lang).replace("%4", key)
				.replace("%1", orginal);
	}

	/**
	 * Tries each response format in turn, and only the first one that finds text is used. Returns
	 * "" when nothing matches; an exception returns whatever was collected so far.
	 */
	public static String extractTranslatedInformation(String orginal_tmp){
		String translated_string = "",tmp="";
		boolean found=false;
    	tmp = orginal_tmp.toString();
		Matcher outer,inner, inner2;
		try{
			// Use a Matcher to find continuous regex
			outer =  Pattern.compile(
					"\\[(.+)\\]").matcher(tmp);
			// Nested-array format: the greedy match strips the outer brackets twice. Each inner
			// [..] then gives its first quoted item, so [[["hola","hello"]]] yields hola. Stops at
			// an item starting with [ or "".
			if(outer.find()){
				String tmp2 = tmp.substring(outer.start()+1, outer.end()-1);
				outer =  Pattern.compile(
						"\\[(.+)\\]").matcher(tmp2);
				if(outer.find()){
					tmp2 = tmp2.substring(outer.start()+1, outer.end()-1);
					
					inner = Pattern.compile(
							"\\[(.*?)\\]").matcher(tmp2);
					
					while (inner.find()) {
						String text = tmp2.substring(inner.start()+1, inner.end()-1);
						if(text.startsWith("[")||text.startsWith("\"\""))
							break;
						inner2 = Pattern.compile("^\"(.*?)\",\"").matcher(text);
						while(inner2.find()){
							String translate_text = text.substring(inner2.start()+1, inner2.end()-3);
							translated_string += translate_text;
							found = true;
						}
					}
				}
			}
			if(!found){
				inner =  Pattern.compile(
	                     "\"text\":\"").matcher(tmp);
				// Each match takes the text between ":" and the next ","; several matches are
				// joined with newlines.
				while(inner.find()){
					String translate_text = "";
					if(translated_string.length()>0)
						translate_text ="\n";
					String tmp2 = tmp.substring(inner.start());
					translate_text += tmp2.substring(tmp2.indexOf("\":\"")+3,tmp2.indexOf("\","));
					translate_text = translate_text.replace("\\\"", "\"");
					translate_text = translate_text.replace("\\\\", "\\");
					translated_string += translate_text;
					found = true;
				}
			}
			if(!found){
				inner =  Pattern.compile(
	                     "\"TranslatedText\":\"").matcher(tmp);
				while(inner.find()){
					String translate_text = "";
					if(translated_string.length()>0)
						translate_text ="\n";
					String tmp2 = tmp.substring(inner.start());
					translate_text += tmp2.substring(tmp2.indexOf("\":\"")+3,tmp2.indexOf("\","));
					translate_text = translate_text.replace("\\\"", "\"");
					translate_text = translate_text.replace("\\\\", "\\");
					translated_string += translate_text;
					found = true;
				}
			}
			if(!found){
				inner =  Pattern.compile(
	                     "\"translationResponse\":\"").matcher(tmp);
				while(inner.find()){
					String translate_text = "";
					if(translated_string.length()>0)
						translate_text ="\n";
					String tmp2 = tmp.substring(inner.start());
					// This format ends at "} rather than ",".
					translate_text += tmp2.substring(tmp2.indexOf("\":\"")+3,tmp2.indexOf("\"}"));
					translate_text = translate_text.replace("\r\n", "\n");
					translated_string += translate_text;
					found = true;
				}
			}
			// XML reply: takes the text from the first > to </string>.
			if(!found&&tmp.indexOf(">")>=0&&tmp.indexOf("</string>")>=0){
				translated_string = tmp.substring(tmp.indexOf(">")+1,tmp.indexOf("</string>"));
				translated_string = translated_string.replace("\\n ", "\n");
				translated_string = translated_string.replace("&amp;", "&");
				found = true;
			}
			if(!found&&tmp.indexOf("\"data\":[{\"dst\":\"")>=0){
				appendLog("baidu "+tmp);
				inner =  Pattern.compile(
	                     "\"dst\":\"").matcher(tmp);
				while(inner.find()){
					String translate_text = "";
					if(translated_string.length()>0)
						translate_text ="\n";
					String tmp2 = tmp.substring(inner.start());
					// The text ends at ","prefixWrap":. Curly quotes are made straight afterwards.
					translate_text += decodeUnicode(tmp2.substring(tmp2.indexOf("\":\"")+3,tmp2.indexOf("\",\"prefixWrap\":")));
					translate_text = translate_text.replace("\u201c", "\"");
					translate_text = translate_text.replace("\u201d", "\"");
					translated_string += translate_text;
				}
			}
		
		}catch(Exception e){

		}
    	return translated_string;
	}
	
	public static void getOnlineTranslation(final Handler callback_handler, boolean forward, final String word_orginal, final int time,final Context context){
		getOnlineTranslation(callback_handler, forward, word_orginal, time, context, false);
	}
	/**
	 * A reverse lookup swaps the cached language pair; auto-detect replaces only the source
	 * language.
	 */
	public static void getOnlineTranslation(final Handler callback_handler, boolean forward, final String word_orginal, final int time,final Context context, boolean autoDetectSourceLanguage){
		
		String lang = LangConfig.getCacheLang1(LangConfig.current_dict);
		String lang2 = LangConfig.getCacheLang2(LangConfig.current_dict);
		
		if(!forward){
			lang2 = LangConfig.getCacheLang1(LangConfig.current_dict);
			lang = LangConfig.getCacheLang2(LangConfig.current_dict);
		}
		
		if(autoDetectSourceLanguage)
			lang = "auto";
		
		getOnlineTranslation(callback_handler, lang, lang2, word_orginal, time, context);
	}
	/**
	 * The callback gets what = time+1 with the text in obj on success, -2 on failure and -3 on an
	 * exception.
	 */
	public static void getOnlineTranslation(final Handler callback_handler, final String lang, final String lang2, final String word_orginal, final int time,final Context context){
		word_orginal.toLowerCase();
		Message message = new Message();
		final Bundle data = new Bundle();
		
		//log tracker
		sendTrackerEvent((Activity)context, "Translate API behavior", "Translate word from ["+lang+"] to ["+lang2+"]", word_orginal, 1L);
		
		// This one word is fetched with a blocking GET on the calling thread. If that fails, a
		// cached translation is used, unless it is empty or equal to the word itself.
		if(word_orginal.equalsIgnoreCase("Bravolol")){
			boolean result = false;
			String mDefinitionLink = getDefinitionLink();
			try {
				URL url_dl = new URL(mDefinitionLink);
				HttpURLConnection conn;
				if(mDefinitionLink.startsWith("https://"))
					conn = (HttpsURLConnection) url_dl
						.openConnection();
				else
					conn = (HttpURLConnection) url_dl
						.openConnection();
				
				conn.setReadTimeout(session_timeout);
				conn.setConnectTimeout(socket_timeout);
				// The agent is taken from its "(" onward. If http.agent is null or has no "(",
				// this throws, and the catch below falls back to the cache.
				conn.setRequestProperty(
						"User-Agent",
						"Mozilla/5.0 "
								+ System.getProperty("http.agent")
									.substring(System.getProperty("http.agent").indexOf("(")));
				conn.setRequestMethod("GET");
				conn.connect();
		         if (conn.getResponseCode() == 200) {
		        	 result = true;
		         } else {
		        	 result = false;
					conn.disconnect();
		         }
				
				if(result){
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				    StringBuilder sb = new StringBuilder();
				        String line;
				        while ((line = br.readLine()) != null) {
				                sb.append(line + "\n");
				        }
				    String return_msg = sb.toString();
				    String translate = extractTranslatedInformation(return_msg);
					DictTranslate.updateTranslateCache(word_orginal, lang, lang2, translate, context, "bravolol");
					
					message.obj = translate;
					message.what = time+1;
					conn.getInputStream().close();
					conn.disconnect();
		         }else{
		        	 String translate = DictTranslate.getTranslateCache(context, lang, lang2, word_orginal, true);
		        	 if(translate.trim().length()>0&&!translate.equalsIgnoreCase("bravolol")){
		        		 message.obj = translate;
		        		 message.what=time+1;
		        	 }else
		        		 message.what = -2;
		         }
				
			} catch (Exception e) {
	       	 	String translate = DictTranslate.getTranslateCache(context, lang, lang2, word_orginal, true);
	       	 	if(translate.trim().length()>0&&!translate.equalsIgnoreCase("bravolol")){
		        	message.obj = translate;
	       	 		message.what=time+1;
		        }else
	       	 		message.what = -2;
				appendLog(e);
			}
			message.setData(data);
			callback_handler.sendMessage(message);
			return;
		}
		
		// Same source and target: the input is echoed back without any network call.
		if(lang.equals(lang2)){
			
			message.obj = word_orginal;
			message.what=time+1;
			message.setData(data);
			callback_handler.sendMessage(message);
			return;
		}
		
		try{
			// The no-argument Handler binds to the calling thread's Looper, so results arrive on
			// that thread. Without a Looper this throws, and the outer catch reports -3.
			final Handler mhandler = new Handler() {
	            @Override
	            public void handleMessage(Message mMsg) {
	                super.handleMessage(mMsg);
	                Message message = new Message();
	        		try {
						
						// Reply protocol from DictTranslate.translate: what 0 means success with
						// "translate" in the data; anything else is failure with an optional
						// "error". A success without "translate" reaches the callback with what 0.
						if(mMsg.what!=0){
							// The event category depends on whether the calling activity's class
							// name ends in "Analyzer".
							if(((Activity)context).getClass().getName().endsWith("Analyzer"))
								sendTrackerEvent((Activity)context, "Sentence Analyzer", "Word translation failed by retry with new key config", word_orginal, 1L);
							else
								sendTrackerEvent((Activity)context, "Word translation", "Word translation failed by retry with new key config", word_orginal, 1L);
							if(mMsg.getData().getString("error")!=null)
								appendLog(mMsg.getData().getString("error"));
			        		message.what=-2;
			        		appendLog("translate -1");
						}else{
							appendLog("translate "+mMsg.what);
							appendLog("translate "+mMsg.getData().getString("translate"));
							if(mMsg.getData().getString("translate")!=null){
								message.obj = mMsg.getData().getString("translate");
								message.what=time+1;
							} 
						}
			        }catch(Exception e){
			        	message.what=-3;
			        	appendLog(e);
			        }
					message.setData(data);
					callback_handler.sendMessage(message);
	            }
	        };
			
	        Thread mThread = new Thread() {
	            @Override
	            public void run() {
	            	super.run();
	            	// The network work runs off the calling thread; only the result is posted back
	            	// through mhandler.
	            	DictTranslate.translate(word_orginal, lang, lang2, context, mhandler);
	            }
	        };
	  
	        mThread.start(); 
		}catch(Exception e){
			appendLog(e);
			message.what=-3;
			message.setData(data);
			callback_handler.sendMessage(message);	
		}
	}
	
	public static String localeConverter(String locale){
		// Traditional-Chinese tags are matched ignoring case, but the generic "zh" prefix test is
		// case-sensitive. "auto" maps to "-".
		if(locale.equalsIgnoreCase("zh-HK")||locale.equalsIgnoreCase("zh-TW")||locale.equalsIgnoreCase("zh-Hant")||locale.equalsIgnoreCase("zh_Hant"))
			return "zh-CHT";
		else if(locale.startsWith("zh"))
			return "zh-CHS";
		else{
			if(locale.equalsIgnoreCase("auto"))
				return "-";
		}
		return locale;
	}
	
	public static String localeConverterBaidu(String locale){
		// Order matters: zh-HK maps to yue here, so it must be tested before the traditional and
		// generic zh cases. en-GB and en-UK must come before en. Unlisted locales pass through
		// unchanged.
		if(locale.equals("yue-HK")||locale.equals("zh-HK")||locale.equals("zh-yue"))
			return "yue";
		else if(locale.equalsIgnoreCase("zh-TW")||locale.equalsIgnoreCase("zh-Hant")||locale.equalsIgnoreCase("zh_Hant"))
			return "cht";
		else if(locale.startsWith("en-GB"))
			return "en-GB";
		else if(locale.startsWith("en-UK"))
			return "en-GB";
		else if(locale.startsWith("en"))
			return "en";
		else if(locale.startsWith("zh"))
			return "zh";
		else{
			if(locale.equalsIgnoreCase("auto"))
				return "auto";
			else if(locale.startsWith("ko"))
				return "kor";
			else if(locale.startsWith("fr"))
				return "fra";
			else if(locale.startsWith("es"))
				return "spa";
			else if(locale.startsWith("ar"))
				return "ara";
			else if(locale.startsWith("bg"))
				return "bul";
			else if(locale.startsWith("et"))
				return "est";
			else if(locale.startsWith("da"))
				return "dan";
			else if(locale.startsWith("fi"))
				return "fin";
			else if(locale.startsWith("ro"))
				return "rom";
			else if(locale.startsWith("sl"))
				return "slo";
			else if(locale.startsWith("sv"))
				return "swe";
			else if(locale.startsWith("vi"))
				return "vie";
		}
		return locale;
	}
	
	// When locale is "auto", the language is detected through Bing, falling back to detectLanguageML
	public static String localeConverter(String locale, String orginal_tmp, final Activity activity, final Handler callback_handler){
		String language = locale;
		// "auto" with empty text skips detection and is sent back as "auto".
		if(locale.equalsIgnoreCase("auto")&&orginal_tmp.length()>0){
			boolean found = false;
			try{
				new Random().nextInt(2);
				
				String cookie= DictTranslate.getCookie(mContext);
				String key = DictTranslate.getBingCookieKey(mContext);
				String token = DictTranslate.getBingCookieToken(mContext);
				String ig = DictTranslate.getBingCookieIG(mContext);
				appendLog("getCookie "+cookie.length());
				appendLog("getCookie "+key.length());
				appendLog("getCookie "+token.length());
				// All four cookie values are needed for the request; if any is empty, detection
				// goes straight to detectLanguageML.
				if(cookie.length()==0
						||key.length()==0
						||token.length()==0
						||ig.length()==0){
					DictTranslate.getCookieConfiguration(activity, true);
					detectLanguageML(locale, orginal_tmp, activity, callback_handler);
					return "";
				}
				
				URL url = new URL("https://www.bing.com/ttranslatev3?isVertical=1&IG="
						+ ig + "&IID=translator.5027");
				
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				
				conn.setRequestMethod("POST");
				conn.setReadTimeout(session_timeout);
				conn.setConnectTimeout(socket_timeout);
	
				conn.setRequestProperty("Cookie", cookie);
				
				String useragent = "";
				// The User-Agent is picked at random from three forms.
				int random = new Random().nextInt(3);
				if(random==0)
					useragent = System
							.getProperty("http.agent");
				else if(random==1)
					useragent = "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36";
				else
					useragent = "Mozilla/5.0 "
							+ System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("("));
				conn.addRequestProperty("User-Agent", useragent);
	
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.setDoOutput(true);
				conn.setDoInput(true);
	
				OutputStream wr = conn.getOutputStream();
				// Newlines become CRLF before encoding. Token and key are appended as stored,
				// without encoding. Only the detected language is read from the reply.
				wr.write(("fromLang=auto-detect&to=yue&text="
						+ URLEncoder.encode(orginal_tmp.replace("\n", "\r\n"),"UTF-8")
						+ "&token="
						+ token
						+ "&key="
						+ key).getBytes());
				wr.flush();
	
				int check = conn.getResponseCode();
				if (check == 200) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					String line;
					StringBuffer response = new StringBuffer();
	
					while ((line = in.readLine()) != null) {
						response.append(line);
					}
					in.close();
	
					appendLog("check "+response.toString());
					Matcher inner = Pattern
				                .compile("\"detectedLanguage\":\\{\"language\":\"").matcher(response.toString());
					// If several matches occur, the last one wins; the code lies between ":" and
					// ","score.
					while (inner.find()) {
						String tmpStr = response.toString().substring(inner.start());
	        			language = tmpStr.substring(tmpStr.indexOf("\":\"")+3,tmpStr.indexOf("\",\"score"));
		             	found = true;
					}
					if(!found){
	    				DictTranslate.getCookieConfiguration(activity, true);
	    				detectLanguageML(locale, orginal_tmp, activity, callback_handler);
	    				return "";
	    			}
	
				} else {
					appendLog("check "+check);
	            	DictTranslate.getCookieConfiguration(activity, true);
	            	detectLanguageML(locale, orginal_tmp, activity, callback_handler);
	    			return "";
				}
			}catch(Exception e){
				appendLog(e);
			}
			if(!found){
				DictTranslate.getCookieConfiguration(activity, true);
				detectLanguageML(locale, orginal_tmp, activity, callback_handler);
    			return "";
        	}
		}else if(locale.equalsIgnoreCase("zh-HK")||locale.equalsIgnoreCase("zh-TW")||locale.equalsIgnoreCase("zh-Hant")||locale.equalsIgnoreCase("zh_Hant"))
			language = "zh-CHT";
		else if(locale.startsWith("zh"))
			language = "zh-CHS";
		appendLog("detectLanguage "+language);
		if(callback_handler!=null){
			Message message = new Message();
			Bundle data = new Bundle();
			data.putString("lang", language);
			data.putString("lang2", locale);
			message.setData(data);
			callback_handler.sendMessage(message);	
		}
		return "";
	}



    /**
     * Starts identification and returns the caller's lang at once. The detected code arrives later
     * on the handler as "lang", with the caller's lang always echoed as "lang2". A null handler
     * discards the result.
     */
    public static String detectLanguageML(final String lang, final String text, final Activity activity, final Handler handler){
        // A 0.10 threshold lets low-confidence guesses through. Only results below it come back as
        // "und".
        LanguageIdentificationOptions languageIdentificationOptions = new LanguageIdentificationOptions.Builder().setConfidenceThreshold(0.10F).build();
        LanguageIdentifier languageIdentifier = LanguageIdentification.getClient(languageIdentificationOptions);
        languageIdentifier.identifyLanguage(text).addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String languageCode) {
                appendLog("detectLanguageML " + languageCode);
                // "und" is ML Kit's undetermined code. The caller's lang is sent back unchanged in
                // both fields.
                if (languageCode.equals("und")) {
                    if (handler != null) {
                        Message msg = new Message();
                        Bundle item = new Bundle();
                        item.putString("lang", lang);
                        item.putString("lang2", lang);
                        msg.setData(item);
                        handler.sendMessage(msg);
                    }
                } else {
                    // Any romanized variant ending in "-Latn" is treated as English. Other region
                    // or script suffixes are cut to the base code, e.g. "zh-TW" becomes "zh".
                    if (languageCode.endsWith("-Latn"))
                        languageCode = "en";
                    else if (languageCode.contains("-"))
                        languageCode = languageCode.substring(0, languageCode.indexOf("-"));

                    if (handler != null) {
                        Message msg = new Message();
                        Bundle item = new Bundle();
                        item.putString("lang", languageCode);
                        item.putString("lang2", lang);
                        msg.setData(item);
                        handler.sendMessage(msg);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                appendLog("detectLanguageML ");
                appendLog(e);

                if (handler != null ) {
                    // A failure reports the caller's lang the same way "und" does, so the handler
                    // always gets exactly one message.
                    Message msg = new Message();
                    Bundle item = new Bundle();
                    item.putString("lang", lang);
                    item.putString("lang2", lang);
                    msg.setData(item);
                    handler.sendMessage(msg);
                }
            }
        });
        return lang;
    }

    // get word list from online cache
    static public ArrayList<SearchResultList> getOnlineCacheList(Context c, String text) {
        // The newest entry is listed first, and an exact match is moved to the front. Each entry
        // that fails to parse or match is skipped by the outer catch.
        ArrayList<SearchResultList> cache = new ArrayList<SearchResultList>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        // Treats "%" as any run and "_" as one character, like a SQL LIKE pattern, anchored at the
        // start of the accent-stripped, lower-cased text. The text is not quoted, so regex
        // metacharacters in it can break compilation.
        String nRegex1 = "^" + SearchResultList.removeAccents(text.toLowerCase());
        nRegex1 = nRegex1.replace("%", ".*");
        nRegex1 = nRegex1.replace("_", ".{1}") + ".*";
        // Used only when nRegex1 does not compile. It is the whole text as a quoted literal
        // prefix.
        String nRegex2 = "^" + Pattern.quote( SearchResultList.removeAccents(text.toLowerCase()) ) + ".*";

        String local_cache = prefs.getString("online_cache_" + LangConfig.current_dict, "");
        if (local_cache.length() > 0) {
            // Entries are joined by "_". Encoded entries are Base64, whose default alphabet has no
            // "_".
            String[] split = local_cache.split("_");
            // latest word end of the list
            for (int xx = split.length - 1; xx >= 0; xx-- ) {
                String wd = split[xx];
                if (wd.length() == 0) continue;
                int lang_type = LangConfig.getLangType(LangConfig.current_dict);
                try {
                    // Type 1 dictionaries store raw words, as written by addOnlineCache(Context,
                    // String). Other types store encoded word|type pairs.
                    if (lang_type == 1) {
                        boolean first = false, match = false;
                        // Only a case-sensitive exact match goes to the front. A case-insensitive
                        // one is kept in recency order.
                        if (wd.equals(text)) {
                            first = true; match = true;
                        } else if (wd.equalsIgnoreCase(text)) match = true;
                        else if (wd.toLowerCase().substring(0, 1).equalsIgnoreCase(text.toLowerCase().substring(0, 1))) {
                            try {
                                Pattern pattern = Pattern.compile(nRegex1);
                                Matcher matcher = pattern.matcher(wd.toLowerCase());
                                if (matcher.find()) match = true;
                            } catch (Exception e) {
                                try {
                                    Pattern pattern = Pattern.compile(nRegex2);
                                    Matcher matcher = pattern.matcher(wd.toLowerCase());
                                    if (matcher.find()) match = true;
                                } catch (Exception e2) {

                                }
                            }
                        }

                        if (match) {
                            // No results are produced while historyDB is null or closed.
                            if (historyDB == null || !historyDB.isOpen()) continue;
                            SearchResultList item = new SearchResultList(0, wd, "", "");
                            // Each exact match is inserted at index 0. If several exist, the
                            // oldest one found ends up first.
                            if (first) cache.add(0, item);
                            else cache.add(item);
                        }
                    } else {
                        // Reverses addOnlineCache(Context, String, int): Base64 of the URL-encoded
                        // word, "|", then the type.
                        byte[] data = Base64.decode(wd.getBytes("UTF-8"), Base64.DEFAULT);
                        String sw = new String(data, "UTF8");
                        String[] ss = sw.split("\\|");

                        String word = ss[0];
                        // An entry without "|" throws here and is skipped.
                        String type_code = ss[1];

                        word = URLDecoder.decode(word, "UTF-8");

                        boolean first = false, match = false;
                        if (word.equalsIgnoreCase(text)) {
                            first = true; match = true;
                        } else if (word.toLowerCase().substring(0, 1).equalsIgnoreCase(text.toLowerCase().substring(0, 1))) {
                            try {
                                Pattern pattern = Pattern.compile(nRegex1);
                                Matcher matcher = pattern.matcher(word.toLowerCase());
                                if (matcher.find()) match = true;
                            } catch (Exception e) {
                                try {
                                    Pattern pattern = Pattern.compile(nRegex2);
                                    Matcher matcher = pattern.matcher(word.toLowerCase());
                                    if (matcher.find()) match = true;
                                } catch (Exception e2) {

                                }
                            }
                        }

                        if (match) {
                            if (historyDB == null || !historyDB.isOpen()) continue;
                            int type = -2;
                            // Only "-1" is kept as a type. Every other stored type becomes -2.
                            if (type_code.equals("-1"))
                                type = -1;
                            SearchResultList item = new SearchResultList(type, word, "", "");
                            if (first) cache.add(0, item);
                            else cache.add(item);
                        }
                    }
                } catch (Exception e) { }
            } // for loop
        }
        return cache;
    } // function

    /**
     * Runs on a new thread, so the cache may not include this word yet when the call returns.
     */
    static public void addOnlineCache(final Context c, final String word, final int type) {
        Runnable myRunnable = new Runnable() {
            public void run() {
                String local_cache = "";
                try {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
                    // URL-encoding keeps "|" inside the word from splitting the pair.
                    // Base64.DEFAULT ends the text with a newline, which decode accepts.
                    String new_word = Base64.encodeToString((URLEncoder.encode(word, "UTF-8") + "|" + type).getBytes("UTF-8"), Base64.DEFAULT);

                    int count = 0;
                    String online_cache = prefs.getString("online_cache_" + LangConfig.current_dict, "");
                    String[] split = online_cache.split("_");
                    for (String wd : split) {
                        // Drops any earlier copy so the word is re-added once, at the newest end.
                        if (wd.equalsIgnoreCase(new_word)) continue;
                        // Keeps the first 19999 stored entries, which are the oldest, and drops
                        // the rest. With the new word the list holds at most 20000.
                        if (count < 19999) {
                            count++;
                            if (local_cache.length() > 0)
                                local_cache += "_";
                            local_cache += wd;
                        }
                    }
                    if (local_cache.length() > 0)
                        local_cache = local_cache + "_" + new_word;
                    else
                        local_cache = local_cache + new_word;

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("online_cache_" + LangConfig.current_dict, local_cache);
                    // commit blocks, but only this worker thread.
                    editor.commit();
                } catch (Exception e) {

                }
            }
        };
        Thread myThread = new Thread(myRunnable );
        myThread.start();
    } // function

    /**
     * Raw-word variant used for type 1 lists. Duplicates are matched case-sensitively here.
     */
    static public void addOnlineCache(final Context c, final String word) {
        Runnable myRunnable = new Runnable() {
            public void run() {
                String local_cache = "";
                try {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

                    int count = 0;
                    String online_cache = prefs.getString("online_cache_" + LangConfig.current_dict, "");
                    String[] split = online_cache.split("_");
                    for (String wd : split) {
                        // An empty stored list splits into one empty string. It adds nothing, so
                        // the new word ends up alone.
                        if (wd.equals(word)) continue;
                        if (count < 19999) {
                            count++;
                            if (local_cache.length() > 0)
                                local_cache += "_";
                            local_cache += wd;
                        }
                    }
                    if (local_cache.length() > 0)
                        local_cache = local_cache + "_" + word;
                    else
                        local_cache = local_cache + word;

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("online_cache_" + LangConfig.current_dict, local_cache);
                    editor.commit();
                } catch (Exception e) {

                }
            }
        };
        Thread myThread = new Thread(myRunnable );
        myThread.start();
    } // function

    public static boolean checkInternetConnection(Context context) {
        // get Connectivity Manager object to check connection
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Check for network connections
        if (activeNetwork != null && activeNetwork.isConnected() ) return true;
        else return false;
    }

    // send Feedback mail dialog
    public static void sendFeedback(Context c, String title) {
        String body = "";
        try {
            String model;
            String manufacturer = Build.MANUFACTURER;
            // Avoids repeating the manufacturer when the model name already starts with it.
            if (Build.MODEL.startsWith(manufacturer)) {
                model = capitalize(Build.MODEL);
            } else {
                model = capitalize(manufacturer) + " " + Build.MODEL;
            }

            body = "\n\n" + c.getString(R.string.debug) + "\n---------------------------------------------------";
            body += "\nApp code: " + c.getString(R.string.app_code);
            body += "\nApp version: " + c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            body += "\nBuild version: " + c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;

            if (LangConfig.current_dict.equals("eng-dict"))
                body += "\nDict code: english";
            else
                body += "\nDict code: " + LangConfig.current_dict.replace("-dict","");
            body += "\nModel: " + model;
            body += "\nOS version: " + Build.VERSION.RELEASE;
            try {
                String language = Locale.getDefault().getLanguage();
                // Locale.getScript exists only from API 21. The catch below falls back to
                // Locale.toString.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (Locale.getDefault().getScript().length() > 0)
                        language += "-" + Locale.getDefault().getScript();
                }
                if (Locale.getDefault().getCountry().length() > 0)
                    language += "-" + Locale.getDefault().getCountry();
                body += "\nDevice language: " + language;
            } catch (Exception | NoSuchMethodError e) {
                body += "\nDevice language: " + Locale.getDefault().toString();
            }
            body += "\nCountry Code: " + Locale.getDefault().getCountry();
            if (pro)
                body += "\nVersion type: Premium";
            else
                body += "\nVersion type: Basic";
            body += "\nInstall Source: " + install_source;
            body += "\n\n";
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedback_email});
            intent.putExtra(Intent.EXTRA_SUBJECT, ""+ title);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            // Needed because c may be a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        } catch (Exception e) {
            // Also catches the case where no app handles mailto, so the call fails silently apart
            // from the log.
            appendLog(e);
        }
    }

    public static String capitalize(String s) {
        // Null or empty gives "". Otherwise only the first character is changed.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static void sendTrackerEvent(Activity activity, String Category, String Action, String Label) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", Category);
            bundle.putString("action", Action);
            bundle.putString("label", Label);
            // Every event is logged under the single name "event", with category, action and label
            // as parameters. Failures are swallowed.
            FirebaseAnalytics.getInstance(activity).logEvent("event", bundle);
            appendLog( "sent tracker " + Category + "|" + Action + "|" + Label);
        } catch (Exception e) {
        }
    }
    public static void sendTrackerEvent(Activity activity, String Category, String Action, String Label, long Value) {
        try {
            sendTrackerEvent(activity.getApplicationContext(), Category, Action, Label, Value);
            appendLog( activity.getClass().getSimpleName() + "sent tracker " + Category + "|" + Action + "|" + Label + "|" + Value);
        } catch (Exception e) {
        }
    }

    public static void sendTrackerEvent(Context context, String Category, String Action, String Label, long Value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", Category);
            bundle.putString("action", Action);
            bundle.putString("label", Label);
            bundle.putLong("value", Value);
            FirebaseAnalytics.getInstance(context).logEvent("event", bundle);
            appendLog( "sent tracker " + Category + "|" + Action + "|" + Label + "|" + Value);
        } catch (Exception e) {
        }
    }

    public static void openRateDialog(final Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        alertDialog.setMessage(activity.getResources().getString(R.string.rate_dialog_msg));
        alertDialog.setNegativeButton(activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reports tap_count before openFeedbackDialog overwrites it.
                sendTrackerEvent(activity,"Track rating","Don't like this app", ""+ tap_count, 1);
                openFeedbackDialog(activity);
            }
        });
        alertDialog.setPositiveButton(activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendTrackerEvent(activity,"Track rating","Like this app", ""+ tap_count, 1);
                openLikeDialog(activity);
            }
        });
        AlertDialog ad = alertDialog.create();
        // Not cancelable, so the user must choose Yes or No.
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * Marks the user as having liked the app. The negative tap_count keeps showRateDialog from
     * firing again.
     */
    public static void openLikeDialog(final Activity activity) {
        // -1 rated dialog
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("tap_count", -1);
        editor.commit();
        tap_count = -1;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        alertDialog.setTitle(""+ activity.getString(R.string.rate_result));
        alertDialog.setMessage(activity.getResources().getString(R.string.rate_msg));
        alertDialog.setNegativeButton(activity.getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendTrackerEvent(activity,"Track rating","Tap later", ""+ tap_count, 1);
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton(activity.getResources().getString(R.string.rating), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendTrackerEvent(activity,"Track rating","Go app store", ""+ tap_count, 1);
                dialog.dismiss();
                rateReview(activity);
            }
        });
        AlertDialog ad = alertDialog.create();
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * Marks the user as having disliked the app. Unlike the rate dialogs, this one can be
     * cancelled.
     */
    public static void openFeedbackDialog(final Activity activity) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("tap_count", -3);
        editor.commit();
        tap_count = -3;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        alertDialog.setTitle(R.string.feedback_dialog_title);
        alertDialog.setMessage(activity.getResources().getString(R.string.feedback_dialog_msg));
        alertDialog.setNegativeButton(activity.getResources().getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendTrackerEvent(activity,"Track rating","No feedback", ""+ tap_count, 1);
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton(activity.getResources().getString(R.string.send_feedback), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendTrackerEvent(activity,"Track rating","Send feedback", ""+ tap_count, 1);
                dialog.dismiss();
                // The feedback_email string is a template: "$1" becomes the feedback label and
                // "$2" the app name.
                sendFeedback(activity, "" + activity.getString(R.string.feedback_email)
                        .replace("$2", activity.getString(R.string.app_name))
                        .replace("$1", activity.getString(R.string.feedback)));
            }
        });
        AlertDialog ad = alertDialog.create();
        ad.show();
    }

    static public void showRateDialog(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean rated = prefs.getBoolean("rated", false);
        if (rated) return;

        // Both checks together reduce to tap_count >= 50. The -1 and -3 markers never pass.
        if (0 <= tap_count && 50 <= tap_count) {
            openRateDialog(activity);

            // "rated" is set as soon as the dialog opens, whatever the answer, so it shows at most
            // once.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("rated", true);
            editor.commit();
        }
    }


/**
 * Static helpers; the three fields are shared, mutable settings read by getConfiguration.
 */

    /**
     * Read timeout in milliseconds for the configuration requests. It equals the blank default
     * stored for SESSION_TIMEOUT.
     */
    /**
     * Connect timeout in milliseconds. It equals the blank default stored for SOCKET_TIMEOUT.
     */
    /**
     * When true, a verified fetch also sends a success tracker event.
     */


    /**
     * Fetches a key=value configuration file, trying config_link and then config_linkb, wipes and
     * rewrites the stored settings, and ends by sending one message to handler. The result is what
     * 0 with the parsed map in obj on success, -2 when there is no connection or neither link
     * answers 200, and -3 when anything throws. Network I/O runs on the calling thread. With the
     * default timeouts one link can take roughly 5 s to connect plus 10 s per read, and the method
     * may try two links.
     */
    public static void getConfiguration(Handler handler, Activity context) {
        HttpURLConnection conn;
        URL url;

        String line;

        BufferedReader reader;

        int responseCode;
        boolean verified = false;

        // Values placed in message.what; 0 means success.
        final int CONFIG_IO_EXCEPTION = -3;
        final int CONFIG_NO_NETWORK_CONNECTION_EXCEPTION = -2;

        ArrayList<String> list;

        Message message = new Message();
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        Bundle bundle = new Bundle();
        HashMap<String, String> map;

        try {

            if (checkInternetConnection(context) == true) {

                map = new HashMap();

                url = new java.net.URL(context.getString(R.string.config_link));

                if (context.getString(R.string.config_link).startsWith("https://") == true) {
                    conn = (HttpsURLConnection) url.openConnection();
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }

                // These are the static fields, not the values stored from SESSION_TIMEOUT and
                // SOCKET_TIMEOUT.
                conn.setReadTimeout(session_timeout); // milliseconds
                conn.setConnectTimeout(socket_timeout); // milliseconds
                conn.setRequestMethod("GET");
                // The User-Agent is "Mozilla/5.0 " plus the system http.agent from its first '('
                // on; an agent "X/1 (details)" gives "Mozilla/5.0 (details)". If the agent
                // contains no '(', indexOf gives -1, substring throws, and the call ends in the -3
                // path.
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));

                // The request is sent here. An I/O failure such as a timeout goes straight to the
                // catch and gives -3, without trying the second link.
                responseCode = conn.getResponseCode();

                SharedClass.appendLog(context.getString(R.string.config_link) + " " + responseCode);

                // Fall back to the second configuration link
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // Only one retry is made; whatever the second link returns decides the
                    // outcome.
                    conn.disconnect();

                    url = new java.net.URL(context.getString(R.string.config_linkb));

                    if (context.getString(R.string.config_linkb).startsWith("https://") == true) {
                        conn = (HttpsURLConnection) url.openConnection();
                    } else {
                        conn = (HttpURLConnection) url.openConnection();
                    }

                    conn.setReadTimeout(session_timeout); // milliseconds
                    conn.setConnectTimeout(socket_timeout); // milliseconds
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));

                    responseCode = conn.getResponseCode();

                    SharedClass.appendLog(context.getString(R.string.config_linkb) + " " + responseCode);
                }

                // Every listed key is removed before the body is parsed, so a key missing from the
                // new file loses its old value instead of keeping it. "config" is cleared too and
                // only set back after the loop, so it stays absent if parsing throws. Keys outside
                // this list, such as flurryTimeout or unknown keys stored by the final else
                // branch, keep their previous value when a new file omits them.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    pref = PreferenceManager.getDefaultSharedPreferences(context);
                    editor = pref.edit();
                    editor.remove("config"); // config not done
                    editor.remove("TTS_LINK");
                    editor.remove("TTS_LINK_2");
                    editor.remove("TTS_LINK_3");
                    editor.remove("TTS_LINK_4");
                    editor.remove("TRANSLATE");
                    editor.remove("TRANSLATE_2");
                    editor.remove("TRANSLATE_3");
                    editor.remove("TRANSLATE_4");
                    editor.remove("DEFINITION");
                    editor.remove("PHRASE_LINK");
                    editor.remove("REVIEW");
                    editor.remove("POLICY_LINK");
                    editor.remove("TERMS_OF_SERVICE_LINK");
                    editor.remove("TWIT_PAGE");
                    editor.remove("TWIT_APPPAGE");
                    editor.remove("FB_PAGE");
                    editor.remove("FB_APPPAGE");
                    editor.remove("INSTAGRAM_PAGE");
                    editor.remove("HOMEPAGE");
                    editor.remove("APP_SHARE");
                    editor.remove("EMAIL");


                    editor.remove("NATIVE_AD_LINE");
                    editor.remove("SESSION_TIMEOUT");
                    editor.remove("SOCKET_TIMEOUT");

                    editor.remove("NATIVE_TEXT_RATIO");
                    editor.remove("NATIVE_TIMEOUT");
                    editor.remove("IS_FULL_TRACKER");
                    editor.remove("CACHE_DATE");
                    editor.remove("CACHE_LIFE");

                    editor.remove("CARD_LINK");
                    editor.remove("DEFINE_WORD_LIST");
                    editor.remove("DEFINE_WORD_PREFIX");
                    editor.remove("CAN_SHOW_CARD_AD");
                    editor.remove("APP_INDEX_SEED");
                    editor.remove("SHOULD_SHOW_ADS");

                    editor.remove("IMAGE_TRANSLATE_PRIORITY");
                    editor.remove("IMAGE_TRANSLATE_LIMIT");
                    editor.remove("IMAGE_TRANSLATE_TEXT_LIMIT");

                    editor.remove("ADMOB_NATIVE_ID");
                    editor.remove("ADMOB_OB_NATIVE_MAIN_BANNER_ID");
                    editor.remove("ADMOB_OB_NATIVE_BANNER_ID");
                    editor.remove("ADMOB_OB_NATIVE_RECTANGLE_ID");

                    editor.remove("FACEBOOK_NATIVE_ID");
                    editor.remove("FACEBOOK_NATIVE_RECTANGLE_ID");
                    editor.remove("FACEBOOK_NATIVE_BANNER_ID");

                    editor.remove("FLURRY_NATIVE_ID");
                    editor.remove("FLURRY_NATIVE_RECTANGLE_ID");
                    editor.remove("FLURRY_NATIVE_BANNER_ID");

                    editor.remove("ADMOB_STANDARD_ID");

                    editor.remove("ADMOB_OB_STANDARD_MAIN_BANNER_ID");
                    editor.remove("ADMOB_OB_STANDARD_BANNER_ID");
                    editor.remove("ADMOB_OB_STANDARD_RECTANGLE_ID");

                    editor.remove("ADMOB_INTERSTITIAL_ID");
                    editor.remove("ADMOB_REWARDED_VIDEO_ID");

                    editor.remove("ADMOB_OB_INTERSTITIAL_ID");
                    editor.remove("ADMOB_OB_REWARDED_VIDEO_ID");

                    editor.remove("MOPUB_NATIVE_ID");
                    editor.remove("MOPUB_NATIVE_RECTANGLE_ID");
                    editor.remove("MOPUB_NATIVE_BANNER_ID");
                    editor.remove("MOPUB_STANDARD_RECTANGLE_ID");
                    editor.remove("MOPUB_STANDARD_BANNER_ID");

                    editor.remove("MAX_STANDARD_BANNER_ID_V2");
                    editor.remove("MAX_STANDARD_RECTANGLE_ID_V2");


                    editor.remove("NATIVE_AD_RANGE_V2");
                    editor.remove("NEXT_AD_PROVIDER_V2");

                    editor.remove("NATIVE_AD_RANGE");
                    editor.remove("NEXT_AD_PROVIDER");

                    editor.remove("SEARCH_INFO_LINK");

                    editor.remove("REPORT_WORD_LINK");
                    editor.remove("TOP_WORD_LINK");
                    editor.remove("COLLECTION_LIMIT");

                    editor.remove("SHOW_TOP_WORDS");

                    editor.remove("CLOUD_DOWNLOAD_LINK_V3");
                    editor.remove("CONFIG_KEY_LINK");
                    editor.remove("ADS_CONFIG_LINK");
                    editor.remove("AI_CONFIG_LINK");

                    editor.remove("IS_PRIVATE_OCR");
                    editor.remove("PRIVATE_OCR_KEY");
                    editor.remove("PRIVATE_OCR_ID");
                    editor.remove("PROMOTE_TRANSLATOR_RATIO");

                    editor.remove("CUSTOM_GAME_RATIO");

                    // Huawei
                    editor.remove("HUAWEI_BANNER_ID");
                    editor.remove("HUAWEI_NATIVE_ID");
                    editor.remove("HUAWEI_STANDARD_BANNER_ID");
                    editor.remove("HUAWEI_STANDARD_RECTANGLE_ID");
                    editor.remove("HUAWEI_NATIVE_BANNER_ID");
                    editor.remove("HUAWEI_NATIVE_RECTANGLE_ID");

                    // UC Funnel
                    editor.remove("UCFUNNEL_INTERSTITIAL_ID");
                    editor.remove("UCFUNNEL_BANNER_ID");
                    editor.remove("UCFUNNEL_RECTANGLE_ID");

                    editor.remove("CONFIG_KEY_LINK_V2");

                    editor.remove("BING_PAID_KEY_1");
                    editor.remove("BING_PAID_LOC_1");

                    editor.remove("BING_PAID_KEY_2");
                    editor.remove("BING_PAID_LOC_2");

                    // Admob + Amazon
                    editor.remove("ADMOB_AMAZON_STANDARD_MAIN_BANNER_ID");
                    editor.remove("ADMOB_AMAZON_STANDARD_BANNER_ID");
                    editor.remove("ADMOB_AMAZON_STANDARD_RECTANGLE_ID");
                    editor.remove("ADMOB_AMAZON_INTERSTITIAL_ID");

                    editor.remove("GOOGLE_IMAGE_KEY");
                    editor.remove("BING_IMAGE_KEY");
                    editor.remove("AI_IMG_LINK");
                    editor.remove("UPLOAD_IMAGE_SIZE_LIMIT");
                    editor.remove("MAX_LINE_LIMIT ");

                    editor.remove("GOOGLE_OBJ_KEY");
                    editor.remove("BING_OBJ_KEY");
                    editor.remove("GOOGLE_OBJ_LINK");
                    editor.remove("BING_OBJ_LINK");

                    editor.remove("GOOGLE_OBJ_LINK");
                    editor.remove("BING_OBJ_LINK");

                    editor.remove("USE_COLLAPSE_BANNER_ADMOB");
                    editor.remove("ADMOB_OB_COLLAPSE_BANNER_ID");

                    editor.remove("NOTES_LIMIT");
                    editor.remove("ANALYZER_LIMIT");

                    editor.remove("FAVORITE_LIMIT");
                    editor.remove("BOOKMARK_LIMIT");
                    editor.remove("BOOKMARKGROUP_LIMIT");

                    editor.remove("SHOW_GRAMMAR_AI");

                    editor.remove("CONFIG_AI_LINK");
                    editor.remove("COLLECT_AI_LINK");
                    editor.remove("COLLECT_AI_LIMIT");
                    editor.remove("GRAMMER_AI_LIMIT");
                    editor.remove("GRAMMER_AI_LIMIT_PRO_STR");

                    editor.remove("STOP_REFERSH_MAX");

                    editor.remove("IMAGE_SEARCH_LINK");


                    // GDPR
                    editor.remove("IS_ASK_GDPR");

                    editor.remove("CHECK_MIRGRATE_VERSION");
                    editor.remove("SHOW_MIRGRATE");

                    // Committed before the body is read, so the removals persist even when reading
                    // or parsing the body fails afterwards.
                    editor.commit();


                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    list = new ArrayList<String>();

                    while ((line = reader.readLine()) != null) {

                        // The '#' test runs on the untrimmed line, so a comment indented with
                        // spaces is not skipped and is parsed as a setting. A blank or
                        // whitespace-only line is skipped.
                        if (line.startsWith("#") == true) {
                            continue;
                        }

                        if (line.trim().length() == 0) {
                            continue;
                        }

                        SharedClass.appendLog(line);

                        // VERIFY lines only set the flag and are never added to the list. One line
                        // equal to "VERIFY=" plus the package name is enough, wherever it appears,
                        // because the flag is checked only after the whole body is read. A
                        // non-matching VERIFY line does not clear it.
                        if (line.startsWith("VERIFY=") == true) {
                            if (line.equals("VERIFY=" + context.getPackageName()) == true) {
                                verified = true;
                            }
                            continue;
                        }

                        list.add(line);
                    }


                    // Only a configuration verified for this package is applied
                    if (verified == true) {
                        if (SharedClass.isFullTracker == true) {
                            try {
                                SharedClass.sendTrackerEvent(context, "Get configuration", "Get configuration successfully", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, 1);
                            } catch (Exception e) {
                            }
                        }

                        for (String temp : list) {

                            // Splits at the first '=', so a value may itself contain '='. For
                            // example, "APP_LINK=a=b" gives key "APP_LINK" and value "a=b". A kept
                            // line without any '=' makes indexOf return -1 and substring throw.
                            // The remaining lines are then not applied, and the catch reports -3.
                            String key = temp.substring(0, temp.indexOf("="));
                            String value = temp.substring(temp.indexOf("=") + 1);

                            // These keys go only into the map handed to the handler, not into
                            // preferences. Each prefix includes the '=', so a key matches only its
                            // own branch. For example, "GRAMMER_AI_LIMIT=" does not match a
                            // "GRAMMER_AI_LIMIT_PRO_STR=" line.
                            if (temp.startsWith("VERSION=") == true) {
                                map.put(key, value);
                            } else if (temp.startsWith("MINIMUM_OS=") == true) {
                                map.put(key, value);
                            } else if (temp.startsWith("UPDATE_MODE=") == true) {
                                map.put(key, value);
                            } else if (temp.startsWith("APP_LINK=") == true) {
                                map.put(key, value);
                            } else if (temp.startsWith("NEW_UPDATE_MODE=") == true) {
                                map.put(key, value);
                            } else if (temp.startsWith("NEW_APP_MESSAGE=") == true) {
                                map.put(key, value);
                            } else if (temp.startsWith("VERIFY=") == true) {
                                map.put(key, value);
                            } else if (temp.startsWith("NATIVE_AD_LINE=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                // Each key gets its own editor and commit, so keys applied before
                                // a parse error stay written. An empty value stores the default, 4
                                // here. A non-numeric value makes parseInt throw, which stops the
                                // loop and reports -3.
                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 4);
                                }

                                editor.commit();

                            } else if (temp.startsWith("SESSION_TIMEOUT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    // The file gives seconds, stored as whole milliseconds: "2.5"
                                    // becomes 2500 and "0.0015" truncates to 1.
                                    editor.putInt(key, (int) (Float.parseFloat(value) * 1000));
                                } else {
                                    editor.putInt(key, default_session_timeout);
                                }

                                editor.commit();
                            } else if (temp.startsWith("SOCKET_TIMEOUT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    // Same seconds-to-milliseconds conversion.
                                    editor.putInt(key, (int) (Float.parseFloat(value) * 1000));
                                } else {
                                    editor.putInt(key, default_socket_timeout);
                                }

                                editor.commit();
                            } else if (temp.startsWith("NATIVE_TEXT_RATIO=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, default_native_text_ratio);
                                }

                                editor.commit();
                            } else if (temp.startsWith("flurryTimeout=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    // Seconds to milliseconds, as with the timeouts above. This
                                    // key is not in the removal list, so its stored value survives
                                    // a file that omits it.
                                    editor.putInt(key, (int) (Float.parseFloat(value) * 1000));
                                } else {
                                    editor.putInt(key, 5000);
                                }

                                editor.commit();
                            } else if (temp.startsWith("COLLECTION_LIMIT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 30);
                                }

                                editor.commit();
                            } else if (temp.startsWith("IS_FULL_TRACKER=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    // "T" in either case means true, any other non-empty value
                                    // means false, and a blank value means true. Only the
                                    // preference changes here; the isFullTracker field checked
                                    // above is not assigned in this method.
                                    if (value.equalsIgnoreCase("T") == true) {
                                        editor.putBoolean(key, true);
                                    } else {
                                        editor.putBoolean(key, false);
                                    }
                                } else {
                                    editor.putBoolean(key, true);
                                }

                                editor.commit();
                            } else if (temp.startsWith("CACHE_LIFE=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, defaultCacheLifeTime);
                                }

                                editor.commit();
                            } else if (temp.startsWith("APP_INDEX_SEED=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 50);
                                }

                                editor.commit();
                            } else if (temp.startsWith("SHOULD_SHOW_ADS=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    // Only the exact upper-case "NO" turns the flag off. "no",
                                    // "false" or any other non-empty text stores true, as does a
                                    // blank value.
                                    if (value.equals("NO") == true) {
                                        editor.putBoolean(key, false);
                                    } else {
                                        editor.putBoolean(key, true);
                                    }
                                } else {
                                    editor.putBoolean(key, true);
                                }

                                editor.commit();
                            } else if (temp.startsWith("SHOW_TOP_WORDS=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    if (value.equals("NO") == true) {
                                        editor.putBoolean(key, false);
                                    } else {
                                        editor.putBoolean(key, true);
                                    }
                                } else {
                                    editor.putBoolean(key, true);
                                }

                                editor.commit();
                            } else if (temp.startsWith("IMAGE_TRANSLATE_PRIORITY=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 100);
                                }

                                editor.commit();
                            } else if (temp.startsWith("IMAGE_TRANSLATE_LIMIT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 5);
                                }

                                editor.commit();
                            } else if (temp.startsWith("IMAGE_TRANSLATE_TEXT_LIMIT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    // A blank value stores Integer.MAX_VALUE instead of a small
                                    // number like the other limits.
                                    editor.putInt(key, Integer.MAX_VALUE);
                                }

                                editor.commit();
                            } else if (temp.startsWith("PROMOTE_TRANSLATOR_RATIO=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 0);
                                }

                                editor.commit();
                            } else if (temp.startsWith("CUSTOM_GAME_RATIO=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 0);
                                }

                                editor.commit();
                            } else if (temp.startsWith("IS_PRIVATE_OCR=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    if (value.equals("NO") == true) {
                                        editor.putBoolean(key, false);
                                    } else {
                                        editor.putBoolean(key, true);
                                    }
                                } else {
                                    editor.putBoolean(key, true);
                                }

                                editor.commit();
                            } else if (temp.startsWith("USE_COLLAPSE_BANNER_ADMOB=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    if (value.equals("NO") == true) {
                                        editor.putBoolean(key, false);
                                    } else {
                                        editor.putBoolean(key, true);
                                    }
                                } else {
                                    editor.putBoolean(key, true);
                                }

                                editor.commit();
                            } else if (temp.startsWith("NOTES_LIMIT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 100);
                                }

                                editor.commit();
                            } else if (temp.startsWith("ANALYZER_LIMIT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 1000);
                                }

                                editor.commit();
                            } else if (temp.startsWith("FAVORITE_LIMIT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 500);
                                }

                                editor.commit();
                            } else if (temp.startsWith("BOOKMARK_LIMIT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 500);
                                }

                                editor.commit();
                            } else if (temp.startsWith("BOOKMARKGROUP_LIMIT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 3);
                                }

                                editor.commit();
                            } else if (temp.startsWith("SHOW_GRAMMAR_AI=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    if (value.equals("NO") == true) {
                                        editor.putBoolean(key, false);
                                    } else {
                                        editor.putBoolean(key, true);
                                    }
                                } else {
                                    editor.putBoolean(key, true);
                                }

                                editor.commit();
                            } else if (temp.startsWith("GRAMMER_AI_LIMIT_PRO_STR=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 2000);
                                }

                                editor.commit();
                            } else if (temp.startsWith("GRAMMER_AI_LIMIT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 1000);
                                }

                                editor.commit();
                            } else if (temp.startsWith("STOP_REFERSH_MAX=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    if (value.equals("NO") == true) {
                                        editor.putBoolean(key, false);
                                    } else {
                                        editor.putBoolean(key, true);
                                    }
                                } else {
                                    editor.putBoolean(key, true);
                                }

                                editor.commit();
                            } else if (temp.startsWith("IS_ASK_GDPR=") == true) {
                                // Unlike the other keys, this one is not written to the log.
                                editor = pref.edit();

                                if (!value.equals("")) {
                                    if (value.equals("NO") == true) {
                                        editor.putBoolean(key, false);
                                    } else {
                                        editor.putBoolean(key, true);
                                    }
                                } else {
                                    editor.putBoolean(key, true);
                                }

                                editor.commit();


                            } else if (temp.startsWith("SHOW_MIRGRATE=") == true) {
                                SharedClass.appendLog(key + " " + value);
                                editor = pref.edit();

                                if (!value.equals("")) {
                                    if (value.equals("NO") == true) {
                                        editor.putBoolean(key, false);
                                    } else {
                                        editor.putBoolean(key, true);
                                    }
                                } else {
                                    editor.putBoolean(key, true);
                                }

                                editor.commit();
                            } else if (temp.startsWith("CHECK_MIRGRATE_VERSION=") == true) {
                                SharedClass.appendLog(key + " " + value);
                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    // A blank value stores 1236.
                                    editor.putInt(key, 1236);
                                }

                                editor.commit();
                            } else {

                                // Any key without its own branch, including unknown ones, is
                                // stored as a string exactly as written. Only keys also named in
                                // the removal list are cleared on the next fetch.
                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();
                                editor.putString(key, value);
                                editor.commit();
                            }
                        }
                    }

                    reader.close();

                    list.clear();

                    // Config is done
                    editor.putBoolean("config", true);
                    editor.commit();

                    // obj is set only here, so it stays null for -2 and -3. When verification
                    // failed the map is empty.
                    message.obj = map;
                    message.what = 0;

                } else {
                    // Both links answering with a non-200 status is reported with the same code as
                    // having no connection at all.
                    message.what = CONFIG_NO_NETWORK_CONNECTION_EXCEPTION; // Same as internet connection issue

                    try {
                        SharedClass.sendTrackerEvent(context, "Get configuration", "Internet connection is required to get configuration.", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, 1);
                    } catch (Exception e) {
                    }

                }

                // Reached on both the 200 and the non-200 path. For a status of 400 or above,
                // HttpURLConnection.getInputStream throws here, so the catch below replaces the -2
                // set above with -3. Other non-200 codes keep -2.
                conn.getInputStream().close();
                conn.disconnect();

            } else {

                message.what = CONFIG_NO_NETWORK_CONNECTION_EXCEPTION;

                try {
                    SharedClass.sendTrackerEvent(context, "Get configuration", "Internet connection is required to get configuration.", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, 1);
                } catch (Exception e) {
                }

                // Without a connection the callback is sent right away, without loading the config
                handler.sendMessage(message);
                // This return also skips loadConfig and the steps after it, which run on every
                // other path.
                return;
            }

        } catch (Exception e) {
            // Any exception lands here, whether from the connection, building the User-Agent,
            // parsing a number or the final stream close. The method still runs the steps below
            // and sends the message with what -3 and no map.
            SharedClass.appendLog(e);

            message.what = CONFIG_IO_EXCEPTION;
            try {
                SharedClass.sendTrackerEvent(context, "Get configuration", "Unable to get the configuration", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, 1);
            } catch (Exception c) {
            }
        }

        // Runs after the preference writes on the success, non-200 and exception paths. These
        // steps therefore see whatever this call left in preferences, including keys wiped before
        // a failure partway through.
        SharedClass.loadConfig(context);

        SharedClass.getKeyConfiguration(context);

        SharedClass.getAdsConfiguration(context);

        SharedClass.getAIConfiguration(context);

        SharedClass.setLimitParameters(context); // set shared parameters

        SharedClass.appendLog("send config callback");
        // The bundle is never filled, so the data is empty. The result is carried only by what
        // and, on success, obj.
        message.setData(bundle);
        handler.sendMessage(message);
    }


    /**
     * session_timeout is used as the read timeout and socket_timeout as the connect timeout, both
     * in milliseconds.
     */
    /**
     * phrasebookID is used as a package name and homePage as a URL; both stay empty until
     * assigned.
     */
    /**
     * These strings are preference key names, not values. The same names are both removed and
     * matched as "name=" prefixes in the reply.
     */

    /**
     * Starts the AI settings download on a new thread and returns -1 at once, so the return value
     * never reports the outcome; callers see the results only later, in the default preferences.
     */
    static private int getAIConfiguration(final Activity activity) {
        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = null;
                    editor = sp.edit();
                    // These removals are committed before any network access, so a failed, non-200
                    // or unverified download leaves none of the old AI keys behind.
                    editor.remove("openAIKeyFree1");
                    editor.remove("openAIKeyFree2");
                    editor.remove("openAIKeyPaid1");
                    editor.remove("openAIKeyPaid2");
                    editor.remove("grammarOpenAITrial");
                    editor.remove("grammarOpenAITimeout");
                    editor.remove("grammarOpenAITimeThreshold");
                    editor.remove(GRAMMAR_OPENAI_COMMAND1);
                    editor.remove(GRAMMAR_OPENAI_COMMAND2);
                    editor.remove(GRAMMAR_OPENAI_LINK1);
                    editor.remove(GRAMMAR_OPENAI_LINK2);
                    editor.remove(GRAMMAR_OPENAI_MAX_TOKEN1);
                    editor.remove(GRAMMAR_OPENAI_MAX_TOKEN2);
                    editor.remove("exceptionWords");
                    editor.remove("azureAIKeyPaid");
                    editor.commit();
                    editor = null;

                    try {
                        String serverAddress = activity.getString(R.string.config_ai_link);
                        serverAddress = serverAddress + "?platform=android";
                        serverAddress = serverAddress + "&bundle=" + activity.getPackageName();
                        String countryCode = SharedClass.getLocation(activity);
                        serverAddress = serverAddress + "&country=" + countryCode;
                        boolean isTable = isLargeScreen(activity);

                        if (isTable == true) {
                            serverAddress = serverAddress + "&tablet=true";
                        } else {
                            serverAddress = serverAddress + "&tablet=false";
                        }
                        // A non-empty config_ai_link replaces the resource link, and the same
                        // query is built again on top of it.
                        if (config_ai_link.length() != 0) {
                            serverAddress = config_ai_link;
                            serverAddress = serverAddress + "?platform=android";
                            serverAddress = serverAddress + "&bundle=" + activity.getPackageName();
                            serverAddress = serverAddress + "&country=" + countryCode;

                            if (isTable == true) {
                                serverAddress = serverAddress + "&tablet=true";
                            } else {
                                serverAddress = serverAddress + "&tablet=false";
                            }
                        }
                        URL url = new URL(serverAddress);
                        HttpURLConnection httpConn = null;
                        if (serverAddress.startsWith("https://")) {
                            httpConn = (HttpsURLConnection) url.openConnection();
                        } else {
                            httpConn = (HttpURLConnection) url.openConnection();
                        }

                        httpConn.setReadTimeout(session_timeout);
                        httpConn.setConnectTimeout(socket_timeout);
                        httpConn.setRequestMethod("GET");
                        // Replaces the platform name before "(" in http.agent, e.g. "Dalvik/2.1.0
                        // (Linux; U; Android 11)" becomes "Mozilla/5.0 (Linux; U; Android 11)". A
                        // value without "(" throws here, and the catch below drops the whole
                        // download.
                        String userAgent = "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("("));
                        httpConn.addRequestProperty("User-Agent", userAgent);
                        int responseCode = httpConn.getResponseCode();
                        appendLog("" + serverAddress + " " + responseCode);

                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedReader reader = null;
                            reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                            String line;
                            int verified = 0;
                            ArrayList<String> lines = new ArrayList<String>();
                            while ((line = reader.readLine()) != null) {
                                // Comment lines starting with "#" and blank lines are ignored. Any
                                // verify line that matches sets the flag, wherever it appears in
                                // the reply.
                                if (line.startsWith("#")) continue;
                                if (line.trim().length() == 0) continue;
                                if (line.startsWith("verify=") == true) {
                                    if (line.equals("verify=" + activity.getPackageName()) == true)
                                        verified = 1;
                                    continue;
                                }
                                lines.add(line);
                            }
                            // Nothing is stored unless some line read exactly "verify=" plus this
                            // package name, so the keys cleared above stay cleared. Verify lines
                            // are never stored themselves.
                            if (verified == 1) {
                                for (int i = 0; i < lines.size(); i++) {
                                    line = lines.get(i);

                                    // Splits at the first "=", so "a=b=c" gives key "a" and value
                                    // "b=c". A line with no "=" throws, and the catch below skips
                                    // it and every line after it.
                                    String key = line.substring(0, line.indexOf("="));
                                    String value = line.substring(line.indexOf("=") + 1);

                                    // The integer keys go in with putInt. A value that does not
                                    // parse is skipped on its own, and that key stays removed.
                                    if (line.startsWith("grammarOpenAITrial=") == true) {
                                        try {
                                            editor = sp.edit();
                                            editor.putInt(key, Integer.parseInt(value));
                                            editor.commit();

                                        } catch (Exception ex) {
                                        }
                                    } else if (line.startsWith("grammarOpenAITimeout=") == true) {
                                        try {
                                            editor = sp.edit();
                                            editor.putInt(key, Integer.parseInt(value));
                                            editor.commit();

                                        } catch (Exception ex) {
                                        }
                                    } else if (line.startsWith("grammarOpenAITimeThreshold=") == true) {
                                        try {
                                            editor = sp.edit();
                                            editor.putInt(key, Integer.parseInt(value));
                                            editor.commit();

                                        } catch (Exception ex) {
                                        }
                                    } else if (line.startsWith(GRAMMAR_OPENAI_MAX_TOKEN1 + "=") == true) {
                                        try {
                                            editor = sp.edit();
                                            editor.putInt(key, Integer.parseInt(value));
                                            editor.commit();

                                        } catch (Exception ex) {
                                        }
                                    } else if (line.startsWith(GRAMMAR_OPENAI_MAX_TOKEN2 + "=") == true) {
                                        try {
                                            editor = sp.edit();
                                            editor.putInt(key, Integer.parseInt(value));
                                            editor.commit();

                                        } catch (Exception ex) {
                                        }
                                    } else {
                                        // values may be service keys, so only the key is logged
                                        appendLog(key);
                                        // Any other key is stored as a string under the name the
                                        // server sent, so the reply decides which preference keys
                                        // are written.
                                        editor = sp.edit();
                                        editor.putString(key, value);
                                        editor.commit();
                                    }
                                }
                                reader.close();
                            }
                            reader.close();
                            reader = null;
                        }
                    } catch (Exception ex) {
                    }
                }
            };
            thread.start();
        } catch (Exception ex) {
        }
        return (-1);
    }

    /**
     * Delegates directly; the key download and its return value belong to DictTranslate.
     */
    static public int getKeyConfiguration(final Activity activity) {
        return (DictTranslate.getKeyConfiguration(activity));
    }

    /**
     * Downloads the ad provider settings and stores them in the default preferences.
     * **/
    static public int getAdsConfiguration(final Activity activity) {

        try {
            String serverAddress = SharedClass.ads_config_link;
            serverAddress = serverAddress + "?device_type=android";
            serverAddress = serverAddress + "&app_bundle=" + activity.getPackageName();
            String countryCode = SharedClass.getLocation(activity);
            serverAddress = serverAddress + "&country_code=" + countryCode;
            boolean isTable = isLargeScreen(activity);

            if (isTable == true) {
                serverAddress = serverAddress + "&tablet=true";
            } else {
                serverAddress = serverAddress + "&tablet=false";
            }
            serverAddress = serverAddress + "&size=4";
            // The query string is built a second time for the retry address. The fallback branch
            // reuses the full address, so in that case the parameters appear twice.
            if (SharedClass.testSoundLink(serverAddress) != 200) {
                // retry on the alternative host; other hosts get the query appended once more
                String link = SharedClass.ads_config_link;
                if (link.contains("configserver.example/") == true) {
                    link = link.replace("configserver.example/", "configmirror.example/");
                } else if (link.contains("configmirror.example/") == true) {
                    link = link.replace("configmirror.example/", "configserver.example/");
                } else {
                    link = serverAddress;
                }
                serverAddress = link + "?device_type=android";
                serverAddress = serverAddress + "&app_bundle=" + activity.getPackageName();
                serverAddress = serverAddress + "&country_code=" + countryCode;
                if (isTable == true) {
                    serverAddress = serverAddress + "&tablet=true";
                } else {
                    serverAddress = serverAddress + "&tablet=false";
                }
                serverAddress = serverAddress + "&size=4";
            }

            URL url = new URL(serverAddress);
            HttpURLConnection httpConn = null;
            if (serverAddress.startsWith("https://")) {
                httpConn = (HttpsURLConnection) url.openConnection();
            } else {
                httpConn = (HttpURLConnection) url.openConnection();
            }

            httpConn.setReadTimeout(session_timeout);
            httpConn.setConnectTimeout(socket_timeout);
            httpConn.setRequestMethod("GET");
            String userAgent = "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("("));
            httpConn.setRequestProperty("User-Agent", userAgent);
            int responseCode = httpConn.getResponseCode();
            appendLog("" + serverAddress + " " + responseCode);

            // The ad keys are cleared only after an HTTP 200 reply, but before the VERIFY check,
            // so an unverified reply still leaves them removed.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = null;
                editor = sp.edit();
                editor.remove("NATIVE_AD_RANGE_S4_MAIN_V3");
                editor.remove("NEXT_AD_PROVIDER_S4_MAIN_V3");
                editor.remove("NATIVE_AD_RANGE_S4_RECT_V3");
                editor.remove("NEXT_AD_PROVIDER_S4_RECT_V3");
                editor.remove("NATIVE_AD_RANGE_S4_V3");
                editor.remove("NEXT_AD_PROVIDER_S4_V3");
                editor.remove("NATIVE_AD_RANGE_V4");
                editor.remove("NEXT_AD_PROVIDER_V4");
                editor.remove("NATIVE_AD_RANGE_V3");
                editor.remove("NEXT_AD_PROVIDER_V3");
                editor.remove("NATIVE_AD_RANGE_V2");
                editor.remove("NEXT_AD_PROVIDER_V2");
                editor.remove("NATIVE_AD_RANGE");
                editor.remove("NEXT_AD_PROVIDER");
                editor.commit();
                editor = null;

                BufferedReader reader = null;
                reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                String line;
                int verified = 0;
                ArrayList<String> lines = new ArrayList<String>();
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("#")) continue;
                    if (line.trim().length() == 0) continue;
                    // Every line that is not a comment or blank is logged, VERIFY lines included.
                    appendLog(line);
                    if (line.startsWith("VERIFY=") == true) {
                        if (line.equals("VERIFY=" + activity.getPackageName()) == true)
                            verified = 1;
                        continue;
                    }
                    lines.add(line);
                }

                if (verified == 1) {
                    for (int i = 0; i < lines.size(); i++) {
                        line = lines.get(i);
                        // A line with no "=" throws here, and the method returns -1 with the
                        // earlier keys of this reply already committed.
                        String key = line.substring(0, line.indexOf("="));
                        String value = line.substring(line.indexOf("=") + 1);
                        appendLog(key + " " + value);

                        // Each prefix ends in "=", so "NATIVE_AD_RANGE=" does not match a
                        // "NATIVE_AD_RANGE_V2=" line. Keys not listed here are read but never
                        // stored.
                        if (line.startsWith("NATIVE_AD_RANGE=") == true) {

                            editor = sp.edit();
                            editor.putString("NATIVE_AD_RANGE", value);
                            editor.commit();
                        } else if (line.startsWith("NEXT_AD_PROVIDER=") == true) {

                            editor = sp.edit();
                            editor.putString("NEXT_AD_PROVIDER", value);
                            editor.commit();
                        } else if (line.startsWith("NATIVE_AD_RANGE_V2=") == true) {

                            editor = sp.edit();
                            editor.putString("NATIVE_AD_RANGE_V2", value);
                            editor.commit();
                        } else if (line.startsWith("NEXT_AD_PROVIDER_V2=") == true) {

                            editor = sp.edit();
                            editor.putString("NEXT_AD_PROVIDER_V2", value);
                            editor.commit();
                        } else if (line.startsWith("NATIVE_AD_RANGE_V3=") == true) {

                            editor = sp.edit();
                            editor.putString("NATIVE_AD_RANGE_V3", value);
                            editor.commit();
                        } else if (line.startsWith("NEXT_AD_PROVIDER_V3=") == true) {

                            editor = sp.edit();
                            editor.putString("NEXT_AD_PROVIDER_V3", value);
                            editor.commit();
                        } else if (line.startsWith("NATIVE_AD_RANGE_V4=") == true) {

                            editor = sp.edit();
                            editor.putString("NATIVE_AD_RANGE_V4", value);
                            editor.commit();
                        } else if (line.startsWith("NEXT_AD_PROVIDER_V4=") == true) {

                            editor = sp.edit();
                            editor.putString("NEXT_AD_PROVIDER_V4", value);
                            editor.commit();
                        } else if (line.startsWith("NATIVE_AD_RANGE_S4_V3=") == true) {

                            editor = sp.edit();
                            editor.putString("NATIVE_AD_RANGE_S4_V3", value);
                            editor.commit();
                        } else if (line.startsWith("NEXT_AD_PROVIDER_S4_V3=") == true) {

                            editor = sp.edit();
                            editor.putString("NEXT_AD_PROVIDER_S4_V3", value);
                            editor.commit();
                        } else if (line.startsWith("NATIVE_AD_RANGE_S4_RECT_V3=") == true) {

                            editor = sp.edit();
                            editor.putString("NATIVE_AD_RANGE_S4_RECT_V3", value);
                            editor.commit();
                        } else if (line.startsWith("NEXT_AD_PROVIDER_S4_RECT_V3=") == true) {

                            editor = sp.edit();
                            editor.putString("NEXT_AD_PROVIDER_S4_RECT_V3", value);
                            editor.commit();
                        } else if (line.startsWith("NATIVE_AD_RANGE_S4_MAIN_V3=") == true) {

                            editor = sp.edit();
                            editor.putString("NATIVE_AD_RANGE_S4_MAIN_V3", value);
                            editor.commit();
                        } else if (line.startsWith("NEXT_AD_PROVIDER_S4_MAIN_V3=") == true) {

                            editor = sp.edit();
                            editor.putString("NEXT_AD_PROVIDER_S4_MAIN_V3", value);
                            editor.commit();
                        }
                    }
                    reader.close();
                    reader = null;
                    lines.clear();
                    httpConn.getInputStream().close();
                    httpConn.disconnect();
                    // This is the only success path; the keys above have already been committed
                    // one by one.
                    return (0);
                }
                reader.close();
                reader = null;
                httpConn.getInputStream().close();
                httpConn.disconnect();
                return (-1);
            }
        } catch (Exception ex) {
            return (-1);
        }
        return (-1);
    }

    /**
     * Any exception from the package lookup, not only a missing package, counts as not installed.
     */
    public static boolean isExist(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean is_found = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            is_found = true;
        } catch (Exception e) {
            is_found = false;
        }
        return (is_found);
    }

    /**
     * Launches the phrasebook if it is installed; otherwise shows a dialog that offers to open its
     * store page. Exceptions are swallowed, so nothing reaches the caller.
     */
    static public void openPhrasebook(final Activity activity) {
        try {
            boolean found = isExist(phrasebookID, activity);
            if (found == true) {
                String action = "Launch Phrasebook App";
                sendTrackerEvent(activity, "App Corner action", "" + action, "" + Build.VERSION.RELEASE, 1L);

                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(phrasebookID);
                // If the installed package has no launch intent, nothing happens.
                if (intent != null) {// We found the activity now start the activity
                    // CLEAR_TASK only takes effect together with NEW_TASK. Together they start the
                    // phrasebook in a fresh task and discard any task it already had.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            } else {
                String action = "Go to App Store";
                sendTrackerEvent(activity, "App Corner action", "" + action, "" + Build.VERSION.RELEASE, 1L);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                DialogInterface.OnClickListener positive_listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                        openNewApp(activity, phrasebookID);
                    }
                };
                DialogInterface.OnClickListener negative_listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                };
                builder.setMessage(R.string.phrasebook_msg);
                builder.setPositiveButton(activity.getString(R.string.phrasebook_option_ok), positive_listener);
                // "Later" is the neutral button and only dismisses the dialog; tapping outside
                // also cancels it, because it is cancelable.
                builder.setNeutralButton(activity.getString(R.string.phrasebook_option_later), negative_listener);
                AlertDialog alert = builder.create();
                alert.setCancelable(true);
                alert.show();
                alert = null;
                return;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the store page for packageName using the market_link prefix. If that fails, for
     * example when no app handles the link, it opens homePage instead.
     */
    static public void openNewApp(final Activity activity, String packageName) {
        try {
            // tap_count is sent as the event label.
            sendTrackerEvent(activity, "Track rating", "Go to App Store New App", "" + tap_count, 1L);
            Intent viewIntent =
                    new Intent("android.intent.action.VIEW",
                            Uri.parse(activity.getString(R.string.market_link) + packageName));
            activity.startActivity(viewIntent);
        } catch (Exception e) {
            // This fallback is not inside a try, so a failure to open homePage reaches the caller.
            Intent builder = new Intent(Intent.ACTION_VIEW, Uri.parse(homePage));
            // Bundle.putBinder exists only from API 18. The SESSION extra, even with a null
            // binder, asks a Custom Tabs capable browser to open the page as a custom tab.
            if (Build.VERSION.SDK_INT >= 18) {
                Bundle extras = new Bundle();
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
                // The toolbar colour comes from the current theme's theme_color attribute.
                int color = getThemeColor(activity, R.attr.theme_color);
                builder.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", color);
                builder.putExtras(extras);
            }
            activity.startActivity(builder);
        }
        return;
    }


    //0 = 70% | 1 = 90% | 2 = 100% | 3 = 110% | 4 = 130% font size list
    /**
     * Index 2 is the 1.0 factor, so the default leaves sizes unchanged.
     */

    // Returns false when a mandatory (mode 2) dialog was prepared, true otherwise.
    public static boolean checkUpdateInformation(final Activity activity, HashMap<String, String> hashMap, boolean forceToShow) {
        int updateMode = -1;
        if (hashMap.containsKey("UPDATE_MODE")) {
            // The values for UPDATE_MODE, NEW_UPDATE_MODE and MINIMUM_OS must be integer strings,
            // or parseInt throws.
            updateMode = Integer.parseInt(hashMap.get("UPDATE_MODE"));
        }
        int newUpdateMode = -1;
        if (hashMap.containsKey("NEW_UPDATE_MODE")) {
            newUpdateMode = Integer.parseInt(hashMap.get("NEW_UPDATE_MODE"));
        }
        int minimumOS = 0;
        if (hashMap.containsKey("MINIMUM_OS")) {
            minimumOS = Integer.parseInt(hashMap.get("MINIMUM_OS"));
        }
        // stays true while no update dialog has been shown
        boolean isError = true;
        boolean isRated = true;
        String app_id = "";
        if (hashMap.containsKey("APP_LINK")) {
            app_id = hashMap.get("APP_LINK");
        }
        // No update dialog is considered unless MINIMUM_OS is present, positive and at most the
        // device SDK. Without it, only the forced version dialog can appear.
        if ((Build.VERSION.SDK_INT >= minimumOS) && (minimumOS > 0)) {
            // The new-app prompt takes priority over the update prompt. It also needs a non-empty
            // APP_LINK for which isExist returns false.
            if ((newUpdateMode > 0) && (hashMap.containsKey("APP_LINK")) && (app_id.length() > 0) && (!isExist(app_id, activity))) {
                String update_msg = hashMap.get("NEW_APP_MESSAGE");
                final String mLink = hashMap.get("APP_LINK");
                // Without NEW_APP_MESSAGE, mode 1 uses the normal text and every other positive
                // mode uses the forced text.
                if (update_msg == null) {
                    if (newUpdateMode == 1) {
                        update_msg = activity.getString(R.string.upgrade_alert);
                    }
                    else {
                        update_msg = activity.getString(R.string.upgrade_alert_force);
                    }
                }
                try {
                    AlertDialog.Builder demobuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                    demobuilder.setTitle(R.string.upgrade_title);
                    DialogInterface.OnClickListener demoListener1 = null;
                    DialogInterface.OnClickListener demoListener2 = null;
                    AlertDialog alert;
                    // Every mode other than 2, including 1 and 3 or higher, gets a dismissable
                    // dialog with a later option.
                    if (newUpdateMode != 2) {
                        demoListener1 = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                sendTrackerEvent(activity, "Track rating", "Tap Download New App", "1", 1);
                                openNewApp(activity, mLink);
                            }
                        };
                        demoListener2 = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                sendTrackerEvent(activity, "Track rating", "Cancel Download New App", "1", 1);
                                dialog.cancel();
                            }
                        };
                        demobuilder.setMessage(update_msg);
                        demobuilder.setPositiveButton(activity.getString(R.string.ok), demoListener1);
                        demobuilder.setNeutralButton(activity.getString(R.string.download_later), demoListener2);
                        alert = demobuilder.create();
                        // cancel() also dismisses, so this listener fires after either button as
                        // well as on back or outside touch. A tap on OK therefore also logs a
                        // cancel event.
                        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                sendTrackerEvent(activity, "Track rating", "Cancel Download New App", "1", 1);
                            }
                        });
                        isError = false;
                        alert.show();
                    }
                    else {
                        demoListener1 = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                sendTrackerEvent(activity, "Track rating", "Tap Download New App", "2", 1);
                                openNewApp(activity, mLink);
                                Intent returnIntent = new Intent();
                                activity.setResult(Activity.RESULT_OK,returnIntent);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("close", true);
                                returnIntent.putExtras(bundle);
                                activity.finish();
                            }
                        };
                        demobuilder.setMessage(update_msg);
                        demobuilder.setNeutralButton(activity.getString(R.string.ok), demoListener1);
                        isRated = false;
                        alert = demobuilder.create();
                        // The dialog cannot be cancelled, so the only way out is OK. That opens
                        // the link and finishes the activity with RESULT_OK.
                        alert.setCancelable(false);
                        isError = false;
                        alert.show();
                    }
                } catch (Exception e) {
                    appendLog(e);
                }
            }
            else if (updateMode > 0 && (hashMap.containsKey("UPDATE_MODE"))) {
                String version = "";
                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (Exception e) {
                    appendLog(e);
                }
                // An exact string match with VERSION skips the comparison. An empty installed
                // version, from a failed lookup, counts as newer.
                if ((!version.equals(hashMap.get("VERSION"))) && (updateMode > 0 || forceToShow)) {
                    // true when the published version is newer than the installed one (or the installed one is unknown)
                    boolean hasNewVersion = true;
                    if (!version.equals("")) {
                        hasNewVersion = false;
                        // Every part of VERSION and of the installed name is parsed as an integer.
                        // A non-numeric part throws NumberFormatException out of this method,
                        // since no try surrounds it.
                        String[] instList = hashMap.get("VERSION").split("\\.");
                        String[] curList = version.split("\\.");
                        // When the part counts differ, missing parts count as 0 and parts are
                        // compared left to right. For example, "1.2.1" against installed "1.2"
                        // gives 1 > 0, so it is newer; "1.2" against "1.2.0" is not.
                        if (instList.length != curList.length) {
                            for (int i = 0; i < Math.max(instList.length, curList.length); i++) {
                                int v1 = 0;
                                int v2 = 0;
                                if (i < instList.length) {
                                    v1 = Integer.parseInt(instList[i]);
                                }
                                if (i < curList.length) {
                                    v2 = Integer.parseInt(curList[i]);
                                }
                                if (v1 > v2) {
                                    hasNewVersion = true;
                                    break;
                                }
                                else if (v1 < v2) {
                                    break;
                                }
                            }
                        }
                        else if ((Integer.parseInt(instList[0]) > Integer.parseInt(curList[0]))) {
                            hasNewVersion = true;
                        }
                        else if (Integer.parseInt(instList[0]) == Integer.parseInt(curList[0])) {
                            if ((Integer.parseInt(instList[1]) > Integer.parseInt(curList[1]))) {
                                hasNewVersion = true;
                            }
                            else if (Integer.parseInt(instList[1]) == Integer.parseInt(curList[1])) {
                                if ((Integer.parseInt(instList[2]) > Integer.parseInt(curList[2]))) {
                                    hasNewVersion = true;
                                }
                            }
                        }
                    }
                    if (hasNewVersion) {
                        // Every "%" in the text is replaced by VERSION.
                        String update_msg = activity.getString(R.string.update_alert).replace("%", hashMap.get("VERSION"));
                        try {
                            AlertDialog.Builder demobuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                            demobuilder.setTitle(R.string.update_title);
                            DialogInterface.OnClickListener demoListener1 = null;
                            DialogInterface.OnClickListener demoListener2 = null;
                            AlertDialog alert;
                            // Only mode 2 blocks the user; any other positive mode can be
                            // postponed.
                            if (!(updateMode == 2)) {
                                demoListener1 = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        sendTrackerEvent(activity, "Track rating", "Tap Update App", "1", 1);
                                        routeToAppStore2(activity);
                                    }
                                };
                                demoListener2 = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        sendTrackerEvent(activity, "Track rating", "Cancel Update App", "1", 1);
                                        dialog.cancel();
                                    }
                                };
                                demobuilder.setMessage(update_msg);
                                demobuilder.setPositiveButton(activity.getString(R.string.ok), demoListener1);
                                demobuilder.setNeutralButton(activity.getString(R.string.remind_later), demoListener2);
                                alert = demobuilder.create();
                                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    public void onDismiss(DialogInterface dialog) {
                                        sendTrackerEvent(activity, "Track rating", "Cancel Update App", "1", 1);
                                    }
                                });
                                isError = false;
                                alert.show();
                            }
                            else {
                                demoListener1 = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        sendTrackerEvent(activity, "Track rating", "Tap Update App", "2", 1);
                                        routeToAppStore2(activity);
                                        Intent returnIntent = new Intent();
                                        activity.setResult(Activity.RESULT_OK,returnIntent);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("close", true);
                                        returnIntent.putExtras(bundle);
                                        activity.finish();
                                    }
                                };
                                demobuilder.setMessage(update_msg);
                                demobuilder.setNeutralButton(activity.getString(R.string.ok), demoListener1);
                                isRated = false;
                                alert = demobuilder.create();
                                alert.setCancelable(false);
                                isError = false;
                                alert.show();
                            }
                        } catch (Exception e) {
                            // Resetting this lets the version dialog below appear when forceToShow
                            // is set.
                            isError = true;
                            appendLog(e);
                        }
                    }
                }
            }
        }
        // This runs when no update dialog was flagged as shown and the caller forced a check. It
        // shows the installed version with the "latest" message.
        if (isError && forceToShow) {
            try {
                AlertDialog.Builder demobuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                demobuilder.setTitle(activity.getString(R.string.version).replace("%", pInfo.versionName));
                DialogInterface.OnClickListener demoListener1 = null;
                demoListener1 = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                };
                demobuilder.setMessage(R.string.version_latest);
                demobuilder.setNeutralButton(activity.getString(R.string.ok), demoListener1);
                AlertDialog alert = demobuilder.create();
                alert.show();
            } catch (Exception e) {
                appendLog(e);
            }
        }
        return isRated;
    }

    public static void resizeTextView(TextView tv, Context context) {
        // getAutoSizeMaxTextSize returns -1 when auto-sizing is off, so only the plain size is
        // scaled. Each call multiplies the view's current size again, so calling it twice on one
        // view compounds the scale; at index 4 that gives 1.3 × 1.3 ≈ 1.69.
        if (TextViewCompat.getAutoSizeMaxTextSize(tv) == -1) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * font_size_values[font_size_index]);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * font_size_values[font_size_index]);
            try {
                // The minimum uses at most the 100% factor, so it can shrink but never grow. At
                // index 4, min 12px stays 12 while max 40px becomes 52, with a 1px step.
                int smlSize = (int)(TextViewCompat.getAutoSizeMinTextSize(tv) * font_size_values[Math.min(font_size_index, 2)]);
                int bigSize = (int)(TextViewCompat.getAutoSizeMaxTextSize(tv) * font_size_values[font_size_index]);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, smlSize, bigSize, 1, TypedValue.COMPLEX_UNIT_PX);
            }
            catch (Exception e) {
                appendLog(e);
            }
        }
        // Line spacing is set only for 100% or smaller. It uses the line_space dimension in pixels
        // as the extra space and the scale factor as the multiplier.
        if (font_size_index <= 2) {
            tv.setLineSpacing(context.getResources().getDimension(R.dimen.line_space), font_size_values[font_size_index]);
        }
    }

    public static void resizePadding(View view, Context context) {
        // Below 100%, only start and end padding shrink, and top and bottom keep their size. From
        // 100% up, all four sides scale. The int cast truncates, so 15px at 0.9 becomes 13.
        if (font_size_index < 2) {
            view.setPaddingRelative((int)(view.getPaddingStart() * font_size_values[font_size_index]), (int)(view.getPaddingTop() * font_size_values[2]), (int)(view.getPaddingEnd() * font_size_values[font_size_index]), (int)(view.getPaddingBottom() * font_size_values[2]));
        }
        else {
            view.setPaddingRelative((int)(view.getPaddingStart() * font_size_values[font_size_index]), (int)(view.getPaddingTop() * font_size_values[font_size_index]), (int)(view.getPaddingEnd() * font_size_values[font_size_index]), (int)(view.getPaddingBottom() * font_size_values[font_size_index]));
        }
    }

    public static String getLocation(Context context) {
        // The default locale's country is the fallback and may be an empty string.
        String result = Locale.getDefault().getCountry();
        try {
            // An exception from the system service, for example a missing TelephonyManager, is
            // caught and leaves the locale country in result.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String mSim = tm.getSimCountryIso();
            // Only codes of 1 to 3 characters are accepted, and they are upper-cased with
            // Locale.US so the result does not depend on the device language.
            if (mSim != null && mSim.length() <= 3 && mSim.length() > 0) {
                result = mSim.toUpperCase(Locale.US);
            }
            else if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String mNet = tm.getNetworkCountryIso();
                if (mNet != null && mNet.length() <= 3 && mNet.length() > 0) {
                    result = mNet.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


	/**
	 * Shared by all callers and may be null. wordUsageType checks both null and isOpen before each
	 * lookup.
	 */
	//Google domain for the current location code
	public static String getDomain(Context context) {
		// Default for any location code that matches no entry below.
		String domain = "google.com";
		String ip = getLocation(context);
		// The match ignores case, so "UK" and "uk" both give google.co.uk. Most entries are two
		// letters, but "cat" is three. Any code not listed keeps the google.com default.
		if (ip.equalsIgnoreCase("ac")) {domain = "google.ac";}
		else if (ip.equalsIgnoreCase("ad")) {domain = "google.ad";}
		else if (ip.equalsIgnoreCase("ae")) {domain = "google.ae";}
		else if (ip.equalsIgnoreCase("af")) {domain = "google.com.af";}
		else if (ip.equalsIgnoreCase("ag")) {domain = "google.com.ag";}
		else if (ip.equalsIgnoreCase("ai")) {domain = "google.com.ai";}
		else if (ip.equalsIgnoreCase("al")) {domain = "google.al";}
		else if (ip.equalsIgnoreCase("am")) {domain = "google.am";}
		else if (ip.equalsIgnoreCase("ao")) {domain = "google.co.ao";}
		else if (ip.equalsIgnoreCase("ar")) {domain = "google.com.ar";}
		else if (ip.equalsIgnoreCase("as")) {domain = "google.as";}
		else if (ip.equalsIgnoreCase("at")) {domain = "google.at";}
		else if (ip.equalsIgnoreCase("au")) {domain = "google.com.au";}
		else if (ip.equalsIgnoreCase("az")) {domain = "google.az";}
		else if (ip.equalsIgnoreCase("ba")) {domain = "google.ba";}
		else if (ip.equalsIgnoreCase("bd")) {domain = "google.com.bd";}
		else if (ip.equalsIgnoreCase("be")) {domain = "google.be";}
		else if (ip.equalsIgnoreCase("bf")) {domain = "google.bf";}
		else if (ip.equalsIgnoreCase("bg")) {domain = "google.bg";}
		else if (ip.equalsIgnoreCase("bh")) {domain = "google.com.bh";}
		else if (ip.equalsIgnoreCase("bi")) {domain = "google.bi";}
		else if (ip.equalsIgnoreCase("bj")) {domain = "google.bj";}
		else if (ip.equalsIgnoreCase("bn")) {domain = "google.com.bn";}
		else if (ip.equalsIgnoreCase("bo")) {domain = "google.com.bo";}
		else if (ip.equalsIgnoreCase("br")) {domain = "google.com.br";}
		else if (ip.equalsIgnoreCase("bs")) {domain = "google.bs";}
		else if (ip.equalsIgnoreCase("bt")) {domain = "google.bt";}
		else if (ip.equalsIgnoreCase("bw")) {domain = "google.co.bw";}
		else if (ip.equalsIgnoreCase("by")) {domain = "google.by";}
		else if (ip.equalsIgnoreCase("bz")) {domain = "google.com.bz";}
		else if (ip.equalsIgnoreCase("ca")) {domain = "google.ca";}
		else if (ip.equalsIgnoreCase("kh")) {domain = "google.com.kh";}
		else if (ip.equalsIgnoreCase("cc")) {domain = "google.cc";}
		else if (ip.equalsIgnoreCase("cd")) {domain = "google.cd";}
		else if (ip.equalsIgnoreCase("cf")) {domain = "google.cf";}
		else if (ip.equalsIgnoreCase("cat")) {domain = "google.cat";}
		else if (ip.equalsIgnoreCase("cg")) {domain = "google.cg";}
		else if (ip.equalsIgnoreCase("ch")) {domain = "google.ch";}
		else if (ip.equalsIgnoreCase("ci")) {domain = "google.ci";}
		else if (ip.equalsIgnoreCase("ck")) {domain = "google.co.ck";}
		else if (ip.equalsIgnoreCase("cl")) {domain = "google.cl";}
		else if (ip.equalsIgnoreCase("cm")) {domain = "google.cm";}
		else if (ip.equalsIgnoreCase("cn")) {domain = "google.cn";}
		else if (ip.equalsIgnoreCase("co")) {domain = "google.com.co";}
		else if (ip.equalsIgnoreCase("cr")) {domain = "google.co.cr";}
		else if (ip.equalsIgnoreCase("cu")) {domain = "google.com.cu";}
		else if (ip.equalsIgnoreCase("cv")) {domain = "google.cv";}
		else if (ip.equalsIgnoreCase("cy")) {domain = "google.com.cy";}
		else if (ip.equalsIgnoreCase("cz")) {domain = "google.cz";}
		else if (ip.equalsIgnoreCase("de")) {domain = "google.de";}
		else if (ip.equalsIgnoreCase("dj")) {domain = "google.dj";}
		else if (ip.equalsIgnoreCase("dk")) {domain = "google.dk";}
		else if (ip.equalsIgnoreCase("dm")) {domain = "google.dm";}
		else if (ip.equalsIgnoreCase("do")) {domain = "google.com.do";}
		else if (ip.equalsIgnoreCase("dz")) {domain = "google.dz";}
		else if (ip.equalsIgnoreCase("ec")) {domain = "google.com.ec";}
		else if (ip.equalsIgnoreCase("ee")) {domain = "google.ee";}
		else if (ip.equalsIgnoreCase("eg")) {domain = "google.com.eg";}
		else if (ip.equalsIgnoreCase("es")) {domain = "google.es";}
		else if (ip.equalsIgnoreCase("et")) {domain = "google.com.et";}
		else if (ip.equalsIgnoreCase("fi")) {domain = "google.fi";}
		else if (ip.equalsIgnoreCase("fj")) {domain = "google.com.fj";}
		else if (ip.equalsIgnoreCase("fm")) {domain = "google.fm";}
		else if (ip.equalsIgnoreCase("fr")) {domain = "google.fr";}
		else if (ip.equalsIgnoreCase("ga")) {domain = "google.ga";}
		else if (ip.equalsIgnoreCase("ge")) {domain = "google.ge";}
		else if (ip.equalsIgnoreCase("gf")) {domain = "google.gf";}
		else if (ip.equalsIgnoreCase("gg")) {domain = "google.gg";}
		else if (ip.equalsIgnoreCase("gh")) {domain = "google.com.gh";}
		else if (ip.equalsIgnoreCase("gi")) {domain = "google.com.gi";}
		else if (ip.equalsIgnoreCase("gl")) {domain = "google.gl";}
		else if (ip.equalsIgnoreCase("gm")) {domain = "google.gm";}
		else if (ip.equalsIgnoreCase("gp")) {domain = "google.gp";}
		else if (ip.equalsIgnoreCase("gr")) {domain = "google.gr";}
		else if (ip.equalsIgnoreCase("gt")) {domain = "google.com.gt";}
		else if (ip.equalsIgnoreCase("gy")) {domain = "google.gy";}
		else if (ip.equalsIgnoreCase("hk")) {domain = "google.com.hk";}
		else if (ip.equalsIgnoreCase("hn")) {domain = "google.hn";}
		else if (ip.equalsIgnoreCase("hr")) {domain = "google.hr";}
		else if (ip.equalsIgnoreCase("ht")) {domain = "google.ht";}
		else if (ip.equalsIgnoreCase("hu")) {domain = "google.hu";}
		else if (ip.equalsIgnoreCase("id")) {domain = "google.co.id";}
		else if (ip.equalsIgnoreCase("iq")) {domain = "google.iq";}
		else if (ip.equalsIgnoreCase("ie")) {domain = "google.ie";}
		else if (ip.equalsIgnoreCase("il")) {domain = "google.co.il";}
		else if (ip.equalsIgnoreCase("im")) {domain = "google.im";}
		else if (ip.equalsIgnoreCase("in")) {domain = "google.co.in";}
		else if (ip.equalsIgnoreCase("io")) {domain = "google.io";}
		else if (ip.equalsIgnoreCase("is")) {domain = "google.is";}
		else if (ip.equalsIgnoreCase("it")) {domain = "google.it";}
		else if (ip.equalsIgnoreCase("je")) {domain = "google.je";}
		else if (ip.equalsIgnoreCase("jm")) {domain = "google.com.jm";}
		else if (ip.equalsIgnoreCase("jo")) {domain = "google.jo";}
		else if (ip.equalsIgnoreCase("jp")) {domain = "google.co.jp";}
		else if (ip.equalsIgnoreCase("ke")) {domain = "google.co.ke";}
		else if (ip.equalsIgnoreCase("ki")) {domain = "google.ki";}
		else if (ip.equalsIgnoreCase("kg")) {domain = "google.kg";}
		else if (ip.equalsIgnoreCase("kr")) {domain = "google.co.kr";}
		else if (ip.equalsIgnoreCase("kw")) {domain = "google.com.kw";}
		else if (ip.equalsIgnoreCase("kz")) {domain = "google.kz";}
		else if (ip.equalsIgnoreCase("la")) {domain = "google.la";}
		else if (ip.equalsIgnoreCase("lb")) {domain = "google.com.lb";}
		else if (ip.equalsIgnoreCase("lc")) {domain = "google.com.lc";}
		else if (ip.equalsIgnoreCase("li")) {domain = "google.li";}
		else if (ip.equalsIgnoreCase("lk")) {domain = "google.lk";}
		else if (ip.equalsIgnoreCase("ls")) {domain = "google.co.ls";}
		else if (ip.equalsIgnoreCase("lt")) {domain = "google.lt";}
		else if (ip.equalsIgnoreCase("lu")) {domain = "google.lu";}
		else if (ip.equalsIgnoreCase("lv")) {domain = "google.lv";}
		else if (ip.equalsIgnoreCase("ly")) {domain = "google.com.ly";}
		else if (ip.equalsIgnoreCase("ma")) {domain = "google.co.ma";}
		else if (ip.equalsIgnoreCase("md")) {domain = "google.md";}
		else if (ip.equalsIgnoreCase("me")) {domain = "google.me";}
		else if (ip.equalsIgnoreCase("mg")) {domain = "google.mg";}
		else if (ip.equalsIgnoreCase("mk")) {domain = "google.mk";}
		else if (ip.equalsIgnoreCase("ml")) {domain = "google.ml";}
		else if (ip.equalsIgnoreCase("mm")) {domain = "google.com.mm";}
		else if (ip.equalsIgnoreCase("mn")) {domain = "google.mn";}
		else if (ip.equalsIgnoreCase("ms")) {domain = "google.ms";}
		else if (ip.equalsIgnoreCase("mt")) {domain = "google.com.mt";}
		else if (ip.equalsIgnoreCase("mu")) {domain = "google.mu";}
		else if (ip.equalsIgnoreCase("mv")) {domain = "google.mv";}
		else if (ip.equalsIgnoreCase("mw")) {domain = "google.mw";}
		else if (ip.equalsIgnoreCase("mx")) {domain = "google.com.mx";}
		else if (ip.equalsIgnoreCase("my")) {domain = "google.com.my";}
		else if (ip.equalsIgnoreCase("mz")) {domain = "google.co.mz";}
		else if (ip.equalsIgnoreCase("na")) {domain = "google.com.na";}
		else if (ip.equalsIgnoreCase("ne")) {domain = "google.ne";}
		else if (ip.equalsIgnoreCase("nf")) {domain = "google.com.nf";}
		else if (ip.equalsIgnoreCase("ng")) {domain = "google.com.ng";}
		else if (ip.equalsIgnoreCase("ni")) {domain = "google.com.ni";}
		else if (ip.equalsIgnoreCase("nl")) {domain = "google.nl";}
		else if (ip.equalsIgnoreCase("no")) {domain = "google.no";}
		else if (ip.equalsIgnoreCase("np")) {domain = "google.com.np";}
		else if (ip.equalsIgnoreCase("nr")) {domain = "google.nr";}
		else if (ip.equalsIgnoreCase("nu")) {domain = "google.nu";}
		else if (ip.equalsIgnoreCase("nz")) {domain = "google.co.nz";}
		else if (ip.equalsIgnoreCase("om")) {domain = "google.com.om";}
		else if (ip.equalsIgnoreCase("pk")) {domain = "google.com.pk";}
		else if (ip.equalsIgnoreCase("pa")) {domain = "google.com.pa";}
		else if (ip.equalsIgnoreCase("pe")) {domain = "google.com.pe";}
		else if (ip.equalsIgnoreCase("ph")) {domain = "google.com.ph";}
		else if (ip.equalsIgnoreCase("pl")) {domain = "google.pl";}
		else if (ip.equalsIgnoreCase("pg")) {domain = "google.com.pg";}
		else if (ip.equalsIgnoreCase("pn")) {domain = "google.pn";}
		else if (ip.equalsIgnoreCase("pr")) {domain = "google.com.pr";}
		else if (ip.equalsIgnoreCase("ps")) {domain = "google.ps";}
		else if (ip.equalsIgnoreCase("pt")) {domain = "google.pt";}
		else if (ip.equalsIgnoreCase("py")) {domain = "google.com.py";}
		else if (ip.equalsIgnoreCase("qa")) {domain = "google.com.qa";}
		else if (ip.equalsIgnoreCase("ro")) {domain = "google.ro";}
		else if (ip.equalsIgnoreCase("rs")) {domain = "google.rs";}
		else if (ip.equalsIgnoreCase("ru")) {domain = "google.ru";}
		else if (ip.equalsIgnoreCase("rw")) {domain = "google.rw";}
		else if (ip.equalsIgnoreCase("sa")) {domain = "google.com.sa";}
		else if (ip.equalsIgnoreCase("sb")) {domain = "google.com.sb";}
		else if (ip.equalsIgnoreCase("sc")) {domain = "google.sc";}
		else if (ip.equalsIgnoreCase("se")) {domain = "google.se";}
		else if (ip.equalsIgnoreCase("sg")) {domain = "google.com.sg";}
		else if (ip.equalsIgnoreCase("sh")) {domain = "google.sh";}
		else if (ip.equalsIgnoreCase("si")) {domain = "google.si";}
		else if (ip.equalsIgnoreCase("sk")) {domain = "google.sk";}
		else if (ip.equalsIgnoreCase("sl")) {domain = "google.com.sl";}
		else if (ip.equalsIgnoreCase("sn")) {domain = "google.sn";}
		else if (ip.equalsIgnoreCase("sm")) {domain = "google.sm";}
		else if (ip.equalsIgnoreCase("so")) {domain = "google.so";}
		else if (ip.equalsIgnoreCase("st")) {domain = "google.st";}
		else if (ip.equalsIgnoreCase("sr")) {domain = "google.sr";}
		else if (ip.equalsIgnoreCase("sv")) {domain = "google.com.sv";}
		else if (ip.equalsIgnoreCase("td")) {domain = "google.td";}
		else if (ip.equalsIgnoreCase("tg")) {domain = "google.tg";}
		else if (ip.equalsIgnoreCase("th")) {domain = "google.co.th";}
		else if (ip.equalsIgnoreCase("tj")) {domain = "google.com.tj";}
		else if (ip.equalsIgnoreCase("tk")) {domain = "google.tk";}
		else if (ip.equalsIgnoreCase("tl")) {domain = "google.tl";}
		else if (ip.equalsIgnoreCase("tm")) {domain = "google.tm";}
		else if (ip.equalsIgnoreCase("to")) {domain = "google.to";}
		else if (ip.equalsIgnoreCase("tn")) {domain = "google.tn";}
		else if (ip.equalsIgnoreCase("tr")) {domain = "google.com.tr";}
		else if (ip.equalsIgnoreCase("tt")) {domain = "google.tt";}
		else if (ip.equalsIgnoreCase("tw")) {domain = "google.com.tw";}
		else if (ip.equalsIgnoreCase("tz")) {domain = "google.co.tz";}
		else if (ip.equalsIgnoreCase("ua")) {domain = "google.com.ua";}
		else if (ip.equalsIgnoreCase("ug")) {domain = "google.co.ug";}
		else if (ip.equalsIgnoreCase("uk")) {domain = "google.co.uk";}
		else if (ip.equalsIgnoreCase("uy")) {domain = "google.com.uy";}
		else if (ip.equalsIgnoreCase("uz")) {domain = "google.co.uz";}
		else if (ip.equalsIgnoreCase("vc")) {domain = "google.com.vc";}
		else if (ip.equalsIgnoreCase("ve")) {domain = "google.co.ve";}
		else if (ip.equalsIgnoreCase("vg")) {domain = "google.vg";}
		else if (ip.equalsIgnoreCase("vi")) {domain = "google.co.vi";}
		else if (ip.equalsIgnoreCase("vn")) {domain = "google.com.vn";}
		else if (ip.equalsIgnoreCase("vu")) {domain = "google.vu";}
		else if (ip.equalsIgnoreCase("ws")) {domain = "google.ws";}
		else if (ip.equalsIgnoreCase("za")) {domain = "google.co.za";}
		else if (ip.equalsIgnoreCase("zm")) {domain = "google.co.zm";}
		else if (ip.equalsIgnoreCase("zw")) {domain = "google.co.zw";}
		return domain;
	}
	/**
	 * Returns eight digits, year then zero-padded month and day, so the codes sort in date order.
	 * The date comes from the device clock in the default time zone.
	 */
	public static String getTodayCode() {
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd");
		String current_time = mdformat.format(new Date());
		return current_time;
	}
	public static String getTodayCode2() {
		// Month and day only, four zero-padded digits. The same day in different years gives the
		// same code.
		SimpleDateFormat mdformat = new SimpleDateFormat("MMdd");
		return mdformat.format(new Date());
	}
	public static String getDateCode(Date newDate) {
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd");
		// A null date falls back to the current time rather than throwing.
		return mdformat.format(newDate != null ? newDate : new Date());
	}
	/**
	 * Returns the short part-of-speech label for a numeric code. Blank, non-numeric or
	 * out-of-range codes give "". pos must not be null, because trim runs before the try.
	 */
	public static String wordUsageType(Context context,String pos) {//pos= part of speech
		if (pos.trim().length() == 0) {return "";}
		try {
			// The parse happens before any array is chosen, so a non-numeric code reaches the
			// catch and returns "".
			int pos_no = Integer.parseInt(pos);
			String[] pos_str = context.getResources().getStringArray(R.array.pos_values);
			if (LangConfig.current_dict.equals("eng-jap-dict")) {
				pos_str = context.getResources().getStringArray(R.array.pos_values_jap);//eng-jap-dict
				return pos_str[pos_no];
			} else
				if (LangConfig.getPosType() == 1) {
				String result = "";
				try {
					// The extra database is used only when it has been set and is still open.
					// Otherwise, or if the lookup throws, the label is "".
					if (dbExtra!= null && dbExtra.isOpen()) {
						result = dbExtra.getShortPOS(Integer.parseInt(pos));
					}
				} catch (Exception e) {}
				return result;
			} else {
				return pos_str[pos_no];
			}
		} catch (Exception e) {
			return ""; 
		}
	}
	/**
	 * Returns the long part-of-speech label. Blank, non-numeric or out-of-range codes fall back to
	 * the "definitions" string instead of "". pos must not be null.
	 */
	public static String wordUsageText(Context context,String pos) {
		if (pos.trim().length() == 0) {return context.getString(R.string.definitions);}
		try {
			int pos_no = Integer.parseInt(pos);
			String[] pos_str = context.getResources().getStringArray(R.array.pos_str);
			if (LangConfig.current_dict.equals("eng-jap-dict")) {
				pos_str = context.getResources().getStringArray(R.array.pos_str_jap);//eng-jap-dict
			} else if (LangConfig.getPosType() == 1) {
				pos_str = context.getResources().getStringArray(R.array.pos_type_extra_list);
				// The extra list starts one place lower than the codes, so code n reads index n-1.
				// Codes 0 and 1 both land on index 0. For example, "3" reads index 2.
				if (pos_no > 0) {pos_no = pos_no - 1;}
			}
			// A negative code or one past the end of the array throws here and is caught below, so
			// it falls back to the "definitions" label.
			return pos_str[pos_no];
		} catch (Exception e) {
			return context.getString(R.string.definitions); 
		}  
	}
	/**
	 * Always reads the Japanese details array, whatever the current dictionary. Blank, non-numeric
	 * or out-of-range codes give "".
	 */
	public static String wordUsageDetails(Context context,String pos) {//pos= part of speech
		if (pos.trim().length() == 0) {return "";}
		try {
			int pos_no = Integer.parseInt(pos);
			String[] pos_str = context.getResources().getStringArray(R.array.pos_details_str_jap);
			return pos_str[pos_no];
		} catch (Exception e) {
			return ""; 
		}
	}
	/**
	 * When the POS type is 1, wordUsageText handles the code. Otherwise only the listed codes have
	 * labels, and any other code, such as "4", gives "definitions". The match is exact, so "03"
	 * does not match "3". part_of_speech must not be null on this path.
	 */
	public static String engPartOfSpeechText(Context context,String part_of_speech) {
		if (LangConfig.getPosType() == 1) {return wordUsageText(context,part_of_speech);}
		if (part_of_speech.equals("0")) {return context.getString(R.string.definition);}
		else if (part_of_speech.equals("1")) {return context.getString(R.string.abbreviation);}
		else if (part_of_speech.equals("2")) {return context.getString(R.string.acronym);}
		else if (part_of_speech.equals("3")) {return context.getString(R.string.adjective);}
		else if (part_of_speech.equals("5")) {return context.getString(R.string.adverb);}
		else if (part_of_speech.equals("12")) {return context.getString(R.string.conjunction);}
		else if (part_of_speech.equals("13")) {return context.getString(R.string.contraction);}
		else if (part_of_speech.equals("16")) {return context.getString(R.string.determiner);}
		else if (part_of_speech.equals("28")) {return context.getString(R.string.initialism);}
		else if (part_of_speech.equals("30")) {return context.getString(R.string.interjection);}
		else if (part_of_speech.equals("36")) {return context.getString(R.string.letter);}
		else if (part_of_speech.equals("39")) {return context.getString(R.string.noun);}
		else if (part_of_speech.equals("42")) {return context.getString(R.string.numeral);}
		else if (part_of_speech.equals("46")) {return context.getString(R.string.phrase);}
		else if (part_of_speech.equals("52")) {return context.getString(R.string.prefix);}
		else if (part_of_speech.equals("55")) {return context.getString(R.string.preposition);}
		else if (part_of_speech.equals("56")) {return context.getString(R.string.prepositional_phrase);}
		else if (part_of_speech.equals("59")) {return context.getString(R.string.pronoun);}
		else if (part_of_speech.equals("60")) {return context.getString(R.string.proper_noun);}
		else if (part_of_speech.equals("61")) {return context.getString(R.string.proverb);}
		else if (part_of_speech.equals("65")) {return context.getString(R.string.symbol);}
		else if (part_of_speech.equals("67")) {return context.getString(R.string.verb);}
		return context.getString(R.string.definitions);
	} 
	/**
	 * Codes outside 2 to 11, such as "1", are returned unchanged, so callers can get a number back
	 * instead of a tag. gt must not be null.
	 */
	public static String grammarType(String gt) {//maps grammar codes to tags e, s, r, o
		if (gt.equals("2")) {
			return "e";
		} else if (gt.equals("3") || gt.equals("4") || gt.equals("5")) {
			return "s";
		} else if (gt.equals("6") || gt.equals("7") || gt.equals("8")) {
			return "r";
		} else if (gt.equals("9") || gt.equals("10") || gt.equals("11")) {
			return "o";
		}
		return gt;
	}
	/**
	 * Only "1", "2" and "3" are mapped; every other code is returned unchanged. gt must not be
	 * null.
	 */
	public static String chiDefType(String gt) {
		if (gt.equals("1")) {return "l";}
		else if (gt.equals("2")) {return "f";}
		else if (gt.equals("3")) {return "c";}
		else {return gt;}
	}
	/**
	 * Recovers a number from encrypted_code using the first and last digits of orignial_code.
	 * Null, empty or "0" gives 0. Any other value needs at least three characters, because the
	 * first two are dropped and the rest must parse as an int; otherwise the parse exception
	 * reaches the caller.
	 */
	public static int decryptEncryptedCode(String encrypted_code,int orignial_code) {
		int result = 0;
		if (encrypted_code == null || encrypted_code.equals("") || encrypted_code.equals("0")) {return result;}
		// last digit and leading digit of the original code
		int calculated_three_digits_A = orignial_code % 10;
		// Leading digit: divide by 10 raised to the floor of log10. For 4827, log10 is about 3.68,
		// so the divisor is 1000 and 4.827 truncates to 4. This expects a positive orignial_code;
		// zero or a negative value gives no leading digit here.
		int calculated_three_digits_B = (int) ((double)orignial_code / (Math.pow(10,(int)(Math.log10(orignial_code)))));
		int p2_code_int = Integer.parseInt(encrypted_code.substring(2));
		// The divisor is the last digit plus one, so it is between 1 and 10 and never zero.
		// Integer division truncates. For orignial_code 4827 and remainder 37, the result is (37 -
		// 4) / (7 + 1) = 33 / 8 = 4.
		result = (p2_code_int-calculated_three_digits_B)/(calculated_three_digits_A+1);
		return result;
	}

/**
 * Static helpers shared across the app. Most state lives in the default SharedPreferences as
 * "|"-joined strings, and each item is often Base64 encoded so that its own "|" separators do not
 * clash with the outer list.
 */



    /**
     * Fetches the page at key_link3 and packs the chosen Set-Cookie values and two values from the
     * page script into one Base64 string of the form "cookies|match1|match2". It returns "" on a
     * non-200 status, on any empty part, or on an exception.
     */
    static String getCookieConfiguration(Context con){
        try{
            String link = con.getString(R.string.key_link3);
            URL url = new URL(link);
            HttpsURLConnection ucon = (HttpsURLConnection) url.openConnection();
            ucon.setReadTimeout(SharedClass.session_timeout);
            ucon.setConnectTimeout(SharedClass.socket_timeout);
            ucon.setRequestMethod("GET");

            new Random().nextInt(3);

            ucon.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36");

            ucon.setRequestProperty("Cookie", "");

            int responseCode_cookie = ucon.getResponseCode();

            // print result
            appendLog(link + " get cookie " + String.valueOf(responseCode_cookie));

            if (responseCode_cookie == HttpURLConnection.HTTP_OK) //200
            {
                StringBuffer sb_cookie = new StringBuffer();
                if (ucon.getHeaderFields().get("Set-Cookie") != null) {
                    for (String setcookie_line : ucon.getHeaderFields().get("Set-Cookie")) {
                        appendLog(" get cookie file" + setcookie_line);
                        if (setcookie_line.startsWith("btstkn") ||
                                setcookie_line.startsWith("_EDGE_S=F=1&SID=") ||
                                setcookie_line.startsWith("MUID") ||
                                setcookie_line.startsWith("MUIDB")) {
                            // Keeps each cookie only up to and including its first ';', and a
                            // trailing space separates entries. A line with no ';' makes indexOf
                            // -1, so substring(0, 0) adds nothing but the space.
                            sb_cookie.append(setcookie_line.substring(0, setcookie_line.indexOf(";") + 1)).append(" ");
                        }
                    }
                }
                String value_cookie = sb_cookie.toString();
                appendLog(" get cookie " + value_cookie);

                BufferedReader in_cookie = new BufferedReader(new InputStreamReader(ucon.getInputStream()));
                StringBuffer value = new StringBuffer();
                String inputLine_cookie;
                while ((inputLine_cookie = in_cookie.readLine()) != null)
                    value.append(inputLine_cookie);

                String value_wordcookie = value.toString();

                ucon.getInputStream().close();
                ucon.disconnect();

                // take the values of the params_RichTranslateHelper array from the page
                String sub_params = value_wordcookie.substring(value_wordcookie.indexOf("var params_RichTranslateHelper = [") + 34);
                // 34 is the length of the marker text, so sub_params starts just after its '['.
                // The list is cut before the ",true,true];" tail and split on commas. The second
                // item is quoted, so its first and last characters are dropped.
                String[] sub_wcookie = sub_params.substring(0, sub_params.indexOf(",true,true];")).split(",");
                String match1 = sub_wcookie[0];
                String match2 = sub_wcookie[1].substring(1, sub_wcookie[1].length() - 1); //remove "

                appendLog(" get cookie " + match2);
                appendLog(" get cookie " + match1);

                if (match1.length() > 0 && match2.length() > 0 && value_cookie.length() > 0) {
                    // Base64.DEFAULT breaks lines every 76 characters and adds a final newline.
                    // Stripping them keeps the value on one line.
                    return Base64.encodeToString((value_cookie + "|" + match1 + "|" + match2).getBytes("UTF-8"), Base64.DEFAULT).replace("\r\n", "").replace("\n", "");
                }
            }
        } catch (Exception e) {
            appendLog(e);
        }
        return "";
    }

    /**
     * Returns true only when "starRatingKey" already holds the current versionName minus its last
     * dot segment, e.g. "2.5.1" gives "2.5". Otherwise it stores that value and returns false, so
     * the first call for each such version returns false and later calls return true. A
     * versionName with no dot makes substring throw, and the exception is caught before anything
     * is stored.
     */
    public static boolean compareStarRating(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String version_name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            appendLog(pref.getString("starRatingKey", "") + "   +     " + version_name.substring(0, version_name.lastIndexOf(".")));
            if (pref.getString("starRatingKey", "").equals(version_name.substring(0, version_name.lastIndexOf(".")))) {
                return true;
            } else{
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("starRatingKey", version_name.substring(0, version_name.lastIndexOf(".")));
                editor.commit();
            }
        }  catch (Exception e) {
            appendLog(e);
        }
        return false;
    }

    /**
     * Downloads the word list from define_list when online and caches the text. It then rebuilds
     * defWord_list from the JSON array, turning each element into a map from its keys to string
     * values.
     */
    public static void loadWordDefinitionList(Activity con) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
            SharedPreferences.Editor editor = pref.edit();
            // Removing the cache first means only a download in this call can fill it. After a
            // failed or skipped download, inJson is empty and defWord_list keeps its previous
            // content.
            editor.remove("defineWordList_str");
            editor.commit();

            boolean network_enabled = checkInternetConnection(con);

            if (network_enabled) {
                appendLog("define_list " + define_list);
                URL url = new URL(define_list);
                HttpURLConnection ucon_cookie = (define_list.startsWith("https://"))?(HttpsURLConnection)url.openConnection():(HttpURLConnection) url.openConnection();
                // An http link that does not answer 200 through testSoundLink is opened again over
                // https.
                if (!define_list.startsWith("https://") && testSoundLink(define_list) != HttpURLConnection.HTTP_OK){
                    ucon_cookie = (HttpsURLConnection)new URL(define_list.replace("http://","https://")).openConnection();
                }

                ucon_cookie.setReadTimeout(SharedClass.session_timeout);
                ucon_cookie.setConnectTimeout(SharedClass.socket_timeout);
                ucon_cookie.setRequestMethod("GET");
                // The agent is "Mozilla/5.0 " followed by the system http.agent from its first '('
                // onward.
                ucon_cookie.setRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));

                ucon_cookie.disconnect();

                if (ucon_cookie.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    BufferedReader in_cookie = new BufferedReader(new InputStreamReader(ucon_cookie.getInputStream()));
                    StringBuilder value = new StringBuilder();
                    String inputLine_cookie;
                    while ((inputLine_cookie = in_cookie.readLine()) != null) {
                        // Blank lines are skipped, and every kept line ends with "\n".
                        if (inputLine_cookie.trim().length() == 0) continue;
                        value.append(inputLine_cookie + "\n");
                    }
                    in_cookie.close();
                    editor.putString("defineWordList_str", value.toString());
                    editor.commit();

                    try {
                        if (isFullTracker) SharedClass.sendTrackerEvent(con, "Get Word List information", "Get information successfully", con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName, 1L);
                    }  catch (Exception e) {
                    }
                } else {
                    try {
                        if (isFullTracker) SharedClass.sendTrackerEvent(con, "Get Word List information", "Internet connection is required to get information.", con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName, 1L);
                    }  catch (Exception e) {
                    }
                }
                ucon_cookie.getInputStream().close();
                ucon_cookie.disconnect();
            }

            String inJson = pref.getString("defineWordList_str", "").trim();
            if (inJson.length() > 0){
                JSONArray jsonArray = new JSONArray(inJson);

                // The existing list and its maps are emptied in place, so code still holding those
                // references sees them empty rather than stale.
                if (defWord_list!=null) {
                    for (HashMap<String, String> hm  : defWord_list)
                        hm.clear();
                    defWord_list.clear();
                } else{
                    defWord_list = new ArrayList<HashMap<String, String>>();
                }
                for (int i = 0; i < jsonArray.length(); i++){
                    HashMap<String, String> e = new HashMap<String, String>();
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    for (Iterator<String> iter = jObj.keys(); iter.hasNext();) {
                        String key = iter.next();
                        e.put(key, jObj.getString(key));
                    }
                    defWord_list.add(e);
                }
            }

        } catch (Exception e) {
            try {
                if (isFullTracker) SharedClass.sendTrackerEvent(con, "Get Word List information", "Unable to get the information", con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName, 1L);
            } catch (Exception e1) {
            }
            appendLog(e);
            appendLog(define_list);
        }
    }

    /**
     * Rewrites "sound_cache_uni", a "|"-joined list of Base64 entries, into names built by
     * DictTranslate.getSoundCacheName. Only the first 20000 entries are converted, and any further
     * entries are dropped when the result is saved.
     */
    public static void updateSoundCache(Context con){
        String tmp_sound_cache = "";
        try{
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
            String cached_sound = pref.getString("sound_cache_uni", "");
            if (cached_sound.length()>0){
                String[] shs_k = cached_sound.split("\\|");
                for(int i = 0; i < Math.min(20000, shs_k.length); i++){
                    String str = new String(Base64.decode(shs_k[i].getBytes("UTF-8"), Base64.DEFAULT), "UTF8");
                    String[] shs = str.split("\\|");

                    // entries with four parts are already in the new format
                    if (shs.length == 4) return;

                    String encode = DictTranslate.getSoundCacheName(shs[0], shs[1], shs[2], shs_k[i]);
                    if (tmp_sound_cache.length() > 0) tmp_sound_cache = tmp_sound_cache + "|";
                    tmp_sound_cache = tmp_sound_cache + encode;
                }

                SharedPreferences.Editor editor = pref.edit();
                editor.putString("sound_cache_uni", tmp_sound_cache);
                editor.commit();
            }
        }catch(Exception e){
            appendLog(e);
        }
    }


    /**
     * Returns len characters drawn from the 62-character alphanumeric alphabet. A len of 0 gives
     * "".
     */
    public static String randomString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(rnd.nextInt(62)));
        return sb.toString();
    }

    /**
     * Builds c_id as the Base64 of "shs|tmp" and puts it at the front of "cardImgCache", so the
     * list runs newest first. Returns c_id, or "" on an exception.
     */
    public static String addCardImgCache(Context con, String shs, String tmp, String kd) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);

            String c_id = Base64.encodeToString((shs+"|"+tmp).getBytes("UTF-8"), Base64.DEFAULT).replace("\r\n", "").replace("\n", "");

            String cardImgFile = pref.getString("cardImgCache", "");
            // Decoding c_id again gives shs_v[0] equal to shs, as long as shs itself contains no
            // '|'.
            String shs_card = new String(Base64.decode(c_id.getBytes("UTF-8"), Base64.DEFAULT), "UTF8");
            String[] shs_v = shs_card.split("\\|");
            if (cardImgFile.length()>0){
                cardImgFile = c_id + "|" + cardImgFile;

                String[] shs_k = cardImgFile.split("\\|");
                String tmp_imgList = "";
                // keep at most 10 entries, dropping older images with the same key
                for(int j = 0; j < Math.min(CARD_IMG_CACHE_LIMIT, shs_k.length); j++){
                    shs_card = new String(Base64.decode(shs_k[j].getBytes("UTF-8"), Base64.DEFAULT), "UTF8");
                    String[] shs_c = shs_card.split("\\|");
                    // j > 0 skips the entry just added. Older entries with the same first part
                    // have their PNG in kd/cache deleted and are left out of the list, so the list
                    // can end up shorter than 10.
                    if (j > 0 && shs_c[0].equals(shs_v[0])){
                        File filePath = new File(kd+File.separator+"cache"+File.separator+shs_c[1]+".png");
                        if (filePath.exists()) filePath.delete();
                    } else{
                        if (tmp_imgList.length() > 0) tmp_imgList = tmp_imgList + "|";
                        tmp_imgList = tmp_imgList + shs_k[j];
                    }
                }

                // Entries past the tenth have their files deleted and are not kept.
                if (shs_k.length > CARD_IMG_CACHE_LIMIT){
                    for(int j = CARD_IMG_CACHE_LIMIT; j < shs_k.length; j++){
                        shs_card = new String(Base64.decode(shs_k[j].getBytes("UTF-8"), Base64.DEFAULT), "UTF8");
                        String[] shs_c = shs_card.split("\\|");
                        File filePath = new File(kd+File.separator+"cache"+File.separator+shs_c[1]+".png");
                        if (filePath.exists()) filePath.delete();
                    }
                }
                cardImgFile = tmp_imgList;
            } else{
                cardImgFile = c_id;
            }

            SharedPreferences.Editor editor = pref.edit();
            editor.putString("cardImgCache", cardImgFile);
            editor.commit();

            return c_id;

        } catch (Exception ex) {
            appendLog(ex);
        }
        return "";
    }

    /**
     * Returns "<name>.png" for the first cached entry whose first part equals c_id and whose file
     * exists with nonzero length. Otherwise it returns "".
     */
    public static String checkCardImgCache(Context con, String c_id, String kd) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        String cardImgFile = pref.getString("cardImgCache", "");

        try{
            if (cardImgFile.length()>0){
                String[] shs_k = cardImgFile.split("\\|");
                for(int j = 0; j < shs_k.length; j++){
                    String shs_card = new String(Base64.decode(shs_k[j].getBytes("UTF-8"), Base64.DEFAULT), "UTF8");
                    String[] shs_c = shs_card.split("\\|");
                    if (shs_c[0].equals(c_id)){
                        String filePath = kd+File.separator+"cache"+File.separator+shs_c[1]+".png";
                        File img_c = new File(filePath);
                        if (img_c.exists() && img_c.length() >0){
                            SharedClass.appendLog("filepath "+filePath);
                            return shs_c[1]+".png";
                        }
                    }
                }
            }
        } catch(Exception e){
            appendLog(e);
        }
        return "";
    }

    /**
     * Counts the groups stored under "BOOKMARK_GROUP_<dict>", defaulting to three. One is added
     * when the notes group is absent, to match getBookmarkGroup, which inserts it; for example
     * "a|b" gives 3. A single name gives 1, and an empty stored value gives 2.
     */
    public static int getBookmarkGroupNum(Context con){
        String AUDIO_KEY = PreferenceManager.getDefaultSharedPreferences(con)
                .getString("BOOKMARK_GROUP_"+LangConfig.current_dict, "notes_SIYkjzAXNksUevvd"+"|"+"history_olxnRqRzMEFBCrZE"+"|"+"favorite_dnbDHkhnMUABwrfR");

        if (AUDIO_KEY.contains("|")){
            List<String> list = new ArrayList<String>(Arrays.asList(AUDIO_KEY.split("\\|")));

            if (!list.contains("notes_SIYkjzAXNksUevvd"))
                return AUDIO_KEY.split("\\|").length+1;
            else
                return AUDIO_KEY.split("\\|").length;
        } else if (AUDIO_KEY.length() > 0){
            return 1;
        }
        return 2;
    }

    public static ArrayList<String> getBookmarkGroup(Context con){
        return getBookmarkGroup(con, LangConfig.current_dict);
    }

    /**
     * Names are stored URL-encoded and joined with '|'. Encoding turns any '|' inside a name into
     * %7C, so the split stays correct. Items that fail to decode are kept as stored.
     */
    public static ArrayList<String> getBookmarkGroup(Context con, String current_dict){
        String AUDIO_KEY = PreferenceManager.getDefaultSharedPreferences(con)
                .getString("BOOKMARK_GROUP_"+current_dict, "notes_SIYkjzAXNksUevvd"+"|"+"history_olxnRqRzMEFBCrZE"+"|"+"favorite_dnbDHkhnMUABwrfR").trim();

        if (AUDIO_KEY.contains("|")){
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(AUDIO_KEY.split("\\|")));
            int i = 0;
            for (String s : list){
                try{
                    list.set(i, (URLDecoder.decode(s, "UTF-8")));
                }catch(Exception e){
                }
                i++;
            }
            // The notes group is forced to the front only for multi-name values. A single name is
            // returned alone, and an empty value gives an empty list.
            if (!list.contains("notes_SIYkjzAXNksUevvd")){
                list.add(0, "notes_SIYkjzAXNksUevvd");
            }
            return list;
        } else if (AUDIO_KEY.length() > 0){
            try{
                return new ArrayList<String>(Arrays.asList((URLDecoder.decode(AUDIO_KEY, "UTF-8"))));
            }catch(Exception e){
                return new ArrayList<String>(Arrays.asList((AUDIO_KEY)));
            }
        }
        return new ArrayList<String>();
    }

    public static void updateBookmarkGroup(Context con, ArrayList<String> list){
        updateBookmarkGroup(con, LangConfig.current_dict, list);
    }

    /**
     * Encodes each name, joins them with '|', and then clears the caller's list. An empty list
     * stores "", which getBookmarkGroup reads as no groups, not as the default.
     */
    public static void updateBookmarkGroup(Context con, String current_dict, ArrayList<String> list){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        String update_str = "";
        for (String tmp : list){
            if (update_str.length() > 0) update_str = update_str + "|";
            try{
                update_str = update_str + (URLEncoder.encode(tmp, "UTF-8"));
            } catch(Exception e){
                update_str = update_str + tmp;
            }
        }
        list.clear();

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("BOOKMARK_GROUP_"+current_dict, update_str);
        editor.commit();
    }

    /**
     * The stored text uses "yyyy/MM/dd HH:mm:ss" in the default time zone. It is shown in the
     * device's default date-time format, or as "" when the value is unset or unparsable.
     */
    public static String getBackupTime(Context con){
        try{
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
            String tmp = pref.getString("BACKUP_TIME_UNI", "");
            if (tmp.length() > 0){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date d = sdf.parse(tmp);
                return DateFormat.getDateTimeInstance().format(d);
            }
        } catch (Exception e){
            appendLog(e);
        }
        return "";
    }

    public static void setBackupTime(Context con){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("BACKUP_TIME_UNI", sdf.format(new Date()));
        editor.commit();
    }

    /**
     * time is epoch milliseconds, and a null value throws when unboxed.
     */
    public static void setBackupTime(Context con, Long time){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("BACKUP_TIME_UNI", sdf.format(new Date(time)));
        editor.commit();
    }

    public static String getBackupFileID(Context con){
        return PreferenceManager.getDefaultSharedPreferences(con).getString("BACKUP_ID_UNI", "");
    }

    public static void setBackupFileID(Context con, String file_id){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("BACKUP_ID_UNI", file_id);
        editor.commit();
    }

    /**
     * Reads the key without a dictionary suffix, which defaults to two groups. No notes group is
     * inserted here.
     */
    public static ArrayList<String> getBookmarkGroupOld(Context con){
        String AUDIO_KEY = PreferenceManager.getDefaultSharedPreferences(con)
                .getString("BOOKMARK_GROUP", "history_olxnRqRzMEFBCrZE"+"|"+"favorite_dnbDHkhnMUABwrfR");

        if (AUDIO_KEY.contains("|")){
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(AUDIO_KEY.split("\\|")));
            int i = 0;
            for (String s : list){
                try{
                    list.set(i, (URLDecoder.decode(s, "UTF-8")));
                }catch(Exception e){
                }
                i++;
            }
            return list;
        } else if (AUDIO_KEY.length() > 0){
            try{
                return new ArrayList<String>(Arrays.asList((URLDecoder.decode(AUDIO_KEY, "UTF-8"))));
            }catch(Exception e){
                return new ArrayList<String>(Arrays.asList((AUDIO_KEY)));
            }
        }
        return new ArrayList<String>();
    }

    public static String decodeUnicode(String unicodeStr) {

        int maxLoop = unicodeStr.length();

        StringBuffer retBuf = new StringBuffer(maxLoop);

        int i = 0;

        while (i < maxLoop) {

            char tmp = unicodeStr.charAt(i++);

            if (tmp == '\\') {

                tmp = unicodeStr.charAt(i++);

                if (tmp == 'u') {

                    // read the four hex digits of a \\uxxxx escape
                    int value = 0;
                    for (int k = 0; k < 4; k++) {
                        char hex = unicodeStr.charAt(i++);
                        switch (hex) {
                            case '0': case '1': case '2': case '3': case '4':
                            case '5': case '6': case '7': case '8': case '9':
                                // Each digit shifts the total left four bits; "00e9" gives 0xE9,
                                // which is 233.
                                value = (value << 4) + hex - '0';
                                break;
                            case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
                                value = (value << 4) + 10 + hex - 'A';
                                break;
                            case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
                                value = (value << 4) + 10 + hex - 'a';
                                break;
                            default:
                                // Any non-hex character inside the four digits aborts the whole
                                // decode.
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }

                    retBuf.append((char) value);

                } else {
                    if (tmp=='t')
                        tmp = '\t';
                    else if (tmp=='r')
                        tmp = '\r';
                    else if (tmp=='n')
                        tmp = '\n';
                    else if (tmp=='f')
                        tmp = '\f';

                    retBuf.append(tmp);

                }

            } else

                retBuf.append(tmp);

        }

        return retBuf.toString();

    }



	public static void loadDatabaseSettings(Context activity) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The dictionary is set to a fixed value, so the length check below always passes.
		LangConfig.current_dict = "eng-spa-dict";
		appendLog("loadDatabaseSettings " + LangConfig.current_dict);
		if (LangConfig.current_dict.length() > 0) {
			LangConfig.setDatabaseParameters();
		}
	}
	
	public static void updateDatabaseSettings(Activity activity, String dict) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		appendLog("updateDatabaseSettings " + dict);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("dict_lang", dict);
		// commit writes synchronously, so the choice is stored before selectDict runs. An empty
		// dict is still stored but skips the setup below.
		editor.commit();
		LangConfig.current_dict = dict;
		if (LangConfig.current_dict.length() > 0) {
			LangConfig.selectDict(activity, dict);
			LangConfig.setDatabaseParameters();
			
			// This is read after current_dict is updated, so the target language follows the newly
			// chosen dictionary.
			String lang2 = LangConfig.getCacheLang2(LangConfig.current_dict);
			updateTranslateTargetLang(activity, lang2);
		}
	}

	
	/**
	 * Returns the size found at the last place probed, not a match flag. That is the external size
	 * when it equals getDBSize, otherwise the internal size, which may be -1 or a size that does
	 * not match. Only getDBSize is compared here, not getDBSize2.
	 */
	public static long findDBSize(Context context, String dict) {
		long db_size = LangConfig.getDBSize(dict);
		String db_name = LangConfig.getDBName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				// getExternalFilesDir ends in /files, and stripping it gives the sibling databases
				// folder. For example, .../Android/data/<package>/files becomes
				// .../Android/data/<package>/databases/. replace removes every /files in the path.
				// A null directory throws here and lands in the catch.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				// A size of zero or below counts as no file at this location.
				db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size) {
						founded = true;
					}
				}	
			} catch (Exception e) {
				
			}
		}
		// This also runs when an external file exists with the wrong size, so a valid internal
		// copy can still be used.
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size) {
					founded = true;
				}
			}
		}
		
		return db_size2;
	}
	
	
	/**
	 * A file is accepted at either the getDBSize or the getDBSize2 size, checking external storage
	 * first and then internal. Nothing is deleted.
	 */
	public static boolean findDB(Context context, String dict) {
		long db_size = LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getDBSize2(dict);
		String db_name = LangConfig.getDBName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		long db_size2 = - 1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size || db_size2 == db_size_extract) {
						founded = true;
					}
				}	
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size || db_size2 == db_size_extract) {
					founded = true;
				}
			}
		}
		
		return founded;
	}
	
	/**
	 * Returns true when a valid database exists or there is room to place one. Files of any other
	 * size are deleted along the way, so calling this can remove data.
	 */
	public static boolean checkDB(Context context, String dict) {
		long db_size = LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getDBSize2(dict);
		String db_name = LangConfig.getDBName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		boolean SDMounted = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size || db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						//delete invalid db file
						File db_file = new File(path + db_name);
						if (db_file.exists()) {
							db_file.delete();
						}
					}
				}	
				//the sdcard counts as usable only when its check went through
				SDMounted = true;
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size || db_size2 == db_size_extract) {
					founded = true;
				}
				else {
					//delete invalid db file
					File db_file = new File(path + db_name);
					if (db_file.exists()) {
						db_file.delete();
					}
				}
			}
		}
		// This needs free space above twice the database size. For example, a 50 MB database needs
		// more than 100 MB free. External storage is tried first, and its folder is created here.
		if (!founded) {
			double root_free_space = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;			
			double sd_free_space = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
			try {
				// SDMounted stays false if the first external probe threw. External storage is
				// then skipped even when it is mounted.
				if (SDMounted) {
					appendLog(sd_free_space + " sd " + db_size * 2.0);
					if (sd_free_space > db_size * 2.0) {
						path = Environment.getExternalStorageDirectory() +
								"/Android/data/" + context.getPackageName() + "/databases/";	
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
						}
						File db_dir = new File(path);
						if (!db_dir.exists()) {
							db_dir.mkdirs();
						}
						founded = true;
					}
				}
			}
			catch (Exception e) {
				
			}
			//if sdcard dont have enough size, look at root
			if (!founded) {
				appendLog(root_free_space + " root " + db_size * 2.0);
				// No internal folder is created here. A true result only means there is room.
				if (root_free_space > db_size * 2.0) {
					founded = true;
				}
			}
		}
		
		return founded;
	}
	
	//returns the folder holding a valid db, or a new sdcard folder with enough space, otherwise ""
	public static String getDBPath(Context context, String dict) {
		// The path starts empty, so no valid copy and no external room give "". Enough internal
		// space alone never yields the internal path.
		long db_size = LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getDBSize2(dict);
		String db_name = LangConfig.getDBName(dict);
		String path = "";
		boolean founded = false;
		boolean SDMounted = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size || db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						//delete invalid db file
						File db_file = new File(path + db_name);
						if (db_file.exists()) {
							db_file.delete();
						}
						// This is cleared so that a rejected external path is not returned when
						// the internal probe also fails.
						path = "";
					}
				}
				else {
					path = "";
				}
				SDMounted = true;
			} catch (Exception e) {
				// An exception discards any external path found before it.
				path = "";
			}
		}
		if (!founded) {
			String root_path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getDBSizeInPath(context, root_path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size || db_size2 == db_size_extract) {
					path = root_path;
					founded = true;
				}
				else {
					//delete invalid db file
					File db_file = new File(root_path + db_name);
					if (db_file.exists()) {
						db_file.delete();
					}
				}
			}
		}
		if (!founded) {
			double root_free_space = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;			
			double sd_free_space = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
			try {
				if (SDMounted) {
					appendLog(sd_free_space + " sd " + db_size * 2.0);
					if (sd_free_space > db_size * 2.0) {
						path = Environment.getExternalStorageDirectory() +
								"/Android/data/" + context.getPackageName() + "/databases/";	
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
						}
						File db_dir = new File(path);
						if (!db_dir.exists()) {
							db_dir.mkdirs();
						}
						founded = true;
					}
				}
			}
			catch (Exception e) {
				path = "";
			}
			//if sdcard dont have enough size, only the root free space is logged
			if (!founded) {
				appendLog(root_free_space + " root " + db_size * 2.0);
			}
		}
		
		return path;
	}
	
	/**
	 * This is the same lookup as getDBPath but with no deleting and no space check. It returns the
	 * valid external path, else the valid internal path, else "".
	 */
	public static String getDBPath2(Context context, String dict) {
		long db_size = LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getDBSize2(dict);
		String db_name = LangConfig.getDBName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size || db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						// The internal probe that follows always overwrites this.
						path = "";
					}
				}	
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getDBSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size || db_size2 == db_size_extract) {
					founded = true;
				}
				else {
					path = "";
				}
			}
			else {
				path = "";
			}
		}
		
		return path;
	}
	
	/**
	 * Only the exact zip size counts, and nothing is deleted.
	 */
	public static boolean findZipFile(Context context, String dict) {
		long db_size_extract = LangConfig.getZipSize(dict);
		String db_name = LangConfig.getZipName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		long db_size2 = - 1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size_extract) {
						founded = true;
					}
				}	
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size_extract) {
					founded = true;
				}
			}
		}
		
		return founded;
	}
	
	public static boolean checkZipFile(Context context, String dict) {
		// The required room covers both the zip and the extracted database. For example, a 20 MB
		// zip and a 50 MB database need more than 140 MB free.
		long db_size = LangConfig.getZipSize(dict) + LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getZipSize(dict);
		String db_name = LangConfig.getZipName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		boolean SDMounted = false;
		long db_size2 = - 1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					// Mismatched zip files are deleted below, so this check can remove a partial
					// download.
					if (db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						//delete invalid db zip file
						File db_file = new File(path + db_name);
						if (db_file.exists()) {
							db_file.delete();
						}
					}
				}	
				//the sdcard counts as usable only when its check went through
				SDMounted = true;
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size_extract) {
					founded = true;
				}
				else {
					//delete invalid db zip file
					File db_file = new File(path + db_name);
					if (db_file.exists()) {
						db_file.delete();
					}
				}
			}
		}
		if (!founded) {
			double root_free_space = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;			
			double sd_free_space = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
			try {
				if (SDMounted) {
					appendLog(sd_free_space + " sd " + db_size * 2.0);
					if (sd_free_space > db_size * 2.0) {
						path = Environment.getExternalStorageDirectory() +
								"/Android/data/" + context.getPackageName() + "/databases/";	
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
						}
						File db_dir = new File(path);
						if (!db_dir.exists()) {
							db_dir.mkdirs();
						}
						founded = true;
					}
				}
			}
			catch (Exception e) {
				
			}
			//if sdcard dont have enough size, look at root
			if (!founded) {
				appendLog(root_free_space + " root " + db_size * 2.0);
				if (root_free_space > db_size * 2.0) {
					founded = true;
				}
			}
		}
		
		return founded;
	}
	
	//returns the folder holding a valid zip, or a new sdcard folder with enough space, otherwise ""
	public static String getZipPath(Context context, String dict) {
		// The zip and database sizes are summed as in checkZipFile, so the space test needs twice
		// their total.
		long db_size = LangConfig.getZipSize(dict) + LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getZipSize(dict);
		String db_name = LangConfig.getZipName(dict);
		String path = "";
		boolean founded = false;
		boolean SDMounted = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						//delete invalid db zip file
						File db_file = new File(path + db_name);
						if (db_file.exists()) {
							db_file.delete();
						}
						// This is cleared so that a rejected external path is not returned when
						// the internal probe also fails.
						path = "";
					}
				}
				else {
					path = "";
				}
				SDMounted = true;
			} catch (Exception e) {
				path = "";
			}
		}
		if (!founded) {
			String root_path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getZipSizeInPath(context, root_path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size_extract) {
					path = root_path;
					founded = true;
				}
				else {
					//delete invalid db zip file
					File db_file = new File(root_path + db_name);
					if (db_file.exists()) {
						db_file.delete();
					}
				}
			}
		}
		if (!founded) {
			double root_free_space = AvailableSpaceHandler.getInternalAvailableSpaceInBytes() * 1.0;			
			double sd_free_space = AvailableSpaceHandler.getExternalAvailableSpaceInBytes(context) * 1.0;
			try {
				if (SDMounted) {
					appendLog(sd_free_space + " sd " + db_size * 2.0);
					if (sd_free_space > db_size * 2.0) {
						path = Environment.getExternalStorageDirectory() +
								"/Android/data/" + context.getPackageName() + "/databases/";	
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
						}
						File db_dir = new File(path);
						if (!db_dir.exists()) {
							db_dir.mkdirs();
						}
						founded = true;
					}
				}
			}
			catch (Exception e) {
				path = "";
			}
			//if sdcard dont have enough size, only the root free space is logged
			if (!founded) {
				appendLog(root_free_space + " root " + db_size * 2.0);
			}
		}
		
		return path;
	}
	
	/**
	 * This is the zip counterpart of getDBPath2: the valid external path, else the valid internal
	 * path, else "". Nothing is deleted.
	 */
	public static String getZipPath2(Context context, String dict) {
		long db_size = LangConfig.getZipSize(dict) + LangConfig.getDBSize(dict);
		long db_size_extract = LangConfig.getZipSize(dict);
		String db_name = LangConfig.getZipName(dict);
		String path = "/data/data/" + context.getPackageName() + "/databases/";
		boolean founded = false;
		long db_size2 = -1;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				path = Environment.getExternalStorageDirectory() +
						"/Android/data/" + context.getPackageName() + "/databases/";			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = context.getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/";
				}
				db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
				if (db_size2 > 0) {
					if (db_size2 == db_size_extract) {
						founded = true;
					}
					else {
						// The internal probe that follows always overwrites this.
						path = "";
					}
				}	
			} catch (Exception e) {
				
			}
		}
		if (!founded) {
			path = "/data/data/" + context.getPackageName() + "/databases/";
			db_size2 = LangConfig.getZipSizeInPath(context, path, dict);
			if (db_size2 > 0) {
				if (db_size2 == db_size_extract) {
					founded = true;
				}
				else {
					path = "";
				}
			}
			else {
				path = "";
			}
		}
		
		return path;
	}
	
	public static boolean checkDBExtra(Context context) {
		// Uses 0 for the second argument.
		return checkDBExtra(context, 0);
	}
	
	

	
		/**
		 * Returns true when a database of the expected size already exists or there is room to
		 * create one. Without an existing match, the rest is a free-space check. With extra = 0
		 * the expected size is 63932416 bytes.
		 */
		public static boolean checkDBExtra(Context context,long extra){
        long extra2 = extra + ExtraDBHelper.DATABASE_SIZE;
        boolean result = false;
        // Stays false if the external block throws before its end. That later skips the external
        // space check and goes straight to internal storage.
        boolean flagSdCard=false;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            //We can read and write the media
            try {
                // sd-card
                String path = android.os.Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/" + "databases/";

                // On SDK 8 and later the folder comes from getExternalFilesDir. Every "/files" in
                // that path is removed before "/databases/" is added, so it sits beside the files
                // folder.
                if (Build.VERSION.SDK_INT >= 8) {
                    path = context
                            .getExternalFilesDir(null).getPath()
                            .replace("/files", "") + "/databases/";
                }

                long fileSize= ExtraDBHelper.checkDataBase2(path,context) ;

                // A value of zero or less means nothing was found here. It skips both the match
                // and the delete.
                if (fileSize>0){
                    if (fileSize==extra2){
                        //jar file ok
                        result=true;
                    }
                    else {
                        // A file of the wrong size is removed, so the next check in this folder
                        // finds nothing instead of the stale copy.
                        File file=new File(path+"eng_extra.jpg");
                        if (file.exists()){
                            file.delete();
                            result=false;
                        }
                    }
                }
                flagSdCard=true;
            } catch (Exception e){
            }

        }
        // Internal storage is checked only when external storage had no matching file. A match on
        // external storage wins.
        if (!result){//check in root
            // /data/data/packagename/databases
            String path0 = "/data/data/" + context.getPackageName()
                    + "/" + "databases/";
            long filesize=ExtraDBHelper.checkDataBase2(path0,context);
            if (filesize>0){
                if (filesize==extra2){
                    //jar file ok
                    result=true;
                }
                else {
                    File file=new File(path0+"eng_extra.jpg");
                    if (file.exists()){
                        file.delete();
                    }
                }
            }
        }
        // Reached only when neither location holds a matching file. True from here means "room to
        // create", not "file present".
        if (!result) {
            //check enough space internal and external space
            double sdAvailSize;
            double internalAvailSize=(double)AvailableSpaceHandler.
                        getInternalAvailableSpaceInBytes()*1.0;
            sdAvailSize = (double)AvailableSpaceHandler.
                            getExternalAvailableSpaceInBytes(context) * 1.0;

            if (flagSdCard){
                //if got sd card
                try {

                    // Logs the free space and the required amount. The required amount is twice
                    // extra2, for example 127864832 bytes when extra is 0.
                    SharedClass.appendLog( sdAvailSize+" sd "+ (extra2 *2.0));

                    // Strictly greater than twice the expected size. Free space exactly equal to 2
                    // * extra2 is not enough.
                    if (sdAvailSize > (extra2*2.0)){
                        //create folder
                        // sd-card
                        String path = android.os.Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/" + "databases/";
                        if (Build.VERSION.SDK_INT >= 8) {
                                path = context
                                        .getExternalFilesDir(null).getPath()
                                        .replace("/files", "") + "/databases/";
                        }
                        // The external databases folder is created here, so callers that get true
                        // can write into it directly.
                        File dir=new File(path);
                        if (!dir.exists()){
                            dir.mkdirs();
                        }
                        result=true;

                    }
                }
                catch (Exception e){
                }
            }//end if got sd card
            // Internal space is tested only when the external branch did not already return true.
            // It creates no folder.
            if (!result){
                SharedClass.appendLog( internalAvailSize+" root "+ (extra2 *2.0));
                //check internal storage
                if (internalAvailSize>(extra2*2.0))
                    result=true;

            }//end check internal

        }// end if check enough
        return result;
    }


    /**
     * Returns the folder holding a database file of one of three accepted sizes, or "" if none
     * matches. Unlike checkDBExtra, it never deletes mismatched files and never checks free space.
     */
    public static String getExtraDBPath2(Context context){
        String path="";
        boolean result=false;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            //We can read and write the media
            try {
                // sd-card
                String pathtmp = android.os.Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/" + "databases/";
                if (Build.VERSION.SDK_INT >= 8)     pathtmp = context.getExternalFilesDir(null).getPath()
                                                    .replace("/files", "") + "/databases/";

                long filesize= ExtraDBHelper.checkDataBase2(pathtmp,context) ;
                if (filesize>0){
                    // Only these exact byte counts are accepted. Any other size, even a close one,
                    // leaves this location unused.
                    if (filesize==ExtraDBHelper.DATABASE_SIZE
                              || filesize==ExtraDBHelper.DATABASE_SIZE2
                              || filesize==ExtraDBHelper.DATABASE_SIZE3   ){
                        //jar file ok
                        path=pathtmp;
                        result=true;
                    }
                }
            } catch (Exception e){
            }

        }
        // The internal folder is used only if external storage had no accepted file.
        if (!result) {
            //check in root
            // /data/data/packagename/databases
            String path0 = "/data/data/" + context.getPackageName()
                    + "/" + "databases/";
            long filesize=ExtraDBHelper.checkDataBase2(path0,context);
            if (filesize>0){
                if (filesize==ExtraDBHelper.DATABASE_SIZE
                        || filesize==ExtraDBHelper.DATABASE_SIZE2
                            || filesize==ExtraDBHelper.DATABASE_SIZE3  ){
                    //jar file ok
                    path=path0;
                    result=true;
                }
            }
        }
        return path;
    }
    /**
     * True only if a zip of exactly 33576330 bytes exists in either location. Nothing is deleted,
     * and free space is not considered.
     */
    public static  boolean findExtraZipFile(Context context){
        boolean result=false;

        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            //We can read and write the media
            try {
                // sd-card
                String path = android.os.Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/" + "databases/";
                if (Build.VERSION.SDK_INT >= 8) {
                    path = context
                            .getExternalFilesDir(null).getPath()
                            .replace("/files", "") + "/databases/";
                }

                long zipsize= ExtraDBHelper.checkZipFile(path,context) ;
                if (zipsize>0){
                    if (zipsize==ExtraDBHelper.ZIP_SIZE){
                        //zip file ok
                        result=true;
                    }
                }
            } catch (Exception e){

            }

        }
        if (!result) {
            //check in root
            // /data/data/packagename/databases
            String path0 = "/data/data/" + context.getPackageName()
                    + "/" + "databases/";
            long zipsize= ExtraDBHelper.checkZipFile(path0,context) ;
            if (zipsize>0){
                if (zipsize==ExtraDBHelper.ZIP_SIZE){
                    //zip file ok
                    result=true;
                }
            }

        }
        return result;
    }
    /**
     * Same as the two-argument form with no extra bytes.
     */
    public static boolean checkExtraZipFile(Context context){
        return checkExtraZipFile(context,0);
    }
    /**
     * Returns true when the zip has the expected size or there is room to hold it. Mismatched
     * contents in a location lead to eng_extra.jpg there being deleted.
     */
    public static boolean checkExtraZipFile(Context context, long extra){
        boolean result = false;
        boolean flagSdCard=false;
        //We can read and write the media
        long extra2 = extra + 97508746L;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {

            try {
                // sd-card
                        String path = android.os.Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/" + "databases/";
                         if (Build.VERSION.SDK_INT >= 8) {
                                 path = context
                                    .getExternalFilesDir(null).getPath()
                                    .replace("/files", "") + "/databases/";
                        }
                        long zipfilesize = ExtraDBHelper.checkZipFile(path, context);
                        if (zipfilesize > 0) {
                            // The zip size is fixed at 33576330. The extra argument only raises
                            // the free-space threshold, not this comparison.
                            if (zipfilesize == ExtraDBHelper.ZIP_SIZE) {
                                result = true;
                                    //zip file ok
                                } else {
                                    //delete the old file
                                  File   file = new File(path + "eng_extra.jpg");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                            // Set only after the external block completes without an exception. It
                            // gates the external space check below.
                            flagSdCard = true;


            } catch (Exception e) {
            }

        }
        if (!result) {
            // /data/data/packagename/databases
                    String path0 = "/data/data/" + context.getPackageName()
                            + "/" + "databases/";
                    long zipfilesize = ExtraDBHelper.checkZipFile(path0, context);
                    if (zipfilesize > 0) {
                        if (zipfilesize == ExtraDBHelper.ZIP_SIZE) {
                            result = true;
                        } else {
                            //delete the old file
                            File file = new File(path0 + "eng_extra.jpg");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }

        }



        if (!result) {
            double sdAvailSize;
            double internalAvailSize=(double) AvailableSpaceHandler.
                        getInternalAvailableSpaceInBytes()*1.0;
           sdAvailSize = (double) AvailableSpaceHandler.
                        getExternalAvailableSpaceInBytes(context) * 1.0;

            if (flagSdCard){
                //if got sd card
                try {
                 SharedClass.appendLog(sdAvailSize + " sd " + (extra2 * 2.0));
                    // With extra = 0 this needs more than 195017492 bytes free.
                    if (sdAvailSize > (extra2 * 2.0)) {
                        //create folder
                        // sd-card
                        String path = android.os.Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/" + "databases/";
                        if (Build.VERSION.SDK_INT >= 8) {
                            path = context
                                    .getExternalFilesDir(null).getPath()
                                    .replace("/files", "") + "/databases/";
                        }
                        File dir = new File(path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        result=true;
                    }
                 }catch (Exception e) {
                 }


            }//end if got sd card
            if (!result){
                SharedClass.appendLog(internalAvailSize + " root " + (extra2 * 2.0));
                //check internal storage
                if (internalAvailSize>(extra2 *2.0))
                    result=true;

            }//end check internal
        }// end if check enough
        return  result;
    }

    /**
     * Same as the two-argument form with no extra bytes.
     */
    public static String getExtraZipPath(Context context){
        return getExtraZipPath(context,0);
    }
    /**
     * Returns the folder with a matching zip, or the newly created external folder when external
     * storage has room. Otherwise it returns "". Enough internal space alone sets result but still
     * returns "".
     */
    public static String getExtraZipPath(Context context, long extra){
        long extra2 = extra + 97508746L;
        String path="";
        boolean result=false;
        boolean flagSdCard=false;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            try {
                // sd-card
                String pathtmp = android.os.Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/" + "databases/";
                if (Build.VERSION.SDK_INT >= 8) {
                    pathtmp = context
                            .getExternalFilesDir(null).getPath()
                            .replace("/files", "") + "/databases/";
                }
                // External storage is checked first. If it matches, the internal folder is never
                // examined.
                long zipfilesize = ExtraDBHelper.checkZipFile(pathtmp, context);
                if (zipfilesize > 0) {
                    if (zipfilesize == ExtraDBHelper.ZIP_SIZE) {
                        result = true;
                        path = pathtmp;
                        //zip file ok
                    }
                    else {
                        //delete the old file
                        File file = new File(pathtmp + "eng_extra.jpg");
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                flagSdCard=true;
            } catch (Exception e) {
            }

        }
        if (!result) {
            // /data/data/packagename/databases
            String path0 = "/data/data/" + context.getPackageName()
                    + "/" + "databases/";
            long zipfilesize = ExtraDBHelper.checkZipFile(path0, context);
            if (zipfilesize > 0) {
                if (zipfilesize == ExtraDBHelper.ZIP_SIZE) {
                    path = path0;
                    result = true;
                }
                else {
                    //delete the old file
                    File file = new File(path0 + "eng_extra.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

        }


        if (!result) {
            double sdAvailSize;
            double internalAvailSize=(double) AvailableSpaceHandler.
                    getInternalAvailableSpaceInBytes()*1.0;
            sdAvailSize = (double) AvailableSpaceHandler.
                    getExternalAvailableSpaceInBytes(context) * 1.0;

            if (flagSdCard){
                //if got sd card
                try {
                    SharedClass.appendLog(sdAvailSize + " sd " + (extra2 * 2.0));
                    // Needs more than twice extra2 free, for example 195017492 bytes when extra is
                    // 0, before this folder is chosen.
                    if (sdAvailSize > (extra2 * 2.0)) {
                        //create folder
                        // sd-card
                        path = android.os.Environment.getExternalStorageDirectory()
                                + "/Android/data/" + context.getPackageName()
                                + "/" + "databases/";
                        if (Build.VERSION.SDK_INT >= 8) {
                            path = context
                                    .getExternalFilesDir(null).getPath()
                                    .replace("/files", "") + "/databases/";
                        }
                        File dir = new File(path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        result = true;
                    }
                } catch (Exception e) {
                    // Keeps the method from returning a path whose folder may not have been
                    // created.
                    path = "";
                }
            }//end if got sd card
            // This only changes result. path is not set here, so the return value stays "" when
            // only internal space is enough.
            if (!result){
                SharedClass.appendLog(internalAvailSize + " root " + (extra2 * 2.0));
                //check internal storage
                if (internalAvailSize>(extra2*2.0))
                    result=true;

            }//end check internal

        }// end if check enough

        return  path;
    }
    /**
     * Returns the folder holding a zip of one of three accepted sizes, or "". It never deletes
     * files and never checks free space.
     */
    public static String getExtraZipPath2(Context context){
        String path="";
        boolean result=false;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            //We can read and write the media
            try {
                // sd-card
                String pathtmp = android.os.Environment.getExternalStorageDirectory()
                        + "/Android/data/" + context.getPackageName()
                        + "/" + "databases/";
                if (Build.VERSION.SDK_INT >= 8)     pathtmp = context.getExternalFilesDir(null).getPath()
                        .replace("/files", "") + "/databases/";

                long filesize= ExtraDBHelper.checkZipFile(pathtmp,context) ;
                if (filesize>0){
                    // Only these exact byte counts are accepted. Any other size leaves this
                    // location unused.
                    if (filesize==ExtraDBHelper.ZIP_SIZE
                            || filesize==ExtraDBHelper.ZIP_SIZE2
                            || filesize==ExtraDBHelper.ZIP_SIZE3  ){
                        //zip file ok
                        path=pathtmp;
                        result=true;
                    }
                }

            } catch (Exception e){

            }

        }
        if (!result) {
            //check in root
            // /data/data/packagename/databases
            String path0 = "/data/data/" + context.getPackageName()
                    + "/" + "databases/";
            long filesize= ExtraDBHelper.checkZipFile(path0,context);
            if (filesize>0){
                if (filesize==ExtraDBHelper.ZIP_SIZE
                        || filesize==ExtraDBHelper.ZIP_SIZE2
                        || filesize==ExtraDBHelper.ZIP_SIZE3  ){
                    //zip file ok
                    path=path0;
                    result=true;
                }
            }
        }

        return path;
    }

		  /**
		   * Spaces and the listed punctuation are stripped before the check, so a string made only
		   * of them, or an empty string, returns true. A null original throws.
		   */
		  public static boolean isEnglishString(String original){
        // Regex alternation of punctuation to delete. Escaped entries are removed as literal
        // characters.
        String unwantedstr="~|-|'|\\.|,|!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|_|\\+|=|\\{|\\}|\\[|\\]|\\||\\\\|;|:|\"|<|>|\\?|\\/";

        // Lowercasing happens before the per-character test, so the character checks only ever see
        // lowercase input.
        String stringOnly = original.toLowerCase().replaceAll(" +", "").replaceAll(unwantedstr,"");

        for (int i = 0; i < stringOnly.length(); i++) {
            // The language type is read again for every character. A value of 1 selects
            // isNotEnglish, and any other value selects isNotEnglish2.
            if (LangConfig.getLangType("eng-ara-dict")!=1){
                if (isNotEnglish2(stringOnly.charAt(i)) ){
                    // Logs the index within the stripped string, not within original.
                    SharedClass.appendLog(i+" not Eng "+original);
                    return false;
                }
            }
            else{
                if (isNotEnglish(stringOnly.charAt(i)) ){
                    SharedClass.appendLog(i+" not Eng "+original);
                    return false;
                }
            }
        }
        SharedClass.appendLog(" Eng "+original);
        return true;
    }
    /**
     * Same language-type switch as isEnglishString. Every character of the raw input, including
     * spaces and punctuation, must pass. An empty string returns true.
     */
    public static boolean isEnglishString2(String original){
        String unwantedstr="~|-|'|\\.|,|!|@|#|$|%|^|&|\\*|\\(|\\)|_|\\+|=|\\{|\\}|\\[|\\]|\\||\\\\|;|:|\"|<|>|\\?|\\/";
        String stringOnly = original.toLowerCase().replaceAll(" +", "").replaceAll(unwantedstr,"");

        // checks the original string, not the stripped one
        for (int i = 0; i < original.length(); i++) {
            if (LangConfig.getLangType("eng-ara-dict")!=1){
                if (isNotEnglish2(original.charAt(i)) ){
                    SharedClass.appendLog(i+" not Eng "+original);
                    return false;
                }
            }
            else{
                if (isNotEnglish(original.charAt(i)) ){
                    SharedClass.appendLog(i+" not Eng "+original);
                    return false;
                }
            }
        }

        SharedClass.appendLog(" Eng "+original);

        return true;
    }
    /**
     * Maps a language code to its localized display name by exact, case-sensitive match. Unknown
     * codes are returned unchanged, and a null langCode throws.
     */
    public static String getTranslateLangName(Context context, String langCode){
        String langname=langCode;
        // "auto" is not a language but maps to the detect-language label.
        if (langCode.equals("auto")) langname=context.getString(R.string.detect_language);
        else if (langCode.equals("af-ZA")) langname=context.getString(R.string.afrikaans);
        else if (langCode.equals("ar-EG")) langname=context.getString(R.string.arabic);
        else if (langCode.equals("ar-SA")) langname=context.getString(R.string.arabic_saudi_arabia);
        else if (langCode.equals("bn")) langname=context.getString(R.string.bangla);
        else if (langCode.equals("bs-Latn")) langname=context.getString(R.string.bosnian_latin);
        else if (langCode.equals("bg-BG")) langname=context.getString(R.string.bulgarian);
        else if (langCode.equals("ca-ES")) langname=context.getString(R.string.catalan);
        else if (langCode.equals("zh-HK")) langname=context.getString(R.string.chinese_traditional_cantonese);
        else if (langCode.equals("zh-TW")) langname=context.getString(R.string.chinese_taiwan);
        else if (langCode.equals("zh-CN")) langname=context.getString(R.string.chinese_mandarin);
        else if (langCode.equals("zh-yue")) langname=context.getString(R.string.chinese_cantonese);
        else if (langCode.equals("hr-HR")) langname=context.getString(R.string.croatian);
        else if (langCode.equals("cs-CZ")) langname=context.getString(R.string.czech);
        else if (langCode.equals("da-DK")) langname=context.getString(R.string.danish);
        else if (langCode.equals("nl-BE")) langname=context.getString(R.string.dutch_belgium);
        else if (langCode.equals("nl-NL")) langname=context.getString(R.string.dutch_netherlands);
        else if (langCode.equals("en-AU")) langname=context.getString(R.string.english_australia);
        else if (langCode.equals("en-CA")) langname=context.getString(R.string.english_canada);
        else if (langCode.equals("en-GB")) langname=context.getString(R.string.english_great_british);
        else if (langCode.equals("en-IN")) langname=context.getString(R.string.english_india);
        else if (langCode.equals("en-ZA")) langname=context.getString(R.string.english_south_africa);
        else if (langCode.equals("en-IE")) langname=context.getString(R.string.english_ireland);
        else if (langCode.equals("en-US"))langname=context.getString(R.string.english_united_status);
        else if (langCode.equals("et-EE"))langname=context.getString(R.string.estonian);
        else if (langCode.equals("fj-FJ"))langname=context.getString(R.string.fijian);
        else if (langCode.equals("fil-PH"))langname=context.getString(R.string.filipino);
        else if (langCode.equals("fi-FI"))langname=context.getString(R.string.finnish);
        else if (langCode.equals("fr-CA"))langname=context.getString(R.string.french_canada);
        else if (langCode.equals("fr-FR"))langname=context.getString(R.string.french);
        else if (langCode.equals("de-DE"))langname=context.getString(R.string.german);
        else if (langCode.equals("el-GR"))langname=context.getString(R.string.greek);
        else if (langCode.equals("ht"))langname=context.getString(R.string.haitian_creole);
        else if (langCode.equals("he-IL"))langname=context.getString(R.string.hebrew);
        else if (langCode.equals("hi-IN"))langname=context.getString(R.string.hindi);
        else if (langCode.equals("mww"))langname=context.getString(R.string.hmong_daw);
        else if (langCode.equals("hu-HU"))langname=context.getString(R.string.hungarian);
        else if (langCode.equals("id-ID"))langname=context.getString(R.string.indonesian);
        else if (langCode.equals("it-IT"))langname=context.getString(R.string.italian);
        else if (langCode.equals("ja-JP"))langname=context.getString(R.string.japanese);
        else if (langCode.equals("ko-KR"))langname=context.getString(R.string.korean);
        else if (langCode.equals("lv-LV"))langname=context.getString(R.string.latvian);
        else if (langCode.equals("lt-LT"))langname=context.getString(R.string.lithuanian);
        else if (langCode.equals("mg-MG"))langname=context.getString(R.string.malagasy);
        else if (langCode.equals("ms-MY"))langname=context.getString(R.string.malay);
        else if (langCode.equals("mt-MT"))langname=context.getString(R.string.maltese);
        else if (langCode.equals("nb-NO"))langname=context.getString(R.string.norwegian_bokmal);
        else if (langCode.equals("fa-IR"))langname=context.getString(R.string.persian);
        else if (langCode.equals("pl-PL"))langname=context.getString(R.string.polish);
        else if (langCode.equals("pt-BR"))langname=context.getString(R.string.portuguese_brazil);
        else if (langCode.equals("pt-PT"))langname=context.getString(R.string.portuguese_portugal);
        else if (langCode.equals("otq"))langname=context.getString(R.string.queretaro_otomi);
        else if (langCode.equals("ro-RO"))langname=context.getString(R.string.romanian);
        else if (langCode.equals("ru-RU"))langname=context.getString(R.string.russian);
        else if (langCode.equals("sm"))langname=context.getString(R.string.samoan);
        else if (langCode.equals("sr-Cyrl"))langname=context.getString(R.string.serbian_cyrillic);
        else if (langCode.equals("sr-Latn"))langname=context.getString(R.string.serbian_latin);
        else if (langCode.equals("sk-SK"))langname=context.getString(R.string.slovak);
        else if (langCode.equals("sl-SI"))langname=context.getString(R.string.slovenian);
        else if (langCode.equals("es-MX"))langname=context.getString(R.string.spanish_mexico);
        else if (langCode.equals("es-ES"))langname=context.getString(R.string.spanish_spain);
        else if (langCode.equals("se-KE"))langname=context.getString(R.string.swahili);
        else if (langCode.equals("sv-SE"))langname=context.getString(R.string.swedish);
        else if (langCode.equals("ty"))langname=context.getString(R.string.tahitian);
        else if (langCode.equals("th-TH"))langname=context.getString(R.string.thai);
        else if (langCode.equals("to-TO"))langname=context.getString(R.string.tongan);
        else if (langCode.equals("tr-TR"))langname=context.getString(R.string.turkish);
        else if (langCode.equals("uk-UA"))langname=context.getString(R.string.ukrainian);
        else if (langCode.equals("ur-PK"))langname=context.getString(R.string.urdu);
        else if (langCode.equals("vi-VN"))langname=context.getString(R.string.vietnamese);
        else if (langCode.equals("cy-GB"))langname=context.getString(R.string.welsh);
        else if (langCode.equals("yua"))langname=context.getString(R.string.yucatec_maya);

        // Equals langCode itself when no branch matched.
        return langname;
    }


	



	/**
	 * Maps a language code to its localized display name. Regional variants such as en-US and
	 * en-GB share one name. An unknown code is returned unchanged.
	 */
	public static String getTranslateLangName2(Context context, String cacheLang) {
		if (cacheLang.equals("auto"))
			return context.getString(R.string.detect_language);
		if (cacheLang.equals("af-ZA"))
			return context.getString(R.string.afrikaans);
		if (cacheLang.equals("ar-EG"))
			return context.getString(R.string.arabic);
		if (cacheLang.equals("ar-SA"))
			return context.getString(R.string.arabic);
		if (cacheLang.equals("bn"))
			return context.getString(R.string.bangla);
		if (cacheLang.equals("bs-Latn"))
			return context.getString(R.string.bosnian_latin);
		if (cacheLang.equals("bg-BG"))
			return context.getString(R.string.bulgarian);
		if (cacheLang.equals("ca-ES"))
			return context.getString(R.string.catalan);
		if (cacheLang.equals("zh-HK"))
			return context.getString(R.string.traditional_chinese);
		if (cacheLang.equals("zh-TW"))
			return context.getString(R.string.traditional_chinese);
		if (cacheLang.equals("zh-CN"))
			return context.getString(R.string.simplified_chinese);
		if (cacheLang.equals("zh-yue"))
			return context.getString(R.string.cantonese);
		if (cacheLang.equals("hr-HR"))
			return context.getString(R.string.croatian);
		if (cacheLang.equals("cs-CZ"))
			return context.getString(R.string.czech);
		if (cacheLang.equals("da-DK"))
			return context.getString(R.string.danish);
		if (cacheLang.equals("nl-BE"))
			return context.getString(R.string.dutch);
		if (cacheLang.equals("nl-NL"))
			return context.getString(R.string.dutch);
		if (cacheLang.equals("en-AU"))
			return context.getString(R.string.english);
		if (cacheLang.equals("en-CA"))
			return context.getString(R.string.english);
		if (cacheLang.equals("en-GB"))
			return context.getString(R.string.english);
		if (cacheLang.equals("en-IN"))
			return context.getString(R.string.english);
		if (cacheLang.equals("en-ZA"))
			return context.getString(R.string.english);
		if (cacheLang.equals("en-IE"))
			return context.getString(R.string.english);
		if (cacheLang.equals("en-US"))
			return context.getString(R.string.english);
		if (cacheLang.equals("et-EE"))
			return context.getString(R.string.estonian);
		if (cacheLang.equals("fj-FJ"))
			return context.getString(R.string.fijian);
		if (cacheLang.equals("fil-PH"))
			return context.getString(R.string.filipino);
		if (cacheLang.equals("fi-FI"))
			return context.getString(R.string.finnish);
		if (cacheLang.equals("fr-CA"))
			return context.getString(R.string.french);
		if (cacheLang.equals("fr-FR"))
			return context.getString(R.string.french);
		if (cacheLang.equals("de-DE"))
			return context.getString(R.string.german);
		if (cacheLang.equals("el-GR"))
			return context.getString(R.string.greek);
		if (cacheLang.equals("ht"))
			return context.getString(R.string.haitian_creole);
		if (cacheLang.equals("he-IL"))
			return context.getString(R.string.hebrew);
		if (cacheLang.equals("hi-IN"))
			return context.getString(R.string.hindi);
		if (cacheLang.equals("mww"))
			return context.getString(R.string.hmong_daw);
		if (cacheLang.equals("hu-HU"))
			return context.getString(R.string.hungarian);
		if (cacheLang.equals("id-ID"))
			return context.getString(R.string.indonesian);
		if (cacheLang.equals("it-IT"))
			return context.getString(R.string.italian);
		if (cacheLang.equals("ja-JP"))
			return context.getString(R.string.japanese);
		if (cacheLang.equals("ko-KR"))
			return context.getString(R.string.korean);
		if (cacheLang.equals("lv-LV"))
			return context.getString(R.string.latvian);
		if (cacheLang.equals("lt-LT"))
			return context.getString(R.string.lithuanian);
		if (cacheLang.equals("mg-MG"))
			return context.getString(R.string.malagasy);
		if (cacheLang.equals("ms-MY"))
			return context.getString(R.string.malay);
		if (cacheLang.equals("mt-MT"))
			return context.getString(R.string.maltese);
		if (cacheLang.equals("nb-NO"))
			return context.getString(R.string.norwegian_bokmal);
		if (cacheLang.equals("fa-IR"))
			return context.getString(R.string.persian);
		if (cacheLang.equals("pl-PL"))
			return context.getString(R.string.polish);
		if (cacheLang.equals("pt-BR"))
			return context.getString(R.string.portuguese);
		if (cacheLang.equals("pt-PT"))
			return context.getString(R.string.portuguese);
		if (cacheLang.equals("otq"))
			return context.getString(R.string.queretaro_otomi);
		if (cacheLang.equals("ro-RO"))
			return context.getString(R.string.romanian);
		if (cacheLang.equals("ru-RU"))
			return context.getString(R.string.russian);
		if (cacheLang.equals("sm"))
			return context.getString(R.string.samoan);
		if (cacheLang.equals("sr-Cyrl"))
			return context.getString(R.string.serbian_cyrillic);
		if (cacheLang.equals("sr-Latn"))
			return context.getString(R.string.serbian_latin);
		if (cacheLang.equals("sk-SK"))
			return context.getString(R.string.slovak);
		if (cacheLang.equals("sl-SI"))
			return context.getString(R.string.slovenian);
		if (cacheLang.equals("es-MX"))
			return context.getString(R.string.spanish_mexico);
		if (cacheLang.equals("es-ES"))
			return context.getString(R.string.spanish_spain);
		if (cacheLang.equals("se-KE"))
			return context.getString(R.string.swahili);
		if (cacheLang.equals("sv-SE"))
			return context.getString(R.string.swedish);
		if (cacheLang.equals("ty"))
			return context.getString(R.string.tahitian);
		if (cacheLang.equals("th-TH"))
			return context.getString(R.string.thai);
		if (cacheLang.equals("to-TO"))
			return context.getString(R.string.tongan);
		if (cacheLang.equals("tr-TR"))
			return context.getString(R.string.turkish);
		if (cacheLang.equals("uk-UA"))
			return context.getString(R.string.ukrainian);
		if (cacheLang.equals("ur-PK"))
			return context.getString(R.string.urdu);
		if (cacheLang.equals("vi-VN"))
			return context.getString(R.string.vietnamese);
		if (cacheLang.equals("cy-GB"))
			return context.getString(R.string.welsh);
		if (cacheLang.equals("yua"))
			return context.getString(R.string.yucatec_maya);

		return cacheLang;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static ArrayList<String> getTranslateTargetList(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String tmpList = prefs.getString("TRANSLATE_SELECT_TARGET_LANG_LIST", "");

		// With no "|", a non-empty value is a single entry and an empty value gives an empty list.
		// split drops trailing empty strings, so "a|b|" gives two entries.
		if (tmpList.contains("|")) {
			ArrayList tmpListArray = new ArrayList(Arrays.asList(tmpList.split("\\|")));

			for (int i = 0; i < tmpListArray.size(); i++) {
				try {
					tmpListArray.set(i, tmpListArray.get(i));
				} catch (Exception e) {
				}
			}

			return (ArrayList<String>) tmpListArray;
		} else {
			if (tmpList.length() > 0) {
				try {
					return new ArrayList(Arrays.asList(tmpList)) ;
				} catch (Exception e) {
					return new ArrayList(Arrays.asList(tmpList));
				}
			} else{
				return new ArrayList() ;
			}


		}

	}
	public static void updateTranslateTargetList(Context context, ArrayList<String> Lang) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String tmpStringLangList = "";

		for (String lang : Lang) {
			if (tmpStringLangList.length() > 0) {
				tmpStringLangList += "|";
			}

			// Each entry is URL-encoded so that a "|" inside a value becomes "%7C" and cannot
			// split it when read back. If encoding throws, the raw value is stored.
			try {
				tmpStringLangList += URLEncoder.encode(lang, "UTF-8");
			} catch (Exception e) {
				tmpStringLangList += lang;
			}
		}

		// The caller's list is emptied after saving, so callers must not read it again and expect
		// the entries.
		Lang.clear();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("TRANSLATE_SELECT_TARGET_LANG_LIST", tmpStringLangList);
		// commit writes synchronously, so the stored list is updated before this returns.
		editor.commit();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static ArrayList<String> getTranslateSourceList(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String tmpStringLangList = prefs.getString("TRANSLATE_SELECT_SOURCE_LANG_LIST", "");

		if (tmpStringLangList.contains("|")) {
			ArrayList tmpListArray = new ArrayList(Arrays.asList(tmpStringLangList.split("\\|")));

			for (int i = 0; i < tmpListArray.size(); i++) {
				try {
					tmpListArray.set(i, tmpListArray.get(i));
				} catch (Exception e) {
				}
			}

			return (ArrayList<String>) tmpListArray;
		} else {
			if (tmpStringLangList.length() > 0){
				try {
					return new ArrayList(Arrays.asList(tmpStringLangList)) ;
				} catch (Exception e) {
					return new ArrayList(Arrays.asList(tmpStringLangList));
				}
			} else {
				return new ArrayList() ;
			}
		}
	}

	public static void updateTranslateSourceList(Context context, ArrayList<String> Lang) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String tmpStringLangList = "";

		for (String lang : Lang) {
			if (tmpStringLangList.length() > 0) {
				tmpStringLangList += "|";
			}

			try {
				tmpStringLangList += URLEncoder.encode(lang, "UTF-8");
			} catch (Exception e) {
				tmpStringLangList += lang;
			}
		}

		Lang.clear();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("TRANSLATE_SELECT_SOURCE_LANG_LIST", tmpStringLangList);
		editor.commit();
	}



	public static String getTranslateTargetLang(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// When nothing is stored, this falls back to the current dictionary's second cache
		// language and does not persist it.
		return prefs.getString("TRANSLATE_TARGET_LANG", LangConfig.getCacheLang2(LangConfig.current_dict));
	}

	public static void updateTranslateTargetLang(Context context, String lang) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("TRANSLATE_TARGET_LANG", lang);
		editor.commit();
	}

	public static String getTranslateSourceLang(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// When nothing is stored, this falls back to the current dictionary's first cache language
		// and does not persist it.
		return prefs.getString("TRANSLATE_SOURCE_LANG", LangConfig.getCacheLang1(LangConfig.current_dict));
	}

	public static void updateTranslateSourceLang(Context context, String lang) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("TRANSLATE_SOURCE_LANG", lang);
		editor.commit();
	}

	/**
	 * This persists the value first, then mirrors it in the static field that the rest of the app
	 * reads.
	 */
	public static void updateShowPhrasebook(Context context, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("show_phrasebook", value);
		editor.commit();

		show_phrasebook = value;
	}

	/**
	 * The context must be an Activity because of the cast below. A null context does nothing.
	 */
	public static void openIapDialogNote(Context context) {
		if (context == null) return;
		
		Intent intent;
		
		intent = new Intent(context, InAppDialog.class);
		intent.putExtra("target","note");
		((Activity)context).startActivity(intent);
		slideInTransition(context, true);
		
	}

	public static void openIapDialogAds(Context context) {
		if (context == null) return;
		
		Intent intent;
		
		intent = new Intent(context, InAppDialog.class);
		intent.putExtra("target","ads");
		((Activity)context).startActivityForResult(intent, 19);
		slideInTransition(context, true);
		
	}
	
	public static void openIapDialog(Context context) {
		if (context == null) return;
		
		Intent intent;
		
		intent = new Intent(context, InAppDialog.class);
		// The dialog target is chosen by the calling activity's class-name suffix. Any other
		// activity opens the dialog with no target extra.
		if (context.getClass().getName().endsWith(".History")
			||context.getClass().getName().endsWith(".ResultDetails")
			||context.getClass().getName().endsWith(".ResultDetailsSub")
			||context.getClass().getName().endsWith(".Examples")
			||context.getClass().getName().endsWith(".EngDef")
			||context.getClass().getName().endsWith(".RelatedWords")
			||context.getClass().getName().endsWith(".ImageTranslator")
		) {
			intent.putExtra("target","bookmark");
		} else if (context.getClass().getName().endsWith(".HistoryGroup")) {
			intent.putExtra("target","group");
		} else if (context.getClass().getName().endsWith(".CloudBackup")) {
			intent.putExtra("target","cloud");
		} else if (context.getClass().getName().endsWith(".BravoDict")
			||context.getClass().getName().endsWith(".Analyzer")
			||context.getClass().getName().endsWith(".CameraActivity")){
			intent.putExtra("target","image");
		}

		((Activity)context).startActivity(intent);
		slideInTransition(context, true);

	}

	public static void updateSaveImage(Context context, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("SAVE_IMAGE", value);
		editor.commit();

		isSaveImage = value;
	}

	public static void updateImageSearchEnable(Context context, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("ENABLE_IMAGE_SEARCH", value);
		editor.commit();

		enable_img_search = value;
	}

	public static void playSound(Context context, int sound) {
		playSound(context,sound, null);
	}

	/**
	 * The handler, if given, always gets one message once the sound is done or skipped. Silent and
	 * vibrate modes post it at once, so callers waiting on it still continue. If the player cannot
	 * be created or started, the error is only logged and no message is sent.
	 */
	public static void playSound(final Context context, final int sound, final Handler handler) {

		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		final int mode = am.getRingerMode();

		switch (mode) {
		case AudioManager.RINGER_MODE_SILENT:
			if (handler != null) {
				handler.sendMessage(new Message());
			}
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			if (handler != null) {
				handler.sendMessage(new Message());
			}
			break;
		default:
			// Playback runs on a new thread. The player is released in its completion listener,
			// after the handler is notified.
			Runnable runner = new Runnable() {
				@Override
				public void run() {
					try {
						MediaPlayer mp = MediaPlayer.create(context, sound);
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (handler != null) {
									handler.sendMessage(new Message());
								}
								mp.release();
							}
						});
						mp.start();
					} catch (Exception e) {
						SharedClass.appendLog(e);
					}
				}
			};

			Thread hilo = new Thread(runner);
			hilo.start();
			break;
		}

	}

	public static String getSerialNumber(Context context) {
		String serialnum = "unknown";
		try {
			// From Android 8.0 on this always returns "unknown". Below it, Build.SERIAL is used,
			// or android_id when the serial is "unknown". Any exception also leaves "unknown".
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

				if (!"unknown".equals(Build.SERIAL)) { //All below Android 8.0
					serialnum = Build.SERIAL;
				} else {
					serialnum = android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id");
				}

			} else {
				serialnum = "unknown";
			}
		} catch (Exception ignored) {
		}
		return serialnum;
	}

	public static void sendword(Context context, int wid, String word, String definition, String sourceLang, String targetLang) {
		if (isTestDevice(context)) {
			return;
		}

		// Words over collectionLimit characters after trimming are sent only when a word id is
		// given.
		if (word.trim().length()> collectionLimit && wid == 0)
			return;

		try {
			// "yue-HK" is reported as "zh-HK" in both directions.
			if (sourceLang.equals("yue-HK"))
				sourceLang = "zh-HK";
			if (targetLang.equals("yue-HK"))
				targetLang = "zh-HK";

			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			String deviceModel;
			// This avoids repeating the manufacturer when the model already starts with it. The
			// check is case-sensitive.
			if (model.startsWith(manufacturer)) {
				deviceModel = capitalize(model);
			} else {
				deviceModel = capitalize(manufacturer) + " " + model;
			}

			String did = "";
			String deviceId = getSerialNumber(context);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			// Without a serial, a stored UUID is reused; an empty stored value or "unknown" is
			// replaced with a new random UUID and persisted, so the uid stays stable across calls.
			if (deviceId.equals("unknown")) {
				if (prefs.contains("UUID")) {
					did = prefs.getString("UUID", "");
				}
				if (did.trim().length()==0 || did.equals("unknown")) {
					did = UUID.randomUUID().toString();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("UUID", did);
					editor.commit();
				}

			} else {
				// A stored UUID equal to the hardware serial is replaced with a random one, so the
				// serial itself is not sent as uid; any other stored value is reused.
				if (prefs.contains("UUID")) {
					if (prefs.getString("UUID","").equals(deviceId)) {
						did = UUID.randomUUID().toString();
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("UUID", did);
						editor.commit();
					} else {
						did = prefs.getString("UUID","");
					}
				} else {
					did = UUID.randomUUID().toString();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("UUID", did);
					editor.commit();
				}
			}

			String body_text = "uid=" + did;
			body_text += "&pf=Android";
			body_text += "&dm=" + deviceModel;

			Locale.getDefault().toString();
			try {
				String dl = Locale.getDefault().getLanguage();

				// getScript needs API 21. The result is language-script-country, e.g.
				// "zh-Hant-TW". If a step fails, Locale.toString is used instead, e.g. "zh_TW".
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (Locale.getDefault().getScript().length() >0) {
						dl += "-" + Locale.getDefault().getScript();
					}
				}
				if (Locale.getDefault().getCountry().length() >0) {
					dl += "-" + Locale.getDefault().getCountry();
				}
				body_text += "&dl=" + dl;

			} catch (Exception |NoSuchMethodError ignored) {
				body_text += "&dl=" + Locale.getDefault().toString();
			}
			body_text += "&cc=" + getLocation(context);

			// "eng-dict" is sent as "english". Other dictionaries lose the "-dict" suffix, e.g.
			// "spanish-dict" becomes "spanish".
			if (LangConfig.current_dict.equals("eng-dict")) {
				body_text += "&did=english";
			} else {
				body_text += "&did=" + LangConfig.current_dict.replace("-dict", "");
			}
			body_text += "&wid=" + wid;
			// Word and definition are free text, so they are URL-encoded for the form body.
			body_text += "&w=" + URLEncoder.encode(word, "UTF-8");
			body_text += "&def=" + URLEncoder.encode(definition, "UTF-8");
			body_text += "&sl=" + sourceLang;
			body_text += "&tl=" + targetLang;

			appendLog("body_text " + body_text);

			// If searchInfoLink is not a valid URL, this throws and the send is abandoned through
			// the outer catch.
			URL url = new URL(searchInfoLink);
			appendLog("searchInfoLink "+searchInfoLink);

			HttpsURLConnection myConnection =  (HttpsURLConnection) url.openConnection();
			// The read timeout is 10000 ms and the connect timeout is 5000 ms, unless the static
			// values are changed.
			myConnection.setReadTimeout(session_timeout);
			myConnection.setConnectTimeout(socket_timeout);
			myConnection.setRequestMethod("POST");
			// Keeps http.agent from its first "(", e.g. "Dalvik/2.1.0 (Linux; U; Android 11)"
			// becomes "Mozilla/5.0 (Linux; U; Android 11)". With no "(", indexOf is -1, substring
			// throws, and the outer catch drops the send.
			myConnection.addRequestProperty("User-Agent","Mozilla/5.0 "+System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
			myConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			myConnection.setRequestProperty("Charset", "utf-8");

			myConnection.setDoInput(true);
			myConnection.setDoOutput(true);

			OutputStream os = myConnection.getOutputStream();
			os.write(body_text.getBytes());
			os.flush();

			// Reading the response code completes the request. The code is only logged.
			int responseCode = myConnection.getResponseCode();

			appendLog("sendword " + responseCode);

		} catch (Exception e) {
			appendLog(e);
		}
	}

    /**
     * Milliseconds: session_timeout is used as the read timeout (10 s), socket_timeout as the
     * connect timeout (5 s).
     */
    /**
     * Maximum number of characters of the word text sent by sendAIWord.
     */
    /**
     * True only when the system setting reads exactly "true". Any lookup failure counts as not a
     * test device.
     */
    public static boolean isTestDevice(Context m){
            try{
                String testLabSetting =android.provider.Settings.System.getString(m.getContentResolver(), "firebase.test.lab");
                if ("true".equals(testLabSetting)) {
                    return true;
                }else return false;
            }catch(Exception e){}
            return false;
    }
	public static int getRandomNumber(int min,int max) {
        // Both bounds are inclusive: min=3, max=5 gives nextInt(3) in 0..2, plus 3, so 3..5. max <
        // min gives a bound of 0 or less, and nextInt throws.
        return (new Random()).nextInt((max - min) + 1) + min;
    }
    public static boolean isNotEnglish2(char c){
        // Only lowercase ASCII letters (97..122, 'a'..'z') and digits (48..57, '0'..'9') count as
        // English. Uppercase letters, spaces and punctuation return true.
        if(c >= 97 && c <= 122){
            return false;
        }
        if(c >= 48 && c <= 57){
            return false;
        }

        return true;
    }
    public static boolean checkHMS(Context m){
        String checked_app = m.getString(R.string.hms_name);
        return isExist(checked_app, m);
    }
    public static boolean isNightMode(Context m){
        // Below Android Q this always reports day mode.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            int night_mode_flags = m.getResources().getConfiguration().uiMode;
            if((night_mode_flags & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES){
                return true;
            }
        }
        return false;
    }
    public static int getThemeColorResource(Context m,int id){
        TypedValue typedValue = new TypedValue();
        m.getTheme().resolveAttribute(id, typedValue, true);
        int id2 = typedValue.resourceId;

        return id2;
    }
    public static int getThemeColor(Context m,int id){
        TypedValue typedValue = new TypedValue();
        m.getTheme().resolveAttribute(id, typedValue, true);
        int id2 = typedValue.resourceId;
        try {
            int color = m.getResources().getColor(id2);
            return color;
        } catch (Resources.NotFoundException e){
            Log.w("ec-dict", "Not found color resource by id: " + id2);
        }
        // -1 is 0xFFFFFFFF, opaque white, so a caller cannot tell a missing color resource from
        // white.
        return -1;
    }
    public static void setItemIconColor(Context m,int fillColor, MenuItem menuItem){
        Drawable icon = menuItem.getIcon();
        if(icon==null) {
            appendLog("null item img");
            return;
        }

        // Tints a mutated copy of the icon's constant state so the tint does not spread to other
        // drawables sharing that state.
        Drawable wrapped = DrawableCompat.wrap(icon.getConstantState().newDrawable().mutate());
        DrawableCompat.setTint(wrapped, fillColor);
        menuItem.setIcon(wrapped);
    }
    public static void updateThemeSetting(final Context m, final boolean isStandard){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(m, R.style.AlertDialogTheme);
            builder.setTitle(R.string.update_theme);
            builder.setMessage(R.string.update_theme_msg);
            builder.setNegativeButton(m.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(m.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("IS_STANDARD_THEME", isStandard);
                    // commit() writes synchronously, so the choice is on disk before System.exit
                    // below ends the process. An asynchronous write could be lost.
                    editor.commit();
                    isStandardTheme = isStandard;
                    if (isStandardTheme && !isNightMode(m) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Assumes m is an Activity. This runs in the click listener, outside the
                        // try above, so a plain Context would throw uncaught here.
                        View decor = ((Activity) m).getWindow().getDecorView();
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                    dialog.dismiss();
                    // Relaunches the main screen and kills the process, so static state and the
                    // theme are reloaded from preferences.
                    Intent intent = new Intent(m, BravoDict.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    m.startActivity(intent);
                    System.exit(0);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e){}
    }
    public static void getThemeSetting(final Context m){
        // Before Lollipop the standard theme is never used.
        boolean isV21 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if(!isV21) isStandardTheme = false;
        else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
            // The key is written when missing, so later calls read the stored value instead of
            // taking this branch.
            if (!preferences.contains("IS_STANDARD_THEME")) {
                if(!preferences.contains("version_major")) isStandardTheme = false;
                else isStandardTheme = false;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("IS_STANDARD_THEME", isStandardTheme);
                editor.commit();
            } else {
                try {
                    isStandardTheme = preferences.getBoolean("IS_STANDARD_THEME", false);
                }catch (Exception e){
                    isStandardTheme = false;
                }
                isStandardTheme = false;
            }
        }
    }

    /**
     * Each package has its own key. Returns "" when nothing is stored or the read fails, for
     * example when the stored value is not a string.
     */
    public static String getImportBookmarkTime(final Context m,final String package_name){
        String time="";
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
            time = preferences.getString("IMPORTBOOKMARKTIME_"+package_name, "");
            if(time.length()>0) return time;
        }catch(Exception e){appendLog(e);}
        return "";
    }
    public static void setImportBookmarkTime(final Context m,final String package_name){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores today's code, overwriting any earlier import time for this package.
        editor.putString("IMPORTBOOKMARKTIME_"+package_name, getTodayCode());
        editor.commit();
    }
    public static String getProBackupFileID(final Context m){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        return preferences.getString("PRO_BACKUP_ID", "");
    }
    public static void setProBackupFileID(final Context m,final String v){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PRO_BACKUP_ID", v);
        editor.commit();
    }
    public static String getProBackupFile(final Context m){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        return preferences.getString("PRO_BACKUP_FILE", "");
    }
    public static void setProBackupFile(final Context m,final String v){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PRO_BACKUP_FILE", v);
        editor.commit();

    }
    /**
     * Merges two "|"-separated lists, keeping first-seen order and dropping duplicates. "a|b" plus
     * "b|c" stores "a|b|c". When nothing is stored yet, v is saved as given, without removing
     * duplicates.
     */
    public static void setProBackupFile2(final Context m,final String v){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        String cur_file = getProBackupFile(m);
        if(cur_file.length()==0) setProBackupFile(m, v);
        else {
            ArrayList<String> newStat=new ArrayList<String>();
            String str[] = cur_file.split("\\|");
            String nstr[] = v.split("\\|");
            for(String s : str){
                if(!newStat.contains(s)) newStat.add(s);
            }
            for(String s : nstr){
                if(!newStat.contains(s)) newStat.add(s);
            }
            String newStr="";
            for(String n : newStat){
                if(newStr.length()>0) newStr+="|";
                newStr+=n;
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PRO_BACKUP_FILE", newStr);
            editor.commit();
        }
    }
    public static void rateReview(final Activity activity){
        try {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            com.google.android.gms.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    com.google.android.gms.tasks.Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(task2 -> {
                        if (task2.isSuccessful()) {
                            routeToAppStore(activity);
                        } else {
                            routeToAppStore(activity);
                        }
                    });
                } else {
                    // Review flow unavailable, open the store page instead.
                    routeToAppStore(activity);
                }
            });
        }catch(Exception e){
            routeToAppStore(activity);
        }
    }
    /**
     * Updates the stored value and the in-memory flag together, so later reads need not reload
     * preferences.
     */
    public static void updateShowHint(final Context m,final boolean val){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SHOW_HINT", val);
        editor.commit();
        show_hint = val;
    }
    /**
     * Does blocking network I/O on the calling thread. On the main thread Android throws, the
     * catch below swallows it and nothing is sent, so call this from a background thread. Type 99
     * and test-lab devices never send.
     */
    public static void sendAIWord(final Context m, String text, final int try_times, final int timer, final int type, String k, String result){
        if(isTestDevice(m)) return;
        if(type==99) return;
        try {
            String Manufacturer = Build.MANUFACTURER;
            String Model = Build.MODEL;
            // Avoids repeating the maker when the model string already starts with it. Maker
            // "Acme" with model "Acme X1" gives "Acme X1" rather than "Acme Acme X1".
            if (Model.startsWith(Manufacturer)) Manufacturer= capitalize(Model);
            else  Manufacturer= capitalize(Manufacturer) + " " + Model;

            String m1 = getSerialNumber(m);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
            if(m1.equals("unknown")){
                if (preferences.contains("UUID")) {
                    m1 = preferences.getString("UUID", "");
                }
                if(m1.trim().length()==0 || m1.equals("unknown")){
                    m1 = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("UUID", m1);
                    editor.commit();
                }
            }else{
                if (preferences.contains("UUID")) {
                    String old_m1 = preferences.getString("UUID", "");
                    if(old_m1.equals(m1)) {
                        m1 = UUID.randomUUID().toString();
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("UUID", m1);
                        editor.commit();
                    }else m1 = preferences.getString("UUID", "");
                }else{
                    m1 = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("UUID", m1);
                    editor.commit();
                }
            }

            m1 = "uid="+m1;
            m1 = m1 + "&pf=Android";
            m1 = m1 + "&dm=" + Manufacturer;
            String city_country = Locale.getDefault().toString();
            try {
                String lang = Locale.getDefault().getLanguage();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    if (Locale.getDefault().getScript().length() > 0) {
                        String country_script = Locale.getDefault().getScript();
                    }
                }
                if (Locale.getDefault().getCountry().length() > 0) {
                    String country_code = Locale.getDefault().getCountry();
                }
            }catch(Exception e1) {
                city_country = Locale.getDefault().toString();
            }catch (NoSuchMethodError e2){
                city_country = Locale.getDefault().toString();
            }
            m1 = m1 + "&cc=" + getLocation(m);
            // The length check uses trimmed text but the cut is taken from the untrimmed text.
            // With a limit of 100, 120 characters plus leading spaces send the first 100
            // characters, spaces included.
            if(text.trim().length()>collect_ai_limit){
                m1 = m1 + "&w=" + text.substring(0,collect_ai_limit);
            }else m1 = m1 + "&w=" +text;
            m1 = m1 + "&try=" + try_times;
            m1 = m1 + "&t=" + timer;
            m1 = m1 + "&l=" + text.trim().length();
            m1 = m1 + "&e=" + type;
            // k must have at least 8 characters. A shorter key throws here, and the catch drops
            // the whole send.
            m1 = m1 + "&k=" + k.substring(0,8);
            if(type==1){
                m1 = m1 + "&m=openai-turbo";
            }else if(type==2) {
                m1 = m1 + "&m=microsoft-turbo";
            }
            // The result field is sent only when timer is 0.
            if(timer==0) m1 = m1 + "&r=" + result;
            appendLog("body_text " + m1);
            String link = m.getString(R.string.ai_grammar_link);
            // A non-empty collect_ai_link overrides the link from resources.
            if(collect_ai_link.length()>0) link=collect_ai_link;
            URL url = new URL(link);
            appendLog("collect_ai_link " + link);
            HttpsURLConnection client = (HttpsURLConnection) url.openConnection();
            client.setReadTimeout(session_timeout);
            client.setConnectTimeout(socket_timeout);
            client.setRequestMethod("POST");
            // Keeps everything from the first "(" of the system agent onward. If the property is
            // null or has no "(", this throws and the catch drops the request.
            client.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
            client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            client.setRequestProperty("Charset", "utf-8");
            client.setDoInput(true);
            client.setDoOutput(true);
            OutputStream os = client.getOutputStream();
            os.write(m1.getBytes());
            os.flush();
            int status = client.getResponseCode();
            appendLog("collect_ai_link " + status);
        }catch(Exception e){
            appendLog(e);
        }
    }
    /**
     * Tries full size first, then 1/4 per side (1/16 of the pixels), then 1/8 per side. Returns
     * null if every attempt fails.
     */
    public static Bitmap getBitmap(Activity activity, int resId){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = 8;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        } catch (OutOfMemoryError e) {
            // Retry with a smaller sample size when memory runs out
            try {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), resId, options);
            } catch (OutOfMemoryError e2) {
                try {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), resId, options2);
                } catch (OutOfMemoryError e3) {
                } catch (Exception e3) {}
            } catch (Exception e2) {}
        } catch (Exception e) {}
        return bitmap;
    }
    /**
     * If the app is installed, it opens in a fresh task and the method returns even when no launch
     * intent exists. Otherwise a prompt offers the store page.
     */
    public static void openUniDict(final Activity a){
        try {
            if (isExist(a.getString(R.string.unidict_package), a)) {
                Intent intent = a.getPackageManager().getLaunchIntentForPackage(a.getString(R.string.unidict_package));
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    a.startActivity(intent);
                }
                return;
            }
            sendTrackerEvent(a, "App Corner action", "Go to App Store", "" + Build.VERSION.RELEASE, 1L);
            AlertDialog.Builder builder = new AlertDialog.Builder(a);
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(a);
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "Tap Yes");
                        analytics.logEvent("Promote_Uni_Dict", bundle);
                    } catch (Exception | NoSuchMethodError e1) {}
                    openNewApp(a, a.getString(R.string.unidict_package));
                    dialog.cancel();
                }
            };
            DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(a);
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "Cancel");
                        analytics.logEvent("Promote_Uni_Dict", bundle);
                    } catch (Exception | NoSuchMethodError e1) {}
                    dialog.cancel();
                }
            };
            // The settings screen shows a different message from other screens.
            if (a instanceof Settings) builder.setMessage(R.string.unidict_msg);
            else builder.setMessage(R.string.unidict_msg3);
            builder.setPositiveButton(a.getString(R.string.phrasebook_option_ok), okListener);
            builder.setNeutralButton(a.getString(R.string.phrasebook_option_later), laterListener);
            AlertDialog alert = builder.create();
            // Only on these screens does dismissing by back or outside tap log a "Cancel" event.
            if (a instanceof ResultDetails || a instanceof ResultDetailsSub) {
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        try {
                            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(a);
                            Bundle bundle = new Bundle();
                            bundle.putString("action", "Cancel");
                            analytics.logEvent("Promote_Uni_Dict", bundle);
                        } catch (Exception | NoSuchMethodError e1) {}
                    }
                });
            }
            alert.setCancelable(true);
            alert.show();
        } catch (Exception e) {}
    }
    /**
     * False when the package is not installed, the lookup fails, or its version code is below
     * min_version.
     */
    public static boolean isUpdate(String package_name, int min_version, Context m){
        PackageManager pm = m.getPackageManager();
        boolean updated = false;
        try {
            PackageInfo info = pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
            int versionCode = info.versionCode;
            appendLog("isUpdate " + versionCode + " " + min_version);
            updated = versionCode >= min_version;
        } catch (PackageManager.NameNotFoundException e) {
            appendLog(e);
        } catch (Exception e) {
            appendLog(e);
        }
        return updated;
    }
    /**
     * These logging and indexing hooks have empty bodies; calling them has no effect.
     */
    public static void appendLog(String text){}
    public static void appendLog2(String text){}
    public static void endAppIndexing(Context m, String title, String link){}
    public static void startAppIndexing(Context m, String title, String link){}

}
