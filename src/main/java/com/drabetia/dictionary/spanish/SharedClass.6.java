package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SharedClass {

    public static String DB_PATH;
    public static String DB_PATH_EXTRA;
    public static MyDBHelper dbConnect;
    public static HistoryDBHelper historyDB;
    public static ExtraDBHelper dbExtra;

    public static File dir;

    public static boolean pro = false;

    public static boolean isFullTracker = true;

    public static String voice_key = "";

    public static String chi_details = "";

    public static int tap_count = 0;

    /**
     * Writes "F" before clearing pro. A failed write is only logged: pro still drops in memory,
     * but checkPro reads the old file on the next start.
     */
    public static void refund(Context context) {
        if(pro) {
            try {
                FileOutputStream fos = context.openFileOutput("noads", Context.MODE_PRIVATE);
                String d = "F";
                fos.write(d.getBytes());
                fos.close();
                appendLog("CS written");
            } catch (FileNotFoundException e) {
                appendLog(e);
            } catch (IOException e) {
                appendLog(e);
            }

            pro = false;
        }

        setLimitParameters(context);
    }

    /**
     * Mirror of refund: writes "T", sets "hide_app", then pro. A failed write only lasts until the
     * next checkPro.
     */
    public static void unLock(final Context context, boolean show){
        if(!pro) {
            try {
                FileOutputStream fos = context.openFileOutput("noads", Context.MODE_PRIVATE);
                String d = "T";
                fos.write(d.getBytes());
                fos.close();
                appendLog("CS written");
            } catch (FileNotFoundException e) {
                appendLog(e);
            } catch (IOException e) {
                appendLog(e);
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("hide_app", true);
            editor.commit();

            pro = true;
        }

        setLimitParameters(context);

        // Any failure to show the dialog is swallowed, so the unlock itself still holds.
        if(show) {
            try {
                AlertDialog.Builder adb = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

                adb.setTitle(R.string.thanks);
                String message = context.getResources().getString(R.string.purchase_result_success2) + "\n" + context.getResources().getString(R.string.purchase_result_success);
                adb.setMessage(message);
                adb.setNeutralButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.create().show();
            } catch (Exception e) {
            }
        }
    }

    public static void checkPro(Activity activity){
        // Starts from false, so a missing, unreadable or unexpected file leaves the app in the
        // free state.
        pro = false;
        // Stores the files directory in dir as a side effect.
        dir = activity.getFilesDir();
        // The purchase state is kept as "T" or "F" in the private "noads" file
        File cs = new File(dir, "noads");

        if(cs.exists()) {
            try {
                FileInputStream fis = activity.openFileInput("noads");
                // The buffer is sized once from available(), which for a local file is its length.
                byte[] buffer = new byte[fis.available()];
                while (fis.read(buffer) != -1) ;
                String s = new String(buffer);
                if (!s.equals("")) {
                    // Only the exact content "T" counts; "F" or anything else leaves pro false.
                    if (s.equals("T"))
                        pro = true;
                }
                fis.close();
            } catch (IOException e) {
            }
        }

        // Runs on every path, so the limits always match the final value of pro.
        setLimitParameters(activity);
    }

    /**
     * Does nothing once dbConnect is set, so repeated calls are cheap.
     */
    public static void initDB(Activity activity){

        if(dbConnect == null) {
            boolean r = setDB(activity);

            boolean r2 = setDBExtra(activity);

            // The history database shares DB_PATH and is opened only when setDB succeeded.
            if(r) {
                appendLog("result create db " + DB_PATH);

                LangConfig.createDB(activity.getApplicationContext());

                // Created before openDB so that openDB opens it too.
                if(r2) {
                    dbExtra = new ExtraDBHelper(activity.getApplicationContext(), DB_PATH_EXTRA);
                }

                openDB();

                historyDB = new HistoryDBHelper(activity.getApplicationContext(), DB_PATH);
                historyDB.setTracker(activity);
                historyDB.open();
            }
        }
    }

    // Returns the open result of the main database, 0 if it is already open, -1 if there is none
    public static int openDB(){
        int result;
        if(dbConnect != null && !dbConnect.isOpen()) {
            result = dbConnect.open();
            if(result == 0) {
                dbConnect.loadIndex();
                dbConnect.loadDictionary();
            }
        } else if(dbConnect != null && dbConnect.isOpen()) {
            result = 0;
        } else {
            result = -1;
        }

        // Opened whatever the main result is.
        if(dbExtra != null && !dbExtra.isOpen())
            dbExtra.open();

        return result;
    }

    /**
     * "word" shows the simplified form when chi_details is "chs", "s" or "s+t" and that form is
     * non-empty; otherwise the traditional form. "history_word" is always the traditional form.
     */
    public static HashMap<String, String> resultConversion(SearchResultList searchResultList) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (searchResultList.getChs() != null && searchResultList.getChs().length() > 0) {
            if(chi_details.equals("chs") || chi_details.equals("s") || chi_details.equals("s+t")){
                map.put("word", searchResultList.getChs());
            } else {
                map.put("word", searchResultList.getCht());
            }
        } else {
            map.put("word", searchResultList.getCht());
        }

        map.put("def", searchResultList.getTranslate());
        map.put("id", searchResultList.getId() + "");
        map.put("cht", searchResultList.getCht());
        map.put("chs", searchResultList.getChs());
        map.put("pos", searchResultList.getPos());
        map.put("pinyin", searchResultList.getPinyin());
        map.put("pinyinSound", searchResultList.getPinyinSound());
        map.put("history_word", searchResultList.getCht());

        return map;
    }

    /**
     * Splits the definition on '/' only outside parentheses and returns the first piece with
     * "lit." and "fig." markers removed. "house lit. / home" gives "house"; "to eat (food/meal) /
     * dine" gives "to eat (food/meal)".
     */
    public static String extractBriefExplanation(String definition){
        ArrayList<String> list = new ArrayList<String>();

        // Split on '/' outside of parentheses
        int k1 = 0;
        int k2 = 0;
        for(int k=0; k<definition.length(); k++){
            char c = definition.charAt(k);
            if(c == '('){
                // Nesting depth, so "(a/b)" stays in one piece. A stray ')' drives the depth below
                // zero, and no later '/' splits.
                k2++;
            } else if(c == ')'){
                k2--;
            } else if(k2 == 0 && c == '/'){
                // A '/' directly after another gives an empty piece here; only the trailing piece
                // is dropped when empty.
                String sub = definition.substring(k1, k).trim().replace("\n", "");
                list.add(sub);
                k1 = k + 1;
            }
        }

        if(k1 < definition.length()){
            String sub = definition.substring(k1, definition.length()).trim().replace("\n", "");
            if(sub.length() > 0)
                list.add(sub);
        }

        String result = "";

        // Stays true unless a piece holds "CL:". Nothing sets it back, so a "CL:" in the first
        // piece runs the loop to the end and the result is "".
        boolean b = true;

        int k = 0;
        String s;
        do {
            s = list.get(k);

            int index0 = s.indexOf("CL:");

            // The bracketed form is tried first, so "(lit.)" goes as a whole rather than leaving
            // "()" behind.
            String key1 = "(lit.)";
            int index1 = s.indexOf(key1);
            if(index1 == -1) {
                key1 = "lit.";
                index1 = s.indexOf(key1);
            }

            String key2 = "(fig.)";
            int index2 = s.indexOf(key2);
            if(index2 == -1) {
                key2 = "fig.";
                index2 = s.indexOf(key2);
            }

            if(index0 != -1){
                s.substring(index0 + 3);
                b = false;
            }

            if(index1 != -1){
                s = s.replace(key1, "");
                s = s.trim().replace("\n", "");
            }

            if(index2 != -1){
                s = s.replace(key2, "");
                s = s.trim().replace("\n", "");
            }

            k++;
        } while(!b && k < list.size());

        // With b still true the loop ran once, so s is the cleaned first piece.
        if(b)
            result = s.trim();

        list.clear();

        return result;
    }

    public static void slideInTransition(Context context, boolean vertical){
        // Vertical slides in from the top; slideInTransition2 uses the bottom instead.
        if(vertical)
            ((Activity)context).overridePendingTransition(R.anim.page_slide_in_top, R.anim.page_fade_back);
        else
            ((Activity)context).overridePendingTransition(R.anim.page_slide_in_left, R.anim.page_fade_back);
    }

    public static void slideOutTransition(Context context, boolean vertical){
        if(vertical)
            ((Activity)context).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_bottom);
        else
            ((Activity)context).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_right);
    }

    public static void slideInTransition(Context context){
        slideInTransition(context, false);
    }

    public static void slideOutTransition(Context context){
        slideOutTransition(context, false);
    }

    public static void slideInTransition2(Context context, boolean vertical){
        if(vertical)
            ((Activity)context).overridePendingTransition(R.anim.page_slide_in_bottom, R.anim.page_fade_back);
        else
            ((Activity)context).overridePendingTransition(R.anim.page_slide_in_left, R.anim.page_fade_back);
    }

    public static void slideOutTransition2(Context context, boolean vertical){
        if(vertical)
            ((Activity)context).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_top);
        else
            ((Activity)context).overridePendingTransition(R.anim.page_fade_forward, R.anim.page_slide_out_right);
    }

    public static void slideInTransition2(Context context){
        slideOutTransition(context, false);
    }

    public static void slideOutTransition2(Context context){
        slideInTransition(context, false);
    }

    public static void openWord(Context context, String id, String word, View view, ArrayList<String> arrayList){
        openWord(context, id, word, "", view, 5, true, arrayList);
    }

    public static void openWord(Context context, String id, String word, View view){
        openWord(context, id, word, view, 5);
    }

    public static void openWord(Context context, String id, String word, String title, View view){
        openWord(context, id, word, title, view, 5);
    }

    public static void openWord(Context context, String id, String word, View view, int requestCode){
        openWord(context, id, word, "", view, requestCode);
    }

    public static void openWord(Context context, String id, String word, String title, View view, int requestCode){
        openWord(context, id, word, title, view, requestCode, true);
    }

    public static void openWord(Context context, String id, String word, String title, View view, int requestCode, boolean sendWord){
        openWord(context, id, word, title, view, requestCode, sendWord, null);
    }

    /**
     * context must be an Activity. id must parse as an int, or Integer.parseInt throws
     * NumberFormatException.
     */
    public static void openWord(Context context, String id, String word, String title, View view, int requestCode, boolean sendWord, ArrayList<String> arrayList){

        int tap_count = SharedClass.tap_count;
        // A negative tap_count turns counting off; otherwise each open increments it and persists
        // it at once.
        if(tap_count >= 0){
            tap_count ++;
            SharedClass.tap_count = tap_count;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("tap_count", tap_count);
            editor.commit();
        }

        Intent intent = new Intent(context, ResultDetails.class);
        intent.putExtra("id", Integer.parseInt(id));
        intent.putExtra("word", word);
        // title must not be null; an empty title adds no extra.
        if(title.length() > 0)
            intent.putExtra("title", title);
        // "last" keeps the first screen's name down the chain: a screen opened from one that
        // already carries "last" passes it on unchanged. Otherwise it takes the caller's simple
        // class name, e.g. "...spanish.History" gives "History".
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        intent.putExtra("shared", false);
        intent.putExtra("sendWord", sendWord);
        if(arrayList != null)
            intent.putExtra("word_list", arrayList);

        ((Activity) context).startActivityForResult(intent, requestCode);

        SharedClass.slideInTransition(context);
    }

    public static void openWord(Context context, String id, String word, View view, int requestCode, String def){
        openWord(context, id, word, view, requestCode, def, "");
    }

    public static void openWord(Context context, String id, String word, View view, int requestCode, String def, String title){
        int tap_count = SharedClass.tap_count;
        if(tap_count >= 0){
            tap_count ++;
            SharedClass.tap_count = tap_count;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("tap_count", tap_count);
            editor.commit();
        }

        Intent intent = new Intent(context, ResultDetails.class);
        intent.putExtra("id", Integer.parseInt(id));
        intent.putExtra("word", word);
        intent.putExtra("def", def);
        if(title.length() > 0)
            intent.putExtra("title", title);
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        intent.putExtra("shared", false);

        ((Activity) context).startActivityForResult(intent, requestCode);
        SharedClass.slideInTransition(context);
    }

    public static void openWordSub(Context context, String title, String id, String word, View view){
        openWordSub(context, title, id, word, view, 5, 1, false);
    }

    public static void openWordSub(Context context, String title, String id, String word, View view, boolean openNote){
        openWordSub(context, title, id, word, view, 5, 1, openNote);
    }

    public static void openWordSub(Context context, String title, String id, String word, View view, int requestCode){
        openWordSub(context, title, id, word, view, requestCode, 1, false);
    }

    public static void openWordSub(Context context, String title, String id, String word, View view, int requestCode, int index){
        openWordSub(context, title, id, word, view, requestCode, index, false);
    }

    public static void openWordSub(Context context, String title, String id, String word, View view, int requestCode, int index, boolean openNote){
        int tap_count = SharedClass.tap_count;
        if(tap_count >= 0){
            tap_count ++;
            SharedClass.tap_count = tap_count;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("tap_count", tap_count);
            editor.commit();
        }

        Intent intent = new Intent(context, ResultDetailsSub.class);
        intent.putExtra("id", Integer.parseInt(id));
        intent.putExtra("word", word);
        intent.putExtra("title", title);
        intent.putExtra("index", index);
        intent.putExtra("open_note", openNote);
        intent.putExtra("suggestion", ((Activity)context).getIntent().getBooleanExtra("suggestion", false));
        // Detected by the caller's class name, so renaming that activity stops the flag.
        if(context.getClass().getName().endsWith(".History")){
            intent.putExtra("from_history", true);
        }

        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        intent.putExtra("shared", false);

        ((Activity)context).startActivityForResult(intent, requestCode);
        SharedClass.slideInTransition(context);
    }

    /**
     * Builds the intent without starting it, but still counts the tap, so the caller is expected
     * to launch it.
     */
    public static Intent openWordSub2(Context context, String title, String id, String word, View view, int requestCode, int index){
        int tap_count = SharedClass.tap_count;
        if(tap_count >= 0){
            tap_count ++;
            SharedClass.tap_count = tap_count;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("tap_count", tap_count);
            editor.commit();
        }

        Intent intent = new Intent(context, ResultDetailsSub.class);
        intent.putExtra("id", Integer.parseInt(id));
        intent.putExtra("word", word);
        intent.putExtra("title", title);
        intent.putExtra("index", index);
        intent.putExtra("open_note", false);
        intent.putExtra("suggestion", ((Activity)context).getIntent().getBooleanExtra("suggestion", false));
        if(context.getClass().getName().endsWith(".History")){
            intent.putExtra("from_history", true);
        }

        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        intent.putExtra("shared", false);

        return intent;
    }

    public static void openAnalyzer(Context context){
        Intent intent = new Intent(context, Analyzer.class);
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        // CLEAR_TOP finishes the activities above an existing Analyzer in the task and returns to
        // it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity)context).startActivityForResult(intent, 8);
        slideInTransition(context, true);
    }

    public static void openAnalyzer(Context context, String input_text){
        Intent intent = new Intent(context, Analyzer.class);
        intent.putExtra("input_text", input_text);
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        // With SINGLE_TOP as well, an existing Analyzer gets input_text through onNewIntent
        // instead of being recreated. setFlags replaces any flags already set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((Activity)context).startActivityForResult(intent, 8);
        slideInTransition(context, true);
    }

    public static void openAnalyzer2(Context context){
        Intent intent = new Intent(context, Analyzer2.class);
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity)context).startActivityForResult(intent, 8);
        slideInTransition(context, true);
    }

    public static void openAnalyzer2(Context context, String input_text){
        Intent intent = new Intent(context, Analyzer2.class);
        intent.putExtra("input_text", input_text);
        if(((Activity)context).getIntent().getStringExtra("last") != null)
            intent.putExtra("last", ((Activity)context).getIntent().getStringExtra("last"));
        else
            intent.putExtra("last", ((Activity)context).getClass().getName().substring(((Activity)context).getClass().getName().lastIndexOf(".") + 1));
        // Same as openAnalyzer: an existing Analyzer2 gets input_text through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((Activity)context).startActivityForResult(intent, 8);
        slideInTransition(context, true);
    }

    public static void copyClipboard(Activity context, String word, View parent_view){
        copyClipboard(context, word, parent_view, "Button action", "Tap copy");
    }

    public static void copyClipboard(Activity context, String word, View parent_view, String category, String action){
        try {
            // API 11 and up uses ClipData, labelled with the word itself; older versions use the
            // text clipboard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(word, word);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(word);
            }
        }catch(Exception e){}

        // Shown even when the copy threw, since that exception is swallowed. Every '%' in the
        // string resource is replaced by the word.
        Snackbar.make(parent_view, context.getResources().getString(R.string.clipboard2).replace("%", word), Snackbar.LENGTH_SHORT).show();

        // The event is sent only in full tracking mode, with a value of 1.
        if(isFullTracker) {
            sendTrackerEvent(context, category, action, word, 1L);
        }
    }

    // Picks the voice keys in turn, counting the uses in the preferences
    public static String getVoiceKey(Context context){
        // A non-empty voice_key, split on '|', takes the place of the resource array.
        if(voice_key.length() == 0) {
            String[] textList = context.getResources().getStringArray(R.array.voice_key);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int voice_count = sharedPreferences.getInt("voice_count", 1);
            String key = textList[voice_count % textList.length];
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // commit() writes synchronously, so the next call sees the advanced count even if the
            // process dies.
            editor.putInt("voice_count", ++voice_count);
            editor.commit();
            appendLog("use key");
            return key;
        } else {
            String[] textList = voice_key.split("\\|");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int voice_count = sharedPreferences.getInt("voice_count", 1);
            String key = textList[voice_count % textList.length];
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("voice_count", ++voice_count);
            editor.commit();
            appendLog("use key");
            return key;
        }
    }

    /**
     * Uses the same source rule as getVoiceKey.
     */
    public static String[] getVoiceKeyList(Context context){
        if(voice_key.length() == 0) {
            return context.getResources().getStringArray(R.array.voice_key);
        } else {
            return voice_key.split("\\|");
        }
    }

}
