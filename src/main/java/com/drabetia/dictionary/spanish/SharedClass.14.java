package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers shared across the app. Most state lives in the default SharedPreferences as
 * "|"-joined strings, and each item is often Base64 encoded so that its own "|" separators do not
 * clash with the outer list.
 */
public class SharedClass {
    public static ArrayList<HashMap<String, String>> defWord_list = null;

    public static int session_timeout = 10000;
    public static int socket_timeout = 5000;
    public static boolean isFullTracker = true;
    public static String define_list = "";


    /**
     * Fetches the page at key_link3 and packs the chosen Set-Cookie values and two values from the
     * page script into one Base64 string of the form "cookies|match1|match2". It returns "" on a
     * non-200 status, on any empty part, or on an exception.
     */
    private static String getCookieConfiguration(Context con){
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

    static SecureRandom rnd = new SecureRandom();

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
                String str = cardImgFile;
                String tmp_imgList = str;

                String[] shs_k = str.split("\\|");
                tmp_imgList = "";
                // keep at most 10 entries, dropping older images with the same key
                for(int j = 0; j < Math.min(10, shs_k.length); j++){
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
                if (shs_k.length > 10){
                    for(int j = 10; j < shs_k.length; j++){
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

}
