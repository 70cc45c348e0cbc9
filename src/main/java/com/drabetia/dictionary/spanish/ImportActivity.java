package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.net.URLDecoder;
import java.util.ArrayList;

public class ImportActivity extends ActivityClass {

    int index = 1;
    boolean create = false;
    boolean ready = false;
    boolean transiting = false;

    boolean show_dialog = false;
    boolean input_focus = false;

    boolean tap_back = false;
    Handler handler = new Handler()  {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    float content_h = 0;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean has_shared_group = ((getIntent().getBooleanExtra("shared", false)));

        super.onCreate(savedInstanceState);

        slide = true;

        if (savedInstanceState != null) {
            SharedClass.loadDatabaseSettings(this);

            SharedClass.checkPro(this);
            SharedClass.initDB(this);

            SharedClass.loadAndApplyPreferences(this);
        }

        create = true;

        if (SharedClass.openDB() < 0) {
            finish();
        }

        setContentView(R.layout.cloud_page);

        setActionBar();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Drawable backbutton = getResources().getDrawable(R.drawable.close);
        backbutton.setColorFilter(SharedClass.getThemeColor(this, R.attr.title_color), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backbutton);

        if (isLandscape() && isLarge) {
            CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) findViewById(R.id.content_area).getLayoutParams();
            clp.width = (int)screen_w2;
            clp.gravity = Gravity.CENTER_HORIZONTAL;
            findViewById(R.id.content_area).setLayoutParams(clp);
        }

        driveHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                Bundle bundle = msg.getData();

                int action = bundle.getInt("action", 0);
                if (action == 0) {
                    return;
                }

                SharedClass.appendLog("driveHandler " + action + " " + msg.what);

                if (msg.what > 0) {//ok

                    if ((action == 1 || action == 5) && getIntent().hasExtra("iap")) {

                        String backup_iap = SharedClass.getProBackupFile(ImportActivity.this);

                        String backup_iap2 = bundle.getString("content", "");
                        if (!backup_iap2.contains(getIntent().getStringExtra("iap"))) {

                            if (backup_iap2.length() > 0) {
                                backup_iap2 += "|";
                            }

                            backup_iap2 += getIntent().getStringExtra("iap");
                        }

                        SharedClass.setProBackupFile2(ImportActivity.this, backup_iap2);

                        String backup_iap1 = SharedClass.getProBackupFile(ImportActivity.this);
                        if (backup_iap2.length() != backup_iap1.length()) {

                            if (SharedClass.getProBackupFileID(ImportActivity.this).length() > 0) {
                                saveFile(SharedClass.getProBackupFileID(ImportActivity.this));

                            } else {

                                findFile();
                            }

                            return;
                        }
                    }

                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        progressDialog = null;
                    } catch (Exception e) {
                    }

                    Snackbar.make(((View)findViewById(R.id.content_area).getParent()), getString(R.string.purchase_result_success2), Snackbar.LENGTH_SHORT).show();

                    working = false;

                } else if (msg.what < 0) {//error

                    String backup_iap = SharedClass.getProBackupFile(ImportActivity.this);

                    if (getIntent().hasExtra("iap")) {

                        if (!backup_iap.contains(getIntent().getStringExtra("iap"))) {

                            if (backup_iap.length() > 0) {
                                backup_iap += "|";
                            }

                            backup_iap += getIntent().getStringExtra("iap");

                            SharedClass.setProBackupFile(ImportActivity.this, backup_iap);
                        }

                        if (msg.what == -1 && (action == 1 || action == 5)) {

                            if (SharedClass.getProBackupFileID(ImportActivity.this).length() > 0) {
                                saveFile(SharedClass.getProBackupFileID(ImportActivity.this));

                            } else {
                                findFile();
                            }

                            return;
                        }

                        Snackbar.make(((View) findViewById(R.id.content_area).getParent()), getString(R.string.purchase_result_success2), Snackbar.LENGTH_SHORT).show();

                    }

                    working = false;

                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        progressDialog = null;
                    } catch (Exception e) {

                    }

                } else {

                    if (bundle.getBoolean("show_progress", false)) {

                        if (progressDialog != null && progressDialog.isShowing()) {

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            progressDialog = null;

                        } else {

                            progressDialog = new ProgressDialog(ImportActivity.this);
                            progressDialog.setMessage(getString(R.string.loading_msg2));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }

                        return;
                    }

                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        progressDialog = null;
                    } catch (Exception e) {

                    }

                    working = false;

                    Snackbar.make(((View)findViewById(R.id.content_area).getParent()), getString(R.string.purchase_result_success2), Snackbar.LENGTH_SHORT).show();

                }

            }
        };

        final LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)findViewById(R.id.btn_backup).getLayoutParams();
        llp.width = (int)(screen_w * 0.8);
        findViewById(R.id.btn_backup).setLayoutParams(llp);

        final LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams)findViewById(R.id.btn_restore).getLayoutParams();
        llp2.width = (int)(screen_w * 0.8);
        findViewById(R.id.btn_restore).setLayoutParams(llp2);

        ((TextView)findViewById(R.id.btn_backup_text)).setText(R.string.import_bookmark);
        ((TextView)findViewById(R.id.btn_restore_text)).setText(R.string.purchase_restore);

        ((TextView)findViewById(R.id.btn_backup_text)).setText(((TextView)findViewById(R.id.btn_backup_text)).getText().toString().toUpperCase());
        ((TextView)findViewById(R.id.btn_restore_text)).setText(((TextView)findViewById(R.id.btn_restore_text)).getText().toString().toUpperCase());

        findViewById(R.id.btn_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (working) {

                    return;
                }

                if (!getIntent().hasExtra("bookmark")) {

                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        progressDialog = null;
                    } catch (Exception e) {
                    }

                    Snackbar.make(((View)findViewById(R.id.content_area).getParent()), getString(R.string.import_bookmarks_msg_fail), Snackbar.LENGTH_SHORT).show();

                    working = false;
                    return;
                }

                if (getIntent().hasExtra("bookmark") && getIntent().getStringExtra("bookmark").length() == 0) {
                    //no bookmark

                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        progressDialog = null;
                    } catch (Exception e) {
                    }

                    Snackbar.make(((View)findViewById(R.id.content_area).getParent()), getString(R.string.import_bookmarks_msg_fail), Snackbar.LENGTH_SHORT).show();

                    working = false;
                    return;
                }

                Runnable r = new Runnable() {

                    @Override
                    public void run() {

                        working = true;

                        importBoomark();
                    }
                };

                new Thread(r).start();

            }

        });

        findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (working) {

                    return;
                }

                if (!getIntent().hasExtra("iap")) {

                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        progressDialog = null;
                    } catch (Exception e) {
                    }

                    Snackbar.make(((View)findViewById(R.id.content_area).getParent()), getString(R.string.purchase_result_fail_restore), Snackbar.LENGTH_SHORT).show();

                    working = false;
                    return;
                }

                if (getIntent().hasExtra("iap")) {

                    SharedClass.appendLog("has iap intent " + getIntent().getStringExtra("iap"));

                    if (LangConfig.verifyProID(getIntent().getStringExtra("iap"))) {

                        Runnable r = new Runnable() {

                            @Override
                            public void run() {

                                working = true;

                                query();
                            }
                        };

                        new Thread(r).start();

                        if (!SharedClass.pro) {
                            SharedClass.unLock(ImportActivity.this, false);
                            SharedClass.pro = true;
                        }

                        CheckPremiumHelper.updateExpiry(ImportActivity.this, -1L);

                    } else {

                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            progressDialog = null;
                        } catch (Exception e) {
                        }

                        Snackbar.make(((View)findViewById(R.id.content_area).getParent()), getString(R.string.purchase_result_fail_restore), Snackbar.LENGTH_SHORT).show();

                        working = false;

                    }
                }

            }

        });

        final ViewTreeObserver observer= findViewById(R.id.content_area).getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                try {
                    if (Build.VERSION.SDK_INT >= 16) {

                        findViewById(R.id.content_area).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //deprecated

                        findViewById(R.id.content_area).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (NoSuchMethodError e) {

                    findViewById(R.id.content_area).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } catch (Exception e) {

                    findViewById(R.id.content_area).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                try {
                    Drawable source = ContextCompat.getDrawable(ImportActivity.this, R.drawable.sync2);
                    SharedClass.appendLog("new check " + findViewById(R.id.scroll_wrapper).getHeight() + " " + findViewById(R.id.btn_wrapper).getHeight() + " " + findViewById(R.id.content_area).getHeight());
                    if (findViewById(R.id.btn_wrapper).getHeight() <= findViewById(R.id.scroll_wrapper).getHeight()) {
                        try {
                            int extra_deduct = findViewById(R.id.btn_wrapper).getHeight() < findViewById(R.id.scroll_wrapper).getHeight() ? (int)((findViewById(R.id.scroll_wrapper).getHeight() - findViewById(R.id.btn_wrapper).getHeight())/ 2 * 2.0f) : 0;

                            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)findViewById(R.id.image).getLayoutParams();
                            llp.height = llp.height - extra_deduct * 2;
                            findViewById(R.id.image).setLayoutParams(llp);

                            Bitmap btmp = ((BitmapDrawable) source).getBitmap();
                            //Turn bitmap to the one holding the size of image view
                            Bitmap newBitmap;
                            if (isLarge && !isLandscape()) {
                                newBitmap = Bitmap.createScaledBitmap(btmp, (int)getResources().getDimension(R.dimen.brand_height) - extra_deduct * 2, (int)getResources().getDimension(R.dimen.brand_height) - extra_deduct * 2, false);
                            } else if (isLarge){
                                newBitmap = Bitmap.createScaledBitmap(btmp, (int)getResources().getDimension(R.dimen.action_bar_height2) - extra_deduct * 2, (int)getResources().getDimension(R.dimen.action_bar_height2) - extra_deduct * 2, false);
                            } else {
                                newBitmap = Bitmap.createScaledBitmap(btmp, (int)getResources().getDimension(R.dimen.suggest_card_height) - extra_deduct * 2, (int)getResources().getDimension(R.dimen.suggest_card_height) - extra_deduct * 2, false);
                            }

                            Drawable d = new BitmapDrawable(getResources(), newBitmap);
                            SharedClass.setTint(ImportActivity.this, ((ImageView) findViewById(R.id.image)), d, SharedClass.getThemeColorResource(ImportActivity.this, R.attr.title_color3), SharedClass.getThemeColorResource(ImportActivity.this, R.attr.title_color3), SharedClass.getThemeColorResource(ImportActivity.this, R.attr.title_color3), false);
                        } catch (Exception e) {
                            ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.sync2);
                        }
                    } else if (findViewById(R.id.btn_wrapper).getHeight() > findViewById(R.id.scroll_wrapper).getHeight()) {
                        try {
                            Bitmap btmp = ((BitmapDrawable) source).getBitmap();
                            //Turn bitmap to the one holding the size of image view
                            Bitmap newBitmap;
                            if (isLarge && !isLandscape()) {
                                newBitmap = Bitmap.createScaledBitmap(btmp, (int)getResources().getDimension(R.dimen.brand_height), (int)getResources().getDimension(R.dimen.brand_height), false);
                            } else if (isLarge){
                                newBitmap = Bitmap.createScaledBitmap(btmp, (int)getResources().getDimension(R.dimen.action_bar_height2), (int)getResources().getDimension(R.dimen.action_bar_height2), false);
                            } else {
                                newBitmap = Bitmap.createScaledBitmap(btmp, (int)getResources().getDimension(R.dimen.suggest_card_height), (int)getResources().getDimension(R.dimen.suggest_card_height), false);
                            }

                            Drawable d = new BitmapDrawable(getResources(), newBitmap);
                            SharedClass.setTint(ImportActivity.this, ((ImageView) findViewById(R.id.image)), d, SharedClass.getThemeColorResource(ImportActivity.this, R.attr.title_color3), SharedClass.getThemeColorResource(ImportActivity.this, R.attr.title_color3), SharedClass.getThemeColorResource(ImportActivity.this, R.attr.title_color3), false);
                        } catch (Exception e) {

                            ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.cloud_sync);
                        }
                    }
                } catch (Exception e) {

                }
            }
        };

        observer.addOnGlobalLayoutListener(onGlobalLayoutListener);

        ((TextView)findViewById(R.id.text)).setIncludeFontPadding(false);

        String dictionary_name = LangConfig.getDictName(getIntent().getStringExtra("dict"));
        ((TextView)findViewById(R.id.text)).setText(getString(R.string.data_migrate_msg).replace("%", LangConfig.getStaticName(this, dictionary_name)));

        ((TextView)findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, ((TextView)findViewById(R.id.text)).getTextSize() / getResources().getDisplayMetrics().scaledDensity * 1.2f);
        findViewById(R.id.text).setPaddingRelative(findViewById(R.id.text).getPaddingStart(), findViewById(R.id.text).getPaddingStart() / 2, findViewById(R.id.text).getPaddingEnd(), findViewById(R.id.text).getPaddingStart() / 2);

        findViewById(R.id.img_wrapper).setPaddingRelative(findViewById(R.id.img_wrapper).getPaddingStart(), findViewById(R.id.img_wrapper).getPaddingStart(), findViewById(R.id.img_wrapper).getPaddingEnd(), findViewById(R.id.img_wrapper).getPaddingStart());

        if (SharedClass.isStandardTheme) {

            findViewById(R.id.content_area).setBackgroundResource(R.color.white);
        }

        findViewById(R.id.last_backup_date).setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();

        create = false;
        pause = false;

        transiting = false;

    }

    @Override
    public void onDestroy() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }

        } catch (final Exception e) {
        }

        progressDialog = null;

        handler = null;

        driveHandler = null;

        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                tap_back = true;
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        if (!tap_back) {
            return;
        }

        SharedClass.appendLog("onBackPressed");

        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();

        SharedClass.slideOutTransition(this, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        SharedClass.appendLog("onActivityResult index eg " + index);

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        if (isWindow) {

            findViewById(R.id.img_wrapper).setVisibility(View.GONE);

        } else {

            findViewById(R.id.img_wrapper).setVisibility(View.VISIBLE);

        }

    }


    AlertDialog dialog;

    private void updateMultiWindowsUI() {
        if (isWindow) {

            findViewById(R.id.content_area).setVisibility(View.INVISIBLE);

            try {
                LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                AlertDialog.Builder dialog_builder_restore = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                dialog_builder_restore.setTitle(R.string.oops);
                dialog_builder_restore.setMessage(R.string.multi_window_disable);
                dialog_builder_restore.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                        onBackPressed();
                    }
                });
                dialog_builder_restore.setCancelable(false);
                dialog = dialog_builder_restore.create();
                dialog.show();
            } catch (Exception e) {

            }

        } else {

            try {
                findViewById(R.id.content_area).setVisibility(View.VISIBLE);

                if (dialog != null) {

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    dialog = null;
                }

            } catch (Exception e) {

            }

        }
    }

    ProgressDialog progressDialog;

    private void importBoomark() {

        if (SharedClass.historyDB == null) {

            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            progressDialog = null;
                        } catch (Exception e) {
                        }

                        Snackbar.make(((View)findViewById(R.id.content_area).getParent()), getString(R.string.import_bookmarks_msg_fail), Snackbar.LENGTH_SHORT).show();

                        working = false;

                    }

                });
            }

            return;
        }

        if (!SharedClass.historyDB.isOpen()) {

            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            progressDialog = null;
                        } catch (Exception e) {
                        }

                        working = false;

                        Snackbar.make(((View)findViewById(R.id.content_area).getParent()), getString(R.string.import_bookmarks_msg_fail), Snackbar.LENGTH_SHORT).show();

                    }

                });
            }

            return;
        }

        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    if (progressDialog != null && progressDialog.isShowing()) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        progressDialog = null;

                    } else {

                        progressDialog = new ProgressDialog(ImportActivity.this);
                        progressDialog.setMessage(getString(R.string.loading_msg2));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                }

            });
        }

        try {
            final String dictionary_name = LangConfig.getDictName(getIntent().getStringExtra("dict"));

            String bookmark = getIntent().getStringExtra("bookmark");
            SharedClass.appendLog(dictionary_name + " " + bookmark);

            final String[] lines = bookmark.split("\\|");

            ArrayList<String> group = SharedClass.getBookmarkGroup(this, dictionary_name);

            if (group.size() >= SharedClass.bookmarkgroup_limit + 3) {
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                progressDialog = null;
                            } catch (Exception e) {
                            }

                            Snackbar.make(((View) findViewById(R.id.content_area).getParent()), getString(R.string.full_bookmarkgroup_msg), Snackbar.LENGTH_SHORT).show();

                            working = false;

                        }

                    });
                }

                return;
            }

            SharedClass.appendLog("lines " + lines.length);

            for (final String line : lines) {

                byte[] decode = Base64.decode(line.getBytes("UTF-8"), Base64.DEFAULT);
                String line2 = URLDecoder.decode(new String(decode, "UTF-8"), "UTF-8");

                SharedClass.appendLog("line " + line);

                String[] words = line2.split("\\|");

                byte[] decode2 = Base64.decode(words[0].getBytes("UTF-8"), Base64.DEFAULT);
                String head = URLDecoder.decode(new String(decode2, "UTF-8"), "UTF-8");

                String group_name = head.substring(head.indexOf("|") + 1);

                String extra = getString(R.string.backup2).replace("%", SharedClass.getTodayCode2());
                String extra2 = extra + "_" + SharedClass.randomString(16);

                while (group.contains(extra2)) {
                    extra2 = extra + "_" + SharedClass.randomString(16);
                }

                if (group_name.equals("favorite")) {
                    group.add(extra2);

                    SharedClass.appendLog("group " + extra2);
                } else {
                    //history

                    SharedClass.appendLog("group " + group_name);
                }

                if (words.length > 1) {
                    byte[] decode3 = Base64.decode(words[1].getBytes("UTF-8"), Base64.DEFAULT);
                    String line3 = URLDecoder.decode(new String(decode3, "UTF-8"), "UTF-8");

                    String[] words2 = line3.split("\\|");

                    if (words2.length > 0) {

                        for (int i = words2.length - 1; i >= 0; i--) {

                            SharedClass.appendLog(words2[i]);

                            try {
                                byte[] decode4 = Base64.decode(words2[i].getBytes("UTF-8"), Base64.DEFAULT);
                                String[] word_content = new String(decode4, "UTF-8").split("\\|");
                                int word_id = Integer.parseInt(URLDecoder.decode(word_content[0], "UTF-8"));

                                SharedClass.appendLog("word_id " + word_id);
                                SharedClass.appendLog("word " + URLDecoder.decode(word_content[1], "UTF-8"));

                                if (SharedClass.historyDB != null) {
                                    if (word_id > 0) {

                                        SharedClass.appendLog("YY word_id " + word_id);

                                        if (group_name.equals("favorite")) {
                                            SharedClass.historyDB.b_insert_dict(word_id, dictionary_name, extra2);
                                        } else if (group_name.equals("history")) {
                                            SharedClass.historyDB.insert_dict(word_id, URLDecoder.decode(word_content[1], "UTF-8"), dictionary_name);
                                        }
                                    } else {

                                        SharedClass.appendLog("YY2 word_id " + URLDecoder.decode(word_content[1], "UTF-8"));

                                        if (group_name.equals("history")) {
                                            SharedClass.historyDB.insert_dict(URLDecoder.decode(word_content[1], "UTF-8"), URLDecoder.decode(word_content[2], "UTF-8"), word_id, dictionary_name);
                                        }
                                    }

                                }
                            } catch (Exception ex) {
                                SharedClass.appendLog(ex);
                            }
                        }
                    }

                }

            }

            SharedClass.updateBookmarkGroup(this, dictionary_name, group);

            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            progressDialog = null;
                        } catch (Exception e) {
                        }

                        Snackbar.make(((View)findViewById(R.id.content_area).getParent()), getString(R.string.import_bookmarks_msg_success), Snackbar.LENGTH_SHORT).show();

                        working = false;

                    }

                });
            }

            SharedClass.setImportBookmarkTime(this, dictionary_name);

        } catch (Exception e) {
            SharedClass.appendLog(e);

            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            progressDialog = null;
                        } catch (Exception e) {
                        }

                        working = false;

                        Snackbar.make(((View)findViewById(R.id.content_area).getParent()), getString(R.string.import_bookmarks_msg_fail), Snackbar.LENGTH_SHORT).show();

                    }

                });
            }

        }
    }
}
