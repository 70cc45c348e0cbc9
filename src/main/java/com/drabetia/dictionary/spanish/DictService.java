/*
 * Service that, once started, makes sure the shared dictionary database is open and then listens
 * for clipboard changes. Each non-empty copy made while SharedClass.app_pause is set gets a
 * sequence number and its own thread. Only the thread holding the newest number stores its text
 * and posts to searchHandler, which opens CopyHandler as a new task with that word. The counter
 * searched and the field text are written under the service's own monitor.
 */
package com.drabetia.dictionary.spanish;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

/**
 * Watches the clipboard and looks up the latest copied text while the app is paused.
 */
public class DictService extends Service {
	ClipboardManager clipboard;
	
	View view;
	
	/**
	 * Reset to false each time CopyHandler is launched.
	 */
	public static boolean close;
	String text = "";
	/**
	 * Sequence number of the newest clipboard change. It is incremented under the service lock, so
	 * each change gets a distinct id.
	 */
	int searched = 0;
	boolean working = false;
	
	ClipboardManager.OnPrimaryClipChangedListener mPrimaryClipChangedListener =
    		new ClipboardManager.OnPrimaryClipChangedListener() {
    public void onPrimaryClipChanged() {
        // 在这里处理剪贴板内容改变后的场景
        ClipData data = clipboard.getPrimaryClip();
        // Checks only the first clip item, and looks up only while SharedClass.app_pause is set.
        if(data != null && data.getItemAt(0).getText() != null && data.getItemAt(0).getText().length() >0 && SharedClass.app_pause) {
        	int id;
        	synchronized (DictService.this) {
        		id = ++searched;
        	}
        	Thread thread = new Thread(new searchRunnable(id, data.getItemAt(0).getText().toString()));
	   	    thread.start();
        }
    }
	};
	
	/**
	 * A Handler made without a Looper binds to the thread that builds the service, so the activity
	 * start runs there and not on the search thread.
	 */
	public Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
        		Intent dict_intent = new Intent().setClass(DictService.this, CopyHandler.class);
        		close = false;
        		// An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
        		dict_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		dict_intent.putExtra("word", text);
        		SharedClass.appendLog("startActivity " + close);
        		startActivity(dict_intent);
        		
        	
            super.handleMessage(msg);
        }
    };
	
    

    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public void onCreate() {
		SharedClass.appendLog("DictService onCreate ");
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		if (clipboard != null) {
			clipboard.removePrimaryClipChangedListener(mPrimaryClipChangedListener);
		}
		super.onDestroy();
	}
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT >= 11) {
			// The database is opened once and shared through SharedClass.dbConnect. If
			// checkDataBase fails, it is closed and cleared so that a later start tries again.
			if ((SharedClass.dbConnect == null)) {
				SharedClass.loadDatabaseSettings(this);
				boolean result = SharedClass.setDB(this);
				if(result) {
		    		SharedClass.appendLog("result create db " + SharedClass.DB_PATH);
					LangConfig.createDB(getApplicationContext());
					if (!SharedClass.dbConnect.checkDataBase()) {
						SharedClass.dbConnect.close();
						SharedClass.dbConnect = null;
						
						return 2;
					}
					
					SharedClass.dbConnect.open();
					
					SharedClass.dbConnect.loadIndex();
					
					SharedClass.dbConnect.loadDictionary();
		    	}
			}
			 
			clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);  
			// Removing the listener before adding it keeps repeated onStartCommand calls from
			// registering it twice.
			clipboard.removePrimaryClipChangedListener(mPrimaryClipChangedListener);
	        clipboard.addPrimaryClipChangedListener(mPrimaryClipChangedListener); 
	        
		}
		
		return 1;
	}
	
	class searchRunnable implements Runnable
    {
		String word;
		int id;
		public searchRunnable(int id, String word)
	    {
	        this.word = word;
	        this.id = id;
	    }
		public void run()
		{
			// Only the latest clipboard change updates text and starts the lookup. A thread started
			// for an older change leaves it alone.
			synchronized (DictService.this) {
				if(id == searched) {
					text = word;
					searchHandler.sendMessage(new Message());
				}
			}
		}
    }
}
