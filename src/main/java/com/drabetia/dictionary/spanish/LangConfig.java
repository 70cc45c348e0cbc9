package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * Per-dictionary settings table. The app ships one dictionary, "eng-spa-dict" (EngSpaDBHelper),
 * plus the shared English extra database "eng-extra-dict" (ExtraDBHelper). Ids of dictionaries
 * this app does not carry get empty names and zero sizes.
 */
public class LangConfig {

	public static String current_dict = "";

	// every dictionary this app can hold, in display order
	public static final String[] DICT_LIST = {"eng-spa-dict"};

	private static final String ENG_SPA = "eng-spa-dict";
	private static final String ENG = "eng-dict";
	private static final String ENG_EXTRA = "eng-extra-dict";

	private static final String INSTALL_DICT_LIST = "INSTALL_DICT_LIST";

	// key of the sample databases, Base64 of the 16-character AES key source
	private static final String DECRYPT_KEY = "c3BhZW5nc2FtcGxlZGF0YQ==";

	// Kept from the Context-taking calls for the few members that are called without one.
	private static Context app_context;

	private static void keepContext(Context context) {
		if (context != null) {
			app_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	/* ------------------------------------------------------------------------------------ */
	/* database files                                                                        */
	/* ------------------------------------------------------------------------------------ */

	public static String getDBName(String dict) {
		if (ENG_SPA.equals(dict)) return EngSpaDBHelper.DB_NAME;
		if (ENG_EXTRA.equals(dict)) return ExtraDBHelper.DB_NAME;
		return "";
	}

	public static String getZipName(String dict) {
		if (ENG_SPA.equals(dict)) return EngSpaDBHelper.ZIP_NAME;
		if (ENG_EXTRA.equals(dict)) return ExtraDBHelper.ZIP_NAME;
		return "";
	}

	public static long getDBSize(String dict) {
		if (ENG_SPA.equals(dict)) return EngSpaDBHelper.DATABASE_SIZE;
		if (ENG_EXTRA.equals(dict)) return ExtraDBHelper.DATABASE_SIZE;
		return 0;
	}

	// second accepted database size, 0 if there is none
	public static long getDBSize2(String dict) {
		if (ENG_EXTRA.equals(dict)) return ExtraDBHelper.DATABASE_SIZE3;
		return 0;
	}

	public static long getZipSize(String dict) {
		if (ENG_SPA.equals(dict)) return EngSpaDBHelper.ZIP_SIZE;
		if (ENG_EXTRA.equals(dict)) return ExtraDBHelper.ZIP_SIZE;
		return 0;
	}

	private static int getEnglishStart(String dict) {
		if (ENG_SPA.equals(dict)) return EngSpaDBHelper.ENGLISH_START;
		return 0;
	}

	/**
	 * Size of the database in path (ending with a separator) if it opens as SQLite, else 0.
	 */
	public static long getDBSizeInPath(Context context, String path, String dict) {
		if (ENG_SPA.equals(dict)) return EngSpaDBHelper.checkDataBase(path, context);
		if (ENG_EXTRA.equals(dict)) return ExtraDBHelper.checkDataBase(path, context);
		return 0;
	}

	/**
	 * Size of the zip file in path (ending with a separator), 0 if it is missing.
	 */
	public static long getZipSizeInPath(Context context, String path, String dict) {
		if (ENG_SPA.equals(dict)) return EngSpaDBHelper.checkZipFile(path, context);
		if (ENG_EXTRA.equals(dict)) return ExtraDBHelper.checkZipFile(path, context);
		return 0;
	}

	/**
	 * Copies the current dictionary's file names and sizes into MyDBHelper, where setDB and the
	 * size polling read them.
	 */
	public static void setDatabaseParameters() {
		MyDBHelper.DB_NAME = getDBName(current_dict);
		MyDBHelper.ZIP_NAME = getZipName(current_dict);
		MyDBHelper.DATABASE_SIZE = getDBSize(current_dict);
		MyDBHelper.ZIP_SIZE = getZipSize(current_dict);
		MyDBHelper.DATABASE_SIZE2 = getDBSize2(current_dict);
		MyDBHelper.ZIP_SIZE2 = 0;
		MyDBHelper.ENGLISH_START = getEnglishStart(current_dict);
	}

	/**
	 * Builds SharedClass.dbConnect on SharedClass.DB_PATH, which setDB has chosen. The unzip
	 * sources of the main and the extra database are set here too, since both helpers read them
	 * when they install from a downloaded zip.
	 */
	public static void createDB(Context context) {
		keepContext(context);

		try {
			SharedClass.ZIP_PATH = SharedClass.getZipPath2(context, current_dict);
		} catch (Exception e) {
			SharedClass.appendLog(e);
			SharedClass.ZIP_PATH = "";
		}
		try {
			SharedClass.ZIP_PATH_EXTRA = SharedClass.getExtraZipPath2(context);
		} catch (Exception e) {
			SharedClass.appendLog(e);
			SharedClass.ZIP_PATH_EXTRA = "";
		}

		if (ENG_SPA.equals(current_dict)) {
			String path = SharedClass.DB_PATH;
			if (path == null) path = "";
			SharedClass.dbConnect = new EngSpaDBHelper(context, path);
		} else {
			SharedClass.appendLog("createDB: no database for " + current_dict);
		}
	}

	/**
	 * Per-dictionary setup when the dictionary is switched: the second voice follows the new
	 * dictionary's stored choice or its default.
	 */
	public static void selectDict(Activity activity, String dict) {
		keepContext(activity);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (ENG.equals(dict)) {
			SharedClass.voice2 = SharedClass.voice1;
		} else {
			SharedClass.voice2 = prefs.getString("voice2_" + dict, getSoundLang2(activity, dict));
		}
	}

	public static String[] getDownloadLinks(Context context, String dict) {
		keepContext(context);
		String file_name = getZipName(dict);
		ArrayList<String> links = new ArrayList<String>();
		if (file_name.length() == 0) {
			return new String[0];
		}

		// The configured link (online config CLOUD_DOWNLOAD_LINK_V3, loaded into
		// cloud_download_link) comes first and the built-in link is the fallback. Each may hold
		// several comma-separated mirrors.
		String configured = SharedClass.cloud_download_link;
		if (configured == null || configured.trim().length() == 0) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			configured = prefs.getString(SharedClass.CLOUD_DOWNLOAD_LINK, "");
		}
		String built_in = context.getString(R.string.download_dict_link);

		for (String base_list : new String[]{configured, built_in}) {
			if (base_list == null) continue;
			for (String base : base_list.split(",")) {
				base = base.trim();
				if (base.length() == 0) continue;
				if (!base.endsWith("/")) base += "/";
				String link = base + dict + "/" + file_name;
				if (!links.contains(link)) {
					links.add(link);
				}
			}
		}
		return links.toArray(new String[links.size()]);
	}

	public static String getDecryptKey() {
		return DECRYPT_KEY;
	}

	/* ------------------------------------------------------------------------------------ */
	/* installed dictionaries                                                                */
	/* ------------------------------------------------------------------------------------ */

	/**
	 * The dictionaries for DictSelect: the stored order first, then any of DICT_LIST not stored
	 * yet. A new list each time, since the caller adds separator rows to it.
	 */
	public static ArrayList<String> getDictList(Context context) {
		keepContext(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String stored = prefs.getString(INSTALL_DICT_LIST, "");
		ArrayList<String> list = new ArrayList<String>();
		for (String dict : stored.split(",")) {
			if (isKnownDict(dict) && !list.contains(dict)) {
				list.add(dict);
			}
		}
		for (String dict : DICT_LIST) {
			if (!list.contains(dict)) {
				list.add(dict);
			}
		}
		return list;
	}

	public static void updateDictList(Context context, ArrayList<String> list) {
		keepContext(context);
		String stored = "";
		for (String dict : list) {
			// separator rows ("") are not stored
			if (dict == null || dict.length() == 0) continue;
			if (stored.length() > 0) stored += ",";
			stored += dict;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(INSTALL_DICT_LIST, stored);
		editor.commit();
	}

	public static void addInstallDict(Context context, String dict) {
		keepContext(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String stored = prefs.getString(INSTALL_DICT_LIST, "");
		for (String d : stored.split(",")) {
			if (d.equals(dict)) return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(INSTALL_DICT_LIST, stored.length() > 0 ? stored + "," + dict : dict);
		editor.commit();
	}

	private static boolean isKnownDict(String dict) {
		for (String d : DICT_LIST) {
			if (d.equals(dict)) return true;
		}
		return false;
	}

	/* ------------------------------------------------------------------------------------ */
	/* names and looks                                                                       */
	/* ------------------------------------------------------------------------------------ */

	/**
	 * Maps the "dict" extra another app sends (its package name, or a dictionary id) to a
	 * dictionary id of this app, "" if unknown.
	 */
	public static String getDictName(String extra) {
		if (extra == null) return "";
		if (extra.equals(ENG_SPA) || extra.equals("com.drabetia.dictionary.spanish")
				|| (app_context != null && extra.equals(app_context.getPackageName()))) {
			return ENG_SPA;
		}
		return "";
	}

	public static String getDictName(Context context, String dict) {
		keepContext(context);
		if (ENG_SPA.equals(dict)) return context.getString(R.string.dict_name_engspa);
		return "";
	}

	public static String getDictNameShort(Context context, String dict) {
		keepContext(context);
		if (ENG_SPA.equals(dict)) return context.getString(R.string.dict_name_short_engspa);
		return "";
	}

	public static String getStaticName(Context context, String dict) {
		return getDictName(context, dict);
	}

	// source side
	public static String getLangName1(Context context, String dict) {
		keepContext(context);
		if (ENG_SPA.equals(dict) || ENG.equals(dict)) return context.getString(R.string.english);
		return "";
	}

	// target side
	public static String getLangName2(Context context, String dict) {
		keepContext(context);
		if (ENG_SPA.equals(dict)) return context.getString(R.string.spanish);
		if (ENG.equals(dict)) return context.getString(R.string.english);
		return "";
	}

	public static String getLangSymbol(Context context, String dict) {
		keepContext(context);
		if (ENG.equals(dict)) return context.getString(R.string.lang_symbol_eng);
		if (ENG_SPA.equals(dict)) return context.getString(R.string.lang_symbol_spa);
		return "";
	}

	public static String getDictColor() {
		return "#C62828";
	}

	public static int getImg(String dict) {
		return R.drawable.brand;
	}

	public static String getSearchHint(Context context, String dict) {
		keepContext(context);
		return context.getString(R.string.search_hint);
	}

	// 1: non-Latin script with a reading (pinyin/kana); the Spanish dictionary is Latin
	public static int getLangType(String dict) {
		return 0;
	}

	// 1 hides the A-Z sort
	public static int getLetterType(String dict) {
		return 0;
	}

	// 1 takes part-of-speech labels from the extra database; Spanish uses pos_values/pos_str
	public static int getPosType() {
		return 0;
	}

	/* ------------------------------------------------------------------------------------ */
	/* languages and voices                                                                  */
	/* ------------------------------------------------------------------------------------ */

	// language codes of the source and target side, as in the translate language list
	public static String getCacheLang1(String dict) {
		return "en-US";
	}

	public static String getCacheLang2(String dict) {
		if (ENG_SPA.equals(dict)) return "es-ES";
		return "en-US";
	}

	public static String getSoundLang2(Context context, String dict) {
		keepContext(context);
		if (ENG_SPA.equals(dict)) return "es-ES";
		return context.getString(R.string.default_voice1);
	}

	public static boolean isMultipleSound(Context context, String dict) {
		return ENG_SPA.equals(dict);
	}

	public static String[] getVoiceIDs(Context context, String dict) {
		if (ENG_SPA.equals(dict)) return new String[]{"es-ES", "es-MX"};
		return new String[0];
	}

	public static String[] getVoices(Context context, String dict) {
		if (ENG_SPA.equals(dict)) {
			return new String[]{context.getString(R.string.spanish_spain), context.getString(R.string.spanish_mexico)};
		}
		return new String[0];
	}

	public static String getVoiceTitle(Context context, String dict) {
		return context.getString(R.string.voice2_type);
	}

	/* ------------------------------------------------------------------------------------ */
	/* home cards                                                                            */
	/* ------------------------------------------------------------------------------------ */

	public static int getCardWordNo() {
		return 5;
	}

	// "source" or "target": which side the suggestion card shows
	public static String getSuggestLang(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(SharedClass.SUGGEST_LANG + current_dict, "source");
	}

	public static void updateSuggestLang(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String lang = getSuggestLang(context).equals("source") ? "target" : "source";
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SharedClass.SUGGEST_LANG + current_dict, lang);
		editor.commit();
	}

	// "source" or "target": which side the popular-word card shows
	public static String getPopularLang(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(SharedClass.POPULAR_LANG + current_dict, "source");
	}

	public static void updatePopularLang(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String lang = getPopularLang(context).equals("source") ? "target" : "source";
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SharedClass.POPULAR_LANG + current_dict, lang);
		editor.commit();
	}

	/* ------------------------------------------------------------------------------------ */
	/* links and purchases                                                                   */
	/* ------------------------------------------------------------------------------------ */

	public static String getBVLDefLink() {
		if (app_context == null) return "";
		return app_context.getString(R.string.definition_link);
	}

	/**
	 * A product id handed over in an intent proves no purchase, and no store can be asked for
	 * it here: every id is refused.
	 */
	public static boolean verifyProID(String iap_id) {
		return false;
	}
}
