package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.BaseAdView;

import java.util.ArrayList;

/**
 * Extends AdsFragment, whose fields it uses without declaring them (parent_view, adView_wrapper,
 * pause, isLarge, isWindow, screen_w, ads_width and the ad callbacks).
 */
public class SearchFragment extends AdsFragment  {

    //declare vars
    public static String chosen_translate = null;
    
    /**
     * Menu passed to the latest onCreateOptionsMenu call. onResume reads it inside a try because
     * it is still null before the menu is first created.
     */
    Menu menu;

    private SearchListAdapter mAdapter; //adapter assigned to RecyclerView
    private RecyclerView mRecyclerView;

    /**
     * Word last searched or waiting to be searched. Null or empty means none. It is saved under
     * "keyword", can be stored before the search view exists, and is set by the search thread once
     * results arrive for the current query.
     */
    private String keyword;

    FragmentManager child_fm;
    DetailsFragment detailsFragment;

    MenuItem search_item; //search button inside action bar
    SearchView editInput;

    private RecyclerView.LayoutManager mLayoutManager;
	
	private int search_count;
	private int start_time;
	
	/**
	 * Language passed to performSearch. -1 is the default that typing uses, and it is saved under
	 * "lang" for the onResume re-run.
	 */
	private int use_lang;

    boolean details_loading = false; //true while DetailsFragment is loading a clicked result
    boolean hide_keyboard = false; //restored state: hide search (true) or show keyboard (false) once details finish loading
	/**
	 * Id of the clicked result. handleResultClick clamps negatives to 0.
	 */
	int word_id = -1;
	String click_word = ""; //word of the item clicked on the result list
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the creating
	 * thread, the main thread for a fragment, and every adapter swap therefore happens there. The
	 * checks come first because search threads can finish after the fragment is detached or its
	 * activity is closing.
	 */
	Handler searchHandler = new Handler()
    {
       	public void handleMessage(Message msg) //add results from message-queue
		{
			if(!isAdded()) //fragment no longer attached
				return;
			
			if(getActivity() == null) //host activity destroyed
				return;

			if(getActivity().isFinishing())
				return;

        	if(parent_view == null)
		    	return;

			Bundle b = msg.getData(); //extract bundle
			
			// Successful searches send what = 3. Failures send -2 (SQLite error) or -3 (other
			// errors or null results). Those skip this block and change nothing on screen.
			if(msg.what >= 0) //search succeeded
			{
				// History messages carry an empty word, so they bypass the comparison with the
				// current query below.
				if(b.getInt("lang") == -2) //-2 --> history
				{
					if(msg.obj != null)
                    	setAdapter((SearchListAdapter) msg.obj);
				}
				else if(b.get("word").toString().trim().equals(editInput.getQuery().toString().trim())) //search word is still the current input
				{
					SharedClass.appendLog(b.get("word").toString() + " DONE");
					
					if(msg.obj != null)
					{
						setAdapter((SearchListAdapter) msg.obj);
					}
				}
                else //input changed meanwhile -> drop this result
                {
                    if(msg.obj != null)
                        ((SearchListAdapter) (msg.obj)).clear();
                }
			}

			// Runs for every message that passed the guards, successful or not.
			super.handleMessage(msg); //call super
		}
	};

    /**
     * Receives one message from the thread started at the end of initSearchbar and chooses what
     * the list shows first.
     */
    Handler readyHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if(!isAdded()) //not attached
                return;
            else if(getActivity() == null) //host activity destroyed
                return;
            else if(getActivity().isFinishing())
                return;
            else if(parent_view == null)
                return;

			//search according to keyword
			if(keyword != null && keyword.trim().length() > 0) //show search result
			{
				// Runs the saved keyword. When it was restored in onCreate, auto_run is true, so
				// performSearch starts its thread even with lang -1.
				performSearchOutside(keyword, -1);
				// Clearing recreate here means a later detailsFinishUpdate does not apply the
				// restored keyboard state.
				recreate = false;
			}
			//otherwise show the search history
			else if(SharedClass.historyDB.checkHistoryNum() > 0) //only show if there are >0 records
            {
				// search_last is passed as the selection flag, so the matching history row is
				// marked only when a restored search is pending.
				showHistory(search_last);
				recreate = false;
            }
            else if(search_last)
                recreate = false;

            super.handleMessage(msg);
        }

    };

    //selects the query text and shows the keyboard
    Handler forceSearchHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            if (!isAdded()) //fragment no longer attached
                return;

            if (getActivity() == null) //host activity destroyed
                return;

            if (getActivity().isFinishing())
                return;

            if (parent_view == null)
                return;

            if(editInput == null)
                return;

            showKeyboard2(); //force show keyboard
            ((AutoCompleteTextView) editInput.findViewById(R.id.search_src_text)).selectAll();
        }
    };

    /**
     * Set true in onActivityCreated and read by other classes through isShow.
     */
    private boolean show = false; //by default not show

    /**
     * Set in onCreate when a saved state exists. detailsFinishUpdate and readyHandler use it to
     * apply the restored keyboard state only once.
     */
    private boolean recreate = false; //true when restored from a saved instance state

    /**
     * Tracks what this fragment last asked of the soft keyboard, not what the system shows.
     * showKeyboard and showKeyboard2 trust it to skip redundant open calls.
     */
    private boolean keyboard = true;

    /**
     * True while a restored keyword is pending. onQueryTextChange ignores every change in that
     * state, and setAdapter clears it once results arrive.
     */
    private boolean search_last = false;

    private boolean clear_word = true; //re-run the keyword search on resume (set when opening Settings)

	/**
	 * Set in onCreate on restore and in onResume before a re-run. Cleared when an adapter is
	 * installed.
	 */
	private boolean auto_run = false; //suppresses searching from the query text listener while a programmatic search is running

    private String app_index_title = "", app_index_word = ""; //title of current app indexing task. "" for no app indexing currently running

    /**
     * Gates the query text listener and the default-language path of performSearch. Code that sets
     * the query to "" flips it false and back so clearing the box does not show history or start a
     * search.
     */
    private boolean allowSearch = false;

    public static SearchFragment newInstance()
    {
    	return new SearchFragment();
    }

    /**
     * Must run on the main thread; searchHandler is its only caller here. The list is hidden while
     * it swaps adapters, and the previous adapter is cleared so it holds no old rows.
     */
    public void setAdapter(SearchListAdapter adapter)
    {
    	// While paused the incoming adapter is discarded, and the list keeps what it had.
    	if(pause)
    		return;

        mRecyclerView.setVisibility(View.INVISIBLE);

        // Detaching first means the old adapter is cleared and notified while no longer attached
        // to the list.
        mRecyclerView.setAdapter(null); //reset
        if(mRecyclerView.getAdapter() != null)
            mRecyclerView.scrollToPosition(0);
        if(mAdapter != null)
        {
            mAdapter.clear(); //clear old adapter
            mAdapter.notifyDataSetChanged(); //notify
        }

        mAdapter = adapter;
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setVisibility(View.VISIBLE); //show back

        // An installed result ends a pending restore and a programmatic run, so typing triggers
        // searches again.
        search_last = false;
        auto_run = false;
    }

    public boolean isShow()
    {
    	return show;
    }

    /**
     * Resets every flag, including the static chosen_translate, which would otherwise outlive this
     * instance, then applies any saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        keyword = null;
        chosen_translate = null;
        hide_keyboard = false;
        
        clear_word = false;

        search_last = false;
		auto_run = false;

        allowSearch = false; //FALSE by default

        use_lang = -1;

        has_search_ads = false;

        pause = false;
        pausing = false;

        app_index_word = "";
        
        recreate = false;
        
        isLight = true;

        SharedClass.appendLog("TF onCreate");
        if(savedInstanceState != null)
        {
            // Marks a restore so detailsFinishUpdate and readyHandler apply the saved keyboard
            // state once.
            recreate = true; //next search should be recreated
            
            keyword = savedInstanceState.getString("keyword");
            chosen_translate = savedInstanceState.getString("translate");
            use_lang = savedInstanceState.getInt("lang", -1); //record previous lang

            if(keyword != null)
            {
	            SharedClass.appendLog("get keyword " + keyword);
				// Both flags make the listener ignore the text set while restoring. auto_run also
				// lets performSearch run the keyword with lang -1.
				search_last = true;
				auto_run = true;
            }

            //TRANSLATE
            if(chosen_translate != null)
                SharedClass.appendLog("get translate " + chosen_translate);

            SharedClass.appendLog("get lang "+use_lang);
            
            // Defaults to false, which means showing the keyboard once details finish loading.
            hide_keyboard = savedInstanceState.getBoolean("hide_keyboard", false);
        }

        //admob callback
		banner_callback = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(getActivity() == null) //host activity destroyed -> don't do anything with activity
			       	 return;
			    if(parent_view == null)
			    	return;
			    
			    if(msg.what > 0) //ads loaded
			    {
			    	//add footer space to the list for the ads
			    	if(adView_admob != null && adView_admob instanceof BaseAdView)
			    		SearchListAdapter.setFooter(getActivity(), 
			    				AdsController.getAdsHeight(adView_admob, getActivity(), ads_width));
			    	else
 			    		SearchListAdapter.setFooter(getActivity(), 
 			    				AdsController.getAdsHeight2(getActivity(), ads_width));

                    // When a list exists, the footer takes up the ad space, so the wrapper's
                    // margins and padding are zeroed to avoid counting it twice.
                    if(mAdapter != null)
                    {
                        mAdapter.notifyDataSetChanged();

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView_wrapper.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        adView_wrapper.setLayoutParams(params); //set layout backs
                        adView_wrapper.setPaddingRelative(0, 0, 0, 0);
                    }
                    else if(isLarge && parent_view.findViewById(R.id.wrapper) != null)
                    {
                        //no list yet -> pad the wrapper instead
                        if(adView_admob != null && adView_admob instanceof BaseAdView)
                            parent_view.findViewById(R.id.wrapper).setPaddingRelative(0, 0, 0,
                                    AdsController.getAdsHeight(adView_admob, getActivity(), ads_width));
                        else
                            parent_view.findViewById(R.id.wrapper).setPaddingRelative(0, 0, 0,
                                    AdsController.getAdsHeight2(getActivity(), ads_width));
                    }
			    }
			    else
			    {
			    	//no ads -> no footer
			    	SearchListAdapter.setFooter(getActivity(), 0);
			    	// Refreshes an existing list so the removed footer takes effect. Otherwise the
			    	// large-layout wrapper loses its bottom padding.
			    	if(mAdapter != null)
			    		mAdapter.notifyDataSetChanged();
                    else if(isLarge)
                    {
                        if(parent_view.findViewById(R.id.wrapper) != null)
                            parent_view.findViewById(R.id.wrapper).setPaddingRelative(0, 0, 0, 0); //set no paddingBottom
                    }
			    }
			}
		}; //</banner_callback>

		//native callback
        native_callback = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if(getActivity() == null)
                    return;

                if(parent_view == null)
                    return;

                if(adView_wrapper == null)
                    return;

                if(msg.what > 0)
                {
                    // Gives the ad view the half-small margin above and below. A
                    // ClassCastException from other LayoutParams types is swallowed, and the ad is
                    // still shown.
                    if(mAdapter != null && adView_wrapper.getChildCount() > 0)
                    {
                        try{
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView_wrapper.getLayoutParams();
                            // setLayoutParams requests a new layout even with the same object, so
                            // the margin change below gets measured.
                            adView_wrapper.setLayoutParams(lp);
                            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) adView_wrapper.getChildAt(0).getLayoutParams();
                            lp2.setMargins(0, (int) getResources().getDimension(R.dimen.content_margin_half_small), 0, (int) getResources().getDimension(R.dimen.content_margin_half_small));
                            adView_wrapper.getChildAt(0).setLayoutParams(lp2);
                        }catch(Exception e){
                        }
                    }

                    //hidden until the next layout pass
                    adView_wrapper.setVisibility(View.INVISIBLE);

                    // One-shot listener: it removes itself on its first callback, so later layouts
                    // do not reset the footer.
                    parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout()
                        {
                            if(parent_view == null)
                                return;

                            try{
                                // removeOnGlobalLayoutListener exists from API 16. Older devices
                                // and both catch paths use the deprecated name.
                                if(Build.VERSION.SDK_INT >= 16)
                                {
                                    parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else
                                {
                                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }catch (NoSuchMethodError er) {
                                parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } catch (Exception er) {
                                parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            if(adView_wrapper == null)
                                return;

                            if(adView_wrapper.getChildCount() == 0)
                                return;

                            try{
                                //footer = native banner height plus its top and bottom margins
                                SearchListAdapter.setFooter(getActivity(),
                                        (int) getResources().getDimension(R.dimen.native_banner_size)
                                                + (int) getResources().getDimension(R.dimen.content_margin_half_small) * 2
                                );

                                if(adView_wrapper.getChildAt(0) != null && mAdapter != null)
                                    mAdapter.notifyDataSetChanged();

                                //show the ads again through a posted message
                                Handler finish = new Handler(){
                                    @Override
                                    public void handleMessage(Message msg)
                                    {
                                        if(getActivity() == null)
                                            return;

                                        if(parent_view == null)
                                            return;

                                        if(adView_wrapper == null)
                                            return;

                                        adView_wrapper.setVisibility(View.VISIBLE);
                                    }
                                };

                                finish.sendMessage(new Message());
                            }catch(Exception e){
                            }
                        }
                    });
                }
                else
                {
                    // No native ad, so there is no footer, and an existing list is refreshed to
                    // drop it.
                    SearchListAdapter.setFooter(getActivity(), 0);
                    if(mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                }
            }
        }; //</native_callback>
    }

    /**
     * Inflates the layout and attaches listeners only. The layout manager and data come later in
     * onActivityCreated and in the search callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, 
                             ViewGroup container, Bundle savedInstanceState)
    {
        //get layout
		parent_view = inflater.inflate(R.layout.search, container, false);
		
		mRecyclerView = (RecyclerView) parent_view.findViewById(R.id.result_list);

		//clear focus when the list starts being dragged
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);

				if(RecyclerView.SCROLL_STATE_DRAGGING == newState) //dragging to scroll
				{
                    try {
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            view.clearFocus();
                        }
                    } catch (Exception e) {}
				}
			}
		});
		
		//hide keyboard whenever touching outside the search textbox
		parent_view.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent me)
			{
				SharedClass.appendLog("tF OnTouchListener");
				hideKeyboard(); //hide KEYBOARD
				return false;
			}
		});
		 
		// The list gets its own listener because touches on it do not go to parent_view's
		// listener.
		mRecyclerView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent me)
			{
				SharedClass.appendLog("tF OnTouchListener2");
				hideKeyboard();
				
				// False keeps scrolling and row clicks working.
				return false;
			}
		});
		
		//adview
		adView_wrapper = (ViewGroup) parent_view.findViewById(R.id.adView);
        adView_wrapper.setVisibility(View.GONE); //default no ads
		
        return parent_view;
    }

    /**
     * Sets up the action bar, the list and ads after the activity exists. On large layouts the
     * details pane is looked up here. handleResultClick uses it without its own lookup, so clicks
     * need this to have run.
     */
    @Override
    public void onActivityCreated(Bundle savedDetailsF)
    {
        super.onActivityCreated(savedDetailsF); //call super
        if(isLarge) //two panes: the details pane of the layout
        {
            child_fm = getActivity().getSupportFragmentManager();
            detailsFragment = (DetailsFragment) child_fm.findFragmentById(R.id.details_fragment);
        }
        
    	// A closing activity gets none of the setup below.
    	if(getActivity().isFinishing())
	        return;
        
        //////////// AppBar /////////////////////
        if(SharedClass.action_bar_height == 0)
        {
            //update layout height after the first layout pass
            parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (parent_view == null)
                        return;

                    if (getActivity() == null)
                        return;

                    //removeGlobalOnLayoutListener is deprecated on API 16
                    try {
                        if (Build.VERSION.SDK_INT >= 16) {
                            parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    } catch (NoSuchMethodError er) {
                        parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception er) {
                        parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    //action bar height from the theme, falling back to the dimension resource
                    try {
                        TypedValue tv = new TypedValue();
                        // The theme's actionBarSize, converted to pixels, takes priority. The
                        // dimension resource is the fallback when the attribute does not resolve.
                        if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
                            SharedClass.action_bar_height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                        else
                            SharedClass.action_bar_height = getResources().getDimension(R.dimen.action_bar_height);
                    } catch (Exception e) {}

                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parent_view.findViewById(R.id.appbar_search).getLayoutParams();
                    lp.height = (int) (getResources().getDimension(R.dimen.action_bar_height) - getResources().getDimension(R.dimen.content_margin_half));
                    parent_view.findViewById(R.id.appbar_search).setLayoutParams(lp);
                }
            });
        }
        else
        {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parent_view.findViewById(R.id.appbar_search).getLayoutParams();
            lp.height = (int) (getResources().getDimension(R.dimen.action_bar_height) - getResources().getDimension(R.dimen.content_margin_half));
            parent_view.findViewById(R.id.appbar_search).setLayoutParams(lp);
        }

        //CONFIGURE ACTION BAR
        setActionBar();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        //////////////////// END APPBAR ////////////////////

        //save screen_w
        checkScreenWidth();
        
        // Real display size, used only for the ad width on large landscape screens.
        DisplayMetrics dm = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
        // Row changes do not resize the RecyclerView, which lets it skip a full relayout on
        // updates.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // use a LinearLayoutManager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        
        show = true; //set show here
        SharedClass.appendLog("sf onActivityCreated "+allowSearch);
        
    	setHasOptionsMenu(true);

    	// Pro builds load no ads. Others use the screen width, or the longer display side on large
    	// landscape screens, e.g. 1920 on a 1920 × 1200 display.
    	if(!SharedClass.pro)
        {
            ads_width = screen_w; //default is the screen's width
            if(isLandscape() && isLarge) //full width on landscape for tablets
            {
                ads_width = (int) Math.max(dm.widthPixels, dm.heightPixels);
            }
            SharedClass.appendLog("onactivity getNative");
            // Native ads are skipped in multi-window mode. updateMultiWindowsUI loads them when
            // that mode ends.
            if(!isWindow)
                getNativeAds();
        }

    	sendScreenView();

        // Large landscape limits the search bar and content to screen_w and centers both.
        if(isLandscape() && isLarge) //large landscape: center search bar and content
        {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) ((ViewGroup) parent_view.findViewById(R.id.appbar_search)).getLayoutParams();
            lp.width = (int) (screen_w);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            ((ViewGroup) parent_view.findViewById(R.id.appbar_search)).setLayoutParams(lp);

            CoordinatorLayout.LayoutParams lp2 = (CoordinatorLayout.LayoutParams) parent_view.findViewById(R.id.content_wrapper).getLayoutParams();
            lp2.width = (int) (screen_w);
            lp2.gravity = Gravity.CENTER_HORIZONTAL;
            parent_view.findViewById(R.id.content_wrapper).setLayoutParams(lp2);
        }
    }
	
	@Override
	public void onStart()
	{
        SharedClass.appendLog("on start ");
    	// Cleared before super so code reached from super.onStart sees the fragment as no longer
    	// pausing.
    	pausing = false;
		super.onStart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
        // editInput stays null until onCreateOptionsMenu has run. Until then the initial search is
        // left to readyHandler, and only the phrasebook, ad and flag resets below apply.
        pausing = false;
        SharedClass.appendLog("on resume");

        if(editInput != null)
        {
            //re-run the saved keyword search
            if (clear_word && keyword != null && !keyword.equals(""))
            {
                auto_run = true;

                performSearchOutside(keyword, use_lang);
            }

            SharedClass.appendLog("on start " + keyword);

            //show history if nothing is inputted yet
            if (keyword == null || keyword.equals("")) {
                // An empty box shows history with the selection flag set.
                showHistory(true);
            }

            // The 500 ms delay gives the search view time to settle before its text is selected
            // and the keyboard forced open.
            forceSearchHandler.sendMessageDelayed(new Message(), 500);
        }

        //show / hide phrasebook option if in Pro
        try {
            // The menu may not exist yet, so a null menu ends in the empty catch.
            if(SharedClass.pro)
            {
                if (SharedClass.show_phrasebook)
                    menu.findItem(R.id.phrasebook_option).setVisible(true);
                else
                    menu.findItem(R.id.phrasebook_option).setVisible(false);
            }
        } catch (Exception e) {}

        //Window mode -> hide ads
        if(isWindow)
            hideAds();

        //reset
        clear_word = false;
        // Ends the pause, so setAdapter installs results again.
        pause = false;
	}

	/**
	 * Saves under the keys onCreate reads back: "keyword", "lang" and "translate".
	 */
	@Override
	public void onSaveInstanceState (Bundle outState)
	{
		outState.putString("keyword", keyword);
		outState.putInt("lang", use_lang);
		if(keyword != null) SharedClass.appendLog("save keyword " + keyword);
		
		//TRANSLATE
		outState.putString("translate", chosen_translate);
		if(chosen_translate != null) SharedClass.appendLog("save translate " + chosen_translate);
		
		//lang
		SharedClass.appendLog("save lang " + use_lang);

        SharedClass.appendLog("save int 50");
		
        super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause()
	{
        super.onPause();
        
        // Closes the keyboard whenever the screen leaves the foreground.
        hideKeyboard();

        SharedClass.appendLog("on pause "+getActivity().isFinishing());
	}

    @Override
    public void onStop()
    {
        SharedClass.appendLog("on stop "+getActivity().isFinishing()+" "+app_index_title);
        // App indexing ends only when the activity is really finishing, not on a plain stop such
        // as switching apps.
        if(app_index_title.length() > 0 && getActivity().isFinishing()) //end app indexing only when the activity is finishing
        {
            endAppIndexing(app_index_word, app_index_title);
        }

        super.onStop();
    }
	
	/**
	 * Drops view and adapter references. Search threads check editInput for null to stop once this
	 * has run.
	 */
	@Override
	public void onDestroy()
	{
		//clear adapter
		mRecyclerView = null;
		// The adapter is cleared and notified before the reference is dropped, so it holds no
		// result rows.
		if(mAdapter != null)
        {
			mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

		mAdapter = null;
        editInput = null; //remove search-view
        search_item = null; //search item in toolbar

        menu = null;
			
		// These references are set only on large layouts, in onActivityCreated.
		if(isLarge)
		{
			child_fm = null;
			detailsFragment = null;
		}
		
        super.onDestroy();
	}

    /****************************
     * Search Handling		   *
     ***************************/
		private void initSearchbar()
		{
			if(!isAdded()) //not attached
				return;
			else if(getActivity() == null) //host activity destroyed
				return;
            else if(getActivity().isFinishing())
                return;
            else if(parent_view == null)
                return;

			// The hint depends on the current dictionary in LangConfig.
			editInput.setQueryHint(LangConfig.getSearchHint(getActivity(), LangConfig.current_dict));
			
			search_item.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
			{
	    		@Override
			   	public boolean onMenuItemActionExpand(MenuItem item)
			   	{
			     	SharedClass.appendLog("onMenuItemActionExpand ");
			     	
			     	return true; // Return true to expand action view
			   	}
	    		
	    		@Override
			   	public boolean onMenuItemActionCollapse(MenuItem item)
			   	{
			     	SharedClass.appendLog("onMenuItemActionCollapse ");
			     	
			     	// Both branches hide the keyboard and forward a back press. Small screens
			     	// return true so the view collapses. Large screens return false so it stays
			     	// expanded.
			     	if(!isLarge)
					{
						try{
							hideKeyboard();
							getActivity().onBackPressed();
						}catch (Exception e) {}
						
			     		return true; // Return true to collapse action view
					}
			     	else
					{
						try{
							hideKeyboard();
							getActivity().onBackPressed();
						}catch (Exception e) {}
						
			     		return false; 
					}
			    }
	        });
		    
			editInput.setOnQueryTextListener(new SearchView.OnQueryTextListener()
			{
		        @Override
		   		public boolean onQueryTextSubmit(String query)
		   		{
		        	SharedClass.appendLog("onQueryTextSubmit");
		        	if(query.trim().length() > 0)
		        	{
                        hideKeyboard(); //hide keyboard

		        		if(mAdapter != null && mAdapter.getItemCount() > 1 && mAdapter.getItem(1) != null)
		        		{
					        //top result is an existing word -> open it
					        if(mAdapter.getItem(1).getId() > 0)
					        {
					        	// Opens the word by its positive id and display form.
					        	SearchResultList ri = mAdapter.getItem(1);
                                SharedClass.openWord(getActivity(), ""+ri.getId(), ri.getDisplayWord(), null);
					        }
					        else if(mAdapter.getItem(1).getDisplayWord().equals(keyword))
					        {
					        	// No positive id, but the row's word equals the keyword, so the
					        	// row's own id is used.
					        	SearchResultList ri = mAdapter.getItem(1);
                                SharedClass.openWord(getActivity(), ""+ri.getId(), ri.getDisplayWord(), null);
					        }
					        else
					        {
                                // No matching row: the typed keyword opens with id "-1".
                                SharedClass.openWord(getActivity(), "-1", keyword, null);
					        }
		        		}
		        	}
		        	
					return true;
		   	}

		        @Override
		        public boolean onQueryTextChange(String text)
		        {
                    SharedClass.appendLog("onQueryTextChange");
                    // Gated changes are ignored entirely, even clearing the box.
                    if(!allowSearch || auto_run) //not allow to search for now
                    {
                    }
                    else if (search_last)
                    {
                    }
                    else if(text.equals("")) //query cleared -> reset and show history
                    {
                        // An emptied box resets all query state and shows history. The keyboard is
                        // reopened only when the search view is still expanded.
                        if(app_index_title.length() > 0)
                            endAppIndexing(app_index_word, app_index_title);

                        app_index_title = "";
                        app_index_word = "";
                        keyword = null;
                        chosen_translate = null;

                        if(search_item.isActionViewExpanded())
                            showKeyboard();

                        showHistory();
                    }
					else if(text.equalsIgnoreCase(getString(R.string.pro_key)))
                	{
                    	// Text equal to the pro_key string, ignoring case, calls unLock and runs
                    	// no search for it.
                    	SharedClass.unLock(getActivity(), true);
                	}
		        	else if(text.trim().length() > SharedClass.SEARCH_LIMIT) //limit the query to 80 characters
		        	{
		        		// Replacing the text fires this listener again with the shortened text,
		        		// which then goes through the search branch.
		        		editInput.setQuery(text.trim().substring(0, SharedClass.SEARCH_LIMIT), false);
		        		
		        		return true;
		        	}
		        	else
	        		{
		        		// Trimmed so trailing spaces do not start a separate search or fail the
		        		// later match against the trimmed query.
		        		final String word = text.trim();
		        		
		        		SharedClass.appendLog("bar " + word);
		        		if(keyword != null) SharedClass.appendLog("keyword "+keyword);
						
		        		if(!word.equals("") && !auto_run) //do not search nothing
		        		{
		        			// Typing always resets to the default language.
		        			use_lang = -1;
		        			
		        			if(chosen_translate != null) SharedClass.appendLog("text watcher translate 1 " + chosen_translate);

                            if(keyword != null)
		        			{
                            	// A different word means the old keyword and translation no longer
                            	// apply. The same word keeps both.
                            	if(!word.equals(keyword)) //query changed -> clear current keyword and chosen translation
                                {
                            		keyword = null;
                                    chosen_translate = null;
                                }

		        				if(chosen_translate != null) SharedClass.appendLog("text watcher before search translate " + chosen_translate);
		        			}
		                    	
		        			//search on a background thread
		        			new Thread()
		        			{
		        				@Override
					    		public void run()
		        				{
		        					super.run();

		        					SearchResults[] results;

		        					try 
		        					{
                                        // The second argument is true when SharedClass.suggest
                                        // starts with "e". The third is the pinyin_search flag.
                                        results = SharedClass.dbConnect.searchForSuggestions(word, SharedClass.suggest.startsWith("e"), SharedClass.pinyin_search);
		        					} 
		        					catch (SQLiteException sqlE) //error causes from database
		        					{
		        						SharedClass.appendLog(sqlE);

		        						results = null;

		        						//show error
	        							Message complete_message = new Message();
		        						// searchHandler ignores negative what values, so a failed
		        						// search leaves the list as it was.
		        						complete_message.what = -2; //unsuccessful
		        						
		        						searchHandler.sendMessage(complete_message);
		        					} 
		        					catch (Exception e)
		        					{
			        					results = null;

			        					SharedClass.appendLog(e);
		        					}

		        					// onDestroy nulls editInput, so a search finishing after
		        					// destruction stops here.
		        					if(editInput == null) //fragment already destroyed
		        						return;
		        					
                                    try {
                                        if (results != null) {
                                            // Typing may have continued during the query. Only a
                                            // word that still equals the trimmed query becomes the
                                            // keyword.
                                            if (word.equals(editInput.getQuery().toString().trim())) {
                                                if (!word.equals(keyword))
                                                {
                                                    keyword = word;
                                                }

                                                if (results.length >= 0) {
                                                    //send complete message
                                                    Message complete_message = new Message();

                                                    Bundle b = new Bundle();
                                                    b.putString("word", word); //send word also
                                                    b.putInt("lang", -1);

                                                    SharedClass.appendLog("text watcher search " + word + " " + results.length + " " + editInput.getQuery().toString().trim());

                                                    try {
                                                        // The adapter is built on this thread. Any exception
                                                        // while building it is logged, and no message is
                                                        // sent.
                                                        SearchListAdapter temp_adapter = new SearchListAdapter(getActivity(), results, SearchFragment.this, word);
                                                        complete_message.what = 3;
                                                        complete_message.obj = temp_adapter;
                                                        complete_message.setData(b);

                                                        //check again
                                                        if (word.equals(editInput.getQuery().toString().trim()))
                                                            searchHandler.sendMessage(complete_message);//search success
                                                    } catch (Exception aE) {
                                                        SharedClass.appendLog(aE);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Even with no results the word becomes the keyword if
                                            // still current, so onSaveInstanceState and onResume
                                            // keep it.
                                            if (word.equals(editInput.getQuery().toString().trim())) {
                                                if (!word.equals(keyword))
                                                {
                                                    keyword = word;
                                                }
                                            }

                                            Message complete_message = new Message();
                                            complete_message.what = -3; //unsuccessful
                                            searchHandler.sendMessage(complete_message);
                                        }
                                    }
                                    catch (Exception caughtE)
                                    {
                                        SharedClass.appendLog(caughtE);
                                    }
		        				}

		        			}.start();
		                }
		        	}

					return true; //handled
		        } //</onQueryTextChange>
			});
			
			// Only when searching is allowed at menu creation is the view expanded and the initial
			// content requested.
			if(allowSearch)
			{
				search_item.expandActionView();
                if(isLarge)
                    editInput.setMaxWidth((int) screen_w);
                // The message is queued to the main looper, so readyHandler runs after this menu
                // callback returns, with the listeners above already attached.
                new Thread(){
                    @Override
                    public void run()
                    {
                        super.run();

                        if(getActivity() == null) //host activity destroyed -> don't do anything with activity
                            return;

                        if(getActivity().isFinishing())
                            return;

                        // Also skips posting when the fragment is being removed.
                        if(getActivity() == null || getActivity().isFinishing() || isRemoving())
                            return;

                        readyHandler.sendMessage(new Message());
                    }
                }.start();
			}
		}

	    /**
	     * search_item follows every new menu, but the SearchView is taken and wired only while
	     * editInput is null, which is after onCreate and after onDestroy.
	     */
	    @Override
	    public void onCreateOptionsMenu(Menu inputMenu, MenuInflater inflater)
	    {
	    	menu = inputMenu; //re-save
	    	
	    	inflater.inflate(R.menu.main_options, menu); //main options

	    	MenuItem item = menu.findItem(R.id.search_option);
	    	search_item = item;
	        if(editInput == null)
	        {
	            editInput = (SearchView) item.getActionView();
	            
	        	initSearchbar();
	        }

        	SharedClass.appendLog("onCreateOptions");

			super.onCreateOptionsMenu(menu, inflater);
	    }
	    
	    /**
	     * Every item from index 1 on goes to the overflow and is made visible. Item 0 keeps its
	     * settings from the menu XML. Afterwards the dict option is hidden and the phrasebook
	     * follows its flag, as in onResume.
	     */
	    @Override
	    public void onPrepareOptionsMenu (Menu menu)
	    {
	    	super.onPrepareOptionsMenu(menu);

	    	for(int i=1;i<menu.size();i++)
			{
				if(!isLarge)
				{
                    menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
				else 
				{
                    menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}

	    		menu.getItem(i).setVisible(true);
			}
	    	
			menu.findItem(R.id.dict_option).setVisible(false); //always hidden
	    	
	    	if(SharedClass.pro)
			{
				if(SharedClass.show_phrasebook)
					menu.findItem(R.id.phrasebook_option).setVisible(true);
				else
					menu.findItem(R.id.phrasebook_option).setVisible(false);
			}
	    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle presses on the action bar items
        SharedClass.appendLog("searchF sonBackPressed() " + item.getItemId());

        switch (item.getItemId())
        {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            // Without a history database this only hides the keyboard and opens no screen.
            case R.id.history_option:
            {
                if(SharedClass.historyDB == null)
                    hideKeyboard();
                else
                    historyClick();
                return true;
            }

            case R.id.phrasebook_option:
            {
                SharedClass.openPhrasebook(getActivity());
                return true;
            }

            case R.id.setting_option:
            {
                settingsClick();
                return true;
            }

            case R.id.analyzer_option:
            {
                SharedClass.openAnalyzer(getActivity());
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets clear_word so onResume re-runs the current keyword when Settings closes.
     */
    private void settingsClick()
    {
        hideKeyboard();

        clear_word = true; //re-run the keyword search on resume

        Intent intent = new Intent(getActivity(), Settings.class);
        // Started through the activity, so the result goes to the activity with request code
        // SETTING, not to this fragment.
        getActivity().startActivityForResult(intent, BravoDict.SETTING);

        //transition effect
        SharedClass.slideInTransition(getActivity(), true);
    }

    private void historyClick()
    {
        hideKeyboard();

        //Intent to History Activity
        Intent intent = new Intent(getActivity(), History.class);
        // CLEAR_TOP reuses an existing History activity in the task by closing the ones above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The "last" extra tells History which screen opened it.
        intent.putExtra("last", "SearchActivity");
        getActivity().startActivityForResult(intent, BravoDict.READ_HISTORY);

        //transition effect
        SharedClass.slideInTransition(getActivity(), true);
    }

    /*****************************
    * Bridges (setter, getter)	*
    *****************************/

    public boolean getKeyboard() //whether the keyboard is shown
    {
        // Returns this fragment's record of keyboard requests, not the system's actual state.
        return keyboard;
    }

    public String getInputText()
    {
        // Needs the search view, so it can only be called between onCreateOptionsMenu and
        // onDestroy.
        return editInput.getQuery().toString().trim();
    }

    /*******************
    * Keyboard	       *
    *******************/
    public void openKeyboard()
    {
    	if(editInput == null) //destroyed
    		return;
    	
        // Targets the SearchView's inner text field (search_src_text), since the keyboard attaches
        // to that field, not to the SearchView.
        openKeyboard(editInput.findViewById(R.id.search_src_text));
        keyboard = true;
    }

    public void hideKeyboard()
    {
    	if(editInput == null)
    		return;
    	
        // Errors while hiding are ignored, and the flag is set to false in any case.
        try
        {
            hideKeyboard(editInput.findViewById(R.id.search_src_text));
        } 
        catch (Exception keyE)
        {
        }

        keyboard = false;
    }

    private void showKeyboard()
    {
    	if(editInput == null) //destroyed
    		return;
    	
        // Skips the open call when the flag already says shown.
        if(keyboard == false) //not shown yet
        {
            openKeyboard(editInput.findViewById(R.id.search_src_text));
        }

        keyboard = true;
    }

    private void showKeyboard2()
    {
    	if(editInput == null) //destroyed
    		return;
    	
        if(keyboard == false) //not shown yet
        {
            // Same as showKeyboard but uses the openKeyboard2 variant, which forceSearchHandler
            // needs.
            openKeyboard2(editInput.findViewById(R.id.search_src_text));
        }

        keyboard = true;
    }

    /*************************
    * Searching	Handler		 *
    *************************/

    public void resetSearch()
    {
		keyword = null;
		chosen_translate = null;
		// This setQuery fires the text listener. When searching is allowed and nothing gates it,
		// the empty branch shows history.
		editInput.setQuery("", false);
    }
    
    /**
     * Re-applies the current text so the listener runs a new search for it. With query "casa" and
     * allowSearch true, the box is cleared silently, then "casa" is set again and the listener
     * searches it. With allowSearch false only the second setQuery happens, and the listener
     * ignores it.
     */
    public void focusSearch()
    {
        showKeyboard();
    	
    	String focus_word = editInput.getQuery().toString().trim();
    	
    	if(allowSearch)
    	{
    		allowSearch = false; //don't trigger the query text listener while clearing
    		editInput.setQuery("", false);
    		allowSearch = true;
    	} 
    	
    	editInput.setQuery(focus_word, false);
    }

    public void performSearchOutside()
    {
        if(editInput == null)
            return;

        // Runs with language -1, so performSearch's final check decides whether its own thread
        // starts.
        performSearch(editInput.getQuery().toString());
    }

    /**
     * Fills the box with word and searches in lang. Before the search view exists it only stores
     * the values, and readyHandler or onResume run them later.
     */
    public void performSearchOutside(String word, int lang)
    {
        //search view not ready yet -> just store the values
        if(editInput == null)
        {
            use_lang = lang;
            keyword = word;
            return;
        }

        keyword = word;
        if(allowSearch)
        {
            allowSearch = false; //don't trigger the query text listener while clearing
            // Clearing first makes the next setQuery a real text change, so the listener fires
            // even when word already fills the box.
            editInput.setQuery("", false);
            allowSearch = true;
        }

        editInput.setQuery(word, false);
        // The listener fired by setQuery searches with lang -1. This call starts its own thread
        // only in the cases its final check lets through.
        performSearch(word, lang);
    }

    /**
     * Fills the box with word and requests a default-language search, silently clearing first when
     * searching is allowed.
     */
    public void performSearchOutside(String word, String Char)
    {
    	keyword = word;

		if(allowSearch)
		{
            allowSearch = false; //don't trigger the query text listener while clearing
            editInput.setQuery("", false);
            allowSearch = true; //re-open
		}

    	editInput.setQuery(word, false);
    	performSearch(word, -1);
    }
    
    /**
     * Both branches put word in the box and request a default-language search. true goes through
     * performSearchOutside(word), false does the same steps inline.
     */
    public void performSearchOutside(String word, boolean has_cursor)
    {
    	if(editInput == null)
    	{
    		use_lang = -1;
    		keyword = word;
    		return;
    	}
    		
    	keyword = word;

		if(has_cursor)
			performSearchOutside(word);
		else
		{
			if(allowSearch)
			{
				allowSearch = false; //don't trigger the query text listener while clearing
				editInput.setQuery("", false);
				allowSearch = true; //re-open
			}
			
			editInput.setQuery(word, false);
			
			performSearch(word, -1);
		}
    }
    
    /**
     * Default-language form of performSearchOutside(word, lang), with the same silent clearing and
     * the same storing before the view exists.
     */
    public void performSearchOutside(String word)
    {
        //search view not ready yet -> just store the values
        if(editInput == null)
        {
            use_lang = -1;
            keyword = word;
            return;
        }

        keyword = word;
        if(allowSearch)
        {
            allowSearch = false; //don't trigger the query text listener while clearing
            editInput.setQuery("", false);
            allowSearch = true;
        }

        editInput.setQuery(word, false);
        performSearch(word);
    } 

    public void performSearch(String word)
    {
    	performSearch(word, -1);
    }
    
    /**
     * Queries in the background and posts the adapter to searchHandler with the word and lang in
     * its Bundle. Negative message codes report failures.
     */
    public void performSearch(String word, final int lang)
    {
		word = word.trim();

		// The final copy of the trimmed word that the thread reads.
		final String hWord = word;

		Thread searchT = new Thread()
        {
			@Override
	   		public void run()
			{
				super.run();
				
				try
				{
                    SearchResults[] results = SharedClass.dbConnect.searchForSuggestions(hWord, SharedClass.suggest.startsWith("e"), SharedClass.pinyin_search);

                    if(results == null) //error during search
                    {
                        Message complete_message = new Message();
                        complete_message.what = -3; //unsuccessful
                        searchHandler.sendMessage(complete_message);
                    } else
                    {
                        SharedClass.appendLog("search size " + results.length);

                        //re-get query
                        String query = editInput.getQuery().toString();
                        String new_hWord = hWord;

                        // For default-language searches the adapter gets the live query,
                        // untrimmed. With hWord "casa" and query "casa ", the adapter gets "casa "
                        // and the Bundle "casa", which still equals the trimmed query, so it is
                        // shown.
                        if (query != null && query.trim().length() > 0 && lang == -1)
                        {
                            new_hWord = query;
                        }

                        SearchListAdapter temp_adapter = new SearchListAdapter(getActivity(), results, SearchFragment.this, new_hWord);

                        Message complete_message = new Message();
                        complete_message.what = 3;
                        complete_message.obj = temp_adapter;
                        Bundle b = new Bundle();
                        b.putString("word", hWord); //send word also
                        b.putInt("lang", lang);
                        complete_message.setData(b);

                        //display adapter
                        complete_message.obj = temp_adapter;

                        searchHandler.sendMessage(complete_message);//search success
                    }
				}
		    	catch (SQLiteException sqlE) //error causes from database
		    	{
		    		SharedClass.appendLog(sqlE);
		    		
		    		//show errors
					Message complete_message = new Message();
					complete_message.what = -2; //unsuccessful
					
					searchHandler.sendMessage(complete_message);	
		    	}
		    	catch (Exception e) 
		    	{
                    SharedClass.appendLog(e);

		    		Message complete_message = new Message();
					complete_message.what = -3; //unsuccessful
					
					searchHandler.sendMessage(complete_message);
                    
                    SharedClass.appendLog(e);
		    	}
			}

		};

		//only run with a language, while auto-running, or when searching is not currently allowed
	    if(lang == -1 && !auto_run && allowSearch) return;

    	searchT.start();
		
	    return;
    }

    private void performSearch()
    {
        // Closes the keyboard, then requests a default-language search of the box's text.
        hideKeyboard();
        performSearch(editInput.getQuery().toString());
        return;
    }
    
    //search for history
    private void showHistory()
    {
    	// Shows history without marking the selected row.
    	showHistory(false);
    }

    /**
     * Reads history from the database on the calling thread, wraps it as one SearchResults with id
     * -2 and sends it through searchHandler. With no open history database nothing is sent, and
     * the list keeps its rows.
     */
    private void showHistory(boolean selected)
    {
    	if(SharedClass.historyDB != null && SharedClass.historyDB.isOpen())
    	{
        	ArrayList<SearchResultList> adapter_info = SharedClass.historyDB.query(true);

            SearchResults[] results;
            results = new SearchResults[1];
            results[0] = new SearchResults(-2, "history", adapter_info);

            // An empty search word is passed, since history rows have no query to match.
            SearchListAdapter temp_adapter = new SearchListAdapter(getActivity(), results, SearchFragment.this, "");
        	
            Message complete_message = new Message();
            Bundle b = new Bundle();
            b.putString("word", "");
            // lang -2 makes searchHandler install this adapter without comparing it to the current
            // query.
            b.putInt("lang", -2); //history
            complete_message.what = 3;

            //mark the selected row only when a details pane is in the layout
            if(selected && temp_adapter.getSelectedView() != null)
            {
                DetailsFragment detailsF = (DetailsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                if(detailsF != null && detailsF.isInLayout())
                    temp_adapter.getSelectedView().setSelected(true);
            }
            complete_message.setData(b);
            complete_message.obj = temp_adapter;
            
            // Sent as a message even though the adapter already exists, so setAdapter runs after
            // the current callback, as search results do.
            searchHandler.sendMessage(complete_message);//search success
        }
    }
    
	public void clearSearch()
	{
		SharedClass.appendLog("clearSearch");
		
    	checkSearch();
	}

    private void handleAds()
    {
        if(isLarge)
            generateAds();
    }

    //setter
    public void setAllowSearch(boolean allow)
    {
        // The new value takes effect at the next listener event, performSearch call or
        // initSearchbar run.
        allowSearch = allow;
    }

    private void hideSearchEffect()
    {		
    	// Clears the ad wrapper's click background only while the fragment view is not visible.
    	if(!checkSearch())
    		adView_wrapper.setBackgroundColor(getResources().getColor(R.color.transparency));
    }

    private void showSearchEffect()
    {
		// The click-effect background is applied only while the fragment view is visible.
		if(checkSearch())
			adView_wrapper.setBackgroundColor(getResources().getColor(R.color.click_effect));
    }

	public boolean checkSearch()
   	{
		// Visibility of this fragment's whole view, not of the search box.
		return parent_view.getVisibility() == View.VISIBLE;
   	}

	public void hideSearch()
	{
		// With the default true, searching is allowed again afterwards and the focus listener
		// below is installed.
		hideSearch(true);
	}
	
    /**
     * The parameter shadows the field of the same name and becomes the new allowSearch value.
     * Searching stays off while the view is cleared and unfocused, so no listener reacts to it.
     */
    public void hideSearch(boolean hide_keyboard)
    {
    	allowSearch = false; //don't trigger the query text listener

    	clearSearch();

        hideSearchEffect();
        
        hideKeyboard();
        
        // Clearing focus here means the focus listener below fires on the next real focus.
        if(editInput != null) editInput.clearFocus(); 

    	allowSearch = hide_keyboard;

    	if(allowSearch)
    	{
    		if(editInput != null)
        		editInput.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener ()
        	{
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                	SharedClass.appendLog("onFocusChange "+hasFocus+" "+MenuItemCompat.isActionViewExpanded(search_item)
                	+" "+details_loading);

                	// While searching is disallowed, focus changes during a details load are
                	// ignored.
                	if(!allowSearch)
                	{
                		if(details_loading)
                    		return;
                	}

                	if(pause)
						return;
                    
                    // Reacts only when focus returns to an expanded search view while the fragment
                    // view is hidden.
                    if(hasFocus && search_item.isActionViewExpanded() && !checkSearch())
                    {
                    	//handle only once -> remove listener
                    	editInput.setOnQueryTextFocusChangeListener(null);

                        // With text, the list scrolls back to the top and shows the click effect.
                        // With an empty box, history is shown with the selected row marked.
                        if(editInput.getQuery().toString().length() > 0)
                        {
                        	if(mRecyclerView.getAdapter() != null)
            					mRecyclerView.scrollToPosition(0);
                            showSearchEffect();
                        } else
                            showHistory(true);
                    }
            }
        	});
    	}
    }
    
    /**
     * Loads the clicked word into the details pane, which exists only on large layouts.
     * details_loading blocks further clicks until detailsFinishUpdate clears it.
     */
    public void handleResultClick(String result_id, String user_word, View view)
	{
        //ignore clicks while details are still loading
        if(details_loading)
            return;

        details_loading = true;

		// The pane is told which fragment to call back before it loads, and then the search is
		// hidden.
		detailsFragment.setSearchFragment(SearchFragment.this);
        // parseInt throws NumberFormatException on a non-numeric id. A negative id such as "-1"
        // becomes 0.
        word_id = Integer.parseInt(result_id);
        if(word_id < 0) word_id = 0;
        click_word = user_word;

        detailsFragment.setId(word_id);
        detailsFragment.setWord(click_word);
        detailsFragment.refreshView();
        detailsFragment.init();
        detailsFragment.initTitle();

        hideSearch();
	}

    /**
     * On a restore, only Pro builds apply the saved keyboard state, once, and clear recreate.
     * Non-Pro builds leave recreate for readyHandler to clear. After a normal click the search is
     * hidden. The loading flag is cleared in every case.
     */
    public void detailsFinishUpdate()
    {
        //handle keyboard situation
        SharedClass.appendLog("finish LOAD "+hide_keyboard + " "+ recreate);
        if(recreate) //restore state
        {
            if(SharedClass.pro)
            {
                if(hide_keyboard)
                    hideSearch();
                else
                {
                    showSearchEffect();
                    showKeyboard();
                }

                recreate = false; //only done once
                hide_keyboard = false; //only done once
            }
        }
        else if(details_loading)
            hideSearch();

        details_loading = false;
    }

    public void hideBar()
    {
        // Removes the content's top margin and hides the search bar so the content moves up.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parent_view.findViewById(R.id.content_wrapper).getLayoutParams();
        lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
        parent_view.findViewById(R.id.content_wrapper).setLayoutParams(lp);
        parent_view.findViewById(R.id.appbar_search).setVisibility(View.GONE);
    }

    public void showBar()
    {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parent_view.findViewById(R.id.content_wrapper).getLayoutParams();
        // Restores the top margin to action_bar_height and shows the search bar again.
        lp.setMargins(lp.leftMargin, (int) getResources().getDimension(R.dimen.action_bar_height), lp.rightMargin, lp.bottomMargin);
        parent_view.findViewById(R.id.content_wrapper).setLayoutParams(lp);
        parent_view.findViewById(R.id.appbar_search).setVisibility(View.VISIBLE);
    }

    public void refreshAds()
    {
        // Native ads reload only outside multi-window mode and in non-Pro builds.
        if(!isWindow && !SharedClass.pro) //refresh
        {
            getNativeAds();
        }
    }

    /**
     * Like forceSearchHandler but runs immediately and without its lifecycle checks. Errors while
     * selecting are ignored.
     */
    public void forceShowKeyboard()
    {
        showKeyboard();
        try{
            if(editInput != null && editInput.findViewById(R.id.search_src_text) != null)
                ((AutoCompleteTextView) editInput.findViewById(R.id.search_src_text)).selectAll();
        }catch (Exception e) {}
    }

    public DetailsFragment getDetailsF()
    {
        return detailsFragment;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode)
    {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The width is checked again before the ad state is updated.
        checkScreenWidth();
        updateMultiWindowsUI();
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Keeps screen_w current after rotation or resizing.
        checkScreenWidth();
    }

    private void updateMultiWindowsUI()
    {
        // Multi-window mode hides ads. Leaving it reloads native ads in non-Pro builds.
        if(isWindow)
        {
            hideAds();
        }
        else //not in multi-window mode anymore -> show ads
        {
            if(!SharedClass.pro)
            {
                getNativeAds();
            }
        }
    }

    public void refresh(){
    }
}
