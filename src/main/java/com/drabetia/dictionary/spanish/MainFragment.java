/*
 * MainFragment drives a dictionary home screen: a random word card, a suggested-words card and a
 * popular-words card, plus buttons that open practice, camera, grammar, history and search
 * screens. Nothing loads until sendHandler passes MyHandler a status message; on what 0 it sets
 * allowSearch, starts DictService and calls refresh. refresh cancels the running tasks, starts
 * GetOnlineCardTask and GetPopularWordTask, and clicks btn_refresh, which runs
 * getRandomWordRunnable on a new thread. That runnable posts its result to updateUI_handler, which
 * fills the word card and about 100 ms later wakes readyHandler. readyHandler removes the splash
 * view, fades the content in and opens any linked word held in keyword2.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.elevation.ElevationOverlayProvider;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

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
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends AdsFragment
{
    /**
     * The button that opens SearchActivity. onCreateView hides it and fab_handler shows or hides
     * it later; updateFABSpace animates its bottom margin. onDestroy sets it to null, so code that
     * runs after that must not touch it.
     */
    FloatingActionButton fab;
    private String keyword;
    /**
     * Holds a word that arrived from outside the fragment, through setWord or setAppIndexingWord.
     * readyHandler passes it to handleAppIndexing once allowSearch is true, and handleAppIndexing
     * sets it back to null so the word opens only once.
     */
    private String keyword2;
    /**
     * Becomes true when MyHandler receives what 0, meaning the dictionary opened, and false on
     * what -4. While it is false, readyHandler does not reveal fragment_suggest or open keyword2,
     * and setAppIndexingWord only stores its word.
     */
    private boolean allowSearch=false;
    /**
     * Records whether updateFABSpace has raised the fab. A second call with the same sign of
     * offset then starts no new animation, so the margin is not shifted twice.
     */
    private boolean fab_move=false;
    /**
     * Set by setAppIndexingWord and cleared by handleAppIndexing. While it is set, readyHandler
     * calls handleAppIndexing even if keyword2 is empty.
     */
    private boolean app_index=false;
    /**
     * The title and word most recently passed to updateAppIndexing. An empty title means no
     * indexing session has been started, so there is nothing to end before the next one starts.
     */
    private String app_index_title="";
    private String app_index_word="";
    /**
     * Receives the dictionary status messages passed in through sendHandler. The meaning of each
     * what value is handled in MyHandler.
     */
    MyHandler handler=new MyHandler();
    /**
     * Server-supplied card entries read by updateCard. A card's tag is the value of a counter kept
     * alongside this list, and its click handler uses that tag to look the entry up again.
     * onDestroy clears every map and then the list.
     */
    ArrayList<HashMap<String,String>> card_list;
    LayoutInflater inflater;
    /**
     * Guards the random-word load. The btn_refresh click returns at once while this is true.
     * updateUI_handler clears it when the result arrives, whether or not a word was found.
     */
    boolean working=false;
    /**
     * The bottom space kept free for the fab. onActivityCreated computes it and applies it to
     * fragment_suggest, and updateSpace later animates it on parent_view. It starts at 0 until
     * onActivityCreated runs.
     */
    int paddingBottom=0;
    /**
     * Counts the word updates that updateUI_handler has handled with what 0.
     */
    int load_word=0;
    /**
     * A copy of SharedClass.chi_details taken in onActivityCreated. onResume compares the two and,
     * when they differ and the current dictionary is eng-chi-dict, rebuilds the list.
     */
    String chi_details="";
    /**
     * The id of the random word now shown, kept as a String. getRandomWordRunnable writes it from
     * WORD_KEY element 1 on a worker thread. The word card click returns early while it is null or
     * empty, and otherwise passes it through Integer.parseInt.
     */
    String id;
    /**
     * The options menu kept from onCreateOptionsMenu so that onResume can show or hide items. It
     * is null before the menu exists and after onDestroy, which is why onResume wraps its menu
     * calls in a try block.
     */
    Menu menu;
    FragmentManager child_fm;
    DetailsFragment basic_f;
    SearchFragment translate_f;
    /**
     * Set first thing in onCreate. readyHandler subtracts it from the current time to report the
     * launch time in seconds.
     */
    long start_time;
    /**
     * Stays -1 until updateBrandImg sets it from LangConfig.getImg for the current dictionary.
     */
    int brand_id=-1;
    int brand_h;
    int brand_padding;
    /**
     * True from onCreate until the end of the first onResume.
     */
    boolean create;
    /**
     * A one-tap guard for every click that opens another screen. Each such click returns if the
     * flag is set and otherwise sets it, so a quick double tap starts only one screen. onResume
     * clears it when the user returns to this fragment.
     */
    boolean tap_word;
    /**
     * Becomes true after the first layout pass of the word card has sized the word view. Later
     * word updates skip the layout listener and show the word at once.
     */
    boolean set_large_card=false;
    /**
     * The title text size taken in onCreateView, before any font scaling. refresh scales from this
     * value rather than from the current size, so repeated refreshes do not compound. For example,
     * a base of 40 px with a factor of 1.2 always gives 48 px, and never 57.6 px on the second
     * refresh.
     */
    float original_text_size;
    /**
     * Views placed in list_wrapper. topcard1 holds the popular-words card from showTopWord and
     * topcard2 the suggestion card from updateCard2, so each builder can remove its own older
     * copy. refresh and onDestroy set them to null.
     */
    ViewGroup card1,card2,topcard1,topcard2;
    ViewGroup game_card1,game_card2;
    int t;
    /**
     * The last random word and its second form, as received by updateUI_handler. The word card
     * click uses word for the tracker event and for the details intent.
     */
    String word,word2;
    /**
     * Handles the result posted by getRandomWordRunnable on the thread that created this handler.
     * For what 0 it fills either the card layout or the list layout from the bundle; for any other
     * what it only replays the show animation. In both cases it then clears working and asks
     * readyHandler to run.
     */
    Handler updateUI_handler=new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            // The worker thread can finish after the view has been destroyed, so the message is
            // dropped when parent_view is null.
            if(parent_view==null) return;

            if(msg.what==0)
            {
                SharedClass.appendLog(" updateUI_handler");
                word=msg.getData().getString("word");
                word2=msg.getData().getString("word2");

                // In the card layout the word card shows one string holding all definitions. The
                // list layout instead shows one row per definition line.
                if(isCard)
                {
                    String def=msg.getData().getString("def");

                    ((TextView) parent_view.findViewById(R.id.def)).setText(def + "");
                    ((TextView) parent_view.findViewById(R.id.word)).setVisibility(View.INVISIBLE);
                    ((TextView) parent_view.findViewById(R.id.word)).setText(word + "");
                    ((TextView) parent_view.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));

                    if(SharedClass.isStandardTheme)
                    {
                        ((TextView) parent_view.findViewById(R.id.def)).setTextColor(getResources().getColor(R.color.grey9));
                    }

                    // When the entry has a second form, the title shows it followed by the main
                    // word in brackets. For example, word "abc" and word2 "xyz" give "xyz (abc)".
                    if(word2.length()>0)
                    {
                        ((TextView) parent_view.findViewById(R.id.word)).setText(word2+" ("+word+")");
                    }
                    parent_view.findViewById(R.id.word2).setVisibility(View.GONE);

                    // Only the first update waits for a layout pass, because def_wrapper has no
                    // height until it has been laid out once.
                    if(!set_large_card)
                    {
                        parent_view.findViewById(R.id.def_wrapper).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                        {
                            @Override
                            public void onGlobalLayout()
                            {
                            // The listener can fire after the view or the activity is gone, and
                            // then there is nothing left to size.
                            if(parent_view==null) return;
                            if (getActivity() == null) return;

                            try
                            {
                                // The listener removes itself first so it runs only once.
                                // removeOnGlobalLayoutListener exists only from API 16, so older
                                // versions, and any failure of that call, fall back to the older
                                // method name.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                {
                                    parent_view.findViewById(R.id.def_wrapper).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                else
                                {
                                    parent_view.findViewById(R.id.def_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                            catch (NoSuchMethodError ignored)
                            {
                                parent_view.findViewById(R.id.def_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            catch (Exception ignored)
                            {
                                parent_view.findViewById(R.id.def_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            try
                            {
                                // Sets the word view's height to the wrapper height minus one line
                                // of definition text minus four times the definition's top margin,
                                // which pushes the definition toward the bottom. For example, a
                                // 300 px wrapper, 40 px text and a 10 px margin give 300 − 40 − 40
                                // = 220 px.
                                int h=(int)(parent_view.findViewById(R.id.def_wrapper).getHeight()-((TextView) parent_view.findViewById(R.id.def)).getTextSize()-4*((LinearLayout.LayoutParams) ((TextView) parent_view.findViewById(R.id.def)).getLayoutParams()).topMargin);

                                LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) ((TextView) parent_view.findViewById(R.id.word)).getLayoutParams();
                                params.height=h;
                                parent_view.findViewById(R.id.word).setLayoutParams(params);
                            }
                            catch (Exception ignored){}

                            // The word stays invisible until its height is set, so the title does
                            // not visibly jump when the card is first laid out.
                            parent_view.findViewById(R.id.word).setVisibility(View.VISIBLE);
                            set_large_card=true;
                            }
                        });
                    }
                    else parent_view.findViewById(R.id.word).setVisibility(View.VISIBLE);
                }
                else
                {
                    // List layout: each string in def_list has the form "tags.  definition" and
                    // becomes one row.
                    ArrayList<String> def_list=msg.getData().getStringArrayList("def_list");

                    ((TextView) parent_view.findViewById(R.id.title)).setText(word);
                    ((ViewGroup) parent_view.findViewById(R.id.def_wrapper)).removeAllViews();

                    View v;
                    for(String detail:def_list)
                    {
                        // When there is more than one row, each row is cut to a single line with
                        // an ellipsis so that rows of equal weight all fit.
                        v=inflater.inflate(R.layout.word_list_item_suggest, null);
                        ((TextView) v.findViewById(R.id.text)).setText(detail);

                        if(def_list.size()>1)
                        {
                            ((TextView) v.findViewById(R.id.text)).setSingleLine(true);
                            ((TextView) v.findViewById(R.id.text)).setEllipsize(TextUtils.TruncateAt.END);
                        }
                        // Scales the row text by the user's font factor. The largest setting uses
                        // its factor minus 0.1; for example, a last factor of 1.5 scales by 1.4.
                        if(SharedClass.font_size_index==SharedClass.font_size_values.length-1)
                        {
                            ((TextView) v.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX,((TextView) v.findViewById(R.id.text)).getTextSize()*(SharedClass.font_size_values[SharedClass.font_size_index]-0.1f));
                        }
                        else ((TextView) v.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX,((TextView) v.findViewById(R.id.text)).getTextSize()*SharedClass.font_size_values[SharedClass.font_size_index]);

                        // A height of 0 with weight 1 makes all rows share the wrapper's height
                        // equally, whatever their text length.
                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        ((LinearLayout.LayoutParams) params).weight = 1;
                        ((LinearLayout.LayoutParams) params).gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;

                        ((ViewGroup) parent_view.findViewById(R.id.def_wrapper)).addView(v, params);
                    }
                    // The list is cleared after use because its strings have already been copied
                    // into the row views.
                    def_list.clear();
                }

                // animate_show undoes the hide animation that the btn_refresh click started.
                parent_view.findViewById(R.id.def_wrapper).startAnimation(animate_show);

                load_word++;
            }
            else parent_view.findViewById(R.id.def_wrapper).startAnimation(animate_show);
            // Cleared on every path that gets this far, so the next tap on btn_refresh can start a
            // new load.
            working=false;

            try
            {
                // The delay of about 100 ms lets the show animation begin before readyHandler
                // runs. The TimerTask runs on the timer's own thread, so it posts to readyHandler,
                // which runs on the handler's thread, and then cancels the timer so the thread
                // ends.
                final Timer timer = new Timer();
                TimerTask timertask = new TimerTask() {
                    @Override
                    public void run() {
                        if(readyHandler!=null)
                            readyHandler.sendMessage(new Message());
                        timer.cancel();
                    }
                };
                timer.schedule(timertask, 100);
            }
            catch(Exception e)
            {
                // If the timer cannot be scheduled, readyHandler is messaged directly so the
                // splash is still removed.
                if(readyHandler!=null)
                    readyHandler.sendMessage(new Message());
            }
        }
    };
    Animation animate_show,animate_hide;

    /**
     * Runs on a new thread each time btn_refresh is clicked. getRandomWord("") returns a
     * LinkedHashMap in which the key WORD_KEY maps to [word, id, optional word2] and every other
     * key is a definition mapped to its tag list. The runnable turns that map into a Bundle for
     * updateUI_handler.
     */
    Runnable getRandomWordRunnable=new Runnable()
    {
        public void run()
        {
            android.os.Message msg=new android.os.Message();
            Bundle b=new Bundle();

            try
            {
                // With no open database the message carries what -1, so updateUI_handler only
                // replays the show animation and clears working.
                if(SharedClass.dbConnect!=null&&SharedClass.dbConnect.isOpen())
                {
                    LinkedHashMap<String,ArrayList<String>>comment=SharedClass.dbConnect.getRandomWord("");
                    String comment_data="";
                    String word="";
                    String word2="";

                    ArrayList<String> detail_list=new ArrayList<>();
                    String word_data="";
                    String tag_data;

                    for (Map.Entry<String,ArrayList<String>>entry:comment.entrySet())
                    {
                        comment_data = entry.getKey();

                        ArrayList<String> data=entry.getValue();

                        if(comment_data.equals("WORD_KEY"))
                        {
                            word=data.get(0);
                            id=data.get(1);

                            if(data.size()>2) word2=data.get(2);
                        }
                        else
                        {
                            // Builds one line per definition. For example, tags ["n", ""] and the
                            // definition "a house" give tag_data "n. def. " and the line "n. def.
                            // a house", with two spaces because a further space is added.
                            tag_data="";

                            for(String temp:data)
                            {
                                // an empty tag is shown as "def"
                                if(temp.equals("")) temp="def";

                                tag_data=tag_data+temp+". ";
                            }

                            detail_list.add(tag_data+" "+comment_data);

                            // Joins the definitions with "; ". For example, "a house" followed by
                            // "a home" gives "a house; a home", the single string the card layout
                            // shows.
                            if (word_data.length() > 0)
                            {
                                word_data = word_data + "; ";
                            }

                            word_data += comment_data;
                        }
                    }

                    b.putString("word",word);
                    b.putString("word2",word2);
                    b.putStringArrayList("def_list",detail_list);
                    b.putString("def",word_data);

                    msg.setData(b);
                    msg.what=0;

                    // The database result is cleared once its strings are in the bundle.
                    // detail_list is a separate list and travels in the message as it is.
                    for (Map.Entry<String,ArrayList<String>>entry:comment.entrySet())
                    {
                        entry.getValue().clear();
                    }
                    comment.clear();
                }
                else
                {
                    msg.what=-1;
                }
            }
            catch(Exception e)
            {
                // Any failure, such as a missing WORD_KEY element, is logged and reported as what
                // -1.
                SharedClass.appendLog(e);
                msg.what=-1;
            }

            // Sent on every path, success or not, so updateUI_handler always gets a reply and can
            // clear working.
            updateUI_handler.sendMessage(msg);
        }
    };
    /**
     * Runs on the handler's thread after each word update and after MyHandler's what -4. It
     * removes the splash view, reveals fragment_suggest once searching is allowed, reports the
     * launch time and opens any pending linked word.
     */
    public Handler readyHandler=new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            // The timer can fire after the fragment has been detached or its view destroyed, so
            // every later step needs a live activity and view.
            if (!isAdded()) return;
            if(getActivity()==null) return;
            if(getActivity().isFinishing()) return;
            if(parent_view==null) return;

            if(BravoDict.splash!=null)
            {
                SharedClass.appendLog("Main readyHandler found splash");

                if(BravoDict.splash.getVisibility()==View.VISIBLE)
                {
                    // On API 31 and later the splash is hidden at once. On older versions it fades
                    // out with anim_tran_out and is hidden when the fade ends. Either way the
                    // status bar gets theme_color4 only after the splash is gone, and only with
                    // the standard theme on API 21 or later.
                    if(Build.VERSION.SDK_INT>=31)
                    {
                        BravoDict.splash.setVisibility(View.GONE);

                        try
                        {
                            if(Build.VERSION.SDK_INT>=21&&SharedClass.isStandardTheme)
                            {
                                getActivity().getWindow().setStatusBarColor(SharedClass.getThemeColor(getActivity(), R.attr.theme_color4));
                            }
                        }
                        catch (Exception ignored){}
                    }
                    else
                    {
                        SharedClass.appendLog("Main readyHandler HIDE splash");
                        Animation fade= AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
                        fade.setFillAfter(false);
                        fade.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                if(BravoDict.splash!=null) BravoDict.splash.setVisibility(View.GONE);

                                try
                                {
                                    if(Build.VERSION.SDK_INT>=21&&SharedClass.isStandardTheme)
                                    {
                                        getActivity().getWindow().setStatusBarColor(SharedClass.getThemeColor(getActivity(), R.attr.theme_color4));
                                    }
                                }
                                catch (Exception ignored){}
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }
                        });
                        BravoDict.splash.startAnimation(fade);
                    }
                }
                else
                {
                    // A splash that is already not visible is still set to GONE, and the status
                    // bar colour is applied here as well.
                    BravoDict.splash.setVisibility(View.GONE);

                    try
                    {
                        if(Build.VERSION.SDK_INT>=21&&SharedClass.isStandardTheme)
                        {
                            getActivity().getWindow().setStatusBarColor(SharedClass.getThemeColor(getActivity(), R.attr.theme_color4));
                        }
                    }
                    catch (Exception ignored){}
                }
            }

            android.util.DisplayMetrics dm=new android.util.DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;
            int height = dm.heightPixels;


            SharedClass.appendLog("Main readyHandler  "+getClass().getSimpleName()+" 1");

            // fragment_suggest starts INVISIBLE (see onCreateView). The first reveal after
            // searching is allowed fades it in on API 11 to 30 and shows it directly elsewhere. It
            // is made visible in onAnimationStart so it appears as the fade begins.
            if (parent_view.findViewById(R.id.fragment_suggest).getVisibility() != View.VISIBLE)
            {
                if (allowSearch)
                {
                    showActionBar(true);

                    if(Build.VERSION.SDK_INT>=11&&Build.VERSION.SDK_INT<31)
                    {
                        Animation fade = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_in);
                        fade.setFillAfter(false);
                        fade.setDuration(500);
                        fade.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {
                                parent_view.findViewById(R.id.fragment_suggest).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        parent_view.findViewById(R.id.fragment_suggest).startAnimation(fade);
                    }
                    else
                    {
                        parent_view.findViewById(R.id.fragment_suggest).setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                // The content is already showing, so this only makes sure the fab is visible.
                if (allowSearch)
                {
                    showActionBar(false);

                    parent_view.findViewById(R.id.fragment_suggest).setVisibility(View.VISIBLE);
                }
            }
            // The device label is the capitalised model alone when the model already starts with
            // the manufacturer name, and otherwise the capitalised manufacturer, a space and the
            // model. The time uses one decimal; for example, 1234 ms formats as "1.2", using the
            // default locale's decimal separator.
            if(SharedClass.isFullTracker)
            {
                String label;
                String model = Build.MODEL;
                String manufacturer = Build.MANUFACTURER;
                if (model.startsWith(manufacturer))
                {
                    label=SharedClass.capitalize(model);
                }
                else {
                    label=SharedClass.capitalize(manufacturer) + " " + model;
                }

                float time_loading=(System.currentTimeMillis()-start_time)/1000f;

                sendTrackerEvent("App launching time in second",label,""+String.format("%.1f", time_loading),Build.VERSION.SDK_INT);
            }

            // A linked word waiting in keyword2 is opened once search is allowed; handleAppIndexing
            // clears it. app_index lets it through even when keyword2 is empty.
            if(allowSearch)
             {
                 if(app_index) handleAppIndexing(keyword2);
                 else if(keyword2!=null&&keyword2.length()>0)
                     handleAppIndexing(keyword2);
             }
            super.handleMessage(msg);
        }

    };
    /**
     * A what of -1 hides the fab and any other value shows it. Each branch acts only when the
     * visibility actually has to change. hide and show are used from API 11 on, and plain
     * visibility changes below that.
     */
    Handler fab_handler=new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            if (!isAdded()) return;
            if(getActivity()==null) return;
            if(getActivity().isFinishing()) return;
            if(parent_view==null) return;


            if(msg.what==-1)
            {
                if(fab.getVisibility()==View.VISIBLE)
                {
                    if(Build.VERSION.SDK_INT>10)
                    {
                        fab.hide();
                    }
                    else fab.setVisibility(View.GONE);
                }
            }
            else
            {
                if(fab.getVisibility()!=View.VISIBLE)
                {
                    if(Build.VERSION.SDK_INT>10)
                    {
                        fab.show();
                    }
                    else fab.setVisibility(View.VISIBLE);
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The pro state seen at the last onPause. onResume compares it with SharedClass.pro and, after
     * a change, rebuilds the title bar and the popular card.
     */
    boolean pro_state=SharedClass.pro;
    /**
     * Set by the first GetPopularWordTask to finish, whatever its result. Later tasks in this
     * fragment then skip the download and return 0, so showTopWord reuses the stored JSON.
     */
    boolean load_popular=false;
    /**
     * Kept so that refresh, the suggestion card's refresh button and onDestroy can cancel a
     * running task before starting another or leaving.
     */
    GetOnlineCardTask cardTask;
    GetPopularWordTask popularWordTask;


    /**
     * Offers to update the extra database when one exists and is not the latest. Otherwise it
     * returns without showing anything. Any error while building the dialog is swallowed.
     */
    private void showDBUpdateDialog()
    {
        if(SharedClass.dbExtra==null) return;
        if(SharedClass.dbExtra.isLatest())  return;

        try
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
            alertDialogBuilder.setTitle(R.string.db_update_title);

            String msg=getString(R.string.db_update_msg1)
                    + " "
                    + getString(R.string.db_update_msg2);

            // Adds a size line formatted to two decimals, for example "(12.34 MB)", from
            // AvailableSpaceHandler.getInMB applied to a fixed constant.
            msg+="\n("+String.format("%.2f", AvailableSpaceHandler.getInMB(1.6788165E7))+" MB)";
            alertDialogBuilder.setMessage(msg);

            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();

                    Intent intent = new Intent(getActivity(), DictSelect.class);
                    intent.putExtra("select_dict", LangConfig.current_dict);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing DictSelect forward and closes the
                    // activities above it instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                    SharedClass.slideInTransition(getActivity(), true);
                }
            });
            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = alertDialogBuilder.create();
            alert.setCancelable(true);
            alert.show();
        }
        catch(Exception e){}
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Taken before super.onCreate so that the reported launch time includes that call too.
        start_time=System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
        t=new Random().nextInt();
        SharedClass.first_load=false;
        SharedClass.show_highlight=false;
        has_search_ads=false;
        pause=false;
        pausing=false;
        isRect=true;
        // Nested fragments are looked up in this manager; getBackStackCount, popFragment and
        // getCurrentFragment all go through it.
        child_fm = getChildFragmentManager();
        get_ads=true;
        special=true;
        isCard=true;
        create=true;

        // Each of the three ad callbacks first checks that the view and adView_wrapper still
        // exist. For this one, a positive what shows ads_container and gives the wrapper a
        // card_radius margin on every side; any other value hides the container.
        rect_callback=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if(getActivity()==null) return;
                if(parent_view==null) return;
                if(adView_wrapper==null) return;

                if(msg.what>0)
                {
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)adView_wrapper.getLayoutParams();
                    params.setMargins((int)getResources().getDimension(R.dimen.card_radius),(int)getResources().getDimension(R.dimen.card_radius),(int)getResources().getDimension(R.dimen.card_radius),(int)getResources().getDimension(R.dimen.card_radius));
                    adView_wrapper.setLayoutParams(params);
                }
                else
                {
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
                }
            }
        };

        // Does the same as rect_callback: a positive what shows the container with card_radius
        // margins, and any other value hides it.
        banner_callback=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if(getActivity()==null) return;
                if(parent_view==null) return;
                if(adView_wrapper==null) return;

                if(msg.what>0)
                {
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)adView_wrapper.getLayoutParams();
                    params.setMargins((int)getResources().getDimension(R.dimen.card_radius),(int)getResources().getDimension(R.dimen.card_radius),(int)getResources().getDimension(R.dimen.card_radius),(int)getResources().getDimension(R.dimen.card_radius));
                    adView_wrapper.setLayoutParams(params);
                }
                else
                {
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
                }

            }
        };

        // For a positive what, the container is first made INVISIBLE, which keeps its space but
        // hides its content. After the next layout pass it is shown only if adView_wrapper holds a
        // child. The card layout keeps the wrapper's margins, while the list layout sets them to
        // zero.
        native_callback=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if(getActivity()==null) return;
                if(parent_view==null) return;
                if(adView_wrapper==null) return;

                if(msg.what>0)
                {
                    if(isCard)
                    {
                        parent_view.findViewById(R.id.ads_container).setVisibility(View.INVISIBLE);

                        // The listener removes itself first so it reacts to just one layout pass,
                        // using the same version fallback as the word card.
                        parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                        {
                            @Override
                            public void onGlobalLayout()
                            {
                                if(parent_view==null) return;

                                try
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    {
                                        parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                    else
                                        {
                                        parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                                catch (NoSuchMethodError ignored)
                                {
                                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                catch (Exception ignored)
                                {
                                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                if(adView_wrapper==null) return;
                                // With no child in the wrapper the container stays INVISIBLE.
                                if(adView_wrapper.getChildCount()==0) return;

                                try
                                {
                                    adView_wrapper.getChildAt(0).getWidth();

                                    // The reveal is posted through a new Handler on this thread,
                                    // so it runs as a separate message after the current layout
                                    // callback returns rather than inside it.
                                    Handler handler = new Handler()
                                    {
                                        @Override
                                        public void handleMessage(Message msg)
                                        {
                                            if(getActivity()==null) return;
                                            if(parent_view==null) return;
                                            if(parent_view.findViewById(R.id.ads_container)==null) return;

                                            parent_view.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);
                                            if(adView_wrapper!=null) adView_wrapper.setVisibility(View.VISIBLE);
                                        }
                                    };
                                    handler.sendMessage(new Message());
                                }
                                catch(Exception e)
                                {
                                    // If anything fails here, the container is hidden completely
                                    // rather than left as an empty gap.
                                    SharedClass.appendLog(e);
                                    parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                    else
                    {
                        parent_view.findViewById(R.id.ads_container).setVisibility(View.INVISIBLE);

                        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)adView_wrapper.getLayoutParams();

                        params.setMargins(0,0,0,0);
                        adView_wrapper.setLayoutParams(params);

                        SharedClass.appendLog("native_callback");

                        parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                        {
                            @Override
                            public void onGlobalLayout()
                            {
                                if(parent_view==null) return;

                                try
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    {
                                        parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                    else
                                    {
                                        parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                                catch (NoSuchMethodError ignored)
                                {
                                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                catch (Exception ignored)
                                {
                                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                if(adView_wrapper==null) return;
                                if(adView_wrapper.getChildCount()==0) return;

                                try
                                {
                                    adView_wrapper.getChildAt(0);

                                    Handler handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            if(getActivity()==null) return;
                                            if(parent_view==null) return;
                                            if(parent_view.findViewById(R.id.ads_container)==null) return;

                                            parent_view.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);
                                            if(adView_wrapper!=null) adView_wrapper.setVisibility(View.VISIBLE);
                                        }
                                    };
                                    handler.sendMessage(new Message());
                                }
                                catch(Exception e){}
                            }
                        });

                    }
                }
                else
                {
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
                }

            }
        };

        SharedClass.appendLog("create ");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // parent_view is the field that every handler and task in this class checks before
        // touching views.
        parent_view = inflater.inflate(R.layout.main, container, false);
        SharedClass.appendLog("create view");

        parent_view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        fab= (FloatingActionButton) parent_view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSearchFragment();
            }
        });
        // The fab stays hidden until fab_handler shows it, which first happens when readyHandler
        // reveals the content.
        fab.setVisibility(View.GONE);

        parent_view.findViewById(R.id.adView).setVisibility(View.GONE);
        // Stays INVISIBLE until readyHandler or MyHandler's error branch reveals it. isViewVisible
        // reports this state.
        parent_view.findViewById(R.id.fragment_suggest).setVisibility(View.INVISIBLE);

        parent_view.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The working flag prevents two loads from overlapping. The hide animation and the
                // load start together, and updateUI_handler plays animate_show when the result
                // arrives. refresh also uses this listener, through performClick.
                if(working) return;
                working=true;

                new Thread(getRandomWordRunnable).start();

                parent_view.findViewById(R.id.def_wrapper).startAnimation(animate_hide);
            }
        });

        ((View)parent_view.findViewById(R.id.def_wrapper).getParent()).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returns until a random word has loaded. A non-numeric id would make
                // Integer.parseInt below throw. A negative tap_count is left as it is; otherwise
                // each tap is counted and saved under "tap_count".
                if(id==null||id.equals("")) return;
                if(tap_word) return;
                tap_word=true;

                if(SharedClass.isFullTracker)
                {
                    sendTrackerEvent("Button Action","Tap random word",word,1);
                }

                if(SharedClass.tap_count>=0)
                {
                    SharedClass.tap_count++;

                    SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("tap_count", SharedClass.tap_count);
                    editor.commit();
                }

                Intent newActivity = new Intent(getActivity(), ResultDetails.class);
                newActivity.putExtra("id", Integer.parseInt(id));
                newActivity.putExtra("word",word);
                newActivity.putExtra("shared", false);
                newActivity.putExtra("title", getString(R.string.suggest_title));
                newActivity.putExtra("last", "BravoDict");

                getActivity().startActivityForResult(newActivity, BravoDict.RESULT_DETAILS);
                SharedClass.slideInTransition(getActivity());
            }
        });

        // These buttons are optional in the layout, so a missing view simply leaves them unwired.
        // Despite its id, this button calls historyClick, which opens History.
        if(parent_view.findViewById(R.id.btn_phrasebook)!=null)
        {
            parent_view.findViewById(R.id.btn_phrasebook).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(tap_word) return;
                    tap_word=true;

                    historyClick();
                }
            });
        }


        if(parent_view.findViewById(R.id.btn_analyze)!=null)
        {
            parent_view.findViewById(R.id.btn_analyze).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(tap_word) return;
                    tap_word=true;

                    SharedClass.openAnalyzer(getActivity());
                }
            });
        }

        SharedClass.appendLog("SuggestionFragment");

        // Read before onActivityCreated applies any font scaling, so it holds the layout's own
        // size.
        original_text_size=((TextView) parent_view.findViewById(R.id.title)).getTextSize();
        // This wrapper must be set before any ad callback runs, since each callback returns early
        // while it is null.
        adView_wrapper=(ViewGroup) parent_view.findViewById(R.id.ads_wrapper_suggest);

        return parent_view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // A finishing activity gets only the super call, so nothing below builds views for a
        // screen that is going away.
        if(getActivity().isFinishing())
        {
            super.onActivityCreated(savedInstanceState);
            return;
        }

        // Runs before any of the size calculations below.
        checkScreenWidth();
        chi_details=SharedClass.chi_details;
        pro_state=SharedClass.pro;

        super.onActivityCreated(savedInstanceState);

        SharedClass.appendLog("Main onActivityCreated ");

        setActionBar((Toolbar) parent_view.findViewById(R.id.appbarlayout).findViewById(R.id.toolbar_basic));
        updateTitleBar();

        // Gives the toolbar a shared-element transition name on large screens from API 21, when
        // setTransitionName exists.
        if(isLarge&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            parent_view.findViewById(R.id.toolbar_basic).setTransitionName("TransitionView");
        }

        // A one-shot layout listener. It hides the action bar title, sets the top margin of
        // scroll_view_collapse to zero and, on API 24 and later, sets the dictionary's short name
        // as the title. It also stores the action bar height in SharedClass and reads brand_img's
        // height. The try block lets any missing view be ignored.
        parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if(parent_view==null) return;
                if(getActivity()==null) return;

                try
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    else
                        parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                catch (NoSuchMethodError ignored)
                {
                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                catch (Exception ignored)
                {
                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

                try
                {

                    CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) parent_view.findViewById(R.id.scroll_view_collapse).getLayoutParams();
                    params.setMargins(params.leftMargin,0,params.rightMargin,params.bottomMargin);

                    if(Build.VERSION.SDK_INT>=24)
                    {
                        if(isWindow)
                        {
                            params.setMargins(params.leftMargin,0,params.rightMargin,params.bottomMargin);

                            if(!LangConfig.current_dict.equals(""))
                            {
                                setTitle(LangConfig.getDictNameShort(getActivity(),LangConfig.current_dict));
                            }
                        }
                        else
                        {
                            if(!LangConfig.current_dict.equals(""))
                            {
                                setTitle(LangConfig.getDictNameShort(getActivity(),LangConfig.current_dict));
                            }
                        }
                    }
                    parent_view.findViewById(R.id.scroll_view_collapse).setLayoutParams(params);

                    TypedValue tv = new TypedValue();
                    // The action bar height comes from the theme's actionBarSize attribute. When
                    // that attribute cannot be resolved, the dimension resource is used instead.
                    if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
                    {
                        SharedClass.action_bar_height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    }
                    else SharedClass.action_bar_height=getResources().getDimension(R.dimen.action_bar_height);

                    brand_h=parent_view.findViewById(R.id.brand_img).getHeight();
                }
                catch(Exception e)
                {

                }

            }
        });

        sendScreenView();

        if(isLarge)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // On large screens the fab row is centred and sized to the content. In landscape its
            // width is 65% of the longer screen side minus three content margins; for example,
            // 2000 px and a 32 px margin give 1300 − 96 = 1204 px. In portrait it is screen_w
            // minus two margins.
            CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) parent_view.findViewById(R.id.fab_wrapper).getLayoutParams();

            if(isLandscape())
                params.width=(int) (0.65*Math.max(metrics.widthPixels, metrics.heightPixels))-3*getResources().getDimensionPixelSize(R.dimen.content_margin);
            else
                params.width=(int) (screen_w-2*getResources().getDimensionPixelSize(R.dimen.content_margin));

            params.gravity= Gravity.CENTER_HORIZONTAL;
            parent_view.findViewById(R.id.fab_wrapper).setLayoutParams(params);

            parent_view.findViewById(R.id.fab_wrapper).setPaddingRelative(0,0,0,getResources().getDimensionPixelSize(R.dimen.content_margin));
        }

        // In the list layout the button labels are set and tinted here, and the title is scaled
        // once from its current size by the same rule as the definition rows.
        if(!isCard)
        {
            ((TextView) parent_view.findViewById(R.id.btn_learn_more)).setText(((TextView) parent_view.findViewById(R.id.btn_learn_more)).getText().toString().toUpperCase());
            ((TextView) parent_view.findViewById(R.id.btn_phrasebook).findViewById(R.id.text)).setText(R.string.menu_bookmark);
            ((TextView) parent_view.findViewById(R.id.btn_analyze).findViewById(R.id.text)).setText(R.string.analyzer);

            ((TextView) parent_view.findViewById(R.id.btn_phrasebook).findViewById(R.id.text)).setTextColor(SharedClass.getThemeColor(getActivity(),R.attr.word_color3));
            ((TextView) parent_view.findViewById(R.id.btn_analyze).findViewById(R.id.text)).setTextColor(SharedClass.getThemeColor(getActivity(),R.attr.word_color3));

            if(SharedClass.font_size_index==SharedClass.font_size_values.length-1)
            {
                ((TextView) parent_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) parent_view.findViewById(R.id.title)).getTextSize() * (SharedClass.font_size_values[SharedClass.font_size_index] - 0.1f));
            }
            else ((TextView) parent_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) parent_view.findViewById(R.id.title)).getTextSize() * (SharedClass.font_size_values[SharedClass.font_size_index]));

        }

        android.util.DisplayMetrics dm=new android.util.DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The bottom space is the fab size plus one content margin, for example 56 + 16 = 72 px.
        // Large portrait screens double it to 144 px. Large landscape screens keep 72 px and
        // narrow the wrapper to 65% of the longer side minus half a margin.
        if(isLarge&&isLandscape())
        {
            paddingBottom=(int)((getResources().getDimension(R.dimen.fab_size)+getResources().getDimension(R.dimen.content_margin)));

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent_view.findViewById(R.id.wrapper).getLayoutParams();
            params.width = (int) (0.65 * Math.max(dm.widthPixels, dm.heightPixels))-getResources().getDimensionPixelSize(R.dimen.content_margin_half);
            parent_view.findViewById(R.id.wrapper).setLayoutParams(params);
        }
        else
        {
            if(isLarge)
                paddingBottom=2*(int)((getResources().getDimension(R.dimen.fab_size)+getResources().getDimension(R.dimen.content_margin)));
            else
                paddingBottom=(int)((getResources().getDimension(R.dimen.fab_size)+getResources().getDimension(R.dimen.content_margin)));
        }
        parent_view.findViewById(R.id.fragment_suggest).setPaddingRelative(0,0,0,paddingBottom);

        // fillAfter keeps the end state of each animation, so after animate_hide the definitions
        // stay hidden until animate_show runs.
        animate_show = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_in);
        animate_show.setFillAfter(true);

        animate_hide = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
        animate_hide.setFillAfter(true);

        // updateUI_handler, showTopWord and updateCard2 all inflate their views through this
        // field.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SharedClass.setTint(getActivity(),((ImageView) parent_view.findViewById(R.id.btn_refresh).findViewById(R.id.icon)),R.drawable.random,R.color.selector_btn_random2,SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4),SharedClass.getThemeColorResource(getActivity(), R.attr.theme_color3),true );

        parent_view.findViewById(R.id.btn_refresh).setBackgroundResource(R.drawable.button);

        if(!SharedClass.pro)
        {
            // For non-pro users this computes the ad width: screen_w minus two half margins and
            // two small half margins. Large screens subtract full margins instead, and large
            // landscape screens start from 65% of the longer side.
            ads_width=screen_w-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half_small)*2;

            if(isLarge)
            {
                if(isLandscape())
                    ads_width=(int) (0.65*Math.max(dm.widthPixels, dm.heightPixels))- getResources().getDimensionPixelSize(R.dimen.content_margin_half)  -getResources().getDimension(R.dimen.content_margin)*2-getResources().getDimension(R.dimen.content_margin_half)*2;
                else ads_width=screen_w-getResources().getDimension(R.dimen.content_margin)*2-getResources().getDimension(R.dimen.content_margin_half)*2;
            }

            SharedClass.appendLog("onactivity getNative");
        }

        if(SharedClass.isNightMode(getActivity())&&parent_view!=null)
        {
            new ElevationOverlayProvider(getActivity());

            // In night mode the collapsing toolbar's content scrim is made transparent, when the
            // layout has that toolbar.
            if (parent_view.findViewById(R.id.collapsing_toolbar_basic) != null)
            {
                ((CollapsingToolbarLayout) parent_view.findViewById(R.id.collapsing_toolbar_basic)).setContentScrimColor(getResources().getColor(R.color.transparency));
            }
        }

        // The row gets two or three weighted buttons: practice, image scan and, when
        // show_grammar_ai is set, AI grammar. On large screens a spacer frame goes between them, a
        // content margin wide in portrait or content_margin_half4 in landscape.
        ViewGroup btn_container=((ViewGroup) parent_view.findViewById(R.id.btn_container));

        LinearLayout.LayoutParams params;

        // A width of 0 with weight 1 gives every button an equal share of the row.
        params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight=1;
        params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.content_margin_half));

        ViewGroup v;

        v=(ViewGroup)inflater.inflate(R.layout.img_text_btn2, null);
        btn_container.addView(v,params);

        ((TextView) v.findViewById(R.id.text)).setText(R.string.practice);

        if(SharedClass.isStandardTheme)
        {
            ((TextView) v.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.grey9));
        }

        SharedClass.setTint(getActivity(),((ImageView) v.findViewById(R.id.icon)),R.drawable.exercise,SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4),SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4),SharedClass.getThemeColorResource(getActivity(), R.attr.theme_color3), false );

        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(getActivity()==null) return;
                if(getActivity().isFinishing()) return;
                if(tap_word) return;
                tap_word=true;

                Intent newActivity = new Intent(getActivity(), GameActivity.class);
                // The practice screen is started for a result with request code 8, through the
                // activity rather than the fragment.
                getActivity().startActivityForResult(newActivity, 8);
                slideInTransition();
            }
        });

        if(isLarge)
        {
            if(isLandscape())
            {
                btn_container.addView(new FrameLayout(getActivity()),new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.content_margin_half4), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            else
            {
                btn_container.addView(new FrameLayout(getActivity()),new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.content_margin), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        v=(ViewGroup)inflater.inflate(R.layout.img_text_btn2, null);

        params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight=1;
        // The end margin is added only when a grammar button will follow this one.
        if(SharedClass.show_grammar_ai)
            params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.content_margin_half));

        btn_container.addView(v,params);

        ((TextView) v.findViewById(R.id.text)).setText(R.string.image_scan);

        if(SharedClass.isStandardTheme)
        {
            ((TextView) v.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.grey9));
        }

        SharedClass.setTint(getActivity(),((ImageView) v.findViewById(R.id.icon)),R.drawable.camera2,SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4),SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4),SharedClass.getThemeColorResource(getActivity(), R.attr.theme_color3), false );

        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(getActivity()==null) return;
                if(getActivity().isFinishing()) return;
                // Nothing happens on devices without a camera. Pro users, or users with image
                // translations left, get CameraActivity; others get a limit dialog whose positive
                // button opens the purchase dialog. tap_word is set only on the path that opens
                // the camera, so the dialog can be shown again.
                if(tap_word) return;


                if(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
                {
                    if(SharedClass.pro||SharedClass.image_translate_count>0)
                    {
                        try
                        {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

                            Bundle bundle = new Bundle();
                            bundle.putString("action", "Main Camera");
                            mFirebaseAnalytics.logEvent("Button", bundle);
                        }
                        catch (Exception | NoSuchMethodError ignored){}

                        tap_word=true;
                        Intent intent = new Intent(getActivity(), CameraActivity.class);
                        startActivity(intent);
                        slideInTransition();
                    }
                    else
                    {
                        try
                        {
                            if (!SharedClass.pro)
                            {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme);
                                alertDialogBuilder.setTitle(R.string.image_translate_daily_limit_title);
                                alertDialogBuilder.setMessage(R.string.upgrade_image_translate_daily_limit);

                                alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // code for closing dialog
                                        dialog.dismiss();
                                    }
                                });

                                alertDialogBuilder.setPositiveButton(getString(R.string.know_more), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.dismiss();

                                        SharedClass.openIapDialog(getActivity());
                                    }
                                });
                                AlertDialog alert2 = alertDialogBuilder.create();
                                alert2.show();
                            }
                        }
                        catch(Exception e){
                        }

                    }
                }
            }
        });

        if(SharedClass.show_grammar_ai)
        {

            if(isLarge)
            {
                if(isLandscape())
                {
                    btn_container.addView(new FrameLayout(getActivity()), new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.content_margin_half4), ViewGroup.LayoutParams.MATCH_PARENT));
                }
                else
                {
                    btn_container.addView(new FrameLayout(getActivity()), new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.content_margin), ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight=1;

            v=(ViewGroup)inflater.inflate(R.layout.img_text_btn2, null);
            btn_container.addView(v,params);

            ((TextView) v.findViewById(R.id.text)).setText(R.string.ai_grammar);

            if(SharedClass.isStandardTheme)
            {
                ((TextView) v.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.grey9));
            }

            SharedClass.setTint(getActivity(),((ImageView) v.findViewById(R.id.icon)),R.drawable.grammar,SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4),SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4),SharedClass.getThemeColorResource(getActivity(), R.attr.theme_color3), false );

            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(getActivity()==null) return;
                    if(getActivity().isFinishing()) return;
                    if(tap_word) return;
                    tap_word=true;

                    SharedClass.openAnalyzer2(getActivity());
                }
            });
        }

    }
    private void updateTitleBar()
    {
        // For non-pro users the app bar is collapsed without animation, nested scrolling is turned
        // off and the drag callback refuses every drag, so the bar cannot be opened. Pro users get
        // it expanded and draggable.
        AppBarLayout mAppBarLayout=((AppBarLayout) parent_view.findViewById(R.id.appbarlayout));

        if(!SharedClass.pro)
        {
            mAppBarLayout.setExpanded(false, false);

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            ViewCompat.setNestedScrollingEnabled(parent_view.findViewById(R.id.scroll_view_collapse), false);
            // A Behavior is created when the layout gave none, so the cast before setDragCallback
            // has an object to work on.
            if (lp.getBehavior() == null)
            {
                lp.setBehavior(new AppBarLayout.Behavior());
            }

            ((AppBarLayout.Behavior) lp.getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback()
            {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout)
                {
                    return false;
                }
            });
        }
        else
        {
            mAppBarLayout.setExpanded(true, false);

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            ViewCompat.setNestedScrollingEnabled(parent_view.findViewById(R.id.scroll_view_collapse), true);
            if (lp.getBehavior() == null)
            {
                lp.setBehavior(new AppBarLayout.Behavior());
            }

            ((AppBarLayout.Behavior) lp.getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return true;
                }
            });
        }
    }

    /**
     * Declaring valueOf(int) here adds an overload next to the enum's own valueOf(String). Any
     * index outside 0..6 maps to RESULT_ERROR: valueOf(2) gives RESULT_SERVICE_UNAVAILABLE and
     * valueOf(9) gives RESULT_ERROR. The fallback index 6 must keep pointing at RESULT_ERROR if
     * constants are added or reordered.
     */
    public enum ResponseCode
    {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        public static ResponseCode valueOf(int index)
        {
            ResponseCode[] purchaseStates = ResponseCode.values();
            if (index < 0 || index >= purchaseStates.length)
            {
                index = 6;
            }
            return purchaseStates[index];
        }
    }

    /**
     * Maps an index to a state, and any index outside 0..2 maps to CANCELED, which is index 1. For
     * example, valueOf(0) gives PURCHASED and valueOf(-1) gives CANCELED.
     */
    public enum PurchaseState {

        PURCHASED, CANCELED, REFUNDED;

        public static PurchaseState valueOf(int index)
        {
            PurchaseState[] purchaseStates = PurchaseState.values();
            if (index < 0 || index >= purchaseStates.length)
            {
                index = 1;
            }
            return purchaseStates[index];
        }
    }
    @Override
    public void onStop()
    {
        // Assumes the fragment is still attached, since it calls getActivity() without a null
        // check.
        SharedClass.appendLog("on stop "+getActivity().isFinishing()+" ");
        super.onStop();
    }
    @Override
    public void onStart()
    {
        SharedClass.appendLog("on start ");

        pausing=false;

        super.onStart();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        pausing=false;
        SharedClass.appendLog("on resume");

        // A purchase made while the fragment was paused changes SharedClass.pro. The title bar and
        // popular card are then rebuilt to match the new state.
        if(SharedClass.pro!=pro_state)
        {
            updateTitleBar();
            refresTophWord();
        }

        updateBrandImg();

        // The rate dialog is offered only when the inherited pause flag is set; the flag is
        // cleared again at the end of this method.
        if(pause) SharedClass.showRateDialog(getActivity());

        try
        {
            // showAsAction 1 is SHOW_AS_ACTION_IF_ROOM and 2 is SHOW_AS_ACTION_ALWAYS. Settings is
            // pinned to the bar only when the phrasebook item is hidden. menu may still be null
            // here, and the try block covers that.
            if (SharedClass.pro)
            {
                if(SharedClass.show_phrasebook)
                {
                    menu.findItem(R.id.phrasebook_option).setVisible(true);
                    menu.findItem(R.id.setting_option).setShowAsAction(1);
                }
                else
                {
                    menu.findItem(R.id.phrasebook_option).setVisible(false);
                    menu.findItem(R.id.setting_option).setShowAsAction(2);
                }
            }
            else
            {
                menu.findItem(R.id.phrasebook_option).setVisible(true);
                menu.findItem(R.id.setting_option).setShowAsAction(1);
            }
        }
        catch(Exception e){}

        // Returning to this screen re-enables taps on the cards and buttons.
        tap_word=false;

        if(SharedClass.pro) parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);

        // Changing the eng-chi-dict detail setting elsewhere makes the cards stale, so the list is
        // emptied and reloaded.
        if(!chi_details.equals(SharedClass.chi_details)&&LangConfig.current_dict.equals("eng-chi-dict"))
        {
            if(parent_view!=null)
            {
                ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).removeAllViews();
            }
            chi_details=SharedClass.chi_details;
            refresh();
        }
        pause=false;
        create=false;
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Recorded here so onResume can tell whether the pro state changed while the fragment was
        // away.
        pro_state=SharedClass.pro;
        SharedClass.appendLog("on pause "+getActivity().isFinishing());
        SharedClass.setCelebrated(getActivity());

        stopAds();
        // Ads are stopped on every pause, and destroyed only when the activity itself is
        // finishing.
        if(getActivity().isFinishing()) destroyAds();
    }
    @Override
    public void onDestroy()
    {
        menu=null;
        translate_f=null;
        fab=null;
        get_ads=true;

        if(cardTask!=null)
        {
            // Cancels each task unless it is both cancelled and finished. Setting the fields to
            // null afterwards lets refresh start fresh ones.
            if(!cardTask.isCancelled()||cardTask.getStatus()!=AsyncTask.Status.FINISHED)
                cardTask.cancel(true);
        }
        cardTask=null;

        if(popularWordTask!=null)
        {
            if(!popularWordTask.isCancelled()||popularWordTask.getStatus()!=AsyncTask.Status.FINISHED)
                popularWordTask.cancel(true);
        }
        popularWordTask=null;

        HashMap<String,String>temp;

        if(card_list!=null)
        {
            // Each map is emptied before the list itself is cleared.
            for(Iterator<HashMap<String,String>> it = card_list.iterator(); it.hasNext(); ) {
                temp = it.next();
                temp.clear();
            }
            card_list.clear();
        }
        card_list=null;

        card1=null;
        card2=null;

        topcard1=null;
        topcard2=null;

        game_card1=null;
        game_card2=null;

        super.onDestroy();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        this.menu = menu;
        inflater.inflate(R.menu.main_options, menu);
        // On the home screen the search item opens the search screen, as the search button does.
        menu.findItem(R.id.search_option).setOnActionExpandListener(new MenuItem.OnActionExpandListener()
        {
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                // Returning false refuses the expansion, so the item never opens an inline search
                // view.
                showSearchFragment();
                return false;
            }
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                return true;
            }
        });
        SharedClass.appendLog("onCreateOptions");

        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // For pro users the phrasebook item follows show_phrasebook. Non-pro users keep whatever
        // the menu resource and onResume set.
        if(SharedClass.pro)
        {
            if(SharedClass.show_phrasebook)
            {
                menu.findItem(R.id.phrasebook_option).setVisible(true);
                menu.findItem(R.id.setting_option).setShowAsAction(1);
            }
            else
            {
                menu.findItem(R.id.phrasebook_option).setVisible(false);
                menu.findItem(R.id.setting_option).setShowAsAction(2);
            }
        }

        boolean large=isLarge;
        boolean standard=SharedClass.isStandardTheme;

        // Tints every item except the last one in menu order, then tints settings and phrasebook
        // explicitly, whatever their positions.
        for(int i=0;i<menu.size()-1;i++)
        {
            SharedClass.setItemIconColor(getActivity(),SharedClass.getThemeColor(getActivity(), R.attr.title_color),menu.getItem(i));
        }

        SharedClass.setItemIconColor(getActivity(),SharedClass.getThemeColor(getActivity(), R.attr.title_color),menu.findItem(R.id.setting_option));
        SharedClass.setItemIconColor(getActivity(),SharedClass.getThemeColor(getActivity(), R.attr.title_color),menu.findItem(R.id.phrasebook_option));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent newActivity;

        switch (item.getItemId())
        {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.phrasebook_option:
                SharedClass.openPhrasebook(getActivity());

                return true;

            case R.id.analyzer_option:
                SharedClass.openAnalyzer(getActivity());

                return true;

            case R.id.history_option:
                // Without a history database the item does nothing but still counts as handled.
                if(SharedClass.historyDB==null) return true;

                newActivity = new Intent(getActivity(), History.class);
                newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newActivity.putExtra("last", "BravoDict");
                getActivity().startActivityForResult(newActivity, BravoDict.READ_HISTORY);

                SharedClass.slideInTransition(getActivity(), true);
                return true;

            case R.id.dict_option:
                try
                {

                    // Changing the dictionary first asks for confirmation. Only the positive
                    // button opens DictSelect, and it checks that the fragment is still attached
                    // first.
                    DialogInterface.OnClickListener connectPositive=new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();

                            if(getActivity()==null) return;

                            Intent intent = new Intent(getActivity(), DictSelect.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getActivity().startActivity(intent);
                            SharedClass.slideInTransition(getActivity(), true);
                        }
                    };

                    DialogInterface.OnClickListener connectNegative=new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id) {
                            // if this button is clicked, just close
                            // the dialog box and do nothing
                            dialog.cancel();
                        }
                    };

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme);

                    // set title
                    alertDialogBuilder.setTitle(getString(R.string.select_dict));

                    // set dialog message
                    alertDialogBuilder
                            .setMessage(getString(R.string.change_db_msg_confirm))
                            .setPositiveButton(getString(R.string.yes), connectPositive)
                            .setNegativeButton(getString(R.string.no), connectNegative);

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                catch(Exception e){}
                return true;
            case R.id.setting_option:
                Intent intent = new Intent(getActivity(), Settings.class);
                // Settings is started for a result with BravoDict.SETTING, through the activity.
                getActivity().startActivityForResult(intent, BravoDict.SETTING);

                SharedClass.slideInTransition(getActivity(), true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public void controlAds()
    {
        if(SharedClass.pro) hideAds();
        else showAds();
    }
    public void setWord(String word)
    {
        // Only stores the word. readyHandler opens it once allowSearch is true.
        this.keyword2=word;
    }
    public FragmentManager getOwnManager()
    {
        return child_fm;
    }
    private void showSearchFragment()
    {
        // Opens SearchActivity for a result with BravoDict.SEARCH_PAGE; no child fragment is
        // involved.
        Intent newActivity = new Intent(getActivity(), SearchActivity.class);
        newActivity.putExtra("shared", false);
        getActivity().startActivityForResult(newActivity, BravoDict.SEARCH_PAGE);
        slideInTransition();
    }
    public int getBackStackCount()
    {
        // Returns 0 when there is no child manager.
        int back_count=0;

        if(child_fm!=null)
            back_count=child_fm.getBackStackEntryCount();
        return back_count;
    }
    public void popFragment()
    {
        SharedClass.appendLog("popFragment");

        if (child_fm != null)
        {
            // With SearchFragment on top, the scroll view is shown again and the method returns
            // without popping. With DetailsFragment on top, the app bar's elevation is restored
            // before the pop.
            if(getCurrentFragment().equals("SearchFragment"))
            {
                parent_view.findViewById(R.id.scroll_view_collapse).setVisibility(View.VISIBLE);
                hideSearchBar();
                return;
            }

            if(getCurrentFragment().equals("DetailsFragment")) showElevation();
            child_fm.popBackStackImmediate();
        }
        // The fab is shown again after a pop if it was hidden.
        if(fab.getVisibility()!=View.VISIBLE)
            fab_handler.sendMessage(new Message());
    }
    public void popAllFragment()
    {
        if (child_fm != null)
        {
            // popBackStackImmediate runs synchronously, so the count drops on every pass and the
            // loop ends when the stack is empty.
            while(child_fm.getBackStackEntryCount()>0)
            {
                child_fm.popBackStackImmediate();
            }
        }
        parent_view.findViewById(R.id.scroll_view_collapse).setVisibility(View.VISIBLE);

        if(fab.getVisibility()!=View.VISIBLE)
            fab_handler.sendMessage(new Message());
    }
    public String getCurrentFragment()
    {
        // Returns the simple class name of the fragment in the fragment_suggest container,
        // "MainFragment" when the container is empty, or this class's own simple name when there
        // is no child manager.
        if(child_fm==null)
        {
            return getClass().getSimpleName();
        }
        else
        {
            Fragment f=child_fm.findFragmentById(R.id.fragment_suggest);
            if(f!=null) return f.getClass().getSimpleName();
            else return "MainFragment";
        }
    }
    public SearchFragment getTranslateFragment()
    {
        return translate_f;
    }
    public DetailsFragment getBasicFragment()
    {
        return basic_f;
    }
    public void updateFABSpace(int v)
    {
        // Animates the fab's bottom margin from its current value by v over 300 ms, and the
        // content padding by the same amount. Only a change of sign does anything: with a margin
        // of 16, v = 100 raises it to 116, and a later v = -100 returns it to 16.
        if(fab==null) return;

        final int space=v;

        final int start_value=((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).bottomMargin;

        if(v<=0&&fab_move)
        {
            fab_move=false;

            Animation a = new Animation()
            {
                @Override
                protected void applyTransformation (float interpolatedTime, Transformation t)
                {
                    CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                    params.bottomMargin=start_value+(int)(space * interpolatedTime);
                    fab.setLayoutParams(params);
                }
            };
            a.setDuration(300);
            fab.startAnimation(a);

            updateSpace(space);
        }
        else if(v>0&&!fab_move)
        {
            fab_move=true;

            Animation a = new Animation()
            {
                @Override
                protected void applyTransformation (float interpolatedTime, Transformation t)
                {
                    CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                    params.bottomMargin=start_value+(int)(space * interpolatedTime);
                    fab.setLayoutParams(params);
                }
            };
            a.setDuration(300);
            fab.startAnimation(a);

            updateSpace(space);
        }
    }

    public void hideElevation()
    {
        try
        {
            if (Build.VERSION.SDK_INT >= 21)
            {
                // Removes the shadow from the collapsing toolbar and toolbar on API 21 and later.
                // Missing views throw, and the error is ignored.
                ViewCompat.setElevation(parent_view.findViewById(R.id.collapsing_toolbar), 0);
                ViewCompat.setElevation(parent_view.findViewById(R.id.toolbar), 0);
            }
        }
        catch(Exception e){}
    }

    public void showElevation()
    {
        try
        {
            if (Build.VERSION.SDK_INT >= 21)
                ViewCompat.setElevation(parent_view.findViewById(R.id.appbarlayout), 15);
        }
        catch(Exception e){}
    }
    private void showActionBar(boolean animation)
    {
        // An empty message has what 0, which fab_handler treats as a request to show the fab.
        fab_handler.sendMessage(new Message());
    }
    public void setKeyword(String keyword)
    {

    }
    public void hideSearchBar()
    {

    }
    public void showSearchBar()
    {

    }
    public void refresTophWord()
    {
        // Rebuilds the popular card from the stored JSON without downloading it again.
        showTopWord();
    }
    public void refreshWord()
    {
        refresh();
    }
    public void refreshAd()
    {
        if(!SharedClass.pro)
        {
            // The container is hidden until native_callback shows it again after getNativeAds
            // reports back.
            parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
            getNativeAds();
        }
    }
    private void handleAppIndexing(String word)
    {
        SharedClass.appendLog("handleAppIndexing "+word);
        // The linked word is opened once; later readyHandler calls find nothing to open.
        app_index=false;
        keyword2=null;
        SharedClass.app_index=false;
        // A word that parses as a number keeps that number as its id and opens nothing, leaving
        // only the tracker event. Any other word is looked up with getIdByWord and opened through
        // openWord with mode 5. For example, "123" opens nothing, while "abc" is looked up and
        // opened.
        int w_id=-1;

        try{w_id=Integer.parseInt(word);}
        catch(Exception e){}

        if(w_id==-1)
        {
            w_id=SharedClass.dbConnect.getIdByWord(word);
            SharedClass.openWord(getActivity(),w_id+"",word,null,5);
        }
        try
        {
            // Tracking failures, including a missing database, are ignored so they cannot affect
            // the word already opened.
            sendTrackerEvent("App Indexing","Search Word",SharedClass.dbConnect.getWordById(w_id+""),1);
        }
        catch(Exception e){}
    }
    public void setAppIndexingWord(String word)
    {
        // Sets both flags before the check, so readyHandler can still open the word later if
        // searching is not yet allowed.
        SharedClass.app_index=true;

        this.keyword2=word;

        app_index=true;
        SharedClass.appendLog("setAppIndexingWord "+word);

        if(allowSearch) handleAppIndexing(word);
    }
    private void updateAppIndexing(String keyword,String title)
    {
        // Acts only when the title changes. For example, ("w1", "T1") starts a session; a repeat
        // with "T1" does nothing; ("w2", "T2") ends ("w1", "T1") and then starts T2.
        if(!title.equals(app_index_title))
        {
            if(app_index_title.length()>0) endAppIndexing(app_index_word,app_index_title);
            app_index_title=title;

            startAppIndexing(keyword,title);

            app_index_word=keyword;
        }
    }
    public void sendHandler(Message msg)
    {
        SharedClass.appendLog("sendHandler");

        // This is how the status of the dictionary reaches MyHandler.
        handler.sendMessage(msg);
    }
    private void historyClick()
    {
        if(getActivity()==null) return;

        Intent intent = new Intent(getActivity(), History.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing History activity, which is started for a
        // result with BravoDict.READ_HISTORY.
        getActivity().startActivityForResult(intent,BravoDict.READ_HISTORY);

        SharedClass.slideInTransition(getActivity(), true);
    }
    public void updateSpace(int v)
    {
        // Animates parent_view's bottom padding from paddingBottom by v over 300 ms. For example,
        // 72 with v = 100 becomes 172, and v = -100 returns it to 72; v = 0 leaves it unchanged.
        // The field follows the animation, so the next call starts from wherever this one ended.
        if(parent_view==null) return;
        if(getActivity()==null) return;

        final int space=v;
        final int start_value=paddingBottom;

        if(space==0)
        {
            Animation a = new Animation()
            {
                @Override
                protected void applyTransformation (float interpolatedTime, Transformation t)
                {
                    paddingBottom=start_value-(int)(space * interpolatedTime);
                    parent_view.setPaddingRelative(0,0,0,paddingBottom);
                }
            };
            a.setDuration(300);
            parent_view.startAnimation(a);
        }
        else
        {
            Animation a = new Animation()
            {
                @Override
                protected void applyTransformation (float interpolatedTime, Transformation t)
                {
                    paddingBottom=start_value+(int)(space * interpolatedTime);
                    parent_view.setPaddingRelative(0,0,0,paddingBottom);
                }
            };
            a.setDuration(300);
            parent_view.startAnimation(a);
        }
    }
    public void refresh()
    {
        // Empties list_wrapper first, because each card builder adds its card into it again.
        SharedClass.appendLog("refresh() "+isCard);
        ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).removeAllViews();

        if(isCard)
        {
            // Stops any earlier tasks so that their onPostExecute cannot add cards after this
            // refresh.
            if(cardTask!=null)
            {
                if(!cardTask.isCancelled()||cardTask.getStatus()!=AsyncTask.Status.FINISHED)
                    cardTask.cancel(true);
            }

            if(popularWordTask!=null)
            {
                if(!popularWordTask.isCancelled()||popularWordTask.getStatus()!=AsyncTask.Status.FINISHED)
                    popularWordTask.cancel(true);
            }

            card1=null;
            card2=null;
            topcard1=null;
            topcard2=null;

            cardTask=new GetOnlineCardTask();
            cardTask.execute();

            // The popular-words task is skipped for eng-hin-dict, when LangConfig.getPosType() is
            // 1, and when show_top_word is off.
            if(!LangConfig.current_dict.equals("eng-hin-dict")&&LangConfig.getPosType()!=1&&SharedClass.show_top_word)
            {
                popularWordTask=new GetPopularWordTask();
                popularWordTask.execute();
            }
        }

        if(!isCard)
        {
            // In the list layout the title is rescaled from original_text_size, so the result is
            // the same on every refresh.
            if(SharedClass.font_size_index==SharedClass.font_size_values.length-1)
            {
                ((TextView) parent_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, original_text_size * (SharedClass.font_size_values[SharedClass.font_size_index] - 0.1f));
            }
            else ((TextView) parent_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, original_text_size * SharedClass.font_size_values[SharedClass.font_size_index]);
        }

        // Reuses the button's listener to load a new random word. It does nothing while working is
        // true.
        parent_view.findViewById(R.id.btn_refresh).performClick();
    }


    /**
     * Handles the dictionary status, run on the thread that created the fragment. What -4 shows a
     * storage error and disables search, -1 to -3 show an error that the bundle may carry, and 0
     * means the dictionary is ready. Each message is ignored once the activity is finishing or the
     * fragment is being removed.
     */
    class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            SharedClass.appendLog("MyHandler " + msg.what);

            if(getActivity()==null) return;
            if(getActivity().isFinishing()) return;
            if(isRemoving()) return;

            Bundle b = msg.getData();

            switch(msg.what)
            {
                case -4:
                {
                    allowSearch = false;

                    try
                    {
                        // readyHandler still runs about 100 ms later, so the splash is removed
                        // even though loading failed.
                        final Timer timer = new Timer();
                        TimerTask timertask = new TimerTask() {
                            @Override
                            public void run() {
                                readyHandler.sendMessage(new Message());
                                timer.cancel();
                            }
                        };
                        timer.schedule(timertask, 100);
                    }
                    catch(Exception e)
                    {
                    }

                    android.util.DisplayMetrics dm=new android.util.DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                    int width= dm.widthPixels;
                    int height= dm.heightPixels;

                    // Large screens get back the user's orientation choice. Small screens keep
                    // whatever orientation they already had.
                    if(isLarge)
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                    b.getString("error");

                    if(getActivity()!=null&&!getActivity().isFinishing()&&!isRemoving())
                    {
                        try
                        {
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle(R.string.sorry);
                            alertDialogBuilder.setMessage("" + getActivity().getResources().getString(R.string.db_no_space2));

                            alertDialogBuilder.setNeutralButton(getActivity().getResources().getString(R.string.close), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    // code for closing dialog
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert2 = alertDialogBuilder.create();
                            alert2.show();
                        }
                        catch (Exception ignored){}
                    }

                    if(SharedClass.pro) hideAds();
                    break;
                }
                case -1:
                case -2:
                case -3:
                {
                    // The content is shown so the screen is not left blank behind the error
                    // dialog.
                    parent_view.findViewById(R.id.fragment_suggest).setVisibility(View.VISIBLE);

                    if (b.containsKey("error"))
                    {
                        SharedClass.appendLog("MyHandler 2 " + msg.what);

                        try
                        {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme);
                            alertDialogBuilder.setTitle(R.string.oops);

                            // The default text is used only when the key maps to null. For
                            // example, "error" set to "x" shows "x".
                            String error_msg=b.getString("error", getString(R.string.cannot_find_dictionary)+" "+getString(R.string.dictionary_error_msg2));

                            alertDialogBuilder.setMessage(error_msg);
                            alertDialogBuilder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    // code for closing dialog
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alert2 = alertDialogBuilder.create();
                            // Not cancelable, so the dialog stays until OK is pressed.
                            alert2.setCancelable(false);
                            alert2.show();
                        } catch (Exception ignored)
                        {
                        }

                    }
                    if(SharedClass.pro) hideAds();
                    break;
                }
                case 0:
                {
                    // The dictionary is open: an outside query that came before is handled now
                    // (keyword2 is then opened by readyHandler), and the clipboard watcher starts on
                    // the open connection.
                    if(((BravoDict)getActivity()).intent_waiting) ((BravoDict)getActivity()).handleIntentData();
                    getActivity().startService(new Intent(getActivity(), DictService.class));
                    allowSearch=true;
                    SharedClass.appendLog("allow search");

                    if(getActivity()!=null)
                    {
                        android.util.DisplayMetrics dm=new android.util.DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                        int width= dm.widthPixels;
                        int height= dm.heightPixels;

                        // Large screens follow the user's orientation choice, while others are
                        // locked to portrait.
                        if(isLarge) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        else getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    // refresh loads the cards and a random word. refreshAd then asks for a native
                    // ad when the user is not pro.
                    refresh();
                    refreshAd();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Collects getCardWordNo distinct random entries in the background. onPostExecute then hands
     * them to updateCard2 on the UI thread, unless the fragment has been detached.
     */
    class GetOnlineCardTask extends AsyncTask<Void, Integer, Integer>
    {
        LinkedHashMap<String,ArrayList<String>> chi_map;
        LinkedHashMap<String,ArrayList<String>> chi_map_exercise;
        LinkedHashMap<String,ArrayList<String>> eng_map;
        LinkedHashMap<String,ArrayList<String>> eng_map_exercise;

        boolean folder_exist=false;

        ArrayList<LinkedHashMap<String,ArrayList<String>>> map_list;

        public GetOnlineCardTask()
        {
            SharedClass.appendLog("GetOnlineCardTask() ");
        }
        @Override
        protected void onPreExecute()
        {
            if(getActivity()==null) return;

            SharedClass.appendLog("GetOnlineCardTask() onPreExecute");

            try
            {
                // Creates files/cache when it does not exist; folder_exist records whether it
                // exists afterwards.
                File folder=new File(getActivity().getFilesDir().toString() + File.separator + "cache" + File.separator);

                if (!folder.exists())
                {
                    folder.mkdirs();
                }

                if(folder.exists())
                {
                    folder_exist=true;
                }
            }
            catch (Exception e)
            {

            }

            // onPreExecute runs on the UI thread before doInBackground, so every task starts with
            // its own empty list.
            map_list=new ArrayList<LinkedHashMap<String,ArrayList<String>>>();

        }
        @Override
        protected Integer doInBackground(Void... args)
        {
            // Each early return gives -1, so onPostExecute builds nothing.
            if(!isAdded()) return -1;
            if(parent_view==null) return -1;
            if(getActivity()==null) return -1;
            if(getActivity().isFinishing()) return -1;

            try
            {
                boolean chi=load_popular;

                int select_no=LangConfig.getCardWordNo();
                String lang=LangConfig.getSuggestLang(getActivity());
                String[] words=new String[select_no];

                while (map_list.size()<select_no)
                {
                    // The language code is "eng" for eng-dict or when the suggest language is
                    // "source". Otherwise it is characters 4 to 6 of the dictionary name; for
                    // example, "eng-chi-dict" gives "chi".
                    if (LangConfig.current_dict.equals("eng-dict"))
                    {
                        chi_map = SharedClass.dbConnect.getRandomWord("eng");
                    }
                    else
                    {
                        if(lang.equals("source")) chi_map = SharedClass.dbConnect.getRandomWord("eng");
                        else chi_map = SharedClass.dbConnect.getRandomWord(LangConfig.current_dict.substring(4,7));
                    }

                    if(chi_map!=null)
                    {
                        // Duplicates are found by comparing WORD_KEY element 1 with the words
                        // array. For example, drawing 12, 40 and 12 keeps only the first 12 and
                        // draws again.
                        ArrayList<String> other_data = chi_map.get("WORD_KEY");

                        String word=other_data.get(1);

                        for (int i = 0; i < select_no; i++)
                        {
                            if(words[i]==null) continue;

                            if(words[i].equals(word))
                            {
                                chi_map.clear();
                                chi_map=null;
                                break;
                            }
                        }

                        if(chi_map!=null)
                        {
                            map_list.add(chi_map);
                            // The id goes in the slot that matches the new size of map_list, so
                            // the filled slots are always 0 to size − 1.
                            words[map_list.size()-1]=word;
                        }
                    }
                }
            }
            catch(Exception e)
            {
                SharedClass.appendLog(e);

                return -1;
            }

            // A cancelled task reports -1, so its result never reaches the view.
            if(isCancelled()) return -1;

            return 0;

        }
        @Override
        protected void onProgressUpdate(Integer... args)
        {
            super.onProgressUpdate(args);
        }
        @Override
        protected void onPostExecute(Integer result)
        {
            if(!isAdded()) return;
            if(parent_view==null) return;
            if(getActivity()==null) return;
            if(getActivity().isFinishing()) return;

            if (result>=0) updateCard2(map_list);
            super.onPostExecute(result);

        }
    }
    /**
     * Builds the popular-words card from the JSON stored under TOP_WORD_DATA_V2. The JSON is an
     * array of objects with a "lang" field and a "list" of {word, w_id, def} items. "source" takes
     * only the "eng" objects; "target" takes the others, except with eng-dict. At most
     * getCardWordNo rows are added.
     */
    public void showTopWord()
    {
        if(parent_view == null) return;
        if(getActivity() == null) return;

        if(!SharedClass.show_top_word) return;

        int max_word_no=LangConfig.getCardWordNo();

        try
        {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String top_word_str = sp.getString("TOP_WORD_DATA_V2", "");
            String topword_lang=LangConfig.getPopularLang(getActivity());

            // The card's own image area is hidden; its rows are added to its container below.
            final ViewGroup v2 = (ViewGroup) inflater.inflate(R.layout.card_word, null);
            ImageView card_img = (ImageView) v2.findViewById(R.id.img);
            NetworkImageView card_img_network = (NetworkImageView) v2.findViewById(R.id.img_network);
            v2.findViewById(R.id.img_wrapper).setVisibility(View.GONE);
            // the card's own word/text stay empty here: its words are the rows added to container
            v2.findViewById(R.id.word).setVisibility(View.GONE);
            v2.findViewById(R.id.text).setVisibility(View.GONE);

            TextView title = (TextView) v2.findViewById(R.id.card_title).findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);

            if(topword_lang.equals("source")) title.setText(getString(R.string.popular_title) + " - " + LangConfig.getLangName1(getActivity(),LangConfig.current_dict));
            else title.setText(getString(R.string.popular_title) + " - " + LangConfig.getLangName2(getActivity(),LangConfig.current_dict));

            TextView btn_more = (TextView) v2.findViewById(R.id.card_title).findViewById(R.id.btn_more);
            btn_more.setText(R.string.more);
            v2.findViewById(R.id.btn_more).setVisibility(View.GONE);

            SharedClass.setTint(getActivity(),((ImageView) v2.findViewById(R.id.btn_refresh).findViewById(R.id.icon)),R.drawable.random,R.color.selector_btn_random2,SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4),SharedClass.getThemeColorResource(getActivity(), R.attr.theme_color3),true);

            v2.findViewById(R.id.btn_refresh).setBackgroundResource(R.drawable.button);

            // eng-dict has only one language, so switching languages makes no sense there.
            if(LangConfig.current_dict.equals("eng-dict"))
            {
                v2.findViewById(R.id.btn_refresh).setVisibility(View.GONE);
            }
            else
            {
                v2.findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
            }

            v2.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(!isAdded()) return;
                    if(parent_view == null) return;
                    if(getActivity() == null) return;
                    if(getActivity().isFinishing()) return;

                    // Switches the popular language and rebuilds the card from the stored data,
                    // without a new download.
                    LangConfig.updatePopularLang(getActivity());
                    refresTophWord();
                }
            });

            int word_no=0;

            ViewGroup.LayoutParams params;
            View v;
            TextView word_tv;
            TextView text_tv;

            View padding_view = v2.findViewById(R.id.card_title).findViewById(R.id.btn_refresh);
            padding_view.setPaddingRelative(padding_view.getPaddingStart(), padding_view.getPaddingTop(), padding_view.getPaddingEnd(), padding_view.getPaddingBottom());

            SharedClass.setTint(getActivity(),((ImageView) v2.findViewById(R.id.card_title).findViewById(R.id.badge).findViewById(R.id.icon)),R.drawable.popular,R.color.selector_btn_random2,SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4),SharedClass.getThemeColorResource(getActivity(), R.attr.theme_color3),true);
            padding_view = v2.findViewById(R.id.card_title).findViewById(R.id.badge);
            // The badge's end padding is set to 0 and the badge is hidden.
            padding_view.setPaddingRelative(padding_view.getPaddingStart(), padding_view.getPaddingTop(), 0, padding_view.getPaddingBottom());
            padding_view.setVisibility(View.GONE);

            final String lang=topword_lang;

            // Tapping the card opens the full PopularWord list for the language shown.
            v2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(!isAdded()) return;
                    if(parent_view == null) return;
                    if(getActivity() == null) return;
                    if(getActivity().isFinishing()) return;
                    if(tap_word) return;
                    tap_word=true;

                    Intent intent = new Intent(getActivity(), PopularWord.class);
                    intent.putExtra("type",lang);
                    getActivity().startActivityForResult(intent, BravoDict.POPULAR_WORD);
                    SharedClass.slideInTransition(getActivity(), true);
                }
            });

            SharedClass.appendLog(topword_lang+"showTopWord() " + top_word_str);

            // With nothing stored, no rows are added and the card is removed in the branch below.
            if(top_word_str.length()>0)
            {
                JSONArray jsonarray = new JSONArray(top_word_str);
                JSONObject jsonobject;

                for (int i=0;i<jsonarray.length();i++)
                {
                    jsonobject = jsonarray.getJSONObject(i);

                    if(jsonobject.getString("lang").equals("eng")&&topword_lang.equals("source"))
                    {
                        boolean skip;
                        int w_id2;
                        String word2;
                        String def2="";
                        String comment_data;
                        // Blacklist and backup strings are stored per dictionary and per side,
                        // under keys ending in _source or _target.
                        String blacklist=sp.getString("TOP_WORD_DATA_BLACKLIST_"+LangConfig.current_dict+"_source", "");
                        String backup_def_str_set=sp.getString("TOP_WORD_DATA_BACKUP_"+LangConfig.current_dict+"_source", "");

                        if(jsonobject.getJSONArray("list")==null) continue;
                        if(jsonobject.getJSONArray("list")==null) continue;

                        JSONArray jsonarray1 = jsonobject.getJSONArray("list");

                        for (int j=0;j<jsonarray1.length();j++)
                        {
                            JSONObject jsonobject1 = jsonarray1.getJSONObject(j);
                            // jsonobject is reused for the list item. The outer loop reads it
                            // again from jsonarray on its next pass.
                            jsonobject = jsonobject1;

                            if(word_no>=max_word_no) break;

                            word2=jsonobject.getString("word");
                            w_id2=jsonobject.getInt("w_id");
                            def2=jsonobject.getString("def");
                            skip=false;

                            if (blacklist.length() > 0)
                            {
                                SharedClass.appendLog(blacklist);

                                try
                                {
                                    String check_set = "";
                                    // The blacklist key is Base64 of the URL-encoded
                                    // "w_id|word|def" without line breaks. A w_id above 0 uses
                                    // "w_id||" instead, so that entry matches by id alone. For
                                    // example, id 57 gives the encoding of "57||".
                                    check_set = Base64.encodeToString((URLEncoder.encode(w_id2 + "", "UTF-8")
                                            + "|" + URLEncoder.encode(word2, "UTF-8")
                                            + "|" + URLEncoder.encode(def2, "UTF-8")).getBytes("UTF-8"), Base64.DEFAULT).replace("\n", "");

                                    if (w_id2 > 0)
                                    {
                                        check_set = Base64.encodeToString((URLEncoder.encode(w_id2 + "", "UTF-8") + "||").getBytes("UTF-8"), Base64.DEFAULT).replace("\n", "");
                                    }

                                    SharedClass.appendLog(check_set);

                                    // blacklisted entries are not shown
                                    if (blacklist.contains(check_set))
                                    {
                                        if(backup_def_str_set.length()>0)
                                        {
                                            // The backup string is Base64 of up to three
                                            // URL-encoded fields separated by "|": id, word and
                                            // definition.
                                            byte[] decode  = Base64.decode(backup_def_str_set.getBytes("UTF-8"), Base64.DEFAULT);
                                            String[] backup_def_str = new String(decode, "UTF-8").split("\\|");

                                            w_id2=Integer.parseInt(URLDecoder.decode(backup_def_str[0],"UTF-8"));
                                            if(backup_def_str.length>1)
                                            {
                                                word2=URLDecoder.decode(backup_def_str[1],"UTF-8");
                                                def2=backup_def_str.length>2?URLDecoder.decode(backup_def_str[2],"UTF-8"):"";
                                            }
                                        }
                                        skip=true;
                                    }
                                }
                                catch (Exception e)
                                {
                                    SharedClass.appendLog(e);
                                }
                            }

                            if(!skip)
                            {
                                v = inflater.inflate(R.layout.card_word_line, null);
                                ((ViewGroup) v2.findViewById(R.id.container)).addView(v);
                                word_tv = (TextView) v.findViewById(R.id.word);
                                word_tv.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));

                                text_tv = (TextView) v.findViewById(R.id.text);

                                if(SharedClass.isStandardTheme)
                                {
                                    text_tv.setTextColor(getResources().getColor(R.color.grey9));
                                }

                                // Entries with an id take their word from the database and append
                                // the database definitions to the JSON one. For example, "x"
                                // followed by "a" and "b" gives "x; a; b".
                                if(w_id2>0)
                                {
                                    word2=SharedClass.dbConnect.getWordById(w_id2+"");
                                    LinkedHashMap<String,ArrayList<String>>result_set=SharedClass.dbConnect.getSelectedDefinition(w_id2,word2);

                                    for (Map.Entry<String,ArrayList<String>>entry:result_set.entrySet())
                                    {
                                        comment_data = entry.getKey();
                                        ArrayList<String> data=entry.getValue();

                                        if(!comment_data.equals("WORD_KEY"))
                                        {
                                            if(def2.length()>0) def2=def2+"; ";
                                            def2=def2+comment_data;
                                        }
                                    }
                                    result_set.clear();
                                }

                                if(word2.trim().length()>0)
                                {
                                    word_tv.setText("・ "+word2.trim());

                                    // With no definition, the definition view is removed and the
                                    // word fills the row, centred.
                                    if(def2.trim().length()<=0)
                                    {
                                        text_tv.setVisibility(View.GONE);

                                        params = word_tv.getLayoutParams();
                                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                        word_tv.setLayoutParams(params);
                                        word_tv.setGravity(Gravity.CENTER);
                                    }
                                }
                                if(def2.trim().length()>0)
                                {
                                    text_tv.setText(def2.trim());
                                    // Selecting the view lets a marquee ellipsize scroll, if the
                                    // layout sets one.
                                    text_tv.setSelected(true);
                                }

                                word_no++;
                            }
                        }
                    }
                    else if(!jsonobject.getString("lang").equals("eng")&&!LangConfig.current_dict.equals("eng-dict")&&topword_lang.equals("target"))
                    {
                        // This branch mirrors the source branch above, with the same key format,
                        // limits and layout rules, applied to the target-language lists.
                        boolean skip;
                        int w_id2;
                        String word2;
                        String def2="";
                        String comment_data;
                        String blacklist=sp.getString("TOP_WORD_DATA_BLACKLIST_"+LangConfig.current_dict+"_target", "");
                        String backup_def_str_set=sp.getString("TOP_WORD_DATA_BACKUP_"+LangConfig.current_dict+"_target", "");

                        if(jsonobject.getJSONArray("list")==null) continue;
                        if(jsonobject.getJSONArray("list")==null) continue;

                        JSONArray jsonarray1 = jsonobject.getJSONArray("list");

                        for (int j=0;j<jsonarray1.length();j++)
                        {
                            JSONObject jsonobject1 = jsonarray1.getJSONObject(j);
                            jsonobject = jsonobject1;

                            if(word_no>=max_word_no) break;

                            word2=jsonobject.getString("word");
                            w_id2=jsonobject.getInt("w_id");
                            def2=jsonobject.getString("def");
                            skip=false;

                            if(blacklist.length()>0)
                            {
                                try
                                {
                                    String check_set="";
                                    check_set = Base64.encodeToString((URLEncoder.encode(w_id2 + "", "UTF-8")
                                            + "|" + URLEncoder.encode(word2, "UTF-8")
                                            + "|" + URLEncoder.encode(def2, "UTF-8")).getBytes("UTF-8"), Base64.DEFAULT).replace("\n", "");

                                    if(w_id2>0)
                                    {
                                        check_set = Base64.encodeToString((URLEncoder.encode(w_id2 + "", "UTF-8")+ "||").getBytes("UTF-8"), Base64.DEFAULT).replace("\n", "");
                                    }

                                    // blacklisted entries are not shown
                                    if(blacklist.contains(check_set))
                                    {
                                        if(backup_def_str_set.length()>0)
                                        {
                                            byte[] decode  = Base64.decode(backup_def_str_set.getBytes("UTF-8"), Base64.DEFAULT);
                                            String[] backup_def_str = new String(decode, "UTF-8").split("\\|");

                                            w_id2=Integer.parseInt(URLDecoder.decode(backup_def_str[0],"UTF-8"));
                                            if(backup_def_str.length>1)
                                            {
                                                word2=URLDecoder.decode(backup_def_str[1],"UTF-8");
                                                def2=backup_def_str.length>2?URLDecoder.decode(backup_def_str[2],"UTF-8"):"";
                                            }
                                        }
                                        skip=true;
                                    }
                                }
                                catch (Exception e)
                                {
                                    SharedClass.appendLog(e);
                                }
                            }

                            if(!skip)
                            {
                                v = inflater.inflate(R.layout.card_word_line, null);
                                ((ViewGroup) v2.findViewById(R.id.container)).addView(v);
                                word_tv = (TextView) v.findViewById(R.id.word);
                                word_tv.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));

                                text_tv = (TextView) v.findViewById(R.id.text);

                                if(SharedClass.isStandardTheme)
                                {
                                    text_tv.setTextColor(getResources().getColor(R.color.grey9));
                                }

                                if(w_id2>0)
                                {
                                    word2=SharedClass.dbConnect.getWordById(w_id2+"");
                                    LinkedHashMap<String,ArrayList<String>>result_set=SharedClass.dbConnect.getSelectedDefinition(w_id2,word2);

                                    for (Map.Entry<String,ArrayList<String>>entry:result_set.entrySet())
                                    {
                                        comment_data = entry.getKey();
                                        ArrayList<String> data=entry.getValue();

                                        if(!comment_data.equals("WORD_KEY"))
                                        {
                                            if(def2.length()>0) def2=def2+"; ";
                                            def2=def2+comment_data;
                                        }
                                    }
                                    result_set.clear();
                                }

                                if(word2.trim().length()>0)
                                {
                                    word_tv.setVisibility(View.GONE);
                                    word_tv.setText("・ "+word2.trim());
                                    word_tv.setVisibility(View.VISIBLE);

                                    if(def2.trim().length()<=0)
                                    {
                                        text_tv.setVisibility(View.GONE);

                                        params = word_tv.getLayoutParams();
                                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                        word_tv.setLayoutParams(params);
                                        word_tv.setGravity(Gravity.CENTER);
                                    }
                                }
                                if(def2.trim().length()>0)
                                {
                                    text_tv.setText(def2.trim());
                                    text_tv.setSelected(true);
                                }

                                word_no++;
                            }
                        }
                    }
                }
            }

            // The card goes at index 0 and its older copy is removed. The suggestion card is
            // hidden while this one has rows, and shown again when it has none.
            if(word_no>0)
            {
                if(topcard1!=null)
                {
                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).removeView(topcard1);
                    SharedClass.unbindDrawables(topcard1);
                }
                ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(v2,0);

                topcard1=v2;

                if(topcard2!=null)
                    topcard2.setVisibility(View.GONE);
            }
            else
            {
                if(topcard1!=null)
                {
                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).removeView(topcard1);
                    SharedClass.unbindDrawables(topcard1);
                }

                topcard1=null;
                if(topcard2!=null)
                    topcard2.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            SharedClass.appendLog(e);
        }
    }
    /**
     * Downloads the popular-words JSON at most once per fragment and stores it under
     * TOP_WORD_DATA_V2. onPostExecute then sets load_popular and, when the result is 0, rebuilds
     * the card from that stored copy.
     */
    class GetPopularWordTask extends AsyncTask<Void, Integer, Integer>
    {
        @Override
        protected void onPreExecute()
        {
            SharedClass.appendLog("GetPopularWordTask() onPreExecute");
            Context c=getActivity();
        }
        @Override
        protected Integer doInBackground(Void... args)
        {
            if(!isAdded()) return -1;
            if(parent_view==null) return -1;
            if(getActivity()==null) return -1;
            if(getActivity().isFinishing()) return -1;

            if(load_popular) return 0;

            SharedPreferences sp;
            SharedPreferences.Editor editor;
            HttpURLConnection conn=null;
            BufferedReader reader=null;

            try
            {
                sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

                editor = sp.edit();
                // The old copy is removed before anything is fetched. Without a connection the
                // method falls through to return 0, and showTopWord then finds nothing to show.
                editor.remove("TOP_WORD_DATA_V2");
                editor.commit();

                if(SharedClass.checkInternetConnection(getActivity()))
                {
                    StringBuilder response = new StringBuilder();
                    String line;

                    // The dictionary id sent to the server drops "-dict" and turns dashes into
                    // underscores. For example, "eng-chi-dict" gives "eng_chi", and eng-dict is
                    // sent as "english".
                    String dict_name=LangConfig.current_dict.replace("-dict","");
                    dict_name=dict_name.replace("-","_");

                    if(LangConfig.current_dict.equals("eng-dict"))
                        dict_name="english";

                    String query="?did="+dict_name+"&type=main_v2&cc="+SharedClass.getLocation(getActivity());
                    URL url = new URL(SharedClass.top_word_link+query);

                    // The cast to HttpsURLConnection depends on the scheme of
                    // SharedClass.card_link, not on the URL being opened.
                    if (SharedClass.card_link.startsWith("https://"))
                    {
                        conn = (HttpsURLConnection) url.openConnection();
                    }
                    else
                    {
                        conn = (HttpURLConnection) url.openConnection();
                    }

                    conn.setReadTimeout(SharedClass.session_timeout);
                    conn.setConnectTimeout(SharedClass.socket_timeout);

                    conn.setRequestMethod("GET");
                    // The User-Agent is the fixed prefix followed by the http.agent property from
                    // its first "(" onward. For example, "Agent/2 (Linux; U)" becomes the prefix
                    // plus "(Linux; U)".
                    conn.addRequestProperty("User-Agent", "Mozilla/5.0 "+System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Charset", "utf-8");

                    int responseCode = conn.getResponseCode();
                    SharedClass.appendLog(SharedClass.top_word_link+query + " " + responseCode);

                    // check  response code
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        // retrieve the response from server
                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        // Blank lines are dropped and every other line gets a newline.
                        // Cancellation is checked on each line so a cancelled task stops reading
                        // early.
                        while ((line = reader.readLine()) != null)
                        {
                            if(line.trim().length()==0) continue;
                            if(isCancelled()) return -1;
                            response.append(line+"\n");
                        }
                        reader.close();

                        if(isCancelled()) return -1;

                        editor.putString("TOP_WORD_DATA_V2",response.toString());
                        editor.commit();

                        conn.getInputStream().close();
                        conn.disconnect();
                        return 0;
                    }
                    // A non-200 response returns -1. For error statuses getInputStream throws,
                    // which leads through the catch to the same -1.
                    conn.getInputStream().close();
                    conn.disconnect();
                    return -1;
                }
            }
            catch(Exception e)
            {
                SharedClass.appendLog(e);

                return -1;
            }
            finally
            {
                // Runs on every return path, closing the reader and disconnecting.
                if(reader!=null) try{reader.close();}catch(Exception ignored){}
                if(conn!=null) conn.disconnect();
            }

            if(isCancelled()) return -1;

            return 0;
        }
        @Override
        protected void onProgressUpdate(Integer... args)
        {
            super.onProgressUpdate(args);
        }
        @Override
        protected void onPostExecute(Integer result)
        {
            if(!isAdded()) return;
            if(parent_view==null) return;
            if(getActivity()==null) return;
            if(getActivity().isFinishing()) return;

            // Set whatever the result, so later refreshes of this fragment never download again.
            load_popular=true;
            if(result==0) showTopWord();
            super.onPostExecute(result);
        }
    }
    /**
     * Builds the suggestion card, one tappable row per map. Each row's tag is its WORD_KEY list
     * [word, id, optional word2]. The card goes at index 0, or at index 1 when a popular card is
     * present, and the popular card is hidden. The maps are cleared at the end even when building
     * fails.
     */
    private void updateCard2(ArrayList<LinkedHashMap<String,ArrayList<String>>> map_list)
    {
        if(parent_view == null) return;
        if(getActivity() == null) return;

        ViewGroup bounceList;

        String def="";

        String lang=LangConfig.getSuggestLang(getActivity());

        try
        {
            bounceList = (ViewGroup) inflater.inflate(R.layout.card_word, null);
            ImageView card_img = (ImageView) bounceList.findViewById(R.id.img);
            NetworkImageView card_img_network = (NetworkImageView) bounceList.findViewById(R.id.img_network);
            bounceList.findViewById(R.id.img_wrapper).setVisibility(View.GONE);

            TextView title = (TextView) bounceList.findViewById(R.id.card_title).findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);

            if(lang.equals("source")) title.setText(getString(R.string.suggest_title) + " - " + LangConfig.getLangName1(getActivity(),LangConfig.current_dict));
            else title.setText(getString(R.string.suggest_title) + " - " + LangConfig.getLangName2(getActivity(),LangConfig.current_dict));

            TextView btn_more = (TextView) bounceList.findViewById(R.id.card_title).findViewById(R.id.btn_more);
            btn_more.setText(R.string.more);
            bounceList.findViewById(R.id.btn_more).setVisibility(View.GONE);

            // The card area's background is made transparent.
            bounceList.findViewById(R.id.card_area).setBackgroundResource(R.color.transparency);

            SharedClass.setTint(getActivity(),((ImageView) bounceList.findViewById(R.id.btn_refresh).findViewById(R.id.icon)),R.drawable.random,R.color.selector_btn_random2,SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4),SharedClass.getThemeColorResource(getActivity(), R.attr.theme_color3),true);

            bounceList.findViewById(R.id.btn_refresh).setBackgroundResource(R.drawable.button);

            if(LangConfig.current_dict.equals("eng-dict"))
            {
                bounceList.findViewById(R.id.btn_refresh).setVisibility(View.GONE);
            }
            else
            {
                bounceList.findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
            }

            bounceList.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(!isAdded()) return;
                    if(parent_view == null) return;
                    if(getActivity() == null) return;
                    if(getActivity().isFinishing()) return;

                    // Switches the suggest language and starts a new task, which replaces this
                    // card when it finishes.
                    LangConfig.updateSuggestLang(getActivity());

                    if(cardTask!=null)
                    {
                        if(!cardTask.isCancelled()||cardTask.getStatus()!=AsyncTask.Status.FINISHED)
                            cardTask.cancel(true);
                    }
                    cardTask=new GetOnlineCardTask();
                    cardTask.execute();
                }
            });

            bounceList.findViewById(R.id.card_title).findViewById(R.id.btn_refresh).setPaddingRelative(bounceList.findViewById(R.id.card_title).findViewById(R.id.btn_refresh).getPaddingStart(),bounceList.findViewById(R.id.card_title).findViewById(R.id.btn_refresh).getPaddingTop(),bounceList.findViewById(R.id.card_title).findViewById(R.id.btn_refresh).getPaddingEnd(),bounceList.findViewById(R.id.card_title).findViewById(R.id.btn_refresh).getPaddingBottom());

            SharedClass.setTint(getActivity(),((ImageView) bounceList.findViewById(R.id.card_title).findViewById(R.id.badge).findViewById(R.id.icon)),R.drawable.learn,R.color.selector_btn_random2,SharedClass.getThemeColorResource(getActivity(), R.attr.title_color4),SharedClass.getThemeColorResource(getActivity(), R.attr.theme_color3),true);
            bounceList.findViewById(R.id.card_title).findViewById(R.id.badge).setVisibility(View.GONE);
            // The badge's end padding is set to 0, and the badge was hidden on the line above.
            bounceList.findViewById(R.id.card_title).findViewById(R.id.badge).setPaddingRelative(bounceList.findViewById(R.id.card_title).findViewById(R.id.badge).getPaddingStart(),bounceList.findViewById(R.id.card_title).findViewById(R.id.badge).getPaddingTop(),0,bounceList.findViewById(R.id.card_title).findViewById(R.id.badge).getPaddingBottom());

            LinkedHashMap<String,ArrayList<String>> temp_map_list;

            int word_no=0;

            ViewGroup.LayoutParams params;
            View v2;

            TextView word_tv;
            TextView text_tv;

            for(int i=0;i<map_list.size();i++)
            {
                temp_map_list = map_list.get(i);

                v2 = inflater.inflate(R.layout.card_word_line, null);
                ((ViewGroup) bounceList.findViewById(R.id.container)).addView(v2);
                word_tv = (TextView) v2.findViewById(R.id.word);
                word_tv.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));

                text_tv = (TextView) v2.findViewById(R.id.text);

                if(SharedClass.isStandardTheme)
                {
                    text_tv.setTextColor(getResources().getColor(R.color.grey9));
                }

                String word="";
                String word2="";
                def="";
                String comment;

                ArrayList<String> other_data;

                for (Map.Entry<String,ArrayList<String>>entry:temp_map_list.entrySet())
                {
                    comment = entry.getKey();
                    other_data = entry.getValue();

                    if(comment.equals("WORD_KEY"))
                    {
                        word=other_data.get(0);
                        // The row keeps the WORD_KEY list as its tag, and the click handler reads
                        // the word and id back from it.
                        v2.setTag(other_data);
                        String w_id2 = other_data.get(1);

                        if(other_data.size()>2)
                        {
                            word2=other_data.get(2);
                        }
                    }
                    else
                    {
                        // The definitions are joined with "; " as they are in
                        // getRandomWordRunnable.
                        if (def.length() > 0)
                        {
                            def = def + "; ";
                        }

                        def += comment;
                    }
                }

                if(word.trim().length()>0)
                {
                    word_tv.setText("・ "+word.trim());

                    // When a second form exists, the row shows "・ xyz (abc)" for word2 "xyz" and
                    // word "abc".
                    if(word2.length()>0)
                    {
                        word_tv.setText("・ "+word2+" ("+word+")");
                    }

                    if(def.trim().length()<=0)
                    {
                        text_tv.setVisibility(View.GONE);

                        params = word_tv.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        word_tv.setLayoutParams(params);
                        word_tv.setGravity(Gravity.CENTER);
                    }
                }

                if(def.trim().length()>0)
                {
                    text_tv.setText(def.trim());
                    text_tv.setSelected(true);
                }

                v2.findViewById(R.id.area).setBackgroundResource(R.drawable.button);

                v2.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(!isAdded()) return;
                        if(parent_view == null) return;
                        if(getActivity() == null) return;
                        if(getActivity().isFinishing()) return;

                        // Rows whose id is empty open nothing. A non-numeric id makes
                        // Integer.parseInt throw, and the catch ignores it.
                        if(v.getTag()!=null)
                        {
                            try
                            {
                                ArrayList<String> other_data = (ArrayList<String>) v.getTag();
                                String w_id=other_data.get(1);
                                String word=other_data.get(0);

                                if(w_id==null) return;
                                if(w_id.equals("")) return;
                                if(tap_word) return;
                                tap_word=true;

                                if(SharedClass.isFullTracker)
                                {
                                    sendTrackerEvent("Button Action","Tap random word",word,1);
                                }

                                if(SharedClass.tap_count>=0)
                                {
                                    SharedClass.tap_count++;
                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putInt("tap_count", SharedClass.tap_count);
                                    editor.commit();
                                }

                                Intent newActivity = new Intent(getActivity(), ResultDetails.class);
                                newActivity.putExtra("id", Integer.parseInt(w_id));
                                newActivity.putExtra("word",word);
                                newActivity.putExtra("shared", false);
                                newActivity.putExtra("title", getString(R.string.suggest_title));
                                newActivity.putExtra("last", "BravoDict");

                                getActivity().startActivityForResult(newActivity, BravoDict.RESULT_DETAILS);
                                SharedClass.slideInTransition(getActivity());
                            }
                            catch (Exception e){}

                        }
                    }
                });

                word_no++;
            }

            if(word_no>0)
            {
                if(topcard2!=null)
                {
                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).removeView(topcard2);
                    SharedClass.unbindDrawables(topcard2);
                }

                // With a popular card at index 0 this card goes right after it, so the popular
                // card keeps first place.
                if(topcard1==null)
                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(bounceList, 0);
                else ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(bounceList, 1);

                topcard2=bounceList;

                if(topcard1!=null)
                    topcard1.setVisibility(View.GONE);
            }
            else
            {
                if(topcard2!=null)
                {
                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).removeView(topcard2);
                    SharedClass.unbindDrawables(topcard2);
                }

                topcard2=null;
            }
        }
        catch (Exception e)
        {
            SharedClass.appendLog(e);
        }

        // Clears the task's maps whether or not building succeeded, because the task does not use
        // them again.
        for (int i = 0; i < map_list.size(); i++)
        {
            map_list.get(i).clear();
        }
        map_list.clear();
    }
    /**
     * Adds one card per valid entry in card_list. An entry must have startDate and endDate, and
     * either a "word" type with title and detail or an "appPromo" type with engTitle, engDetail
     * and playAppId. It is shown only when startDate ≤ today < endDate; for example, a start of
     * 100 and an end of 105 show on 104 but not on 105.
     */
    private void updateCard()
    {
        if(card_list==null) return;
        if(parent_view == null) return;
        if(getActivity() == null) return;

        ViewGroup bounceList;
        String image_url="";

        try
        {
            String title = "";
            String detail = "";

            int i = 0;

            int start_date;
            int end_date;

            for (HashMap<String, String> map : card_list)
            {
                // Null entries skip the inner try block, so the counter i does not advance for
                // them.
                if (map == null) {
                    continue;
                }
                try
                {
                    if (!map.containsKey("startDate")) {
                        continue;
                    }
                    if (!map.containsKey("endDate")) {
                        continue;
                    }

                    boolean valid=false;

                    if(map.containsKey("cardType")&&map.get("cardType").equals("word")&&map.containsKey("title")&&map.containsKey("detail"))
                        valid=true;
                    else if(map.containsKey("cardType")&&map.get("cardType").equals("appPromo")&&map.containsKey("engTitle")&&map.containsKey("engDetail")&&map.containsKey("playAppId"))
                        valid=true;

                    if (!valid) continue;

                    String today = SharedClass.getTodayCode();
                    int today_code = Integer.parseInt(today);
                    start_date = Integer.parseInt(map.get("startDate"));
                    end_date = Integer.parseInt(map.get("endDate"));

                    if (today_code < start_date || end_date <= today_code) {
                        continue;
                    }

                    bounceList = (ViewGroup) inflater.inflate(R.layout.card_word, null);
                    // The tag is the counter i, which the click handler uses to look the entry up
                    // in card_list. i grows in the finally block, which also runs on each continue
                    // inside the try.
                    bounceList.setTag(i);

                    ImageView card_img = (ImageView) bounceList.findViewById(R.id.img);
                    NetworkImageView card_img_network = (NetworkImageView) bounceList.findViewById(R.id.img_network);

                    // An icon not yet cached loads through Volley's ImageLoader, with a random
                    // recommend image as both placeholder and error image. A cached icon is
                    // decoded from files/cache and scaled to native_ads_icon_size3. If decoding
                    // fails, the scaled recommend image is used instead, tinted black with the
                    // standard theme.
                    if (map.containsKey("icon") && map.get("icon").trim().length() > 0)
                    {
                        image_url = map.get("icon");

                        int card_img_width = (int) getResources().getDimension(R.dimen.native_ads_icon_size3);
                        int card_img_height = (int) getResources().getDimension(R.dimen.native_ads_icon_size3);

                        String img_file_name = "";
                        img_file_name = SharedClass.checkCardImgCache(getActivity(), image_url, getActivity().getFilesDir().toString());

                        if (img_file_name.length() == 0)
                        {
                            int img_id = NativeAdsController.getRecommendImg();
                            ImageLoader imageLoader;

                            imageLoader = MySingleton.getInstance(getActivity()).getImageLoader();

                            card_img_network.setImageUrl(map.get("icon"), imageLoader);
                            card_img_network.setDefaultImageResId(NativeAdsController.recommend_img_list[img_id]);
                            card_img_network.setErrorImageResId(NativeAdsController.recommend_img_list[img_id]);

                            card_img.setVisibility(View.GONE);
                            card_img_network.setVisibility(View.VISIBLE);

                            SharedClass.appendLog("download img file");
                        } else
                        {
                            try
                            {
                                card_img.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir().toString() + File.separator + "cache" + File.separator + img_file_name), card_img_width, card_img_height, false));
                                SharedClass.appendLog("use cache img file " + img_file_name);
                            } catch (Exception e)
                            {
                                SharedClass.appendLog("ERROR use cache img file " + img_file_name);
                                int img_id = NativeAdsController.getRecommendImg();

                                try
                                {
                                    Bitmap bitmap8 = Bitmap.createScaledBitmap(((BitmapDrawable) ContextCompat.getDrawable(getActivity(), NativeAdsController.recommend_img_list[img_id])).getBitmap(), (int) getResources().getDimension(R.dimen.native_ads_icon_size3), (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                                    BitmapDrawable d8 = new BitmapDrawable(getResources(), bitmap8);

                                    if (SharedClass.isStandardTheme)
                                    {
                                        SharedClass.setTint(getActivity(), card_img, d8, R.color.black, R.color.black, R.color.black, false);
                                    } else
                                        card_img.setImageDrawable(d8);
                                } catch (Exception e2)
                                {
                                    card_img.setImageResource(NativeAdsController.recommend_img_list[img_id]);
                                }
                            }
                        }
                    }
                    else
                    {
                        // Entries without an icon use a random recommend image, scaled and tinted
                        // the same way.
                        int img_id = NativeAdsController.getRecommendImg();

                        try
                        {
                            Bitmap bitmap8 = Bitmap.createScaledBitmap(((BitmapDrawable) ContextCompat.getDrawable(getActivity(), NativeAdsController.recommend_img_list[img_id])).getBitmap(), (int) getResources().getDimension(R.dimen.native_ads_icon_size3), (int) getResources().getDimension(R.dimen.native_ads_icon_size3), false);
                            BitmapDrawable d8 = new BitmapDrawable(getResources(), bitmap8);

                            if (SharedClass.isStandardTheme) {
                                SharedClass.setTint(getActivity(), card_img, d8, R.color.black, R.color.black, R.color.black, false);
                            } else
                                card_img.setImageDrawable(d8);
                        } catch (Exception e) {
                            card_img.setImageResource(NativeAdsController.recommend_img_list[img_id]);
                        }
                    }

                    TextView title_tv = (TextView) bounceList.findViewById(R.id.card_title).findViewById(R.id.title);
                    title_tv.setVisibility(View.VISIBLE);

                    if (map.get("cardType").equals("word"))
                        title_tv.setText(R.string.popular_word);
                    else
                        title_tv.setText(R.string.recommendation);

                    TextView word = (TextView) bounceList.findViewById(R.id.word);
                    word.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));

                    TextView text = (TextView) bounceList.findViewById(R.id.text);

                    if(SharedClass.isStandardTheme)
                    {
                        text.setTextColor(getResources().getColor(R.color.grey9));
                    }

                    TextView btn_more = (TextView) bounceList.findViewById(R.id.card_title).findViewById(R.id.btn_more);

                    title = map.get("title");
                    detail = map.get("detail");
                    boolean english_only = false;

                    // When the preferred language does not start with "zh", engTitle and engDetail
                    // replace title and detail where present. A title containing any letter from a
                    // to z is also treated as English only.
                    if (!SharedClass.getPreferredLanguage(getActivity()).startsWith("zh")) {
                        if (map.containsKey("engTitle")) {
                            title = map.get("engTitle");
                        }
                        if (map.containsKey("engDetail")) {
                            detail = map.get("engDetail");
                        }

                        english_only = true;
                    }

                    for (char a : title.toLowerCase().toCharArray()) {
                        if (a >= 'a' && a <= 'z') {
                            english_only = true;
                            break;
                        }
                    }

                    if (title.trim().length() > 0)
                    {
                        if (english_only)
                        {
                            word.setVisibility(View.GONE);
                            word.setTextColor(SharedClass.getThemeColor(getActivity(), R.attr.title_color3));
                            word.setVisibility(View.VISIBLE);
                        }

                        word.setText(title.trim());

                        // If only the title is present it fills the card, centred. If only the
                        // detail is present, the detail fills the card instead.
                        if (detail.trim().length() <= 0)
                        {
                            text.setVisibility(View.GONE);

                            ViewGroup.LayoutParams params = word.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            word.setLayoutParams(params);
                            word.setGravity(Gravity.CENTER);
                        }
                    }


                    if (detail.trim().length() > 0)
                    {
                        text.setText(detail.trim());

                        if (title.trim().length() <= 0) {
                            word.setVisibility(View.GONE);

                            ViewGroup.LayoutParams params = text.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            text.setLayoutParams(params);
                            text.setGravity(Gravity.CENTER);
                        }

                        text.setSelected(true);
                    }

                    btn_more.setText(R.string.learn_more);

                    bounceList.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(!isAdded()) return;
                            if(parent_view == null) return;
                            if(getActivity() == null) return;
                            if(getActivity().isFinishing()) return;
                            HashMap<String, String> map = null;

                            if(card_list==null) return;
                            if(card_list.size()==0) return;

                            if(v.getTag()!=null)
                            {
                                int i = Integer.parseInt(v.getTag().toString());
                                map = card_list.get(i);
                            }

                            if(map==null) return;

                            // Word cards open the word found by looking up the title, passing the
                            // def field when it is not blank. Promo cards open the market link
                            // followed by playAppId.
                            if (map.get("cardType").equals("word"))
                            {
                                if(map.containsKey("def")&&map.get("def").trim().length()>0)
                                    SharedClass.openWord(getActivity(),""+SharedClass.dbConnect.getIdByWord(map.get("title")),map.get("title"),null,5,map.get("def").trim());
                                else SharedClass.openWord(getActivity(),""+SharedClass.dbConnect.getIdByWord(map.get("title")),map.get("title"),null,5);
                            }
                            else if (map.get("cardType").equals("appPromo"))
                            {
                                try
                                {
                                    sendTrackerEvent("App Corner action", "Go to App Store", "" + Build.VERSION.RELEASE, 1);

                                    String url = getString(R.string.market_link) + map.get("playAppId");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    // Bundle.putBinder needs API 18. A session extra, even a null
                                    // one, asks a Custom Tabs browser to open the link, and the
                                    // toolbar extra colours it with theme_color.
                                    if (Build.VERSION.SDK_INT >= 18) {
                                        Bundle extras = new Bundle();
                                        extras.putBinder("android.support.customtabs.extra.SESSION", null);

                                        intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(getActivity(),R.attr.theme_color));
                                        intent.putExtras(extras);
                                    }
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    // If the store link cannot be opened, the home page is opened
                                    // with the same Custom Tabs extras.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedClass.homePage));
                                    if (Build.VERSION.SDK_INT >= 18) {
                                        Bundle extras = new Bundle();
                                        extras.putBinder("android.support.customtabs.extra.SESSION", null);

                                        intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", SharedClass.getThemeColor(getActivity(),R.attr.theme_color));
                                        intent.putExtras(extras);
                                    }
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                    });
                    ((ViewGroup) parent_view.findViewById(R.id.list_wrapper)).addView(bounceList);

                } catch (Exception ignored) {
                }
                finally
                {
                    i++;
                }
            }
        }
        catch (Exception ignored)
        {
        }
    }
    public void updateBrandImg()
    {
        if(parent_view==null) return;
        if(getActivity()==null) return;

        // Returns while screen_w is not yet known, so the title and app bar are set only once a
        // width has been measured.
        if(screen_w<=0)
        {
            return;
        }

        // With a dictionary chosen, the title becomes its short name and the app bar is made
        // visible.
        if(!LangConfig.current_dict.equals(""))
        {
            setTitle(LangConfig.getDictNameShort(getActivity(),LangConfig.current_dict));

            parent_view.findViewById(R.id.appbarlayout).setVisibility(View.VISIBLE);
        }

        brand_id=LangConfig.getImg(LangConfig.current_dict);
    }
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode)
    {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        SharedClass.appendLog("onMultiWindowModeChanged "+screen_w);

        // Measures the width again for the new window size before the title and app bar are
        // updated.
        checkScreenWidth2();
        SharedClass.appendLog("onMultiWindowModeChanged2 "+screen_w);

        updateMultiWindowsUI();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        SharedClass.appendLog("onConfigurationChanged "+screen_w);
        // Only the width is measured again here; no views are rebuilt.
        checkScreenWidth2();
        SharedClass.appendLog("onConfigurationChanged2 "+screen_w);

    }
    private void updateMultiWindowsUI()
    {
        //configure for multi windows

        updateBrandImg();
    }

    public boolean isViewVisible()
    {
        // Reports whether fragment_suggest is showing. That first happens when readyHandler
        // reveals the content or when MyHandler handles a load error.
        if(parent_view==null) return false;
        if(parent_view.findViewById(R.id.fragment_suggest)==null) return false;

        return parent_view.findViewById(R.id.fragment_suggest).getVisibility()==View.VISIBLE;
    }
}
