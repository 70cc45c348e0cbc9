package com.drabetia.dictionary.spanish;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Activity with swipeable pages of word lists, one HistoryCursorAdapter per page. Sort and select
 * actions apply only to the current page, and undo-all reloads every page.
 */
public class History extends AdsActivity {

    private HistoryCursorAdapter historyCurAdapter;
    private HistoryCursorAdapter bookmarkCurAdapter;
    private HistoryCursorAdapter noteCurAdapter;
    private HistoryViewPagerAdapter pagerAdapter;
    private MenuItem btnUndoAll;
    private MenuItem btnSort;
    private MenuItem btnSelectAll;
    public static Handler change_page_handler;
    private boolean edit_mode = false;
    private boolean create;
    private boolean show_dialog = false;
    /**
     * Static, so any instance can cancel a dialog that another left open. Always reset to null
     * once cancelled.
     */
    public static ProgressDialog progressDialog=null;
    private ArrayList<HistoryCursorAdapter> page_adapter_list;
    int current_page;
    /**
     * Parallel to page_adapter_list by index. current_page indexes both, so the two lists must
     * stay the same length and order.
     */
    ArrayList<String> page_id_list;
    /**
     * Counts sort actions since the last undo-all. showDialog only asks for confirmation while
     * this is above zero.
     */
    int action_count=0;
    /**
     * Number of selected items on the current page. Select-all compares it with the item count to
     * decide whether to select or clear.
     */
    int selected=0;
    ArrayList<SearchResultList> select_word_list;

    FloatingActionButton  fab;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedClass.appendLog("onOptionsItemSelected  "+edit_mode);
        switch (item.getItemId()) {
            case R.id.sort_english:
                // Returning true still consumes the menu tap when the adapters are not ready yet,
                // so nothing falls through to the superclass.
                if(historyCurAdapter==null || noteCurAdapter==null || bookmarkCurAdapter==null) return true;
                if(page_adapter_list==null || page_adapter_list.size()==0) return true;
                action_count++;
                // The three fixed page ids go to their dedicated adapter fields. Any other page
                // uses its entry in page_adapter_list.
                if(page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")){
                    historyCurAdapter.sortByEnglish();
                    historyCurAdapter.notifyDataSetChanged();
                }
                else if(page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")){
                    bookmarkCurAdapter.sortByEnglish();
                    bookmarkCurAdapter.notifyDataSetChanged();
                }
                else if(page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")){
                    noteCurAdapter.sortByEnglish();
                    noteCurAdapter.notifyDataSetChanged();
                }
                else{
                    page_adapter_list.get(current_page).sortByEnglish();
                    page_adapter_list.get(current_page).notifyDataSetChanged();
                }
                // Undo-all becomes available after any sort, and stays visible until undo-all
                // hides it.
                if(btnUndoAll!=null) btnUndoAll.setVisible(true);
                return true;                
            case R.id.sort_other:
                if(historyCurAdapter==null || noteCurAdapter==null || bookmarkCurAdapter==null) return true;
                if(page_adapter_list==null || page_adapter_list.size()==0) return true;
                action_count++;
                if(page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")){
                    historyCurAdapter.sortByOtherLang();
                    historyCurAdapter.notifyDataSetChanged();
                }
                else if(page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")){
                    bookmarkCurAdapter.sortByOtherLang();
                    bookmarkCurAdapter.notifyDataSetChanged();
                }
                else if(page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")){
                    noteCurAdapter.sortByOtherLang();
                    noteCurAdapter.notifyDataSetChanged();
                }
                else{
                    page_adapter_list.get(current_page).sortByOtherLang();
                    page_adapter_list.get(current_page).notifyDataSetChanged();
                }
                if(btnUndoAll!=null) btnUndoAll.setVisible(true);
                return true;                                    
            case R.id.sort_atoz:
                if(historyCurAdapter==null || noteCurAdapter==null || bookmarkCurAdapter==null) return true;
                if(page_adapter_list==null || page_adapter_list.size()==0) return true;
                action_count++;
                if(page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")){
                    historyCurAdapter.sortByLetter();
                    historyCurAdapter.notifyDataSetChanged();
                }
                else if(page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")){
                    bookmarkCurAdapter.sortByLetter();
                    bookmarkCurAdapter.notifyDataSetChanged();
                }
                else if(page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")){
                    noteCurAdapter.sortByLetter();
                    noteCurAdapter.notifyDataSetChanged();
                }                
                else{
                    page_adapter_list.get(current_page).sortByLetter();
                    page_adapter_list.get(current_page).notifyDataSetChanged();
                }
                if(btnUndoAll!=null) btnUndoAll.setVisible(true);
                return true;                
            case R.id.sort_date:
                if(historyCurAdapter==null || noteCurAdapter==null || bookmarkCurAdapter==null) return true;
                if(page_adapter_list==null || page_adapter_list.size()==0) return true;
                // The count and the undo button change even on pages where no date sort happens
                // below.
                action_count++;
                // Only the notes page can be sorted by date
                if(page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")){
                    noteCurAdapter.sortByDate();
                    noteCurAdapter.notifyDataSetChanged();
                }                
                if(btnUndoAll!=null) btnUndoAll.setVisible(true);
                return true;  
            case R.id.cloud_option:
                Intent intent_sync=new Intent(this, CloudBackup.class);
                intent_sync.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 10 tells this result apart from the group screen's code 9.
                startActivityForResult(intent_sync, 10);
                SharedClass.slideInTransition(this, true);
                return true;                
            case R.id.edit_option:
                // Consumed with no action.
                return true;
            case R.id.group_option:
                Intent intent=new Intent(this, HistoryGroup.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 9);
                SharedClass.slideInTransition(this, true);
                return true;                    
            case R.id.undo_all_option:
                try{
                    // Cancel any dialog still showing before replacing it. A failure while
                    // cancelling is ignored so the reload still runs.
                    if( progressDialog !=null) if( progressDialog.isShowing()) progressDialog.cancel();
                } catch (Exception e) {}
                progressDialog =null;
                progressDialog = new ProgressDialog(History.this);
                progressDialog.setMessage(getString(R.string.loading_msg2));
                progressDialog.setCancelable(false);
                progressDialog.show();                
                int count=0;
                // count walks page_id_list in step with the adapters, so each adapter is matched
                // to its own page id.
                for (HistoryCursorAdapter adapter : page_adapter_list) {
                    if(page_id_list.get(count).equals("history_olxnRqRzMEFBCrZE")){
                        // This page reloads with false, while every other page reloads with true.
                        historyCurAdapter.updateList(false);
                        historyCurAdapter.notifyDataSetChanged();
                    }
                    else if(page_id_list.get(count).equals("favorite_dnbDHkhnMUABwrfR")){
                        bookmarkCurAdapter.updateList(true);
                        bookmarkCurAdapter.notifyDataSetChanged();
                    }
                    else if(page_id_list.get(count).equals("notes_SIYkjzAXNksUevvd")){
                        noteCurAdapter.updateList(true);
                        noteCurAdapter.notifyDataSetChanged();
                    }                    
                    else{
                        adapter.updateList(true);
                        adapter.notifyDataSetChanged();
                    }
                    count++;
                }
                // Zeroing the count means a later showDialog call shows nothing until another sort
                // is made.
                action_count=0;
                closeMode();
                if(select_word_list!=null) select_word_list.clear();
                
                if(btnUndoAll!=null) btnUndoAll.setVisible(false);
                if(btnSelectAll!=null) {
                    btnSelectAll.setVisible(true);
                    btnSelectAll.setTitle(R.string.select_all);
                }
                // Sort is shown again only for a non-empty page that is not the page handled by
                // historyCurAdapter.
                if(page_adapter_list.get(current_page).getItemCount()>0 && btnSort!=null && !page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")) {
                    btnSort.setVisible(true);
                }
                if(pagerAdapter!=null) pagerAdapter.notifyDataSetChanged();
                // An empty Message is enough, since only its arrival is used as the signal.
                if(change_page_handler!=null)change_page_handler.sendMessage(new Message());
                try{
                    
                    // The dialog is dismissed within the same call that showed it.
                    if( progressDialog !=null) if( progressDialog.isShowing()) progressDialog.cancel();
                } catch (Exception e) {}
                progressDialog =null;
                return true;
            case R.id.select_all_option:
                if(historyCurAdapter==null || noteCurAdapter==null || bookmarkCurAdapter==null) return true;
                if(page_adapter_list==null || page_adapter_list.size()==0) return true;
                // Cleared first so the list holds only the current page's selection.
                if(select_word_list!=null) select_word_list.clear();
                if(page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")){
                    // Toggle behaviour. With 5 items and selected == 5, everything is cleared and
                    // selected becomes 0. Otherwise all 5 are selected and selected becomes 5.
                    if(selected == historyCurAdapter.getItemCount()){
                        historyCurAdapter.clearAll();
                        selected = 0;
                        btnSelectAll.setTitle(R.string.select_all);
                    }
                    else{
                        historyCurAdapter.selectAll();
                        selected = historyCurAdapter.getItemCount();
                        btnSelectAll.setTitle(R.string.cancel);
                        for(int i=0; i<selected; i++){
                            // Items are read from the page_adapter_list entry for current_page,
                            // not from the dedicated adapter field.
                            select_word_list.add(page_adapter_list.get(current_page).getItem(i));
                        }
                    }
                    historyCurAdapter.notifyDataSetChanged();
                }
                else if(page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")){
                    if(selected == bookmarkCurAdapter.getItemCount()){
                        bookmarkCurAdapter.clearAll();
                        selected = 0;
                        btnSelectAll.setTitle(R.string.select_all);
                    }
                    else{
                        bookmarkCurAdapter.selectAll();
                        selected = bookmarkCurAdapter.getItemCount();
                        btnSelectAll.setTitle(R.string.cancel);
                        for(int i=0; i<selected; i++){
                            select_word_list.add(page_adapter_list.get(current_page).getItem(i));
                        }
                    }
                    bookmarkCurAdapter.notifyDataSetChanged();
                }       
                else if(page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")){
                    if(selected == noteCurAdapter.getItemCount()){
                        noteCurAdapter.clearAll();
                        selected = 0;
                        btnSelectAll.setTitle(R.string.select_all);
                    }
                    else{
                        noteCurAdapter.selectAll();
                        selected = noteCurAdapter.getItemCount();
                        btnSelectAll.setTitle(R.string.cancel);
                        for(int i=0; i<selected; i++){
                            select_word_list.add(page_adapter_list.get(current_page).getItem(i));
                        }
                    }
                    noteCurAdapter.notifyDataSetChanged();
                }    
                else{
                    if(selected == page_adapter_list.get(current_page).getItemCount()){
                        page_adapter_list.get(current_page).clearAll();
                        selected = 0;
                        btnSelectAll.setTitle(R.string.select_all);
                    }
                    else{
                        page_adapter_list.get(current_page).selectAll();
                        selected = page_adapter_list.get(current_page).getItemCount();
                        btnSelectAll.setTitle(R.string.cancel);
                        for(int i=0; i<selected; i++){
                            select_word_list.add(page_adapter_list.get(current_page).getItem(i));
                        }
                    }
                    page_adapter_list.get(current_page).notifyDataSetChanged();
                }
                // Runs after both selecting and clearing.
                startMode();
                return true;                
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    // Asks whether to keep pending sort changes; cancelling undoes them first
    public void showDialog(){
        // Set even when no dialog follows because action_count is 0.
        show_dialog=true;
        // With no pending sorts nothing is shown, and the fab is not clicked here.
        if(action_count>0){
            try{
                DialogInterface.OnClickListener dialogClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Confirm keeps the sorted order and continues through the fab's own
                        // action.
                        if(fab!=null) fab.performClick();
                    }
                };

                DialogInterface.OnClickListener dialogClickListener2 =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Undo runs before the fab click, so the fab's action sees the reloaded,
                        // unsorted lists.
                        if(btnUndoAll!=null) onOptionsItemSelected(btnUndoAll);
                        if(fab!=null) fab.performClick();
                    }
                }; 
                
                AlertDialog.Builder builder = new AlertDialog.Builder(History.this, R.style.AlertDialogTheme);
                LayoutInflater i = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                builder.setMessage(R.string.confirm_change);
                
                builder.setPositiveButton(getString(R.string.confirm), dialogClickListener).setNegativeButton(getString(R.string.cancel), dialogClickListener2);
                builder.create().show();    
            }
            catch(Exception e){}
        }
    }      
}
