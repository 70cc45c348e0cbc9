package com.drabetia.dictionary.spanish;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import androidx.appcompat.view.ActionMode;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Activity showing one HistoryCursorAdapter list per page id, with multi-select of items through
 * an action mode.
 */
public class History extends AdsActivity {
	public static Handler change_page_handler;
	public static Handler create_handler;

	private ArrayList<HistoryCursorAdapter> page_adapter_list;
	private HistoryViewPagerAdapter pagerAdapter;
	ArrayList<String> page_id_list;
	int current_page;

	private HistoryCursorAdapter historyCurAdapter;
	private HistoryCursorAdapter bookmarkCurAdapter;
	private HistoryCursorAdapter noteCurAdapter;
	
	FloatingActionButton fab;
	int selected;
	ActionMode mMode;
	ArrayList<SearchResultList> select_word_list;
	public View.OnClickListener customGroupListener;

	private void closeMode()
	{
		// Safe with no open mode; clearing the field lets the next selection start a new one.
		if(mMode!=null) mMode.finish();
		mMode = null;
	}
	
	public void selectView(View v)
	{
	   	if(historyCurAdapter==null || noteCurAdapter==null || bookmarkCurAdapter==null) return;
    	if(page_adapter_list==null || page_adapter_list.size()==0) return;
    	try {
	    	// The list position is read from the tag of the word view; a missing tag or
	    	// non-numeric text throws and is logged below.
	    	int position = Integer.parseInt(v.findViewById(R.id.word).getTag().toString());
	    	if(page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")==true) {
	    		if(historyCurAdapter.getItem(position).isSelected()==true)
	    		{
	    			//remove unselected item from list
	    			v.setSelected(false);
	    			((CheckBox)v.findViewById(R.id.del_box)).setChecked(false);
	    			--selected;
	    			historyCurAdapter.getItem(position).setSelected(false);
	    			if(select_word_list.contains(historyCurAdapter.getItem(position))) select_word_list.remove(select_word_list.indexOf(historyCurAdapter.getItem(position)));
	    		}
	    		else{
	    			v.setSelected(true);
	    			++selected;
	    			historyCurAdapter.getItem(position).setSelected(true);
	    			((CheckBox)v.findViewById(R.id.del_box)).setChecked(true);
	    			// Removing before adding keeps each item in select_word_list at most once.
	    			if(select_word_list.contains(historyCurAdapter.getItem(position))) select_word_list.remove(select_word_list.indexOf(historyCurAdapter.getItem(position)));
	    			select_word_list.add(historyCurAdapter.getItem(position));
	    		}
	    	}else if(page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")==true) {
	    		if(bookmarkCurAdapter.getItem(position).isSelected()==true)
	    		{
	    			//remove unselected item from list
	    			v.setSelected(false);
	    			((CheckBox)v.findViewById(R.id.del_box)).setChecked(false);
	    			--selected;
	    			bookmarkCurAdapter.getItem(position).setSelected(false);
	    			if(select_word_list.contains(bookmarkCurAdapter.getItem(position))) select_word_list.remove(select_word_list.indexOf(bookmarkCurAdapter.getItem(position)));
	    		}
	    		else{
	    			
	    			v.setSelected(true);
	    			++selected;
	    			bookmarkCurAdapter.getItem(position).setSelected(true);
	    			((CheckBox)v.findViewById(R.id.del_box)).setChecked(true);

	    			
	    			if(select_word_list.contains(bookmarkCurAdapter.getItem(position))) select_word_list.remove(select_word_list.indexOf(bookmarkCurAdapter.getItem(position)));
	    			select_word_list.add(bookmarkCurAdapter.getItem(position));
	    		}
	    	}else if(page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")==true) {
	    		if(noteCurAdapter.getItem(position).isSelected()==true)
	    		{
	    			//remove unselected item from list
	    			v.setSelected(false);
	    			((CheckBox)v.findViewById(R.id.del_box)).setChecked(false);
	    			--selected;
	    			noteCurAdapter.getItem(position).setSelected(false);
	    			if(select_word_list.contains(noteCurAdapter.getItem(position))) select_word_list.remove(select_word_list.indexOf(noteCurAdapter.getItem(position)));
	    		}
	    		else{
	    			v.setSelected(true);
	    			++selected;
	    			noteCurAdapter.getItem(position).setSelected(true);
	    			((CheckBox)v.findViewById(R.id.del_box)).setChecked(true);
	    			if(select_word_list.contains(noteCurAdapter.getItem(position))) select_word_list.remove(select_word_list.indexOf(noteCurAdapter.getItem(position)));
	    			select_word_list.add(noteCurAdapter.getItem(position));
	    		}
	    	}else
	    	{
	    		if(page_adapter_list.get(current_page).getItem(position).isSelected()==true)
	    		{
	    			//remove unselected item from list
	    			v.setSelected(false);
	    			((CheckBox)v.findViewById(R.id.del_box)).setChecked(false);
	    			--selected;
	    			page_adapter_list.get(current_page).getItem(position).setSelected(false);
	    			if(select_word_list.contains(page_adapter_list.get(current_page).getItem(position))) select_word_list.remove(select_word_list.indexOf(page_adapter_list.get(current_page).getItem(position)));
	    		}
	    		else{
	    			v.setSelected(true);
	    			++selected;
	    			page_adapter_list.get(current_page).getItem(position).setSelected(true);
	    			((CheckBox)v.findViewById(R.id.del_box)).setChecked(true);
	    			if(select_word_list.contains(page_adapter_list.get(current_page).getItem(position))) select_word_list.remove(select_word_list.indexOf(page_adapter_list.get(current_page).getItem(position)));
	    			select_word_list.add(page_adapter_list.get(current_page).getItem(position));
	    		}
	    	}
	    	
	    	// The selection count drives the action mode: it is started while anything is selected
	    	// and closed at zero.
	    	if(selected>0){
	    		startMode();
	    	} else closeMode();
    	}catch(Exception e_){SharedClass.appendLog(e_);}
	}
	
	private View setPage(HistoryCursorAdapter listAdapter, View.OnClickListener listener)
	{
		return setPage(listAdapter, listener, LayoutInflater.from(this).inflate(R.layout.history_page,null));
	}

	
	public static ProgressDialog progressDialog;
    public void updateGroup(boolean full)
    {
	   	// With no pages loaded there is nothing to refresh, and the progress view is never shown.
	   	if(page_adapter_list==null || page_adapter_list.size()==0) return;
    	get_native_ads = true;
    	if(native_timer!=null) native_timer.cancel();
		findViewById(R.id.progress_wrapper).setVisibility(View.VISIBLE);
		if(fab!=null) fab.hide();
    	new Thread(){
    		@Override
    		public void run() {
    			super.run();
		    	try{
			    	//page ids
			    	ArrayList <String> pages = SharedClass.getBookmarkGroup(History.this);
			    	int idx;
			    	// dual_pages stays true only when the new group list has the same size and the
			    	// same ids in the same order as page_id_list; then the current adapters are
			    	// kept and only refreshed.
			    	boolean dual_ckaching = pages.size()==page_id_list.size();
			    	boolean dual_pages = dual_ckaching;
			    	ArrayList<HistoryCursorAdapter> page_adapter_list_ = new ArrayList<HistoryCursorAdapter>();
			    	for(int i = 0; i < pages.size(); i++) {
				    	idx = -1;
				    	HistoryCursorAdapter cur_adapter = null;
		    			for(int j = 0; j < page_id_list.size(); j++) {
		    				if(pages.get(i).equals(page_id_list.get(j))) {
		    					// An existing adapter is reused for a matching id; a null entry
		    					// does not count as a match, so the search goes on and a new
		    					// adapter may be built.
		    					cur_adapter = page_adapter_list.get(j); //caching
		    					if(cur_adapter!=null) {
		    						idx = j;
		    						// A full update reloads every reused adapter. The first fixed
		    						// id calls updateList(false), all others updateList(true).
		    						if(full==true){
								    	if(page_id_list.get(j).equals("history_olxnRqRzMEFBCrZE")){
								        	cur_adapter.updateList(false);
								    	} else if(page_id_list.get(j).equals("favorite_dnbDHkhnMUABwrfR")) {
								        	cur_adapter.updateList(true);
								    	} else {
								        	cur_adapter.updateList(true);
								    	}
		    						}
		    						break;
		    					}
		    				}
		    			}
			    		// page_id_list.get(i) cannot go out of range here, since dual_pages is
			    		// only true while both lists have equal size.
			    		if(dual_pages==true && pages.get(i).equals(page_id_list.get(i))==false) dual_pages = false;
			    		// A new adapter is built only when no non-null adapter was found for this
			    		// id.
			    		if(idx==-1 && cur_adapter==null)
			    		{
				    		//create new adapter;
				    		cur_adapter = new HistoryCursorAdapter(History.this, SharedClass.historyDB.b_query(pages.get(i)), SharedClass.historyDB, customGroupListener, change_page_handler, true);
			    			cur_adapter.setGroup(pages.get(i));
				    	}
				    	page_adapter_list_.add(cur_adapter);
			    	}
			    	if(dual_pages==true) {
			    		if(change_page_handler!=null) {
				    		Message msg = new Message();
			    			change_page_handler.sendMessage(msg);
			    		}
			    		if(create_handler!=null) {
			    			// View updates run in the Runnable posted to create_handler, not on
			    			// this worker thread.
			    			create_handler.post(new Runnable() {
									@Override
									public void run() {
							        	try {
			    							if(full==true){
								    			for(HistoryCursorAdapter adapter: page_adapter_list) {
										        	adapter.notifyDataSetChanged();
											    }
							    				if(pagerAdapter!=null) pagerAdapter.notifyDataSetChanged();
		    								}
					    					invalidateOptionsMenu();
											findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
										    if(page_id_list.get(current_page).equals("history_olxnRqRzMEFBCrZE")){
										    	if(historyCurAdapter!=null) {
										    		if(historyCurAdapter.getItemCount()==0) {
										    			fab.hide();
										    		} else {
										    			fab.show();
										    		}
										    	}
										    } else if(page_id_list.get(current_page).equals("favorite_dnbDHkhnMUABwrfR")) {
										    	if(bookmarkCurAdapter!=null) {
										    		if(bookmarkCurAdapter.getItemCount()==0) {
										    			fab.hide();
										    		} else {
										    			fab.show();
										    		}
										    	}
										    } else if(page_id_list.get(current_page).equals("notes_SIYkjzAXNksUevvd")) {
										    	if(noteCurAdapter!=null) {
										    		if(noteCurAdapter.getItemCount()==0) {
										    			fab.hide();
										    		} else {
										    			fab.show();
										    		}
										    	}
										    } else {
										    	// The button is shown only when the current page has
										    	// at least one item.
										    	if(page_adapter_list.get(current_page)!=null) {
										    		if(page_adapter_list.get(current_page).getItemCount()==0) {
										    			fab.hide();
										    		} else {
										    			fab.show();
										    		}
										    	}
										    }
									    }catch(Exception e){SharedClass.appendLog(e);}
						    			// This runs even when the updates above throw, so the
						    			// dialog reference is always cleared.
						    			progressDialog = null;
									}
			    			});
			    		}
			    	} else
			    	{
			    		page_id_list = pages;
			    		page_adapter_list = page_adapter_list_;
			    		if(create_handler!=null) {
			    			Message msg = new Message();
			    			msg.what = 1;
			    			create_handler.sendMessage(msg);
			    		}
			    	}
		    	}catch(Exception e_){SharedClass.appendLog(e_);}
    		}
    	}.start();
    		
    }}
