package com.drabetia.dictionary.spanish;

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

}
