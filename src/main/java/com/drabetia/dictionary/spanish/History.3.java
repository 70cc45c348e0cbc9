package com.drabetia.dictionary.spanish;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Screen with tabbed pages in a ViewPager2. Edit mode swaps the options menu between edit actions
 * and grouping and cloud actions.
 */
public class History extends AdsActivity {

    private TabLayout slidingTabLayout;
    private ViewPager2 viewPager;

    private boolean edit_mode;

    Snackbar del_bar;

    private HistoryCursorAdapter historyCurAdapter;
    private HistoryCursorAdapter noteCurAdapter;
    private HistoryCursorAdapter bookmarkCurAdapter;

    private MenuItem btnEdit;
    private MenuItem btnUndoAll;
    private MenuItem btnSelectAll;
    private MenuItem btnCopy;
    private MenuItem btnSort;
    private MenuItem btnGroup;
    private MenuItem btnCloud;


    ArrayList<SearchResultList> select_word_list;
    ArrayList<SearchResultList> last_word_list;

    /**
     * Static, so these outlive the activity; onDestroy nulls them so they stop holding this
     * instance.
     */
    public static Handler update_handler;
    public static Handler create_handler;
    public static Handler change_page_handler;

    private ArrayList<View> page_view_list;
    ArrayList<String> page_id_list;
    private ArrayList<HistoryCursorAdapter> page_adapter_list;

    private HistoryViewPagerAdapter pagerAdapter;

    FloatingActionButton fab;
    public View ads_wrapper_target;
    int current_page;

    boolean menu_init;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Runs first, while the adapters, menu items and snackbar are still assigned.
        closeMode();

        historyCurAdapter = null;
        bookmarkCurAdapter = null;
        noteCurAdapter = null;

        // Unregister before dropping the pager reference, or the pager keeps holding the callback.
        if (callback != null && viewPager != null)
            viewPager.unregisterOnPageChangeCallback(callback);
        callback = null;
        viewPager = null;
        slidingTabLayout = null;

        btnEdit = null;
        btnUndoAll = null;
        btnSelectAll = null;
        btnSort = null;
        btnGroup = null;
        btnCloud = null;
        btnCopy = null;

        change_page_handler = null;
        create_handler = null;
        update_handler = null;

        // Exceptions are ignored so teardown always reaches super.onDestroy().
        try {
            if (pagerAdapter != null)
                pagerAdapter.clear();
        } catch (Exception e) {}
        pagerAdapter = null;

        last_word_list = null;

        if (select_word_list != null)
            select_word_list.clear();
        select_word_list = null;

        try {
            if (del_bar != null)
                del_bar.dismiss();
        } catch (Exception e) {}
        del_bar = null;

        page_view_list = null;
        page_id_list = null;
        page_adapter_list = null;
        fab = null;
        ads_wrapper_target = null;

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "search_mode" even though it holds edit_mode; readers must use this key.
        outState.putBoolean("search_mode", edit_mode);
        // Without a pager, the last stored current_page is saved unchanged.
        if (viewPager != null)
            current_page = viewPager.getCurrentItem();
        outState.putInt("current_page", current_page);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history_options, menu);
        btnEdit = menu.findItem(R.id.edit_option);
        btnUndoAll = menu.findItem(R.id.undo_all_option);
        btnSelectAll = menu.findItem(R.id.select_all_option);
        btnSort = menu.findItem(R.id.sort_option);
        btnGroup = menu.findItem(R.id.group_option);
        // Sets the icon explicitly before tinting, so the tint below applies to this drawable.
        btnGroup.setIcon(R.drawable.move);
        btnCloud = menu.findItem(R.id.cloud_option);

        SharedClass.appendLog("onCreateOptionsMenu " + menu_init);

        boolean isLight = SharedClass.isStandardTheme;
        // tint every item except the last one
        for (int i = 0; i < (menu.size() - 1); i++) {
            SharedClass.appendLog("onCreateOptionsMenu " + menu.getItem(i).getTitle());
            SharedClass.setItemIconColor(this, SharedClass.getThemeColor(this, R.attr.title_color), menu.getItem(i));
        }
        // Tinted separately because the loop skips the last item, and this item must be tinted
        // wherever it sits.
        SharedClass.setItemIconColor(this, SharedClass.getThemeColor(this, R.attr.title_color), btnGroup);
        // Set only after the menu items above are assigned.
        menu_init = true;

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The "%" placeholder in the string is replaced by the current dictionary's language name.
        menu.findItem(R.id.sort_other).setTitle(getString(R.string.other_first).replace("%", LangConfig.getLangName2(this, LangConfig.current_dict)));

        // For eng-dict the two language-order sort choices are hidden; every other dictionary
        // shows both.
        if (LangConfig.current_dict.equals("eng-dict")) {
            menu.findItem(R.id.sort_other).setVisible(false);
            menu.findItem(R.id.sort_english).setVisible(false);
        } else {
            menu.findItem(R.id.sort_other).setVisible(true);
            menu.findItem(R.id.sort_english).setVisible(true);
        }

        // Letter type 1 hides the A to Z sort; all other letter types show it.
        if (LangConfig.getLetterType(LangConfig.current_dict) == 1)
            menu.findItem(R.id.sort_atoz).setVisible(false);
        else
            menu.findItem(R.id.sort_atoz).setVisible(true);

        // Hidden by default; only the notes_SIYkjzAXNksUevvd page shows it again further down.
        menu.findItem(R.id.sort_date).setVisible(false);

        if (edit_mode) {
            menu.findItem(R.id.edit_option).setTitle(R.string.done);
            menu.findItem(R.id.edit_option).setIcon(R.drawable.done);

            // Bounds check before indexing. Edit mode needs page_id_list to be non-null here.
            if (current_page < page_id_list.size() && current_page > -1) {
                // On this page, sorting is offered in every edit mode except this one.
                if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE"))
                    menu.findItem(R.id.sort_option).setVisible(false);
                else
                    menu.findItem(R.id.sort_option).setVisible(true);
            }
            menu.findItem(R.id.group_option).setVisible(false);
            menu.findItem(R.id.cloud_option).setVisible(false);

            // Null until onCreateOptionsMenu has run.
            if (btnSelectAll != null) {
                btnSelectAll.setVisible(true);
                btnSelectAll.setTitle(R.string.select_all);
            }

        } else {
            menu.findItem(R.id.sort_option).setVisible(false);
            menu.findItem(R.id.group_option).setVisible(true);
            menu.findItem(R.id.cloud_option).setVisible(true);
            menu.findItem(R.id.edit_option).setIcon(R.drawable.edit);

            if (btnSelectAll != null) {
                btnSelectAll.setVisible(false);
            }
        }

        // Any exception here, such as an index out of range, is swallowed so the method still
        // returns true. Menu changes made before the throw are kept.
        try {
            if (page_id_list.size() > 0 && page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")
                    && current_page > -1) {
                if (historyCurAdapter != null) {
                    if (historyCurAdapter.getItemCount() == 0)
                        btnEdit.setVisible(false);
                    else
                        btnEdit.setVisible(true);
                } else {
                    if (SharedClass.historyDB.checkHistoryNum() == 0)
                        btnEdit.setVisible(false);
                    else
                        btnEdit.setVisible(true);
                }
            } else if (page_id_list.size() > 0 && page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")
                    && current_page > -1) {
                if (bookmarkCurAdapter != null) {
                    if (bookmarkCurAdapter.getItemCount() == 0)
                        btnEdit.setVisible(false);
                    else
                        btnEdit.setVisible(true);
                } else {
                    if (SharedClass.historyDB.checkBookmarkNum() == 0)
                        btnEdit.setVisible(false);
                    else
                        btnEdit.setVisible(true);
                }
            } else if (page_id_list.size() > 0 && page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")
                    && current_page > -1) {
                // The date sort is available only on the notes page.
                menu.findItem(R.id.sort_date).setVisible(true);
                if (noteCurAdapter != null) {
                    if (noteCurAdapter.getItemCount() == 0)
                        btnEdit.setVisible(false);
                    else
                        btnEdit.setVisible(true);
                } else {
                    if (SharedClass.historyDB.checkNotesNum() == 0)
                        btnEdit.setVisible(false);
                    else
                        btnEdit.setVisible(true);
                }
            } else {
                // Pages other than the three fixed ones use their own adapter from
                // page_adapter_list.
                if (page_adapter_list.size() > 0 && page_adapter_list.get(current_page) != null
                        && current_page > -1) {
                    if (page_adapter_list.get(current_page).getItemCount() == 0)
                        btnEdit.setVisible(false);
                    else
                        btnEdit.setVisible(true);
                } else {
                    if (SharedClass.historyDB.checkBookmarkNum(page_id_list.get(current_page)) == 0
                            && current_page > -1)
                        btnEdit.setVisible(false);
                    else
                        btnEdit.setVisible(true);
                }
            }
        } catch (Exception e) {}

        btnEdit.setVisible(false);

        SharedClass.appendLog("onPrepareOptionsMenu  " + edit_mode);
        return true;
    }

    ViewPager2.OnPageChangeCallback callback;

}
