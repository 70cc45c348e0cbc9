/*
 * Runs the dictionary's start screen: it shows a splash with a scaled, tinted brand image and
 * opens the shared database connections held in static SharedClass fields (dbConnect, dbExtra,
 * historyDB). startDB runs two threads at once: one fetches configuration and hands it to
 * configHandler, and initDbThread opens the databases and reports to MainFragment.sendHandler with
 * a code (0 for opened, negative for errors). When a database file is not yet complete,
 * CheckDBSizeTask polls its size, shows a percentage and sends the final report itself. Search
 * text from outside intents goes through handleIntentData, which waits until the connection is
 * open. Back, resume and destroy release or rebuild the shared billing controller.
 */
package com.drabetia.dictionary.spanish;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetia.dictionary.spanish.util.Base64;
import com.drabetia.dictionary.spanish.util.Base64DecoderException;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Entry activity; onCreate must create task and find mainfragment before startDB, because both
 * threads read those fields.
 */
public class BravoDict extends ActivityClass {
    /**
     * Holds the last "query" extra read by handleIntentData.
     */
    String query;
    String word;
    /**
     * Cleared on every touch, search key press and resume.
     */
    private boolean back_press;
    /**
     * Found by id in onCreate and nulled in onDestroy, which is why the background threads check
     * it for null before sending results.
     */
    public MainFragment mainfragment;
    /**
     * Static so other code can reach it; while it is visible, back presses are ignored and
     * initDbThread does not re-show the progress views.
     */
    public static View splash;
    /**
     * Set true in onPause; AdsTimerTask reports a failed load only while this is still false.
     */
    private boolean load_ads;
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to this instance only while it is
     * alive.
     */
    private static BravoDict activity;
    /**
     * configHandler treats a null progress bar as the activity having gone and drops its message.
     */
    public ProgressBar progress_bar;
    /**
     * Makes the fragment, splash and progress bar visible; background threads send it an empty
     * Message so the view changes happen on the handler's thread.
     */
    private Handler show_progress_handler;
    public static ProgressDialog progressDialog;
    /**
     * Request codes for startActivityForResult; all values are distinct, so each returned result
     * matches at most one case in onActivityResult.
     */
    public final static int
            SEARCH_WORD=1,
            SETTING = 3,
            REQ_TTS_STATUS_CHECK = 4,
            RESULT_DETAILS = 5,
            RESULT_DETAILS2 = 6,
            RESULT_DETAILS3 = 18,
            RATE_NOW = 7,
            PURCHASE_RESULT = 100,
            READ_HISTORY=0,
            SEARCH_PAGE = 8,
            BOOKMARKGROUP_PAGE = 9,
            CLOUD_PAGE = 10,
            SELECT_TRANSLATE_LANG = 11,
            FB_SHARE = 2,
            CAMERA = 12,
            PHONE_DEVICE = 13,
            CHOOSE_IMAGE = 14,
            IMAGE_TRANSLATE = 15,
            POPULAR_WORD=16,
            REQUEST_CODE_SIGN_IN=17,
            IAP_ADS = 19
    ;

    /**
     * Set when onBackPressed has already released the biller, so onDestroy does not clear it a
     * second time.
     */
    private boolean clear_biller;
    public static FloatingActionButton fab;

    public static Animation anim;
    public ViewGroup adView_admob;
    public static ViewGroup adView;
    /**
     * Created in onCreate before startDB so initDbThread can execute it; an AsyncTask can execute
     * only once, and onDestroy cancels it and drops it.
     */
    public CheckDBSizeTask task;

    /**
     * Passed to SharedClass.checkUpdateInformation; this class only ever holds it at false.
     */
    private boolean checkUpdate = false;
    /**
     * Set true in onCreate; configHandler ignores every message while it is false.
     */
    private boolean start_db;
    /**
     * When true, startDB skips fetching configuration and sends configHandler what = -1, which
     * still leads to checkGDPR.
     */
    private boolean app_index;
    /**
     * load_dict_data is set when the launch intent names a known dictionary; with it, the history
     * database is opened even when no dictionary is current.
     */
    boolean import_bookmark,load_dict_data;
    // set while an outside query waits for the dictionary to open
    boolean intent_waiting;

    /**
     * Receives the configuration result from SharedClass.getConfiguration, or what = -1 when it
     * was skipped; it returns early while the activity is finishing or destroyed, and checkGDPR
     * runs for both positive and negative codes.
     */
    private Handler configHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            SharedClass.appendLog("configHandler");

            {
                if(!start_db)return;
                SharedClass.appendLog("configHandler 2");
                if(isFinishing())return;
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    // isDestroyed exists only from API 17, hence the version guard.
                    if(isDestroyed())return;
                }
                if(progress_bar==null)return;
                boolean success = true;
                if(msg.what>=0)
                {
                    // For non-negative codes the payload is a map of string settings; it is passed
                    // to checkUpdateInformation together with the checkUpdate flag.
                    HashMap<String,String> result = (HashMap<String, String>) msg.obj;
                    if(result!=null)
                    {
                        if(result.containsKey("appUpdate"))
                        {
                            int app_update = Integer.parseInt(result.get("appUpdate"));
                        }
                        if(result.containsKey("newAppUpdate"))
                        {
                            int new_app_update = Integer.parseInt(result.get("newAppUpdate"));
                        }

                        SharedClass.appendLog("checkUpdateInformation");
                        success = SharedClass.checkUpdateInformation(BravoDict.this,result,BravoDict.this.checkUpdate);

                        // Empties the map after use, so the sender's instance holds nothing
                        // afterwards.
                        result.clear();
                    }
                }
                // Runs whether or not configuration arrived or was accepted.
                checkGDPR();
                if(success) {
                    SharedClass.appendLog("normalStart");
                }
                else
                {
                    SharedClass.appendLog("X normalStart");
                }
            }
        }
    };

    /**
     * Opens or reuses the shared connections and reports the outcome to mainfragment; a Thread can
     * be started once, and startDB is only called from onCreate.
     */
    private Thread initDbThread = new Thread() {
        public void run() {
            super.run();

            if(isFinishing())return;
            if(BravoDict.this.mainfragment==null)return;

            try
            {
                // DictService opens only the main connection, so one found without the history
                // database is rebuilt the same way.
                if(SharedClass.dbConnect!=null&&(!SharedClass.dbConnect.checkDataBase()||SharedClass.historyDB==null))
                {
                    // Closing and nulling the connection makes the dbConnect == null branch below
                    // build a fresh one.
                    SharedClass.dbConnect.close();
                    SharedClass.dbConnect = null;
                }
            }
            catch(Exception ex){}

            try
            {
                // An extra database whose file fails its check is closed and rebuilt the same way.
                if(SharedClass.dbExtra!=null&&!SharedClass.dbExtra.checkDataBase())
                {
                    SharedClass.dbExtra.close();
                    SharedClass.dbExtra = null;
                }
            }
            catch(Exception ex){}
            try
            {
                // success means the main database was set up, setDBExtra that an extra database
                // exists, valid that a size-check task was started, and startTask that its result
                // will arrive through that task.
                boolean success=true,startTask=false,setDBExtra=false;
                boolean valid = false;

                // With no current dictionary, nothing is opened except the history database when
                // load_dict_data is set; success false leads to the delayed what = -4 report
                // below.
                if(LangConfig.current_dict.length()==0)
                {
                    success=false;

                    if(BravoDict.this.load_dict_data)
                    {
                        if(SharedClass.historyDB==null)
                        {
                            SharedClass.historyDB = new HistoryDBHelper(BravoDict.this.getApplicationContext(), SharedClass.DB_PATH);
                        }
                        if(!SharedClass.historyDB.isOpen())
                        {
                            SharedClass.historyDB.setTracker(BravoDict.this);
                            SharedClass.historyDB.open();
                        }
                    }
                }
                else if(SharedClass.dbConnect ==null)
                {
                    success = SharedClass.setDB(BravoDict.this);
                    setDBExtra = SharedClass.setDBExtra(BravoDict.this);


                    if(SharedClass.historyDB==null)
                    {
                        SharedClass.historyDB = new HistoryDBHelper(BravoDict.this.getApplicationContext(), SharedClass.DB_PATH);
                    }
                    if(!SharedClass.historyDB.isOpen())
                    {
                        SharedClass.historyDB.setTracker(BravoDict.this);
                        SharedClass.historyDB.open();
                    }
                    if(success) {
                        SharedClass.appendLog(" create db "+SharedClass.DB_PATH);
                        SharedClass.appendLog(" create db "+SharedClass.DB_PATH_EXTRA+" "+setDBExtra);
                        // The extra helper is created only when setDBExtra reported a file for it,
                        // so dbExtra stays null otherwise.
                        LangConfig.createDB(BravoDict.this.getApplicationContext());
                        if(setDBExtra)SharedClass.dbExtra = new ExtraDBHelper(BravoDict.this.getApplicationContext(),SharedClass.DB_PATH_EXTRA);
                        // A failed file check on either database means the file is still being
                        // written, so CheckDBSizeTask is started to show progress and send the
                        // final result.
                        if (!SharedClass.dbConnect.checkDataBase() || (SharedClass.dbExtra!=null&&!SharedClass.dbExtra.checkDataBase())) {
                            valid = true;
                            if (BravoDict.this.task != null) {
                                SharedClass.appendLog("start progress task");
                                try {
                                    if (myHandler != null) {
                                        // AsyncTask.execute is meant for the main thread, so the
                                        // call is posted through myHandler when that handler
                                        // exists rather than made from this background thread.
                                        myHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (BravoDict.this.task != null)
                                                    BravoDict.this.task.execute();
                                            }
                                        });
                                    } else {
                                        BravoDict.this.task.execute();
                                    }
                                } catch (Exception ex) {
                                    SharedClass.appendLog(ex);
                                    valid = false;

                                }
                            } else {
                                valid = false;
                            }


                            // Re-shows the progress views when the splash has been hidden.
                            if (BravoDict.splash.getVisibility() != View.VISIBLE)
                                BravoDict.this.show_progress_handler.sendMessage(new Message());
                        }
                    }
                }
                if(success) {
                    Message msg = new Message();
                    try {
                        // Return codes map as follows: 0 gives what = 0; -3 gives what = -1 with
                        // an error text; any other code gives what = -2 with no bundle data.
                        int error = SharedClass.openDB();
                        if(error==0)
                        {
                            msg.what = 0;
                            // a running size-check task reports the result itself
                            startTask = valid;
                        }
                        else
                        {
                            msg.what = -2;
                            if(error==-3)
                            {
                                msg.what = -1;
                                Bundle b = new Bundle();
                                // The error text is only added when a dictionary is selected, so
                                // with none the fragment gets an empty bundle.
                                if(LangConfig.current_dict.length()>0)
                                {
                                    b.putString("error", getString(R.string.cannot_find_dictionary)+" "+getString(R.string.dictionary_error_msg2));
                                }
                                msg.setData(b);
                            }
                        }

                    }
                    catch (Exception ex)
                    {
                        SharedClass.appendLog(ex);
                        msg.what = -1;
                        Bundle b = new Bundle();
                        if(LangConfig.current_dict.length()>0)
                        {
                            b.putString("error",getString(R.string.cannot_find_dictionary)+" "+getString(R.string.dictionary_error_msg2));
                        }
                        msg.setData(b);
                    }

                    SharedClass.appendLog("initDbThread");

                    if (msg.what==0)System.currentTimeMillis();

                    // Skipped when startTask is true; CheckDBSizeTask then delivers the message.
                    if(!isFinishing()&&BravoDict.this.mainfragment!=null&& !startTask) BravoDict.this.mainfragment.sendHandler(msg);

                }
                else
                {
                    // The failure report is delayed by 500 ms on a Timer thread, and the timer
                    // cancels itself after its single run so its thread ends.
                    final Timer timer = new Timer();
                    TimerTask task2 = new TimerTask() {
                        public void run() {

                            Message msg = new Message();
                            Bundle b = new Bundle();
                            if (LangConfig.current_dict.length() > 0) {
                                b.putString("error", getString(R.string.cannot_find_dictionary) + " " + getString(R.string.dictionary_error_msg2));
                            }
                            msg.setData(b);
                            msg.what = -4;
                            if (BravoDict.this.mainfragment != null)
                                BravoDict.this.mainfragment.sendHandler(msg);
                            timer.cancel();
                        }
                    };
                    timer.schedule(task2, 500);
                }
            }
            catch (Exception e)
            {
                Message msg = new Message();
                SharedClass.appendLog(e);
                msg.what = -1;
                Bundle b = new Bundle();
                b.putString("error",e.getMessage());
                msg.setData(b);
                if(!isFinishing()&&BravoDict.this.mainfragment!=null) BravoDict.this.mainfragment.sendHandler(msg);
            }
        }
    };


    /**
     * On a first launch whose intent names a dictionary, the choice is stored before anything
     * else, and any open connection is closed so initDbThread opens the chosen one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if(getIntent().hasExtra("dict")&&savedInstanceState==null) {
            String dict = LangConfig.getDictName(getIntent().getStringExtra("dict"));
            if(dict.length()>0) {
                load_dict_data = true;
                SharedClass.loadDatabaseSettings(this);
                if (LangConfig.current_dict.length()>0 && LangConfig.current_dict != dict && SharedClass.dbConnect != null) {
                    try {
                        SharedClass.dbConnect.close();
                    } catch (Exception e) {
                    }
                    SharedClass.dbConnect = null;
                }
                SharedClass.updateDatabaseSettings(this, dict);
            }
        }

        // These fields are assigned before super.onCreate, so they already hold these values while
        // it runs.
        is_splash = true;
        SharedClass.app_index = false;
        start_db = true;
        has_shadow = true;
        import_bookmark = false;
        int currentOrientation = getResources().getConfiguration().orientation;
        super.onCreate(savedInstanceState);
        // From Android 12 the pre-draw listener holds back drawing by returning false until
        // mainfragment reports its view visible, then removes itself; with no fragment, drawing
        // goes ahead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
            final View content = findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (BravoDict.this.mainfragment != null && content != null) {
                                if (BravoDict.this.mainfragment.isViewVisible()) {
                                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                                    return true;
                                } else return false;
                            } else {
                                return true;
                            }
                        }
                    });
        }
        SharedClass.appendLog("currentOrientation "+currentOrientation);

        clear_biller = false;
        back_press = false;
        interstitial_fail_handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
            }
        };
        show_ads_handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                Bundle b=msg.getData();
                int type = b.getInt("type");
            }
        };
        // Must exist before startDB, because initDbThread executes it when a database file is
        // incomplete.
        task = new CheckDBSizeTask();
        try
        {
            setContentView(R.layout.main_fragment);
            BravoDict.splash = findViewById(R.id.splash);
            if(BravoDict.splash!=null)
            {
                BravoDict.splash.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {

                    }
                });
            }
            // The bar stays hidden and indeterminate until show_progress_handler or
            // CheckDBSizeTask shows it.
            this.progress_bar = findViewById(R.id.loading_bar);
            this.progress_bar.setVisibility(View.GONE);
            findViewById(R.id.loading_msg).setVisibility(View.GONE);
            this.progress_bar.setIndeterminate(true);
            this.show_progress_handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (BravoDict.splash==null) return;
                    SharedClass.appendLog("show_progress_handler");

                    if(BravoDict.this.findViewById(R.id.search_fragment)!=null)
                        BravoDict.this.findViewById(R.id.search_fragment).setVisibility(View.VISIBLE);
                    if(BravoDict.splash!=null)
                        BravoDict.splash.setVisibility(View.VISIBLE);

                    if (BravoDict.this.progress_bar != null) {

                        BravoDict.this.progress_bar.setVisibility(View.VISIBLE);
                    }
                    SharedClass.appendLog("show_progress_handler finish");
                }
            };
            // The splash is shown on white while the search fragment stays invisible underneath.
            BravoDict.splash.setBackgroundResource(R.color.white);
            BravoDict.splash.setVisibility(View.VISIBLE);
            findViewById(R.id.search_fragment).setVisibility(View.INVISIBLE);
            if(isFinishing())
            {
                return;
            }
            SharedClass.dir = getFilesDir();
            SharedClass.package_name = getPackageName();
            // The key is read from resources and Base64-decoded; if decoding fails, the raw
            // resource text is kept.
            SharedClass.public_key = getResources().getString(R.string.public_key);
            SharedClass.pro_id = getResources().getString(R.string.pro_id_life);
            try {
                SharedClass.public_key = new String(Base64.decode(SharedClass.public_key));
            }
            catch(Base64DecoderException ex) { }
            activity = this;
            // first_load is true only when the "noads" marker file is missing; the file is written
            // right away so later launches see false, and a failed write is ignored, so the next
            // launch counts as first again.
            File file = new File(SharedClass.dir,"noads");
            SharedClass.first_load = file.exists()?false:true;
            if(SharedClass.first_load) {

                try
                {
                    FileOutputStream output = openFileOutput("noads", MODE_PRIVATE);
                    output.write("F".getBytes());
                    output.close();
                }
                catch(Exception ex){}
            }

            // Settings are loaded before checkPro and preferences, and before the database threads
            // read LangConfig.current_dict.
            SharedClass.loadDatabaseSettings(this);

            SharedClass.checkPro(this);
            SharedClass.loadAndApplyPreferences(this);

            this.mainfragment = (MainFragment)getSupportFragmentManager().findFragmentById(R.id.search_fragment);
            // The splash width is 65% of the screen; large layouts use 50% (isLarge2: 40% in
            // landscape, isLarge: 30%). For example, screen_w 1080 gives 702.
            int splash_w = (int) ((float) this.screen_w * 0.65f);

            if(isLarge2) {
                splash_w = (int) ((float) this.screen_w * 0.5f);
                if(isLandscape()) splash_w = (int) ((float) this.screen_w * 0.4f);
            }
            else if(isLarge) {
                splash_w = (int) ((float) this.screen_w * 0.5f);
                if(isLandscape()) splash_w = (int) ((float) this.screen_w * 0.3f);
            }

            LinearLayout.LayoutParams new_params = new LinearLayout.LayoutParams(splash_w, LinearLayout.LayoutParams.WRAP_CONTENT);

            ViewGroup loading_bar = (ViewGroup)(BravoDict.splash);
            loading_bar.findViewById(R.id.splash_img).setLayoutParams(new_params);
            Drawable icon = ContextCompat.getDrawable(this,R.drawable.brand);
            // The brand drawable is cast to BitmapDrawable; if it is not one, the outer catch logs
            // the error and finishes the activity.
            Bitmap splash_bitmap = ((BitmapDrawable)icon).getBitmap();
            SharedClass.appendLog(splash_w+" w "+icon.getIntrinsicWidth());
            // The height keeps the aspect ratio: for a 400x100 image scaled to 702, scale is 1.755
            // and the height is round(175.5) = 176.
            float scale = splash_w*1.0f/icon.getIntrinsicWidth();
            int splash_h = Math.round(icon.getIntrinsicHeight()*scale);
            SharedClass.appendLog(splash_w+" "+splash_h);
            Bitmap new_bitmap = Bitmap.createScaledBitmap(splash_bitmap,splash_w,splash_h,false);

            Drawable new_icon = new BitmapDrawable(getResources(), new_bitmap);
            // SRC_ATOP paints the brand colour over the image's opaque pixels only.
            new_icon.setColorFilter(getResources().getColor(R.color.brand_color), PorterDuff.Mode.SRC_ATOP);
            ((ImageView)(BravoDict.splash.findViewById(R.id.splash_img))).setImageDrawable(new_icon);



            // On recreation the intent was already handled. Until the dictionary connection is open
            // this call only marks it waiting, and MainFragment runs it again once it is.
            if(savedInstanceState==null)handleIntentData();

            if(start_db)
            {
                // The orientation event is sent once per fresh launch, only on large devices with
                // full tracking enabled.
                if(savedInstanceState==null&&isLarge&&SharedClass.isFullTracker)
                {
                    if(isLandscape())
                    {
                        sendTrackerEvent("Device Info", "Device Orientation", "Landscape view", (long)1);
                    }
                    else
                    {
                        sendTrackerEvent("Device Info", "Device Orientation", "Portrait view", (long)1);
                    }
                }

                // show_progress_handler is assigned above, so the direct fallback runs only if
                // that assignment did not happen.
                if(this.show_progress_handler!=null) this.show_progress_handler.sendMessage(new Message());
                else
                {
                    findViewById(R.id.search_fragment).setVisibility(View.VISIBLE);
                    if(this.progress_bar!=null)progress_bar.setVisibility(View.VISIBLE);
                    if(splash!=null)splash.setVisibility(View.VISIBLE);
                }

                boolean first = SharedClass.first_load;
                try
                {
                    // Any earlier billing controller is cleared and replaced; failures are only
                    // logged, so startup continues without billing.
                    if(SharedClass.biller!=null)
                    {
                        if(SharedClass.biller.getBiller()!=null)SharedClass.biller.clear();
                    }
                    SharedClass.biller = new BillingController(this);
                    SharedClass.biller.init(false);
                }
                catch (Exception ex)
                {
                    SharedClass.appendLog(ex);
                }
                // Called last, after task, mainfragment and the settings are in place, since both
                // threads read them.
                startDB();
            }
        }
        catch (Exception e) {
            SharedClass.appendLog(e);
            finish();
        }

    }




    /**
     * Starts the configuration thread and initDbThread without ordering them, so configHandler and
     * the database report can arrive in either order.
     */
    private void startDB() {

        new Thread() {


            public void run() {
                super.run();

                if(isFinishing())return;
                Message msg = new Message();
                {
                    // The configuration thread either asks SharedClass for configuration, which
                    // answers through configHandler, or sends what = -1 straight to it.
                    if (!app_index) {
                        SharedClass.getConfiguration(configHandler, BravoDict.this);
                    } else {
                        msg.what = -1;
                        configHandler.sendMessage(msg);
                    }
                }

            }
        }.start();

        if(initDbThread!=null)initDbThread.start();

    }




















    /**
     * Consumes the search key so the system search is not started; other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {

        try
        {
            SharedClass.appendLog("key "+keyCode);
            switch(keyCode)
            {

                case KeyEvent.KEYCODE_SEARCH:back_press = false;return true;
            }
        }
        catch(Exception ex){SharedClass.appendLog(ex);}
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Back does nothing while the splash is visible; otherwise the shared biller is released,
     * marked through clear_biller, and the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        SharedClass.appendLog("press back ");
        if(BravoDict.splash!=null)
        {
            if(BravoDict.splash.getVisibility()==View.VISIBLE)return;
            SharedClass.appendLog("press back");
            if(SharedClass.biller!=null)
            {
                if(SharedClass.biller.getBiller()!=null)SharedClass.biller.clear();
                SharedClass.biller = null;
                clear_biller = true;
            }
            super.onBackPressed();
        }
        else
        {
            SharedClass.appendLog("press back");
            if(SharedClass.biller!=null)
            {
                if(SharedClass.biller.getBiller()!=null)SharedClass.biller.clear();
                SharedClass.biller = null;
                clear_biller = true;
            }
            super.onBackPressed();
        }

    }


    /**
     * Every touch is seen here before the views, so any touch resets back_press.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        back_press = false;
        return super.dispatchTouchEvent(event);
    }


    /**
     * Cancels the size task with interruption so its polling loop sees isCancelled, then drops
     * view, handler and static references so the finished activity is not held.
     */
    @Override
    public void onDestroy() {

        if(SharedClass.biller!=null&&!clear_biller)
        {
            if(SharedClass.biller.getBiller()!=null)SharedClass.biller.clear();
            SharedClass.biller = null;
        }

        if(task!=null&&!task.isCancelled())
        {
            task.cancel(true);
        }


        progress_bar = null;
        activity = null;
        show_progress_handler = null;
        interstitial_fail_handler = null;
        show_ads_handler = null;
        mainfragment = null;
        splash = null;
        task = null;
        fab = null;

        super.onDestroy();
    }

    /**
     * Results are matched by request code; most cases end by refreshing the ad in mainfragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        SharedClass.appendLog(requestCode+" "+resultCode);
        switch(requestCode)
        {
            case SETTING:
                SharedClass.appendLog("SETTING");
                if(resultCode==RESULT_OK)
                {

                    boolean close_ads = SharedClass.pro;
                }
                // Settings can ask this activity to close by returning "close" set to true.
                if(data!=null)
                {
                    boolean closeActivity = data.getBooleanExtra("close",false);
                    if(closeActivity)this.finish();
                }
                this.mainfragment.refreshAd();
                break;
            case REQ_TTS_STATUS_CHECK:
                // Only CHECK_VOICE_DATA_PASS enables speech on the details fragment; bad, missing
                // or unknown results disable it, and only when that fragment is in the layout.
                switch (resultCode) {
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                        DetailsFragment details0 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if(details0!=null&&details0.isInLayout())details0.setTTS(false);
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                        DetailsFragment details1 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if(details1!=null&&details1.isInLayout())details1.setTTS(false);
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                        DetailsFragment details2 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if(details2!=null&&details2.isInLayout())details2.setTTS(false);
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                        SharedClass.appendLog("TTS OK");
                        DetailsFragment details3 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if(details3!=null&&details3.isInLayout())details3.setTTS(true);
                        break;
                    default:
                        DetailsFragment details4 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if(details4!=null&&details4.isInLayout())details4.setTTS(false);
                        break;
                }
                break;
            case RESULT_DETAILS:
                SharedClass.appendLog("RESULT DETAILS");
                if(resultCode == RESULT_OK&&data!=null)
                {
                    // A word chosen on the details screen is searched in SearchActivity with a
                    // slide-in transition.
                    String word = data.getStringExtra("searchWord");

                    Intent intent = new Intent(this,SearchActivity.class);
                    intent.putExtra("searchWord",word);
                    startActivity(intent);
                    slideInTransition();
                }
                this.mainfragment.refreshAd();
                break;

            case RESULT_DETAILS2:
                SharedClass.appendLog("RESULT DETAILS");
                if(resultCode == RESULT_OK&&data!=null)
                {
                    String word = data.getStringExtra("searchWord");
                    Intent intent = new Intent(this,SearchActivity.class);
                    intent.putExtra("searchWord",word);
                    startActivity(intent);
                    slideInTransition();
                }
                // Unlike RESULT_DETAILS, this case finishes the activity whatever the result was.
                finish();
                break;
            case READ_HISTORY:
                SharedClass.appendLog("READ HISTORY");
                if(resultCode == RESULT_OK)
                {
                    boolean close_ads = SharedClass.pro;

                    // A history pick with an "id" extra opens that word directly.
                    if(data!=null&&data.getStringExtra("id")!=null)SharedClass.openWord(this,data.getStringExtra("id"),data.getStringExtra("word"),null);
                }

                this.mainfragment.refreshAd();
                break;
            case POPULAR_WORD:
                this.mainfragment.refresTophWord();
                this.mainfragment.refreshAd();
                break;
            case SEARCH_PAGE:
                this.mainfragment.refreshAd();
                break;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * After a pause the biller is rebuilt if back handling released it; if the fragment or the
     * connection is gone, onBackPressed backs out, which has no effect while the splash is
     * visible.
     */
    @Override
    protected void onResume() {

        if(SharedClass.biller==null&&pause)
        {
            SharedClass.biller = new BillingController(this);
            SharedClass.biller.init(false,this);
            SharedClass.appendLog("recreate biller");
        }
        if(mainfragment==null&&pause)
        {
            onBackPressed();
        }
        if(SharedClass.dbConnect==null&&pause)
        {
            onBackPressed();
        }

        this.back_press = false;
        pause = false;
        super.onResume();
        SharedClass.appendLog("bravodict resume");
    }

    /**
     * Reloads the word definition list off the main thread each time the activity starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        new Thread() {
            public void run() {
                super.run();
                if(isFinishing())return;
                SharedClass.loadWordDefinitionList(BravoDict.this);
            }

        }.start();
    }


    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Shows the floating button again and sets load_ads, which stops pending AdsTimerTask reports.
     */
    @Override
    public void onPause() {

        super.onPause();

        BravoDict.showFAB();
        load_ads = true;
    }

    /**
     * Loads a new request into the static ad view, which must be an AdView; exceptions from the
     * cast or the load are ignored.
     */
    public static void generateAds2()
    {
        if(BravoDict.adView!=null)
        {
            try
            {
                ((AdView)BravoDict.adView).loadAd(AdsController.generateAdRequest3(0));
            }
            catch(Exception ex){}
        }
    }

    /**
     * The handlers and timer task below support the interstitial ad flow; show_ads_handler is
     * static and cleared in onDestroy.
     */
    Handler interstitial_fail_handler;
    public static Handler show_ads_handler;
    AdsTimerTask timer_task;


    private void showAdmobInterstitial(int type)
    {}
    /**
     * Timer task that tells interstitial_fail_handler which ad type did not load, but only while
     * load_ads is false, that is, before the next pause.
     */
    class AdsTimerTask extends TimerTask
    {
        int type;

        public AdsTimerTask(int type)
        {
            this.type = type;
        }

        public void run() {
            if(!load_ads&&BravoDict.this.interstitial_fail_handler!=null)
            {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("type",this.type);
                msg.setData(b);
                BravoDict.this.interstitial_fail_handler.sendMessage(msg);
            }
        }
    };
    public static void updateFABSpace(int space_h)
    {
    }

    /**
     * Does nothing when no floating button has been set.
     */
    public static void showFAB()
    {
        if(BravoDict.fab!=null)BravoDict.fab.show();
    }
    /**
     * setIntent comes first so handleIntentData reads the new intent rather than the launch one.
     */
    @Override
    public void onNewIntent(final Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentData();
    }

    /**
     * Handles search text passed in from outside. It needs the fragment and an open connection;
     * without the connection the intent is left waiting (intent_waiting).
     * Intents with a "dict" extra are skipped because onCreate handled them. "query" takes
     * precedence over "query_select".
     */
    void handleIntentData()
    {
        if(mainfragment==null)return;
        // The waiting flag is recorded before any other check, so MainFragment knows whether to
        // call this again once the connection opens.
        intent_waiting = SharedClass.dbConnect==null||!SharedClass.dbConnect.isOpen();
        if(intent_waiting)return;
        if(getIntent().hasExtra("dict"))return;

        query = getIntent().getStringExtra("query");
        String query_select = getIntent().getStringExtra("query_select");
        if(query!=null)
        {
            SharedClass.appendLog("BravoDict OnCreate "+query);
            mainfragment.setAppIndexingWord(query);
        }
        else if(query_select!=null)
        {
            SharedClass.appendLog("BravoDict OnCreate query_select "+query_select);
            try
            {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                bundle.putString("text", query_select);
                mFirebaseAnalytics.logEvent("Outside_Search", bundle);
            }
            catch(Exception | NoSuchMethodError ex){}
            // A blank selection is still logged to analytics but does not open the analyzer.
            if(query_select.trim().length()>0)
            {
                SharedClass.openAnalyzer(this,query_select);
            }
        }
    }

    /**
     * Watches the database files grow to their expected sizes and shows a percentage; its
     * onPostExecute sends the open result that initDbThread held back.
     */
    class CheckDBSizeTask extends AsyncTask<Void, Integer, Boolean> {
        long start;
        float average=0;
        int last_progress = 0;
        /**
         * Runs on the main thread before the polling starts: it switches the bar to determinate at
         * 0% and shows the loading text and the search views.
         */
        @Override
        protected void onPreExecute() {
            progress_bar.setIndeterminate(false);
            progress_bar.setProgress(0);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                progress_bar.setRotation(0f);
            }
            progress_bar.setVisibility(View.VISIBLE);
            BravoDict.this.findViewById(R.id.loading_msg).setVisibility(View.VISIBLE);
            if(BravoDict.this.findViewById(R.id.search_fragment)!=null)
            {
                BravoDict.this.findViewById(R.id.search_fragment).setVisibility(View.VISIBLE);
                BravoDict.this.findViewById(R.id.search_fragment).findViewById(R.id.fragment_suggest).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // With no connection the task ends at once with false, which onPostExecute reports as
            // what = -1.
            if(SharedClass.dbConnect==null)return false;
            start = System.currentTimeMillis();
            average = 0;
            last_progress = 0;
            File dbFile = new File(SharedClass.dbConnect.getFilePath());
            File dbExtra = null;
            if(SharedClass.dbExtra!=null) dbExtra = new File(SharedClass.dbExtra.getFilePath());

            try
            {
                if(SharedClass.dbExtra==null) {
                    while (true) {
                        // Progress is file length over MyDBHelper.DATABASE_SIZE. For example, if
                        // that size were 200 and the file held 50, this gives 25; the loop repeats
                        // until the size is reached or the task is cancelled.
                        int percent = (int) ((double) dbFile.length() * 1.0f / MyDBHelper.DATABASE_SIZE * 100.0f);
                        publishProgress(percent);

                        if (isCancelled()) {
                            return false;
                        }

                        if (dbFile.length() >= MyDBHelper.DATABASE_SIZE) {
                            break;
                        }
                    }
                }
                else {
                    while (true) {
                        // Each file counts for half: main file half done and extra file complete
                        // gives 25 + 50 = 75.
                        int percent = (int)((double) dbFile.length() * 1.0f / MyDBHelper.DATABASE_SIZE *50.0f+(double)dbExtra.length()*1.0f/ExtraDBHelper.DATABASE_SIZE*50.0f);
                        publishProgress(percent);

                        if (isCancelled()) {
                            return false;
                        }

                        // The loop ends only when both files have reached their sizes.
                        if (dbFile.length() >= MyDBHelper.DATABASE_SIZE&&dbExtra.length() >= ExtraDBHelper.DATABASE_SIZE) {
                            break;
                        }
                    }
                }
            }
            catch(Exception ex){SharedClass.appendLog(ex);return false;}
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The loop publishes on every pass, so a value equal to the bar's current progress is
            // skipped to avoid redrawing the same text.
            if(progress_bar!=null&&progress[0]==progress_bar.getProgress())return;

            if(progress_bar!=null) progress_bar.setProgress(progress[0]);
            try
            {
                TextView loading_msg = (TextView)(BravoDict.this.findViewById(R.id.loading_msg));
                loading_msg.setText(BravoDict.this.getString(R.string.loading_msg)+" ("+progress[0]+"%)");
            }
            catch(Exception ex){}
            last_progress = progress[0];
            super.onProgressUpdate(progress);

        }

        /**
         * Success sets the bar to 100% and sends what = 0; a failed check, or an error while
         * updating the views, sends what = -1 with the cannot-find-dictionary text.
         */
        @Override
        protected void onPostExecute(Boolean valid) {
            Message myHandlerMsg = new Message();
            if(valid)
            {
                myHandlerMsg.what = 0;

                try
                {
                    if(progress_bar!=null)progress_bar.setProgress(100);
                    TextView loading_msg = (TextView)(BravoDict.this.findViewById(R.id.loading_msg));
                    loading_msg.setText(BravoDict.this.getString(R.string.loading_msg2));
                }
                catch(Exception ex)
                {
                    myHandlerMsg.what = -1;
                    Bundle b = new Bundle();
                    b.putString("error",getString(R.string.cannot_find_dictionary)+" "+getString(R.string.dictionary_error_msg2));
                    myHandlerMsg.setData(b);
                }

            }
            else
            {
                myHandlerMsg.what = -1;
                Bundle b = new Bundle();
                b.putString("error",getString(R.string.cannot_find_dictionary)+" "+getString(R.string.dictionary_error_msg2));
                myHandlerMsg.setData(b);
            }

            if(!isFinishing()&&BravoDict.this.mainfragment!=null)BravoDict.this.mainfragment.sendHandler(myHandlerMsg);
            super.onPostExecute(valid);
        }
    }
}
