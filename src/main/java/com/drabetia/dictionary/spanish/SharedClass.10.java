package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Static helpers; the three fields are shared, mutable settings read by getConfiguration.
 */
public class SharedClass {

    /**
     * Read timeout in milliseconds for the configuration requests. It equals the blank default
     * stored for SESSION_TIMEOUT.
     */
    public static int session_timeout = 10000;
    /**
     * Connect timeout in milliseconds. It equals the blank default stored for SOCKET_TIMEOUT.
     */
    public static int socket_timeout = 5000;
    /**
     * When true, a verified fetch also sends a success tracker event.
     */
    public static boolean isFullTracker = true;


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
                                    // becomes 2500 and "0.0015" truncates to 1. The blank default
                                    // of 10000 matches the session_timeout field.
                                    editor.putInt(key, (int) (Float.parseFloat(value) * 1000));
                                } else {
                                    editor.putInt(key, 10000);
                                }

                                editor.commit();
                            } else if (temp.startsWith("SOCKET_TIMEOUT=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    // Same seconds-to-milliseconds conversion; the blank default
                                    // of 5000 matches socket_timeout.
                                    editor.putInt(key, (int) (Float.parseFloat(value) * 1000));
                                } else {
                                    editor.putInt(key, 5000);
                                }

                                editor.commit();
                            } else if (temp.startsWith("NATIVE_TEXT_RATIO=") == true) {

                                SharedClass.appendLog(key + " " + value);

                                editor = pref.edit();

                                if (!value.equals("")) {
                                    editor.putInt(key, Integer.parseInt(value));
                                } else {
                                    editor.putInt(key, 0);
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
                                    editor.putInt(key, 180);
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

}
