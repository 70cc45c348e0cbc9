/*
 * Shows one dictionary word with an editable note and saves the note to the history database.
 * onCreate reads the word and its id from the launching Intent and builds the header. It then
 * starts a worker thread that loads any saved note and the word's basic info, and reports back
 * through readyHandler on the main thread. The handler fills the input and date, formats the
 * title, sizes the word area, hides the loading bar and sets ready. Text edits raise action_count.
 * The Done option, or confirming the exit dialog, saves through updateNote on another worker
 * thread while a progress dialog is shown. onBackPressed compares the text with original_s to
 * decide whether to ask first.
 */
package com.drabetia.dictionary.spanish;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

public class AddNote extends ActivityClass{
	/**
	 * Read from the "index" extra, defaulting to 1; in this class it is only written to the log
	 * when a child activity returns a result.
	 */
	int index = 1;
	
    /**
     * True from onCreate until the first onResume, which lets other code tell a fresh creation
     * from a later resume.
     */
    boolean create = false;
    /**
     * Stays false until readyHandler has handled the load result; onBackPressed returns early
     * while it is false, so back presses during loading are ignored.
     */
    boolean ready = false;
    /**
     * Cleared in onResume; nothing in this class sets it to true.
     */
    boolean transiting = false;
    /**
     * Set by showDialog so that the onBackPressed call made from the dialog buttons skips the save
     * prompt and really closes the screen.
     */
    boolean show_dialog = false;

    /**
     * Follows whether the note input is being edited; onCreateOptionsMenu reads it to choose
     * between the close and done buttons when the menu is built or rebuilt.
     */
    boolean input_focus = false;
    int translate_id = 0;
    /**
     * Counts text changes in the input since the last save or reset. Zero means nothing to save.
     * The handler, a successful save and the dialog cancel paths all set it back to 0.
     */
    int action_count = 0;
    /**
     * Text of the note as loaded from the database, or empty for a new note; onBackPressed and
     * onSaveInstanceState compare the current input against it.
     */
    String original_s = "";
    /**
     * Unsaved input restored from the saved instance state; the handler writes it into the input
     * after loading, in place of the stored note.
     */
    String input_s = "";
    //Options menu
    MenuItem btn_close;
    /**
     * Both menu items stay null until onCreateOptionsMenu runs and are nulled again in onDestroy,
     * so every use checks for null first.
     */
    MenuItem btn_done;
    
    /**
     * Note date in milliseconds since the epoch. It is taken from the stored note when one exists,
     * reset to the current time by Done, and 0 means not yet set; updateNote fills in the current
     * time in that case.
     */
    long current_date = 0;

    /**
     * Written by the loading thread and read on the main thread in setupTitleView; it is read only
     * after the thread's message has arrived, so the map is complete by then. It stays null when
     * the dictionary database is closed.
     */
    private HashMap<String, String> basic_info_map; 

    /**
     * A Handler created without a Looper is bound to the thread that builds it, here the
     * activity's main thread, so the handling below may touch views. It receives both the load
     * result from onCreate and the dialog-closing Runnable from updateNote.
     */
    Handler readyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// The worker thread may finish after the user has left; touching views of a finishing
        	// activity is skipped.
        	if (AddNote.this.isFinishing()) {
        		return;
        	}
	        // msg.what is 0 when the note lookup ran with both databases open and -1 otherwise. On
	        // -1 the input, date and title are left as set in onCreate, but the layout, loading
	        // bar and ready steps below still run.
	        if (msg.what >= 0) {
	            if (msg.obj != null) {
	            	SearchResultList sr = (SearchResultList) msg.obj;
	            	((EditText)findViewById(R.id.input)).setText(sr.getTranslate());	
                    // Kept so that later code can tell whether the user actually changed the
                    // stored text rather than just typing and undoing.
                    original_s = sr.getTranslate();
                    DateFormat dateFormat = DateFormat.getDateTimeInstance();
                    SharedClass.appendLog(System.currentTimeMillis()+ " get Date " + sr.getDate());
                    // Keeping the stored date means a save without pressing Done, such as from the
                    // exit dialog, writes the note back with its original date.
                    current_date = sr.getDate();
	                String currentDateandTime = dateFormat.format(new Date(sr.getDate()));
	                ((TextView)findViewById(R.id.note_date)).setText(currentDateandTime);
	            }
	            // Must run after the load because it needs word_id and basic_info_map, which the
	            // worker thread fills in.
	            setupTitleView();
	        }
	      //更改决对布局
            findViewById(R.id.word_wrapper).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Removes itself at once so the sizing runs only for the first layout.
                        // Before API 16 only the older removeGlobalOnLayoutListener name exists,
                        // and the catch falls back to it when the newer call is missing or fails.
                        if (Build.VERSION.SDK_INT>=16 ) {
                        	findViewById(R.id.word_wrapper).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                        	findViewById(R.id.word_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    } catch (NoSuchMethodError | Exception ex) {
                    	findViewById(R.id.word_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                  // Limit the word area to half the screen when it is too tall
                  try{
                // Caps a tall word header. Example: screen_h 2000 gives a limit of 1200; a
                // word_wrapper of 1100 plus an action bar dimension of 112 makes 1212, which is
                // over the limit, so word_scroll gets 1000 px (half the screen). Shorter headers
                // get WRAP_CONTENT.
                if( (findViewById(R.id.word_wrapper).getHeight()+getResources().getDimension(R.dimen.action_bar_height)) > screen_h*0.6){
  	            	LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)findViewById(R.id.word_scroll).getLayoutParams();
  					param.height = (int) (screen_h*0.5f);
  					findViewById(R.id.word_scroll).setLayoutParams(param);
  				}else{
  					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)findViewById(R.id.word_scroll).getLayoutParams();
  					param.height = LinearLayout.LayoutParams.WRAP_CONTENT; 
  					findViewById(R.id.word_scroll).setLayoutParams(param);
  				}
                  }catch(Exception ex){}
                  
                  // On API 24 and later this recomputes the same height with the multi-window
                  // rule, so its result replaces the one just set.
                  updateMultiWindowsUI();
                }
            });
	        
	        
	        
            // The loading overlay slides out over 300 ms and is only set to GONE when the
            // animation ends; below API 11 it is hidden at once without animating.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
            	Animation slideOut = AnimationUtils.loadAnimation(AddNote.this, R.anim.anim_tran_out);
    			slideOut.setDuration(300);
    			slideOut.setFillBefore(true);
    			slideOut.setAnimationListener(new Animation.AnimationListener() {
    			    @Override
    			    public void onAnimationStart(Animation animation) {
    			    }

    			    @Override
    			    public void onAnimationRepeat(Animation animation) {
    			    }

    			    @Override
    			    public void onAnimationEnd(Animation animation) {
	    			    	// The activity may already be torn down when the animation ends, so a
	    			    	// failing view lookup is ignored.
	    			    	try{
    			            findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
	    			    	}catch(Exception ex){}
    			    }
    			});
    			findViewById(R.id.progress_wrapper).startAnimation(slideOut);
            } else {
            	findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
            }


            // If tablet, let the user rotate the screen
            if (isLarge) {
                // Only large screens get free rotation here, and only once loading is done.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

            // Setting the loaded note text above fired afterTextChanged and raised the counter, so
            // it is reset here; loading alone therefore never counts as an edit.
            action_count = 0;
            ready = true;
            // Restored unsaved text wins over the stored note. setText already raises action_count
            // through the watcher, and the extra increment keeps it above zero, so leaving will
            // prompt to save.
            if (input_s.length() > 0) {
            	((EditText)findViewById(R.id.input)).setText(input_s);
            	action_count++;
            	openKeyboard();
            }
            else if (msg.obj == null && msg.what >= 0) {
                openKeyboard();
            }
            else if (msg.what >= 0) {
                hideKeyboard();
            }
        }
    };
    
    /**
     * The word as passed in the "word" extra, never null after onCreate; it is the lookup key when
     * word_id is not positive and the base text of the title.
     */
    String word = "";
    /**
     * Dictionary id from the "id" extra; 0 or less means the word is not tied to a dictionary
     * entry, which switches lookups and saves to the word text.
     */
    int word_id = 0;

    /**
     * At most one save dialog exists at a time; updateNote cancels any old one before creating a
     * new one, and the save thread and onDestroy close it.
     */
    ProgressDialog progressDialog;
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    /**
     * Called when the activity is first created. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "index" extra is read before super.onCreate, so it is already set during the
        // superclass's setup.
        Intent intent = getIntent();
        intent.getBooleanExtra("shared", false);
        index = intent.getIntExtra("index", 1);
        super.onCreate(savedInstanceState);
        slide = true;
        // A non-null bundle means the activity is being recreated, for example after rotation or
        // after the process was stopped, so settings, the pro check and the database are set up
        // again before use.
        if (savedInstanceState != null) {
        	SharedClass.loadDatabaseSettings(this);
        	SharedClass.checkPro(this);
        	SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
            // Present only when onSaveInstanceState found the text changed from original_s; an
            // empty default means nothing to restore.
            input_s = savedInstanceState.getString("current_input_text", "");
        }
        // onResume sets this back to false.
        create = true;
        

        
        // Open DB connection
        if (SharedClass.openDB() < 0) {
            //Open DB failed. Close the activity
            finish();
        }
        // The layout must be set before any findViewById below, since every lookup reads from this
        // content view.
        setContentView(R.layout.note_edit);
        setActionBar();
        ActionBar actionBar = getSupportActionBar();
        // Home is turned off here; onOptionsItemSelected still handles android.R.id.home the same
        // way as the close option.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        //Get word id
        this.word_id = intent.getIntExtra("id", 0);
        //Get word
        this.word = intent.getStringExtra("word");         
        // The title and the fallback lookup both use word, so a missing extra becomes an empty
        // string here.
        if (this.word == null) {
            this.word = "";
        }
        //Fix progress bar
        Drawable indeterminateDrawable = ((ProgressBar)findViewById(R.id.loading)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
        ((ProgressBar)findViewById(R.id.loading)).setIndeterminateDrawable(indeterminateDrawable);
        //Set default word
        ((TextView)findViewById(R.id.word)).setText(this.word);
        ((TextView)findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.title_color3));
        ((TextView)findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
        // The word view's size is scaled by the font size setting chosen from
        // SharedClass.font_size_values, and its padding is adjusted to match.
        SharedClass.resizePadding(((TextView)findViewById(R.id.word)), this);

        //Date time
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
		String currentDateandTime = dateFormat.format(new Date());
        ((TextView)findViewById(R.id.note_date)).setText(currentDateandTime);
        SharedClass.resizeTextView(((TextView)findViewById(R.id.note_date)), this);
        //标题
        ((TextView)findViewById(R.id.first_title).findViewById(R.id.title)).setText(R.string.add_note_for_word);
        
        // Clears the title row's start, top, end and bottom padding before resizePadding adjusts
        // it.
        findViewById(R.id.first_title).setPaddingRelative(0,0,0,0);
        
        SharedClass.resizeTextView(((TextView)findViewById(R.id.first_title).findViewById(R.id.title)), this);
        SharedClass.resizePadding(findViewById(R.id.first_title), this);
        //此代码获取actionbar的高度
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once on the first layout of the whole window; removal uses the same API 16
                // split and fallback as the word sizing listener.
                try {
                    if (Build.VERSION.SDK_INT>=16 ) {
                    	getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                    	getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (NoSuchMethodError | Exception ex) {
                	getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The shared action bar height is computed only while it is still 0, so later
                // screens reuse the first value found.
                if (SharedClass.action_bar_height == 0) {
                    // Calculate action bar height
                    TypedValue tv = new TypedValue();
                    // The theme's actionBarSize attribute is turned into pixels with the screen
                    // metrics; without that attribute the app's own action_bar_height dimension is
                    // used.
                    if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                        SharedClass.action_bar_height = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
                    }
                    else {
                        SharedClass.action_bar_height = getResources().getDimension(R.dimen.action_bar_height);
                    }
                }
            }
        });
        
        
        // Loading runs off the main thread; its only results are the Message sent to readyHandler
        // and the basic_info_map field.
        final Runnable r = new Runnable() {
            public void run() {
                Message msg = new Message();
                try {
                    // If the history database is closed, the message keeps what = -1 with no
                    // object, which the handler treats as a failed load.
                    if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {  
                        //Get the saved note for the word
                        SearchResultList sr = word_id > 0 ? SharedClass.historyDB.notes_get(word_id) : SharedClass.historyDB.notes_get(word);
                        // sr may be null when no note exists for this word; the handler then keeps
                        // the defaults set in onCreate.
                        msg.what = 0;
                        msg.obj = sr;
                        // Basic info comes from the dictionary database by word_id; if that
                        // database is closed the whole load is marked failed even though sr was
                        // found, and the handler then ignores sr.
                        if (SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()) {
                            basic_info_map = SharedClass.dbConnect.getBasicInfoForWord(AddNote.this.word_id);
                        }
                        else {
                            // msg.obj still holds sr here, but the handler checks what before obj,
                            // so the loaded note is not shown.
                            msg.what = -1;
                        }
                    }
                    else {
                        msg.what = -1;
                    }
                }
                catch (Exception ex) {
                    SharedClass.appendLog(ex);
                    msg.what = -1;
                }
                // The field is copied into a local first because onDestroy sets it to null on the
                // main thread; if the activity is already destroyed, no message is sent.
                Handler handler = readyHandler;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };
        
        // Started after all views used by the handler exist, since the handler may run as soon as
        // the lookup finishes.
        Thread thread =  new Thread(r);
        thread.start();
        
    	// On large screens in landscape the content column is narrowed to screen_w2 and centered
    	// instead of filling the width.
    	if(isLandscape() && isLarge){
    		  CoordinatorLayout.LayoutParams params =
    				      (CoordinatorLayout.LayoutParams) findViewById(R.id.content_area).getLayoutParams();
    				    params.width = (int) screen_w2;
    				    params.gravity = Gravity.CENTER_HORIZONTAL;
    				    findViewById(R.id.content_area).setLayoutParams(params);
    	}
      	
        //Input handling
        final EditText et = (EditText)findViewById(R.id.input);
        // Touching the input swaps the close item for the done item even before focus moves.
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SharedClass.appendLog("input " + event.getAction());
                // Only ACTION_DOWN changes state; moves and ups are just logged.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    input_focus = true;
                    if (btn_close != null) {
                        btn_close.setVisible(false);
                    }
                    if (btn_done != null) {
                        btn_done.setVisible(true);
                    }
                    // Returning false lets the EditText still handle the touch, so the cursor and
                    // keyboard behave normally.
                    return false;
                }
                return false;
            }
        });
        
        // Keeps input_focus matching real focus changes, including those made by openKeyboard and
        // hideKeyboard.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener(){
        	public void onFocusChange(View v, boolean hasFocus) {
        		SharedClass.appendLog("onFocusChange " + hasFocus);
        	    if(hasFocus){        	        
                    input_focus = true;
        	    }else{                   
                    input_focus = false;
        	    }
        	}
        });
        
        
        // A LengthFilter with Integer.MAX_VALUE sets the filter list to this single filter,
        // leaving no practical limit on note length.
        et.setFilters( new InputFilter[] {
        	    new InputFilter.LengthFilter(Integer.MAX_VALUE)
        	});
        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
        et.addTextChangedListener(new TextWatcher() {
            //InputTextBeforeChange
            @Override
            public void  beforeTextChanged(CharSequence s, int start, int count, int after) { 
                
            } 

            //InputTextAfterChange
            @Override
            public void  onTextChanged(CharSequence s, int start, int before,
                    int count) { 
                
            } 

            // EditBox
            @Override
            public void  afterTextChanged(Editable editable) { 
                SharedClass.appendLog("afterTextChanged " + editable);
                // Every change counts, including setText calls made by this class, which is why
                // the handler resets the counter after loading.
                action_count++;
            } 
        }); 
        // Scales the input text to the user's font size setting.
        SharedClass.resizeTextView(et, this);
        
    }
    @Override
    public void onResume( ) {
        // Marks the end of creation and clears the pause and transition flags once the screen is
        // in front.
        super.onResume();
        create = false;
        pause = false;
        transiting = false;
    }
    
    @Override
    public void onDestroy() {
        // Close ProgressDialog
        try {
            // Cancels a save dialog that may still be showing so it is not left attached to a
            // destroyed window; any error while closing it is ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
        catch (Exception ex) {
            
        }
        progressDialog = null;
        
        // With the handler gone, worker threads that finish later find null and post nothing back
        // to this activity.
        readyHandler = null;
        
        btn_done = null;
        btn_close = null;
        
        if (basic_info_map != null) {
            basic_info_map.clear();
        }
        basic_info_map = null;
        
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.note_options, menu);
        // Item references are kept so touch, focus, keyboard and Done code can switch their
        // visibility later.
        this.btn_close = (MenuItem) menu.findItem(R.id.close_option);
        this.btn_done = (MenuItem) menu.findItem(R.id.done_option);
        SharedClass.appendLog("onCreateOptionsMenu()");
        // The menu may be built after the handler has already opened the keyboard, when the item
        // fields were still null, so visibility is chosen from input_focus here.
        if (this.input_focus) {
            if (this.btn_close != null) {
                this.btn_close.setVisible(false);
            }
            if (this.btn_done != null) {
                this.btn_done.setVisible(true);
            }
        }
        else {
            if (this.btn_close != null) {
                this.btn_close.setVisible(true);
            }
            if (this.btn_done != null) {
                this.btn_done.setVisible(false);
            }
        }

        // The bound is size()-1, so every item except the last gets the title color; with three
        // items, indices 0 and 1 are tinted.
        for (int i = 0; i < menu.size()-1; i++) {
            SharedClass.setItemIconColor(this, SharedClass.getThemeColor(this, R.attr.title_color), menu.getItem(i));
        }
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and close both go through onBackPressed, so they get the same unsaved-change prompt
        // as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.close_option:
                onBackPressed();
                return true;
            // Done ends editing: the keyboard is hidden, close comes back and done is hidden, and
            // the note is saved only when there were edits.
            case R.id.done_option:
                hideKeyboard();
                if (btn_close != null) {
                    btn_close.setVisible(true);
                }
                if (btn_done != null) {
                    btn_done.setVisible(false);
                }
                if (action_count > 0) {
                    current_date = System.currentTimeMillis();  // the note date is the time of this edit
                    DateFormat dateFormat = DateFormat.getDateTimeInstance();
                    String currentDateandTime = dateFormat.format(new Date(current_date));
                    ((TextView) findViewById(R.id.note_date)).setText(currentDateandTime);

                    // Saves with the fresh current_date just set, so the stored date matches the
                    // one shown.
                    updateNote();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Shows an upgrade prompt. Cancel, or dismissing with back, drops the edits and leaves; the
     * positive button opens the purchase dialog and leaves the screen open.
     */
    private void showPremiumDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            // set title
            alertDialogBuilder.setTitle(R.string.premium_locked);
            // set dialog message
            alertDialogBuilder
                .setMessage(R.string.upgrade_add_notes)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.dismiss();
                            // Zeroing the counter before onBackPressed makes it skip the save
                            // prompt and leave without setting RESULT_OK.
                            action_count = 0;
                            onBackPressed();
                        }
                    })
                .setPositiveButton(getString(R.string.know_more), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.dismiss();
                            // Only the dialog is dismissed here; the editor stays open behind the
                            // purchase flow.
                            SharedClass.openIapDialog(AddNote.this);
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing by back or an outside tap acts like the cancel button.
                    action_count = 0;
                    onBackPressed();
                }

            });
            alertDialog.show();
        }
        catch (Exception ex)  {
            // Fail quietly
        }
    }
    /**
     * Writes the current input as the note for this word on a worker thread, behind a progress
     * dialog that cannot be cancelled, and closes the dialog on the main thread when done.
     */
    private void updateNote() {
        


        // Close ProgressDialog
        try {
            // A dialog from an earlier save may still be open; it is cancelled first so only one
            // is on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
        catch (Exception ex) {
            
        }
        progressDialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_msg2));
        // Non-cancelable so the user cannot interact with the screen until the write thread has
        // finished.
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Runnable r = new Runnable() {
            public void run() {
                try {
                    if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                        // A save without a known date, such as a new note saved from the exit
                        // dialog, gets the current time.
                        if (current_date == 0) {
                            current_date = System.currentTimeMillis();
                        }
                        // With a dictionary id the note is keyed by id; otherwise the word text is
                        // the key and the non-positive word_id is stored with it.
                        if (word_id > 0) {
                            SharedClass.historyDB.note_insert(word_id, ((EditText)findViewById(R.id.input)).getText().toString(), current_date);
                        }
                        else {
                            SharedClass.historyDB.note_insert(word, ((EditText)findViewById(R.id.input)).getText().toString(), word_id, current_date);
                        }
                        // Reset only after the insert returned without an exception; after a
                        // failure the counter stays positive, so leaving still prompts.
                        action_count = 0;
                    }   
                }
                catch (Exception ex) {
                    SharedClass.appendLog(ex);
                }
                // Close ProgressDialog
                Handler handler = readyHandler;
                // If the activity was destroyed meanwhile, readyHandler is null and the dialog is
                // not touched from this thread.
                if (handler != null) {
                	// The dialog is closed through the handler because it is a view and must be
                	// changed on the main thread.
                	handler.post(new Runnable() {
                        public void run() {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                            }
                            catch (Exception ex) {
                                
                            }
                            progressDialog = null;
                        }
                    });
                }
            }
        };
        Thread thread = new Thread(r);
        thread.start();        
    }
    /**
     * Asks whether to save changes, but only when there are counted edits. show_dialog is set
     * before the check, so the next onBackPressed goes straight through.
     */
    public void showDialog() {
        show_dialog = true;
        if (action_count > 0) {
            try {
                DialogInterface.OnClickListener dialogListenerMark = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the save and then leaves; the dialog from updateNote is cancelled
                        // in onDestroy if the activity goes away before the save ends.
                        updateNote();
                        dialog.cancel();
                        int action_count2 = action_count;
                        onBackPressed();
                    }
                };
                DialogInterface.OnClickListener dialogListenerCancel = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Discards the edits: the counter is zeroed so onBackPressed neither
                        // prompts again nor reports RESULT_OK.
                        dialog.cancel();
                        action_count = 0;
                        onBackPressed();
                    }
                };
    
                // The inflater is fetched but the dialog uses only a text message and the two
                // buttons.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
                dialogBuilder.setMessage(R.string.confirm_change);
                dialogBuilder.setPositiveButton(getString(R.string.confirm), dialogListenerMark);
                dialogBuilder.setNegativeButton(getString(R.string.cancel), dialogListenerCancel);
                dialogBuilder.create().show();
            }
            catch (Exception ex) {
                
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Until the load result has been handled, back presses do nothing, so the user cannot
        // leave mid-load.
        if (!ready) {
            return;
        }
        SharedClass.appendLog("onBackPressed");
        // Prompts only when there are counted edits and the text differs from the loaded note.
        // Example: loading "abc", typing "d" and deleting it gives action_count 2 but equal text,
        // so the screen closes without a prompt.
        if (!show_dialog && action_count > 0 && !original_s.equals(((EditText)findViewById(R.id.input)).getText().toString())) {
            showDialog();
        }
        else {
            // A positive counter reports RESULT_OK to the caller, even in the typed-and-undone
            // case or right after a save.
            if (action_count > 0) {
                setResult(RESULT_OK, new Intent());
            }
            super.onBackPressed();
            // The slide transition is applied after the superclass back handling.
            SharedClass.slideOutTransition(this, true);
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only logs; results from child activities cause no action here.
        SharedClass.appendLog("onActivityResult index eg " + index);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Entering or leaving multi-window mode changes the space available, so the word area is
        // resized.
        updateMultiWindowsUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateMultiWindowsUI();
    }

    private void updateMultiWindowsUI() {
        // Only API 24 and later, where multi-window exists, are resized here; older versions keep
        // the size set by the handler.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)findViewById(R.id.word_scroll).getLayoutParams();
            // isWindow selects the multi-window rule, which subtracts the date row; otherwise the
            // same 60% test as in the handler is used.
            if (isWindow) {

                //Limit the word area to half the height, leaving room for the date row
                float target_h = screen_h * 0.5f - findViewById(R.id.date_wrapper).getHeight() * 1.2f;
                // Example: screen_h 1200 gives 600; a 60 px date row times 1.2 is 72, so target_h
                // is 528. A 700 px word_wrapper is taller, so word_scroll is fixed at 528; a 400
                // px one keeps WRAP_CONTENT.
                if  ( (findViewById(R.id.word_wrapper).getHeight()) > target_h){
                    param.height = (int) target_h;
                    SharedClass.appendLog("use target_h");
                }else{
                    param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }



            } else {
                // Uses getDimensionPixelSize, which rounds the action bar dimension to whole
                // pixels, while the handler's listener uses the unrounded getDimension.
                if( (findViewById(R.id.word_wrapper).getHeight() + getResources().getDimensionPixelSize(R.dimen.action_bar_height)) > screen_h * 0.6){

                    param.height = (int) (screen_h * 0.5f);

                }else{

                    param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }

            }

            findViewById(R.id.word_scroll).setLayoutParams(param);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Unsaved text is kept only when it differs from the loaded note; onCreate reads it back
        // into input_s and the handler restores it, as in the handler's restore step.
        if (!original_s.equals(((EditText)findViewById(R.id.input)).getText().toString())) {
            outState.putString("current_input_text", ((EditText)findViewById(R.id.input)).getText().toString());
        }
        super.onSaveInstanceState(outState);
    }
    /**
     * Builds the word header from basic_info_map: adds article prefixes for French, German and
     * Spanish entries, then sets the word form stored in the dictionary. It runs on the main
     * thread after loading.
     */
    private void setupTitleView() {
        SharedClass.appendLog("setupTitleView");
        
        int chi_type = 0;
        // chi_type is nonzero only for non-English dictionary ids in the Chinese dictionary: 1
        // when chi_details starts with "t", 2 otherwise. Only the value 2 changes the word chosen
        // further down.
        if (!MyDBHelper.isEnglish(word_id) && word_id > 0 && LangConfig.current_dict.equals("eng-chi-dict")) {
            //If saved traditional Chinese
            if (SharedClass.chi_details.startsWith("t")) {
                chi_type = 1;
            }
            //If saved simplified Chinese
            else {
                chi_type = 2;
            }
        }
        
        // If have basic_info_map and the key "article" is set and has value
        if (basic_info_map != null && 
            basic_info_map.containsKey("article") && basic_info_map.get("article").length() > 0) {
            // Needed only for the variants that show two article rows, which are inflated from
            // word_list_item_article.
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Set article to be italic and larger for french and german
            if (LangConfig.current_dict.equals("eng-fre-dict")) {
                // Single-article cases style the prefix in place: in "le chat" the span 0..2
                // covers "le", which becomes italic and 1.2 times larger.
                if (basic_info_map.get("article").equals("le")) {
                    Spannable spanText = new SpannableString("le " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("la")) {
                    Spannable spanText = new SpannableString("la " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("lela")) {
                    // Words with both articles hide the single title and add two rows, one per
                    // article, under word_wrapper2.
                    findViewById(R.id.word).setVisibility(View.GONE);
                    View item = inflater.inflate(R.layout.word_list_item_article, null);
                    ((TextView)item.findViewById(R.id.word)).setText("le " + word);
                    Spannable spanText = new SpannableString("le " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)item.findViewById(R.id.word)).setText(spanText);
                    ((TextView)item.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
                    ((TextView)item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
                    SharedClass.resizePadding(((TextView)item.findViewById(R.id.word)), this);
                    // The row layout has a sound button that is hidden in these article rows.
                    item.findViewById(R.id.btn_sound_item).setVisibility(View.GONE);
                    ((ViewGroup)findViewById(R.id.word_wrapper2)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    
                    item = inflater.inflate(R.layout.word_list_item_article, null);
                    ((TextView)item.findViewById(R.id.word)).setText("la " + word);
                    spanText = new SpannableString("la " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)item.findViewById(R.id.word)).setText(spanText);
                    ((TextView)item.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
                    ((TextView)item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
                    SharedClass.resizePadding(((TextView)item.findViewById(R.id.word)), this);
                    item.findViewById(R.id.btn_sound_item).setVisibility(View.GONE);
                    ((ViewGroup)findViewById(R.id.word_wrapper2)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                else if (basic_info_map.get("article").equals("l'un")) {
                    // Add l' and un
                    findViewById(R.id.word).setVisibility(View.GONE);
                    // The French "l'" form is written with a space, so the span 0..2 covers "l'"
                    // alone.
                    View item = inflater.inflate(R.layout.word_list_item_article, null);
                    ((TextView)item.findViewById(R.id.word)).setText("l' " + word);
                    Spannable spanText = new SpannableString("l' " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)item.findViewById(R.id.word)).setText(spanText);
                    ((TextView)item.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
                    ((TextView)item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
                    SharedClass.resizePadding(((TextView)item.findViewById(R.id.word)), this);
                    item.findViewById(R.id.btn_sound_item).setVisibility(View.GONE);
                    ((ViewGroup)findViewById(R.id.word_wrapper2)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    
                    item = inflater.inflate(R.layout.word_list_item_article, null);
                    ((TextView)item.findViewById(R.id.word)).setText("un " + word);
                    spanText = new SpannableString("un " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)item.findViewById(R.id.word)).setText(spanText);
                    ((TextView)item.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
                    ((TextView)item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
                    SharedClass.resizePadding(((TextView)item.findViewById(R.id.word)), this);
                    item.findViewById(R.id.btn_sound_item).setVisibility(View.GONE);
                    ((ViewGroup)findViewById(R.id.word_wrapper2)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    
                }
                else if (basic_info_map.get("article").equals("l'une")) {
                    // Add l' and une
                    findViewById(R.id.word).setVisibility(View.GONE);
                    View item = inflater.inflate(R.layout.word_list_item_article, null);
                    ((TextView)item.findViewById(R.id.word)).setText("l' " + word);
                    Spannable spanText = new SpannableString("l' " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)item.findViewById(R.id.word)).setText(spanText);
                    ((TextView)item.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
                    ((TextView)item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
                    SharedClass.resizePadding(((TextView)item.findViewById(R.id.word)), this);
                    item.findViewById(R.id.btn_sound_item).setVisibility(View.GONE);
                    ((ViewGroup)findViewById(R.id.word_wrapper2)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    
                    item = inflater.inflate(R.layout.word_list_item_article, null);
                    ((TextView)item.findViewById(R.id.word)).setText("une " + word);
                    spanText = new SpannableString("une " + word);
                    // "une" has three letters, so its span runs 0..3 while "un" and "l'" use 0..2.
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)item.findViewById(R.id.word)).setText(spanText);
                    ((TextView)item.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
                    ((TextView)item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
                    SharedClass.resizePadding(((TextView)item.findViewById(R.id.word)), this);
                    item.findViewById(R.id.btn_sound_item).setVisibility(View.GONE);
                    ((ViewGroup)findViewById(R.id.word_wrapper2)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    
                }
                else if (basic_info_map.get("article").equals("l'un(e)")) {
                    // "l'un(e)" adds three rows: "l'", "une" and then "un", in that order.
                    findViewById(R.id.word).setVisibility(View.GONE);
                    View item = inflater.inflate(R.layout.word_list_item_article, null);
                    ((TextView)item.findViewById(R.id.word)).setText("l' " + word);
                    Spannable spanText = new SpannableString("l' " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)item.findViewById(R.id.word)).setText(spanText);
                    ((TextView)item.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
                    ((TextView)item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
                    SharedClass.resizePadding(((TextView)item.findViewById(R.id.word)), this);
                    item.findViewById(R.id.btn_sound_item).setVisibility(View.GONE);
                    ((ViewGroup)findViewById(R.id.word_wrapper2)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    
                    item = inflater.inflate(R.layout.word_list_item_article, null);
                    ((TextView)item.findViewById(R.id.word)).setText("une " + word);
                    spanText = new SpannableString("une " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)item.findViewById(R.id.word)).setText(spanText);
                    ((TextView)item.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
                    ((TextView)item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
                    SharedClass.resizePadding(((TextView)item.findViewById(R.id.word)), this);
                    item.findViewById(R.id.btn_sound_item).setVisibility(View.GONE);
                    ((ViewGroup)findViewById(R.id.word_wrapper2)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    
                    item = inflater.inflate(R.layout.word_list_item_article, null);
                    ((TextView)item.findViewById(R.id.word)).setText("un " + word);
                    spanText = new SpannableString("un " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)item.findViewById(R.id.word)).setText(spanText);
                    ((TextView)item.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
                    ((TextView)item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
                    SharedClass.resizePadding(((TextView)item.findViewById(R.id.word)), this);
                    item.findViewById(R.id.btn_sound_item).setVisibility(View.GONE);
                    ((ViewGroup)findViewById(R.id.word_wrapper2)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    
                }
            }
            else if (LangConfig.current_dict.equals("eng-ger-dict")) {
                // German articles are three letters, so each span covers 0..3, for example "der"
                // in "der Hund".
                if (basic_info_map.get("article").equals("der")) {
                    Spannable spanText = new SpannableString("der " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("die")) {
                    Spannable spanText = new SpannableString("die " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("das")) {
                    Spannable spanText = new SpannableString("das " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
            }
            else if (LangConfig.current_dict.equals("eng-spa-dict")) {
                // Spanish article values are templates; "%@" is replaced by the word and the
                // gender mark is styled too. Only the values listed here are handled; any other
                // article leaves the plain title.
                if (basic_info_map.get("article").equals("el %@ (m)")) {
                    Spannable spanText = new SpannableString("el %@ (m)".replace("%@", word));
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Example: with word "gato" the text is "el gato (m)", 11 characters. "(m)"
                    // starts at 8, so 8..11 is italic and shrunk to 0.6 while 0..2 ("el") is
                    // italic and enlarged to 1.2.
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), "el %@ (m)".replace("%@", word).indexOf("(m)"), "el %@ (m)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(0.6f), "el %@ (m)".replace("%@", word).indexOf("(m)"), "el %@ (m)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("la %@ (f)")) {
                    Spannable spanText = new SpannableString("la %@ (f)".replace("%@", word));
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), "la %@ (f)".replace("%@", word).indexOf("(f)"), "la %@ (f)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(0.6f), "la %@ (f)".replace("%@", word).indexOf("(f)"), "la %@ (f)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("el %@ (f)")) {
                    Spannable spanText = new SpannableString("el %@ (f)".replace("%@", word));
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), "el %@ (f)".replace("%@", word).indexOf("(f)"), "el %@ (f)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(0.6f), "el %@ (f)".replace("%@", word).indexOf("(f)"), "el %@ (f)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("las %@ (f)")) {
                    // Three-letter articles such as "las", "los" and "lof" use the span 0..3.
                    Spannable spanText = new SpannableString("las %@ (f)".replace("%@", word));
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), "las %@ (f)".replace("%@", word).indexOf("(f)"), "las %@ (f)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(0.6f), "las %@ (f)".replace("%@", word).indexOf("(f)"), "las %@ (f)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("lof %@ (f)")) {
                    Spannable spanText = new SpannableString("lof %@ (f)".replace("%@", word));
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), "lof %@ (f)".replace("%@", word).indexOf("(f)"), "lof %@ (f)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(0.6f), "lof %@ (f)".replace("%@", word).indexOf("(f)"), "lof %@ (f)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("la %@ (m)")) {
                    Spannable spanText = new SpannableString("la %@ (m)".replace("%@", word));
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), "la %@ (m)".replace("%@", word).indexOf("(m)"), "la %@ (m)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(0.6f), "la %@ (m)".replace("%@", word).indexOf("(m)"), "la %@ (m)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("los %@ (m)")) {
                    Spannable spanText = new SpannableString("los %@ (m)".replace("%@", word));
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), "los %@ (m)".replace("%@", word).indexOf("(m)"), "los %@ (m)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(0.6f), "los %@ (m)".replace("%@", word).indexOf("(m)"), "los %@ (m)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("las %@ (m)")) {
                    Spannable spanText = new SpannableString("las %@ (m)".replace("%@", word));
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), "las %@ (m)".replace("%@", word).indexOf("(m)"), "las %@ (m)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(0.6f), "las %@ (m)".replace("%@", word).indexOf("(m)"), "las %@ (m)".replace("%@", word).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)findViewById(R.id.word)).setText(spanText);
                }
                else if (basic_info_map.get("article").equals("(el / la) %@")) {
                    // Add el and la
                    findViewById(R.id.word).setVisibility(View.GONE);
                    // The "(el / la) %@" value is shown as two rows, "el" and "la", instead of one
                    // title with a template.
                    View item = inflater.inflate(R.layout.word_list_item_article, null);
                    ((TextView)item.findViewById(R.id.word)).setText("el " + word);
                    Spannable spanText = new SpannableString("el " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)item.findViewById(R.id.word)).setText(spanText);
                    ((TextView)item.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
                    ((TextView)item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
                    SharedClass.resizePadding(((TextView)item.findViewById(R.id.word)), this);
                    item.findViewById(R.id.btn_sound_item).setVisibility(View.GONE);
                    ((ViewGroup)findViewById(R.id.word_wrapper2)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    
                    item = inflater.inflate(R.layout.word_list_item_article, null);
                    ((TextView)item.findViewById(R.id.word)).setText("la " + word);
                    spanText = new SpannableString("la " + word);
                    spanText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView)item.findViewById(R.id.word)).setText(spanText);
                    ((TextView)item.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(this, R.attr.theme_color));
                    ((TextView)item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
                    SharedClass.resizePadding(((TextView)item.findViewById(R.id.word)), this);
                    item.findViewById(R.id.btn_sound_item).setVisibility(View.GONE);
                    ((ViewGroup)findViewById(R.id.word_wrapper2)).addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
            // Shown for every non-empty article, even when no branch above matched and nothing was
            // added to it.
            findViewById(R.id.word_wrapper2).setVisibility(View.VISIBLE);
        }
        
        //If the word comes from the dictionary, show the word form stored there
        if (word_id > 0) {
            // For dictionary words the stored spelling replaces the passed word; the article
            // branches above may have hidden this view already, in which case the text set below
            // is not seen.
            if (basic_info_map != null) {
                // English entries, by their id, always take the plain stored "word", which
                // replaces any article text set earlier.
                if (MyDBHelper.isEnglish(word_id)) {
                    ((TextView)findViewById(R.id.word)).setText(basic_info_map.get("word"));
                }
                // English to Chinese
                else if (LangConfig.current_dict.equals("eng-chi-dict")) {
                    // Simplified mode (2) shows "US_chsWord"; traditional and chi_type 0 show
                    // "word".
                    if (chi_type == 2) {
                        // Set simplified Chinese word as main word
                        ((TextView)findViewById(R.id.word)).setText(basic_info_map.get("US_chsWord"));
                    }
                    else {
                        // Set word traditional Chinese
                        ((TextView)findViewById(R.id.word)).setText(basic_info_map.get("word"));
                    }   
                }
                // English to Japanese
                else if (LangConfig.current_dict.equals("eng-jap-dict")) {
                    // Japanese entries show "US_chsWord" with "word" as the alternative line when
                    // it is present and non-empty; otherwise only "word", with the alternative
                    // line hidden.
                    if (!basic_info_map.containsKey("US_chsWord") || (basic_info_map.containsKey("US_chsWord") && basic_info_map.get("US_chsWord").length() == 0)) {
                        // Set word as main word if the key US_chsWord doesn't exists or the value is empty
                        ((TextView)findViewById(R.id.word)).setText(basic_info_map.get("word"));
                        findViewById(R.id.word_alt).setVisibility(View.GONE);
                    }
                    else {
                        // Set US_chsWord as main word, use word as alternative
                        ((TextView)findViewById(R.id.word)).setText(basic_info_map.get("US_chsWord"));
                        ((TextView)findViewById(R.id.word_alt)).setText(basic_info_map.get("word"));
                        findViewById(R.id.word_alt).setVisibility(View.VISIBLE);
                    }
                }
                else if (LangConfig.getLangType(LangConfig.current_dict) != 1 ) {
                    // If have basic_info_map and the key "article" is set and has value
                    if (basic_info_map != null && 
                        basic_info_map.containsKey("article") && basic_info_map.get("article").length() > 0) {
                        // Don't replace in this case
                        SharedClass.appendLog("has article");
                    }
                    else {
                        ((TextView)findViewById(R.id.word)).setText(basic_info_map.get("word"));
                    }
                }
                else {
                    ((TextView)findViewById(R.id.word)).setText(basic_info_map.get("word"));
                }
            }
            else {
                //No basic info, display the passed word
                ((TextView)findViewById(R.id.word)).setText(word);
            }

        }
        else if (word_id <= 0 && word.length() > 0) {
            ((TextView)findViewById(R.id.word)).setText(word);
        }
    }
    /**
     * Focuses the note input, forces the soft keyboard and switches the menu to its editing state.
     */
    private void openKeyboard() {
        SharedClass.appendLog("openKeyboard()");
        EditText et = (EditText)findViewById(R.id.input);
        if (et != null) {
            // Clearing before requesting makes the focus listener fire, so input_focus ends up
            // true even if the field already had focus.
            et.clearFocus();
            et.requestFocus();
        }
        // toggleSoftInput with SHOW_FORCED shows the keyboard; any failure from the input service
        // is ignored.
        try {
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        }
        catch (Exception ex) {
            
        }
        // The item fields may still be null when this runs from the handler before the menu
        // exists; onCreateOptionsMenu then applies the same state from input_focus.
        if (btn_close != null) {
            btn_close.setVisible(false);
        }
        if (btn_done != null) {
            btn_done.setVisible(true);
        }
    }
    /**
     * Takes focus off the input and closes the soft keyboard, using the focused view's window
     * token if there is one and the input's otherwise.
     */
    private void hideKeyboard() {

        ((EditText)findViewById(R.id.input)).clearFocus();

        try{
            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
    
            // After clearFocus another view may have taken focus; whichever view holds it supplies
            // the token and loses focus too.
            if (this.getCurrentFocus() == null) {
                inputManager.hideSoftInputFromWindow(((EditText)findViewById(R.id.input)).getWindowToken(), 0);
                ((EditText)findViewById(R.id.input)).clearFocus();
            }
            else {
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0); 
                this.getCurrentFocus().clearFocus();
            }
            
            
        }catch(Exception ex){}
        
    }
    /**
     * Walks a view tree and makes a touch on any view other than an EditText act like pressing
     * Done: keyboard hidden, menu reset and, when there are edits, a save.
     */
    public void setOnTouch(View v) {
        if (v != null) {
            try {
                // EditText views, and so their children, are skipped so touching a text field does
                // not end editing.
                if (v instanceof EditText) {
                    return;
                }
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (btn_done != null) {
                            // Runs on every touch event, including moves, but the Done path only
                            // saves when action_count is positive.
                            onOptionsItemSelected(btn_done);
                        }
                        return false;
                    }
                });
                // Recursion goes into each child of ordinary ViewGroups; children of an
                // AdapterView are not visited.
                if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
                    for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {
                        setOnTouch(((ViewGroup)v).getChildAt(i));
                    }
                }
            }
            catch (Exception ex) {
                
            }
        }
    }
    /**
     * Returns true without changes, so the menu is shown with the visibility already set on the
     * items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
}
