package com.drabetia.dictionary.spanish;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

/**
 * History screen showing history, favorites, notes and other lists as pages of a ViewPager2, with
 * drag reordering and native ads placed inside the current list.
 */
public class History extends AdsActivity {
    private boolean create;
    int current_page, action_count;
    private boolean edit_mode;
    private int editable;
    private MenuItem btnUndoAll;

    ArrayList<String> page_id_list;

    private HistoryCursorAdapter historyCurAdapter;
    private HistoryCursorAdapter bookmarkCurAdapter;
    private HistoryCursorAdapter noteCurAdapter;

    private ViewPager2 viewPager;
    private HistoryViewPagerAdapter pagerAdapter;
    private ArrayList<HistoryCursorAdapter> page_adapter_list;

    public int ads_index;
    public View ads_wrapper_target;

    private void callAds() {
        // Ads are requested only while the activity is live and the HMS check passes. Native ads
        // must be wanted, the screen must not be in edit mode, and the Huawei ads flag must be
        // set.
        if (this.isFinishing()) return; if (!SharedClass.checkHMS(this)) return; if (!get_native_ads) return; if (edit_mode) return; if (!SharedClass.display_huawei_ads) return;
        if (pagerAdapter == null) return;
        // Pro users get no ads; the ad row and its parent are hidden, and the target is dropped.
        if (SharedClass.pro) {
            hideAds();
            if (ads_wrapper_target!=null) {
                ads_wrapper_target.setVisibility(View.GONE);
                if (ads_wrapper_target.getParent()!=null){
                    ((View)ads_wrapper_target.getParent()).setVisibility(View.GONE);
                }
                ads_wrapper_target = null;
            }

            return;
        }
        if (!checkInternetConnection()) return;
        // INVISIBLE keeps the wrapper's space in the layout while a new ad loads.
        if (adView_wrapper!=null) {
            adView_wrapper.setVisibility(View.INVISIBLE);
            if (adView_wrapper.getParent()!=null) ((View) adView_wrapper.getParent()).setVisibility(View.INVISIBLE);
        }
        if (ads_wrapper_target!=null) {
            ads_wrapper_target.setVisibility(View.GONE);
            if (ads_wrapper_target.getParent()!=null){
                ((View)ads_wrapper_target.getParent()).setVisibility(View.GONE);
            }
            ads_wrapper_target = null;
        }
        SharedClass.appendLog("call Ads " + ads_index);
        if (ads_index < 0) return;
        if (viewPager==null) return;
        try {
            // Pages are found by the tag "page_<position>" set in onBindViewHolder; both places
            // must use the same format.
            View view = viewPager.findViewWithTag("page_" + viewPager.getCurrentItem());
            if (view==null) return; if (view.findViewById(R.id.historyList)==null) return; if (((RecyclerView) view.findViewById(R.id.historyList)).getLayoutManager()==null) return;
            HistoryCursorAdapter current_page_obj = (HistoryCursorAdapter) ((RecyclerView) view.findViewById(R.id.historyList)).getAdapter();
            if (current_page_obj.getItemCount()==0) return;
            // Clamp the ad slot to the current page. ads_index 5 with 10 rows gives min 5, then
            // 5-1 = 4; with 4 rows it gives the last row, 3; ads_index 0 with 5 rows gives -1,
            // which is then raised to 0.
            int real_ads_index = Math.min(ads_index, current_page_obj.getItemCount()-1);
            if (current_page_obj.getItemCount()-1 <= ads_index){
                real_ads_index = current_page_obj.getItemCount()-1;
            }
            else {
                real_ads_index--;
            }
            if (real_ads_index<0) real_ads_index = 0;
            current_page_obj.setAdsIndex(real_ads_index);
            // Edit mode and pro status are checked again here because the ad slot has already been
            // set above.
            if (adView_wrapper==null) return; if (edit_mode) return;
            if (SharedClass.pro) {
                hideAds();
                if (ads_wrapper_target!=null) {
                    ads_wrapper_target.setVisibility(View.GONE);
                    if (ads_wrapper_target.getParent()!=null){
                        ((View)ads_wrapper_target.getParent()).setVisibility(View.GONE);
                    }
                    ads_wrapper_target = null;
                }
            }
            else {
                SharedClass.appendLog("getNativeAds " + real_ads_index);
                getNativeAds();
            }
        }
        catch (Exception e){

        }
    }

    private void showAdsContent(boolean opacity){
        if (this.isFinishing()) return;
        if (pagerAdapter == null) return;
        if (adView_wrapper ==null) return; if (adView_wrapper.getChildCount()==0) return;
        if (viewPager==null) return;
        try {
            View v = viewPager.findViewWithTag("page_" + viewPager.getCurrentItem());
            if (v==null) return; if (v.findViewById(R.id.historyList)==null) return; if (((RecyclerView) v.findViewById(R.id.historyList)).getLayoutManager()==null) return;
            HistoryCursorAdapter current_page_obj = (HistoryCursorAdapter) ((RecyclerView) v.findViewById(R.id.historyList)).getAdapter();
            if (current_page_obj==null) return;
            // A View can have only one parent, so the ad is detached from adView_wrapper before
            // the page adapter places it in a row.
            View ads_obj = adView_wrapper.getChildAt(0);
            adView_wrapper.removeView(ads_obj);
            // Only attach a row view when the list holds no view tagged "adsView" yet;
            // findViewByPosition returns null if that row is not laid out.
            if (((RecyclerView) v.findViewById(R.id.historyList)).findViewWithTag("adsView")==null) {
                if (current_page_obj.ads_index>=0) {
                    current_page_obj.setAdsView(((RecyclerView) v.findViewById(R.id.historyList)).getLayoutManager().findViewByPosition(current_page_obj.ads_index));
                }
            }
            current_page_obj.setAdsContent(ads_obj, opacity);
        }
        catch (Exception ex){}
    }

    private void updateMultiWindowsUI() {}

    private void updateState() {}

    /**
     * Tracks whether a drag moved any row, so the list is rebuilt once when the drag ends instead
     * of on every step.
     */
    class ItemTouchHelperCallback extends SimpleItemTouchHelperCallback {
        boolean moved = false;

        public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
            super(adapter);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Rows move only among rows of the same view type; a mixed pair is refused and not
            // counted.
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }

            moved = true;
            if (btnUndoAll!=null) btnUndoAll.setVisible(true);
            // Counts each single move step, not each drag.
            action_count++;
            SharedClass.appendLog("onMove");
            return super.onMove(recyclerView, source, target);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // State 2 is ItemTouchHelper.ACTION_STATE_DRAG. Resetting here means clearView
            // refreshes only when this drag actually moved a row.
            if (actionState==2) moved = false;
            SharedClass.appendLog("onSelectedChanged " + actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            SharedClass.appendLog("clearView");
            // Nothing is refreshed until all adapters and the page list exist.
            if (historyCurAdapter==null || noteCurAdapter==null || bookmarkCurAdapter==null || page_adapter_list==null || page_adapter_list.size()==0) return;
            try {
                // The three fixed page ids have their own adapters. Any other page is refreshed
                // through page_adapter_list at current_page, so that list must follow the order of
                // page_id_list.
                if (page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")) {
                    if (moved) historyCurAdapter.notifyDataSetChanged();
                }
                else if (page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
                    if (moved) bookmarkCurAdapter.notifyDataSetChanged();
                }
                else if (page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")) {
                    if (moved) noteCurAdapter.notifyDataSetChanged();
                }
                else {
                    if (moved) page_adapter_list.get(current_page).notifyDataSetChanged();
                }
            }
            catch (Exception ex){
                SharedClass.appendLog(ex);
            }
        }
    }

    /**
     * One page per entry of title_id_list, each backed by the matching HistoryCursorAdapter in
     * adapter_list.
     */
    class HistoryViewPagerAdapter extends RecyclerView.Adapter {
        private ViewPager2 pager;
        private boolean editable;
        private ArrayList<String> title_id_list;
        private ArrayList<String> old_title_id_list;
        private ArrayList<HistoryCursorAdapter> adapter_list;
        private ArrayList<HistoryCursorAdapter> old_adapter_list;

        public HistoryViewPagerAdapter(ViewPager2 viewPager, ArrayList<HistoryCursorAdapter> list, ArrayList<String> title_id_list) {
            this.pager = viewPager;
            this.editable = false;
            this.title_id_list = title_id_list;
            this.adapter_list = list;
        }

        /**
         * Page swiping is off while editing, so dragging a row does not turn the page.
         */
        public void setEditable(boolean e) {
            editable = e;
            if (e) pager.setUserInputEnabled(false);
            else pager.setUserInputEnabled(true);
        }

        /**
         * The previous lists are kept so that clearOld can empty them later. No change is
         * signalled to the pager here, and edit mode is reset.
         */
        public void updatePage(ArrayList<HistoryCursorAdapter> list, ArrayList<String> title_id_list) {
            old_adapter_list = adapter_list;
            old_title_id_list = this.title_id_list;
            this.title_id_list = title_id_list;
            adapter_list = list;
            editable = false;
        }

        /**
         * This empties the very lists passed in, so the caller's lists are emptied too.
         */
        public void clear() {
            try {
                if (title_id_list!=null) title_id_list.clear();
                title_id_list = null;
                if (adapter_list!=null) adapter_list.clear();
                adapter_list = null;
            }
            catch (Exception ex){}
        }

        public void clearOld(){
			try {
                if (old_title_id_list!=null) old_title_id_list.clear();
                old_title_id_list = null;
                if (old_adapter_list!=null) old_adapter_list.clear();
                old_adapter_list = null;
            }
            catch (Exception e){

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_page, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null) return;
            if (position >= getItemCount()) return;
            // getItemCount follows title_id_list, but the page id is read from the activity's
            // page_id_list. Both must match adapter_list in length and order.
            if (position >= page_id_list.size()) return;
            View view = ((HistoryViewHolder)holder).itemView;
            HistoryCursorAdapter pageAdapter = adapter_list.get(position);
            // Tag read back by callAds and showAdsContent to find the page on screen.
            view.setTag("page_"+position);
            if (page_id_list.get(position).equals("history_olxnRqRzMEFBCrZE")) {
                view = setPage(pageAdapter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendTrackerEvent("Button action", "Tap Clear All History", "Clear All History", (long) 1);
                        try {
                            AlertDialog.Builder pop = null;
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing all history leaves the screen. If historyDB is
                                    // null, only the dialog closes.
                                    if (SharedClass.historyDB != null) {
                                        SharedClass.historyDB.clear();
                                        onBackPressed();
                                    }
                                    dialog.cancel();
                                }
                            };
                            DialogInterface.OnClickListener _dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(History.this, R.style.AlertDialogTheme);
                            LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            builder.setMessage(getString(R.string.del_all_history));
                            builder
                                    .setPositiveButton(getResources().getString(R.string.ok),
                                            dialogClickListener);
                            builder.setNegativeButton(getResources().getString(R.string.cancel),
                                    _dialogClickListener);
                            pop = builder;
                            pop.create().show();
                        } catch (Exception ex) {
                            SharedClass.appendLog(ex);
                        }
                    }
                }, view);
            }
            else if (page_id_list.get(position).equals("favorite_dnbDHkhnMUABwrfR")) {
                view = setPage(pageAdapter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendTrackerEvent("Button action", "Tap Clear All Favorites", "Clear All Favorites", (long) 1);
                        try {
                            AlertDialog.Builder pop = null;
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same as the history page, but b_clear is used to empty the
                                    // favorites.
                                    if (SharedClass.historyDB != null) {
                                        SharedClass.historyDB.b_clear();
                                        onBackPressed();
									}
                                    dialog.cancel();
                                }
                            };
                            DialogInterface.OnClickListener _dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(History.this, R.style.AlertDialogTheme);
                            LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            builder.setMessage(getString(R.string.del_all_bookmark));
                            builder
                                    .setPositiveButton(getResources().getString(R.string.ok),
                                            dialogClickListener);
                            builder.setNegativeButton(getResources().getString(R.string.cancel),
                                    _dialogClickListener);
                            pop = builder;
                            pop.create().show();
                        } catch (Exception ex) {
                            SharedClass.appendLog(ex);
                        }
                    }
                }, view);
            }
            else {
                view = setPage(pageAdapter, null, view);
            }
            // Edit mode shows the per-row edit controls on every bound page.
            if (editable) pageAdapter.setVisible(View.VISIBLE);
            else pageAdapter.setVisible(View.GONE);
            pageAdapter.notifyDataSetChanged();
            // The empty-state view shows only when the page has no rows.
            if (pageAdapter.getItemCount()>0){
                view.findViewById(R.id.empty).setVisibility(View.GONE);
            }
            else {
                view.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            }
            // The clear button is always hidden after setPage, whichever page this is.
            view.findViewById(R.id.btn_clear).setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return title_id_list.size();
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            public HistoryViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
