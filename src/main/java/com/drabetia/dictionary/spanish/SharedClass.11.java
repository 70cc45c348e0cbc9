package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {
    /**
     * session_timeout is used as the read timeout and socket_timeout as the connect timeout, both
     * in milliseconds.
     */
    public static int session_timeout = 10000;
    public static int socket_timeout = 5000;
    public static int tap_count = 0;
    /**
     * phrasebookID is used as a package name and homePage as a URL; both stay empty until
     * assigned.
     */
    public static String phrasebookID = "", homePage = "";
    public static String ads_config_link = "";
    public static String config_ai_link = "";
    /**
     * These strings are preference key names, not values. The same names are both removed and
     * matched as "name=" prefixes in the reply.
     */
    public static String GRAMMAR_OPENAI_COMMAND1 = "grammarOpenAICommand1_v2";
    public static String GRAMMAR_OPENAI_COMMAND2 = "grammarOpenAICommand2_v2";
    public static String GRAMMAR_OPENAI_LINK1 = "grammarOpenAILink1_v2";
    public static String GRAMMAR_OPENAI_LINK2 = "grammarOpenAILink2_v2";
    public static String GRAMMAR_OPENAI_MAX_TOKEN1 = "grammarOpenAIMaxToken1";
    public static String GRAMMAR_OPENAI_MAX_TOKEN2 = "grammarOpenAIMaxToken2";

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
}
