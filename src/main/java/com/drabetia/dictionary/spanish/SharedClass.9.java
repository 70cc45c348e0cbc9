package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentificationOptions;
import com.google.mlkit.nl.languageid.LanguageIdentifier;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SharedClass {

    public static HistoryDBHelper historyDB;
    public static String install_source = "";
    public static boolean pro = false;
    public static String feedback_email = "";
    public static int tap_count = 0;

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

}
