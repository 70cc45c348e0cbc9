package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

/**
 * Static helpers for building and checking online TTS links, fuzzy string matching and
 * character-script tests. All fields are shared static state read by every call.
 */
public class SharedClass {
    /**
     * Speed put in as %3 by the link-building overload only; the connection-opening overload
     * always sends "1.0". At the default of 0 the link carries "0.0".
     */
    public static float sound_speed = 0f;

    /**
     * Used as the read timeout, in milliseconds. With the 5000 ms connect timeout below, one
     * attempt can block for about 15 s, and extractReadingURL may make several attempts in a row.
     */
    public static int session_timeout = 10000;
    public static int socket_timeout = 5000;

    /**
     * An empty override means the matching link bundled in resources is used instead.
     */
    public static String onlineSoundLink2 = "";
    public static String onlineSoundLink3 = "";
    public static String onlineSoundLink4 = "";
    public static String definitionLink = "";
    public static String cookie_key = "";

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

        return ((double) matches) / (double) (lengthA + lengthB);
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
}
