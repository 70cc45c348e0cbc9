/*
 * Offers three destructive actions, resetting settings, erasing bookmarks or erasing both, each
 * behind two confirmation steps. A row tap opens showInputDialog, where the user must type a shown
 * word; a correct word leads to correctInput, which shows a second dialog with a red action item
 * and a cancel item. Choosing the action shows a progress dialog and runs the wipe on a new
 * thread, which then messages handler. handler closes the progress dialog and relaunches BravoDict
 * in a cleared task. show_dialog stops input dialogs from stacking, and progressDialog and handler
 * are shared by the click handlers, the worker threads and onDestroy.
 */
package com.drabetia.dictionary.spanish;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import java.util.Map;

public class ResetActivity extends ActivityClass {
    /**
     * Created by whichever action item is tapped and closed by handler or onDestroy; null whenever
     * no progress dialog is owned.
     */
    private ProgressDialog progressDialog;
    /**
     * Guard set while an input dialog is open and cleared only by that dialog's dismiss listener,
     * so quick repeated row taps open a single dialog.
     */
    boolean show_dialog=false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        slide=true;
        super.onCreate(savedInstanceState);

        // isLarge and slide come from ActivityClass; only when isLarge is true is the orientation
        // handed to the user's setting.
        if(isLarge) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

            setContentView(R.layout.reset);

        setActionBar();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The shading view stays hidden on API 21 and above and is only made visible on older
        // versions.
        if(Build.VERSION.SDK_INT<21) {
            findViewById(R.id.shading).setVisibility(View.VISIBLE);
        }

        // Each of the three rows reuses the same item layout; its icon is hidden and only the name
        // text is set, and the id and word passed to showInputDialog pick the action (1 with
        // "reset", 2 with "bookmark", 3 with "erase").
        final View reset_setting=findViewById(R.id.reset_setting);
        ImageView icon =  reset_setting.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextView resetText = reset_setting.findViewById(R.id.name);
        resetText.setText(getString(R.string.reset_all_settings));
        reset_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try{
                showInputDialog(view,1,"reset");
                }catch(Exception ex){}
            }
        });
        if(Build.VERSION.SDK_INT>=11){
            reset_setting.setBackgroundResource(R.drawable.button);
        }

        final View erase_bookmark=findViewById(R.id.erase_bookmark);
        ImageView icon1 =  erase_bookmark.findViewById(R.id.icon);
        icon1.setVisibility(View.GONE);
        TextView resetText1 = erase_bookmark.findViewById(R.id.name);
        resetText1.setText(getString(R.string.erase_all_bookmarks));
        erase_bookmark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try{
                showInputDialog(view,2,"bookmark");
                }catch(Exception ex){}
            }
        });
        if(Build.VERSION.SDK_INT>=11){
            erase_bookmark.setBackgroundResource(R.drawable.button);
        }

        final View erase_all=findViewById(R.id.erase_all);
        ImageView icon2 =  erase_all.findViewById(R.id.icon);
        icon2.setVisibility(View.GONE);
        TextView resetText2 = erase_all.findViewById(R.id.name);
        resetText2.setText(getString(R.string.erase_all));
        // The full erase row is drawn in red, the same color used for the destructive items in
        // correctInput.
        resetText2.setTextColor(Color.parseColor("#DC231E"));

        erase_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try{
                    showInputDialog(view,3,"erase");
                }catch(Exception ex){}
            }
        });
        if(Build.VERSION.SDK_INT>=11){
            erase_all.setBackgroundResource(R.drawable.button);
        }
    }

    /**
     * Builds the typed-confirmation dialog: the title shows pwd upper-cased in place of "%", and
     * the typed text must match pwd to go on to correctInput(id). A wrong word reopens the dialog
     * by re-clicking v. Any exception while building is logged through SharedClass.appendLog.
     */
    private void showInputDialog(final View v, final int id, final String pwd){
        if(show_dialog){
            return;
        }
        show_dialog=true;
        final AlertDialog dialog;
        try {

            LinearLayout inputLayout = new LinearLayout(this);
            final EditText input = new EditText(this);
            // Input is capped at 10 characters and upper-cased as typed, so a word like "bookmark"
            // (8 letters) fits, and the case-insensitive compare below still matches the
            // lower-case pwd.
            InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter.AllCaps()};
            input.setFilters(filter);
            input.setMaxLines(1);
            input.setSingleLine(true);
            input.setGravity(Gravity.START);
            inputLayout.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            inputLayout.setPaddingRelative((int) getResources().getDimension(R.dimen.content_margin2), 0, (int) getResources().getDimension(R.dimen.content_margin2), 0);
            // The positive button gets a null listener here because its real listener is attached
            // in onShow, once the button exists; the negative button only dismisses.
            dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setTitle(getString(R.string.type_continue).replace("%", pwd.toUpperCase()))
                    .setView(inputLayout)
                    .setPositiveButton(R.string.contin, null)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface di, final int which) {
                            di.dismiss();
                        }
                    })
                    .create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                // On show, focus is moved to the input and the soft keyboard is forced open, then
                // the positive button's click handling is replaced.
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    InputMethodManager imm = (InputMethodManager) ResetActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (input != null) {
                        input.clearFocus();
                        input.requestFocus();
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                    ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            if (input != null) {
                                // The text is trimmed before comparing, so typing "reset " for pwd
                                // "reset" shows as "RESET " and still matches ignoring case.
                                if (input.getText().toString().trim().equalsIgnoreCase(pwd)) {
                                    correctInput(id);
                                } else {
                                    // The 100 ms delay lets the dismissal below, and its listener
                                    // that clears show_dialog, run first; otherwise the re-click
                                    // in wrongInput would hit the show_dialog guard and open
                                    // nothing.
                                    input.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                                wrongInput(id, v);
                                        }
                                    }, 100);
                                }
                            }
                            // The dialog closes after either outcome, so a correct word never
                            // leaves the input dialog under the one from correctInput.
                            dialog.dismiss();
                        }
                    });
                }
            });
            // Hides the keyboard again and clears show_dialog on every kind of dismissal (cancel,
            // outside tap, back or the positive button), which is what lets a later row tap open a
            // new dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (input != null) {
                        InputMethodManager mgr = (InputMethodManager) ResetActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.toggleSoftInput(0, 0);
                        input.clearFocus();
                    }
                    show_dialog = false;
                }
            });
            // Returning true for the keyboard's Next and Done actions consumes them, so the
            // keyboard action key neither moves focus nor submits; the word is checked only
            // through the positive button.
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        return true;
                    }
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        }catch(Exception ex){
            SharedClass.appendLog(ex);
        }
    }



    /**
     * Second confirmation for the action chosen by id: 1 resets preferences, 2 clears history data
     * for LangConfig.current_dict, 3 does both. Each branch creates the dialog and adds its red
     * action item, then a shared cancel item is appended and the dialog shown.
     */
    private void correctInput(final int id){
        try {
            final AlertDialog dialog;
            LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1=inflater.inflate(R.layout.center_dialog,null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setView(view1);
            // The dialog cannot be canceled with the back key, though each branch still allows
            // dismissing it by touching outside.
            builder.setCancelable(false);
            ViewGroup content_wrapper=view1.findViewById(R.id.wrapper_content);
            if(id==1) {
                builder.setMessage(getString(R.string.alert_reset_setting));
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                View item1 = inflater.inflate(R.layout.result_list_item, null, false);

                ((TextView) item1.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size3));
                ((TextView) item1.findViewById(R.id.word)).setTextColor(Color.parseColor("#DC231E"));
                ((TextView) item1.findViewById(R.id.word)).setText(getString(R.string.reset_all_settings));
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // If a progress dialog is already showing, this tap only closes it and
                        // drops the reference; the wipe thread below starts in either case.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            progressDialog = null;
                        } else {
                            progressDialog = new ProgressDialog(ResetActivity.this);
                            progressDialog.setMessage(getString(R.string.loading_msg2));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                        // The wipe runs on a new thread; errors are swallowed so the handler
                        // message is still sent and the app still restarts.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ResetActivity.this);
                                    SharedPreferences.Editor editor = pref.edit();
                                    Map<String, ?> entries = pref.getAll();
                                    for (String key : entries.keySet()) {
                                        // Every preference key is removed except
                                        // translate_cache_uni and sound_cache_uni; removals are
                                        // queued on one editor while iterating the map returned by
                                        // getAll, then applied together.
                                        if (!key.equals("translate_cache_uni") && !key.equals("sound_cache_uni")) {
                                            editor.remove(key);
                                        }
                                    }
                                    // commit writes synchronously, which is acceptable here
                                    // because this runs off the UI thread and the restart must
                                    // follow a finished write.
                                    editor.commit();
                                } catch (Exception ex) {
                                }
                                // handler is read once into a local; onDestroy sets the field to
                                // null, and in that case no message is sent and no restart
                                // happens.
                                Handler h = handler;
                                if(h!=null) {
                                    h.sendMessage(new Message());
                                }
                            }
                        };
                        new Thread(runnable).start();
                    }
                });
                content_wrapper.addView(item1);
            }else if(id==2) {
                builder.setMessage(getString(R.string.alert_erase_bookmarks));
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                View item1 = inflater.inflate(R.layout.result_list_item, null, false);

                ((TextView) item1.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size3));
                ((TextView) item1.findViewById(R.id.word)).setTextColor(Color.parseColor("#DC231E"));
                ((TextView) item1.findViewById(R.id.word)).setText(getString(R.string.erase_all_bookmarks));
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            progressDialog = null;
                        } else {
                            progressDialog = new ProgressDialog(ResetActivity.this);
                            progressDialog.setMessage(getString(R.string.loading_msg2));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The history data is cleared only when SharedClass.historyDB
                                    // exists and is open; otherwise this step is skipped silently.
                                    if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                                        SharedClass.historyDB.clearAll(LangConfig.current_dict);
                                    }
                                } catch (Exception ex) {
                                }
                                Handler h = handler;
                                if(h!=null) {
                                    h.sendMessage(new Message());
                                }
                            }
                        };
                        new Thread(runnable).start();
                    }
                });
                content_wrapper.addView(item1);
            }else if(id==3) {
                builder.setMessage(getString(R.string.alert_erase_all));
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                View item1 = inflater.inflate(R.layout.result_list_item, null, false);

                ((TextView) item1.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size3));
                ((TextView) item1.findViewById(R.id.word)).setTextColor(Color.parseColor("#DC231E"));
                ((TextView) item1.findViewById(R.id.word)).setText(getString(R.string.erase_everything));
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            progressDialog = null;
                        } else {
                            progressDialog = new ProgressDialog(ResetActivity.this);
                            progressDialog.setMessage(getString(R.string.loading_msg2));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                        // Full erase runs the history clear and then the preference wipe, each in
                        // its own try block, so a failure in the first does not stop the second.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                                        SharedClass.historyDB.clearAll(LangConfig.current_dict);
                                    }
                                } catch (Exception ex) {
                                }
                                try {
                                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ResetActivity.this);
                                    SharedPreferences.Editor editor = pref.edit();
                                    Map<String, ?> entries = pref.getAll();
                                    for (String key : entries.keySet()) {
                                        if (!key.equals("translate_cache_uni") && !key.equals("sound_cache_uni")) {
                                            editor.remove(key);
                                        }
                                    }
                                    editor.commit();
                                } catch (Exception ex) {
                                }
                                Handler h = handler;
                                if(h!=null) {
                                    h.sendMessage(new Message());
                                }
                            }
                        };
                        new Thread(runnable).start();
                    }
                });
                content_wrapper.addView(item1);
            }else{
                dialog=null;
            }
            // The cancel item only closes the dialog; it is appended after the action item, so it
            // always sits below it.
            View item2 = inflater.inflate(R.layout.result_list_item, null, false);
            ((TextView) item2.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size3));
            ((TextView) item2.findViewById(R.id.word)).setText(getString(R.string.cancel));
            item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });
            content_wrapper.addView(item2);
            dialog.show();
        }catch(Exception ex){}
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main thread even though the worker threads send the message.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The progress dialog is closed only if one is still showing, since a second tap on an
            // action item may already have closed and dropped it.
            if(progressDialog!=null && progressDialog.isShowing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
            Intent intent = new Intent(ResetActivity.this, BravoDict.class);
            // NEW_TASK with CLEAR_TASK finishes every activity in the current task, including this
            // one, so BravoDict starts as the only screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            SharedClass.slideInTransition(ResetActivity.this,true);
        }
    };

    /**
     * Re-clicks the row that opened the input dialog, which calls showInputDialog again so the
     * user gets a fresh, empty attempt.
     */
    private void wrongInput(int id,View v1){
        if(v1!=null){
            try{
                v1.performClick();
            }catch(Exception ex){}
        }
    }

    /**
     * The action bar's up arrow behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Closing the progress dialog here keeps it from outliving the activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if( progressDialog!=null) {
            progressDialog.dismiss();
        }
        // Clearing handler makes any worker thread still running skip its message, so no restart
        // is launched after this activity is destroyed.
        handler=null;
        progressDialog=null;
    }
}
