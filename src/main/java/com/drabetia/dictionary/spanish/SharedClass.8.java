package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {
	public static int session_timeout = 10000, socket_timeout = 5000;
	
	public static String translate_key;
	public static String onlineTranslateLink2 = "";
	public static String definitionLink = "";
	public static Context mContext;
	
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
}
