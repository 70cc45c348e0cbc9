/*
 * Shows a full-screen promotion for another app, built on DialogActivityClass2, with a close
 * button and a download button. onCreate loads settings and wires both buttons. After the header's
 * first layout pass, it adds four auto-sized, single-line feature rows whose height comes from the
 * header height, then shows or hides the header depending on isWindow. Closing is gated by
 * tap_back: a plain back press does nothing until the close button, toolbar home or download
 * button sets it. After the download button opens the other app, onResume closes the dialog when
 * the user returns.
 */
package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;

public class InAppDialog2 extends DialogActivityClass2 {
    NumberFormat format;
    boolean isSignin = false;
    boolean handling_signin = false;

    boolean edit = false;
    /**
     * Set by the close button, toolbar home and download button. While it is false, onBackPressed
     * returns at once. Once it is true, every later onResume also calls onBackPressed.
     */
    boolean tap_back = false;
    boolean init = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so any read of use_standard inside the base class's
        // onCreate already sees false.
        use_standard = false;
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
                    setContentView(R.layout.iap_dialog2);

        // A non-null bundle means the activity is being recreated, including after the recreate()
        // in onMultiWindowModeChanged; only then are the database settings reloaded here.
        if(savedInstanceState != null){
            SharedClass.loadDatabaseSettings(this);
        }


            SharedClass.checkPro(this);
            SharedClass.loadAndApplyPreferences(this);

        // The icon is looked up inside the close button's view, so the layout must nest an
        // R.id.icon under btn_close.
        ImageView img = findViewById(R.id.btn_close).findViewById(R.id.icon);
        // The same theme colour is passed for all three tint arguments, so the icon looks the same
        // in every state those arguments cover.
        SharedClass.setTint(this, img, R.drawable.close
        , SharedClass.getThemeColorResource(this, R.attr.word_color3),
                SharedClass.getThemeColorResource(this, R.attr.word_color3), SharedClass.getThemeColorResource(this, R.attr.word_color3)
        , false);
        findViewById(R.id.btn_close).setBackgroundResource(R.drawable.button);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before onBackPressed, which otherwise returns without closing.
                tap_back = true;
                onBackPressed();
            }
        });


        findViewById(R.id.btn_download_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not closed here. Setting tap_back after launching the other app
                // lets onResume close it when the user comes back.
                SharedClass.openNewApp(InAppDialog2.this, getString(R.string.voice_translator_package));
                tap_back = true;
            }
        });


        // Row heights depend on top_wrapper's measured height, which is 0 until layout, so the
        // rows are built in a global layout callback.
        ViewTreeObserver vto = findViewById(R.id.top_wrapper).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("NewApi")
            @Override
            public void onGlobalLayout() {

                // The listener removes itself first, so the rows are added only once and not again
                // on every later layout pass. Each catch falls back to the older method name.
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        findViewById(R.id.top_wrapper).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        findViewById(R.id.top_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (NoSuchMethodError e) {
                    findViewById(R.id.top_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } catch (Exception e){
                    findViewById(R.id.top_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }



                // Each of the four feature lines takes a quarter of 90% of the header height
                int diff = (int)(findViewById(R.id.top_wrapper).getHeight() * 0.9f / 4);
                // With a 400 px header, diff is 400 * 0.9 / 4 = 90 px. With 410 px it is 92.25,
                // which the int cast truncates to 92.
                TextView txt_view1 = new TextView(InAppDialog2.this);
                txt_view1.setTextColor(SharedClass.getThemeColor(InAppDialog2.this, R.attr.word_color3));
                txt_view1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                txt_view1.setIncludeFontPadding(false);
                txt_view1.setMaxLines(1);

                // Auto-sizing shrinks or grows the single line between text_size and
                // text_size_headline in 1 px steps, so it fits the fixed row height.
                androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txt_view1, getResources().getDimensionPixelSize(R.dimen.text_size),
                         getResources().getDimensionPixelSize(R.dimen.text_size_headline), 1, TypedValue.COMPLEX_UNIT_PX);
                String Html1 = "- " +getString(R.string.voice_translator_promo_launch);
                SpannableString spanBldF = new SpannableString(Html1);
                // If the promo_time text does not occur in the launch line, indexOf returns -1 and
                // the row shows unstyled.
                int start = Html1.indexOf(getString(R.string.voice_translator_promo_time));

                if(start > -1){
                    // avg is the exclusive end of the match; for example, start 10 and a
                    // 6-character match give the span range [10, 16).
                    int avg = start + getString(R.string.voice_translator_promo_time).length();
                    // The matched text gets three spans at once: opaque green (ARGB 0xFF00FF00),
                    // bold, and 1.2 times the surrounding size.
                    spanBldF.setSpan(new ForegroundColorSpan(0xFF00FF00), start, avg, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBldF.setSpan (new StyleSpan (Typeface.BOLD),start, avg,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBldF.setSpan (new RelativeSizeSpan(1.2f),start, avg,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


                txt_view1.setText(spanBldF);
                ((ViewGroup)findViewById(R.id.feature_wrapper)).addView(txt_view1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, diff));


                TextView txt_view2 = new TextView(InAppDialog2.this);
                txt_view2.setTextColor(SharedClass.getThemeColor(InAppDialog2.this, R.attr.word_color3));
                txt_view2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                txt_view2.setIncludeFontPadding(false);
                txt_view2.setMaxLines(1);
                androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txt_view2, getResources().getDimensionPixelSize(R.dimen.text_size),
                         getResources().getDimensionPixelSize(R.dimen.text_size_headline), 1, TypedValue.COMPLEX_UNIT_PX);

                String Html2 = "- " +getString(R.string.voice_translator_promo_appsize);
                SpannableString spanBldF2 = new SpannableString(Html2);
                // Same highlighting as the first row, applied to the promo_size text inside the
                // app-size line.
                start = Html2.indexOf(getString(R.string.voice_translator_promo_size));


                if(start > -1){
                    int avg = start + getString(R.string.voice_translator_promo_size).length();
                    spanBldF2.setSpan(new ForegroundColorSpan(0xFF00FF00), start, avg, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBldF2.setSpan (new StyleSpan (Typeface.BOLD),start, avg,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBldF2.setSpan (new RelativeSizeSpan(1.2f),start, avg,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                txt_view2.setText(spanBldF2);
                ((ViewGroup)findViewById(R.id.feature_wrapper)).addView(txt_view2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, diff));



                TextView txt_view3 = new TextView(InAppDialog2.this);
                txt_view3.setTextColor(SharedClass.getThemeColor(InAppDialog2.this, R.attr.word_color3));
                txt_view3.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                txt_view3.setIncludeFontPadding(false);
                txt_view3.setMaxLines(1);
                androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txt_view3, getResources().getDimensionPixelSize(R.dimen.text_size),
                         getResources().getDimensionPixelSize(R.dimen.text_size_headline), 1, TypedValue.COMPLEX_UNIT_PX);
                // The third and fourth rows are plain text with no highlighted part.
                String Html3 = "- " +getString(R.string.voice_translator_promo_ads);
                txt_view3.setText(Html3);
                ((ViewGroup)findViewById(R.id.feature_wrapper)).addView(txt_view3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, diff));



                TextView txt_view4 = new TextView(InAppDialog2.this);
                txt_view4.setTextColor(SharedClass.getThemeColor(InAppDialog2.this, R.attr.word_color3));
                txt_view4.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                txt_view4.setIncludeFontPadding(false);
                txt_view4.setMaxLines(1);
                androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txt_view4, getResources().getDimensionPixelSize(R.dimen.text_size),
                         getResources().getDimensionPixelSize(R.dimen.text_size_headline), 1, TypedValue.COMPLEX_UNIT_PX);
                String Html4 = "- "+ getString(R.string.voice_translator_promo_free);
                txt_view4.setText(Html4);
                ((ViewGroup)findViewById(R.id.feature_wrapper)).addView(txt_view4, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, diff));

                // Runs after the rows are added, so the header's visibility is settled once its
                // contents exist.
                updateMultiWindowsUI();
            }
        });


        init = true;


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

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }






    @Override
    public boolean onOptionsItemSelected(MenuItem item) {




        int i = item.getItemId();
        // Toolbar home behaves like the close button: it sets the gate and then closes.
        if (i == android.R.id.home) {
            tap_back = true;
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);


    }


    @Override
    public void onBackPressed(){
        // Only close after an explicit close/download tap
        if(!tap_back){
            return;
        }
        // slide is a base-class field. It is cleared before the superclass handles back, and the
        // exit animation is applied afterwards by slideOutTransition.
        slide = false;

        super.onBackPressed();


        SharedClass.slideOutTransition(InAppDialog2.this, true);


    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This path runs on return from the app opened by the download button, because that button
        // set tap_back without closing the dialog.
        if(tap_back){
            onBackPressed();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The whole activity is rebuilt. The restored onCreate reloads database settings, and the
        // layout callback runs updateMultiWindowsUI again for the new mode.
        recreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void updateMultiWindowsUI(){


        // isWindow comes from the base class. In window mode, the large title and header are
        // replaced by the compact iap_title2.
        if(isWindow){
            findViewById(R.id.iap_title).setVisibility( View.GONE);
            findViewById(R.id.top_wrapper).setVisibility(View.GONE);
            findViewById(R.id.iap_title2).setVisibility(View.VISIBLE);


        }
        else{
            findViewById(R.id.iap_title).setVisibility( View.VISIBLE);
            findViewById(R.id.top_wrapper).setVisibility(View.VISIBLE);
            findViewById(R.id.iap_title2).setVisibility(View.GONE);


        }



    }





}
