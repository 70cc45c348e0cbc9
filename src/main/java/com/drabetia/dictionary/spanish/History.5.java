package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class History extends AdsActivity {
    public static Handler create_handler;
    private boolean edit_mode;
    private HistoryCursorAdapter historyCurAdapter;
    private HistoryCursorAdapter bookmarkCurAdapter;
    private HistoryCursorAdapter noteCurAdapter;
    Handler change_handler;
    FloatingActionButton fab;
    private ViewPager2 viewPager;
    ArrayList<String> page_id_list;
    private ArrayList<HistoryCursorAdapter> page_adapter_list;
    private HistoryViewPagerAdapter pagerAdapter;
    int current_page;
    int action_count;

    @Override
    public void onBackPressed() {
        if (edit_mode) {
            // In edit mode, pending actions bring up a dialog; with none, the FAB's click handler
            // runs instead of leaving the screen.
            if (action_count > 0) {
                showDialog();
            } else {
                if (fab != null) {
                    fab.performClick();
                }
            }
        } else {
            // slide is cleared before finishing, and the slide-out transition is applied after
            // super.
            slide = false;
            super.onBackPressed();
            SharedClass.slideOutTransition(History.this, true);
        }
    }

    /**
     * Refreshes the list view at once, then rewrites the history table from the adapter on a
     * background thread. Any exception there is swallowed.
     */
    private void updateHistory() {
        if (historyCurAdapter != null) historyCurAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (historyCurAdapter == null || SharedClass.historyDB == null || !SharedClass.historyDB.isOpen()) {
                        return;
                    }
                    // The table is emptied before the rewrite, so it ends up mirroring only what
                    // the adapter holds now.
                    SharedClass.historyDB.clear();

                    // Rows are written from the last index down to 0. The loop stops as soon as
                    // the adapter's size differs from the size read here, leaving the table partly
                    // written.
                    int count = historyCurAdapter.getItemCount() - 1;
                    for (int i = count; i >= 0; i--) {
                        // Rows with a positive count are stored by that count alone; other rows
                        // are stored by display word and translation.
                        if (historyCurAdapter.getItem(i).getCount() > 0) {
                            SharedClass.historyDB.insert(historyCurAdapter.getItem(i).getCount(), historyCurAdapter.getItem(i).getDisplayWord());
                        }else{
                            SharedClass.historyDB.insert(historyCurAdapter.getItem(i).getDisplayWord(), historyCurAdapter.getItem(i).getTranslate());
                        }
                        // stop if the list changed meanwhile
                        if (historyCurAdapter == null || count != historyCurAdapter.getItemCount() - 1) return;
                    }

                } catch (Exception ignored) {
                }
            }
        }).start();

    }

    /**
     * Same rewrite as updateHistory, for the bookmark table through the b_ calls.
     */
    private void updateBookmark() {
        if (bookmarkCurAdapter != null) bookmarkCurAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bookmarkCurAdapter == null || SharedClass.historyDB == null || !SharedClass.historyDB.isOpen()) {
                        return;
                    }
                    SharedClass.historyDB.b_clear();

                    int count = bookmarkCurAdapter.getItemCount() - 1;
                    for (int i = count; i >= 0; i--) {
                        if (bookmarkCurAdapter.getItem(i).getCount() > 0) {
                            SharedClass.historyDB.b_insert(bookmarkCurAdapter.getItem(i).getCount());
                        }else{
                            SharedClass.historyDB.b_insert(bookmarkCurAdapter.getItem(i).getDisplayWord(), bookmarkCurAdapter.getItem(i).getTranslate());
                        }
                        if (bookmarkCurAdapter == null || count != bookmarkCurAdapter.getItemCount() - 1) return;
                    }

                } catch (Exception ignored) {
                }
            }
        }).start();

    }

    /**
     * page_id_list and page_adapter_list are parallel: the position of id in the first picks its
     * adapter in the second. An unknown id does nothing.
     */
    private void updateCustomBookmark(final String id) {
        if (page_adapter_list == null || page_adapter_list.size() == 0) return;
        if (page_id_list == null) return;
        if (page_id_list.indexOf(id) == -1) return;
        page_adapter_list.get(page_id_list.indexOf(id)).notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker thread, since the lists can change between the post
                // and the run.
                if (page_adapter_list == null || page_adapter_list.size() == 0) return;
                if (page_id_list == null) return;
                if (page_id_list.indexOf(id) == -1) return;
                try {
                    HistoryCursorAdapter working_adapter = page_adapter_list.get(page_id_list.indexOf(id));
                    if (SharedClass.historyDB == null || !SharedClass.historyDB.isOpen()) return;
                    // Only the rows of this id are cleared and rewritten, using the same stop rule
                    // as updateHistory.
                    SharedClass.historyDB.b_clear(id);
                    int count = working_adapter.getItemCount() - 1;
                    for (int i = count; i >= 0; i--) {
                        if (working_adapter.getItem(i).getCount() > 0) {
                            SharedClass.historyDB.b_insert(working_adapter.getItem(i).getCount(), id);
                        } else {
                            SharedClass.historyDB.b_insert(working_adapter.getItem(i).getDisplayWord(), working_adapter.getItem(i).getTranslate(), id);
                        }
                        if (working_adapter == null || count != working_adapter.getItemCount() - 1) return;
                    }

                } catch (Exception ignored) {
                }
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                SharedClass.appendLog("his: RESULT DETAILS "+ resultCode);
                // The progress overlay stays up until the posted runnable below hides it.
                findViewById(R.id.progress_wrapper).setVisibility(View.VISIBLE);
                // Position to restore after reload: the first visible row of the current page,
                // captured before the adapters reload; 0 if nothing can be read.
                int first_index = 0;
                if (page_adapter_list == null) return;
                try {
                    if (viewPager != null){
                        // Pages are found by the tag "page_" plus their pager index, so the
                        // visible page's RecyclerView is looked up through the current item.
                        View v = viewPager.findViewWithTag("page_" + viewPager.getCurrentItem());
                        if (v != null) {
                            RecyclerView historyList = v.findViewById(R.id.historyList);
                            if (historyList != null && historyList.getAdapter() != null && historyList.getAdapter().getItemCount() > 0
                                    && ((LinearLayoutManager) historyList.getLayoutManager()).findFirstVisibleItemPosition() > -1)
                                first_index = ((LinearLayoutManager) historyList.getLayoutManager()).findFirstVisibleItemPosition();
                        }
                    }
                }catch (Exception e){
                    SharedClass.appendLog(e);
                }

                SharedClass.appendLog("first_index "+first_index);

                for (HistoryCursorAdapter a: page_adapter_list) {
                    if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                        if (a != null) {
                            if (a == historyCurAdapter) {
                                if (historyCurAdapter == null) continue;
                                // The history list reloads with false; every other list reloads
                                // with true.
                                historyCurAdapter.updateList(false);
                                historyCurAdapter.notifyDataSetChanged();
                            } else if (a == bookmarkCurAdapter) {
                                if (bookmarkCurAdapter == null) continue;
                                bookmarkCurAdapter.updateList(true);
                                bookmarkCurAdapter.notifyDataSetChanged();
                            } else if (a == noteCurAdapter) {
                                if (noteCurAdapter == null) continue;
                                noteCurAdapter.updateList(true);
                                noteCurAdapter.notifyDataSetChanged();
                            }else{
                                a.updateList(true);
                                a.notifyDataSetChanged();
                            }
                        }
                    }
                }

                if(pagerAdapter!=null){
                    pagerAdapter.notifyDataSetChanged();
                }

                if(fab!=null){
                    // The FAB and the clamping are handled only when current_page indexes an
                    // existing adapter; the FAB hides on an empty page.
                    if(page_adapter_list!=null && page_adapter_list.size()!=0 && page_adapter_list.size()>current_page){
                        if(page_adapter_list.get(current_page).getItemCount()==0){
                            fab.hide();
                        }else{
                            fab.show();
                        }
                        // Clamp the saved position into the reloaded list, e.g. first_index 12
                        // with 8 items becomes 7; an empty list gives -1, which the next line
                        // raises to 0.
                        if (first_index >= page_adapter_list.get(current_page).getItemCount())
                            first_index = page_adapter_list.get(current_page).getItemCount() - 1;
                        if(first_index<0) first_index = 0;
                    }
                }

                if(change_handler!=null){
                    int select_index = first_index;
                    change_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The post can run after the activity started finishing; its views are
                            // then left alone.
                            if(isFinishing()) return;
                            try{
                                findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
                                try{
                                    if(viewPager!=null){
                                        View v = viewPager.findViewWithTag("page_"+viewPager.getCurrentItem());
                                        if(v!=null){
                                            RecyclerView rv = v.findViewById(R.id.historyList);
                                            if(rv!=null){
                                                SharedClass.appendLog("first_index2 "+select_index);
                                                if( (LinearLayoutManager)rv.getLayoutManager()!=null){
                                                    SharedClass.appendLog("first_index3 "+select_index);
                                                    ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(select_index, 0);
                                                }
                                            }
                                        }
                                    }
                                }catch (Exception ignored){
                                }
                                // Ads are checked 100 ms later, so the scroll above has time to
                                // lay out.
                                if(create_handler!=null)
                                    create_handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(isFinishing()) return;
                                            try{
                                                if(viewPager==null) return;
                                                View v = viewPager.findViewWithTag("page_"+viewPager.getCurrentItem());
                                                if(v==null) return;
                                                RecyclerView rv = v.findViewById(R.id.historyList);
                                                if(rv==null) return;
                                                if(rv.getAdapter()==null) return;
                                                if(rv.getAdapter().getItemCount()==0) return;
                                                // callAds runs only when at least one row is fully
                                                // visible. Any missing view, adapter or row returns
                                                // without it.
                                                if( ((LinearLayoutManager)rv.getLayoutManager()).findLastCompletelyVisibleItemPosition()!=-1 && ((LinearLayoutManager)rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition()!=-1){
                                                    int item_count_v = ((LinearLayoutManager)rv.getLayoutManager()).findLastCompletelyVisibleItemPosition()
                                                            - ((LinearLayoutManager)rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                                                    SharedClass.appendLog(v.getTag()+" COUNT V "+item_count_v);
                                                    if(item_count_v<0) return;
                                                }else{
                                                    return;
                                                }

                                                callAds();

                                            }catch (Exception ignored){
                                            }
                                        }
                                    }, 100);
                            }catch (Exception ignored){
                            }
                        }
                    });

                }
                break;

            // Group lists are refreshed only when the called screen returns RESULT_OK; request 9
            // passes false and 10 passes true.
            case 9:
                if (resultCode == RESULT_OK) {
                    updateGroup(false);
                }
                break;

            case 10:
                if (resultCode == RESULT_OK) {
                    updateGroup(true);
                }
                break;

        }

    }
}
