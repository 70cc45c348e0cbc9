package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * Online translation helpers: the translation call itself, the translation cache, the service key
 * lists (voice_key / translate_key) and the stored web-translator session (cookie, key, token, IG).
 * Every network method blocks, so call them from a worker thread.
 */
public class DictTranslate {

    /** Cache entries are "|"-joined Base64 items, the same layout as SharedClass.SOUND_CACHE. */
    public static final String TRANSLATE_CACHE_PREF = SharedClass.TRANSLATE_CACHE + "_uni";
    public static final String KEY_CONFIG_TIME = "key_config_time";
    public static final String COOKIE = "bing_cookie";
    public static final String COOKIE_KEY = "bing_cookie_key";
    public static final String COOKIE_TOKEN = "bing_cookie_token";
    public static final String COOKIE_IG = "bing_cookie_ig";
    /** A key list older than this is downloaded again on the next non-forced call. */
    public static final long KEY_CONFIG_INTERVAL = 24 * 60 * 60 * 1000L;

    private static Context mContext;
    private static volatile boolean cookie_loading = false;

    /**
     * Called from every Activity's onCreate/onResume: keeps the application context and makes sure
     * the stored key lists are loaded before SharedClass.getTranslateKey reads them.
     */
    public static void init(Context context) {
        if (context == null) return;
        mContext = context.getApplicationContext();
        if (SharedClass.translate_key == null || SharedClass.voice_key == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (SharedClass.translate_key == null)
                SharedClass.translate_key = prefs.getString(SharedClass.TRANSLATE_KEY, "");
            if (SharedClass.voice_key == null)
                SharedClass.voice_key = prefs.getString(SharedClass.VOICE_KEY, "");
        }
    }

    //key configuration - start
    public static int getKeyConfiguration(Activity activity) {
        return getKeyConfiguration(activity, false);
    }

    /**
     * Downloads the key list from CONFIG_KEY_LINK_V2 (or CONFIG_KEY_LINK) and stores "voice_key"
     * and "translate_key". Without force, a list fetched less than a day ago is kept. Returns 0
     * when a new list was stored, 1 when the stored list was kept, and a negative value on failure.
     */
    public static int getKeyConfiguration(Context context, boolean force) {
        init(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!force && SharedClass.translate_key.length() > 0
                && System.currentTimeMillis() - prefs.getLong(KEY_CONFIG_TIME, 0) < KEY_CONFIG_INTERVAL)
            return 1;

        String link = SharedClass.config_key_link_v2;
        if (link == null || link.length() == 0)
            link = prefs.getString(SharedClass.CONFIG_KEY_LINK_V2, "");
        if (link.length() == 0)
            link = SharedClass.config_key_link;
        if (link == null || link.length() == 0)
            link = prefs.getString(SharedClass.CONFIG_KEY_LINK, "");
        if (link.length() == 0)
            return -1;

        try {
            link = link + (link.contains("?") ? "&" : "?") + "bundle=" + context.getPackageName()
                    + "&platform=android";
            HttpURLConnection conn = openConnection(link);
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            SharedClass.appendLog(link + " " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return -2;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line, voice = null, translate = null;
            boolean verified = false;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#") || line.trim().length() == 0) continue;
                if (line.startsWith("VERIFY=")) {
                    if (line.equals("VERIFY=" + context.getPackageName())) verified = true;
                    continue;
                }
                if (line.startsWith(SharedClass.VOICE_KEY + "="))
                    voice = line.substring(line.indexOf("=") + 1).trim();
                else if (line.startsWith(SharedClass.TRANSLATE_KEY + "="))
                    translate = line.substring(line.indexOf("=") + 1).trim();
            }
            reader.close();
            conn.disconnect();

            // Only a list verified for this package and holding at least one list is applied.
            if (!verified || (voice == null && translate == null))
                return -3;

            SharedPreferences.Editor editor = prefs.edit();
            if (voice != null) {
                editor.putString(SharedClass.VOICE_KEY, voice);
                SharedClass.voice_key = voice;
            }
            if (translate != null) {
                editor.putString(SharedClass.TRANSLATE_KEY, translate);
                SharedClass.translate_key = translate;
            }
            editor.putLong(KEY_CONFIG_TIME, System.currentTimeMillis());
            editor.commit();
            return 0;
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return -4;
    }
    //key configuration - end

    /**
     * Translates text on the calling (worker) thread and answers reply with what 0 and the
     * translation under "translate", or with what -1 and the reason under "error". A cached
     * translation is answered without a network call. When the request fails, the key list is
     * refreshed and the request retried once with the first new key.
     */
    public static void translate(String text, String from, String to, Context context, Handler reply) {
        init(context);
        Message message = new Message();
        Bundle data = new Bundle();
        String translation = getTranslateCache(context, from, to, text, false);
        String error = "";

        if (translation.trim().length() == 0) {
            try {
                translation = requestTranslation(SharedClass.getTranslateLink(context, text, from, to));
            } catch (Exception e) {
                error = e.toString();
                translation = "";
            }
            if (translation.trim().length() == 0 && getKeyConfiguration(context, true) == 0) {
                String[] keys = SharedClass.getTranslateKeyList(context);
                try {
                    translation = requestTranslation(SharedClass.getTranslateLink(context, text, from, to, keys.length > 0 ? keys[0] : ""));
                } catch (Exception e) {
                    error = e.toString();
                    translation = "";
                }
            }
            if (translation.trim().length() > 0)
                updateTranslateCache(text, from, to, translation, context, "online");
        }

        if (translation.trim().length() > 0) {
            message.what = 0;
            data.putString("translate", translation);
        } else {
            message.what = -1;
            data.putString("error", error.length() > 0 ? error : "no translation in the reply");
        }
        message.setData(data);
        if (reply != null)
            reply.sendMessage(message);
    }

    /**
     * GETs one translate link and returns the text SharedClass.extractTranslatedInformation finds
     * in the reply, or "" for any status other than 200.
     */
    private static String requestTranslation(String link) throws Exception {
        HttpURLConnection conn = openConnection(link);
        conn.setRequestMethod("GET");
        int responseCode = conn.getResponseCode();
        SharedClass.appendLog("translate " + responseCode);
        if (responseCode != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            return "";
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null)
            sb.append(line).append("\n");
        br.close();
        conn.disconnect();
        return SharedClass.extractTranslatedInformation(sb.toString());
    }

    private static HttpURLConnection openConnection(String link) throws Exception {
        URL url = new URL(link);
        HttpURLConnection conn;
        if (link.startsWith("https://"))
            conn = (HttpsURLConnection) url.openConnection();
        else
            conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(SharedClass.session_timeout);
        conn.setConnectTimeout(SharedClass.socket_timeout);
        conn.setRequestProperty("User-Agent", getUserAgent());
        return conn;
    }

    /** "Mozilla/5.0 " plus the system agent from its "(" onward, as elsewhere in the app. */
    static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.indexOf("(") < 0)
            return "Mozilla/5.0";
        return "Mozilla/5.0 " + agent.substring(agent.indexOf("("));
    }

    //translate cache - start
    /**
     * Returns the cached translation of text from one language to another, or "" (never null).
     * With ignoreCase the text is matched without regard to case.
     */
    public static String getTranslateCache(Context context, String from, String to, String text, boolean ignoreCase) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cache = prefs.getString(TRANSLATE_CACHE_PREF, "");
            if (cache.length() == 0) return "";
            for (String item : cache.split("\\|")) {
                String[] parts = decodeEntry(item);
                if (parts.length < 4) continue;
                if (!parts[0].equals(from) || !parts[1].equals(to)) continue;
                if (ignoreCase ? parts[2].equalsIgnoreCase(text) : parts[2].equals(text))
                    return parts[3];
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return "";
    }

    /**
     * Puts one translation at the front of the cache ("from|to|text|translation|source", each part
     * URL-encoded, the whole entry Base64), drops an older entry for the same text and keeps at most
     * TRANS_CACHE_LIMIT entries.
     */
    public static void updateTranslateCache(String text, String from, String to, String translation, Context context, String source) {
        if (text == null || translation == null || translation.trim().length() == 0) return;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String cache = prefs.getString(TRANSLATE_CACHE_PREF, "");
            String entry = encodeEntry(from, to, text, translation, source == null ? "" : source);
            StringBuilder sb = new StringBuilder(entry);
            int count = 1;
            if (cache.length() > 0) {
                for (String item : cache.split("\\|")) {
                    if (count >= SharedClass.TRANS_CACHE_LIMIT) break;
                    String[] parts = decodeEntry(item);
                    if (parts.length >= 3 && parts[0].equals(from) && parts[1].equals(to) && parts[2].equals(text))
                        continue;
                    sb.append("|").append(item);
                    count++;
                }
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(TRANSLATE_CACHE_PREF, sb.toString());
            editor.commit();
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    private static String encodeEntry(String... parts) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) sb.append("|");
            sb.append(URLEncoder.encode(part, "UTF-8"));
        }
        return Base64.encodeToString(sb.toString().getBytes("UTF-8"), Base64.DEFAULT).replace("\r\n", "").replace("\n", "");
    }

    private static String[] decodeEntry(String item) {
        try {
            String[] parts = new String(Base64.decode(item.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8").split("\\|", -1);
            for (int i = 0; i < parts.length; i++)
                parts[i] = URLDecoder.decode(parts[i], "UTF-8");
            return parts;
        } catch (Exception e) {
            return new String[0];
        }
    }
    //translate cache - end

    /**
     * Converts an old three-part sound cache entry into the four-part form: the three parts plus
     * the name of the cached sound, taken from the old entry with every character that is not a
     * letter or digit replaced by "_". Returns the Base64 entry, or the old entry on failure.
     */
    public static String getSoundCacheName(String text, String lang, String speed, String oldEntry) {
        try {
            String name = oldEntry.replaceAll("[^A-Za-z0-9]", "_");
            return Base64.encodeToString((text + "|" + lang + "|" + speed + "|" + name).getBytes("UTF-8"), Base64.DEFAULT)
                    .replace("\r\n", "").replace("\n", "");
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        return oldEntry;
    }

    //web translator session - start
    public static String getCookie(Context context) {
        return getStored(context, COOKIE);
    }

    public static String getBingCookieKey(Context context) {
        return getStored(context, COOKIE_KEY);
    }

    public static String getBingCookieToken(Context context) {
        return getStored(context, COOKIE_TOKEN);
    }

    public static String getBingCookieIG(Context context) {
        return getStored(context, COOKIE_IG);
    }

    private static String getStored(Context context, String name) {
        if (context == null) context = mContext;
        if (context == null) return "";
        return PreferenceManager.getDefaultSharedPreferences(context).getString(name, "");
    }

    /**
     * Refreshes the stored session on a new thread (callers continue at once). It uses
     * SharedClass.getCookieConfiguration, which answers Base64 of "cookies|key|token" and, when
     * the page also gives it, "|IG". Without force, a complete stored session is kept.
     */
    public static void getCookieConfiguration(final Activity activity, boolean force) {
        final Context context = activity != null ? activity.getApplicationContext() : mContext;
        if (context == null) return;
        if (!force && getCookie(context).length() > 0 && getBingCookieKey(context).length() > 0
                && getBingCookieToken(context).length() > 0 && getBingCookieIG(context).length() > 0)
            return;
        synchronized (DictTranslate.class) {
            if (cookie_loading) return;
            cookie_loading = true;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String encoded = SharedClass.getCookieConfiguration(context);
                    if (encoded.length() > 0) {
                        String[] parts = new String(Base64.decode(encoded.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8").split("\\|");
                        if (parts.length >= 3) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            editor.putString(COOKIE, parts[0].trim());
                            editor.putString(COOKIE_KEY, parts[1]);
                            editor.putString(COOKIE_TOKEN, parts[2]);
                            editor.putString(COOKIE_IG, parts.length > 3 ? parts[3] : "");
                            editor.commit();
                        }
                    }
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
                cookie_loading = false;
            }
        }.start();
    }
    //web translator session - end
}
