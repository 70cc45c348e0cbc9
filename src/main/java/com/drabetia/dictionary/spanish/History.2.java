package com.drabetia.dictionary.spanish;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity showing the history, bookmarks, notes and custom bookmark groups as tabbed pages.
 */
public class History extends AdsActivity {

    private ViewPager2 viewPager;
    /**
     * Static, so each new instance's onCreate replaces the handlers left by the previous one.
     */
    public static Handler finish_handler, change_page_handler, create_handler;
    private TabLayout slidingTabLayout;
    private MenuItem btnUndoAll, btnSelectAll, btnSort, btnGroup, btnCloud;
    public static ProgressDialog progressDialog;
    private boolean edit_mode, menu_init, page_ready;
    FloatingActionButton fab;
    private int editable;

    private HistoryCursorAdapter historyCurAdapter,
            bookmarkCurAdapter,noteCurAdapter;
    ArrayList<SearchResultList> select_word_list;
    private ArrayList<View> page_view_list;
    private ArrayList<HistoryCursorAdapter> page_adapter_list;
    private HistoryViewPagerAdapter pagerAdapter;
    private boolean create;
    /**
     * page_id_list and page_adapter_list are parallel: entry i of one belongs to entry i of the
     * other. Every loop that walks one of them with a counter relies on this.
     */
    ArrayList<String> page_id_list;
    ViewPager2.OnPageChangeCallback callback;
    /**
     * Index into page_id_list for the shown page. It is -1 only briefly while the first page is
     * selected.
     */
    int current_page;
    public int ads_index;
    Handler change_handler;
    /**
     * Number of edits made since edit mode was last entered.
     */
    int action_count;
    boolean init;
    public View.OnClickListener historyListener;
    public View.OnClickListener bookmarkListener;
    public View.OnClickListener noteListener;
    public View.OnClickListener customGroupListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        edit_mode = false;
        menu_init = false;
        page_ready = false;
        super.onCreate(savedInstanceState);

        // Large screens follow the user's orientation setting.
        if(isLarge)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        setContentView(R.layout.history);
        isSmallBanner2 = true;
        isBanner = true;
        isLight = true;
        current_page = 0;

        init = false;
        // Dismisses any progress dialog, returns RESULT_OK with an empty intent and closes the
        // screen.
        finish_handler = (new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                SharedClass.appendLog("history finish handler");
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                }
                if (History.this != null) {
                    SharedClass.appendLog("history finish");
                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();
                }

            }

        });

        // After a process restart, settings, pro state and the database are reloaded before openDB
        // below. The edit mode is read back from the "search_mode" key.
        if(savedInstanceState != null){
            SharedClass.loadDatabaseSettings(this);
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
            edit_mode = savedInstanceState.getBoolean("search_mode", false);
            current_page = savedInstanceState.getInt("current_page", 0);
        }
        create = true;

        SharedClass.openDB();
        if (SharedClass.historyDB != null && !SharedClass.historyDB.isOpen())
            SharedClass.historyDB.open();

        // Without a history database, the method stops before the action bar, pager, handlers and
        // loader are set up. Only the bare layout is shown.
        if (SharedClass.historyDB == null)
            return;

        setActionBar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (Build.VERSION.SDK_INT < 21)
            findViewById(R.id.shading).setVisibility(View.VISIBLE);

        viewPager = (ViewPager2) findViewById(R.id.viewpager);

        // ViewPager2 keeps its pages in an internal RecyclerView as child 0. The enforcer needs
        // both the scroll and the touch hooks of that view.
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        SingleScrollDirectionEnforcer singleScrollDirectionEnforcer = new SingleScrollDirectionEnforcer();
        recyclerView.addOnScrollListener(singleScrollDirectionEnforcer);
        recyclerView.addOnItemTouchListener(singleScrollDirectionEnforcer);

        slidingTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

       slidingTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
       slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);

        if (isLandscape() && isLarge) {
            slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);
            slidingTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }

        // Messages are ignored until all three fixed adapters and the page adapter list exist.
        change_page_handler = (new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (viewPager == null)
                    return;

                if (noteCurAdapter == null || historyCurAdapter == null
                        || bookmarkCurAdapter == null
                        || page_adapter_list == null|| page_adapter_list.size() == 0) {

                    return;
                }

                super.handleMessage(msg);

            }

        });

        create_handler = (new Handler() {

            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                SharedClass.appendLog("create_handler called");

                // Pages are built only when the history, bookmark and notes adapters all exist.
                // The loader creates those only for ids present in page_id_list, so a list missing
                // any of the three leaves the pager unset and the progress overlay shown.
                if (noteCurAdapter == null || historyCurAdapter == null
                        || bookmarkCurAdapter == null
                        || page_adapter_list == null
                        || page_adapter_list.size() == 0)
                    return;

                page_view_list = new ArrayList<View>();
                SharedClass.appendLog("create_handler statt");
                // The old pager adapter is cleared only after the new one is attached, so the
                // pager never points at a cleared adapter.
                HistoryViewPagerAdapter oldAdapter = pagerAdapter;
                pagerAdapter = new HistoryViewPagerAdapter(
                        viewPager, page_adapter_list,page_id_list);
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
                if (oldAdapter != null)
                    oldAdapter.clear();

                new TabLayoutMediator(slidingTabLayout, viewPager,
                        ((tab, position) -> {
                            String tabText = "";
                            try {
                                if (page_id_list.get(position).equals("history_olxnRqRzMEFBCrZE"))
                                    tabText = getString(R.string.history).replaceAll("%", "");
                                else if (page_id_list.get(position).equals("favorite_dnbDHkhnMUABwrfR"))
                                    tabText = getString(R.string.bookmark).replaceAll("%", "");
                                else if (page_id_list.get(position).equals("favorite_tXnBwLvwnkDrtFeD"))
                                    tabText = getString(R.string.bookmark).replaceAll("%", "");
                                else if (page_id_list.get(position).equals("notes_SIYkjzAXNksUevvd"))
                                    tabText = getString(R.string.notes).replaceAll("%", "");
                                else
                                    tabText = page_id_list.get(position).substring(0, page_id_list.get(position).lastIndexOf("_"));
                            }catch (Exception ignore){}
                            tab.setText(tabText);
                        })).attach();

                // Tabs cannot be switched while in edit mode
                LinearLayout tabLinearLayout = (LinearLayout) slidingTabLayout.getChildAt(0);
                for (int i = 0; i < tabLinearLayout.getChildCount(); i++)
                {
                    tabLinearLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View view, MotionEvent event)
                        {
                            if (edit_mode)
                                return true;
                            else
                                return false;
                        }
                    });
                }

                // A large screen in portrait keeps fixed tabs up to 4 pages, and other screens up
                // to 3. Beyond that, the tabs scroll. A large screen in landscape keeps the fixed,
                // centred mode set at start-up.
                if (isLarge) {
                    if (!isLandscape()) {
                        if (page_id_list.size() <= 4)
                            slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);
                        else
                            slidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                } else {
                    if (page_id_list.size() <= 3)
                        slidingTabLayout.setTabMode(TabLayout.MODE_FIXED);
                    else
                        slidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }

                SharedClass.appendLog(current_page + " current_page  " + page_id_list.size());

                // A restored page index can be past the end if groups were removed since the state
                // was saved, so it falls back to the first page.
                if (current_page >= page_id_list.size()) {
                    current_page = 0;
                }

                callback = new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int pPosition) {

                        if (page_id_list == null) {
                            return;
                        }

                        // Re-selecting the page already recorded in current_page does nothing.
                        // This callback never assigns current_page itself.
                        if(current_page == pPosition) {
                            return;
                        }

                        // Clearing page_ready makes the fab ignore clicks until it is set again.
                        page_ready = false;

                        try {
                            // The fab is shown only when the page has rows. When the adapter is
                            // not built yet, the count comes from the database instead.
                            if (page_id_list.get(pPosition).equals("history_olxnRqRzMEFBCrZE")) {
                                if (historyCurAdapter != null) {
                                    if (historyCurAdapter.getItemCount() == 0)
                                        fab.hide();
                                    else
                                        fab.show();
                                } else {
                                    if (SharedClass.historyDB.checkHistoryNum() == 0)
                                        fab.hide();
                                    else
                                        fab.show();
                                }

                            } else if (page_id_list.get(pPosition).equals("favorite_dnbDHkhnMUABwrfR")) {
                                if (bookmarkCurAdapter != null) {
                                    if (bookmarkCurAdapter.getItemCount() == 0)
                                        fab.hide();
                                    else
                                        fab.show();
                                } else {
                                    if (SharedClass.historyDB.checkBookmarkNum() == 0)
                                        fab.hide();
                                    else
                                        fab.show();
                                }

                            } else {

                                // Custom groups are looked up by the same index in
                                // page_adapter_list.
                                if (page_adapter_list.get(pPosition) != null) {
                                    if (page_adapter_list.get(pPosition).getItemCount() == 0)
                                        fab.hide();
                                    else
                                        fab.show();
                                } else {
                                    if (SharedClass.historyDB.checkBookmarkNum(page_id_list.get(pPosition)) == 0)
                                        fab.hide();
                                    else
                                        fab.show();
                                }
                            }
                        }catch (Exception ignore){}

                        if (change_handler != null)
                            change_handler.sendMessage(new Message());

                        SharedClass.appendLog("callAds onPageSelected " + pPosition);
                        if (create_handler != null) {
                            // The 100 ms delay gives the newly selected page time to lay out, so
                            // the visible-row positions below are real. The page is found by its
                            // "page_" + position tag.
                            create_handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (isFinishing()) return;

                                    try {

                                        if (viewPager == null) return;
                                        View recyclerViewView = viewPager.findViewWithTag("page_" + pPosition);
                                        if (recyclerViewView == null) return;

                                        RecyclerView recyclerView = recyclerViewView.findViewById(R.id.historyList);
                                        if (recyclerView == null) return;

                                        if (recyclerView.getAdapter() == null) return;
                                        if (recyclerView.getAdapter().getItemCount() == 0) return;

                                        int count_v = 0;
                                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() != RecyclerView.NO_POSITION) {
                                            // Counts the rows between the first and last
                                            // completely visible positions. For example, first 2
                                            // and last 9 give 7. ads_index only grows, so it holds
                                            // the largest count seen on any page.
                                            count_v = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                                            SharedClass.appendLog(recyclerViewView.getTag() + " COUNT V " + count_v);
                                            if (count_v < 0) return;
                                            int temp = ads_index;
                                            if (count_v > ads_index) {
                                                ads_index = count_v;
                                            }
                                            SharedClass.appendLog(ads_index + " callAds " + pPosition);

                                            callAds();
                                        }
                                    } catch (Exception ignore){
                                    }
                                }
                            }, 100);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };

                if(viewPager != null) {
                    viewPager.registerOnPageChangeCallback(callback);
                    int temp = current_page;
                    // Setting current_page to -1 first makes the same-page check in onPageSelected
                    // fail, so the first selection still runs its fab, ad and change_handler work
                    // even when temp equals the old page.
                    current_page = -1;
                    viewPager.setCurrentItem(temp, false);
                }

                SharedClass.appendLog("edit  " + edit_mode);
                try {
                    // Restores the edit mode kept across recreation. hide() followed by show()
                    // puts the fab through its animation with the new icon.
                    if (edit_mode) {
                        editable = View.VISIBLE;
                        pagerAdapter.setEditable(true);

                        fab.setImageDrawable(ContextCompat.getDrawable(History.this, R.drawable.done));

                        fab.hide();
                        fab.show();
                        if (slidingTabLayout != null) {
                            slidingTabLayout.setVisibility(View.GONE);
                            // Hidden tabs need no top padding. Visible tabs reserve one action-bar
                            // height so the content starts below the tab strip.
                            findViewById(R.id.content_area).setPaddingRelative(0, 0, 0 , 0);
                        }
                        // Only the history and notes pages recolour the action bar in edit mode.
                        // Other pages keep the theme colour.
                        if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE"))
                            changeActionBarColor(Color.parseColor("#248A3D"), Color.parseColor("#248A3D"));
                        else if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd"))
                            changeActionBarColor(Color.parseColor("#FFCC00"), Color.parseColor("#FFCC00"));
                    } else {
                        editable = View.GONE;
                        pagerAdapter.setEditable(false);
                        fab.setImageDrawable(ContextCompat.getDrawable(History.this, R.drawable.edit));

                        fab.hide();
                        fab.show();
                        if (slidingTabLayout != null) {
                            slidingTabLayout.setVisibility(View.VISIBLE);
                            TypedValue tv = new TypedValue();
                            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                                findViewById(R.id.content_area).setPaddingRelative(0, actionBarHeight , 0, 0);
                            }
                        }
                    }

                    // Only the current page's adapter gets the new row visibility. The other pages
                    // are covered by pagerAdapter.setEditable.
                    if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")) {
                        historyCurAdapter.setVisible(editable);

                        historyCurAdapter.notifyDataSetChanged();
                        if (historyCurAdapter.getItemCount() == 0)
                            fab.hide();
                        else
                            fab.show();
                    } else if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                        bookmarkCurAdapter.setVisible(editable);
                        bookmarkCurAdapter.notifyDataSetChanged();
                        if (bookmarkCurAdapter.getItemCount() == 0)
                            fab.hide();
                        else
                            fab.show();
                    } else if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")) {
                        noteCurAdapter.setVisible(editable);
                        noteCurAdapter.notifyDataSetChanged();
                        if (noteCurAdapter.getItemCount() == 0)
                            fab.hide();
                        else
                            fab.show();
                    } else {
                        page_adapter_list.get(current_page).setVisible(editable);
                        page_adapter_list.get(current_page).notifyDataSetChanged();
                        if (page_adapter_list.get(current_page).getItemCount() == 0)
                            fab.hide();
                        else
                            fab.show();
                    }

                }catch (Exception ignore){}

                updateState();

                invalidateOptionsMenu();

                if(change_page_handler != null)
                    change_page_handler.sendMessage(new Message());

                // From API 11, the progress overlay is animated out and set to GONE when the
                // animation ends. Earlier versions hide it at once.
                if (Build.VERSION.SDK_INT >= 11) {
                    Animation anim;
                    anim = AnimationUtils.loadAnimation(History.this, R.anim.anim_tran_out);
                    anim.setDuration(300);
                    anim.setFillBefore(true);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            try {
                                findViewById(R.id.progress_wrapper).setVisibility(
                                        View.GONE);
                            } catch (Exception ignore){}
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    findViewById(R.id.progress_wrapper).startAnimation(anim);
                } else
                    findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
                // The fab ignores clicks until this point.
                init = true;
            }

        });

        fab = findViewById(R.id.fab);
        fab.setImageDrawable(ContextCompat.getDrawable(History.this, R.drawable.edit));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A click needs the pages built, the menu created and the page ready. Otherwise it
                // is dropped.
                if (!init) return;

                if (!menu_init)
                    return;

                if (!page_ready) {
                    return;
                }
                SharedClass.appendLog("fab click " + edit_mode);
                SharedClass.appendLog("page_ready " + page_ready + " " + menu_init);
                if (edit_mode) {
                    // Leaving edit mode restores the theme colours on the two pages that were
                    // recoloured on entry.
                    if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE") ||
                            page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd"))
                        changeActionBarColor(SharedClass.getThemeColor(History.this, R.attr.theme_color),
                                SharedClass.getThemeColor(History.this, R.attr.theme_color4));

                    editable = View.GONE;
                    edit_mode = false;
                    SharedClass.appendLog("set edit " + edit_mode);
                    fab.setImageDrawable(ContextCompat.getDrawable(History.this, R.drawable.edit));

                    fab.hide();
                    fab.show();

                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.cancel();
                    } catch (Exception ignore){}
                    // Any earlier dialog is cancelled and replaced. The new one cannot be
                    // cancelled by the user and stays until the save thread finishes.
                    progressDialog = null;
                    progressDialog = new ProgressDialog(History.this);
                    progressDialog.setMessage(getString(R.string.loading_msg2));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    if (pagerAdapter != null)
                        pagerAdapter.setEditable(false);

                    if (btnSelectAll != null)
                        btnSelectAll.setVisible(false);
                    if (btnUndoAll != null)
                        btnUndoAll.setVisible(false);
                    if (btnSort != null)
                        btnSort.setVisible(false);
                    if (btnGroup != null)
                        btnGroup.setVisible(true);
                    if (btnCloud != null)
                        btnCloud.setVisible(true);

                    // action_count is reset to 0 on entering edit mode. When it is still 0 here,
                    // neither the refresh nor the save below runs.
                    if(action_count > 0) {
                        int p_i = 0;
                        // p_i tracks the index so custom groups can be matched to their adapter in
                        // page_adapter_list.
                        for (String temp : page_id_list) {
                            if (temp.equals("history_olxnRqRzMEFBCrZE")) {

                                if (historyCurAdapter != null)
                                    historyCurAdapter.notifyDataSetChanged();
                            } else if (temp.equals("favorite_dnbDHkhnMUABwrfR")) {
                                if (bookmarkCurAdapter != null)
                                    bookmarkCurAdapter.notifyDataSetChanged();
                            } else if (temp.equals("notes_SIYkjzAXNksUevvd")) {

                                if (noteCurAdapter != null)
                                    noteCurAdapter.notifyDataSetChanged();
                            } else {

                                if (page_adapter_list.get(p_i) != null)
                                    page_adapter_list.get(p_i).notifyDataSetChanged();
                            }

                            p_i++;
                        }

                        if (pagerAdapter != null)
                            pagerAdapter.notifyDataSetChanged();
                    }

                    // Persist the edited lists of every page in the background
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            try {

                                if (SharedClass.historyDB != null
                                        && SharedClass.historyDB.isOpen() && action_count > 0) {
                                    int p_i = 0;
                                    for (HistoryCursorAdapter temp : page_adapter_list) {
                                        try {
                                            if (page_id_list.get(p_i).equals("history_olxnRqRzMEFBCrZE")) {

                                                if (historyCurAdapter != null) {
                                                    SharedClass.historyDB.clear();
                                                    SharedClass.historyDB.batchUpdate("history_olxnRqRzMEFBCrZE", historyCurAdapter.getList());
                                                }
                                            } else if (page_id_list.get(p_i).equals("favorite_dnbDHkhnMUABwrfR")) {
                                                if (bookmarkCurAdapter != null) {
                                                    SharedClass.historyDB.b_clear();
                                                    SharedClass.historyDB.batchUpdate("favorite_dnbDHkhnMUABwrfR", bookmarkCurAdapter.getList());
                                                }

                                            } else if (page_id_list.get(p_i).equals("notes_SIYkjzAXNksUevvd")) {

                                                if (noteCurAdapter != null) {
                                                    SharedClass.historyDB.notes_clear();
                                                    SharedClass.historyDB.batchUpdate("notes_SIYkjzAXNksUevvd", noteCurAdapter.getList());
                                                }
                                            } else {

                                                // The second bookmark id and every custom group fall
                                                // into this branch, so they are cleared by group id
                                                // with b_clear(id) rather than by a dedicated clear.
                                                if (temp != null) {
                                                    SharedClass.historyDB.b_clear(page_id_list.get(p_i));
                                                    SharedClass.historyDB.batchUpdate(page_id_list.get(p_i), temp.getList());

                                                }
                                            }
                                        }catch (Exception ignore){}
                                        p_i++;
                                    }

                                }
                            }catch (Exception ignore){}

                            // The dialog is dismissed through change_handler so the dismissal runs
                            // on that handler's thread rather than this worker thread. If
                            // change_handler is null, the dialog stays up.
                            if (change_handler != null)
                                change_handler.post(new Runnable() {

                                    public void run() {

                                        try {
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.cancel();
                                        } catch (Exception ignore){}
                                        progressDialog = null;
                                    }

                                });
                        }

                    }).start();

                    try{
                        // After saving, the fab stays hidden if the current page is now empty.
                        if (page_adapter_list.get(current_page).getItemCount() == 0)
                            fab.hide();

                        if (slidingTabLayout != null) {
                            slidingTabLayout.setVisibility(View.VISIBLE);
                            TypedValue tv = new TypedValue();
                            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                                findViewById(R.id.content_area).setPaddingRelative(0, actionBarHeight , 0, 0);
                            }
                        }

                        setTitle(R.string.menu_bookmark);
                        closeMode();

                    }catch (Exception ignore){}

                } else {
                    if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE"))
                        changeActionBarColor(Color.parseColor("#248A3D"), Color.parseColor("#248A3D"));
                    else if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd"))
                        changeActionBarColor(Color.parseColor("#FFCC00"), Color.parseColor("#FFCC00"));
                    // Edits are counted from zero each time edit mode is entered.
                    action_count = 0;

                    // Only the history and bookmark pages send a tracking event.
                    if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE"))
                        sendTrackerEvent("Button action", "Tap edit", "Hisory", 1L);
                    else if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR"))
                        sendTrackerEvent("Button action", "Tap edit", "Favorites", 1L);

                    editable = View.VISIBLE;
                    edit_mode = true;
                    SharedClass.appendLog("set edit " + edit_mode);
                    SharedClass.appendLog("ser edit " + edit_mode);
                    if (pagerAdapter != null)
                        pagerAdapter.setEditable(true);

                    if (btnUndoAll != null)
                        btnUndoAll.setVisible(false);
                    if (btnSelectAll != null) {
                        btnSelectAll.setVisible(true);
                        btnSelectAll.setTitle(R.string.select_all);
                    }

                    // Sorting is never offered on the history page.
                    if (btnSort != null)
                        if(!page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE"))
                            btnSort.setVisible(true);

                    if (btnGroup != null)
                        btnGroup.setVisible(false);
                    if (btnCloud != null)
                        btnCloud.setVisible(false);

                    SharedClass.appendLog("hide btn " + edit_mode);

                        // Tabs are hidden while editing, so the content takes the full height.
                        if (slidingTabLayout != null) {
                            slidingTabLayout.setVisibility(View.GONE);
                            findViewById(R.id.content_area).setPaddingRelative(0, 0 , 0, 0);}
                        SharedClass.appendLog("slidingTabLayout btn " + edit_mode);

                    if(page_id_list != null) {
                        if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE"))
                            setTitle(getString(R.string.history));
                        else if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR"))
                            setTitle(getString(R.string.bookmark));
                        else if (page_id_list.get(current_page).equals("favorite_tXnBwLvwnkDrtFeD"))
                            setTitle(getString(R.string.bookmark));
                        else if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd"))
                            setTitle(getString(R.string.notes));
                        else
                            setTitle(page_id_list.get(current_page).substring(0, page_id_list.get(current_page).lastIndexOf("_")));
                    }
                    SharedClass.appendLog("update title " + edit_mode);
                    fab.setImageDrawable(ContextCompat.getDrawable(History.this, R.drawable.done));

                    fab.hide();
                    fab.show();
                }
                // Applies the new row visibility to the current page. A failure is logged rather
                // than swallowed.
                try{
                    if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")) {
                        historyCurAdapter.setVisible(editable);
                        historyCurAdapter.notifyDataSetChanged();
                    } else if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                        bookmarkCurAdapter.setVisible(editable);
                        bookmarkCurAdapter.notifyDataSetChanged();
                    } else if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")) {
                        noteCurAdapter.setVisible(editable);
                        noteCurAdapter.notifyDataSetChanged();
                    } else {
                        page_adapter_list.get(current_page).setVisible(editable);
                        page_adapter_list.get(current_page).notifyDataSetChanged();
                    }
                }catch (Exception e)
                {
                    SharedClass.appendLog(e);
                }

                updateState();
            }

        });
        fab.hide();

        // Give the loading indicator its own mutable copy of the drawable
        Drawable back1 = ((ProgressBar) findViewById(R.id.loading)).getIndeterminateDrawable().getConstantState().newDrawable();
        back1 = back1.mutate();
        ((ProgressBar) findViewById(R.id.loading)).setIndeterminateDrawable(back1);

        // Load the page list and build one adapter per page in the background
        new Thread() {

            public void run() {
                super.run();

                try {

                    // Without saved groups, the pages default to notes, history and bookmarks in
                    // that order.
                    page_id_list = SharedClass.getBookmarkGroup(History.this);
                    if(page_id_list == null || page_id_list.size() == 0) {
                        String[] temp_array = "notes_SIYkjzAXNksUevvd|history_olxnRqRzMEFBCrZE|favorite_dnbDHkhnMUABwrfR".split("\\|");
                         page_id_list = new ArrayList<>(Arrays.asList(temp_array));
                    }

                    page_adapter_list = new ArrayList<>();

                    // Adapters are built only once change_page_handler exists, because each
                    // adapter is handed that handler.
                    if (change_page_handler != null) {
                        for (int i = 0; i < page_id_list.size(); i++) {

                            HistoryCursorAdapter adapter;

                            if (page_id_list.get(i).equals("history_olxnRqRzMEFBCrZE")) {

                                // The history adapter is the only one built without the trailing
                                // true argument.
                                historyCurAdapter = new HistoryCursorAdapter(History.this,
                                        SharedClass.historyDB.query(), SharedClass.historyDB,
                                        historyListener, change_page_handler);

                                adapter = historyCurAdapter;
                            } else if (page_id_list.get(i).equals("favorite_dnbDHkhnMUABwrfR")) {

                                bookmarkCurAdapter = new HistoryCursorAdapter(History.this,
                                        SharedClass.historyDB.b_query(), SharedClass.historyDB,
                                        bookmarkListener, change_page_handler, true);

                                adapter = bookmarkCurAdapter;
                            } else if (page_id_list.get(i).equals("notes_SIYkjzAXNksUevvd")) {

                                noteCurAdapter = new HistoryCursorAdapter(History.this,
                                        SharedClass.historyDB.notes_query(), SharedClass.historyDB,
                                        noteListener, change_page_handler, true);
                                // Notes and custom groups carry their page id in the adapter
                                // through setGroup.
                                noteCurAdapter.setGroup(page_id_list.get(i));
                                adapter = noteCurAdapter;
                            } else {
                                adapter = new HistoryCursorAdapter(History.this,
                                        SharedClass.historyDB
                                                .b_query(page_id_list.get(i)), SharedClass.historyDB,
                                        customGroupListener, change_page_handler, true);
                                adapter.setGroup(page_id_list.get(i));
                            }

                            // Stops adding adapters if either list has been dropped meanwhile,
                            // leaving create_handler to find an incomplete list.
                            if (page_adapter_list == null)
                                return;

                            if (page_id_list == null)
                                return;
                            page_adapter_list.add(adapter);
                        }

                    } else
                        SharedClass.appendLog("null change_page_handler");

                } catch (Exception e) {
                }

                // The message is sent even when loading threw. The null and size checks at the top
                // of create_handler then stop the build.
                if (create_handler != null) {
                    Message m = new Message();
                    m.what = 0;
                    create_handler.sendMessage(m);
                } else
                    SharedClass.appendLog("null create_handler");

            }
        }.start();

        invalidateOptionsMenu();

        if (select_word_list == null)
            select_word_list = new ArrayList<>();

        // On a large screen in landscape, the fab wrapper spans screen_w2 minus half the content
        // margin and is centred.
        if (isLandscape() && isLarge) {
            findViewById(R.id.content_area).setBackgroundColor(SharedClass.getThemeColor(this, R.attr.background_color2));
            FrameLayout.LayoutParams temp_params= (FrameLayout.LayoutParams) findViewById(R.id.fab_wrapper).getLayoutParams();
            temp_params.width = (int) screen_w2 - getResources().getDimensionPixelSize(R.dimen.content_margin_half);
            temp_params.gravity = Gravity.CENTER_HORIZONTAL;
            findViewById(R.id.fab_wrapper).setLayoutParams(temp_params);

        }

        // A positive what keeps the ad container INVISIBLE, so it still takes space, and shows ad
        // content unless editing. Any other value removes it with GONE.
        banner_callback = (new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if(adView_wrapper == null) return;
                if(adView_wrapper.getParent() == null) return;
                if (msg.what > 0) {
                    ((View) adView_wrapper.getParent()).setVisibility(View.INVISIBLE);

                    if (!edit_mode)
                        showAdsContent(true);
                } else
                    ((View) adView_wrapper.getParent()).setVisibility(View.GONE);

            }

        });

        // Same as the banner callback, but it passes false to showAdsContent.
        native_callback = (new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if(adView_wrapper == null) return;
                if(adView_wrapper.getParent() == null) return;
                if (msg.what > 0) {
                    ((View) adView_wrapper.getParent()).setVisibility(View.INVISIBLE);

                    if (!edit_mode)
                        showAdsContent(false);
                } else
                    ((View) adView_wrapper.getParent()).setVisibility(View.GONE);

            }

        });

        // The ad container starts invisible, keeping its space until a callback decides.
        adView_wrapper = findViewById(R.id.adView);
        ((View) adView_wrapper.getParent()).setVisibility(View.INVISIBLE);
        adView_wrapper.setVisibility(View.INVISIBLE);

        // Ads use screen_w2 in place of screen_w on a large screen in landscape.
        ads_width = screen_w;
        if (isLandscape() && isLarge) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            ads_width = screen_w2;
        }
    }

}
