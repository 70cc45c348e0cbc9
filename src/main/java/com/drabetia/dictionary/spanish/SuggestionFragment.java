/*
 * Shows a suggestion screen: a random word with its definitions and, in the card layout, a column
 * of word cards built from the local database and from a popular-word download. refresh() cancels
 * running tasks, clears the card fields and starts GetOnlineCardTask, whose four random-word maps
 * updateCard2 turns into suggestion and exercise cards. It can also start GetPopularWordTask,
 * which stores downloaded JSON in preferences, waits until card1 and card2 are set, and then lets
 * showTopWord insert popular cards at the top. The refresh button runs getRandomWordRunnable on a
 * new thread that posts to updateUI_handler, while the flags working and tap_word keep lookups and
 * taps from overlapping.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields such as parent_view, adView_wrapper, isCard, isLarge, isWindow, screen_w, ads_width,
 * pause and the two ad handlers are not declared here and come from AdsFragment. The class writes
 * them in its lifecycle methods and reads them in its callbacks.
 */
public class SuggestionFragment extends AdsFragment {
    // Fragment Parameters
    MainFragment mf = null;

    // Variables
    boolean working = false;
    /**
     * Set to true in onCreate and set to false at the end of each onResume, so it is only true
     * between creation and the first resume.
     */
    boolean create;
    /**
     * Current random word, copied from the message bundle by updateUI_handler on the handler's
     * thread.
     */
    String word;
    /**
     * Numeric database id of the current random word, as a string. The background thread in
     * getRandomWordRunnable writes it directly, and the def_wrapper click listener parses it with
     * Integer.parseInt.
     */
    String id;
    /**
     * Optional second form of the word: the third entry of the WORD_KEY list, or empty. When it is
     * not empty the card title becomes "word2 (word)".
     */
    String word2;
    /**
     * One-shot tap guard shared by every button and card in this fragment. The first tap sets it
     * and later taps return early, so a double tap cannot start two activities. onResume clears it
     * when the user comes back.
     */
    boolean tap_word;
    /**
     * Loaded in onActivityCreated with fill-after so def_wrapper keeps the end state of the last
     * animation. It is shown when updateUI_handler has filled in a new word.
     */
    Animation animate_show;
    /**
     * Hides def_wrapper as soon as the refresh button is pressed, while the background lookup
     * runs.
     */
    Animation animate_hide;
    /**
     * Current bottom padding of parent_view, reserving room for the floating button.
     * onActivityCreated sets it and updateSpace animates it from its current value.
     */
    int paddingBottom = 0;
    LayoutInflater inflater;
    /**
     * Counts successful random-word updates. updateUI_handler increments it each time a message
     * with what == 0 is applied.
     */
    int load_word = 0;
    /**
     * Snapshot of SharedClass.chi_details taken in onActivityCreated. onResume compares it with
     * the current global value to decide whether the cards must be rebuilt.
     */
    String chi_details = "";
    /**
     * Becomes true after the first layout pass has sized the word view in card mode. Later updates
     * then only make the view visible instead of measuring again.
     */
    boolean set_large_card = false;
    /**
     * Base title text size read from the inflated layout before any scaling. refresh() always
     * scales from this base, so repeated refreshes do not compound: a 40 px base with factor 1.2
     * stays at 48 px instead of growing to 57.6 px.
     */
    float original_text_size;

    // Card Variables
    boolean load_popular = false;
    /**
     * Task that loads the four random-word maps. refresh() and onDestroy cancel it before it is
     * replaced or dropped.
     */
    GetOnlineCardTask cardTask;
    GetPopularWordTask popularWordTask;
    /**
     * Card definitions read by updateCard, one map of string properties per card. Null entries are
     * skipped, and onDestroy empties every map and the list.
     */
    ArrayList<HashMap<String, String>> card_list;
    /**
     * Source-language suggestion card built by updateCard2 on the UI thread. GetPopularWordTask
     * polls this field and card2 from its background thread, and showTopWord only adds a source
     * popular card while it is non-null.
     */
    ViewGroup card1;
    /**
     * Target-language suggestion card. updateCard2 always assigns it, even for eng-dict where it
     * is never added to the list, so that the popular-word wait can finish.
     */
    ViewGroup card2;
    /**
     * Popular-word card for the source language, kept at index 0 of list_wrapper. showTopWord
     * removes the previous instance before inserting a new one, so there is never more than one.
     */
    ViewGroup topcard1;
    /**
     * Popular-word card for the target language, placed just after topcard1 when topcard1 is
     * present.
     */
    ViewGroup topcard2;
    /**
     * Source-language exercise card. updateMultiWindowsUI hides it while isWindow is true.
     */
    ViewGroup game_card1;
    ViewGroup game_card2;

    /**
     * Default constructor that the framework needs to recreate the fragment. Without a host there
     * is nobody to notify after an update.
     */
    public SuggestionFragment(){
        mf = null;
    }

    /**
     * Keeps the host so updateUI_handler can signal its readyHandler after each word update.
     */
    public SuggestionFragment(MainFragment mf){
        this.mf = mf;
    }

    public static SuggestionFragment newInstance(){
        SuggestionFragment fragment = new SuggestionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags are read by AdsFragment. isCard = true selects the card layout branch
        // everywhere in this class: the cards are built, and the per-row definition list is not.
        get_ads = true;
        special = true;
        isCard = true;
        create = true;
        // Banner ad result: msg.what > 0 means a banner loaded, so the container is shown with a
        // card_radius margin on each side. Any other value collapses the container with GONE.
        banner_callback = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Ad callbacks can arrive after the activity, view or wrapper is gone, so each
                // missing object makes the handler return without touching views.
                if(getActivity() == null) return;
                if(parent_view == null) return;
                if(adView_wrapper == null) return;

                if(msg.what > 0){
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)adView_wrapper.getLayoutParams();
                    params.setMargins((int)getResources().getDimension(R.dimen.card_radius), (int)getResources().getDimension(R.dimen.card_radius),
                            (int) getResources().getDimension(R.dimen.card_radius), (int)getResources().getDimension(R.dimen.card_radius));
                    adView_wrapper.setLayoutParams(params);
                }else{
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
                }
            }
        };
        // Native ad result. In both layouts the container is first made INVISIBLE, so it is laid
        // out but not drawn, and it is revealed only after the next global layout pass has placed
        // the ad view.
        native_callback = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(getActivity() == null) return;
                if(parent_view == null) return;
                if(adView_wrapper == null) return;

                if(msg.what > 0){
                    if(isCard) {
                        // INVISIBLE rather than GONE keeps the container in layout, so the ad view
                        // gets real dimensions before it is shown.
                        parent_view.findViewById(R.id.ads_container).setVisibility(View.INVISIBLE);
                        // Fires after the next layout pass of parent_view. The listener removes
                        // itself first, so the reveal runs only once per ad result.
                        parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (parent_view == null)
                                    return;
                                try {
                                    // removeOnGlobalLayoutListener exists from API 16; older
                                    // releases only have removeGlobalOnLayoutListener. Both catch
                                    // blocks fall back to the older name, so the listener is
                                    // detached on its first call.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                        parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    else
                                        parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } catch (NoSuchMethodError e) {
                                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } catch (Exception e) {
                                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                if (adView_wrapper == null)
                                    return;
                                // No ad view has been added to the wrapper yet, so there is
                                // nothing to reveal and the container stays INVISIBLE.
                                if(adView_wrapper.getChildCount() == 0)
                                    return;

                                try{
                                    View v = adView_wrapper.getChildAt(0);
                                    int height_adjust = v.getWidth();
                                    // The reveal is posted through a new Handler, created on the
                                    // thread that runs the layout callback. It therefore runs as a
                                    // later message, after the current layout pass has returned.
                                    Handler h = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            if(getActivity() == null) return;
                                            if(parent_view == null) return;
                                            if(parent_view.findViewById(R.id.ads_container) == null) return;
                                            parent_view.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);
                                            if(adView_wrapper != null) adView_wrapper.setVisibility(View.VISIBLE);
                                        }
                                    };
                                    h.sendMessage(new Message());
                                }catch (Exception e){
                                    SharedClass.appendLog(e);
                                    // If reading the ad view fails, the container is collapsed so
                                    // no empty space stays on screen.
                                    parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
                                }
                            }
                        });
                    }else{
                        // Non-card layout: the wrapper gets zero margins before the same deferred
                        // reveal as in card mode.
                        parent_view.findViewById(R.id.ads_container).setVisibility(View.INVISIBLE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)adView_wrapper.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        adView_wrapper.setLayoutParams(params);
                        SharedClass.appendLog("native_callback");
                        parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (parent_view == null)
                                    return;
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                        parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    else
                                        parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } catch (NoSuchMethodError e) {
                                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } catch (Exception e) {
                                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                if (adView_wrapper == null)
                                    return;

                                if(adView_wrapper.getChildCount() == 0)
                                    return;

                                try{
                                    View v = adView_wrapper.getChildAt(0);
                                    Handler h = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            if(getActivity() == null) return;
                                            if(parent_view == null) return;
                                            if(parent_view.findViewById(R.id.ads_container) == null) return;
                                            parent_view.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);
                                            if(adView_wrapper != null) adView_wrapper.setVisibility(View.VISIBLE);
                                        }
                                    };
                                    h.sendMessage(new Message());
                                }catch (Exception e){
                                }
                            }
                        });
                    }
                }else{
                    // A value of zero or less means no ad: the container is removed from layout.
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once here, and parent_view is the root that every findViewById in
        // this class searches.
        parent_view = inflater.inflate(R.layout.suggestion_fragment, container, false);
        parent_view.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a lookup is already running. The flag is cleared only by
                // updateUI_handler, which runs on both the success and the failure path.
                if(working) return;
                working = true;
                // The database lookup runs on a plain thread. Its result comes back through
                // updateUI_handler, which touches the views, while the hide animation plays at the
                // same time.
                Thread mThread = new Thread(getRandomWordRunnable);
                mThread.start();
                parent_view.findViewById(R.id.def_wrapper).startAnimation(animate_hide);
            }
        });
        ((View)parent_view.findViewById(R.id.def_wrapper).getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole container around def_wrapper opens the details for the current random
                // word. An empty or null id means no word has loaded yet, so the tap does nothing.
                if(id == null) return;
                if(id.equals("")) return;
                if(tap_word) return;
                tap_word = true;
                if(SharedClass.isFullTracker) sendTrackerEvent("Button Action", "Tap random word", word, 1L);

                // Taps are counted only while tap_count is zero or more, so a negative stored
                // value turns counting off. commit() writes the new count synchronously before the
                // activity starts.
                if(SharedClass.tap_count >= 0) {
                    SharedClass.tap_count++;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("tap_count", SharedClass.tap_count);
                    editor.commit();
                }

                // Opens the word details for a result; the details screen receives the numeric id,
                // the word and the suggestion title as its heading.
                Intent intent = new Intent(getActivity(), ResultDetails.class);
                intent.putExtra("id", Integer.parseInt(id));
                intent.putExtra("word", word);
                intent.putExtra("shared", false);
                intent.putExtra("title", getString(R.string.suggest_title));
                intent.putExtra("last", "BravoDict");
                getActivity().startActivityForResult(intent, BravoDict.RESULT_DETAILS);
                SharedClass.slideInTransition(getActivity());
            }
        });

        // The phrasebook and analyzer buttons exist only in some layout variants, so each is
        // null-checked. Both share the tap_word guard with the word cards.
        if(parent_view.findViewById(R.id.btn_phrasebook) != null) {
            parent_view.findViewById(R.id.btn_phrasebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(tap_word) return;
                    tap_word = true;
                    historyClick();
                }
            });
        }

        if(parent_view.findViewById(R.id.btn_analyze) != null) {
            parent_view.findViewById(R.id.btn_analyze).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(tap_word) return;
                    tap_word = true;
                    SharedClass.openAnalyzer(getActivity());
                }
            });
        }

        SharedClass.appendLog("SuggestionFragment");
        // Captured straight after inflation, before onActivityCreated scales the title for the
        // user's font size, so it stays the unscaled base.
        original_text_size = ((TextView)parent_view.findViewById(R.id.title)).getTextSize();
        // The wrapper that AdsFragment fills with ad views and that the ad handlers measure and
        // reveal.
        adView_wrapper = (ViewGroup)parent_view.findViewById(R.id.ads_wrapper_suggest);
        return parent_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A finishing activity gets no layout or ad setup, which avoids work on an activity that
        // is already closing.
        if(getActivity().isFinishing()) return;
        // Recomputes screen width and multi-window state, which the padding and ad-width rules
        // below read.
        checkScreenWidth();
        chi_details = SharedClass.chi_details;

        // Non-card layout only: button texts, colors and the title font scale are set here because
        // the card layout has no such views.
        if(!isCard) {
            String temp = ((TextView) parent_view.findViewById(R.id.btn_learn_more)).getText().toString();
            ((TextView) parent_view.findViewById(R.id.btn_learn_more)).setText(temp.toUpperCase());

            ((TextView) parent_view.findViewById(R.id.btn_phrasebook).findViewById(R.id.text)).setText(R.string.menu_bookmark);
            ((TextView) parent_view.findViewById(R.id.btn_analyze).findViewById(R.id.text)).setText(R.string.analyzer);

            ((TextView) parent_view.findViewById(R.id.btn_phrasebook).findViewById(R.id.text)).setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.word_color3));
            ((TextView) parent_view.findViewById(R.id.btn_analyze).findViewById(R.id.text)).setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.word_color3));

            // The largest font step is damped by 0.1. If the last entry of font_size_values were
            // 1.3, a 40 px title would become 40 × 1.2 = 48 px instead of 52 px; every other step
            // multiplies by its own value.
            if (SharedClass.font_size_index == SharedClass.font_size_values.length - 1)
                ((TextView) parent_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) parent_view.findViewById(R.id.title)).getTextSize() * (SharedClass.font_size_values[SharedClass.font_size_index] - 0.1f));
            else
                ((TextView) parent_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) parent_view.findViewById(R.id.title)).getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);
        }

        // Display metrics in pixels, used for the landscape wrapper width and the ad width.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // On large screens in landscape the content wrapper takes 65% of the longer display side,
        // minus half a content margin. For example 1920 × 1200 gives 1248 px minus that margin.
        if(isLarge &&  isLandscape()){
            paddingBottom = (int) (getResources().getDimension(R.dimen.fab_size) + getResources().getDimension(R.dimen.content_margin));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parent_view.findViewById(R.id.wrapper).getLayoutParams();
            lp.width = (int)((double) Math.max(dm.widthPixels, dm.heightPixels) * 0.65) - getResources().getDimensionPixelSize(R.dimen.content_margin_half);
            parent_view.findViewById(R.id.wrapper).setLayoutParams(lp);
        }
        else if(isLarge) {
            // Large portrait screens reserve twice the space. The cast applies before the
            // doubling: 56.5 + 16.5 = 73.0 becomes 73 and then 146 px.
            paddingBottom = (int) (getResources().getDimension(R.dimen.fab_size) + getResources().getDimension(R.dimen.content_margin)) * 2;
        }else{
            paddingBottom = (int) (getResources().getDimension(R.dimen.fab_size) + getResources().getDimension(R.dimen.content_margin));
        }
        // Relative padding puts the reserved space only at the bottom, so the floating button does
        // not cover the last card.
        parent_view.setPaddingRelative(0, 0, 0, paddingBottom);

        // Loaded here rather than in onCreateView because both need the activity as context.
        animate_show = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_in);
        animate_show.setFillAfter(true);
        animate_hide = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
        animate_hide.setFillAfter(true);
        // This inflater is used by the card builders and by updateUI_handler; the onCreateView
        // parameter has the same name but is local to that method.
        inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Tints the refresh icon from theme attributes, so it follows the active theme instead of
        // a fixed color.
        SharedClass.setTint(getActivity(), (ImageView) parent_view.findViewById(R.id.btn_refresh).findViewById(R.id.icon), R.drawable.random, R.color.selector_btn_random2, SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4), SharedClass.getThemeColorResource(getActivity(), R.attr.theme_color3), true);
        parent_view.findViewById(R.id.btn_refresh).setBackgroundResource(R.drawable.button);

        sendScreenView();

        // The ad width is computed only for non-pro users. It is the screen width minus two
        // content_margin_half and two content_margin_half_small insets, so a native ad fits inside
        // the card padding.
        if(!SharedClass.pro) {
            ads_width = screen_w - getResources().getDimension(R.dimen.content_margin_half) * 2 - getResources().getDimension(R.dimen.content_margin_half_small) * 2;
            if(isLarge){
                if (isLandscape()) {
                    // In landscape the width follows the 65% wrapper rule and then subtracts the
                    // wrapper's inner margins on both sides, matching the content column set
                    // earlier in this method.
                    ads_width = (int) ((double) Math.max(dm.widthPixels, dm.heightPixels) * 0.65) - getResources().getDimensionPixelSize(R.dimen.content_margin_half) - getResources().getDimension(R.dimen.content_margin) * 2 - getResources().getDimension(R.dimen.content_margin_half) * 2;
                }else{
                    // Large portrait uses full content margins on each side instead of the small
                    // ones.
                    ads_width = screen_w - getResources().getDimension(R.dimen.content_margin) * 2 - getResources().getDimension(R.dimen.content_margin_half) * 2;
                }
            }

            SharedClass.appendLog("onactivity getNative");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so a card tapped before leaving can be tapped again after
        // returning from the opened activity.
        tap_word = false;
        SharedClass.appendLog("on resume");
        // Pro users never see the ad container, even if an ad callback made it visible earlier.
        if(SharedClass.pro) parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
        // Only eng-chi-dict depends on chi_details. When that setting changed while the screen was
        // away, the old cards are removed and refresh() rebuilds them with the new value.
        if((!chi_details.equals(SharedClass.chi_details)) && LangConfig.current_dict.equals("eng-chi-dict")){
            if(parent_view != null) ((ViewGroup)parent_view.findViewById(R.id.list_wrapper)).removeAllViews();
            chi_details = SharedClass.chi_details;
            refresh();
        }
        // pause is reset here; AdsFragment is where it is read.
        pause = false;
        create = false;
    }

    /**
     * Animates the bottom padding over 300 ms, starting from the current paddingBottom and
     * recording every frame back into the field, so later calls start from the padding actually
     * shown.
     */
    public void updateSpace(final int space){
        if(parent_view == null)
            return;

        if(getActivity() == null)
            return;

        // The start value is captured once. Each frame then computes from a fixed origin instead
        // of the field it overwrites: with start 150 and space 100, the frame at t = 0.5 sets 200
        // and the last frame sets 250.
        final int start_value = paddingBottom;
        if(space == 0){
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    paddingBottom = start_value - (int)((float)space * interpolatedTime);
                    parent_view.setPaddingRelative(0, 0, 0, paddingBottom);
                }
            };
            a.setDuration(300);
            parent_view.startAnimation(a);
        }else{
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // interpolatedTime goes from 0 to 1, so the added space grows in proportion to
                    // the animation's progress and ends at exactly start_value + space.
                    paddingBottom = start_value + (int)((float)space * interpolatedTime);
                    parent_view.setPaddingRelative(0, 0, 0, paddingBottom);
                }
            };
            a.setDuration(300);
            parent_view.startAnimation(a);
        }
    }

    /**
     * Rebuilds the screen: in card mode both tasks are replaced and the card fields reset, then
     * the refresh button is clicked programmatically to load a new random word.
     */
    public void refresh(){
        SharedClass.appendLog("refresh() " + isCard);
        if(isCard){
            if(cardTask != null) {
                // The condition is true for any task that is still running or was never cancelled,
                // and cancel(true) has no effect on a finished task. A stale task is stopped this
                // way before it can add cards from an older round.
                if (!cardTask.isCancelled() || cardTask.getStatus() != AsyncTask.Status.FINISHED)
                    cardTask.cancel(true);
            }
            if(popularWordTask != null) {
                if (!popularWordTask.isCancelled() || popularWordTask.getStatus() != AsyncTask.Status.FINISHED)
                    popularWordTask.cancel(true);
            }
            // These must be null before the new tasks start. Otherwise a new GetPopularWordTask
            // could see the previous round's cards and stop waiting before updateCard2 has built
            // the new ones.
            card1 = null;
            card2 = null;
            topcard1 = null;
            topcard2 = null;
            cardTask = new GetOnlineCardTask();
            cardTask.execute();
            // Popular words are never fetched for eng-hin-dict, and are fetched for other
            // dictionaries only when show_top_word is on.
            if(!LangConfig.current_dict.equals("eng-hin-dict"))
                if(SharedClass.show_top_word) {
                    popularWordTask = new GetPopularWordTask();
                    popularWordTask.execute();
                }
        }
        if(!isCard){
            // The same damped scaling as in onActivityCreated, but applied to original_text_size,
            // so changing the font setting and refreshing gives the new size without compounding.
            if(SharedClass.font_size_index == SharedClass.font_size_values.length - 1)
                ((TextView) parent_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, original_text_size * (SharedClass.font_size_values[SharedClass.font_size_index] - 0.1f));
            else
                ((TextView) parent_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, original_text_size * SharedClass.font_size_values[SharedClass.font_size_index]);
        }
        // Goes through the button's click listener, so the working guard applies: if a lookup is
        // already running, no second thread starts.
        parent_view.findViewById(R.id.btn_refresh).performClick();
    }

    /**
     * Hides the container until the new native ad result arrives through native_callback. Pro
     * users skip it entirely.
     */
    public void refreshAd(){
        if(!SharedClass.pro) {
            parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
            getNativeAds();
        }
    }

    @Override
    public void onDestroy() {
        // get_ads is set back to true before teardown, so a new instance of the screen will
        // request ads again.
        get_ads = true;
        if(cardTask != null) {
            // Both tasks are cancelled with interruption and then released, so neither can post
            // cards into a destroyed fragment.
            if (!cardTask.isCancelled() || cardTask.getStatus() != AsyncTask.Status.FINISHED)
                cardTask.cancel(true);
        }
        cardTask = null;
        if(popularWordTask != null) {
            if (!popularWordTask.isCancelled() || popularWordTask.getStatus() != AsyncTask.Status.FINISHED)
                popularWordTask.cancel(true);
        }
        popularWordTask = null;

        if(card_list != null){
            // Each card map is emptied, then the list itself, and the field is set to null so
            // updateCard returns early if it is called later.
            for(HashMap<String, String> tmp: card_list) tmp.clear();
            card_list.clear();
        }
        card_list = null;

        // View references are dropped so the detached card views can be collected. The layout
        // listeners on them check these fields and return once they are null.
        card1 = null;
        card2 = null;
        topcard1 = null;
        topcard2 = null;
        game_card1 = null;
        game_card2 = null;

        // Clearing the host stops the delayed TimerTask in updateUI_handler from signalling a
        // destroyed parent.
        mf = null;

        super.onDestroy();
    }

    /**
     * A Handler built with no arguments uses the looper of the thread that builds the fragment, so
     * messages from the lookup thread are handled there. That is where the views are changed.
     */
    Handler updateUI_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (parent_view == null) return;
            // what == 0 carries a word. Any other value (the -1 failure path) skips the view
            // update but still clears working and notifies the host.
            if(msg.what == 0) {
                SharedClass.appendLog(" updateUI_handler");
                word = msg.getData().getString("word");
                word2 = msg.getData().getString("word2");

                // Card mode shows the definitions as one "; "-joined string and keeps the word
                // hidden until its height has been fitted to the card.
                if(isCard){
                    String html = msg.getData().getString("def");
                    ((TextView)parent_view.findViewById(R.id.def)).setText("" + html);
                    ((TextView)parent_view.findViewById(R.id.word)).setVisibility(View.INVISIBLE);
                    ((TextView)parent_view.findViewById(R.id.word)).setText("" + word);
                    ((TextView)parent_view.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));
                    if(SharedClass.isStandardTheme) ((TextView)parent_view.findViewById(R.id.def)).setTextColor(getResources().getColor(R.color.grey9));

                    // When a second form exists, the title becomes "word2 (word)"; with word2
                    // "perro" and word "dog" it shows "perro (dog)". The separate word2 view is
                    // always hidden in card mode.
                    if(word2.length() > 0) ((TextView)parent_view.findViewById(R.id.word)).setText(word2 + " (" + word + ")");
                    parent_view.findViewById(R.id.word2).setVisibility(View.GONE);

                    // The word view is sized only once, after def_wrapper has been measured. Later
                    // updates reuse that height and only make the view visible.
                    if(!set_large_card) {
                        parent_view.findViewById(R.id.def_wrapper).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (parent_view == null)
                                    return;
                                if(getActivity() == null)
                                    return;
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                        parent_view.findViewById(R.id.def_wrapper).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    else
                                        parent_view.findViewById(R.id.def_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } catch (NoSuchMethodError e) {
                                    parent_view.findViewById(R.id.def_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } catch (Exception e) {
                                    parent_view.findViewById(R.id.def_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                try {
                                    // The word gets whatever height is left after the definition
                                    // line and four top margins: a 300 px wrapper, 42 px text and
                                    // 12 px margin give 300 − 42 − 48 = 210 px.
                                    int tv_height = (int) (parent_view.findViewById(R.id.def_wrapper).getHeight() - ((TextView) parent_view.findViewById(R.id.def)).getTextSize() - ((LinearLayout.LayoutParams) ((TextView) parent_view.findViewById(R.id.def)).getLayoutParams()).topMargin * 4);
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent_view.findViewById(R.id.word).getLayoutParams();
                                    lp.height = tv_height;
                                    parent_view.findViewById(R.id.word).setLayoutParams(lp);
                                } catch (Exception e) {
                                }

                                // Shown even if sizing threw, so the word never stays INVISIBLE.
                                parent_view.findViewById(R.id.word).setVisibility(View.VISIBLE);
                                set_large_card = true;
                            }
                        });
                    }else{
                        parent_view.findViewById(R.id.word).setVisibility(View.VISIBLE);
                    }
                }else{
                    // Non-card mode: one row per definition, each weighted 1 with height 0, so the
                    // rows share the wrapper's height equally. With more than one row, each is cut
                    // to one line with an ellipsis.
                    ArrayList<String> defs = msg.getData().getStringArrayList("def_list");
                    ((TextView)parent_view.findViewById(R.id.title)).setText(word);
                    ((ViewGroup)parent_view.findViewById(R.id.def_wrapper)).removeAllViews();
                    for(String tmp: defs) {
                        View view = inflater.inflate(R.layout.word_list_item_suggest, null);
                        ((TextView) view.findViewById(R.id.text)).setText(tmp);
                        if (defs.size() > 1) {
                            ((TextView) view.findViewById(R.id.text)).setSingleLine(true);
                            ((TextView) view.findViewById(R.id.text)).setEllipsize(TextUtils.TruncateAt.END);
                        }
                        // Each row is scaled from its own inflated size with the same last-step
                        // damping of 0.1 that the title uses.
                        if (SharedClass.font_size_index == SharedClass.font_size_values.length - 1)
                            ((TextView) view.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) view.findViewById(R.id.text)).getTextSize() * (SharedClass.font_size_values[SharedClass.font_size_index] - 0.1f));
                        else
                            ((TextView) view.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) view.findViewById(R.id.text)).getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);
                        LinearLayout.LayoutParams tmp_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        tmp_lp.weight = 1;
                        tmp_lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        ((ViewGroup)parent_view.findViewById(R.id.def_wrapper)).addView(view, tmp_lp);
                    }
                    // The list from the bundle is emptied once its rows exist; the TextViews hold
                    // the strings they need.
                    defs.clear();
                }

                // Plays the show animation that reverses the hide animation started by the refresh
                // click.
                parent_view.findViewById(R.id.def_wrapper).startAnimation(animate_show);

                // Incremented only on success, after the views have been updated.
                load_word++;
            }
            // Cleared on both success and failure, so the refresh button works again after a
            // failed lookup.
            working = false;
            try {
                // The host's readyHandler gets its message 100 ms later from the Timer's own
                // thread. sendMessage hands it to the looper that readyHandler belongs to.
                TimerTask check_initializationTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (mf != null && mf.readyHandler != null)
                            mf.readyHandler.sendMessage(new Message());
                    }
                };
                Timer timer = new Timer();
                timer.schedule(check_initializationTimerTask, 100);
            }catch (Exception e){
                // If the timer cannot be scheduled, the host is signalled at once so it is never
                // left waiting.
                if (mf != null && mf.readyHandler != null)
                    mf.readyHandler.sendMessage(new Message());
            }
        }
    };

    /**
     * Reads one random word from the shared database on the worker thread. The map's WORD_KEY
     * entry holds [word, id, optional word2]; every other key is a definition mapped to a list of
     * labels.
     */
    Runnable getRandomWordRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            Bundle dataBundle = new Bundle();
            try{
                // No database object or a closed connection sends -1 and returns, which skips the
                // UI update but still releases the working flag.
                if(SharedClass.dbConnect == null){
                    msg.what = -1;
                    updateUI_handler.sendMessage(msg);
                    return;
                }
                if(!SharedClass.dbConnect.isOpen()){
                    msg.what = -1;
                    updateUI_handler.sendMessage(msg);
                    return;
                }
                LinkedHashMap<String, ArrayList<String>> map = SharedClass.dbConnect.getRandomWord("");
                ArrayList<String> def_list = new ArrayList<>();
                // Entries are read in the LinkedHashMap's insertion order, so definitions appear
                // in the order getRandomWord put them in.
                Iterator it = map.entrySet().iterator();
                String word = "";
                String word2 = "";
                String defs = "";
                while(it.hasNext()){
                    Map.Entry mapentry = (Map.Entry) it.next();
                    String key = (String)mapentry.getKey();
                    ArrayList<String> def = (ArrayList<String>)mapentry.getValue();
                    if(key.equals("WORD_KEY")) {
                        word = def.get(0);
                        // id is written to the fragment field from this background thread, not
                        // through the bundle like word and word2.
                        id = def.get(1);
                        // A third element of the WORD_KEY list is optional; without it word2 stays
                        // empty and the title shows only the word.
                        if(def.size() > 2)
                            word2 = def.get(2);
                    }else {
                        String postfix = "";
                        // Each label is followed by ". ", and an empty label becomes "def". Labels
                        // ["n", ""] and key "small dog" give the list entry "n. def.  small dog",
                        // with two spaces from the added separator.
                        for (String def_item : def) {
                            if(def_item.equals("")) def_item = "def";
                            postfix += def_item + ". ";
                        }
                        def_list.add(postfix + " " + key);
                        // The card-mode text joins definition keys with "; ", so keys "a" and "b"
                        // give "a; b".
                        if(defs.length() > 0) defs += "; ";
                        defs += key;
                    }
                }

                dataBundle.putString("word", word);
                dataBundle.putString("word2", word2);
                dataBundle.putStringArrayList("def_list", def_list);
                dataBundle.putString("def", defs);
                msg.setData(dataBundle);
                // Marks success only after the bundle is complete. An exception anywhere earlier
                // leaves the catch to set -1.
                msg.what = 0;

                // Clear Data
                for(Map.Entry<String, ArrayList<String>> tmp: map.entrySet()){
                    // Empties the database result's lists and map after their strings have been
                    // copied into the bundle; def_list is a separate list and is not affected.
                    tmp.getValue().clear();
                }
                map.clear();
            }catch (Exception e){
                SharedClass.appendLog(e);
                msg.what = -1;
            }
            // Sent on both the success and the exception path; the two early returns send their
            // own -1 message.
            updateUI_handler.sendMessage(msg);
        }
    };

    /**
     * Fetches popular words for the current dictionary and stores the raw JSON under
     * TOP_WORD_DATA_V2. It then blocks until updateCard2 has set card1 and card2, so showTopWord
     * has its anchor cards when onPostExecute runs on the UI thread.
     */
    class GetPopularWordTask extends AsyncTask<Void, Integer, Integer> {
        // Before the tasks execution
        protected void onPreExecute() {
            SharedClass.appendLog("GetPopularWordTask() onPreExecute");
        }

        // Do the tasks in background
        protected Integer doInBackground(Void... param) {
            // A detached or finishing fragment stops the task at once with -1, so onPostExecute
            // does nothing.
            if(!isAdded())
                return -1;

            if(parent_view == null)
                return -1;

            if(getActivity() == null)
                return -1;

            if(getActivity().isFinishing())
                return -1;

            // After the first pass the download is skipped. The loop polls continuously until both
            // card fields are non-null or the task is cancelled, and then returns 0 so the stored
            // JSON is shown again.
            if(load_popular){
                while(true){
                    if(isCancelled()) {
                        return -1;
                    }
                    if(card1 != null && card2 != null) break;
                }
                return 0;
            }

            try {
                // The old JSON is removed first, so a failed or partial download never leaves
                // stale data for showTopWord.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("TOP_WORD_DATA_V2");
                editor.commit();
                // With no connection this block is skipped and the method returns 0. showTopWord
                // then finds an empty entry and adds nothing.
                if (SharedClass.checkInternetConnection(getActivity())) {
                    // did is "english" for eng-dict; otherwise the dictionary code loses "-dict"
                    // and its dashes become underscores, so "eng-spa-dict" becomes "eng_spa". cc
                    // carries the location from SharedClass.getLocation.
                    String payload = "?did=" + (LangConfig.current_dict.equals("eng-dict")?"english":LangConfig.current_dict.replace("-dict", "").replace("-", "_")) + "&type=main&cc=" + SharedClass.getLocation(getActivity());
                    URL url = new URL(SharedClass.top_word_link + payload);
                    HttpURLConnection urlConnection;
                    if (SharedClass.card_link.startsWith("https://")) urlConnection = (HttpsURLConnection) url.openConnection();
                    else urlConnection = (HttpURLConnection) url.openConnection();
                    // Read and connect timeouts come from shared settings, so a stalled server
                    // ends in an exception, which the catch turns into -1.
                    urlConnection.setReadTimeout(SharedClass.session_timeout);
                    urlConnection.setConnectTimeout(SharedClass.socket_timeout);
                    urlConnection.setRequestMethod("GET");
                    // The agent string is the fixed literal token followed by the http.agent
                    // property from its first "(" onward. For example "X/1 (Linux; Android)"
                    // contributes "(Linux; Android)".
                    urlConnection.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Charset", "utf-8");
                    int statusCode = urlConnection.getResponseCode();
                    SharedClass.appendLog(SharedClass.top_word_link + payload + " " + statusCode);
                    // Only status 200 stores data; any other status returns -1, so onPostExecute
                    // does not call showTopWord.
                    if (statusCode == 200) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line = "";
                        while ((line = in.readLine()) != null) {
                            // Blank lines are dropped, and each kept line gets a "\n" back.
                            // Cancellation is checked per line, so a long body can be abandoned
                            // early.
                            if (line.trim().length() == 0) continue;
                            if (isCancelled()) {
                                return -1;
                            }
                            sb.append(line + "\n");
                        }
                        in.close();
                        if (isCancelled()) {
                            return -1;
                        }

                        // Stored under the same key that showTopWord reads, so preferences carry
                        // the data to the UI thread.
                        editor.putString("TOP_WORD_DATA_V2", sb.toString());
                        editor.commit();

                        urlConnection.getInputStream().close();
                        urlConnection.disconnect();

                        // Waits for updateCard2 on the UI thread to set both card fields. The
                        // check for cancellation is the only other way out, and refresh() and
                        // onDestroy provide that cancel.
                        while(true){
                            if(isCancelled()) {
                                return -1;
                            }
                            if(card1 != null && card2 != null) break;
                        }
                        return 0;
                    } else {
                        urlConnection.getInputStream().close();
                        urlConnection.disconnect();
                        return -1;
                    }
                }
            }catch (Exception e){
                SharedClass.appendLog(e);
                return -1;
            }

            // Reached only when there is no connection, and then the method does not wait for the
            // cards.
            if(isCancelled()){
                return -1;
            }
            return 0;
        }

        // Update as the task progresses
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        // After the tasks have been done
        protected void onPostExecute(Integer result) {
            if(!isAdded())
                return;

            if(parent_view == null)
                return;

            if(getActivity() == null)
                return;

            if(getActivity().isFinishing())
                return;

            // Set whatever the result, so every later pass takes the no-download path and reuses
            // what is stored.
            load_popular = true;
            // Only a result of 0 shows cards. Since this runs on the UI thread after the wait,
            // card1 and card2 are set on the download path.
            if(result == 0){
                showTopWord();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Builds popular-word cards from the stored JSON array. Objects whose lang is "eng" become the
     * source card (only while card1 exists); other languages become the target card, except in
     * eng-dict and only while card2 exists. A per-side blacklist can swap in a backup word or hide
     * the card.
     */
    public void showTopWord(){
        if(parent_view == null) return;
        if(getActivity() == null) return;
        if(!SharedClass.show_top_word) return;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String card_data = prefs.getString("TOP_WORD_DATA_V2", "");
            SharedClass.appendLog("showTopWord() " + card_data);
            // An empty entry, after a failed or skipped download, adds no cards and leaves
            // existing popular cards in place.
            if(card_data.length() > 0) {
                JSONArray json_array = new JSONArray(card_data);
                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject json_obj = json_array.getJSONObject(i);
                    if (json_obj.getString("lang").equals("eng")) {
                        // The blacklist and backup strings are stored per dictionary and per side
                        // ("_source" or "_target"), so hiding a word in one dictionary does not
                        // affect another.
                        String blacklist = prefs.getString("TOP_WORD_DATA_BLACKLIST_" + LangConfig.current_dict + "_source", "");
                        String backup = prefs.getString("TOP_WORD_DATA_BACKUP_" + LangConfig.current_dict + "_source", "");
                        if(card1 != null) {
                            final ViewGroup card = (ViewGroup) inflater.inflate(R.layout.card_word, null);
                            String word = json_obj.getString("word");
                            int w_id = json_obj.getInt("w_id");
                            String def = json_obj.getString("def");
                            boolean display = true;

                            if(blacklist.length() > 0) {
                                SharedClass.appendLog(blacklist);
                                try {
                                    // The entry is identified by URL-encoded "id|word|def",
                                    // Base64-encoded with default flags and newlines stripped.
                                    // When w_id > 0 only "id||" is used, and blacklist.contains
                                    // tests for that token anywhere in the stored string.
                                    String ignore = Base64.encodeToString((URLEncoder.encode("" + w_id, "UTF-8") + "|" + URLEncoder.encode(word, "UTF-8") + "|" + URLEncoder.encode(def, "UTF-8")).getBytes("UTF-8"), 0).replace("\n", "");
                                    if (w_id > 0)
                                        ignore = Base64.encodeToString((URLEncoder.encode("" + w_id, "UTF-8") + "||").getBytes("UTF-8"), 0).replace("\n", "");
                                    SharedClass.appendLog(ignore);
                                    if (blacklist.contains(ignore)) {
                                        if (backup.length() > 0) {
                                            // The backup decodes the same way and is split on "|".
                                            // Java's split drops trailing empty strings, so "12||"
                                            // gives ["12"]: only the id is replaced and the word
                                            // comes from the database.
                                            String data[] = (new String(Base64.decode(backup.getBytes("UTF-8"), 0), "UTF-8")).split("\\|");
                                            w_id = Integer.parseInt(URLDecoder.decode(data[0], "UTF-8"));
                                            if (data.length > 1) {
                                                word = URLDecoder.decode(data[1], "UTF-8");
                                                def = URLDecoder.decode(data[2], "UTF-8");
                                            }
                                        } else {
                                            // A blacklisted word with no backup is not displayed,
                                            // and any popular card already on screen for this side
                                            // is removed.
                                            display = false;
                                        }
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }
                            }

                            if(display) {
                                // A positive id reloads the word from the local database and
                                // appends its definition keys to the JSON def with "; ". An empty
                                // def becomes "k1; k2", while def "x" becomes "x; k1; k2".
                                if(w_id > 0){
                                    word = SharedClass.dbConnect.getWordById("" + w_id);
                                    LinkedHashMap<String, ArrayList<String>> result = SharedClass.dbConnect.getSelectedDefinition(w_id, word);
                                    for (Map.Entry<String, ArrayList<String>> mapentry : result.entrySet()) {
                                        String key = (String) mapentry.getKey();
                                        if (!key.equals("WORD_KEY")) {
                                            if (def.length() > 0) def += "; ";
                                            def += key;
                                        }
                                    }
                                    result.clear();
                                }

                                ImageView iv = (ImageView) card.findViewById(R.id.img);
                                NetworkImageView niv = (NetworkImageView) card.findViewById(R.id.img_network);
                                // A placeholder icon is picked through getRecommendImg and scaled
                                // to native_ads_icon_size3. The standard theme tints it black, and
                                // if decoding fails the raw resource is set instead.
                                int img_id = NativeAdsController.getRecommendImg();
                                try {
                                    Bitmap resizedbitmap1 = Bitmap.createScaledBitmap(
                                            ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), NativeAdsController.recommend_img_list[img_id])).getBitmap(),
                                            (int) getResources().getDimension(R.dimen.native_ads_icon_size3),
                                            (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                                    BitmapDrawable source1 = new BitmapDrawable(getResources(), resizedbitmap1);
                                    if (SharedClass.isStandardTheme)
                                        SharedClass.setTint(getActivity(), iv, source1, R.color.black, R.color.black, R.color.black, false);
                                    else
                                        iv.setImageDrawable(source1);
                                } catch (Exception e) {
                                    iv.setImageResource(NativeAdsController.recommend_img_list[img_id]);
                                }

                                TextView label = (TextView) card.findViewById(R.id.card_title).findViewById(R.id.title);
                                label.setVisibility(View.VISIBLE);
                                // The label names the card type and the dictionary's first
                                // language, in the form "popular title - language".
                                label.setText(getString(R.string.popular_title) + " - " + LangConfig.getLangName1(getActivity(), LangConfig.current_dict));
                                TextView title = (TextView) card.findViewById(R.id.word);
                                title.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));
                                TextView def_text = (TextView) card.findViewById(R.id.text);
                                if (SharedClass.isStandardTheme) def_text.setTextColor(getResources().getColor(R.color.grey9));
                                TextView btn_more = (TextView) card.findViewById(R.id.card_title).findViewById(R.id.btn_more);
                                // A word without a definition hides the definition view and makes
                                // the title fill the card (height -1 is MATCH_PARENT), centered.
                                if (word.trim().length() > 0) {
                                    title.setText(word.trim());
                                    if (def.trim().length() <= 0) {
                                        def_text.setVisibility(View.GONE);
                                        ViewGroup.LayoutParams vg = title.getLayoutParams();
                                        vg.height = -1;
                                        title.setLayoutParams(vg);
                                        title.setGravity(Gravity.CENTER);
                                    }
                                }
                                if (def.trim().length() > 0) {
                                    def_text.setText(def.trim());
                                    // Selecting the TextView lets it scroll if its layout uses
                                    // marquee ellipsizing.
                                    def_text.setSelected(true);
                                }
                                btn_more.setText(R.string.more);
                                // Any tap on the card opens the popular-word list for the source
                                // side, guarded by the same checks and tap_word flag as the other
                                // cards.
                                card.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!isAdded())
                                            return;

                                        if (parent_view == null)
                                            return;

                                        if (getActivity() == null)
                                            return;

                                        if (getActivity().isFinishing())
                                            return;

                                        if(tap_word) return;
                                        tap_word = true;
                                        Intent intent = new Intent(getActivity(), PopularWord.class);
                                        intent.putExtra("type", "source");
                                        getActivity().startActivityForResult(intent, BravoDict.POPULAR_WORD);
                                        SharedClass.slideInTransition(getActivity(), true);
                                    }
                                });

                                // The previous source popular card is removed and its drawables
                                // released, then the new card goes to index 0, so there is at most
                                // one such card, always first.
                                if(topcard1 != null) {
                                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).removeView(topcard1);
                                    SharedClass.unbindDrawables(topcard1);
                                }
                                ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(card, 0);
                                topcard1 = card;

                                // Hidden until the card is measured, then sized with the same
                                // height rule as the suggestion cards before being shown.
                                topcard1.findViewById(R.id.word).setVisibility(View.INVISIBLE);
                                topcard1.findViewById(R.id.container).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (topcard1 == null) return;
                                        if (getActivity() == null) return;

                                        try {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                topcard1.findViewById(R.id.container).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            } else {
                                                topcard1.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            }
                                        } catch (NoSuchMethodError e) {
                                            topcard1.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }catch (Exception e){
                                            topcard1.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }

                                        try {
                                            // The word gets the container height minus the
                                            // definition text size and four of its top margins,
                                            // matching the rule used for def_wrapper.
                                            int tv_height = (int) (topcard1.findViewById(R.id.container).getHeight() - ((TextView) topcard1.findViewById(R.id.text)).getTextSize() - ((LinearLayout.LayoutParams) ((TextView) topcard1.findViewById(R.id.text)).getLayoutParams()).topMargin * 4);
                                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topcard1.findViewById(R.id.word).getLayoutParams();
                                            lp.height = tv_height;
                                            topcard1.findViewById(R.id.word).setLayoutParams(lp);
                                            topcard1.findViewById(R.id.word).setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }else{
                                // When display is false, any source popular card already on screen
                                // is removed and the field is cleared.
                                if(topcard1 != null) {
                                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).removeView(topcard1);
                                    SharedClass.unbindDrawables(topcard1);
                                }
                                topcard1 = null;
                            }
                        }
                    } else if (!LangConfig.current_dict.equals("eng-dict")) {
                        // The target side mirrors the source branch but uses the "_target" keys,
                        // card2 as its anchor, the second language name and type "target".
                        String blacklist = prefs.getString("TOP_WORD_DATA_BLACKLIST_" + LangConfig.current_dict + "_target", "");
                        String backup = prefs.getString("TOP_WORD_DATA_BACKUP_" + LangConfig.current_dict + "_target", "");
                        if(card2 != null) {
                            final ViewGroup card = (ViewGroup) inflater.inflate(R.layout.card_word, null);
                            String word = json_obj.getString("word");
                            int w_id = json_obj.getInt("w_id");
                            String def = json_obj.getString("def");
                            boolean display = true;

                            if(blacklist.length() > 0) {
                                try {
                                    String ignore = Base64.encodeToString((URLEncoder.encode("" + w_id, "UTF-8") + "|" + URLEncoder.encode(word, "UTF-8") + "|" + URLEncoder.encode(def, "UTF-8")).getBytes("UTF-8"), 0).replace("\n", "");
                                    if (w_id > 0)
                                        ignore = Base64.encodeToString((URLEncoder.encode("" + w_id, "UTF-8") + "||").getBytes("UTF-8"), 0).replace("\n", "");
                                    if (blacklist.contains(ignore)) {
                                        if (backup.length() > 0) {
                                            String data[] = (new String(Base64.decode(backup.getBytes("UTF-8"), 0), "UTF-8")).split("\\|");
                                            w_id = Integer.parseInt(URLDecoder.decode(data[0], "UTF-8"));
                                            if (data.length > 1) {
                                                word = URLDecoder.decode(data[1], "UTF-8");
                                                def = URLDecoder.decode(data[2], "UTF-8");
                                            }
                                        } else {
                                            display = false;
                                        }
                                    }
                                } catch (Exception e) {
                                    SharedClass.appendLog(e);
                                }
                            }

                            if(display) {
                                if(w_id > 0){
                                    word = SharedClass.dbConnect.getWordById("" + w_id);
                                    LinkedHashMap<String, ArrayList<String>> result = SharedClass.dbConnect.getSelectedDefinition(w_id, word);
                                    for (Map.Entry<String, ArrayList<String>> mapentry : result.entrySet()) {
                                        String key = (String) mapentry.getKey();
                                        if (!key.equals("WORD_KEY")) {
                                            if (def.length() > 0) def += "; ";
                                            def += key;
                                        }
                                    }
                                    result.clear();
                                }

                                ImageView iv = (ImageView) card.findViewById(R.id.img);
                                NetworkImageView niv = (NetworkImageView) card.findViewById(R.id.img_network);
                                int img_id = NativeAdsController.getRecommendImg();
                                try {
                                    Bitmap resizedbitmap1 = Bitmap.createScaledBitmap(
                                            ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), NativeAdsController.recommend_img_list[img_id])).getBitmap(),
                                            (int) getResources().getDimension(R.dimen.native_ads_icon_size3),
                                            (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                                    BitmapDrawable source1 = new BitmapDrawable(getResources(), resizedbitmap1);
                                    if (SharedClass.isStandardTheme)
                                        SharedClass.setTint(getActivity(), iv, source1, R.color.black, R.color.black, R.color.black, false);
                                    else
                                        iv.setImageDrawable(source1);
                                } catch (Exception e) {
                                    iv.setImageResource(NativeAdsController.recommend_img_list[img_id]);
                                }

                                TextView label = (TextView) card.findViewById(R.id.card_title).findViewById(R.id.title);
                                label.setVisibility(View.VISIBLE);
                                label.setText(getString(R.string.popular_title) + " - " + LangConfig.getLangName2(getActivity(), LangConfig.current_dict));
                                TextView title = (TextView) card.findViewById(R.id.word);
                                title.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));
                                TextView def_text = (TextView) card.findViewById(R.id.text);
                                if (SharedClass.isStandardTheme) def_text.setTextColor(getResources().getColor(R.color.grey9));
                                TextView btn_more = (TextView) card.findViewById(R.id.card_title).findViewById(R.id.btn_more);
                                if (word.trim().length() > 0) {
                                    // The title is hidden, given its text and shown again;
                                    // visibility ends VISIBLE either way.
                                    title.setVisibility(View.GONE);
                                    title.setText(word.trim());
                                    title.setVisibility(View.VISIBLE);
                                    if (def.trim().length() <= 0) {
                                        def_text.setVisibility(View.GONE);
                                        ViewGroup.LayoutParams vg = title.getLayoutParams();
                                        vg.height = -1;
                                        title.setLayoutParams(vg);
                                        title.setGravity(Gravity.CENTER);
                                    }
                                }
                                if (def.trim().length() > 0) {
                                    def_text.setText(def.trim());
                                    def_text.setSelected(true);
                                }
                                btn_more.setText(R.string.more);
                                card.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!isAdded())
                                            return;

                                        if (parent_view == null)
                                            return;

                                        if (getActivity() == null)
                                            return;

                                        if (getActivity().isFinishing())
                                            return;

                                        if(tap_word) return;
                                        tap_word = true;
                                        Intent intent = new Intent(getActivity(), PopularWord.class);
                                        intent.putExtra("type", "target");
                                        getActivity().startActivityForResult(intent, BravoDict.POPULAR_WORD);
                                        SharedClass.slideInTransition(getActivity(), true);
                                    }
                                });

                                if(topcard2 != null) {
                                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).removeView(topcard2);
                                    SharedClass.unbindDrawables(topcard2);
                                }
                                // With a source popular card at index 0 the target card goes to
                                // index 1, so the order stays source first, then target, then the
                                // suggestion cards.
                                if(topcard1 == null)
                                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(card, 0);
                                else
                                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(card, 1);
                                topcard2 = card;

                                topcard2.findViewById(R.id.word).setVisibility(View.INVISIBLE);
                                topcard2.findViewById(R.id.container).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (topcard2 == null) return;
                                        if (getActivity() == null) return;

                                        try {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                topcard2.findViewById(R.id.container).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            } else {
                                                topcard2.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            }
                                        } catch (NoSuchMethodError e) {
                                            topcard2.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }catch (Exception e){
                                            topcard2.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }

                                        try {
                                            int tv_height = (int) (topcard2.findViewById(R.id.container).getHeight() - ((TextView) topcard2.findViewById(R.id.text)).getTextSize() - ((LinearLayout.LayoutParams) ((TextView) topcard2.findViewById(R.id.text)).getLayoutParams()).topMargin * 4);
                                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topcard2.findViewById(R.id.word).getLayoutParams();
                                            lp.height = tv_height;
                                            topcard2.findViewById(R.id.word).setLayoutParams(lp);
                                            topcard2.findViewById(R.id.word).setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }else{
                                if(topcard2 != null) {
                                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).removeView(topcard2);
                                    SharedClass.unbindDrawables(topcard2);
                                }
                                topcard2 = null;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            SharedClass.appendLog(e);
        }
    }

    /**
     * Adds a card for each entry of card_list whose keys are complete and whose date window
     * includes today. A word card opens that word and an appPromo card opens a store link; other
     * entries are skipped.
     */
    private void updateCard(){
        // With no list, no view or no activity nothing is built; onDestroy sets the list to null.
        if(card_list == null) return;
        if(parent_view == null)
            return;

        if(getActivity() == null)
            return;
        try {
            // Position among the non-null entries, stored as the card's tag
            int index = 0;
            for (HashMap<String, String> tmp : card_list) {
                if(tmp == null) continue;
                int position = index++;

                try {
                    // A word card needs cardType "word", title and detail. Any other entry must be
                    // "appPromo" with engTitle, engDetail and playAppId. Entries that miss a key
                    // or throw here, for example on a null cardType, are skipped.
                    if(!tmp.containsKey("startDate")) continue;
                    if(!tmp.containsKey("endDate")) continue;
                    boolean wordCard = tmp.containsKey("cardType") && tmp.get("cardType").equals("word")
                            && tmp.containsKey("title") && tmp.containsKey("detail");
                    if(!wordCard){
                        if(!tmp.containsKey("cardType")) continue;
                        if(!tmp.get("cardType").equals("appPromo")) continue;
                        if(!tmp.containsKey("engTitle")) continue;
                        if(!tmp.containsKey("engDetail")) continue;
                        if(!tmp.containsKey("playAppId")) continue;
                    }
                }catch (Exception e){
                    continue;
                }

                try {
                    // Today's code and both dates are parsed as integers, and the window includes
                    // the start but not the end. With start 100 and end 105, codes 100 to 104 show
                    // the card, and 105 skips it.
                    int today = Integer.parseInt(SharedClass.getTodayCode());
                    int startDate = Integer.parseInt(tmp.get("startDate"));
                    int endDate = Integer.parseInt(tmp.get("endDate"));
                    if (today < startDate || today >= endDate) continue;

                    final ViewGroup card = (ViewGroup) inflater.inflate(R.layout.card_word, null);

                    final String cardType = tmp.get("cardType");

                    // The tag holds the position counted over non-null entries; the click listener
                    // turns it back into an index into card_list.
                    card.setTag(position);
                    ImageView iv = (ImageView) card.findViewById(R.id.img);
                    NetworkImageView niv = (NetworkImageView) card.findViewById(R.id.img_network);
                    // A non-empty icon URL uses the local cache when checkCardImgCache returns a
                    // file name. An empty name means not cached, so Volley's NetworkImageView
                    // loads the URL with a placeholder as its default and error image.
                    if (tmp.containsKey("icon")) {
                        if (tmp.get("icon").trim().length() > 0) {
                            String imgFilePath = SharedClass.checkCardImgCache(getActivity(), tmp.get("icon"), getActivity().getFilesDir().toString());
                            if (imgFilePath.length() == 0) {
                                int img_id = NativeAdsController.getRecommendImg();
                                ImageLoader imageLoader = MySingleton.getInstance(getActivity()).getImageLoader();
                                niv.setImageUrl(tmp.get("icon"), imageLoader);
                                niv.setDefaultImageResId(NativeAdsController.recommend_img_list[img_id]);
                                niv.setErrorImageResId(NativeAdsController.recommend_img_list[img_id]);
                                // The plain ImageView is hidden so that only the network image
                                // shows.
                                iv.setVisibility(View.GONE);
                                niv.setVisibility(View.VISIBLE);
                                SharedClass.appendLog("download img file");
                            } else {
                                try {
                                    // Cached files live in the cache folder under the app's files
                                    // directory, the folder that GetOnlineCardTask.onPreExecute
                                    // creates.
                                    String file_path = getActivity().getFilesDir().toString() + File.separator + "cache" + File.separator + imgFilePath;
                                    Bitmap myBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file_path),
                                            (int) getResources().getDimension(R.dimen.native_ads_icon_size3),
                                            (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                                    iv.setImageBitmap(myBitmap);
                                    SharedClass.appendLog("use cache img file " + imgFilePath);
                                }catch (Exception e) {
                                    // A cached file that cannot be decoded or scaled falls back to
                                    // the same tinted placeholder icon as cards without an icon.
                                    SharedClass.appendLog("ERROR use cache img file " + imgFilePath);
                                    int img_id = NativeAdsController.getRecommendImg();
                                    try {
                                        Bitmap resizedbitmap1 = Bitmap.createScaledBitmap(
                                                ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), NativeAdsController.recommend_img_list[img_id])).getBitmap(),
                                                (int) getResources().getDimension(R.dimen.native_ads_icon_size3),
                                                (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                                        BitmapDrawable source1 = new BitmapDrawable(getResources(), resizedbitmap1);
                                        if (SharedClass.isStandardTheme)
                                            SharedClass.setTint(getActivity(), iv, source1, R.color.black, R.color.black, R.color.black, false);
                                        else
                                            iv.setImageDrawable(source1);
                                    } catch (Exception e2) {
                                        iv.setImageResource(NativeAdsController.recommend_img_list[img_id]);
                                    }
                                }
                            }
                        } else {
                            int img_id = NativeAdsController.getRecommendImg();
                            try {
                                Bitmap resizedbitmap1 = Bitmap.createScaledBitmap(
                                        ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), NativeAdsController.recommend_img_list[img_id])).getBitmap(),
                                        (int) getResources().getDimension(R.dimen.native_ads_icon_size3),
                                        (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                                BitmapDrawable source1 = new BitmapDrawable(getResources(), resizedbitmap1);
                                if (SharedClass.isStandardTheme)
                                    SharedClass.setTint(getActivity(), iv, source1, R.color.black, R.color.black, R.color.black, false);
                                else
                                    iv.setImageDrawable(source1);
                            } catch (Exception e) {
                                iv.setImageResource(NativeAdsController.recommend_img_list[img_id]);
                            }
                        }
                    } else {
                        int img_id = NativeAdsController.getRecommendImg();
                        try {
                            Bitmap resizedbitmap1 = Bitmap.createScaledBitmap(
                                    ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), NativeAdsController.recommend_img_list[img_id])).getBitmap(),
                                    (int) getResources().getDimension(R.dimen.native_ads_icon_size3),
                                    (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                            BitmapDrawable source1 = new BitmapDrawable(getResources(), resizedbitmap1);
                            if (SharedClass.isStandardTheme)
                                SharedClass.setTint(getActivity(), iv, source1, R.color.black, R.color.black, R.color.black, false);
                            else
                                iv.setImageDrawable(source1);
                        } catch (Exception e) {
                            iv.setImageResource(NativeAdsController.recommend_img_list[img_id]);
                        }
                    }

                    TextView label = (TextView) card.findViewById(R.id.card_title).findViewById(R.id.title);
                    label.setVisibility(View.VISIBLE);
                    // Word cards are labelled as popular words; appPromo cards are labelled as
                    // recommendations.
                    if(cardType.equals("word")){
                        label.setText(R.string.popular_word);
                    }else {
                        label.setText(R.string.recommendation);
                    }
                    TextView title = (TextView) card.findViewById(R.id.word);
                    title.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));
                    TextView def = (TextView) card.findViewById(R.id.text);
                    if(SharedClass.isStandardTheme) def.setTextColor(getResources().getColor(R.color.grey9));
                    TextView btn_more = (TextView) card.findViewById(R.id.card_title).findViewById(R.id.btn_more);
                    String tmp_title = tmp.get("title");
                    String tmp_def = tmp.get("detail");
                    // special only decides whether the title color is applied again. It becomes
                    // true for any preferred language not starting with "zh", or when the title
                    // contains a Latin letter a–z after lowercasing.
                    boolean special = false;
                    if (!SharedClass.getPreferredLanguage(getActivity()).startsWith("zh")){
                        special = true;
                        // Outside Chinese locales the English title and detail replace the default
                        // ones, each only when that key exists.
                        if(tmp.containsKey("engTitle")) tmp_title = tmp.get("engTitle");
                        if(tmp.containsKey("engDetail")) tmp_def = tmp.get("engDetail");
                    }
                    for(char letter: tmp_title.toLowerCase().toCharArray()){
                        if(letter >= 'a' && letter <= 'z'){
                            special = true;
                            break;
                        }
                    }
                    // Three layouts follow: title only (title fills and centers), detail only
                    // (detail fills and centers, title hidden), or both in their normal positions.
                    if (tmp_title.trim().length() > 0) {
                        if(special){
                            title.setVisibility(View.GONE);
                            title.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));
                            title.setVisibility(View.VISIBLE);
                        }
                        title.setText(tmp_title.trim());

                        if (tmp_def.trim().length() <= 0) {
                            def.setVisibility(View.GONE);
                            ViewGroup.LayoutParams vg = title.getLayoutParams();
                            vg.height = -1;
                            title.setLayoutParams(vg);
                            title.setGravity(Gravity.CENTER);
                        }
                    }
                    if (tmp_def.trim().length() > 0) {
                        def.setText(tmp_def.trim());
                        if (tmp_title.trim().length() <= 0) {
                            title.setVisibility(View.GONE);
                            ViewGroup.LayoutParams vg = def.getLayoutParams();
                            vg.height = -1;
                            def.setLayoutParams(vg);
                            def.setGravity(Gravity.CENTER);
                        }
                        def.setSelected(true);
                    }
                    // These cards say "learn more", while the suggestion cards say "more".
                    btn_more.setText(R.string.learn_more);
                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isAdded())
                                return;

                            if (parent_view == null)
                                return;

                            if (getActivity() == null)
                                return;

                            if (getActivity().isFinishing())
                                return;

                            if (card_list == null) return;
                            if (card_list.size() == 0) return;
                            // The map is fetched again at tap time from the tag, so the click
                            // reads the current list contents rather than values captured when the
                            // card was built.
                            if (v.getTag() != null) {
                                HashMap<String, String> tmpHashMap = card_list.get(Integer.parseInt(v.getTag().toString()));
                                if (tmpHashMap == null) return;
                                // Word cards open the word by the id looked up from its title,
                                // passing the def text when it is non-empty.
                                if (tmpHashMap.get("cardType").equals("word")) {
                                    if (tmpHashMap.containsKey("def") && tmpHashMap.get("def").trim().length() > 0)
                                        SharedClass.openWord(getActivity(), "" + SharedClass.dbConnect.getIdByWord(tmpHashMap.get("title")), tmpHashMap.get("title"), null, 5, tmpHashMap.get("def").trim());
                                    else
                                        SharedClass.openWord(getActivity(), "" + SharedClass.dbConnect.getIdByWord(tmpHashMap.get("title")), tmpHashMap.get("title"), null, 5);
                                }else if (tmpHashMap.get("cardType").equals("appPromo")) {
                                    try {
                                        sendTrackerEvent("App Corner action", "Go to App Store", "" + Build.VERSION.RELEASE, 1L);
                                        String link = getString(R.string.market_link) + tmpHashMap.get("playAppId");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        // The custom-tabs session extra is present with a null
                                        // binder, together with a toolbar color, so a browser that
                                        // supports custom tabs opens the store link in a tab
                                        // colored like the theme.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                            Bundle b = new Bundle();
                                            b.putBinder("android.support.customtabs.extra.SESSION", null);
                                            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(getActivity(), R.attr.theme_color));
                                            intent.putExtras(b);
                                        }
                                        getActivity().startActivity(intent);
                                    } catch (Exception e) {

                                        // If building or starting the store intent throws, the
                                        // app's home page opens instead, with the same custom-tab
                                        // extras.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.homePage));
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                            Bundle b = new Bundle();
                                            b.putBinder("android.support.customtabs.extra.SESSION", null);
                                            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(getActivity(), R.attr.theme_color));
                                            intent.putExtras(b);
                                        }
                                        getActivity().startActivity(intent);
                                    }
                                }
                            }
                        }
                    });
                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(card);
                } catch (Exception e) {
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Loads four random-word maps from the shared database off the UI thread: a suggestion word
     * and an exercise word for the dictionary's language, and one of each for English.
     * onPostExecute hands them to updateCard2.
     */
    class GetOnlineCardTask extends AsyncTask<Void, Integer, Integer> {
        LinkedHashMap<String, ArrayList<String>> eng_map;
        LinkedHashMap<String, ArrayList<String>> eng_map_exercise;
        LinkedHashMap<String, ArrayList<String>> chi_map;
        LinkedHashMap<String, ArrayList<String>> chi_map_exercise;
        /**
         * Records whether the cache folder for card images exists after onPreExecute tried to
         * create it.
         */
        boolean folder_exist = false;

        public GetOnlineCardTask() {
            SharedClass.appendLog("GetOnlineCardTask() ");
        }

        // Before the tasks execution
        protected void onPreExecute() {
            if(getActivity() == null) return;
            SharedClass.appendLog("GetOnlineCardTask() onPreExecute");
            try {
                // Creates the cache folder that updateCard reads cached icons from, before the
                // background work starts.
                File folder = new File(getActivity().getFilesDir().toString() + File.separator + "cache" + File.separator);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                if (folder.exists()) folder_exist = true;
            }catch (Exception e){

            }
        }

        // Do the tasks in background
        protected Integer doInBackground(Void... param) {
            if(!isAdded())
                return -1;

            if(parent_view == null)
                return -1;

            if(getActivity() == null)
                return -1;

            if(getActivity().isFinishing())
                return -1;

            try {
                // eng-dict uses "eng" for both sides. Otherwise the language code is characters 4
                // to 6 of the dictionary code, so "eng-spa-dict" gives "spa".
                if(LangConfig.current_dict.equals("eng-dict")) {
                    chi_map = SharedClass.dbConnect.getRandomWord("eng");
                }else{
                    chi_map = SharedClass.dbConnect.getRandomWord(LangConfig.current_dict.substring(4, 7));
                }
                eng_map = SharedClass.dbConnect.getRandomWord("eng");

                // Separate random calls give the exercise cards their own words instead of reusing
                // the suggestion words.
                if(LangConfig.current_dict.equals("eng-dict")) {
                    chi_map_exercise = SharedClass.dbConnect.getRandomWord("eng");
                }else{
                    chi_map_exercise = SharedClass.dbConnect.getRandomWord(LangConfig.current_dict.substring(4, 7));
                }
                eng_map_exercise = SharedClass.dbConnect.getRandomWord("eng");

                // A cancelled task returns -1; AsyncTask then calls onCancelled instead of
                // onPostExecute, so no cards from this round are added.
                if(isCancelled())
                    return -1;

                return 0;
            }catch (Exception e){
                SharedClass.appendLog(e);
            }
            // On any exception, onPostExecute only clears the list. card1 and card2 then stay
            // null, so a running GetPopularWordTask keeps waiting until it is cancelled.
            return -1;
        }

        // Update as the task progresses
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        // After the tasks have been done
        protected void onPostExecute(Integer result) {
            if(!isAdded())
                return;

            if(parent_view == null)
                return;

            if(getActivity() == null)
                return;

            if(getActivity().isFinishing())
                return;

            ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).removeAllViews();
            // Old cards are always removed, including the popular ones; new cards are built only
            // when the maps loaded.
            if (result >= 0) {
                updateCard2(eng_map, chi_map, eng_map_exercise, chi_map_exercise);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Builds up to four cards, in order: source suggestion (card1), target suggestion, source
     * exercise (game_card1) and target exercise (game_card2). For eng-dict the two target cards
     * are not added to the list. Each card's tag is its WORD_KEY list [word, id, optional word2],
     * and its click listener reads the id from index 1.
     */
    private void updateCard2(LinkedHashMap<String, ArrayList<String>> eng_map,
                             LinkedHashMap<String, ArrayList<String>> chi_map,
                             LinkedHashMap<String, ArrayList<String>> eng_map_exercise,
                             LinkedHashMap<String, ArrayList<String>> chi_map_exercise) {
        if(parent_view == null) return;
        if(getActivity() == null) return;
        try {
            // Runs on the UI thread from onPostExecute, so showTopWord, which also runs there,
            // cannot interleave with this method.
            ViewGroup card = (ViewGroup) inflater.inflate(R.layout.card_word, null);
            Iterator it = eng_map.entrySet().iterator();
            String word = "";
            String defs = "";
            String word2 = "";
            while (it.hasNext()) {
                Map.Entry mapentry = (Map.Entry) it.next();
                String key = (String) mapentry.getKey();
                ArrayList<String> def = (ArrayList<String>) mapentry.getValue();
                if (key.equals("WORD_KEY")) {
                    word = def.get(0);
                    // The tag is the WORD_KEY list itself. Clearing the map at the end removes the
                    // map's entries but not this list, so the tag stays readable for later taps.
                    card.setTag(def);
                    word2 = def.get(1);
                } else {
                    if (defs.length() > 0) defs += "; ";
                    defs += key;
                }
            }

            ImageView iv = (ImageView) card.findViewById(R.id.img);
            NetworkImageView niv = (NetworkImageView) card.findViewById(R.id.img_network);
            // Each card gets its own placeholder icon from getRecommendImg, scaled and tinted the
            // same way as the popular cards.
            int img_id = NativeAdsController.getRecommendImg();
            try {
                Bitmap resizedbitmap1 = Bitmap.createScaledBitmap(
                        ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), NativeAdsController.recommend_img_list[img_id])).getBitmap(),
                        (int) getResources().getDimension(R.dimen.native_ads_icon_size3),
                        (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                BitmapDrawable source1 = new BitmapDrawable(getResources(), resizedbitmap1);
                if (SharedClass.isStandardTheme)
                    SharedClass.setTint(getActivity(), iv, source1, R.color.black, R.color.black, R.color.black, false);
                else
                    iv.setImageDrawable(source1);
            } catch (Exception e) {
                iv.setImageResource(NativeAdsController.recommend_img_list[img_id]);
            }

            TextView label = (TextView) card.findViewById(R.id.card_title).findViewById(R.id.title);
            label.setVisibility(View.VISIBLE);
            // The label pairs the suggestion title with the first language name; the target card
            // uses the second language name.
            label.setText(getString(R.string.suggest_title) + " - " + LangConfig.getLangName1(getActivity(), LangConfig.current_dict));
            TextView title = (TextView) card.findViewById(R.id.word);
            title.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));
            TextView def = (TextView) card.findViewById(R.id.text);
            if (SharedClass.isStandardTheme) def.setTextColor(getResources().getColor(R.color.grey9));
            TextView btn_more = (TextView) card.findViewById(R.id.card_title).findViewById(R.id.btn_more);
            // The same three-way layout as updateCard: word only fills the card, definition only
            // fills the card, or both keep their normal heights.
            if (word.trim().length() > 0) {
                title.setText(word.trim());
                if (defs.trim().length() <= 0) {
                    def.setVisibility(View.GONE);
                    ViewGroup.LayoutParams vg = title.getLayoutParams();
                    vg.height = -1;
                    title.setLayoutParams(vg);
                    title.setGravity(Gravity.CENTER);
                }
            }
            if (defs.trim().length() > 0) {
                def.setText(defs.trim());
                if (word.trim().length() <= 0) {
                    title.setVisibility(View.GONE);
                    ViewGroup.LayoutParams vg = def.getLayoutParams();
                    vg.height = -1;
                    def.setLayoutParams(vg);
                    def.setGravity(Gravity.CENTER);
                }
                def.setSelected(true);
            }
            btn_more.setText(R.string.more);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isAdded())
                        return;

                    if(parent_view == null)
                        return;

                    if(getActivity() == null)
                        return;

                    if(getActivity().isFinishing())
                        return;

                    // A tag without an id, or any exception while reading it, makes the tap do
                    // nothing; tap_word is only set once a valid id is present.
                    if(v.getTag() != null) {
                        try{
                            ArrayList<String> map = (ArrayList<String>)v.getTag();
                            String id = map.get(1);
                            String word = map.get(0);
                            if(id != null) {
                                if (!id.equals("")) {
                                    if(tap_word) return;
                                    tap_word = true;
                                    if (SharedClass.isFullTracker)
                                        sendTrackerEvent("Button Action", "Tap random word", word, 1L);

                                    // Counted the same way as the def_wrapper tap: only while
                                    // tap_count is zero or more, saved with commit().
                                    if (SharedClass.tap_count >= 0) {
                                        SharedClass.tap_count++;
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putInt("tap_count", SharedClass.tap_count);
                                        editor.commit();
                                    }

                                    Intent intent = new Intent(getActivity(), ResultDetails.class);
                                    intent.putExtra("id", Integer.parseInt(id));
                                    intent.putExtra("word", word);
                                    intent.putExtra("shared", false);
                                    intent.putExtra("title", getString(R.string.suggest_title));
                                    intent.putExtra("last", "BravoDict");
                                    getActivity().startActivityForResult(intent, BravoDict.RESULT_DETAILS);
                                    SharedClass.slideInTransition(getActivity());
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                }
            });
            // Assigning card1 is one half of what unblocks GetPopularWordTask's wait; the other is
            // card2.
            this.card1 = card;
            // Hidden until layout, then sized to the container minus the definition line and four
            // top margins, then shown.
            card1.findViewById(R.id.word).setVisibility(View.INVISIBLE);
            card1.findViewById(R.id.container).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener checks the field rather than the local card, so it stops once
                    // refresh() or onDestroy has cleared card1.
                    if (card1 == null) return;
                    if (getActivity() == null) return;

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            card1.findViewById(R.id.container).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            card1.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    } catch (NoSuchMethodError e) {
                        card1.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }catch (Exception e){
                        card1.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    try {
                        int tv_height = (int) (card1.findViewById(R.id.container).getHeight() - ((TextView) card1.findViewById(R.id.text)).getTextSize() - ((LinearLayout.LayoutParams) ((TextView) card1.findViewById(R.id.text)).getLayoutParams()).topMargin * 4);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) card1.findViewById(R.id.word).getLayoutParams();
                        lp.height = tv_height;
                        card1.findViewById(R.id.word).setLayoutParams(lp);
                        card1.findViewById(R.id.word).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            });
            ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(card);

            // Always inflated, even for eng-dict where it is never shown.
            ViewGroup card2 = (ViewGroup) inflater.inflate(R.layout.card_word, null);

            if(!LangConfig.current_dict.equals("eng-dict")) {
                it = chi_map.entrySet().iterator();
                word = "";
                defs = "";
                word2 = "";
                while (it.hasNext()) {
                    Map.Entry mapentry = (Map.Entry) it.next();
                    String key = (String) mapentry.getKey();
                    ArrayList<String> def2 = (ArrayList<String>) mapentry.getValue();
                    if (key.equals("WORD_KEY")) {
                        word = def2.get(0);
                        // The target word's list may hold a third element; card4 later passes it
                        // to the exercise as word2.
                        card2.setTag(def2);
                        if (def2.size() > 2) word2 = def2.get(2);
                    } else {
                        if (defs.length() > 0) defs += "; ";
                        defs += key;
                    }
                }

                iv = (ImageView) card2.findViewById(R.id.img);
                niv = (NetworkImageView) card2.findViewById(R.id.img_network);
                img_id = NativeAdsController.getRecommendImg();
                try {
                    Bitmap resizedbitmap1 = Bitmap.createScaledBitmap(
                            ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), NativeAdsController.recommend_img_list[img_id])).getBitmap(),
                            (int) getResources().getDimension(R.dimen.native_ads_icon_size3),
                            (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                    BitmapDrawable source1 = new BitmapDrawable(getResources(), resizedbitmap1);
                    if (SharedClass.isStandardTheme)
                        SharedClass.setTint(getActivity(), iv, source1, R.color.black, R.color.black, R.color.black, false);
                    else
                        iv.setImageDrawable(source1);
                } catch (Exception e) {
                    iv.setImageResource(NativeAdsController.recommend_img_list[img_id]);
                }

                label = (TextView) card2.findViewById(R.id.card_title).findViewById(R.id.title);
                label.setVisibility(View.VISIBLE);
                // The target suggestion card is labelled with the second language name.
                label.setText(getString(R.string.suggest_title) + " - " + LangConfig.getLangName2(getActivity(), LangConfig.current_dict));
                title = (TextView) card2.findViewById(R.id.word);
                title.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));
                def = (TextView) card2.findViewById(R.id.text);
                if (SharedClass.isStandardTheme) def.setTextColor(getResources().getColor(R.color.grey9));
                btn_more = (TextView) card2.findViewById(R.id.card_title).findViewById(R.id.btn_more);
                if (word.trim().length() > 0) {
                    title.setText(word.trim());
                    // As in updateUI_handler, a second form turns the title into "word2 (word)".
                    if (word2.length() > 0) title.setText(word2 + " (" + word + ")");
                    if (defs.trim().length() <= 0) {
                        def.setVisibility(View.GONE);
                        ViewGroup.LayoutParams vg = title.getLayoutParams();
                        vg.height = -1;
                        title.setLayoutParams(vg);
                        title.setGravity(Gravity.CENTER);
                    }
                }
                if (defs.trim().length() > 0) {
                    def.setText(defs.trim());
                    if (word.trim().length() <= 0) {
                        title.setVisibility(View.GONE);
                        ViewGroup.LayoutParams vg = def.getLayoutParams();
                        vg.height = -1;
                        def.setLayoutParams(vg);
                        def.setGravity(Gravity.CENTER);
                    }
                    def.setSelected(true);
                }
                btn_more.setText(R.string.more);
                card2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isAdded())
                            return;

                        if(parent_view == null)
                            return;

                        if(getActivity() == null)
                            return;

                        if(getActivity().isFinishing())
                            return;

                        if(v.getTag() != null) {
                            try{
                                ArrayList<String> map = (ArrayList<String>)v.getTag();
                                String id = map.get(1);
                                String word = map.get(0);
                                if(id != null) {
                                    if (!id.equals("")) {
                                        if(tap_word) return;
                                        tap_word = true;
                                        if (SharedClass.isFullTracker)
                                            sendTrackerEvent("Button Action", "Tap random word", word, 1L);

                                        if (SharedClass.tap_count >= 0) {
                                            SharedClass.tap_count++;
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putInt("tap_count", SharedClass.tap_count);
                                            editor.commit();
                                        }

                                        Intent intent = new Intent(getActivity(), ResultDetails.class);
                                        intent.putExtra("id", Integer.parseInt(id));
                                        intent.putExtra("word", word);
                                        intent.putExtra("shared", false);
                                        intent.putExtra("title", getString(R.string.suggest_title));
                                        intent.putExtra("last", "BravoDict");
                                        getActivity().startActivityForResult(intent, BravoDict.RESULT_DETAILS);
                                        SharedClass.slideInTransition(getActivity());
                                    }
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                });
                ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(card2);
            }

            // Set even when the card is not shown, so the popular word task can proceed
            this.card2 = card2;

            // The layout listener is attached even for eng-dict, where the card never gets laid
            // out. It reads the field through SuggestionFragment.this because the local variable
            // of the same name shadows it.
            card2.findViewById(R.id.word).setVisibility(View.INVISIBLE);
            card2.findViewById(R.id.container).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (SuggestionFragment.this.card2 == null) return;
                    if (getActivity() == null) return;

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            SuggestionFragment.this.card2.findViewById(R.id.container).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            SuggestionFragment.this.card2.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    } catch (NoSuchMethodError e) {
                        SuggestionFragment.this.card2.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }catch (Exception e){
                        SuggestionFragment.this.card2.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    try {
                        int tv_height = (int) (SuggestionFragment.this.card2.findViewById(R.id.container).getHeight() - ((TextView) SuggestionFragment.this.card2.findViewById(R.id.text)).getTextSize() - ((LinearLayout.LayoutParams) ((TextView) SuggestionFragment.this.card2.findViewById(R.id.text)).getLayoutParams()).topMargin * 4);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) SuggestionFragment.this.card2.findViewById(R.id.word).getLayoutParams();
                        lp.height = tv_height;
                        SuggestionFragment.this.card2.findViewById(R.id.word).setLayoutParams(lp);
                        SuggestionFragment.this.card2.findViewById(R.id.word).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            });

            // The source exercise card is built from the second English-side random word. The tag
            // again holds the WORD_KEY list, so a tap can read the id at index 1.
            ViewGroup card3 = (ViewGroup) inflater.inflate(R.layout.card_word, null);
            it = eng_map_exercise.entrySet().iterator();
            word = "";
            defs = "";
            while (it.hasNext()) {
                Map.Entry mapentry = (Map.Entry) it.next();
                String key = (String) mapentry.getKey();
                ArrayList<String> def3 = (ArrayList<String>) mapentry.getValue();
                if (key.equals("WORD_KEY")) {
                    word = def3.get(0);
                    card3.setTag(def3);
                } else {
                    if (defs.length() > 0) defs += "; ";
                    defs += key;
                }
            }

            iv = (ImageView) card3.findViewById(R.id.img);
            niv = (NetworkImageView) card3.findViewById(R.id.img_network);
            img_id = NativeAdsController.getRecommendImg();
            try {
                Bitmap resizedbitmap1 = Bitmap.createScaledBitmap(
                        ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), NativeAdsController.recommend_img_list[img_id])).getBitmap(),
                        (int) getResources().getDimension(R.dimen.native_ads_icon_size3),
                        (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                BitmapDrawable source1 = new BitmapDrawable(getResources(), resizedbitmap1);
                if (SharedClass.isStandardTheme)
                    SharedClass.setTint(getActivity(), iv, source1, R.color.black, R.color.black, R.color.black, false);
                else
                    iv.setImageDrawable(source1);
            } catch (Exception e) {
                iv.setImageResource(NativeAdsController.recommend_img_list[img_id]);
            }

            label = (TextView) card3.findViewById(R.id.card_title).findViewById(R.id.title);
            label.setVisibility(View.VISIBLE);
            // Exercise cards are labelled with the exercise title and say "start" instead of
            // "more".
            label.setText(getString(R.string.word_exercise) + " - " + LangConfig.getLangName1(getActivity(), LangConfig.current_dict));
            title = (TextView) card3.findViewById(R.id.word);
            title.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));
            def = (TextView) card3.findViewById(R.id.text);
            if (SharedClass.isStandardTheme) def.setTextColor(getResources().getColor(R.color.grey9));
            btn_more = (TextView) card3.findViewById(R.id.card_title).findViewById(R.id.btn_more);
            if (word.trim().length() > 0) {
                title.setText(word.trim());
                if (defs.trim().length() <= 0) {
                    def.setVisibility(View.GONE);
                    ViewGroup.LayoutParams vg = title.getLayoutParams();
                    vg.height = -1;
                    title.setLayoutParams(vg);
                    title.setGravity(Gravity.CENTER);
                }
            }
            if (defs.trim().length() > 0) {
                def.setText(defs.trim());
                if (word.trim().length() <= 0) {
                    title.setVisibility(View.GONE);
                    ViewGroup.LayoutParams vg = def.getLayoutParams();
                    vg.height = -1;
                    def.setLayoutParams(vg);
                    def.setGravity(Gravity.CENTER);
                }
                def.setSelected(true);
            }
            btn_more.setText(R.string.start);
            card3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isAdded())
                        return;

                    if(parent_view == null)
                        return;

                    if(getActivity() == null)
                        return;

                    if(getActivity().isFinishing())
                        return;

                    if(v.getTag() != null) {
                        try{
                            ArrayList<String> map = (ArrayList<String>)v.getTag();
                            String id = map.get(1);
                            String word = map.get(0);
                            if(id != null) {
                                if (!id.equals("")) {
                                    if(tap_word) return;
                                    tap_word = true;

                                    // A tap opens the exercise activity with the word and its
                                    // numeric id under request code 8.
                                    Intent intent = new Intent(getActivity(), GameActivity.class);
                                    intent.putExtra("word", word);
                                    intent.putExtra("id", Integer.parseInt(id));
                                    getActivity().startActivityForResult(intent, 8);
                                    slideInTransition();
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                }
            });
            // Kept in a field so updateMultiWindowsUI can hide or show it when the window mode
            // changes.
            this.game_card1 = card3;

            card3.findViewById(R.id.word).setVisibility(View.INVISIBLE);
            card3.findViewById(R.id.container).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (game_card1 == null) return;
                    if (getActivity() == null) return;

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            game_card1.findViewById(R.id.container).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            game_card1.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    } catch (NoSuchMethodError e) {
                        game_card1.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }catch (Exception e){
                        game_card1.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    try {
                        int tv_height = (int) (game_card1.findViewById(R.id.container).getHeight() - ((TextView) game_card1.findViewById(R.id.text)).getTextSize() - ((LinearLayout.LayoutParams) ((TextView) game_card1.findViewById(R.id.text)).getLayoutParams()).topMargin * 4);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) game_card1.findViewById(R.id.word).getLayoutParams();
                        lp.height = tv_height;
                        game_card1.findViewById(R.id.word).setLayoutParams(lp);
                        game_card1.findViewById(R.id.word).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            });
            ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(card3);
            // In multi-window mode exercise cards are added but hidden; updateMultiWindowsUI keeps
            // this in step after later mode changes.
            if(isWindow) card3.setVisibility(View.GONE);
            else card3.setVisibility(View.VISIBLE);

            ViewGroup card4 = (ViewGroup) inflater.inflate(R.layout.card_word, null);

            // The target exercise card exists only for two-language dictionaries, so game_card2
            // stays unset for eng-dict.
            if(!LangConfig.current_dict.equals("eng-dict")) {
                it = chi_map_exercise.entrySet().iterator();
                word = "";
                defs = "";
                word2 = "";
                while (it.hasNext()) {
                    Map.Entry mapentry = (Map.Entry) it.next();
                    String key = (String) mapentry.getKey();
                    ArrayList<String> def4 = (ArrayList<String>) mapentry.getValue();
                    if (key.equals("WORD_KEY")) {
                        word = def4.get(0);
                        card4.setTag(def4);
                        if(def4.size() > 2) word2 = def4.get(2);
                    } else {
                        if (defs.length() > 0) defs += "; ";
                        defs += key;
                    }
                }

                iv = (ImageView) card4.findViewById(R.id.img);
                niv = (NetworkImageView) card4.findViewById(R.id.img_network);
                img_id = NativeAdsController.getRecommendImg();
                try {
                    Bitmap resizedbitmap1 = Bitmap.createScaledBitmap(
                            ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), NativeAdsController.recommend_img_list[img_id])).getBitmap(),
                            (int) getResources().getDimension(R.dimen.native_ads_icon_size3),
                            (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                    BitmapDrawable source1 = new BitmapDrawable(getResources(), resizedbitmap1);
                    if (SharedClass.isStandardTheme)
                        SharedClass.setTint(getActivity(), iv, source1, R.color.black, R.color.black, R.color.black, false);
                    else
                        iv.setImageDrawable(source1);
                } catch (Exception e) {
                    iv.setImageResource(NativeAdsController.recommend_img_list[img_id]);
                }

                label = (TextView) card4.findViewById(R.id.card_title).findViewById(R.id.title);
                label.setVisibility(View.VISIBLE);
                label.setText(getString(R.string.word_exercise) + " - " + LangConfig.getLangName2(getActivity(), LangConfig.current_dict));
                title = (TextView) card4.findViewById(R.id.word);
                title.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));
                def = (TextView) card4.findViewById(R.id.text);
                if (SharedClass.isStandardTheme)
                    def.setTextColor(getResources().getColor(R.color.grey9));
                btn_more = (TextView) card4.findViewById(R.id.card_title).findViewById(R.id.btn_more);
                if (word.trim().length() > 0) {
                    title.setText(word.trim());
                    if (word2.length() > 0) title.setText(word2 + " (" + word + ")");
                    if (defs.trim().length() <= 0) {
                        def.setVisibility(View.GONE);
                        ViewGroup.LayoutParams vg = title.getLayoutParams();
                        vg.height = -1;
                        title.setLayoutParams(vg);
                        title.setGravity(Gravity.CENTER);
                    }
                }
                if (defs.trim().length() > 0) {
                    def.setText(defs.trim());
                    if (word.trim().length() <= 0) {
                        title.setVisibility(View.GONE);
                        ViewGroup.LayoutParams vg = def.getLayoutParams();
                        vg.height = -1;
                        def.setLayoutParams(vg);
                        def.setGravity(Gravity.CENTER);
                    }
                    def.setSelected(true);
                }
                btn_more.setText(R.string.start);
                card4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isAdded())
                            return;

                        if (parent_view == null)
                            return;

                        if (getActivity() == null)
                            return;

                        if (getActivity().isFinishing())
                            return;

                        if (v.getTag() != null) {
                            try {
                                ArrayList<String> map = (ArrayList<String>) v.getTag();
                                String id = map.get(1);
                                String word = map.get(0);
                                if (id != null) {
                                    if (!id.equals("")) {
                                        if(tap_word) return;
                                        tap_word = true;

                                        Intent intent = new Intent(getActivity(), GameActivity.class);
                                        intent.putExtra("word", word);
                                        intent.putExtra("id", Integer.parseInt(id));
                                        // The target exercise also receives the second form when
                                        // the tag list has a third element, plus shared = false.
                                        if(map.size() > 2) intent.putExtra("word2", map.get(2));
                                        intent.putExtra("shared", false);
                                        getActivity().startActivityForResult(intent, 8);
                                        slideInTransition();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                });
                this.game_card2 = card4;

                card4.findViewById(R.id.word).setVisibility(View.INVISIBLE);
                card4.findViewById(R.id.container).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (game_card2 == null) return;
                        if (getActivity() == null) return;

                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                game_card2.findViewById(R.id.container).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                game_card2.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        } catch (NoSuchMethodError e) {
                            game_card2.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } catch (Exception e) {
                            game_card2.findViewById(R.id.container).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        try {
                            int tv_height = (int) (game_card2.findViewById(R.id.container).getHeight() - ((TextView) game_card2.findViewById(R.id.text)).getTextSize() - ((LinearLayout.LayoutParams) ((TextView) game_card2.findViewById(R.id.text)).getLayoutParams()).topMargin * 4);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) game_card2.findViewById(R.id.word).getLayoutParams();
                            lp.height = tv_height;
                            game_card2.findViewById(R.id.word).setLayoutParams(lp);
                            game_card2.findViewById(R.id.word).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                });
                ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(card4);

                if(isWindow) card4.setVisibility(View.GONE);
                else card4.setVisibility(View.VISIBLE);
            }

            // Only the suggestion maps are emptied here. Their WORD_KEY lists stay readable as
            // card tags.
            if(eng_map != null) eng_map.clear();
            if(chi_map != null) chi_map.clear();
        }catch (Exception e){
            SharedClass.appendLog(e);
        }
    }

    /**
     * Opens the history screen for a result, with CLEAR_TOP so an existing history activity on the
     * stack is reused rather than stacked again.
     */
    private void historyClick(){
        if(getActivity() == null) return;
        Intent intent = new Intent(getActivity(), History.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivityForResult(intent, BravoDict.READ_HISTORY);
        SharedClass.slideInTransition(getActivity(), true);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Recomputes width and isWindow first, because updateMultiWindowsUI reads isWindow to show or
     * hide the exercise cards.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        checkScreenWidth();
        updateMultiWindowsUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the width is recomputed here; card visibility is updated only on multi-window
        // changes.
        checkScreenWidth();
    }

    /**
     * Shows or hides the two exercise cards according to isWindow. A card that was never built
     * stays null and is skipped.
     */
    private void updateMultiWindowsUI(){
        if(isWindow){
            if(game_card1 != null) game_card1.setVisibility(View.GONE);
            if(game_card2 != null) game_card2.setVisibility(View.GONE);
        }else{
            if(game_card1 != null) game_card1.setVisibility(View.VISIBLE);
            if(game_card2 != null) game_card2.setVisibility(View.VISIBLE);
        }
    }
}
