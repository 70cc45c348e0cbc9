package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {

	public static int session_timeout = 10000;
	public static int socket_timeout = 5000;
	
	public static String searchInfoLink = "";

	public static int collectionLimit = 100;

	public static boolean show_phrasebook = true;
	public static boolean enable_img_search = true;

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


	public static boolean isSaveImage = true;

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
		
		intent = new Intent(context, InAppDialog3.class);
		intent.putExtra("target","note");
		((Activity)context).startActivity(intent);
		slideInTransition(context, true);
		
	}

	public static void openIapDialogAds(Context context) {
		if (context == null) return;
		
		Intent intent;
		
		intent = new Intent(context, InAppDialog3.class);
		intent.putExtra("target","ads");
		((Activity)context).startActivityForResult(intent, 19);
		slideInTransition(context, true);
		
	}
	
	public static void openIapDialog(Context context) {
		if (context == null) return;
		
		Intent intent;
		
		intent = new Intent(context, InAppDialog3.class);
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
}
