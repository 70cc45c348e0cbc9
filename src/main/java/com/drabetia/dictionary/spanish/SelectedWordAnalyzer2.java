/*
 * Shows a selected word split into its components: a wrapped grid of component chips at the top
 * and, below it, a list of dictionary entries for each distinct component whose first id is
 * positive. onCreate reads the component texts, pinyin and id lists from the launching intent and
 * deduplicates them into parallel lists. It then starts a worker thread that queries
 * SharedClass.dbConnect and posts an ordered map of entries to defHandler, which installs
 * WordListAdapter and marks the screen ready. A one-shot global layout listener places the chips
 * and sizes the chip area; tapping a chip either scrolls the list to its entry through
 * scrollHandler or opens the word directly. The adapter, click listeners and worker all read the
 * same parallel lists by position, and onDestroy empties them.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Relies on inherited fields screen_w, screen_h, screen_w2, isLarge, isWindow, slide and pause.
 */
public class SelectedWordAnalyzer2 extends ActivityClass{
	/**
	 * Component texts in intent order, one per chip; the same text may appear more than once.
	 */
	ArrayList<String> component_list;
	/**
	 * component_id_list holds the dictionary ids for each chip, taken from the intent;
	 * component_id_list2 holds the id lists of the deduplicated components and runs parallel to
	 * component_word_list and component_pinyin_list2.
	 */
	ArrayList<ArrayList<Integer>> component_id_list, component_id_list2;
	/**
	 * component_word_list holds the deduplicated component texts and supplies the result map's
	 * keys; component_word_list2 is filled by the worker with each entry's display title, in the
	 * order entries are added to the map.
	 */
	ArrayList<String> component_pinyin_list, component_pinyin_list2, component_word_list, component_word_list2;

	WordListAdapter adapter;
	RecyclerView listView;
	/**
	 * Screen depth from the intent, default 1; the home menu item is shown only when it is above
	 * 1, and a home result is passed back only while it is above 0.
	 */
	int index = 1;
	/**
	 * ready stays false until defHandler has run, and back presses are ignored until then;
	 * transiting blocks repeated word opens until onResume clears it.
	 */
	boolean create = false, ready = false, transiting = false;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent extra = getIntent();
		extra.getBooleanExtra("shared", false);
	    index = extra.getIntExtra("index", 1);
		
		super.onCreate(savedInstanceState);
		slide = true;
		
		// A non-null saved state means the activity is being recreated, so the shared database
		// settings, pro status, database and preferences are loaded again before anything uses
		// them.
		if (savedInstanceState != null) {
			SharedClass.loadDatabaseSettings(this);
			SharedClass.checkPro(this);
			SharedClass.initDB(this);
			SharedClass.loadAndApplyPreferences(this);
		}
		
		create = true;

		// A negative result from openDB requests finish; finish does not return, so the rest of
		// onCreate still runs.
		if(SharedClass.openDB() < 0){
			finish();
		}
		
		setContentView(R.layout.analyzer2);
		setActionBar();
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		if(extra.getStringExtra("title") != null)
			setTitle(extra.getStringExtra("title"));

		
		component_word_list = new ArrayList<String>();
		component_word_list2 = new ArrayList<String>();
		component_id_list2 = new ArrayList<ArrayList<Integer>>();
		component_list = extra.getStringArrayListExtra("component_list");
		component_pinyin_list = extra.getStringArrayListExtra("component_pinyin_list");
		component_pinyin_list2 = new ArrayList<String>();
		component_id_list = (ArrayList<ArrayList<Integer>>) extra.getSerializableExtra("component_id_list");


		// The spinner's drawable is rebuilt from its constant state and mutated, so later changes
		// to it do not reach other drawables that share the same constant state.
		Drawable myOriginalDrawable = ((ProgressBar) findViewById(R.id.loading)).getIndeterminateDrawable().getConstantState().newDrawable();
		Drawable myMutableDrawable = myOriginalDrawable.mutate();
		((ProgressBar) findViewById(R.id.loading)).setIndeterminateDrawable(myMutableDrawable);

		((TextView)findViewById(R.id.first_title).findViewById(R.id.title)).setText(R.string.analyzed_selected_word);
		findViewById(R.id.first_title).setPaddingRelative((int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half), 0);
		SharedClass.resizeTextView((TextView)findViewById(R.id.first_title).findViewById(R.id.title), this);
		SharedClass.resizePadding(findViewById(R.id.first_title), this);

		// Chip placement needs the screen width and inflated views, so it runs on the first global
		// layout pass. The listener removes itself first, so later layout passes do not add the
		// chips again.
		getWindow().getDecorView().getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						try{
							// removeOnGlobalLayoutListener exists from API 16; older versions, and
							// any error thrown here, fall back to the deprecated
							// removeGlobalOnLayoutListener.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							else {
								getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						}catch (NoSuchMethodError | Exception e){
							getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}

						// The action bar height is cached in SharedClass on first use. It comes
						// from the theme's actionBarSize attribute or, when that attribute does
						// not resolve, from the action_bar_height dimension.
						if(SharedClass.action_bar_height == 0){
							TypedValue tv = new TypedValue();
							if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
								SharedClass.action_bar_height = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
							}
							else{
								SharedClass.action_bar_height = getResources().getDimension(R.dimen.action_bar_height);
							}
						}

						try {
							LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							LinearLayout analyze_wrapper2 = new LinearLayout(SelectedWordAnalyzer2.this);
							analyze_wrapper2.setOrientation(LinearLayout.HORIZONTAL);
							analyze_wrapper2.setPaddingRelative(0, (int) getResources().getDimension(R.dimen.content_margin_half_small), 0, 0);
							// Usable row width is 90% of the screen width minus a half margin on
							// each side; max_width2 tracks the width still free in the current
							// row.
							float max_width = (screen_w - (getResources().getDimensionPixelSize(R.dimen.content_margin_half) * 2)) * 0.9f;
							float max_width2 = max_width;
							ViewGroup parent = findViewById(R.id.analyze_wrapper);
							// Running content height, seeded with 1.1 action bar heights;
							// max_height2 is the tallest chip in the current row and con_height is
							// the height of the most recently measured chip.
							float max_height = getResources().getDimensionPixelSize(R.dimen.action_bar_height) * 1.1f;
							float max_height2 = 0;
							float con_height = 0;

							// Place the components in rows, starting a new row when the current one is full
							for (int i = 0; i < component_list.size(); i++){
								String word = component_list.get(i);
								View child = vi.inflate(R.layout.analyze_item, null);
								TextView ww1 = (TextView) child.findViewById(R.id.text);
								TextView ww2 = (TextView) child.findViewById(R.id.pinyin);
								SharedClass.resizePadding(ww1, SelectedWordAnalyzer2.this);
								SharedClass.resizeTextView(ww1, SelectedWordAnalyzer2.this);
								SharedClass.resizePadding(ww2, SelectedWordAnalyzer2.this);
								SharedClass.resizeTextView(ww2, SelectedWordAnalyzer2.this);

								ww1.setText(word);

								Rect bounds = new Rect();
								Paint textPaint = ww1.getPaint();
								textPaint.getTextBounds(ww1.getText().toString(),0,ww1.getText().length(),bounds);

								// An empty pinyin string takes the branch that hides the pinyin
								// line.
								String pinyin = "";
								if(component_pinyin_list.get(i).length() > 0) {
									pinyin = component_pinyin_list.get(i);
								}

								float ww1_width = 0, ww2_width = 0, add = 0, add2 = 0;
								// Without pinyin, the pinyin view is INVISIBLE, which still takes
								// space, so the height counts the text height twice plus a half
								// margin; such chips whose first id is not positive are drawn in
								// word_color5.
								if (pinyin.length() == 0)
								{
									ww2.setVisibility(View.INVISIBLE);
									if (component_id_list.get(i).get(0) <= 0) {
										ww1.setTextColor(SharedClass.getThemeColor(SelectedWordAnalyzer2.this, R.attr.word_color5));
									}
									add = bounds.width() + (getResources().getDimensionPixelSize(R.dimen.content_margin_half) * 2);
									add2 = (bounds.height()*2) + getResources().getDimensionPixelSize(R.dimen.content_margin_half);
									con_height = add2;
								}
								else
								{
									ww2.setText(pinyin);

									Rect bounds2 = new Rect();
									Paint textPaint2 = ww2.getPaint();
									textPaint2.getTextBounds(ww2.getText().toString(),0,ww2.getText().length(),bounds2);

									ww1_width = bounds.width();
									ww2_width = bounds2.width();
									// With pinyin, the chip is as wide as the wider of its two
									// texts plus a half margin on each side, and as tall as both
									// texts plus a half margin.
									add = Math.max(ww1_width, ww2_width) + (getResources().getDimensionPixelSize(R.dimen.content_margin_half) * 2);
									add2 = bounds.height() + bounds2.height() + getResources().getDimensionPixelSize(R.dimen.content_margin_half);
									con_height = add2;
								}

								// The chip does not fit and the row already holds chips: the row
								// is attached and a new row starts with this chip. Example with
								// max_width 900: chips 400 and 400 wide leave 100, so a 300-wide
								// chip starts a new row with 600 left.
								if(add > max_width2 && max_width > max_width2){
									parent.addView(analyze_wrapper2);

									analyze_wrapper2 = new LinearLayout(SelectedWordAnalyzer2.this);
									analyze_wrapper2.setOrientation(LinearLayout.HORIZONTAL);
									analyze_wrapper2.setPaddingRelative(0, 0, 0, 0);


									analyze_wrapper2.addView(child);

									max_height = max_height + max_height2;

									max_height2 = Math.max(0, add2);
									max_width2 = max_width - add;

								}
								else if(add > max_width2 && max_width == max_width2){
									analyze_wrapper2.addView(child);
									parent.addView(analyze_wrapper2);

									analyze_wrapper2 = new LinearLayout(SelectedWordAnalyzer2.this);
									analyze_wrapper2.setOrientation(LinearLayout.HORIZONTAL);
									analyze_wrapper2.setPaddingRelative((int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half), 0);

									max_height = max_height + max_height2;

									max_height2 = Math.max(0, add2);
									max_width2 = max_width;
								}
								else{
									analyze_wrapper2.addView(child);

									max_width2 = max_width2 - add;

									max_height2 = Math.max(max_height2, add2);
								}

								// Chips with a positive first id have a list entry. The tag is
								// that entry's index in component_id_list2; ArrayList.indexOf
								// compares contents, so the first equal id list wins.
								// component_id_list2 is already filled here because this listener
								// runs after onCreate returns.
								if(component_id_list.get(i).size() > 0 && component_id_list.get(i).get(0) > 0){
									child.setTag("" + component_id_list2.indexOf(component_id_list.get(i)));
									child.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// The list first jumps to the top, then the handler
											// smooth-scrolls to the entry; a tag that does not
											// parse is ignored.
											if(listView != null){
												try {
													listView.scrollToPosition(0);
													Message msg = new Message();
													msg.what = Integer.parseInt(v.getTag().toString());
													scrollHandler.sendMessage(msg);
												}catch (Exception e){}
											}
										}
									});
								}
								else{
									// Other chips carry their own text and open it directly with
									// id "0".
									child.setTag(component_list.get(i));
									child.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											SharedClass.openWordSub(SelectedWordAnalyzer2.this, getString(R.string.selected_word), "0" , v.getTag().toString(), v);
										}
									});
								}
							}
							// The last, partly filled row is attached after the loop, and its
							// height is added as the larger of the row's tallest chip and the last
							// chip.
							parent.addView(analyze_wrapper2);

							max_height = max_height + Math.max(max_height2, con_height);

							// Kept for updateMultiWindowsUI, which repeats this sizing when the
							// window mode or configuration changes.
							content_h = max_height;

							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.word_scroll).getLayoutParams();

							SharedClass.appendLog(max_height + " check " + (screen_h * 0.75f) + " " + screen_h);
							// Content taller than 75% of the screen caps the chip area at half the
							// screen height; otherwise the area wraps its content. Example with
							// screen_h 2000: a total of 1600 gives a 1000 pixel area.
							if(max_height > (screen_h * 0.75f)){
								params.height = (int) (screen_h * 0.5f);
							}
							else {
								params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
							}
							findViewById(R.id.word_scroll).setLayoutParams(params);

							// On API 24 and later this applies the window-aware rule and may
							// replace the height just set.
							updateMultiWindowsUI();
						}catch (Exception e){
						}
					}
				});
	
		// Keeps only the first occurrence of each text, and only when its first id is positive, so
		// component_word_list, component_id_list2 and component_pinyin_list2 grow together and
		// stay parallel.
		for (int i = 0; i < component_list.size(); i++)
		{
			String word = component_list.get(i);
			if (component_word_list.contains(word) == false && component_id_list.get(i).get(0) > 0)
			{
				component_word_list.add(word);
				component_id_list2.add(component_id_list.get(i));
				component_pinyin_list2.add(component_pinyin_list.get(i));
			}
		}


		listView = (RecyclerView) findViewById(R.id.content_wrapper);
		listView.setHasFixedSize(true);
		listView.setItemAnimator(new DefaultItemAnimator());
		LinearLayoutManager llm = new LinearLayoutManager(this);
		listView.setLayoutManager(llm);

		// Runs on a worker thread and looks up every deduplicated component. It sends defHandler
		// either what 0 with the ordered result map, or what -1 when the database is not open or
		// any step throws.
		Runnable toggleRefresh = new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					if(SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()){
						// A LinkedHashMap keeps insertion order, so the sentinel key "-1" added
						// first and "-2" added last become the adapter's header and footer; the
						// map holds the entries plus two.
						LinkedHashMap<String, ArrayList<String>> results = new LinkedHashMap<String, ArrayList<String>>();
						results.put("-1", new ArrayList<String>());
						
						for(int i = 0; i < component_word_list.size(); i++){
							String availWord = component_word_list.get(i);
							String word = component_word_list.get(i);
							String word2 = component_pinyin_list2.get(i);
							ArrayList<Integer> id_list = component_id_list2.get(i);
							
							// avail becomes false when any id in the component's list is not
							// positive, and that drops the whole component.
							boolean avail = true;
							ArrayList<String> def_list = new ArrayList<String>();
							for (int selected_word : id_list) {
								boolean find_def = false;
								SharedClass.appendLog("selected_word " + selected_word);
								// Full definitions are loaded for English ids or when the
								// component has a single id; the other ids in a multi-id list get
								// a one-line summary.
								if(MyDBHelper.isEnglish(selected_word) || id_list.size() == 1)
									find_def = true;
								
								HashMap<String, String> wordInfo = SharedClass.dbConnect.getBasicInfoForWord(selected_word);
								
								if (selected_word > 0) {
									if (find_def == true)
									{
										// The title becomes the database word or, for non-English
										// ids with a non-empty US_chsWord, that value followed by
										// the word in parentheses.
										word = wordInfo.get("word");
										if(MyDBHelper.isEnglish(selected_word) == false && wordInfo.get("US_chsWord").length() > 0)
											word = wordInfo.get("US_chsWord") + " (" + wordInfo.get("word") + ")";
										
										LinkedHashMap<String, ArrayList<String>> def_results = SharedClass.dbConnect.getSelectedDefinition(selected_word, word);
										
										// Each definition key except WORD_KEY becomes one line
										// prefixed by its types, with an empty type read as def:
										// key casa with types n and empty gives "(n, def) casa".
										for (Map.Entry<String, ArrayList<String>> entry : def_results.entrySet()) {
											String key = entry.getKey();
											
											ArrayList<String> type = entry.getValue();
											if (key.equals("WORD_KEY") == false)
											{
												String defs = "";
												for(String tp : type){
													if(tp.equals(""))
														tp = "def";
													
													if(defs.length() > 0)
														defs += ", ";
													defs += tp;
												}
												
												def_list.add("(" + defs + ") " + key);
											}
										}
										def_results.clear();
									}
									else
									{
										// Adds one summary line for this id: the word and its
										// UK_pinyin when the component's pinyin is "..." or blank;
										// otherwise US_chsWord in parentheses, or the word in
										// brackets when that is empty.
										String def;
										if (word2.equals("...") == true || word2.trim().length() == 0) {
											def = wordInfo.get("word") + " (" + wordInfo.get("UK_pinyin") + ") ";
										} else {
											word = wordInfo.get("word");
											if(wordInfo.get("US_chsWord").length() > 0)
												def = "(" + wordInfo.get("US_chsWord") + ") ";
											else
												def = "[" + wordInfo.get("word") + "] ";
										}
										
										def_list.add(def);
									}

									wordInfo.clear();
								} else {
									avail = false;
								}
							}
							
							// A text already in the map is skipped. The display title goes into
							// component_word_list2 in the same order that entries enter the map.
							if(avail && results.containsKey(availWord) == false){
								component_word_list2.add(word);
								results.put(availWord, def_list);
							}
						}
						results.put("-2", new ArrayList<String>());
						
						msg.what = 0;
						msg.obj = results;
					}else{
						msg.what = -1;
					}
				} catch (Exception e) {
					SharedClass.appendLog(e);
					msg.what = -1;
				}
				
				defHandler.sendMessage(msg);
			}
		};

		Thread thread =  new Thread(toggleRefresh);
		thread.start();

		// On large screens in landscape, the content area is narrowed to screen_w2 and centred.
		if(isLandscape() && isLarge){
			CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) findViewById(R.id.content_area).getLayoutParams();
			coordinatorParams.width = (int) screen_w2;
			coordinatorParams.gravity = Gravity.CENTER_HORIZONTAL;
			findViewById(R.id.content_area).setLayoutParams(coordinatorParams);
		}
	}

	/**
	 * Handlers built with the no-argument constructor use the looper of the thread that creates
	 * the activity, so both handlers run on the main thread. scrollHandler receives an entry index
	 * and scrolls one position past it because position 0 is the header, clamped to the last
	 * position.
	 */
	Handler scrollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Messages that arrive after finish, or after onDestroy has nulled listView, are
			// dropped.
			if(isFinishing())
				return;
			
			if(listView == null)
				return;
			
			if(msg.what >= 0){
				try{
						listView.smoothScrollToPosition(Math.min(msg.what + 1, adapter.getItemCount() - 1));
				}catch (Exception e){}
			}
		}
	};

	Handler defHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if(isFinishing())
				return;

			if(listView == null)
				return;
			
			// On success a new adapter is built over the worker's map, and the list starts at the
			// top.
			if(msg.what >= 0 && msg.obj != null){
				adapter = new WordListAdapter(SelectedWordAnalyzer2.this, (LinkedHashMap<String, ArrayList<String>>) msg.obj);
				listView.setAdapter(adapter);
				
				listView.scrollToPosition(0);
			}
			
			// The progress overlay is hidden in every case, including failure: a 300 ms slide-out
			// on API 11 and later, with GONE set when it ends, or GONE at once on older versions.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				Animation hide_fab = AnimationUtils.loadAnimation(SelectedWordAnalyzer2.this, R.anim.anim_tran_out);
				hide_fab.setDuration(300);
				hide_fab.setFillBefore(true);
				hide_fab.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						try{
							findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
						}catch (Exception e){}
					}
				});
				findViewById(R.id.progress_wrapper).startAnimation(hide_fab);
			}
			else{
				findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
			}

			// On large screens the user controls orientation once loading has finished.
			if(isLarge){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
			
			// Back presses are honoured from this point on.
			ready = true;
		}
	};

	@Override
	public void onResume(){
		super.onResume();
		// Returning to this screen re-enables word taps by clearing transiting.
		create = false;
		pause = false;
		transiting = false;
	}

	@Override
	public void onDestroy() {
		// Empties every list and the adapter's data. listView is nulled so that messages still
		// pending for the handlers return early.
		if(component_list != null) {
			component_list.clear();
		}
		component_list = null;
		if(component_id_list != null) {
			for(ArrayList list : component_id_list){
				list.clear();
			}
			component_id_list.clear();
		}
		component_id_list = null;
		component_list = null;
		if(component_id_list2 != null) {
			for(ArrayList list : component_id_list2){
				list.clear();
			}
			component_id_list2.clear();
		}
		component_id_list2 = null;
		if(component_pinyin_list != null) {
			component_pinyin_list.clear();
		}
		component_pinyin_list = null;
		if(component_pinyin_list2 != null) {
			component_pinyin_list2.clear();
		}
		component_pinyin_list2 = null;
		if(component_word_list != null) {
			component_word_list.clear();
		}
		component_word_list = null;
		if(component_word_list2 != null) {
			component_word_list2.clear();
		}
		component_word_list2 = null;

		listView = null;
		if(adapter != null) {
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.details_options, menu);

		// The home item is visible only when this screen is deeper than the first level.
		if(index > 1) {
			menu.findItem(R.id.home_option).setVisible(true);
		}
		else {
			menu.findItem(R.id.home_option).setVisible(false);
		}

		boolean isStandardTheme = SharedClass.isStandardTheme;
		int selectionColor = SharedClass.getThemeColor(this, R.attr.title_color);
		SharedClass.setItemIconColor(this, selectionColor, menu.findItem(R.id.home_option));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int itemId = item.getItemId();
		// The home item goes to SearchActivity with CLEAR_TOP and SINGLE_TOP. With no "last" extra
		// it uses the slide-in transition, and with "SearchActivity" it uses slide-out.
		if (itemId == R.id.home_option) {
				Intent intent = new Intent(this, SearchActivity.class);
				
				if(getIntent().getStringExtra("last") == null){
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					slideInTransition();
				}
				else if(getIntent().getStringExtra("last").equals("SearchActivity")){
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					slideOutTransition();
				}
				else{
					// Otherwise the activity named by "last" is brought forward with the same
					// flags, and SearchActivity is started after it; a name that matches none of
					// them leaves the intent on SearchActivity.
					if(getIntent().getStringExtra("last").equals("ResultDetails"))
						intent = new Intent(this, ResultDetails.class);
					else if(getIntent().getStringExtra("last").equals("History"))
						intent = new Intent(this, History.class);
					else if(getIntent().getStringExtra("last").equals("SearchActivity"))
						intent = new Intent(this, SearchActivity.class);
					else if(getIntent().getStringExtra("last").equals("Analyzer"))
						intent = new Intent(this, Analyzer.class);
					else if(getIntent().getStringExtra("last").equals("BravoDict"))
						intent = new Intent(this, BravoDict.class);
					
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					slideOutTransition();
					
					intent = new Intent(this, SearchActivity.class);
					startActivity(intent);
				}
				return true;
		}
		else if (itemId == android.R.id.home) {
				onBackPressed();
				return true;
		}
		else {
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed(){
		// Back is ignored while definitions are still loading.
		if(ready == false)
			return;

		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		SharedClass.appendLog("onActivityResult index eg " + index);

		// A child that returns OK with home set makes this screen return the same home result and
		// close, passing the request back to whatever started it, as long as index is above 0.
		if (resultCode == RESULT_OK && intent.getBooleanExtra("home", false) == true && index > 0)
		{
			SharedClass.appendLog("auto home " + index);

			Intent extra = new Intent();
			extra.putExtra("home", true);
			setResult(RESULT_OK, extra);

			onBackPressed();
			return;

		}
		else if(requestCode == 1 || requestCode == 5 || requestCode == 6)
		{
	    	if (resultCode == RESULT_OK){
	        	intent.getStringExtra("searchWord");
	        }
		}
		else
		{
	    	if (resultCode == RESULT_OK){
	        	intent.getStringExtra("searchWord");
	        }
		}
	}

	/**
	 * Handles taps on single-id entry rows. The row tag is its adapter position, and one is
	 * subtracted for the header. transiting is set before the id count is checked, so any tap
	 * blocks further opens until onResume. The word opens with its only id, request code 5 and
	 * index + 1.
	 */
	class ListListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {

			if(v.getTag() != null){
				if(transiting == true)
					return;

				transiting = true;

				if(component_id_list2.get(Integer.parseInt(v.getTag().toString()) - 1).size() == 1)
					SharedClass.openWordSub(SelectedWordAnalyzer2.this, getString(R.string.selected_word), "" + component_id_list2.get(Integer.parseInt(v.getTag().toString()) - 1).get(0), component_word_list2.get(Integer.parseInt(v.getTag().toString()) - 1), v, 5, index + 1);
			}
		}
    }

	/**
	 * Shows the result map with a header at position 0, one block per component, and a footer at
	 * the last position; an entry at position p reads the parallel lists at index p - 1.
	 */
	class WordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private Context mContext;

		// The items to display in your RecyclerView
		private LinkedHashMap<String, ArrayList<String>> results;

		public WordListAdapter(Context context, LinkedHashMap<String, ArrayList<String>> items) {
			mContext = context;
			results = items;
		}

		class HeaderHolder extends RecyclerView.ViewHolder {
			public HeaderHolder(View v) {
				super(v);
			}
		}

		class FooterHolder extends RecyclerView.ViewHolder {
			public FooterHolder(View v) {
				super(v);
			}
		}

		class ViewHolder extends RecyclerView.ViewHolder{
			public ViewGroup container;

			public ViewHolder(View v) {
				super(v);
				container = (ViewGroup) v.findViewById(R.id.content);
				container.setPaddingRelative(0, (int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half));
				SharedClass.resizePadding(container, SelectedWordAnalyzer2.this);

				v.findViewById(R.id.root_container).setBackgroundResource(R.drawable.button);

				v.findViewById(R.id.title_bar).setVisibility(View.GONE);

				v.setOnClickListener(new SelectedWordAnalyzer2.ListListener());
			}
		}

		// Return the size of your dataset (invoked by the layout manager)
		@Override
		public int getItemCount() {
			// The count includes the two sentinel entries.
			return results.size();
		}

		// Create new views (invoked by the layout manager)
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
				case 0:
					return new HeaderHolder(new LinearLayout(parent.getContext()));
				case 1:
					// inflate the item Layout
					return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.def_block, parent, false));
				case 2:
					return new FooterHolder(new LinearLayout(parent.getContext()));
			}

			// create a new view
			return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.def_block, parent, false));
		}

		// Replace the contents of a view (invoked by the layout manager)
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			int viewType = getItemViewType(position);

			switch (viewType) {
				case 0:
					((HeaderHolder)holder).itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small)));
					break;
				case 1:
					// replace contents of the view
					ArrayList<String> items = results.get(component_word_list.get(position - 1));
					String word = component_word_list2.get(position - 1);

					holder.itemView.setTag("" + position);
					// On large screens in landscape, the row's side margins are removed.
					if(isLandscape() && isLarge){
						RecyclerView.LayoutParams recyclerParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
						recyclerParams.leftMargin = 0;
						recyclerParams.rightMargin = 0;

						holder.itemView.setLayoutParams(recyclerParams);
					}

					// Multi-id entries are not clickable as a whole, because each of their lines
					// opens its own id; single-id rows open through ListListener.
					if(component_id_list2.get(position - 1).size() > 1)
						holder.itemView.setOnClickListener(null);
					else
						holder.itemView.setOnClickListener(new SelectedWordAnalyzer2.ListListener());

					LayoutInflater inflater = LayoutInflater.from(mContext);
					ViewGroup container = ((ViewHolder)holder).container;
					// Holders are reused, so the old title and lines are removed before the block
					// is rebuilt.
					container.removeAllViews();

					View title_view = inflater.inflate(R.layout.word_list_title2, null);
					((TextView)title_view.findViewById(R.id.title)).setText(word);
					((TextView)title_view.findViewById(R.id.title)).setTextDirection(View.TEXT_DIRECTION_LOCALE);
					((TextView)title_view.findViewById(R.id.title)).setTextColor(SharedClass.getThemeColor(SelectedWordAnalyzer2.this, R.attr.word_color));
					title_view.setPaddingRelative(title_view.getPaddingStart(), 0, title_view.getPaddingEnd(), 0);
					SharedClass.resizeTextView((TextView)title_view.findViewById(R.id.title), SelectedWordAnalyzer2.this);
					SharedClass.resizePadding(title_view, SelectedWordAnalyzer2.this);
					container.addView(title_view);

					for(String def : items){
						View d_view = inflater.inflate(R.layout.word_list_item2, null);
						d_view.setPaddingRelative((int) getResources().getDimension(R.dimen.content_margin), 0, (int) getResources().getDimension(R.dimen.content_margin), 0);
						((TextView)d_view.findViewById(R.id.word)).setText(def);
						((TextView)d_view.findViewById(R.id.word)).setTextColor(SharedClass.getThemeColor(SelectedWordAnalyzer2.this, R.attr.word_color5));
						// Sets the end padding equal to the start padding.
						d_view.setPaddingRelative(d_view.getPaddingStart(), d_view.getPaddingTop(), d_view.getPaddingStart(), d_view.getPaddingBottom());
						SharedClass.resizePadding(d_view, SelectedWordAnalyzer2.this);
						SharedClass.resizeTextView((TextView)d_view.findViewById(R.id.word), SelectedWordAnalyzer2.this);
						SharedClass.resizePadding((TextView)d_view.findViewById(R.id.word), SelectedWordAnalyzer2.this);

						d_view.findViewById(R.id.btn_sound).setVisibility(View.GONE);
						d_view.findViewById(R.id.bullet).setVisibility(View.GONE);

						// For multi-id entries the row background is removed. Each line is
						// single-line, ellipsized, coloured theme_color while pressed, and tagged
						// with the id at that line's index; indexOf returns the first equal line,
						// so duplicate lines share the first one's id.
						if(component_id_list2.get(position - 1).size() > 1){
							holder.itemView.findViewById(R.id.root_container).setBackground(null);
								((TextView)d_view.findViewById(R.id.word)).setTextColor(new ColorStateList(
										new int[][] {
												new int[] { android.R.attr.state_pressed },
												new int[] { }
										},
										new int[] {
												SharedClass.getThemeColor(mContext, R.attr.theme_color),
												SharedClass.getThemeColor(mContext, R.attr.word_color5)
										}
								));

							((TextView)d_view.findViewById(R.id.word)).setSingleLine(true);
							((TextView)d_view.findViewById(R.id.word)).setEllipsize(TextUtils.TruncateAt.END);
							((TextView)d_view.findViewById(R.id.word)).setTag(component_id_list2.get(position - 1).get(items.indexOf(def)));
							((TextView)d_view.findViewById(R.id.word)).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(v.getTag() != null){
										if(transiting == true)
											return;

										transiting = true;

										SharedClass.openWordSub(SelectedWordAnalyzer2.this, getString(R.string.selected_word), "" + Integer.parseInt(v.getTag().toString()), word, v, 5, index + 1);
									}
								}
							});
						}

						container.addView(d_view);
					}
					break;
				case 2:
					((FooterHolder)holder).itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.content_margin)));
					break;
			}

		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 is the header, the last position is the footer, and every other position
			// is an entry.
			if(position == 0)
				return 0;

			if(position == getItemCount() - 1)
				return 2;

			return 1;
		}

		/**
		 * Releases the context and empties every definition list and the map; onDestroy calls it.
		 */
		public void clear(){
			mContext = null;
			if(results != null) {
				for (Map.Entry<String, ArrayList<String>> entry : results.entrySet()) {
					entry.getValue().clear();
				}
				results.clear();
			}
			results = null;
		}
	}

	float content_h = 0;
	/**
	 * On API 24 and later, resizes the chip area from content_h. In multi-window mode the cap is
	 * half the screen height minus a content margin, applied when content exceeds it; otherwise
	 * the full-screen rule from onCreate is used. Example: screen_h 1200 and a 40 pixel margin cap
	 * the area at 560 once content_h exceeds 560.
	 */
	private void updateMultiWindowsUI() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.word_scroll).getLayoutParams();
			if(isWindow){
				SharedClass.appendLog(content_h + " check " + (screen_h * 0.75f) + " " + screen_h);
				if(content_h > (screen_h * 0.5f) - getResources().getDimensionPixelSize(R.dimen.content_margin)) {
					params.height = (int) ((screen_h * 0.5f) - getResources().getDimensionPixelSize(R.dimen.content_margin));
					SharedClass.appendLog(content_h + " use " + (screen_h * 0.75f) + " " + screen_h);
				}
				else {
					params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
			}
			else{
				if(content_h > (screen_h * 0.75f))
					params.height = (int) (screen_h * 0.5f);
				else
					params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
			findViewById(R.id.word_scroll).setLayoutParams(params);
		}
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);

		// The chip area is resized whenever the window enters or leaves multi-window mode.
		updateMultiWindowsUI();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Configuration changes handled here recompute the chip area height for the new screen
		// size.
		updateMultiWindowsUI();
	}
}
