package com.drabetia.dictionary.spanish;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class History extends AdsActivity {

    private ArrayList <HistoryCursorAdapter> page_adapter_list;

    private HistoryCursorAdapter noteCurAdapter;

    ArrayList <String> page_id_list;
    ArrayList <SearchResultList> select_word_list;
    int current_page;
    private boolean edit_mode;
    private boolean create;
    private MenuItem btnSelectAll;
    private MenuItem btnUndoAll;
    private MenuItem btnSort;
    int action_count=0;
    private HistoryViewPagerAdapter pagerAdapter;
    public static Handler change_page_handler=null;



    public static ProgressDialog progressDialog=null;


    private View setPage(final HistoryCursorAdapter adapter, final View.OnClickListener clear_item, View page_view){
        int empty_image=R.drawable.search_large;
        String empty_text=getString(R.string.add_bookmark_msg);

        RecyclerView historyList=(RecyclerView)page_view.findViewById(R.id.historyList);

        // On large screens in landscape, the content wrapper is narrowed to screen_w2.
        if(isLarge && isLandscape()){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) page_view.findViewById(R.id.wrapper).getLayoutParams();
            layoutParams.width = (int)screen_w2;
            page_view.findViewById(R.id.wrapper).setLayoutParams(layoutParams);

        }


        adapter.setVisible(View.GONE);

        historyList.setAdapter(adapter);
        historyList.setHasFixedSize(true);
        historyList.setLayoutManager(new LinearLayoutManager(this));

        // Each page gets its own ItemTouchHelper, and the adapter keeps a reference to it for
        // touch handling.
        ItemTouchHelperCallback callback=new ItemTouchHelperCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(historyList);
        adapter.setItemTouchHelper(helper);

        View clear_button = page_view.findViewById(R.id.btn_clear);



        // The clear button gets its text and listener only when a listener is passed, and it
        // starts hidden either way.
        if(clear_item!=null){
            ((TextView) clear_button).setText(getString(R.string.del_all_history_item));
            clear_button.setOnClickListener(clear_item);
        }
        clear_button.setVisibility(View.GONE);


        // The notes page swaps in its own empty-state image and message. Every other page uses the
        // search image and the bookmark message.
        if(adapter==noteCurAdapter){
            empty_image=R.drawable.notes_promo;
            empty_text=getString(R.string.add_note_msg);
        }

        ((TextView)page_view.findViewById(R.id.text)).setText(empty_text);

        if(SharedClass.isStandardTheme){
            ((TextView)page_view.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.grey9));
        }
        
        // The empty-state image is scaled to a square of action_bar_height2. A cast failure or
        // other exception falls back to search_large.
        try{
            Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, empty_image)).getBitmap();
            int size = (int) getResources().getDimension(R.dimen.action_bar_height2);
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);

            BitmapDrawable dr = new BitmapDrawable(getResources(), bitmap);

            SharedClass.setTint(History.this, (ImageView)page_view.findViewById(R.id.image), dr,
                    SharedClass.getThemeColorResource(this, R.attr.theme_color),
                    SharedClass.getThemeColorResource(this, R.attr.theme_color),
                    SharedClass.getThemeColorResource(this, R.attr.theme_color),
                    false);

            // On the standard theme the tint is applied again with grey9, overriding the theme
            // color set just above.
            if(SharedClass.isStandardTheme){
                SharedClass.setTint(History.this, (ImageView)page_view.findViewById(R.id.image), dr,
                        R.color.grey9,
                        R.color.grey9,
                        R.color.grey9,
                        false);
            }

        } catch(Exception e) {
            ((ImageView)page_view.findViewById(R.id.image)).setImageResource(R.drawable.search_large);
        } catch(OutOfMemoryError e) {
            try{
                ((ImageView)page_view.findViewById(R.id.image)).setImageResource(R.drawable.search_large);
            } catch(Exception e2) {

            } catch(OutOfMemoryError e2) {

            }
        }

        page_view.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on the empty state do nothing in edit mode. Otherwise they open search with
                // request code 5.
                if(edit_mode)return;
                Intent intent = new Intent(History.this, SearchActivity.class);
                startActivityForResult(intent, 5);
                slideInTransition();
            }
        });




        return page_view;
    }


    final void moveToGroup(String group_id, boolean copy){
            if(SharedClass.historyDB == null){
                return;
            }
            if(select_word_list==null){
                return;
            }
            if(!SharedClass.historyDB.isOpen()){
                return;
            }

            // progressDialog is static, so a dialog left from an earlier call is closed before a
            // new one replaces it.
            try {
                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.cancel();
                    }
                }
            }catch (Exception e){

            }
            progressDialog=null;
            progressDialog=new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading_msg2));
            progressDialog.setCancelable(false);
            progressDialog.show();


            // A blank or whitespace-only id falls back to the literal default group id, which also
            // selects favorite_limit below.
            if(group_id.trim().length()==0){
                group_id="favorite_dnbDHkhnMUABwrfR";
            }

            if(group_id.equals("favorite_dnbDHkhnMUABwrfR")){
                // The existing count plus the selection may equal the limit but not exceed it.
                // With a limit of 50, 48 stored plus 3 selected makes 51, which is refused before
                // anything changes.
                if((SharedClass.historyDB.checkBookmarkNum()+select_word_list.size())>SharedClass.favorite_limit){
                    try{

                        AlertDialog.Builder builder = new AlertDialog.Builder(History.this, R.style.AlertDialogTheme);
                        if(copy){
                            builder.setTitle(R.string.cannot_copy_bookmark);
                        }
                        else{
                            builder.setTitle(R.string.cannot_move_bookmark);
                        }
                        builder.setMessage(R.string.full_bookmark_msg);

                        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

                        builder.create().show();


                    }catch(Exception e){

                    }
                    // The dialog is also closed on this early return, so the limit alert never
                    // sits behind a blocking, non-cancelable spinner.
                    try{
                        if(progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.cancel();
                        }
                    }catch (Exception e){

                    }
                    progressDialog=null;
                    return;
                }
            }
            else{
                // Other groups are checked against bookmark_limit, counted for that group alone.
                if((SharedClass.historyDB.checkBookmarkNum(group_id)+select_word_list.size())>SharedClass.bookmark_limit){
                    try{

                        AlertDialog.Builder builder = new AlertDialog.Builder(History.this, R.style.AlertDialogTheme);
                        if(copy){
                            builder.setTitle(R.string.cannot_copy_bookmark);
                        }
                        else{
                            builder.setTitle(R.string.cannot_move_bookmark);
                        }
                        builder.setMessage(R.string.full_bookmark_msg);

                        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

                        builder.create().show();


                    }catch(Exception e){

                    }
                    try{
                        if(progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.cancel();
                        }
                    }catch (Exception e){

                    }
                    progressDialog=null;
                    return;
                }
            }




            ArrayList <SearchResultList> non_select_list=new ArrayList<SearchResultList>();

            // When moving, the unselected items become the current page's new contents. A copy
            // leaves the page as it is.
            if(!copy){
                for(int i=0;i<page_adapter_list.get(current_page).getItemCount();i++){
                    SearchResultList item = page_adapter_list.get(current_page).getItem(i);
                    if(!item.isSelected() && !copy){
                        non_select_list.add(item);
                    }
                }
            }


            ArrayList <SearchResultList> list=new ArrayList<SearchResultList>();
            // The target page is found by the position of group_id in page_id_list. The id must be
            // listed there, or indexOf gives -1 and get throws.
            HistoryCursorAdapter current_adapter=page_adapter_list.get(page_id_list.indexOf(group_id));


            // The new list holds the selected words first, then the target's existing entries that
            // are not duplicates, all capped at the group's limit.
            for(int i=0;i<select_word_list.size();i++){
                if(group_id.equals("favorite_dnbDHkhnMUABwrfR")){
                    if(list.size()>=SharedClass.favorite_limit)break;
                    list.add(new SearchResultList

                            (
                                    select_word_list.get(i).getId(),
                                    select_word_list.get(i).getDisplayWord(),
                                    select_word_list.get(i).getPinyin(),
                                    select_word_list.get(i).getTranslate(),
                                    select_word_list.get(i).getCount()
                            )

                    );

                }
                else{
                    if(list.size()>=SharedClass.bookmark_limit)break;
                    list.add(new SearchResultList

                            (
                                    select_word_list.get(i).getId(),
                                    select_word_list.get(i).getDisplayWord(),
                                    select_word_list.get(i).getPinyin(),
                                    select_word_list.get(i).getTranslate(),
                                    select_word_list.get(i).getCount()
                            )

                    );

                }
                SharedClass.appendLog("Add  "+select_word_list.get(i).getDisplayWord()+list.size());

            }



            for(int k=0;k<current_adapter.getItemCount();k++){
                SearchResultList item = current_adapter.getItem(k);
                boolean isDup=false;
                for(int i=0;i<select_word_list.size();i++){
                    SearchResultList srl=select_word_list.get(i);
                    // Two entries count as the same word when their counts match and either the
                    // count is positive or the display words are equal. So entries whose count is
                    // zero or below are told apart only by their text.
                    if(
                            item.getCount()==srl.getCount() && (item.getCount()>0  || item.getDisplayWord().equals(srl.getDisplayWord()))
                    ){
                        isDup=true;
                        break;
                    }
                }

                if(!isDup){
                    if(group_id.equals("favorite_dnbDHkhnMUABwrfR")){
                        if(list.size()>=SharedClass.favorite_limit)break;
                        list.add(item);

                    }
                    else{
                        if(list.size()>=SharedClass.bookmark_limit)break;
                        list.add(item);

                    }
                    SharedClass.appendLog("Add  "+item.getDisplayWord()+list.size());

                }

            }


            // The target is updated before the source page, so a moved item is in the target list
            // before it leaves the current one.
            current_adapter.updateList(list);

            if(!copy){
                page_adapter_list.get(current_page).updateList(non_select_list);

                if(group_id.equals("favorite_dnbDHkhnMUABwrfR")){
                    String msg=getResources().getString(R.string.moved_bookmark).replace("%",getString(R.string.bookmark));
                    Snackbar.make((View) findViewById(R.id.appbar).getParent(), msg, Snackbar.LENGTH_SHORT).show();
                }
                else{
                    // The label shown is group_id up to its last underscore, so "Verbs_12" shows
                    // "Verbs". An id with no underscore makes substring throw.
                    String msg=getResources().getString(R.string.moved_bookmark).replace("%",group_id.substring(0,group_id.lastIndexOf("_")));
                    Snackbar.make((View) findViewById(R.id.appbar).getParent(), msg, Snackbar.LENGTH_SHORT).show();
                }
            }
            else{
                if(group_id.equals("favorite_dnbDHkhnMUABwrfR")){

                    String msg=getResources().getString(R.string.copied_bookmark).replace("%",getString(R.string.bookmark));
                    Snackbar.make((View) findViewById(R.id.appbar).getParent(), msg, Snackbar.LENGTH_SHORT).show();
                }
                else{
                    String msg=getResources().getString(R.string.copied_bookmark).replace("%",group_id.substring(0,group_id.lastIndexOf("_")));
                    Snackbar.make((View) findViewById(R.id.appbar).getParent(), msg, Snackbar.LENGTH_SHORT).show();
                }
            }



            // Counting the action and showing the undo button come after the lists change.
            closeMode();
            action_count++;


            if(btnUndoAll!=null){
                btnUndoAll.setVisible(true);
            }
            if(btnSelectAll!=null){
                btnSelectAll.setTitle(R.string.select_all);
            }
            // A move that empties the page hides select-all and sort, since there is nothing left
            // to act on.
            if (non_select_list.size() == 0 && !copy) {
                if (btnSelectAll != null) {
                    btnSelectAll.setVisible(false);
                }
                if(btnSort!=null){
                    btnSort.setVisible(false);
                }
            }

            // The pager is refreshed and change_page_handler is sent an empty message after the
            // data changes. The handler is static and may be null.
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }


            if(change_page_handler!=null){
                change_page_handler.sendMessage(new Message());
            }
            try{
                if(progressDialog!=null){
                    if(progressDialog.isShowing()){
                        progressDialog.cancel();
                    }
                }
            }catch (Exception e){

            }
            progressDialog=null;

    }


    private void changeActionBarColor(final int color, final int status_bar_color){

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        // setStatusBarColor exists only from Lollipop, so older versions change just the action
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(status_bar_color);
        }
    }

    private void changeActionModeColor(int color){
        try{
            // The platform close button is looked up by name first, then the app's own id. Its
            // parent is recolored, and any failure, including a missing class, is ignored.
            final int closeButtonId = getResources().getIdentifier("action_mode_close_button", "id", "android");
            View close_btn=((ViewGroup) getWindow().getDecorView()).findViewById(closeButtonId);
            if(close_btn==null){
                close_btn=((ViewGroup) getWindow().getDecorView()).findViewById(R.id.action_mode_close_button);
            }

            if(close_btn!=null){
                ((View)close_btn.getParent()).setBackgroundColor(color);
            }


        }catch (Exception | NoClassDefFoundError e){

        }
    }


    /**
     * Entering or leaving multi-window mode rebuilds the layout the same way a configuration
     * change does.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

            updateMultiWindowsUI();

    }


    @Override
    public void onConfigurationChanged( Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

            updateMultiWindowsUI();

    }
}
