/*
 * Shows a one-page list of translation languages and saves the one the user taps. It becomes the
 * source language when the intent extra type is 0 and the target language for any other type.
 * onCreate starts a background thread that sorts the language codes by display name, puts the
 * recently used ones first and builds a TranslateLangAdapter. The thread then posts to
 * create_handler, whose main-thread handleMessage installs a single-page ViewPager2 holding that
 * list and removes the loading overlay. A tap records the choice through SharedClass and closes
 * the screen, and any recorded action makes the activity return RESULT_OK.
 */
package com.drabetia.dictionary.spanish;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class TranslateLang extends DialogActivityClass2 {
	private TranslateLangAdapter historyCurAdapter;
	private boolean edit_mode;

	public static ProgressDialog progressDialog = null;

	private boolean create = false;
	private boolean show_dialog = false;
	private int current_page;

	/**
	 * Visibility value passed to historyCurAdapter.setVisible; it is set to View.GONE once the
	 * list is installed.
	 */
	private int editable;

	int selected = 0;
	/**
	 * Counts taps and change_page_handler messages. onBackPressed sets RESULT_OK only when this is
	 * above zero.
	 */
	int action_count = 0;

	/**
	 * 0 picks the source language and any other value the target language. It is read from the
	 * intent extra in onCreate.
	 */
	int type = 0;
	
	private ArrayList<View> page_view_list;
	private HistoryViewPagerAdapter pagerAdapter;

	private ViewPager2 viewPager;
	
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	/**
	 * The tapped view's tag holds the language code, which becomes the current language. Unless
	 * the code is "auto", it also moves to the front of the recent list. For example, with recents
	 * [fr, es], tapping es saves [es, fr], so no code appears twice.
	 */
	public View.OnClickListener click_listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Taps that come before the background thread has built the adapter, or that land on
			// views with no tag, are ignored.
			if ( historyCurAdapter == null ) return;
			if ( v.getTag() == null ) return;
			SharedClass.appendLog(" click");

			action_count++;
			if ( type == 0 ) {
				if ( !v.getTag().toString().equals("auto") ) {
					ArrayList<String> list = SharedClass.getTranslateSourceList(TranslateLang.this);
					if ( list.contains(v.getTag().toString())) list.remove(v.getTag().toString());
					list.add(0, v.getTag().toString());
					SharedClass.updateTranslateSourceList(TranslateLang.this, list);
				}

				SharedClass.updateTranslateSourceLang(TranslateLang.this, v.getTag().toString());
			}
			else {
				if ( !v.getTag().toString().equals("auto") ) {
					ArrayList<String> list = SharedClass.getTranslateTargetList(TranslateLang.this);
					if ( list.contains(v.getTag().toString())) list.remove(v.getTag().toString());
					list.add(0, v.getTag().toString());
					SharedClass.updateTranslateTargetList(TranslateLang.this, list);
				}

				SharedClass.updateTranslateTargetLang(TranslateLang.this, v.getTag().toString());
			}
			// Closes right after saving. action_count is already above zero, so the caller
			// receives RESULT_OK.
			onBackPressed();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		edit_mode = false;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history);

		current_page = 0;
		// Only on recreation from saved state are SharedClass settings, pro status, database and
		// preferences loaded here, before the saved mode and page are read back.
		if ( savedInstanceState != null ) {
			SharedClass.loadDatabaseSettings(this);
			SharedClass.checkPro(this);
			SharedClass.initDB(this);
			SharedClass.loadAndApplyPreferences(this);

			edit_mode = savedInstanceState.getBoolean("search_mode", false);
			current_page = savedInstanceState.getInt("current_page", 0);
		}
		create = true;
		type = getIntent().getIntExtra("type", 0);
		if ( type == 0 )
			setTitle(R.string.translate_from);
		else
			setTitle(R.string.translate_to);

		setActionBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		if ( Build.VERSION.SDK_INT < 21 )  findViewById(R.id.shading).setVisibility(View.VISIBLE);

		viewPager = (ViewPager2) findViewById(R.id.viewpager);

		// The tab strip is hidden, so the content area's top margin is set to zero to let the list
		// start at the top.
		findViewById(R.id.sliding_tabs).setVisibility(View.GONE);
		CoordinatorLayout.LayoutParams prm = (CoordinatorLayout.LayoutParams) findViewById(R.id.content_area).getLayoutParams();
		prm.topMargin = 0;
		findViewById(R.id.content_area).setLayoutParams(prm);

		// Created on the main thread with no Looper argument, so handleMessage runs there even
		// though the worker thread below sends the message. Like change_page_handler, it is static
		// and onDestroy nulls it.
		create_handler = new Handler() {
					@Override
					public void handleMessage( Message msg ) {
						super.handleMessage(msg);
						// Without an adapter, for example after onDestroy cleared it, nothing is
						// installed.
						if ( historyCurAdapter == null ) return;
						pagerAdapter = new HistoryViewPagerAdapter( viewPager );
						viewPager.setAdapter( pagerAdapter );
						viewPager.setCurrentItem( current_page );

						// The list is always shown read-only, with swiping turned off.
						editable = View.GONE;
						pagerAdapter.setEditable(false);
						historyCurAdapter.setVisible(editable);
						historyCurAdapter.notifyDataSetChanged();

						updateState();
						invalidateOptionsMenu();

						// On API 11 and later the progress overlay is animated out over 300 ms and
						// hidden when the animation ends. Older versions hide it at once. Any
						// exception from the late lookup is swallowed.
						if ( Build.VERSION.SDK_INT >= 11 ) {
							Animation a =  AnimationUtils.loadAnimation(TranslateLang.this, R.anim.anim_tran_out);
							a.setDuration(300);
							a.setFillBefore(true);
							a.setAnimationListener( new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {}
								public void onAnimationRepeat(Animation animation) {}
								public void onAnimationEnd(Animation animation) {
									try {
										findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
									}
									catch ( Exception e ) {}
								}
							});
							findViewById(R.id.progress_wrapper).startAnimation(a);
						}
						else findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
					}
		};

		// Each message sent here counts as a user action, so it alone is enough for RESULT_OK.
		change_page_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				action_count++;
			}
		};


		findViewById(R.id.fab).setVisibility(View.GONE);


		// A mutated copy of the spinner drawable gives this ProgressBar its own drawable state,
		// kept apart from other users of the same resource.
		Drawable mDrawable = ((ProgressBar) findViewById(R.id.loading)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
		((ProgressBar) findViewById(R.id.loading)).setIndeterminateDrawable(mDrawable);

		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				ArrayList<String> list = new ArrayList<String>( Arrays.asList(getResources().getStringArray(R.array.translate_lang_list)));

				// Codes are ordered by the display name that getTranslateLangName returns, not by
				// the code itself.
				Collections.sort(list, new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						String lhs_name = SharedClass.getTranslateLangName(TranslateLang.this, lhs);
						String rhs_name = SharedClass.getTranslateLangName(TranslateLang.this, rhs);

						int k = lhs_name.compareTo(rhs_name);
						if (k == 0) {
							if (lhs_name.length() > rhs_name.length()) return 1;
							else if (lhs_name.length() < rhs_name.length())
								return -1;
							return lhs_name.compareTo(rhs_name);
						}
						return k;
					}
				});

				ArrayList<String> translate_list;
				String translate_lang;

				if ( type == 0 ) {
					translate_list = SharedClass.getTranslateSourceList(TranslateLang.this);
					translate_lang = SharedClass.getTranslateSourceLang(TranslateLang.this);
				}
				else {
					translate_list = SharedClass.getTranslateTargetList(TranslateLang.this);
					translate_lang = SharedClass.getTranslateTargetLang(TranslateLang.this);
				}

				// "auto" is taken out of the sorted list. It is put back at the top only for
				// source selection (type 0 or below), so target lists never offer it.
				if ( list.contains("auto")) list.remove("auto");

				if ( type <= 0 ) list.add(0, "auto");

				// Empty strings mark the start of each block. With recents [es, fr] and sorted
				// [auto, de, en], the adapter gets ["", es, fr, "", auto, de, en]. With no recents
				// it gets ["", auto, de, en].
				ArrayList<String> total_list = new ArrayList<String>();
				if ( translate_list.size() > 0 ) {
					total_list.add("");
					for( String item : translate_list )
						total_list.add(item);
				}

				total_list.add("");
				for( String item : list )
					total_list.add(item);

				list.clear();

				// The adapter is built off the main thread. It is attached to a view only when
				// create_handler handles the message.
				historyCurAdapter = new TranslateLangAdapter(TranslateLang.this, total_list, change_page_handler, click_listener, translate_list, translate_lang);


				// If onDestroy has already nulled the handler, the list is built but never shown.
				if ( create_handler != null )
					create_handler.sendMessage(new Message());
			}
		};

		thread.start();


		invalidateOptionsMenu();

		getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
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
		closeMode();

		// Nulling the static handlers keeps a loader thread that is still running from posting to
		// this finished activity.
		historyCurAdapter = null;
		viewPager = null;
		change_page_handler = null;
		create_handler = null;

		try {
			if ( pagerAdapter != null )
				pagerAdapter.clear();
		}
		catch (Exception e ) {}

		pagerAdapter = null;

		page_view_list = null;
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys, search_mode and current_page, are the ones onCreate reads back on
		// recreation.
		outState.putBoolean("search_mode", edit_mode );

		current_page = viewPager.getCurrentItem();
		outState.putInt("current_page", current_page);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean paused = pause;
		pause = false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater v = getMenuInflater();
		v.inflate(R.menu.history_group_options, menu);
		// The undo-all item is hidden, and the done item is tinted with the theme's title colour.
		menu.findItem(R.id.undo_all_option).setVisible(false);

		boolean isStandardTheme = SharedClass.isStandardTheme;
		SharedClass.setItemIconColor(this, SharedClass.getThemeColor(this, R.attr.title_color), menu.findItem(R.id.done_option));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SharedClass.appendLog("onOptionsItemSelected  " + edit_mode);
		if ( viewPager != null ) current_page = viewPager.getCurrentItem();
		switch( item.getItemId() ) {
			// Done and home both just close the screen. The language was already saved when it was
			// tapped.
			case R.id.done_option:
				show_dialog = true;
				onBackPressed();
				break;
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	public void showDialog() {
		show_dialog = true;
	}

	@Override
	public void onBackPressed() {
		slide = false;
		// An empty intent is set as RESULT_OK only after at least one action. Otherwise no result
		// is set here.
		if ( action_count > 0 ) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
		SharedClass.slideOutTransition(this, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
	}

	private View setPage( TranslateLangAdapter adapter, View.OnClickListener search_listener ) {
		View v = LayoutInflater.from(this).inflate(R.layout.history_page, null);

		return setPage( v, adapter, search_listener );
	}

	/**
	 * Attaches the shared language adapter to the page's RecyclerView with a vertical
	 * LinearLayoutManager and hides the clear button. setHasFixedSize tells RecyclerView that item
	 * changes do not resize the list view itself.
	 */
	private View setPage( View view, TranslateLangAdapter adapter, View.OnClickListener search_listener ) {
		RecyclerView listView = (RecyclerView) view.findViewById(R.id.historyList);
		adapter.setVisible(View.GONE);
		listView.setAdapter(adapter);
		listView.setHasFixedSize(true);
		listView.setLayoutManager(new LinearLayoutManager(this));
		view.findViewById(R.id.btn_clear).setVisibility(View.GONE);
		return view;
	}

	private void startMode() {
	}

	private void closeMode() {
	}

	private void updateState() {
	}

	/**
	 * Pager adapter with exactly one page, which holds the language list, so there is nothing to
	 * page through.
	 */
	class HistoryViewPagerAdapter extends RecyclerView.Adapter {
		private ViewPager2 pager;
		private boolean editable;

		public HistoryViewPagerAdapter( ViewPager2 pager ) {
			this.pager = pager;
			editable = false;
		}

		/**
		 * Stores the flag and disables user swiping in every case.
		 */
		public void setEditable( boolean editable ) {
			this.editable = editable;
			pager.setUserInputEnabled(false);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new ViewHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.history_page, parent, false)
			);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if ( holder == null ) return;
			// Each bind re-attaches historyCurAdapter. Before it exists, the page keeps its
			// inflated layout with no list adapter.
			if ( position >= getItemCount()) return;

			View v = ((ViewHolder) holder).itemView;
			v = historyCurAdapter != null ? setPage(v, historyCurAdapter, null) : v;

			View clear_button = v.findViewById(R.id.btn_clear);
			clear_button.setVisibility(View.GONE);
		}

		public void clear() {
		}

		@Override
		public int getItemCount() {
			return 1;
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(@NonNull View itemView) {
				super(itemView);
			}
		}
	}

	/**
	 * Static, so every instance of this activity shares them. onCreate replaces them and onDestroy
	 * clears them.
	 */
	public static Handler create_handler;
	public static Handler change_page_handler;
}
