/*
 * Lists the available dictionaries with their install state and lets the user download, update,
 * switch to or uninstall one. Tapping a card opens a dialog. Its choices lead to selectDatabase,
 * which checks free space for the main and extra database files and then either starts DowloadTask
 * or calls changeDatabase directly. DowloadTask fetches zip files from the first responding mirror
 * on plain threads and polls the file lengths; on success it calls changeDatabase, which starts
 * DBLoadTask. DBLoadTask prepares the database helpers and starts loadRunnable, whose result
 * reaches loadResultHandler, which opens BravoDict or shows an error. The activity, both tasks and
 * both handlers share the progressDialog and downloadDialog fields and the static connections in
 * SharedClass.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

public class DictSelect extends ActivityClass {
	/**
	 * progressDialog is the indeterminate wait dialog; every step that shows it first cancels the
	 * one already there. downloadDialog is the horizontal bar that each task's onPreExecute
	 * builds. It appears only when downloadProgressHandler receives a message.
	 */
	public ProgressDialog progressDialog, downloadDialog;
	CountryAdapter country_adapter ;
    /**
     * Counter that only the timer branch of downloadRunnable changes.
     */
    int ec_seed = 0;
    /**
     * At most one live instance of each task is kept. selectDatabase and changeDatabase cancel the
     * previous instance before they replace it.
     */
    DowloadTask downloadTask;  
    DBLoadTask dbTask;
    /**
     * Card view last tapped by the user. selectDatabase uses it as the anchor for the
     * Chinese-script context menu.
     */
    View select_v = null;
	
	@Override
	public void onAttachedToWindow() { 
		super.onAttachedToWindow();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // On large screens rotation follows the user's setting. The two tasks later pin the
        // current orientation while they run.
        if (isLarge) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        setContentView(R.layout.dict_select);
    	setActionBar();
	    final ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    actionBar.setHomeButtonEnabled(true);
	    
	    // Before API 21 views have no elevation shadow, so a separate shading view is made
	    // visible.
	    if(Build.VERSION.SDK_INT < 21) {
	    	View mShadowView = findViewById(R.id.shading);
	    	mShadowView.setVisibility(View.VISIBLE);
	    }
	    
	    final LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
	    ((RecyclerView) findViewById(R.id.dictList)).setHasFixedSize(true);
	    ((RecyclerView) findViewById(R.id.dictList)).setItemAnimator(new DefaultItemAnimator());
	    ((RecyclerView) findViewById(R.id.dictList)).setLayoutManager(layoutManager2);		 
	    
	    // Dictionary ids as stored by LangConfig. The adapter inserts an empty string at index 0
	    // of this same list to mark the header row.
	    final ArrayList<String> country_list = LangConfig.getDictList(this);
	    
	    final LayoutInflater country_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);            			 
	    country_adapter = new CountryAdapter(this, country_list, country_inflater);
	    ((RecyclerView) findViewById(R.id.dictList)).setAdapter(country_adapter);
	    country_adapter.notifyDataSetChanged();
	    
	    // The up arrow turned on above is switched off again here. The home button stays enabled,
	    // so onOptionsItemSelected still receives android.R.id.home and routes it to
	    // onBackPressed.
	    final ActionBar actionBar2 = getSupportActionBar();
	    actionBar2.setDisplayHomeAsUpEnabled(false);
	    
	    // In landscape on a large screen the content column is narrowed to screen_w2 and centred.
	    if(isLandscape() && isLarge) {
		    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) findViewById(R.id.content_area).getLayoutParams();
		    params.width = (int) screen_w2;
		    params.gravity = Gravity.CENTER_HORIZONTAL;
		    findViewById(R.id.content_area).setLayoutParams(params);
	    }
	}
	
	@Override
	protected void onResume () {
		super.onResume();
		
		// The list is reloaded only when the activity comes back from a pause, so install changes
		// made meanwhile show up. updateList(list) always puts the header entry back, even in
		// multi-window mode.
		if(pause) {
			ArrayList<String> country_list = LangConfig.getDictList(this);
			if(country_adapter != null) {
			    country_adapter.updateList(country_list);
			    country_adapter.notifyDataSetChanged();
			}
		}
		pause = false;
	}
	
	/**
	 * Deletes the database and zip files of select_dict and moves its id to the end of the stored
	 * list, so [a, b, c] with b removed becomes [a, c, b]. All of this runs on the UI thread, so
	 * the progress dialog opens and closes within this one call. File errors are logged and do not
	 * stop the remaining steps.
	 */
	private void removeDatabase(String select_dict) {	        		
		try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();				
			}
		} catch (Exception ex) {}
		
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_msg2), false);
        progressDialog.setCancelable(false);
		progressDialog.show();
			 	
		// Each file is deleted only when the matching find call reports it, and only if the
		// composed path exists.
		boolean find_db1 = SharedClass.findDB(this, select_dict);
		if(find_db1) {
			try {
		        String db1_path = SharedClass.getDBPath2(this, select_dict);
		    	File db1 = new File(db1_path + LangConfig.getDBName(select_dict));
		    	if(db1.exists()) {
		    		db1.delete();
		    	}
		    } catch (Exception ex) {
		    	SharedClass.appendLog(ex);
		    }			
		}
		
		boolean find_zip1 = SharedClass.findZipFile(this, select_dict);
		if(find_zip1){
			try {
				String zip_path2 = SharedClass.getZipPath2(this, select_dict);
		    	File zip1 = new File(zip_path2 + LangConfig.getZipName(select_dict));
		    	if(zip1.exists()) {
		    		zip1.delete();
		    	}
		    } catch (Exception ex) {
		    	SharedClass.appendLog(ex);
		    }						
		}			
		
		ArrayList<String> install_dict_list = LangConfig.getDictList(this);
		if(install_dict_list.contains(select_dict)) {
			install_dict_list.remove(select_dict);
		}
		install_dict_list.add(select_dict);
		
		// The list is saved before the adapter receives it. updateList then inserts its header
		// entry into this same list object.
		LangConfig.updateDictList(this, install_dict_list);
		
		if(country_adapter != null) {
		    country_adapter.updateList(install_dict_list);
		    country_adapter.notifyDataSetChanged();
		}
		
		// If the removed dictionary is the current one, the static connection is closed and nulled
		// first, and then the current id and the saved setting are both cleared to an empty
		// string.
		if(select_dict.equals(LangConfig.current_dict)) {
			if (SharedClass.dbConnect != null) {
	        	try {
	        		SharedClass.dbConnect.close();
	        	} catch (Exception ex) {}
	        	SharedClass.dbConnect = null;
	        }	
			LangConfig.current_dict = "";
			SharedClass.updateDatabaseSettings(this, "");
		}
		
		try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();				
			}		
		} catch (Exception ex) {}
	}	
	
	/**
	 * Every caller shown here uses this overload, so the extra database is always included in the
	 * space check.
	 */
	private void selectDatabase (String select_dict) {
		selectDatabase(select_dict, true);
	}
	
	/**
	 * Works out which files are missing, checks space for them, and then downloads, switches
	 * directly, or shows a no-space alert.
	 */
	private void selectDatabase (String select_dict, boolean check_extra) {
		SharedClass.appendLog("selectDatabase");
		
		try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();				
			} 
		} catch (Exception ex) {}
		
		// The first time eng-chi-dict is chosen and it is neither on disk nor in the saved
		// INSTALL_DICT_LIST, the script menu opens on the tapped card instead.
		// onContextItemSelected adds the id to the list and calls back into this method, which
		// then passes this test. If select_v is null, the normal path continues.
		if(select_dict.equals("eng-chi-dict") && !SharedClass.findDB(this, select_dict)) {
			SharedPreferences pref_app = PreferenceManager.getDefaultSharedPreferences(this);
			String dict_list = pref_app.getString("INSTALL_DICT_LIST", "");
			if(!(dict_list.length() > 0 && dict_list.contains("eng-chi-dict"))) {
				if(select_v != null) {
					registerForContextMenu(select_v);
					openContextMenu(select_v);
					unregisterForContextMenu(select_v);
					return;
				}
			}
		}
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_msg2), false);
        progressDialog.setCancelable(false);
		progressDialog.show();
		
		// Bytes still needed for the main dictionary. For example, with a 40 MB zip and a 100 MB
		// database this is 140 MB with nothing on disk, 0 if the database is found, and 100 MB if
		// only the zip is found.
		long required_size = LangConfig.getZipSize(select_dict) + LangConfig.getDBSize(select_dict);
	 	boolean find_db2 = SharedClass.findDB(this, select_dict);
	 	if(find_db2) {
	 		required_size = 0;
		} else {
			boolean find_zip2 = SharedClass.findZipFile(this, select_dict);
			if(find_zip2){
				required_size = (required_size - LangConfig.getZipSize(select_dict));
			}
		}
		
		// Bytes still needed for the extra database. It is 0 when the file exists at exactly
		// DATABASE_SIZE. It is DATABASE_SIZE plus ZIP_SIZE when no usable zip is found or
		// check_extra is false. It stays DATABASE_SIZE when only the zip is found.
		long required_size_extra = ExtraDBHelper.DATABASE_SIZE;
	 	if(check_extra) {
	 		boolean find_dbextra = SharedClass.findDBExtra(this);
		 	if(find_dbextra) {
		 		String dbextra_path = SharedClass.getExtraDBPath2(this);
		 		File dbextra_file = new File(dbextra_path + "eng_extra.jpg");
		    	
		    	if(dbextra_file.exists() && dbextra_file.length() == ExtraDBHelper.DATABASE_SIZE) {
		    		required_size_extra = 0;
		    	} else {
		    		boolean find_extrazip = SharedClass.findExtraZipFile(this);
		    		if(!find_extrazip) {
		    			required_size_extra = ExtraDBHelper.DATABASE_SIZE + ExtraDBHelper.ZIP_SIZE;
		    		}
		    	}
			} else {		 	
				boolean find_extrazip = SharedClass.findExtraZipFile(this);
				if(!find_extrazip){
					required_size_extra = ExtraDBHelper.DATABASE_SIZE + ExtraDBHelper.ZIP_SIZE;
				}
			}	
	 	} else {
	 		required_size_extra = ExtraDBHelper.DATABASE_SIZE + ExtraDBHelper.ZIP_SIZE;
	 	}	
		
		boolean db_available = false;		
		boolean dbextra_available = false;
		
		// The full sum means nothing is on disk, so the zip-plus-database check applies. A smaller
		// positive value needs only database space. Zero needs nothing.
		if(required_size == (LangConfig.getZipSize(select_dict) + LangConfig.getDBSize(select_dict))) {
			db_available = SharedClass.checkZipFile(this, select_dict);
		} else if (required_size > 0) {
			db_available = SharedClass.checkDB(this, select_dict);
		} else {
			db_available = true;
		}	
				
		// Same three-way choice for the extra files. Both helpers also receive required_size for
		// the main dictionary.
		if(check_extra) {			
			if(required_size_extra == (ExtraDBHelper.DATABASE_SIZE + ExtraDBHelper.ZIP_SIZE)) {
				dbextra_available = SharedClass.checkExtraZipFile(this, required_size);
			} else if(required_size_extra > 0) {
				dbextra_available = SharedClass.checkDBExtra(this, required_size);
			} else {
				dbextra_available = true;
			}
		} else {
			// Without check_extra the extra files count as satisfied. Resetting the figure to 0
			// keeps the download test below from firing because of the full value set at 252.
			required_size_extra = 0;
			dbextra_available = true;
		}		
		
		if(db_available && dbextra_available) {
			// When any extra data is still needed, the open extra helper is closed before
			// removeExtraDatabase deletes incomplete extra files.
			if(check_extra && required_size_extra != 0) {
				if(SharedClass.dbExtra != null) {
		        	try {
		        		SharedClass.dbExtra.close();
		        	} catch (Exception ex) {}
		        	SharedClass.dbExtra = null;
		        }
				removeExtraDatabase();				
			}
			
			// A download starts when either the extra data or the main dictionary has nothing on
			// disk. In every other case the files already present go straight to changeDatabase.
			if(required_size_extra == (ExtraDBHelper.DATABASE_SIZE + ExtraDBHelper.ZIP_SIZE) || required_size == (LangConfig.getZipSize(select_dict) + LangConfig.getDBSize(select_dict))) {
				try {
					if(downloadTask != null && !downloadTask.isCancelled()) { 
						downloadTask.cancel(true);
					}
				} catch (Exception ex) {}	
				
				downloadTask = new DowloadTask(select_dict);
				downloadTask.execute();					
			} else {
				changeDatabase(select_dict);
			}		
		} else {
			// There is not enough space, so both dialogs are closed before the alert opens.
			try {
				if(downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.cancel();				
				}
			} catch (Exception ex) {}
			
			try {
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();				
				} 
			} catch (Exception ex) {}
			
			try{
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	
	            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
	            builder.setTitle(R.string.db_no_space_title);
	        	builder.setMessage(getString(R.string.db_no_space2));	        	
	        	builder.setNeutralButton (getString(R.string.close), new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int which) {
	        			dialog.dismiss();
	        		}
	        	}); 
	        	AlertDialog info_view = builder.create();
	        	info_view.show();
			} catch (Exception ex) {}
		}				 
	 }	
	 
	/**
	 * Closes the current dictionary connection, saves select_dict as the chosen dictionary, and
	 * only then starts a fresh DBLoadTask. Any earlier DBLoadTask is cancelled first.
	 */
	private void changeDatabase(String select_dict) {
		SharedClass.appendLog("changeDatabase");
		if (SharedClass.dbConnect != null) {
        	try {
        		SharedClass.dbConnect.close();
        	} catch (Exception ex) {}
        	SharedClass.dbConnect = null;
        }	
		
		SharedClass.updateDatabaseSettings(this, select_dict);
		
		try {
			if(dbTask != null && !dbTask.isCancelled()) { 
				dbTask.cancel(true);
			}
		} catch (Exception ex) {}
		
		dbTask = new DBLoadTask(select_dict);
		dbTask.execute();	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	

	/**
	 * Background tasks post a Bundle with a "msg" text here. The handler swaps the wait dialog for
	 * the progress bar and shows that text on it. onDestroy sets this field to null, and senders
	 * check for null before posting.
	 */
	public Handler downloadProgressHandler = new Handler() {
	     @Override
	     public void handleMessage (Message msg) { 
	  	     Bundle b = msg.getData();
	   	     final String message = b.getString("msg");  
	   	     
	   	     runOnUiThread (new Runnable() {
	   	    	 public void run () {
	   	    		 if(progressDialog != null && progressDialog.isShowing()) {
	   	    			 progressDialog.cancel();						
	   	    		 }
	   	    		 
	   	    		 if(downloadDialog != null) {
	   	    			downloadDialog.setMessage(message);
	   	    			downloadDialog.show();
	   	    		 }
	   	    	 }
	   	     });  
	   	     super.handleMessage(msg);
	     }
	};  
	
	@Override
	protected void onDestroy() {
		// Teardown closes both dialogs, nulls the handlers, cancels both tasks and empties the
		// adapter list. Background code tests these fields for null, so late results are dropped
		// after this point.
		try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();				
			}
		} catch (Exception ex) {}
		progressDialog = null;

		try {
			if(downloadDialog != null && downloadDialog.isShowing()) {
				downloadDialog.cancel();				
			}
		} catch (Exception ex) {}
		downloadDialog = null;
		
		downloadProgressHandler = null;

		try {
			if(downloadTask != null && !downloadTask.isCancelled()) { 
				downloadTask.cancel(true);
			}
		} catch (Exception ex) {}	
		downloadTask = null;
		
		try {
			if(dbTask != null && !dbTask.isCancelled()) { 
				dbTask.cancel(true);
			}
		} catch (Exception ex) {}
		dbTask = null;
		
		try {
			if(country_adapter != null) {
				country_adapter.clearAll();
			}
		} catch (Exception ex) {}
		country_adapter = null;
		
		select_v = null;
		
		loadResultHandler = null;
		
		super.onDestroy();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.chi_type));
		// item ids: 0 traditional, 1 simplified, -1 cancel
		if(getString(R.string.default_details).equals("s")) {
			menu.add(0, 1, 0, getResources().getString(R.string.simplified));
			menu.add(0, 0, 0, getResources().getString(R.string.traditional));
		} else {
			menu.add(0, 0, 0, getResources().getString(R.string.traditional));
			menu.add(0, 1, 0, getResources().getString(R.string.simplified));
		}
		menu.add(0, -1, 0, getResources().getString(R.string.cancel));
	}
	
	/**
	 * Choosing the default script saves the default details and voice. Choosing the other script
	 * saves the other letter, and the voice becomes zh_tw if the default voice is zh_tw and zh_cn
	 * otherwise. For example, with default "s", item 0 saves "t". The static fields in SharedClass
	 * mirror each value once it is committed.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		SharedPreferences.Editor editor;
		switch (item.getItemId()) {
			case 0:
				if(getString(R.string.default_details).equals("s")) {
					editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
					editor.putString("details", "t");
					editor.commit();
					SharedClass.chi_details = "t";
					if(getString(R.string.default_voice2_engchi).equals(getString(R.string.zh_tw))) {
						editor.putString("voice2_eng-chi-dict", getString(R.string.zh_tw));
						editor.commit();
						SharedClass.voice2 = getString(R.string.zh_tw);
					} else {
						editor.putString("voice2_eng-chi-dict", getString(R.string.zh_cn));
						editor.commit();
						SharedClass.voice2 = getString(R.string.zh_cn);
					}
				} else {
					editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
					editor.putString("details", getString(R.string.default_details));
					editor.commit();
					SharedClass.chi_details = getString(R.string.default_details);
					editor.putString("voice2_eng-chi-dict", getString(R.string.default_voice2_engchi));
					editor.commit();
					SharedClass.voice2 = getString(R.string.default_voice2_engchi);
				}
				break;
			case 1:
				if(getString(R.string.default_details).equals("s")) {
					editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
					editor.putString("details", getString(R.string.default_details));
					editor.commit();
					SharedClass.chi_details = getString(R.string.default_details);
					editor.putString("voice2_eng-chi-dict", getString(R.string.default_voice2_engchi));
					editor.commit();
					SharedClass.voice2 = getString(R.string.default_voice2_engchi);
				} else {
					editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
					editor.putString("details", "s");
					editor.commit();
					SharedClass.chi_details = "s";
					if(getString(R.string.default_voice2_engchi).equals(getString(R.string.zh_tw))) {
						editor.putString("voice2_eng-chi-dict", getString(R.string.zh_tw));
						editor.commit();
						SharedClass.voice2 = getString(R.string.zh_tw);
					} else {
						editor.putString("voice2_eng-chi-dict", getString(R.string.zh_cn));
						editor.commit();
						SharedClass.voice2 = getString(R.string.zh_cn);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
		}
		// Recording eng-chi-dict as installed lets the second pass through selectDatabase skip the
		// script menu.
		LangConfig.addInstallDict(this, "eng-chi-dict");
		selectDatabase("eng-chi-dict");
		return true;
	}
	
	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		if(Build.VERSION.SDK_INT >= 24) {
			if(country_adapter != null) {
				country_adapter.updateList();
				country_adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Deletes only extra files whose length differs from the expected size, so complete files
	 * survive and incomplete ones are fetched again.
	 */
	private void removeExtraDatabase() {
		try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();				
			}
		} catch (Exception ex) {}
		
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_msg2), false);
        progressDialog.setCancelable(false);
		progressDialog.show();
		
		// incomplete extra files are removed so they get downloaded again
		if(SharedClass.findDBExtra(this)) {
			try {
				String dbextra_path = SharedClass.getExtraDBPath2(this);
				File dbextra = new File(dbextra_path + "eng_extra.jpg");
				if(dbextra.exists() && dbextra.length() != ExtraDBHelper.DATABASE_SIZE) {
					dbextra.delete();
				}
			} catch (Exception ex) {
				SharedClass.appendLog(ex);
			}
		}
		
		if(SharedClass.findExtraZipFile(this)) {
			try {
				String extrazip_path = SharedClass.getExtraZipPath2(this);
				File extrazip = new File(extrazip_path + "eng_extra.jpg");
				if(extrazip.exists() && extrazip.length() != ExtraDBHelper.ZIP_SIZE) {
					extrazip.delete();
				}
			} catch (Exception ex) {
				SharedClass.appendLog(ex);
			}
		}
		
		try {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();				
			}		
		} catch (Exception ex) {}
	}
	
	/**
	 * Binds dictionary ids to cards. The empty-string entry is the header row (view type 1), and
	 * every other id is a card (view type 0). The list reference is shared with the caller, not
	 * copied.
	 */
	public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	    private ArrayList<String> country;
	    private Activity mContext;
	    private LayoutInflater inflater;
	    
	    public CountryAdapter(Activity mContext, ArrayList<String> country, LayoutInflater inflater ) {
	        this.country = country;
	        this.mContext = mContext;
	        this.inflater = inflater;	                
	        updateList();
	    }
	    
	    /**
	     * Adopts the given list object and inserts the header entry at index 0 unless it is
	     * already there. This changes the caller's list too.
	     */
	    public void updateList(ArrayList<String> country) {
	        this.country = country;
	        if (!this.country.contains("")) {
				this.country.add(0, "");
			}
	    }
	    
	    /**
	     * Keeps the header entry in step with multi-window mode on API 24 and up. Below API 24 the
	     * header is always present.
	     */
	    public void updateList() {
	    	if(Build.VERSION.SDK_INT >= 24) {
	    		if(isWindow) {
	    			if(country.contains("")) {
	    				country.remove("");
	    			}
	    		} else {
	    			if(!country.contains("")) {
	    				country.add(0, "");
	    			} 	
	    		}
	    	} else {
	    		if(!country.contains("")) {
    				country.add(0, "");
    			} 	
	    	}
	    }
	    
	    public String getItem(int position) {
	    	return country.get(position);
	    }
	    
	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    	// View type 0 inflates a dictionary card. Any other type inflates the header.
	    	switch (viewType) {
		    	case 0:
			        return new CountryViewHolder(LayoutInflater.from(parent.getContext())
			                .inflate(R.layout.dict_select_item, parent, false));							
	            default:
	                return new CountryViewHolder2(LayoutInflater.from(parent.getContext())
		                	.inflate(R.layout.dict_select_header, parent, false));				
	    	}   
	    }
	    
	    class CountryViewHolder extends RecyclerView.ViewHolder {
	    	View btn, action_v;
	        TextView title, details, acion, filesize;
	    
	        public CountryViewHolder (View convertView) {
	            super(convertView);	 
	            
	            btn = convertView.findViewById(R.id.card_area);	
	            action_v = convertView.findViewById(R.id.info_wrapper);
	            title = ((TextView) convertView.findViewById(R.id.title));
	            details = ((TextView) convertView.findViewById(R.id.details));
	            acion = ((TextView) convertView.findViewById(R.id.action_option));
	            filesize = ((TextView) convertView.findViewById(R.id.size)); 
	            
	            if(SharedClass.isStandardTheme) {
		            acion.setTextColor(getResources().getColor(R.color.white));
		            filesize.setTextColor(getResources().getColor(R.color.white));
	            }
	        }
	    }
	    
	    class CountryViewHolder2 extends RecyclerView.ViewHolder {
	        public CountryViewHolder2 (View convertView) {
	            super(convertView);
	        }
	    }
	    
	    @Override
	    public int getItemViewType(int position) {
	    	if (country.get(position).equals("")) {
	    		return 1;
	    	}
	        return 0;
	    }
	    
	    @Override
	    public int getItemCount() {
	    	if (country != null) {
	            return country.size();
	    	}
	        return 0;
	    }

	    /**
	     * Makes sure the automatic opening for the intent's select_dict extra happens at most
	     * once, because cards are bound again on scrolling and on data changes.
	     */
	    boolean start_dialog = false;
	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
	    	final String country_id = country.get(position);
	    	
	        switch (getItemViewType(position)) {
	            case 0:
	            	SharedClass.appendLog(country_id);
	            	try {
	            		final CountryViewHolder viewHolder = (CountryViewHolder) holder;  
		            	viewHolder.details.setText(LangConfig.getDictName(mContext, country_id));		            	
		            	viewHolder.title.setText(LangConfig.getLangName2(mContext, country_id) + " <-> " + LangConfig.getLangName1(mContext, country_id));
		            	
		            	// update_extra is false only when the extra database is found and either
		            	// the open helper reports isLatest or the size on disk equals
		            	// DATABASE_SIZE. checkDataBase2 is tried when checkDataBase returns 0.
		            	boolean find_dbextra = SharedClass.findDBExtra(mContext);
		            	final boolean update_extra;
		            	
			        	if(find_dbextra) {
			        		if(SharedClass.dbExtra != null && SharedClass.dbExtra.isLatest()) {
								update_extra = false;
							} else {
								String extra_db_path = SharedClass.DB_PATH_EXTRA;
								if (extra_db_path == null || extra_db_path.length() == 0) {
									extra_db_path = SharedClass.getExtraDBPath2(mContext);
								}
								long current_db_size = ExtraDBHelper.checkDataBase(extra_db_path, mContext);
					    		if(current_db_size == 0) {
					    			current_db_size = ExtraDBHelper.checkDataBase2(extra_db_path, mContext);
					    		}
								update_extra = current_db_size != ExtraDBHelper.DATABASE_SIZE;
							}	    		
						} else {
							update_extra = true;
						}
			        	
			        	viewHolder.filesize.setVisibility(View.VISIBLE);
			        	
			        	// An installed dictionary shows "update" on green with half the extra
			        	// ZIP_SIZE when the extra data is stale, and "installed" with no size
			        	// otherwise. Finding it on disk also records it in the stored install
			        	// list.
			        	if(SharedClass.findDB(mContext, country_id)){
			        		if(update_extra) {
			        			viewHolder.acion.setText(R.string.update);
			        			viewHolder.action_v.setBackgroundResource(R.drawable.bg_round_translate);
			        			viewHolder.filesize.setText(String.format("%.2f", AvailableSpaceHandler.getInMB(ExtraDBHelper.ZIP_SIZE / 2.0)) + " MB");
			        			((GradientDrawable)viewHolder.action_v.getBackground()).setColor(Color.parseColor("#1E7B00"));	
			        			viewHolder.acion.setGravity(Gravity.CENTER|Gravity.BOTTOM);	
					    	} else {
					    		viewHolder.filesize.setVisibility(View.GONE);
					    		viewHolder.acion.setText(R.string.intalled);
					    		viewHolder.acion.setGravity(Gravity.CENTER);
					    		viewHolder.action_v.setBackgroundResource(R.drawable.bg_round_eng);
					    	}	 
			        		LangConfig.addInstallDict(mContext, country_id);
			    	    } else {		        	
			    	    	viewHolder.acion.setText(R.string.download);	
			    	    	if(update_extra) {
			    	    		viewHolder.filesize.setText(String.format("%.2f", AvailableSpaceHandler.getInMB((LangConfig.getZipSize(country_id) + ExtraDBHelper.ZIP_SIZE)/2.0)) + " MB");
			    	    	} else {
			    	    		viewHolder.filesize.setText(String.format("%.2f", AvailableSpaceHandler.getInMB(LangConfig.getZipSize(country_id)/2.0)) + " MB");
			    	    	}
			    	    	viewHolder.action_v.setBackgroundResource(R.drawable.bg_round_translate);
			    	    	((GradientDrawable)viewHolder.action_v.getBackground()).setColor(Color.parseColor("#B35900"));
			    	    	viewHolder.acion.setGravity(Gravity.CENTER|Gravity.BOTTOM);			    	    				    	    	
			    	    }	 
			        	 
			        	// The id travels in the view tag, so the click handler reads it from the
			        	// view that was clicked.
			        	viewHolder.btn.setTag(country_id);
			            viewHolder.btn.setOnClickListener(new View.OnClickListener() {
			     	        @Override
			     	        public void onClick(final View v) {
			     	        	select_v = v;
			     	        	
			     	            final String select_dict = (String)v.getTag();
			     	             
			     	            try {  
			            	    	inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			     	            	View dlgView = inflater.inflate(R.layout.center_dialog, null, false);
						        	
						            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
						            builder.setView(dlgView);					            
						            builder.setTitle(LangConfig.getLangName2(mContext, country_id) + " <-> " + LangConfig.getLangName1(mContext, select_dict));
									builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
							        	}
							       	});
									builder.setCancelable(false);
									final ViewGroup list = (ViewGroup) dlgView.findViewById(R.id.wrapper_content);
			     	                final AlertDialog builder2;
			     	                // There are three dialog layouts. Installed with stale extra
			     	                // data offers update, use now and uninstall. Installed and
			     	                // current offers use now and uninstall. Not installed offers
			     	                // only download.
			     	                if(SharedClass.findDB(mContext, country_id)) {
			     	                	if(update_extra) {
			     	                		builder.setMessage(getString(R.string.update_db_msg).replace("%", LangConfig.getDictName(mContext, select_dict)));
			     	                		builder2 = builder.create();
					     	                builder2.setCanceledOnTouchOutside(true);
				     	                	
					     	                final View mDialogView = inflater.inflate(R.layout.result_list_item, null, false);
					     				    ((TextView)mDialogView.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size3));;
					     				    ((TextView)mDialogView.findViewById(R.id.word)).setText(getString(R.string.update) + " (" + String.format("%.2f", AvailableSpaceHandler.getInMB(ExtraDBHelper.ZIP_SIZE / 2.0)) + " MB)");
					     				    ((TextView)mDialogView.findViewById(R.id.word)).setTextColor(Color.parseColor("#DC231E"));
					     				    mDialogView.setOnClickListener(new View.OnClickListener() {
					     	     	            @Override
					     	     	            public void onClick(View view) {
					     	     	            	builder2.dismiss();
					     	     	            	// Update goes through selectDatabase, so the space
					     	     	            	// check and the extra download run.
					     	     	            	selectDatabase(select_dict);				     	     	            	
					     	     	            }
					     	     	        });
					     				   
					     				    list.addView(mDialogView);
					     				   
					     	                final View mDialogView2 = inflater.inflate(R.layout.result_list_item, null, false);
					     	                ((TextView)mDialogView2.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size3));;
					     	                ((TextView)mDialogView2.findViewById(R.id.word)).setText(getString(R.string.use_now));
					     	                mDialogView2.setOnClickListener(new View.OnClickListener() {
					     	     	            @Override
					     	     	            public void onClick(View view) {
					     	     	            	builder2.dismiss();
			     	                				// This "use now" goes straight to changeDatabase and
			     	                				// skips the space check and any download.
			     	                				changeDatabase(select_dict);
					     	     	            }
					     	     	        });
					     	                list.addView(mDialogView2);
					     				    
					     				   final View mDialogView3 = inflater.inflate(R.layout.result_list_item, null, false);
					     				    ((TextView)mDialogView3.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size3));;
					     				    ((TextView)mDialogView3.findViewById(R.id.word)).setText(getString(R.string.uninstall));	 
					     				    // Uninstall asks for confirmation first, and only OK
					     				    // calls removeDatabase.
					     				    mDialogView3.setOnClickListener(new View.OnClickListener() {
					     	     	            @Override
					     	     	            public void onClick(View view) {
					     	     	            	builder2.dismiss();
					     	     	        		try {
					    	        		            DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
					    	        		                @Override
					    	        		                public void onClick(DialogInterface dialog, int which){
					    	        		                	dialog.cancel();			    	        		                
					    	        		                	removeDatabase(select_dict);            
					    	        		                }
					    	        		            };	
					    	        		            DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
					    	        		                @Override
					    	        		                public void onClick(DialogInterface dialog, int which){
					    	        		                	dialog.cancel();
					    	        		                }
					    	        		            };
					    	        		            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
					    					            builder.setTitle(LangConfig.getLangName2(mContext, country_id) + " <-> " + LangConfig.getLangName1(mContext, select_dict));
					    					            builder.setMessage(getString(R.string.del_db_msg_confirm).replace("%", LangConfig.getDictName(mContext, select_dict)));
					    					            builder.setPositiveButton(getString(R.string.ok), dialogClickListener1);
					    					            builder.setNegativeButton(getString(R.string.cancel), dialogClickListener2);
					    					            builder.create().show();
					    	        		        } catch (Exception ex) {}
					     	     	            }
					     	     	        });
					     	                list.addView(mDialogView3);
			     	                	} else {
			     	                		builder.setMessage(getString(R.string.change_db_msg).replace("%", LangConfig.getDictName(mContext, select_dict)));
			     	                		builder2 = builder.create();
					     	                builder2.setCanceledOnTouchOutside(true);
					     	                
					     	                final View mDialogView = inflater.inflate(R.layout.result_list_item, null, false);
					     				    ((TextView)mDialogView.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size3));
					     				    ((TextView)mDialogView.findViewById(R.id.word)).setTextColor(Color.parseColor("#DC231E"));
					     				    ((TextView)mDialogView.findViewById(R.id.word)).setText(getString(R.string.use_now));
					     				    mDialogView.setOnClickListener(new View.OnClickListener() {
					     	     	            @Override
					     	     	            public void onClick(View view) {
					     	     	            	builder2.dismiss();
					     	     	            	// Here "use now" goes through selectDatabase, which
					     	     	            	// finds the database on disk and ends in
					     	     	            	// changeDatabase unless extra data is still missing.
					     	     	            	selectDatabase(select_dict);
					     	     	            }
					     	     	        });
					     	                list.addView(mDialogView);
					     	                
					     				  	final View mDialogView3 = inflater.inflate(R.layout.result_list_item, null, false);
					     				    ((TextView)mDialogView3.findViewById(R.id.word)).setText(getString(R.string.uninstall));
					     				    ((TextView)mDialogView3.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size3));
					     				    mDialogView3.setOnClickListener(new View.OnClickListener() {
					     	     	            @Override
					     	     	            public void onClick(View view) {
					     	     	            	builder2.dismiss();
					     	     	        		try {
					    	        		            DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
					    	        		                @Override
					    	        		                public void onClick(DialogInterface dialog, int which){
					    	        		                	dialog.cancel();
					    	        		                	
					    	        		                	removeDatabase(select_dict);            
					    	        		                }
					    	        		            };	
					    	        		            DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
					    	        		                @Override
					    	        		                public void onClick(DialogInterface dialog, int which){
					    	        		                	dialog.cancel();
					    	        		                }
					    	        		            };
					    	        		            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
					    					            builder.setTitle(LangConfig.getLangName2(mContext, country_id) + " <-> " + LangConfig.getLangName1(mContext, select_dict));
					    					            builder.setMessage(getString(R.string.del_db_msg_confirm).replace("%", LangConfig.getDictName(mContext, select_dict)));
					    					            builder.setPositiveButton(getString(R.string.ok), dialogClickListener1);
					    					            builder.setNegativeButton(getString(R.string.cancel), dialogClickListener2);
					    					            builder.create().show();
					    	        		        } catch (Exception ex) {}
					     	     	            }
					     	     	        });
					     	                list.addView(mDialogView3);
			     	                	}
			     	                } else {
			     	                	builder.setMessage(getString(R.string.download_db_msg).replace("%", LangConfig.getDictName(mContext, select_dict)));
		     	                		builder2 = builder.create();
				     	                builder2.setCanceledOnTouchOutside(true);
				     	                
				     	                final View mDialogView = inflater.inflate(R.layout.result_list_item, null, false);
				     				    ((TextView)mDialogView.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_size3));
				     				   if(update_extra) {
				     					  ((TextView)mDialogView.findViewById(R.id.word)).setText(getString(R.string.download) + " (" + String.format("%.2f", AvailableSpaceHandler.getInMB((LangConfig.getZipSize(country_id) + ExtraDBHelper.ZIP_SIZE)/2.0))  + " MB)");
				     				   } else {
				     					  ((TextView)mDialogView.findViewById(R.id.word)).setText(getString(R.string.download) + " (" + String.format("%.2f", AvailableSpaceHandler.getInMB(LangConfig.getZipSize(select_dict)/2.0)) + " MB)");
				     				   }
				     				   ((TextView)mDialogView.findViewById(R.id.word)).setTextColor(Color.parseColor("#DC231E"));
				     				   mDialogView.setOnClickListener(new View.OnClickListener() {
				     	     	            @Override
				     	     	            public void onClick(View view) {
				     	     	            	builder2.dismiss();
				     	 	                	selectDatabase(select_dict);
				     	     	            }
				     	     	        });
				     				   	
				     				   list.addView(mDialogView);			     				   	     				    
			     	                }				            		
					            	builder2.show();
								} catch (Exception ex){}
			     	        }
			            });
			     	    
			     	    // When the activity was opened with a select_dict extra, the matching card
			     	    // clicks itself once, which opens its dialog as if the user had tapped it.
			     	    if(!start_dialog) {
			     	    	try {
			     	    		if(getIntent().hasExtra("select_dict") && getIntent().getStringExtra("select_dict").length() > 0 && country_id.equals(getIntent().getStringExtra("select_dict"))) {
			     	    			viewHolder.btn.performClick();
			     	    			start_dialog = true;
			     	    		}
			     	    	} catch (Exception ex) {}
			     	    }               
		            } catch (Exception ex) {
						SharedClass.appendLog(ex);	
						SharedClass.appendLog(country_id + " error");
					} 
	                break;
	            default: 
	            	// The header icon is scaled to the ImageView's layout width and height and
	            	// then tinted with the theme colour. A non-positive size such as wrap_content
	            	// makes createScaledBitmap throw, and the catch then sets the unscaled
	            	// drawable.
	            	final CountryViewHolder2 viewHolder = (CountryViewHolder2) holder;
	            	try {
	            		Bitmap b = ((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.dictionary2)).getBitmap();
	            		b = Bitmap.createScaledBitmap(b, viewHolder.itemView.findViewById(R.id.icon).getLayoutParams().width, viewHolder.itemView.findViewById(R.id.icon).getLayoutParams().height, false);
	            		BitmapDrawable d = new BitmapDrawable(getResources(), b);
	            		
	            		SharedClass.setTint(mContext, (ImageView) viewHolder.itemView.findViewById(R.id.icon), d, SharedClass.getThemeColorResource(DictSelect.this, R.attr.title_color3), SharedClass.getThemeColorResource(DictSelect.this, R.attr.title_color3), SharedClass.getThemeColorResource(DictSelect.this, R.attr.title_color3), false);
					} catch (Exception | OutOfMemoryError er) {
						((ImageView) viewHolder.itemView.findViewById(R.id.icon)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.dictionary2));
					}
	        }    
	    }
	    	    
	    /**
	     * Empties the shared list and drops the context reference. onDestroy then sets the adapter
	     * field to null.
	     */
	    public void clearAll() {
	    	mContext = null;
	    	if(country != null && country.size() > 0) {country.clear();}
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;	        
	    }
	}
	
	@Override
	public void onBackPressed() {
		slide = false;
		super.onBackPressed();
		SharedClass.slideOutTransition(DictSelect.this, true);
	}	
	
	/**
	 * Copies one HTTP response body to a file on its own thread. DowloadTask watches progress by
	 * polling that file's length and never hears back from this runnable directly.
	 */
	class downloadRunnable implements Runnable {    	
		 URLConnection entity;
		 String path;

	     public downloadRunnable(URLConnection entity, String path) {
	         this.entity = entity;
	         this.path = path;
	     }
	
	     public downloadRunnable() {}
	
	     @Override
	     public void run() {        	
	    	 try {
	    		 if(entity != null){
		             entity.getContentLength();
		
		             InputStream input = entity.getInputStream();
		             OutputStream output = null;
		             try {
		             // FileOutputStream truncates an existing file, so an incomplete zip starts
		             // again from zero bytes.
		             output = new FileOutputStream(path);
		
		             byte data[] = new byte[20460];
		             int count;	         
		             
		             // Chunks are written until read returns -1 at the end of the stream.
		             while ((count = input.read(data)) != -1) {
		            	 output.write(data, 0, count);
		             }
		
		             output.flush();
		             } finally {
		            	 try {
		            		 if(output != null) {
		            			 output.close();
		            		 }
		            	 } catch (Exception ex) {}
		            	 input.close();
		             }
	    		 } else {
	    			 // With no connection, a timer fires every millisecond and raises ec_seed by
	    			 // 10000 until it reaches the eng-chi-dict zip size, then cancels itself.
	    			 ec_seed = 0;
		        	 final Timer timer  = new Timer();
		        	 timer.schedule(new TimerTask() {
		        		@Override
		        	    public void run() {		        	
		        			ec_seed = ec_seed + 10000;
		        			if(ec_seed >= LangConfig.getZipSize("eng-chi-dict")) {
		        				if(timer != null) {
		    	             		try {
		    	             			timer.cancel();
		    	             		} catch (Exception ex) {
		    	             			SharedClass.appendLog(ex);
		    	             		}            		
		        				}
		        			}
		        	    }
		        	}, 0, 1);
	    		 }
	        }catch(Exception ex) {
	        	SharedClass.appendLog("downlaod exception");
	        	SharedClass.appendLog(ex);	        	
	        	
	        	try {
					if(downloadTask != null && !downloadTask.isCancelled()) { 
						downloadTask.cancel(true);
					}
				} catch (Exception ex2) {
					SharedClass.appendLog(ex2);
				}	
				downloadTask = null;
	        }
	       
	     }
	}	    
	
	/**
	 * onPreExecute pins the orientation and builds the dialogs. doInBackground picks mirrors,
	 * starts the copy threads and polls file sizes. onPostExecute either switches dictionaries or
	 * explains the failure.
	 */
	class DowloadTask extends AsyncTask<Void, Integer, Boolean> {
		String select_dict;
		public DowloadTask(String select_dict) {
			this.select_dict = select_dict;
		}
		
		@Override
		protected void onPreExecute() {
			SharedClass.appendLog("onPreExecute");
    		// Requests the fixed orientation that matches the current one. For example, portrait
    		// at rotation 180 becomes REVERSE_PORTRAIT, and portrait at rotation 0 or 270 becomes
    		// SENSOR_PORTRAIT. Landscape at rotation 0 or 90 usually becomes SENSOR_LANDSCAPE, but
    		// REVERSE_LANDSCAPE for one manufacturer string. Screens that are not large are always
    		// held in portrait.
    		final int orientation = getResources().getConfiguration().orientation;
	        try {
		    	if(isLarge) {
		    		Display display = getWindowManager().getDefaultDisplay();	
	    			int rotation = display.getRotation();
	    			if(orientation == Configuration.ORIENTATION_LANDSCAPE){
	    				if(rotation!=Surface.ROTATION_0&&rotation!=Surface.ROTATION_90&&Build.VERSION.SDK_INT >= 9) {
	    					if (Build.MANUFACTURER.equals("Amazon")==true) {
	    						if (Build.VERSION.SDK_INT < 9){
	    							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    						} else {
	    							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    						}
		    				} else {
		    					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		    				}
			    		} else{
			    			if (Build.MANUFACTURER.equals("Amazon")==true && Build.VERSION.SDK_INT >= 9){
			    				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			    			} else {
			    				 if (Build.VERSION.SDK_INT < 9) {
			    					 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			    				 } else {
			    					 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			    				 }
							}
			    		}
	    			} else {
	    				if(rotation==Surface.ROTATION_0||rotation==Surface.ROTATION_270||Build.VERSION.SDK_INT < 9){
	    					if (Build.VERSION.SDK_INT < 9) {
	    						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    					} else {
	    						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	    					}				    		
			    		} else {
			    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);		    			
			    		}
	    			}   			
	    		}
	    	} catch (Exception ex) {}
	    	if(!isLarge) {
	    		if(Build.VERSION.SDK_INT < 9) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
	    	}
			
			try {
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();				
				}
			} catch (Exception ex) {}
			// The wait dialog shows at once. The bar is only prepared here and is shown later
			// through downloadProgressHandler.
			progressDialog = new ProgressDialog(DictSelect.this);
			progressDialog.setIndeterminate(false);
			progressDialog.setMessage(getString(R.string.loading_msg2));
	        progressDialog.setCancelable(false);
	        progressDialog.show();			
				    
			downloadDialog = new ProgressDialog(DictSelect.this);
			downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadDialog.setProgress(0);
			downloadDialog.setCancelable(false);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// A null progressDialog, which onDestroy and the load handlers can set, ends the task
			// before any network work.
			if(progressDialog == null) {
				return false;
			}
			
			// Without a connection the result is false, and onPostExecute shows the error dialog.
			if(!checkInternetConnection()) {
				return false;
			}
			
			try{
				// new_dict_size is the number of main-zip bytes still to download. db1_size is the
				// space figure handed to the extra-zip checks. With a complete zip on disk they
				// become 0 and the database size. With the database already present both are 0.
				long new_dict_size = LangConfig.getZipSize(select_dict);
				
				long db1_size = LangConfig.getZipSize(select_dict) + LangConfig.getDBSize(select_dict);					
				File db1 = null;
				Thread db1_thread = null;
				Thread db1_extra_thread = null;
		    	boolean find_db1 = SharedClass.findDB(DictSelect.this, select_dict);
		    	if(!find_db1) {	
					String db1_path = SharedClass.getZipPath(DictSelect.this, select_dict) + LangConfig.getZipName(select_dict);
					if(db1_path.length() <= 0) {
						return false;
					}			
					db1 = new File(db1_path);
					
			 		boolean download_flag1 = false;
					// A zip already on disk at exactly the expected length is reused. Any other
					// length forces a fresh download into the same path.
					if(db1.exists()) {
						if(db1.length() != LangConfig.getZipSize(select_dict)) {
							download_flag1 = true;
						} 
			 		} else {
			 			download_flag1 = true;
		 			}
					if(!download_flag1) {
						db1_size = LangConfig.getDBSize(select_dict);
						new_dict_size = 0;
					} else {
						// the first mirror answering 200 is used
						String[] download_links = LangConfig.getDownloadLinks(DictSelect.this, select_dict);
						for(int i = 0; i < download_links.length; i++) {
							// Cancellation is checked before each mirror, so a cancelled task
							// stops trying further links.
							if(isCancelled()) {
								return false;
							}
							try {
								String link = download_links[i];
								URL url = new URL(link);
								// HTTPS and HTTP links are set up the same way. getResponseCode
								// sends the request, and the connection is handed to the runnable,
								// which reads its body. If http.agent has no "(", indexOf gives -1
								// and substring throws; the exception is logged and the next
								// mirror is tried.
								if(link.startsWith("https")) {
									HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
									connection.setReadTimeout(SharedClass.session_timeout);
									connection.setConnectTimeout(SharedClass.socket_timeout);
									connection.setRequestMethod("GET");
									connection.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
									if(connection.getResponseCode() == 200) {
										SharedClass.appendLog("db link " + link);
										db1_thread = new Thread(new downloadRunnable(connection, db1_path));
										break;
									}
								} else {
									HttpURLConnection connection = (HttpURLConnection) url.openConnection();
									connection.setReadTimeout(SharedClass.session_timeout);
									connection.setConnectTimeout(SharedClass.socket_timeout);
									connection.setRequestMethod("GET");
									connection.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
									if(connection.getResponseCode() == 200) {
										SharedClass.appendLog("db link " + link);
										db1_thread = new Thread(new downloadRunnable(connection, db1_path));
										break;
									}
								}
							} catch (Exception ex) {
								SharedClass.appendLog(ex);
							}
						}
						// no mirror answered: the zip would never arrive
						if(db1_thread == null) {
							return false;
						}
					}
				} else {
					new_dict_size = 0;
					db1_size = 0;
				}			
				
				File db1_extra = null;
				// Extra data is considered only when the extra database is missing. A zip already
				// on disk at ZIP_SIZE is reused. With no zip, checkExtraZipFile must confirm space
				// that also covers db1_size before a path is chosen.
				if(!SharedClass.findDBExtra(DictSelect.this)) {
					String extrazip_dbpath1;
					boolean download_flag = true;
					boolean find_extrazip = SharedClass.findExtraZipFile(DictSelect.this);
					if(find_extrazip){
						extrazip_dbpath1 = SharedClass.getExtraZipPath(DictSelect.this) + "eng_extra.jpg";
				    	if(extrazip_dbpath1.length() == 0) {
				    		return false;
						}
				    	
				    	db1_extra = new File(extrazip_dbpath1);
				    	
						if(db1_extra.exists() && db1_extra.length() == ExtraDBHelper.ZIP_SIZE) {
				 			download_flag = false;
				 		}
					} else {
						boolean check_extra = SharedClass.checkExtraZipFile(DictSelect.this, db1_size);
						if(!check_extra) {				
							return false;
						}
						extrazip_dbpath1 = SharedClass.getExtraZipPath(DictSelect.this, db1_size) + "eng_extra.jpg";
				    	if(extrazip_dbpath1.length() == 0) {
				    		return false;
						}
						db1_extra = new File(extrazip_dbpath1);
					}
					
					// Unlike the main zip, when no mirror answers here the task does not fail.
					// db1_extra stays set, and its current length counts toward the total.
					if(download_flag) {
						String[] download_links = LangConfig.getDownloadLinks(DictSelect.this, "eng-extra-dict");
						for(int i = 0; i < download_links.length; i++) {
							if(isCancelled()) {
								return false;
							}
							try {
								String link = download_links[i];
								URL url = new URL(link);
								if(link.startsWith("https")) {
									HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
									connection.setReadTimeout(SharedClass.session_timeout);
									connection.setConnectTimeout(SharedClass.socket_timeout);
									connection.setRequestMethod("GET");
									connection.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
									if(connection.getResponseCode() == 200) {
										SharedClass.appendLog("extra link " + link);
										db1_extra_thread = new Thread(new downloadRunnable(connection, extrazip_dbpath1));
										break;
									}
								} else {
									HttpURLConnection connection = (HttpURLConnection) url.openConnection();
									connection.setReadTimeout(SharedClass.session_timeout);
									connection.setConnectTimeout(SharedClass.socket_timeout);
									connection.setRequestMethod("GET");
									connection.addRequestProperty("User-Agent", "Mozilla/5.0 " + System.getProperty("http.agent").substring(System.getProperty("http.agent").indexOf("(")));
									if(connection.getResponseCode() == 200) {
										SharedClass.appendLog("extra link " + link);
										db1_extra_thread = new Thread(new downloadRunnable(connection, extrazip_dbpath1));
										break;
									}
								}
							} catch (Exception ex) {
								SharedClass.appendLog(ex);
							}
						}
					}
				}
				
				// total_size is the sum of file lengths the polling loop waits for. For example, a
				// complete 40,000,000-byte main zip plus a downloading extra zip gives 0 +
				// ZIP_SIZE + 40,000,000, while the loop adds 40,000,000 to the growing extra
				// length.
				long total_size = new_dict_size;
				if(db1_extra_thread != null) {
					total_size += ExtraDBHelper.ZIP_SIZE;
				} else if(db1_extra != null) {
					total_size += db1_extra.length();
				}
				if(db1 != null && db1_thread == null) {
					total_size += db1.length();
				}
				 
				 if(isCancelled()) {
					return false;
				 }
				 
				 // The threads start only after total_size is fixed, so the target cannot change
				 // while the loop runs.
				 if(db1_thread != null) {
					 db1_thread.start(); 
				 } 
				 
				 if(db1_extra_thread != null) {	
				 	db1_extra_thread.start(); 
				 } 					
				 
			     if(downloadDialog != null) {
			    	Bundle b = new Bundle();
		  	        b.putString("msg", getString(R.string.downloading));
		   	        Message msg = new Message();
		   	        msg.setData(b);	
					
					// setProgressNumberFormat exists from API 11. The bar maximum is half of
					// total_size in KB, so 2,048,000 bytes gives 1000. The progress values below
					// use the same halving, so the bar fills exactly.
					if(Build.VERSION.SDK_INT >= 11) {
						downloadDialog.setProgressNumberFormat("%1d KB / %2d KB");				
					}	
				    downloadDialog.setMax((int)((total_size*0.5)/1024));
				    
			    	if(downloadProgressHandler != null) {
				    	downloadProgressHandler.sendMessage(msg);	
				    }				     
			        publishProgress(0);
				 } 
			     
			     if(isCancelled()) {
						return false;
				}	
			     
			     // Each branch spins until the watched files reach total_size, stopping early on
			     // cancellation or loss of connection. With db1 null the main database was already
			     // found, and with both files null no wait happens at all.
			     if(db1_extra != null) {
			    	 if(db1 != null) {				    	 
				    	 while(true) {
				 	    	 publishProgress((int) (((db1.length() + db1_extra.length())*0.5)/1024));
				 	    	 
				 	    	 if(isCancelled()) {
				 				return false;
				 			 }		     
				 	    	
				 			 if(!checkInternetConnection()) {
				 				 return false;
				 			 }		
				 			 
				 			SharedClass.appendLog("extra zip " + db1_extra.length() + " 33576330");
				 	    	 
				 	    	if(db1.length() + db1_extra.length() >= total_size) {
				 				 break;
				 			}
				    	 }
			    	 } else {
			    		 while(true) {
			    			 publishProgress((int) ((db1_extra.length()*0.5)/1024));
				 	    	
			    			 if(isCancelled()) {
				 				return false;
				 			 }		     
				 	    	
				 			 if(!checkInternetConnection()) {
				 				 return false;
				 			 }	
				 			 
				 			SharedClass.appendLog("extra zip " + db1_extra.length() + " 33576330");
				 			
			    			 if(db1_extra.length() >= total_size) {
			    				 break;
			    			 }
			    		 } 	    		 
			    	 }
			     } else if(db1 != null) { 
					 while(true) {
						 publishProgress((int) ((db1.length()*0.5)/1024));
						 
						 if(isCancelled()) {
			 				return false;
			 			 }
						 
						 if(!checkInternetConnection()) {
							 return false;
						 }	
			    			 
						 if(db1.length() >= total_size) {
						 	break;
						 }
					}
			     }
			     
			     if(db1 != null) {
			    	 SharedClass.appendLog("zip_path " + db1.getAbsolutePath() + " " + db1.length());
			     }
		     
			     return true;	
		     
			} catch (Exception ex) {
				SharedClass.appendLog(ex);
				return false;
			}			
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			if(downloadDialog != null) {
				downloadDialog.setProgress(progress[0]);
			}
			super.onProgressUpdate(progress);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if(downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.cancel();				
				}
			} catch (Exception ex) {}
			SharedClass.appendLog("DLTask " + result);
			
			if(result) {
				progressDialog = ProgressDialog.show(DictSelect.this, "", getString(R.string.loading_msg2), false);
				changeDatabase(select_dict);
			} else {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						 progressDialog.cancel();
					}
				} catch (Exception ex) {}	
				
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(DictSelect.this, R.style.AlertDialogTheme);					
					
					if(SharedClass.checkDB(DictSelect.this, select_dict) && SharedClass.checkZipFile(DictSelect.this, select_dict)) {
						builder.setTitle(R.string.oops);
		            	builder.setMessage(getString(R.string.cannot_download_dictionary) + " " + getString(R.string.dictionary_error_msg));						
					} else {
						builder.setTitle(R.string.db_no_space_title);
		            	builder.setMessage(getString(R.string.db_no_space2));
					}
					
				    builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() { 
				        public void onClick(DialogInterface dialog, int which) {                
				        	dialog.dismiss();
				        }
				    });
				    builder.create().show();
				} catch (Exception ex) {}
			}
			super.onPostExecute (result);
		}
	}

	/**
	 * Prepares the extra, main and history database helpers and starts loadRunnable. It then waits
	 * with a progress bar until the database files reach their expected sizes. The final outcome
	 * reaches loadResultHandler from loadRunnable, not from this task.
	 */
	class DBLoadTask extends AsyncTask<Void, Integer, Boolean> {
		String select_dict;
		/**
		 * Becomes true once loadRunnable is running. onPostExecute then posts no -1 of its own,
		 * because the thread posts its own result.
		 */
		boolean startThread = false;
		
		public DBLoadTask(String select_dict) {
			this.select_dict = select_dict;
		}
		
		@Override
		protected void onPreExecute() {
			SharedClass.appendLog("DBLoadTask onPreExecute");
    		final int orientation = getResources().getConfiguration().orientation;
	        try {
		    	if(isLarge) {
	    			Display display = getWindowManager().getDefaultDisplay();	
	    			int rotation = display.getRotation();
	    			if(orientation == Configuration.ORIENTATION_LANDSCAPE){
	    				if(rotation!=Surface.ROTATION_0&&rotation!=Surface.ROTATION_90&&Build.VERSION.SDK_INT >= 9) {
	    					if (Build.MANUFACTURER.equals("Amazon")==true) {
	    						if (Build.VERSION.SDK_INT < 9){
	    							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    						} else {
	    							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    						}
		    				} else {
		    					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		    				}
	    					
			    		} else{			    			
			    			if (Build.MANUFACTURER.equals("Amazon")==true && Build.VERSION.SDK_INT >= 9){
			    				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			    			} else {
			    				 if (Build.VERSION.SDK_INT < 9) {
			    					 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			    				 } else {
			    					 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			    				 }
			    			}			    			
			    		}
	    			} else {
	    				if(rotation==Surface.ROTATION_0||rotation==Surface.ROTATION_270||Build.VERSION.SDK_INT < 9){
	    					if (Build.VERSION.SDK_INT < 9) {
	    						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    					} else {
	    						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	    					}				    		
			    		} else {
			    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);		    			
			    		}
	    			} 
	    		}
	    	} catch (Exception ex) {}
	    	if(!isLarge) {
	    		if(Build.VERSION.SDK_INT < 9) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
	    	}
	    	
	    	try {
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();				
				}
			} catch (Exception ex) {}
							
			progressDialog = new ProgressDialog(DictSelect.this);
			progressDialog.setIndeterminate(false);
			progressDialog.setMessage(getString(R.string.loading_msg2));
	        progressDialog.setCancelable(false);
					    									
			progressDialog.show();			
					    
			downloadDialog = new ProgressDialog(DictSelect.this);
			downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadDialog.setProgress(0);
			downloadDialog.setCancelable(false);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {	
			if(progressDialog == null) {
				return false;
			}
			
			// install_extra: the extra database is being set up now and has to be waited for
			boolean find_dbextra;
			boolean install_extra;
			// find_dbextra tells whether usable extra data exists. install_extra mirrors
			// setDBExtra's result only when that call had to run because no valid extra database
			// was found.
			if(SharedClass.dbExtra != null) {
				if(SharedClass.dbExtra.checkDataBase()) {
					find_dbextra = true;
					install_extra = false;
		    	} else {
		    		find_dbextra = SharedClass.setDBExtra(DictSelect.this);
		    		install_extra = find_dbextra;
		    	}		    	
		    } else {
		    	if(SharedClass.findDBExtra(DictSelect.this)) {
		    		find_dbextra = true;
		    		install_extra = false;
		    	} else {
		    		find_dbextra = SharedClass.setDBExtra(DictSelect.this);
		    		install_extra = find_dbextra;
		    	}	    	
		    }
	    	
			// changeDatabase nulls dbConnect beforehand, so that path always reaches this setup.
			// An already open connection returns true straight away.
			if(SharedClass.dbConnect == null) {    			
    			boolean find_db = SharedClass.setDB(DictSelect.this);	
    			SharedClass.appendLog("find_db " + find_db);
    			if (find_db) {		    			
    				SharedClass.appendLog(" create db " + SharedClass.DB_PATH);	
    				SharedClass.appendLog(" create zip " +  SharedClass.ZIP_PATH);	
    				
    				LangConfig.createDB(getApplicationContext());
					
		    		// A new extra helper is built only when extra data was found and no helper
		    		// exists yet.
		    		if(find_dbextra && SharedClass.dbExtra == null) {
		    			if(SharedClass.dbExtra != null) {
		    				try {
		    					SharedClass.dbExtra.close();
		    	            } catch (Exception ex) {}            
		    			}
		    			SharedClass.dbExtra = new ExtraDBHelper(getApplicationContext(), SharedClass.DB_PATH_EXTRA);
		    		}
		    		
	    			if(SharedClass.historyDB == null) {
						SharedClass.historyDB = new HistoryDBHelper(getApplicationContext(), SharedClass.DB_PATH);
					}
	    			
	    			// checked before the load thread starts, since checkDataBase deletes a file of
	    			// the wrong size, which the thread's unzip is still writing
	    			boolean db_valid = SharedClass.dbConnect != null && SharedClass.dbConnect.checkDataBase();
	    			Thread mThread = new Thread(new loadRunnable());
					mThread.start();
					
					startThread = true;
					
					// If createDB left dbConnect null, the task fails even though loadRunnable is
					// already running; startThread keeps onPostExecute from posting a second
					// result.
					if(SharedClass.dbConnect != null) { 
						// A valid database with no extra install ends the task at once. Otherwise
						// the task waits on file sizes.
						if(db_valid && !install_extra) {
							return true;
						} else {
				    		final File install_db = new File(SharedClass.dbConnect.getFilePath());
				    		File install_dbextra = null;
				    		if(install_extra) {
				    			install_dbextra = new File(SharedClass.dbExtra.getFilePath());
				    		}
			    	    	
			    	    	try {			    	    
			    	    		if(!install_extra) {	
			    	    			// The wait for the main file alone uses a bar scaled 1:1 to
			    	    			// KB. For example, a DATABASE_SIZE of 102,400,000 bytes gives
			    	    			// a maximum of 100,000.
			    	    			if(install_db.length() < MyDBHelper.DATABASE_SIZE) {	 
			    	    				if(downloadDialog != null) {			    	    					
					    			    	Bundle b = new Bundle();
								   	        b.putString("msg", getString(R.string.loading_msg2));
								   	        Message msg = new Message();
								   	        msg.setData(b);
								   	        
								   	        if(Build.VERSION.SDK_INT >= 11) {
												downloadDialog.setProgressNumberFormat("%1d KB / %2d KB");				
											}	
											 
						                    downloadDialog.setMax((int)(MyDBHelper.DATABASE_SIZE*1.0 / 1024));
										
								    		if(downloadProgressHandler != null) {
											    downloadProgressHandler.sendMessage(msg);	
											}
									        
									        publishProgress(0);
			    	    				}
							        
							        	while(true) {
									    	 publishProgress((int) ((install_db.length()*1.0 )/1024));
									    	 
									    	 if(isCancelled()) {
								 				return false;
								 			 }
									    	 
								    		 if(install_db.length() >= MyDBHelper.DATABASE_SIZE) {
								    			 break;
								    		 }
							        	}
			    	    			}
			    	    		} else {			    	    		
								    if(downloadDialog != null) {			    	    					
				    			    	Bundle b = new Bundle();
							   	        b.putString("msg", getString(R.string.loading_msg2));
							   	        Message msg = new Message();
							   	        msg.setData(b);
							   	        
							   	        if(Build.VERSION.SDK_INT >= 11) {
											downloadDialog.setProgressNumberFormat("%1d KB / %2d KB");				
										}	
										
							   	        // While the extra file is being installed, the bar covers
							   	        // both files if the main file is still short, and the
							   	        // extra file alone if it is not.
							   	        if(install_db.length() < MyDBHelper.DATABASE_SIZE) {
							   	        	downloadDialog.setMax((int)((MyDBHelper.DATABASE_SIZE + ExtraDBHelper.DATABASE_SIZE)*1.0 / 1024));
						        	    } else {			        	    		
						        	    	downloadDialog.setMax((int)(ExtraDBHelper.DATABASE_SIZE*1.0 / 1024));
						        	    }	
									
							    		if(downloadProgressHandler != null) {
										    downloadProgressHandler.sendMessage(msg);	
										}
								        
								        publishProgress(0);
								    }
							        
						        	// install_dbextra is non-null in this branch because
						        	// install_extra is true. The loop ends only when both files
						        	// reach their expected sizes.
						        	if(install_db.length() < MyDBHelper.DATABASE_SIZE) {
										while(true) {
								    		publishProgress((int) (((install_db.length() + install_dbextra.length())*1.0)/1024));					    		
								    		
								    		if(isCancelled()) {
								 				return false;
								 			}
								    		 
								    		if(install_db.length() >= MyDBHelper.DATABASE_SIZE && install_dbextra.length() >= ExtraDBHelper.DATABASE_SIZE) {
								    			 break;
								    		}			    		 
								    	 }
						        	} else {			        	    		
						        		while(true) {
						        			publishProgress((int) ((install_dbextra.length()*1.0)/1024));
								    		
						        			if(isCancelled()) {
								 				return false;
								 			}
								    		 
								    		if(install_dbextra.length() >= ExtraDBHelper.DATABASE_SIZE) {
								    			 break;
								    		}
						        		}		    		 
						        	}
			    	    		}
			    	    	} catch (Exception ex) {
			        			SharedClass.appendLog(ex);
			        			return false;
			            	}			    	    
					    } 
					}  else {
						return false;
					}				    
				} else {			    			
    				return false;			    			
    			}    			
    		} else {    			
    			return true;
    		}		    				    
			
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {	
			if(downloadDialog != null) {
				downloadDialog.setProgress(progress[0]);
			}
			super.onProgressUpdate(progress);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if(downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.cancel();				
				}
			} catch (Exception ex) {}
			SharedClass.appendLog("LoadTask " + result);
			
			if(result == false) {						
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						 progressDialog.cancel();
					}
				} catch (Exception ex) {}	
				progressDialog = null;
				
				if(startThread == false && loadResultHandler != null) {
					Message msg = new Message();
					msg.what = -1; 
					loadResultHandler.sendMessage(msg);
				}
			} else {
				try {
					if (progressDialog == null || !progressDialog.isShowing()) {
						progressDialog = ProgressDialog.show(DictSelect.this, "", getString(R.string.loading_msg2), false);
				        progressDialog.setCancelable(false);							    									
						progressDialog.show();
					}
				} catch (Exception ex) {}
			}			
			super.onPostExecute (result);
		}
	}
	
	/**
	 * Receives the final load result: 0 opens the main screen, and any other value shows an error
	 * dialog. Both paths close the wait dialog first.
	 */
	public Handler loadResultHandler = new Handler() {
	     @Override
	     public void handleMessage (Message msg) { 
	    	 Bundle b = msg.getData();
	    	 
	    	 try {
		    	 if (progressDialog != null && progressDialog.isShowing()) {
					 progressDialog.cancel();
				 }
	    	 } catch (Exception ex) {}	
	    	 progressDialog = null;
	        
	    	 if(msg.what == 0) {		
		         Intent intent = new Intent(DictSelect.this, BravoDict.class);
				 // Together these flags make BravoDict the only activity of a fresh task.
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				 // The dict, iap, bookmark and query extras are passed on only when both
				 // select_dict and dict are non-empty.
				 if(getIntent().hasExtra("select_dict") && getIntent().getStringExtra("select_dict").length() > 0) {
					 if(getIntent().hasExtra("dict") && getIntent().getStringExtra("dict").length() > 0) {
						intent.putExtra("dict", getIntent().getStringExtra("dict"));
						
						if(getIntent().hasExtra("iap")) {
							intent.putExtra("iap", getIntent().getStringExtra("iap"));
						}
						
						if(getIntent().hasExtra("bookmark")) {
							intent.putExtra("bookmark", getIntent().getStringExtra("bookmark"));
						}
						
						if(getIntent().hasExtra("query")) {
							intent.putExtra("query", getIntent().getStringExtra("query"));
						}
					 }	
				 }
				 startActivity(intent);
				 try {
					 finish();
					 slideInTransition();
				 } catch (Exception ex) {
					 SharedClass.appendLog(ex);
					try{
						AlertDialog.Builder builder = new AlertDialog.Builder(DictSelect.this, R.style.AlertDialogTheme);
						builder.setTitle(R.string.oops);
                		builder.setMessage(getString(R.string.cannot_install_dictionary) + " " + getString(R.string.dictionary_error_msg));	                        	
                		builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() { 

                			public void onClick(DialogInterface dialog, int which) {                
                                dialog.dismiss();
	                        }
	                    }); 
	                    AlertDialog alert11 = builder.create();
	                    alert11.show();	
	                   	                    
					} catch (Exception ex2) {}	
				 }			  				
			 } else {
				 try{
					AlertDialog.Builder builder = new AlertDialog.Builder(DictSelect.this, R.style.AlertDialogTheme);
					
					// The error wording depends on current_dict, using the same checks as
					// DowloadTask's failure dialog.
					if(SharedClass.checkDB(DictSelect.this, LangConfig.current_dict) && SharedClass.checkZipFile(DictSelect.this, LangConfig.current_dict)) {
						builder.setTitle(R.string.oops);
	            		builder.setMessage(getString(R.string.cannot_install_dictionary) + " " + getString(R.string.dictionary_error_msg));	
					} else {
						builder.setTitle(R.string.db_no_space_title);
	            		builder.setMessage(getString(R.string.db_no_space2));
					}
					
                	builder.setNeutralButton (getResources().getString(R.string.ok), new DialogInterface.OnClickListener() { 
                        public void onClick(DialogInterface dialog, int which) {
                        	dialog.dismiss();
                        }
                    }); 
                    AlertDialog alert11 = builder.create();
                    alert11.show();
				} catch (Exception ex) {}			  				
			 }    	 		 
	    	
	    	 super.handleMessage (msg);
	     }
	};
	
	/**
	 * Runs the database open on a worker thread and reports the outcome code to loadResultHandler.
	 */
	class loadRunnable implements Runnable {
	     URLConnection entity;
	     String path;
	
	     @Override
	     public void run() {
	    	 try {
	    		 int result = SharedClass.openDB();
	    		 
	    		// A nonzero open result is treated as success when the current dictionary's zip is
	    		// found and checkDB passes.
	    		if(result != 0 && SharedClass.findZipFile(DictSelect.this, LangConfig.current_dict) && SharedClass.checkDB(DictSelect.this, LangConfig.current_dict)) {
	    			result = 0;
	    		} 
	    		
	    		// DBLoadTask creates historyDB before starting this thread, so it is non-null
	    		// here. It is opened only after a successful load.
	    		if(result == 0 && !SharedClass.historyDB.isOpen()) {
	    			SharedClass.historyDB.setTracker(DictSelect.this);
	    			SharedClass.historyDB.open();
				}	    		
	    		
	    		if(loadResultHandler != null) {
					Message msg = new Message();
					msg.what = result; 
					loadResultHandler.sendMessage(msg);
				}
				
		     } catch(Exception ex) {
		    	// A failure cancels and clears dbTask and posts -1, which shows the error dialog.
		    	SharedClass.appendLog(ex);
		    	
		    	try {
					if(dbTask != null && !dbTask.isCancelled()) { 
						dbTask.cancel(true);
					}
				} catch (Exception ex2) {}
		    	dbTask = null;
		    	
		    	if(loadResultHandler != null) {
					Message msg = new Message();
					msg.what = -1; 
					loadResultHandler.sendMessage(msg);
				}
		     }
	    	 
	     }
	}	
}
