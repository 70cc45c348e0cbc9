package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class SharedClass {
    /**
     * Milliseconds: session_timeout is used as the read timeout (10 s), socket_timeout as the
     * connect timeout (5 s).
     */
    public static int session_timeout = 10000, socket_timeout = 5000;
    public static boolean isStandardTheme = false, show_hint=false;
    public static String collect_ai_link="";
    /**
     * Maximum number of characters of the word text sent by sendAIWord.
     */
    public static int collect_ai_limit = 100;
    /**
     * True only when the system setting reads exactly "true". Any lookup failure counts as not a
     * test device.
     */
    public static boolean isTestDevice(Context m){
            try{
                String testLabSetting =android.provider.Settings.System.getString(m.getContentResolver(), "firebase.test.lab");
                if ("true".equals(testLabSetting)) {
                    return true;
                }else return false;
            }catch(Exception e){}
            return false;
    }
	public static int getRandomNumber(int min,int max) {
        // Both bounds are inclusive: min=3, max=5 gives nextInt(3) in 0..2, plus 3, so 3..5. max <
        // min gives a bound of 0 or less, and nextInt throws.
        return (new Random()).nextInt((max - min) + 1) + min;
    }
    public static boolean isNotEnglish2(char c){
        // Only lowercase ASCII letters (97..122, 'a'..'z') and digits (48..57, '0'..'9') count as
        // English. Uppercase letters, spaces and punctuation return true.
        if(c >= 97 && c <= 122){
            return false;
        }
        if(c >= 48 && c <= 57){
            return false;
        }

        return true;
    }
    public static boolean checkHMS(Context m){
        String checked_app = m.getString(R.string.hms_name);
        boolean isExist=isExist(checked_app, m);
        return isExist;
    }
    public static boolean isNightMode(Context m){
        // Below Android Q this always reports day mode.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            int night_mode_flags = m.getResources().getConfiguration().uiMode;
            if((night_mode_flags & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES){
                return true;
            }
        }
        return false;
    }
    public static int getThemeColorResource(Context m,int id){
        TypedValue typedValue = new TypedValue();
        m.getTheme().resolveAttribute(id, typedValue, true);
        int id2 = typedValue.resourceId;

        return id2;
    }
    public static int getThemeColor(Context m,int id){
        TypedValue typedValue = new TypedValue();
        m.getTheme().resolveAttribute(id, typedValue, true);
        int id2 = typedValue.resourceId;
        try {
            int color = m.getResources().getColor(id2);
            return color;
        } catch (Resources.NotFoundException e){
            Log.w("ec-dict", "Not found color resource by id: " + id2);
        }
        // -1 is 0xFFFFFFFF, opaque white, so a caller cannot tell a missing color resource from
        // white.
        return -1;
    }
    public static void setItemIconColor(Context m,int fillColor, MenuItem menuItem){
        Drawable icon = menuItem.getIcon();
        if(icon==null) {
            appendLog("null item img");
            return;
        }

        // Tints a mutated copy of the icon's constant state so the tint does not spread to other
        // drawables sharing that state.
        Drawable wrapped = DrawableCompat.wrap(icon.getConstantState().newDrawable().mutate());
        DrawableCompat.setTint(wrapped, fillColor);
        menuItem.setIcon(wrapped);
    }
    public static void updateThemeSetting(final Context m, final boolean isStandard){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(m, R.style.AlertDialogTheme);
            builder.setTitle(R.string.update_theme);
            builder.setMessage(R.string.update_theme_msg);
            builder.setNegativeButton(m.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(m.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("IS_STANDARD_THEME", isStandard);
                    // commit() writes synchronously, so the choice is on disk before System.exit
                    // below ends the process. An asynchronous write could be lost.
                    editor.commit();
                    isStandardTheme = isStandard;
                    if (isStandardTheme && !isNightMode(m) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Assumes m is an Activity. This runs in the click listener, outside the
                        // try above, so a plain Context would throw uncaught here.
                        View decor = ((Activity) m).getWindow().getDecorView();
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                    dialog.dismiss();
                    // Relaunches the main screen and kills the process, so static state and the
                    // theme are reloaded from preferences.
                    Intent intent = new Intent(m, BravoDict.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    m.startActivity(intent);
                    System.exit(0);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e){}
    }
    public static void getThemeSetting(final Context m){
        // Before Lollipop the standard theme is never used.
        boolean isV21 = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if(!isV21) isStandardTheme = false;
        else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
            // The key is written when missing, so later calls read the stored value instead of
            // taking this branch.
            if (!preferences.contains("IS_STANDARD_THEME")) {
                if(!preferences.contains("version_major")) isStandardTheme = false;
                else isStandardTheme = false;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("IS_STANDARD_THEME", isStandardTheme);
                editor.commit();
            } else {
                try {
                    isStandardTheme = preferences.getBoolean("IS_STANDARD_THEME", false);
                }catch (Exception e){
                    isStandardTheme = false;
                }
                isStandardTheme = false;
            }
        }
    }

    /**
     * Each package has its own key. Returns "" when nothing is stored or the read fails, for
     * example when the stored value is not a string.
     */
    public static String getImportBookmarkTime(final Context m,final String package_name){
        String time="";
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
            time = preferences.getString("IMPORTBOOKMARKTIME_"+package_name, "");
            if(time.length()>0) return time;
        }catch(Exception e){appendLog(e);}
        return "";
    }
    public static void setImportBookmarkTime(final Context m,final String package_name){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores today's code, overwriting any earlier import time for this package.
        editor.putString("IMPORTBOOKMARKTIME_"+package_name, getTodayCode());
        editor.commit();
    }
    public static String getProBackupFileID(final Context m){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        return preferences.getString("PRO_BACKUP_ID", "");
    }
    public static void setProBackupFileID(final Context m,final String v){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PRO_BACKUP_ID", v);
        editor.commit();
    }
    public static String getProBackupFile(final Context m){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        return preferences.getString("PRO_BACKUP_FILE", "");
    }
    public static void setProBackupFile(final Context m,final String v){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PRO_BACKUP_FILE", v);
        editor.commit();

    }
    /**
     * Merges two "|"-separated lists, keeping first-seen order and dropping duplicates. "a|b" plus
     * "b|c" stores "a|b|c". When nothing is stored yet, v is saved as given, without removing
     * duplicates.
     */
    public static void setProBackupFile2(final Context m,final String v){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        String cur_file = getProBackupFile(m);
        if(cur_file.length()==0) setProBackupFile(m, v);
        else {
            ArrayList<String> newStat=new ArrayList<String>();
            String str[] = cur_file.split("\\|");
            String nstr[] = v.split("\\|");
            for(String s : str){
                if(!newStat.contains(s)) newStat.add(s);
            }
            for(String s : nstr){
                if(!newStat.contains(s)) newStat.add(s);
            }
            String newStr="";
            for(String n : newStat){
                if(newStr.length()>0) newStr+="|";
                newStr+=n;
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PRO_BACKUP_FILE", newStr);
            editor.commit();
        }
    }
    public static void rateReview(final Activity activity){
        try {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(task2 -> {
                        if (task2.isSuccessful()) {
                            routeToAppStore(activity);
                        } else {
                            routeToAppStore(activity);
                        }
                    });
                } else {
                    // Review flow unavailable, open the store page instead.
                    routeToAppStore(activity);
                }
            });
        }catch(Exception e){
            routeToAppStore(activity);
        }
    }
    /**
     * Updates the stored value and the in-memory flag together, so later reads need not reload
     * preferences.
     */
    public static void updateShowHint(final Context m,final boolean val){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SHOW_HINT", val);
        editor.commit();
        show_hint = val;
    }
    /**
     * Does blocking network I/O on the calling thread. On the main thread Android throws, the
     * catch below swallows it and nothing is sent, so call this from a background thread. Type 99
     * and test-lab devices never send.
     */
    public static void sendAIWord(final Context m, String text, final int try_times, final int timer, final int type, String k, String result){
        if(isTestDevice(m)) return;
        if(type==99) return;
        try {
            String Manufacturer = Build.MANUFACTURER;
            String Model = Build.MODEL;
            // Avoids repeating the maker when the model string already starts with it. Maker
            // "Acme" with model "Acme X1" gives "Acme X1" rather than "Acme Acme X1".
            if (Model.startsWith(Manufacturer)) Manufacturer= capitalize(Model);
            else  Manufacturer= capitalize(Manufacturer) + " " + Model;

            String m1 = getSerialNumber(m);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m);
            if(m1.equals("unknown")){
                if (preferences.contains("UUID")) {
                    m1 = preferences.getString("UUID", "");
                }
                if(m1.trim().length()==0 || m1.equals("unknown")){
                    m1 = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("UUID", m1);
                    editor.commit();
                }
            }else{
                if (preferences.contains("UUID")) {
                    String old_m1 = preferences.getString("UUID", "");
                    if(old_m1.equals(m1)) {
                        m1 = UUID.randomUUID().toString();
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("UUID", m1);
                        editor.commit();
                    }else m1 = preferences.getString("UUID", "");
                }else{
                    m1 = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("UUID", m1);
                    editor.commit();
                }
            }

            m1 = "uid="+m1;
            m1 = m1 + "&pf=Android";
            m1 = m1 + "&dm=" + Manufacturer;
            String city_country = Locale.getDefault().toString();
            try {
                String lang = Locale.getDefault().getLanguage();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    if (Locale.getDefault().getScript().length() > 0) {
                        String country_script = Locale.getDefault().getScript();
                    }
                }
                if (Locale.getDefault().getCountry().length() > 0) {
                    String country_code = Locale.getDefault().getCountry();
                }
            }catch(Exception e1) {
                city_country = Locale.getDefault().toString();
            }catch (NoSuchMethodError e2){
                city_country = Locale.getDefault().toString();
            }
            m1 = m1 + "&cc=" + getLocation(m);
            // The length check uses trimmed text but the cut is taken from the untrimmed text.
            // With a limit of 100, 120 characters plus leading spaces send the first 100
            // characters, spaces included.
            if(text.trim().length()>collect_ai_limit){
                m1 = m1 + "&w=" + text.substring(0,collect_ai_limit);
            }else m1 = m1 + "&w=" +text;
            m1 = m1 + "&try=" + try_times;
            m1 = m1 + "&t=" + timer;
            m1 = m1 + "&l=" + text.trim().length();
            m1 = m1 + "&e=" + type;
            // k must have at least 8 characters. A shorter key throws here, and the catch drops
            // the whole send.
            m1 = m1 + "&k=" + k.substring(0,8);
            if(type==1){
                m1 = m1 + "&m=openai-turbo";
            }else if(type==2) {
                m1 = m1 + "&m=microsoft-turbo";
            }
            // The result field is sent only when timer is 0.
            if(timer==0) m1 = m1 + "&r=" + result;
            appendLog("body_text " + m1);
            String link = m.getString(R.string.ai_grammar_link);
            // A non-empty collect_ai_link overrides the link from resources.
            if(collect_ai_link.length()>0) link=collect_ai_link;
            URL url = new URL(link);
            appendLog("collect_ai_link " + link);
            HttpsURLConnection client = (HttpsURLConnection) url.openConnection();
            client.setReadTimeout(session_timeout);
            client.setConnectTimeout(socket_timeout);
            client.setRequestMethod("POST");
            // Keeps everything from the first "(" of the system agent onward. If the property is
            // null or has no "(", this throws and the catch drops the request.
            client.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
            client.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            client.setRequestProperty("Charset", "utf-8");
            client.setDoInput(true);
            client.setDoOutput(true);
            OutputStream os = client.getOutputStream();
            os.write(m1.getBytes());
            os.flush();
            int status = client.getResponseCode();
            appendLog("collect_ai_link " + status);
        }catch(Exception e){
            appendLog(e);
        }
    }
    /**
     * Tries full size first, then 1/4 per side (1/16 of the pixels), then 1/8 per side. Returns
     * null if every attempt fails.
     */
    public static Bitmap getBitmap(Activity activity, int resId){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = 8;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        } catch (OutOfMemoryError e) {
            // Retry with a smaller sample size when memory runs out
            try {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), resId, options);
            } catch (OutOfMemoryError e2) {
                try {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), resId, options2);
                } catch (OutOfMemoryError e3) {
                } catch (Exception e3) {}
            } catch (Exception e2) {}
        } catch (Exception e) {}
        return bitmap;
    }
    /**
     * If the app is installed, it opens in a fresh task and the method returns even when no launch
     * intent exists. Otherwise a prompt offers the store page.
     */
    public static void openUniDict(final Activity a){
        try {
            if (isExist(a.getString(R.string.unidict_package), a)) {
                Intent intent = a.getPackageManager().getLaunchIntentForPackage(a.getString(R.string.unidict_package));
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    a.startActivity(intent);
                }
                return;
            }
            sendTrackerEvent(a, "App Corner action", "Go to App Store", "" + Build.VERSION.RELEASE, 1L);
            AlertDialog.Builder builder = new AlertDialog.Builder(a);
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(a);
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "Tap Yes");
                        analytics.logEvent("Promote_Uni_Dict", bundle);
                    } catch (Exception | NoSuchMethodError e1) {}
                    openNewApp(a, a.getString(R.string.unidict_package));
                    dialog.cancel();
                }
            };
            DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(a);
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "Cancel");
                        analytics.logEvent("Promote_Uni_Dict", bundle);
                    } catch (Exception | NoSuchMethodError e1) {}
                    dialog.cancel();
                }
            };
            // The settings screen shows a different message from other screens.
            if (a instanceof Settings) builder.setMessage(R.string.unidict_msg);
            else builder.setMessage(R.string.unidict_msg3);
            builder.setPositiveButton(a.getString(R.string.phrasebook_option_ok), okListener);
            builder.setNeutralButton(a.getString(R.string.phrasebook_option_later), laterListener);
            AlertDialog alert = builder.create();
            // Only on these screens does dismissing by back or outside tap log a "Cancel" event.
            if (a instanceof ResultDetails || a instanceof ResultDetailsSub) {
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        try {
                            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(a);
                            Bundle bundle = new Bundle();
                            bundle.putString("action", "Cancel");
                            analytics.logEvent("Promote_Uni_Dict", bundle);
                        } catch (Exception | NoSuchMethodError e1) {}
                    }
                });
            }
            alert.setCancelable(true);
            alert.show();
        } catch (Exception e) {}
    }
    /**
     * False when the package is not installed, the lookup fails, or its version code is below
     * min_version.
     */
    public static boolean isUpdate(String package_name, int min_version, Context m){
        PackageManager pm = m.getPackageManager();
        boolean updated = false;
        try {
            PackageInfo info = pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
            int versionCode = info.versionCode;
            appendLog("isUpdate " + versionCode + " " + min_version);
            updated = versionCode >= min_version;
        } catch (PackageManager.NameNotFoundException e) {
            appendLog(e);
        } catch (Exception e) {
            appendLog(e);
        }
        return updated;
    }
    /**
     * These logging and indexing hooks have empty bodies; calling them has no effect.
     */
    public static void appendLog(String text){}
    public static void appendLog2(String text){}
    public static void endAppIndexing(Context m, String title, String link){}
    public static void startAppIndexing(Context m, String title, String link){}
}
