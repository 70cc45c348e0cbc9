/*
 * Runs the upgrade screen, which pairs a paged feature tour with three plan cards and a buy
 * button, and reports purchase or restore outcomes in an alert. onCreate wires the views, starts a
 * BillingController, and launches CheckPriceTask, which waits for billing readiness and for the
 * init flag before filling in the cards. Purchase, restore and Drive results all reach the user
 * through purchaseresult_timeHandler messages keyed by an "action" string. driveHandler turns
 * Drive steps into progress-dialog toggles, a backup-content check and a final paid or error
 * message. The screen closes only after tap_back has been set.
 */
package com.drabetia.dictionary.spanish;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;

public class InAppDialog extends ActivityClass {

    /**
     * Gate read by onBackPressed: while false, back presses are ignored. The close button, the
     * home item and the OK button shown after a successful purchase set it first.
     */
    boolean tap_back = false;

    /**
     * Set to true once onCreate has finished wiring the views. CheckPriceTask spins until it is
     * set, so prices are never written into cards that are not yet configured.
     */
    boolean init = false;

    /**
     * Created in onCreate and, if it is null, again in onResume. It is cleared and set to null in
     * onDestroy, and each use checks it for null first.
     */
    private BillingController biller;

    private DriveServiceHelper mDriveServiceHelper;

    /**
     * Built inside the one-shot global layout listener, because it needs the measured width and
     * height of the layout.
     */
    ViewPagerAdapter adapter;

    /**
     * Shared by every plan card in onPostExecute. A currency set for one product stays in effect
     * for the next product when that product reports an empty currency code.
     */
    NumberFormat format;
    public ProgressDialog progressDialog;

    int action = -1;

    int try_login = 0;

    /**
     * Page keys for the feature tour when SharedClass.isShowImageTranslate is true. The key order
     * sets the page order, and an Intent "target" extra is matched against these keys.
     */
    String[] array = {
            "ads",
            "translator",
            "group",
            "bookmark",
            "note",
            "image",
            "search",
            "cloud",
            "more",
    };

    /**
     * Same keys without "image". The same flag chooses it for the dot count, for the adapter and
     * for the target lookup, so the dots and the pages stay in step.
     */
    String[] array2 = {
            "ads",
            "translator",
            "group",
            "bookmark",
            "note",
            "search",
            "cloud",
            "more",
    };

    ViewPager2 pager;
    ViewPager2.OnPageChangeCallback callback;

    /**
     * The plan card now highlighted. Its tag holds the product id string that the buy button
     * passes to startPurchase.
     */
    View select_v = null;

    /**
     * Created with no Looper during construction, so it runs on the main thread and can build
     * dialogs. Each message carries an "action" string and, for dialog actions, a "message"
     * string.
     */
    Handler purchaseresult_timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            SharedClass.appendLog("purchaseresult_timeHandler " + data.getString("action"));

            // "cloud" shows no dialog. It marks the screen as working and runs query() on a new
            // thread, so that call stays off the main thread.
            if(data.getString("action").equals("cloud")){

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        working = true;
                        SharedClass.appendLog("purchaseresult_timeHandler query");
                        query();
                    }
                };

                Thread thread = new Thread(runnable);
                thread.start();
                return;
            }

            // Any action other than "paid", including "error" and "refunded", keeps the generic
            // result title.
            String title = getResources().getString(R.string.purchase_result);

            if(data.getString("action").equals("paid")){
                title = getResources().getString(R.string.thanks);
            }else if(data.getString("action").equals("refunded")){

            }

            String message = data.getString("message");

            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Failures while building or showing the alert, for example after the activity has
                // gone, are caught and dropped.
                AlertDialog.Builder builder = new AlertDialog.Builder(InAppDialog.this, R.style.AlertDialogTheme);
                builder.setTitle(title);
                builder.setMessage(message);

                builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The screen closes only when the purchase left the app in pro mode. After
                        // an error, the user stays on the plans.
                        if(SharedClass.pro) {

                            tap_back = true;

                            onBackPressed();
                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }catch (Exception ex){
            }
        }
    };

    /**
     * Holds the running price lookup so it can be cancelled before a new one starts and in
     * onDestroy.
     */
    CheckPriceTask price_task = null;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so any use the base class makes of it during its own
        // onCreate sees false.
        use_standard = false;

        super.onCreate(savedInstanceState);
        clearLightStatusBar();

        setContentView(R.layout.iap_dialog);

        // Large screens follow the user's rotation setting.
        if(isLarge) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        // A non-null bundle means the activity is being recreated, so database settings are
        // reloaded before the pro check that follows.
        if(savedInstanceState != null) {

            SharedClass.loadDatabaseSettings(InAppDialog.this);
        }

        SharedClass.checkPro(InAppDialog.this);

        SharedClass.loadAndApplyPreferences(this);

        // The three tint colour arguments all use the same theme colour, so the close icon looks
        // the same in every state.
        SharedClass.setTint(InAppDialog.this, (ImageView) findViewById(R.id.btn_close).findViewById(R.id.icon), R.drawable.close,
                SharedClass.getThemeColorResource(this, R.attr.word_color5),
                SharedClass.getThemeColorResource(this, R.attr.word_color5),
                SharedClass.getThemeColorResource(this, R.attr.word_color5), false);
        findViewById(R.id.btn_close).setBackgroundResource(R.drawable.button);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tap_back = true;
                onBackPressed();
            }
        });

        // The controller is created before the task so it can be passed to execute(), and
        // doInBackground polls its isReady().
        biller = new BillingController(this);
        biller.init(false);

        if(price_task != null && !price_task.isCancelled()) {
            price_task.cancel(true);
        }

        price_task = new CheckPriceTask();
        price_task.execute(biller);

        // Buying needs both a network connection and a selected card. A card is always selected
        // once CheckPriceTask's onPostExecute has run.
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!checkInternetConnection()){
                    Toast.makeText(InAppDialog.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    return;
                }

                if(select_v != null && select_v.getTag() != null && biller != null) {

                    biller.startPurchase(purchaseresult_timeHandler, select_v.getTag().toString());
                }
            }
        });

        TextView textView = (TextView) findViewById(R.id.extra_info);

        // Three link labels joined by eight-space gaps. The span offsets below depend on that
        // exact gap length.
        String title = "" + getString(R.string.term_of_service);
        title += "        " + getString(R.string.privacy_policy);
        title += "        " + getString(R.string.purchase_restore);

        SpannableString text = new SpannableString(title);

        // Running offset of the next link label. For example, with labels of 5, 7 and 9
        // characters, the spans cover 0 to 5, 13 to 20 and 28 to 37.
        int start = 0;

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                try{

                    // Opens the terms link with ACTION_VIEW. If no app can handle it, the
                    // exception is swallowed and nothing happens.
                    Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.terms_link));

                    // Bundle.putBinder is only available from API 18. The null session binder and
                    // the toolbar colour follow the Custom Tabs extras convention, so a supporting
                    // browser opens the link as a tinted custom tab.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Bundle extras = new Bundle();
                        extras.putBinder("android.support.customtabs.extra.SESSION", null);
                        shareIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(InAppDialog.this, R.attr.theme_color));
                        shareIntent.putExtras(extras);
                    }

                    startActivity(shareIntent);
                }catch (Exception ex){

                }
            }
        };

        text.setSpan(clickableSpan, start, start + getString(R.string.term_of_service).length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new UnderlineSpan(), start, start + getString(R.string.term_of_service).length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Skips past the terms label and the eight-space gap to reach the privacy label.
        start = start + getString(R.string.term_of_service).length() + "        ".length();

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                try{

                    Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.policyLink));

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Bundle extras = new Bundle();
                        extras.putBinder("android.support.customtabs.extra.SESSION", null);
                        shareIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(InAppDialog.this, R.attr.theme_color));
                        shareIntent.putExtras(extras);
                    }

                    startActivity(shareIntent);
                }catch (Exception ex){

                }
            }
        };

        text.setSpan(clickableSpan, start, start + getString(R.string.privacy_policy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new UnderlineSpan(), start, start + getString(R.string.privacy_policy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = start + getString(R.string.privacy_policy).length() + "        ".length();

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Restore goes through the same handler as a purchase, so its outcome arrives as a
                // "paid" or "error" dialog message.
                if(!checkInternetConnection()){
                    Toast.makeText(InAppDialog.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    return;
                }

                if(biller != null) {
                    biller.startRestore(purchaseresult_timeHandler);
                }
            }
        };

        text.setSpan(clickableSpan, start, start + getString(R.string.purchase_restore).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new UnderlineSpan(), start, start + getString(R.string.purchase_restore).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(text);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        pager = (ViewPager2) findViewById(R.id.viewpager);

        // Only page selection matters here. It keeps the dot row in step with swipes as well as
        // with dot taps.
        callback = new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        pager.registerOnPageChangeCallback(callback);

        LinearLayout layout = (LinearLayout) findViewById(R.id.selector_wrapper);
        layout.removeAllViews();

        // One dot for each page key. With image translate shown that is 9 dots, otherwise 8.
        int count = array2.length;

        if(SharedClass.isShowImageTranslate){
            count = array.length;
        }

        for(int i = 0; i < count; i++){

            ImageView v = new ImageView(InAppDialog.this);

            // Dot 0 starts filled because the pager begins on page 0 unless a target is given.
            // onPageSelected then corrects the dot when the layout listener jumps to a target.
            if(i == 0){

                v.setImageResource(R.drawable.circle_fill);
            }else{

                v.setImageResource(R.drawable.circle_fill_unselect);
            }

            v.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.content_margin_half_small), 0, getResources().getDimensionPixelSize(R.dimen.content_margin_half_small), 0);

            // The index is stored as a string tag and parsed back on click to pick the page, so
            // tags must stay numeric.
            v.setTag("" + i);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pager.setCurrentItem(Integer.parseInt((String) v.getTag()), true);
                }
            });

            layout.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        layout.setVisibility(View.VISIBLE);

        // Runs once after the first layout pass, because the adapter sizes and the compact-mode
        // test need measured heights.
        findViewById(R.id.content_wrapper).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                try {
                    // removeOnGlobalLayoutListener exists only from API 16. Older devices, and any
                    // NoSuchMethodError, fall back to the older method name.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        findViewById(R.id.viewpager).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        findViewById(R.id.viewpager).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }catch (NoSuchMethodError | Exception ex){

                    findViewById(R.id.viewpager).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Compact mode applies when the bottom area is taller than the top area.
                if(findViewById(R.id.bottom_wrapper).getHeight() > findViewById(R.id.top_wrapper).getHeight() * 1f){

                    findViewById(R.id.bottom_wrapper).setPaddingRelative(0, 0, 0, 0);

                    // Keeps horizontal padding and quarters the vertical padding, for example 40px
                    // top padding becomes 10px.
                    findViewById(R.id.btn_wrapper).setPaddingRelative(findViewById(R.id.btn_wrapper).getPaddingStart(), findViewById(R.id.btn_wrapper).getPaddingTop() / 4, findViewById(R.id.btn_wrapper).getPaddingEnd(), findViewById(R.id.btn_wrapper).getPaddingBottom() / 4);



                    try{

                        TextView tv = findViewById(R.id.iap_title);
                        // Auto-size limits are read in pixels and re-applied at 80 percent with
                        // unit 0, which is pixels. For example, 12 and 30 become 9 and 24, because
                        // the cast to int truncates 9.6 to 9.
                        float smallestSize = TextViewCompat.getAutoSizeMinTextSize(tv);
                        float largestSize = TextViewCompat.getAutoSizeMaxTextSize(tv);

                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                (TextView) findViewById(R.id.iap_title), (int) (smallestSize * 0.8f), (int) (largestSize * 0.8f), 1, 0);
                    }catch (Exception ex){
                        SharedClass.appendLog(ex);
                    }

                    if(SharedClass.isShowImageTranslate){

                        // In compact mode each page gets 90 percent of the pager height.
                        adapter = new ViewPagerAdapter(InAppDialog.this, array, pager, findViewById(R.id.top_wrapper).getWidth(), findViewById(R.id.viewpager).getHeight() * 0.9f);
                    }else {

                        adapter = new ViewPagerAdapter(InAppDialog.this, array2, pager, findViewById(R.id.top_wrapper).getWidth(), findViewById(R.id.viewpager).getHeight() * 0.9f);
                    }

                    // Feature images stay on only on large screens in landscape. Every other
                    // compact case drops them.
                    if(!isLandscape() || !isLarge){

                        adapter.disableImage();
                    }
                }else{

                    if(SharedClass.isShowImageTranslate){
                        adapter = new ViewPagerAdapter(InAppDialog.this, array, pager, findViewById(R.id.top_wrapper).getWidth(), findViewById(R.id.viewpager).getHeight());
                    }else {
                        adapter = new ViewPagerAdapter(InAppDialog.this, array2, pager, findViewById(R.id.top_wrapper).getWidth(), findViewById(R.id.viewpager).getHeight());
                    }
                }

                pager.setAdapter(adapter);

                // indexOf returns -1 when the target is not one of the keys for the list in use.
                if(getIntent().getStringExtra("target") != null){

                    if(SharedClass.isShowImageTranslate){
                        pager.setCurrentItem(Arrays.asList(array).indexOf(getIntent().getStringExtra("target")), false);
                    }else {
                        pager.setCurrentItem(Arrays.asList(array2).indexOf(getIntent().getStringExtra("target")), false);
                    }
                }else{

                    pager.setCurrentItem(0, false);
                }

                // Runs after the adapter is in place so that multi-window mode hides the top and
                // footer areas on the laid-out screen.
                updateMultiWindowsUI();
            }
        });

        ((TextView) findViewById(R.id.iap_title)).setText(((TextView) findViewById(R.id.iap_title)).getText().toString().toUpperCase());
        ((TextView) findViewById(R.id.iap_title)).setTextColor(SharedClass.getThemeColor(this, R.attr.word_color));

        // Each plan card's tag is a product id from resources. The buy button sends whichever tag
        // the selected card holds.
        View yearly = findViewById(R.id.yearly);
        yearly.setTag(getString(R.string.pro_id_sub));
        yearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card that is already selected does nothing. Otherwise the old card
                // is restored before the new one is highlighted.
                if(v != select_v){
                    unselectItem();
                    selectItem(v);
                }
            }
        });

        View monthly = findViewById(R.id.monthly);
        monthly.setTag(getString(R.string.pro_id_sub_monthly));
        monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v != select_v){
                    unselectItem();
                    selectItem(v);
                }
            }
        });

        View life = findViewById(R.id.life);
        life.setTag(getString(R.string.pro_id_life));
        life.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v != select_v){
                    unselectItem();
                    selectItem(v);
                }
            }
        });

        // On large landscape screens the content is centred at screen_w2 width. In RelativeLayout,
        // -1 is the TRUE value for rules, and the second title replaces the first.
        if(this.isLandscape() && isLarge){

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.content_wrapper).getLayoutParams();
            lp.width = (int) screen_w2;
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.content_margin_half);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            findViewById(R.id.content_wrapper).setLayoutParams(lp);

            findViewById(R.id.iap_title).setVisibility(View.GONE);
            findViewById(R.id.iap_title2).setVisibility(View.VISIBLE);
        }

        // Setting this lets CheckPriceTask's doInBackground leave its second wait loop.
        init = true;

        // Assigned to a field this class does not declare. Messages carry an int "action" (0 is
        // ignored), optional "content" and "show_progress", and a what code: positive for success,
        // 0 for a progress step or soft failure, negative for failure.
        driveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle data = msg.getData();

                SharedClass.appendLog("driveHandler " + action + " " + msg.what);
                SharedClass.appendLog("driveHandler " + data.getBoolean("show_progress", false));

                int action = data.getInt("action", 0);

                if(action == 0) return;

                if(msg.what > 0) {

                    // For actions 1 and 5, the downloaded content is stored and then read back. A
                    // length mismatch means the stored copy does not match the download.
                    if(action == 1 || action == 5) {

                        String old_backup_data = SharedClass.getProBackupFile(InAppDialog.this);

                        String data2 = data.getString("content", "");

                        SharedClass.setProBackupFile2(InAppDialog.this, data2);
                        String data3 = SharedClass.getProBackupFile(InAppDialog.this);

                        int word_length = data2.length();
                        int word_length2 = data3.length();

                        if(word_length != word_length2){

                            // stored value does not match the downloaded one, go through Drive again

                            if(SharedClass.getProBackupFileID(InAppDialog.this).length() > 0){
                                // Uses the saved file id when there is one. Otherwise it searches
                                // for the file. Either way it returns without dismissing progress
                                // or clearing working, so the flow carries on.
                                saveFile(SharedClass.getProBackupFileID(InAppDialog.this));
                            }else{

                                findFile();
                            }

                            return;
                        }
                    }

                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        progressDialog = null;
                    } catch (Exception ex) {

                    }

                    // Success is judged by the stored backup content, not by what. An empty stored
                    // value after a positive what still ends in the restore-failure message.
                    if(SharedClass.getProBackupFile(InAppDialog.this).length() > 0) {

                        // The unlock is skipped while the activity is finishing. The pro flag and
                        // expiry are still updated.
                        if(!isFinishing()) {
                            //trun on now
                            SharedClass.unLock(InAppDialog.this, false);
                        }

                        SharedClass.pro = true;
                        // The call is made with -1L. Pro is set true both before and after it.
                        CheckPremiumHelper.updateExpiry(InAppDialog.this, -1L);
                        SharedClass.pro = true;

                        // The success text is two strings joined by a blank line and is sent as
                        // "paid", so the dialog's OK button closes the screen.
                        String message = getString(R.string.purchase_result_success2);
                        message += "\n\n" + getString(R.string.purchase_result_success);

                        Message msg2 = new Message();

                        Bundle data2 = new Bundle();
                        data2.putString("action", "paid");
                        data2.putString("message", message + "");
                        msg2.setData(data2);

                        if(purchaseresult_timeHandler != null)
                            purchaseresult_timeHandler.sendMessage(msg2);
                    }else{

                        String message = getString(R.string.purchase_result_fail_restore);

                        Message msg2 = new Message();

                        Bundle data2 = new Bundle();
                        data2.putString("action", "error");
                        data2.putString("message", message + "");
                        msg2.setData(data2);

                        if(purchaseresult_timeHandler != null)
                            purchaseresult_timeHandler.sendMessage(msg2);
                    }

                    working = false;
                } else if(msg.what == 0){

                    // With show_progress, each message toggles the dialog: a showing dialog is
                    // dismissed, otherwise a new non-cancellable one is shown. Senders must pair
                    // their messages.
                    if (data.getBoolean("show_progress", false)) {

                        if(progressDialog != null && progressDialog.isShowing()) {

                            if (progressDialog != null)
                                progressDialog.dismiss();

                            progressDialog = null;
                        }else {

                            progressDialog = new ProgressDialog(InAppDialog.this);
                            progressDialog.setMessage(getString(R.string.loading_msg2));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }

                    } else {

                        // A zero what without show_progress is treated as a failed restore.
                        working = false;

                        try {
                            if (progressDialog != null)
                                progressDialog.dismiss();

                            progressDialog = null;
                        } catch (Exception ex) {

                        }

                        String message = getString(R.string.purchase_result_fail_restore);

                        Message msg2 = new Message();

                        Bundle data2 = new Bundle();
                        data2.putString("action", "error");
                        data2.putString("message", message + "");
                        msg2.setData(data2);

                        if(purchaseresult_timeHandler != null)
                            purchaseresult_timeHandler.sendMessage(msg2);
                    }
                }else{

                    // A negative what is reported with the same restore-failure message.
                    working = false;

                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        progressDialog = null;
                    } catch (Exception ex) {

                    }

                    String message = getString(R.string.purchase_result_fail_restore);

                    Message msg2 = new Message();

                    Bundle data2 = new Bundle();
                    data2.putString("action", "error");
                    data2.putString("message", message + "");
                    msg2.setData(data2);

                    if(purchaseresult_timeHandler != null)
                        purchaseresult_timeHandler.sendMessage(msg2);
                }
            }
        };
    }

    ValueAnimator up_animator;
    ValueAnimator down_animator;

    /**
     * Highlights the card in the theme colour, sets a stroke of a quarter of card_radius (16px
     * gives 4px), and animates its bottom margin from 0 up to content_margin over 300ms.
     */
    private void selectItem(View v){

        try {
            select_v = v;

            ((AutoResizeTextView) select_v.findViewById(R.id.price_period)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
            ((AutoResizeTextView) select_v.findViewById(R.id.price_value)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
            ((AutoResizeTextView) select_v.findViewById(R.id.price_total)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
            ((AutoResizeTextView) select_v.findViewById(R.id.limited)).setBackgroundColor(SharedClass.getThemeColor(this, R.attr.theme_color));
            ((MaterialCardView) select_v.findViewById(R.id.wrapper)).setStrokeWidth((int) (getResources().getDimensionPixelSize(R.dimen.card_radius) * 0.25f));
            ((MaterialCardView) select_v.findViewById(R.id.wrapper)).setStrokeColor(SharedClass.getThemeColor(this, R.attr.theme_color));
            ((MaterialCardView) select_v.findViewById(R.id.wrapper)).setCardBackgroundColor(SharedClass.getThemeColor(this, R.attr.background_color));

            // Cancelling a running rise first stops two animators from writing the same margin.
            try {
                if (up_animator != null && up_animator.isRunning()) {
                    up_animator.cancel();
                }
            } catch (Exception ex) {
            }

            up_animator = ValueAnimator.ofInt(0, getResources().getDimensionPixelSize(R.dimen.content_margin));

            // Reads select_v on every frame, so the animation moves whichever card is selected at
            // that moment.
            up_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    if (select_v != null) {
                        try {
                            LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) select_v.getLayoutParams());
                            lp.bottomMargin = (int) animation.getAnimatedValue();
                            select_v.setLayoutParams(lp);

                        } catch (Exception ex) {
                        }
                    }
                }
            });

            up_animator.setDuration(300).start();
        }catch (Exception ex){

            SharedClass.appendLog(ex);
        }
    }

    /**
     * Reverses selectItem: light colours, no stroke, the bg_click background, and the bottom
     * margin animated from content_margin back to 0.
     */
    private void unselectItem(){

        // The card is captured in a final local so the lowering animation keeps acting on the old
        // card after select_v moves to the new one.
        final View v = select_v;

        // Nothing is selected before the first call, so the first call is a no-op.
        if(v == null) return;

        try {
            ((AutoResizeTextView) v.findViewById(R.id.price_period)).setTextColor(SharedClass.getThemeColor(this, R.attr.light_color));
            ((AutoResizeTextView) v.findViewById(R.id.price_value)).setTextColor(SharedClass.getThemeColor(this, R.attr.light_color));
            ((AutoResizeTextView) v.findViewById(R.id.price_total)).setTextColor(SharedClass.getThemeColor(this, R.attr.light_color));
            ((AutoResizeTextView) v.findViewById(R.id.limited)).setBackgroundColor(SharedClass.getThemeColor(this, R.attr.light_color));
            ((MaterialCardView) v.findViewById(R.id.wrapper)).setStrokeWidth(0);
            ((MaterialCardView) v.findViewById(R.id.wrapper)).setStrokeColor(getResources().getColor(R.color.bg_click));
            ((MaterialCardView) v.findViewById(R.id.wrapper)).setCardBackgroundColor(getResources().getColor(R.color.bg_click));

            try {
                if (down_animator != null && down_animator.isRunning()) {
                    down_animator.cancel();
                }
            } catch (Exception ex) {
            }

            down_animator = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.content_margin), 0);

            down_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    if (v != null) {
                        try {
                            LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) v.getLayoutParams());
                            lp.bottomMargin = (int) animation.getAnimatedValue();
                            v.setLayoutParams(lp);

                        } catch (Exception ex) {
                        }
                    }
                }
            });

            down_animator.setDuration(300).start();
        }catch (Exception ex){

            SharedClass.appendLog(ex);
        }
    }

    /**
     * Fills the dot whose child index equals the page position and empties all the others. This
     * relies on the dots being added in page order.
     */
    private void updateIndicator(int pos){

        int count = ((LinearLayout) findViewById(R.id.selector_wrapper)).getChildCount();

        for(int i = 0; i < count; i++){

            View v2 = ((LinearLayout) findViewById(R.id.selector_wrapper)).getChildAt(i);
            if(v2 != null && v2 instanceof ImageView){

                if(i == pos){

                    ((ImageView) v2).setImageResource(R.drawable.circle_fill);
                }else{

                    ((ImageView) v2).setImageResource(R.drawable.circle_fill_unselect);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Cancels the dialog, the price task and the animators, clears billing, and drops view
     * references so later callbacks find nulls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try{
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.cancel();
            }
        }catch (Exception ex){}

        try{
            if(price_task != null && !price_task.isCancelled()) {
                price_task.cancel(true);
            }
        }catch (Exception ex){}

        if(biller != null){

            // clear() is called only when the controller holds an underlying billing object.
            if(biller.getBiller() != null){
                biller.clear();
            }

            biller = null;
        }

        progressDialog = null;

        // driveHandler checks this field for null before sending, so later Drive results show no
        // dialog.
        purchaseresult_timeHandler = null;

        try {
            if (adapter != null) {
                adapter.clear();
            }

            adapter = null;
        } catch (Exception ex) {
        }

        if(callback != null){
            if(pager != null) {
                pager.unregisterOnPageChangeCallback(callback);
            }
        }

        callback = null;
        pager = null;

        select_v = null;

        try {
            if (up_animator != null && up_animator.isRunning()) {
                up_animator.cancel();
            }
        } catch (Exception ex) {
        }

        up_animator = null;

        try {
            if (down_animator != null && down_animator.isRunning()) {
                down_animator.cancel();
            }
        } catch (Exception ex) {
        }

        down_animator = null;
    }

    /**
     * The toolbar home item closes the screen the same way the close button does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                tap_back = true;
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // Without tap_back, a system back press is swallowed and the screen stays open.
        if(!tap_back) return;

        // Cleared before super.onBackPressed, so whatever the base class does with it on close
        // sees false. The slide-out transition then runs after the activity finishes.
        slide = false;

        super.onBackPressed();

        SharedClass.slideOutTransition(InAppDialog.this, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate always sets biller, so this runs only when a later resume finds it null. It
        // then rebuilds the controller and restarts the price lookup.
        if(biller == null) {

            biller = new BillingController(this);
            biller.init(false, this);

            if(price_task != null && !price_task.isCancelled()){
                price_task.cancel(true);
            }

            price_task = new CheckPriceTask();
            price_task.execute(biller);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The activity is recreated so onCreate and the layout listener recompute sizes, orientation
     * and multi-window visibility.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        recreate();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * In multi-window mode the top and footer areas are hidden and the second title is shown.
     * Outside it, the reverse applies.
     */
    private void updateMultiWindowsUI(){
        if(isWindow){

            findViewById(R.id.top_wrapper).setVisibility(View.GONE);
            findViewById(R.id.footer_wrapper).setVisibility(View.GONE);

            findViewById(R.id.iap_title).setVisibility(View.GONE);
            findViewById(R.id.iap_title2).setVisibility(View.VISIBLE);
        }else{

            findViewById(R.id.top_wrapper).setVisibility(View.VISIBLE);
            findViewById(R.id.footer_wrapper).setVisibility(View.VISIBLE);

            findViewById(R.id.iap_title).setVisibility(View.VISIBLE);
            findViewById(R.id.iap_title2).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches prices off the main thread and fills the three plan cards. Whatever the result, it
     * finishes by selecting the yearly card.
     */
    class CheckPriceTask extends AsyncTask<BillingController, String, String> {

        @Override
        protected void onPreExecute(){

            // The price label and button show the check_price text while the plan options stay
            // INVISIBLE, which keeps their space in the layout.
            findViewById(R.id.price).setVisibility(View.GONE);
            findViewById(R.id.btn).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.price)).setText(R.string.check_price);

            findViewById(R.id.price).setVisibility(View.VISIBLE);
            findViewById(R.id.btn).setVisibility(View.VISIBLE);

            findViewById(R.id.option_wrapper).setVisibility(View.INVISIBLE);

            // A currency formatter for the device locale. Each product's currency code may
            // override it later.
            format = NumberFormat.getCurrencyInstance();
        }

        @Override
        protected String doInBackground(BillingController... params){

            // Busy-waits first for the billing controller to be ready and then for init.
            // Cancelling the task makes it return "" from either loop.
            try{
                // wait until billing is ready and the activity is set up
                while(true){

                    if(isCancelled())return "";
                    if(params[0].isReady()) break;
                }

                while(!init){

                    if(isCancelled())return "";
                }

                // Any non-empty string counts as success. An empty string, returned on cancel or
                // on an exception, keeps the plans hidden.
                return params[0].getPrice();
            }catch (Exception ex){

                SharedClass.appendLog(ex);
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(String... progress){

            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result){

            try{

                if(result.length() > 0){

                    // Only the yearly card shows the limited badge. Its per-month figure is the
                    // yearly price divided by 12, for example 24.00 becomes 2.00, and is placed
                    // where "%" appears in price_month.
                    View v = findViewById(R.id.yearly);
                    v.findViewById(R.id.limited).setVisibility(View.VISIBLE);
                    ((AutoResizeTextView) v.findViewById(R.id.price_period)).setText(R.string.twelve_month);
                    ((AutoResizeTextView) v.findViewById(R.id.price_period)).setAllCaps(true);
                    v.findViewById(R.id.divider).setVisibility(View.VISIBLE);

                    // A price of 0 or less shows check_price and hides the total line.
                    if(biller.getPriceNum() > 0) {

                        if(biller.getCurrecny().length() > 0){

                            // Currency.getInstance needs a valid ISO code. A bad code throws, and
                            // the outer catch then drops every later update.
                            format.setCurrency(Currency.getInstance(biller.getCurrecny()));
                        }

                        ((AutoResizeTextView) v.findViewById(R.id.price_value)).setText(getString(R.string.price_month).replace("%", "" + format.format(biller.getPriceNum() / 12.0)));

                        ((AutoResizeTextView) v.findViewById(R.id.price_total)).setText("" + format.format(biller.getPriceNum()));
                        v.findViewById(R.id.price_total).setVisibility(View.VISIBLE);
                    }else{

                        v.findViewById(R.id.price_total).setVisibility(View.GONE);

                        ((AutoResizeTextView) v.findViewById(R.id.price_value)).setText(R.string.check_price);
                    }

                    // The monthly card divides by 1.0, which only makes the price a double for
                    // formatting. It has no total line.
                    v = findViewById(R.id.monthly);
                    ((AutoResizeTextView) v.findViewById(R.id.price_period)).setText(R.string.one_month);
                    ((AutoResizeTextView) v.findViewById(R.id.price_period)).setAllCaps(true);
                    v.findViewById(R.id.divider).setVisibility(View.VISIBLE);

                    if(biller.getPriceNumMonth() > 0) {

                        if(biller.getCurrecnyMonth().length() > 0){

                            format.setCurrency(Currency.getInstance(biller.getCurrecnyMonth()));
                        }

                        ((AutoResizeTextView) v.findViewById(R.id.price_value)).setText(getString(R.string.price_month).replace("%", "" + format.format(biller.getPriceNumMonth() / 1.0)));
                    }else{

                        ((AutoResizeTextView) v.findViewById(R.id.price_value)).setText(R.string.check_price);
                    }

                    // The lifetime card shows the plain formatted price, not a monthly figure.
                    v = findViewById(R.id.life);
                    ((AutoResizeTextView) v.findViewById(R.id.price_period)).setText(R.string.lifetime);
                    ((AutoResizeTextView) v.findViewById(R.id.price_period)).setAllCaps(true);
                    v.findViewById(R.id.divider).setVisibility(View.VISIBLE);

                    if(biller.getPriceNumLife() > 0) {

                        if(biller.getCurrecnyLife().length() > 0){

                            format.setCurrency(Currency.getInstance(biller.getCurrecnyLife()));
                        }

                        ((AutoResizeTextView) v.findViewById(R.id.price_value)).setText("" + format.format(biller.getPriceNumLife()));
                    }else{

                        ((AutoResizeTextView) v.findViewById(R.id.price_value)).setText(R.string.check_price);
                    }

                    ((TextView) findViewById(R.id.price)).setText(R.string.confirm);

                    findViewById(R.id.price).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn).setVisibility(View.VISIBLE);

                    // The options become visible only when a price came back.
                    findViewById(R.id.option_wrapper).setVisibility(View.VISIBLE);
                }else{

                    ((TextView) findViewById(R.id.price)).setText(R.string.check_price);

                    findViewById(R.id.price).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn).setVisibility(View.VISIBLE);

                    findViewById(R.id.option_wrapper).setVisibility(View.INVISIBLE);
                }

                // Clearing any old highlight and then selecting yearly makes yearly the default
                // plan, even after a failed lookup.
                unselectItem();
                selectItem(findViewById(R.id.yearly));
            }catch (Exception ex){


            }

            super.onPostExecute(result);
        }
    }
}
