/*
 * Backs up the app's bookmark and history data to the Google Drive app-data folder and restores
 * it, from a screen with one backup button and one restore button. A click sets working, shows a
 * blocking progress dialog, and goes to findFile or confirmReplace for backup, or to query for
 * restore. Each Drive step first checks isSignin; if there is no session, it stores a numeric code
 * in action and calls requestSignIn, and handleSignInResult later resumes that step from the code.
 * Backup file names carry a Base64 prefix built from a per-install identifier and the package
 * name, then "_" and a Base64 device label. Listing, choosing and restoring backups all depend on
 * decoding these names.
 */
package com.drabetia.dictionary.spanish;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.UUID;

/**
 * The base class supplies screen_w, isLarge, isWindow, slide, isLandscape() and setActionBar(),
 * which this screen uses for sizing, layout and transitions.
 */
public class CloudBackup extends DialogActivityClass2 {

	/**
	 * Request code for the sign-in activity; onActivityResult handles only this code.
	 */
	private static final int REQUEST_CODE_SIGN_IN = 1;
	private static final int REQUEST_CODE_OPEN_DOCUMENT = 2;
	/**
	 * Set only in handleSignInResult after a successful sign-in; each Drive method checks it for
	 * null and makes no Drive call while it is null.
	 */
	private DriveServiceHelper mDriveServiceHelper;
	/**
	 * A single blocking spinner shared by every step. Steps cancel and null it before showing a
	 * result dialog, and createFile, readFile and saveFile create a new one if none is showing.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Set to true only after a successful sign-in; while it is false, every Drive method sends the
	 * user through sign-in first.
	 */
	boolean isSignin = false;
	/**
	 * True while the sign-in activity is pending. The Drive methods return at once while it is
	 * set, so the pending step runs only once, when handleSignInResult dispatches on action.
	 */
	boolean handling_signin = false;
	/**
	 * Set after a restore writes data; onBackPressed then returns RESULT_OK so the caller can
	 * reload.
	 */
	boolean edit =false;
	/**
	 * Stops a second button click while a backup or restore is running. It is cleared on the paths
	 * that end the flow: error dialogs, cancel buttons, the restore result and the backup
	 * confirmation.
	 */
	boolean working = false;
	/**
	 * Reset on each button click and set when a permission result with request code 13 arrives.
	 */
	boolean requested_permission =false;
	/**
	 * Pending Drive step to resume after sign-in or after a permission result: 1 query, 2
	 * createFile, 3 saveFile, 4 findFile, 5 readFile. Any other value, such as the initial -1,
	 * just ends the flow.
	 */
	int action=-1;
	/**
	 * Counts sign-in attempts. A Drive method resets it to 0 only when there is no session, but
	 * Drive failure listeners call requestSignIn without resetting it, so repeated failures use up
	 * the same count.
	 */
	int try_login = 0;
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_page);

		// A non-null bundle means the activity is being recreated, so shared settings, pro status,
		// database and preferences are loaded again before the database is opened below.
		if (savedInstanceState != null) 
		{	   
			SharedClass.loadDatabaseSettings(this);		    
	   		SharedClass.checkPro(this);	 		 
			SharedClass.initDB(this);				
	    	SharedClass.loadAndApplyPreferences(this);
		}

		SharedClass.openDB();

		if(SharedClass.historyDB!=null&&!SharedClass.historyDB.isOpen())
			SharedClass.historyDB.open();   
		
		// With no history database the screen keeps its layout, but no click handlers are
		// attached, so the buttons do nothing.
		if(SharedClass.historyDB==null)
			return;

		setActionBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// The close icon is tinted with the theme's title color so it matches the action bar text.
		Drawable drawable = getResources().getDrawable(R.drawable.close);
		drawable.setColorFilter(SharedClass.getThemeColor(this,R.attr.title_color), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(drawable);
		
		// Below API 21 a separate shading view is made visible.
		if (android.os.Build.VERSION.SDK_INT < 21) {
			findViewById(R.id.shading).setVisibility(View.VISIBLE);
		}

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)findViewById(R.id.btn_backup).getLayoutParams();
		// Each button gets half the screen width; for example, a screen_w of 1080 gives a width of
		// 540 px.
		lp.width = (int) (screen_w*0.50);
		findViewById(R.id.btn_backup).setLayoutParams(lp);

		lp = (LinearLayout.LayoutParams)findViewById(R.id.btn_restore).getLayoutParams();
		lp.width = (int) (screen_w*0.50);
		findViewById(R.id.btn_restore).setLayoutParams(lp);

		((TextView) findViewById(R.id.btn_backup_text)).setText(((TextView) findViewById(R.id.btn_backup_text)).getText().toString().toUpperCase());
		((TextView) findViewById(R.id.btn_restore_text)).setText(((TextView) findViewById(R.id.btn_restore_text)).getText().toString().toUpperCase());

		// Backup flow: block repeat clicks, replace any old spinner, then either ask to overwrite
		// the known backup file or search Drive for one.
		findViewById(R.id.btn_backup).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if(working)
				{
					return;
				}
				working = true;
				
				try
				{
					if(progressDialog!=null&&progressDialog.isShowing())
                		progressDialog.cancel();
					}catch(Exception e){}
				
				progressDialog = null;
				progressDialog = new ProgressDialog(CloudBackup.this);
				progressDialog.setMessage(getString(R.string.loading_msg2));
				progressDialog.setCancelable(false);
				progressDialog.show();
				
				requested_permission = false;

				// A stored file ID is used only when getSerialNumber gives a real identifier,
				// because the stored ID belongs to files named with this install's prefix. Note
				// that getSerialNumber may create and save a new UUID as a side effect.
				if(SharedClass.getBackupFileID(CloudBackup.this).length()>0&&!getSerialNumber().equals("unknown"))
				{
					SharedClass.appendLog("BACKUP_ID_UNI getBackupFileID "+SharedClass.getBackupFileID(CloudBackup.this));
					confirmReplace();
				}
				else{	
					// findFile looks on Drive for this install's newest backup and falls back to
					// createFile if it finds none.
					findFile();
				}
			}
		});

		// Restore flow: the same click guard and spinner as backup, then query lists every backup
		// the user can pick from.
		findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(working)
				{
					return;
				}
				working = true;
				
				try
				{
					if(progressDialog!=null&&progressDialog.isShowing())
                		progressDialog.cancel();
					}catch(Exception e){}
				
				progressDialog = null;
				progressDialog = new ProgressDialog(CloudBackup.this);
				progressDialog.setMessage(getString(R.string.loading_msg2));
				progressDialog.setCancelable(false);
				progressDialog.show();

				
				requested_permission = false;
				query();			
			}
		});

		((TextView) findViewById(R.id.last_backup_date)).setText(getString(R.string.last_backup_date).replace("%", getString(R.string.unavailable)));
		
		((TextView) findViewById(R.id.text)).setIncludeFontPadding(false);
		
		((TextView) findViewById(R.id.text)).setText(R.string.backup_and_restore_msg2);
		
		// The illustration starts with twice the content margin above and below; the overflow case
		// in the layout listener halves it.
		findViewById(R.id.img_wrapper).setPaddingRelative(0, 2*getResources().getDimensionPixelSize(R.dimen.content_margin), 0, 2*getResources().getDimensionPixelSize(R.dimen.content_margin));
		
		// Runs once after the first layout, when real view heights are known, to size the
		// illustration against the free space.
		findViewById(R.id.content_area).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			
	        @Override
	        public void onGlobalLayout() {
	        	
	            // The listener removes itself first, because the size changes it makes trigger
	            // another layout that would call it again.
	            try
	            {
		            // API 16 added removeOnGlobalLayoutListener; older versions only have
		            // removeGlobalOnLayoutListener, which the catch blocks also fall back to.
		            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
		            {
		            	findViewById(R.id.content_area).getViewTreeObserver().removeOnGlobalLayoutListener(this);
		            }
		            else
		            {
		            	findViewById(R.id.content_area).getViewTreeObserver().removeGlobalOnLayoutListener(this);
		            }
	            }
	            catch (NoSuchMethodError nsme)
	            {
	            	findViewById(R.id.content_area).getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            }
	            catch (Exception nsme)
	            {
	            	findViewById(R.id.content_area).getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            }

	            try
	            {
	            	Drawable d = ContextCompat.getDrawable(CloudBackup.this, R.drawable.cloud_sync);

					SharedClass.appendLog("new check "+findViewById(R.id.scroll_wrapper).getHeight()+" "+findViewById(R.id.btn_wrapper).getHeight()+" "+findViewById(R.id.content_area).getHeight());

					// This branch runs when the buttons fit inside the scroll area, so the
					// illustration can be shrunk by the spare height.
					if(findViewById(R.id.btn_wrapper).getHeight()<=findViewById(R.id.scroll_wrapper).getHeight())
	            	{

						int margin_vertical = 0;

						try {
							// The gap is halved with integer division and then doubled, so the
							// result is the gap rounded down to an even number. Example: scroll
							// 900 and buttons 601 give 299/2 = 149, times 2 = 298; equal heights
							// give 0.
							margin_vertical = (
									findViewById(R.id.btn_wrapper).getHeight() < findViewById(R.id.scroll_wrapper).getHeight()
											?
									(int) (((findViewById(R.id.scroll_wrapper).getHeight() - findViewById(R.id.btn_wrapper).getHeight()) / 2) * 2f)
											: 0
							);

							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.image).getLayoutParams();

			            	// The image view loses twice that margin; in the example above, that
			            	// is 596 px.
			            	lp.height = lp.height - margin_vertical * 2;	            	
					    	findViewById(R.id.image).setLayoutParams(lp);	            	
			            		            					
							// The cast requires a bitmap drawable; any failure while scaling falls
							// to the catch, which shows the unscaled resource instead.
							Bitmap icon2 = ((BitmapDrawable)d).getBitmap();

							Bitmap scaledDrawable;

							// The icon is square, and its edge comes from the screen class:
							// brand_height for large portrait, action_bar_height2 for large
							// landscape, suggest_card_height otherwise, each minus twice the
							// margin.
							if(isLarge&&!isLandscape())
							{												
					    		scaledDrawable = Bitmap.createScaledBitmap(icon2, (int)getResources().getDimension(R.dimen.brand_height)-margin_vertical*2, (int)getResources().getDimension(R.dimen.brand_height)-margin_vertical*2, false);
					    	}				    
					    	else if(isLarge)
							{
					    		scaledDrawable = Bitmap.createScaledBitmap(icon2, (int)getResources().getDimension(R.dimen.action_bar_height2)-margin_vertical*2, (int)getResources().getDimension(R.dimen.action_bar_height2)-margin_vertical*2, false);
					    	}	            		
					    	else	    	    
					    	{	    					    	    			    	
					    		scaledDrawable = Bitmap.createScaledBitmap(icon2, (int)getResources().getDimension(R.dimen.suggest_card_height)-margin_vertical*2, (int)getResources().getDimension(R.dimen.suggest_card_height)-margin_vertical*2, false);	
					    	} 
		            		

					    	BitmapDrawable bDrawable = new BitmapDrawable(getResources(), scaledDrawable);	            		    		    
					    	// setTint gets the same title_color3 resource for all three color
					    	// arguments.
					    	SharedClass.setTint(CloudBackup.this, (ImageView) findViewById(R.id.image),bDrawable,SharedClass.getThemeColorResource(CloudBackup.this, R.attr.title_color3),SharedClass.getThemeColorResource(CloudBackup.this, R.attr.title_color3),SharedClass.getThemeColorResource(CloudBackup.this, R.attr.title_color3),false);	            		          		    	
						}
						catch(Exception e)
						{
							((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.cloud_sync);
						}
	            		
	            	}
	            	else if(findViewById(R.id.btn_wrapper).getHeight()>findViewById(R.id.scroll_wrapper).getHeight())
	            	{
	            	
	            		 // Buttons taller than the scroll area: the icon keeps its full dimension
	            		 // size with no reduction, and the wrapper padding drops to one content
	            		 // margin.
	            		 try
	 	                {
					    	Bitmap icon2 = ((BitmapDrawable)d).getBitmap();
					    	
					    	Bitmap scaledDrawable;    	
		            				    	    
					    	if(isLarge&&!isLandscape())
							{												
					    		scaledDrawable = Bitmap.createScaledBitmap(icon2, (int)getResources().getDimension(R.dimen.brand_height), (int)getResources().getDimension(R.dimen.brand_height), false);
					    	}				    
					    	else if(isLarge)
							{
					    		scaledDrawable = Bitmap.createScaledBitmap(icon2, (int)getResources().getDimension(R.dimen.action_bar_height2), (int)getResources().getDimension(R.dimen.action_bar_height2), false);
					    	}	            		
					    	else	    	    
					    	{	    					    	    			    	
					    		scaledDrawable = Bitmap.createScaledBitmap(icon2, (int)getResources().getDimension(R.dimen.suggest_card_height), (int)getResources().getDimension(R.dimen.suggest_card_height), false);	
					    	}           		
					    	
					    	BitmapDrawable bDrawable = new BitmapDrawable(getResources(), scaledDrawable);	            		    		    
					    	SharedClass.setTint(CloudBackup.this, (ImageView) findViewById(R.id.image),bDrawable,SharedClass.getThemeColorResource(CloudBackup.this, R.attr.title_color3),SharedClass.getThemeColorResource(CloudBackup.this, R.attr.title_color3),SharedClass.getThemeColorResource(CloudBackup.this, R.attr.title_color3),false);
					    	
					    	
	 	                }
						catch(Exception e)
						{
							((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.cloud_sync);
						}
			   	         
	            		findViewById(R.id.img_wrapper).setPaddingRelative(0, getResources().getDimensionPixelSize(R.dimen.content_margin), 0, getResources().getDimensionPixelSize(R.dimen.content_margin));
	            	}
	            }
	            catch(Exception e)
                {

                }
	        }


	    });
		
		// The standard theme puts a plain white background behind the content.
		if(SharedClass.isStandardTheme)
			findViewById(R.id.content_area).setBackgroundResource(R.color.white);
	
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
		super.onDestroy();

		try
		{
			if(progressDialog!=null&&progressDialog.isShowing())
				progressDialog.cancel();
		}
		catch(Exception e)
		{

		}

		progressDialog = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();			
			return true;		
		default:
			break;
		}				
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		slide = false;

		// RESULT_OK, with an empty intent, is set only after a restore wrote data.
		if(edit)
		{				
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}

		super.onBackPressed();

		SharedClass.slideOutTransition(this, true);

	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Refreshes the last-backup label from the stored time, so it reflects a backup made while
		// the screen was away.
		super.onResume();

		if(SharedClass.getBackupTime(this).length()>0)
		{
			((TextView) findViewById(R.id.last_backup_date)).setText(getString(R.string.last_backup_date).replace("%", SharedClass.getBackupTime(this)));
		}

		// On API 24 and above the illustration is hidden while isWindow is true, which saves space
		// in a small window.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
		{
			if(isWindow)
				findViewById(R.id.img_wrapper).setVisibility(View.GONE);
			else
				findViewById(R.id.img_wrapper).setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		switch (requestCode) {
		case REQUEST_CODE_SIGN_IN:
			if (resultCode == Activity.RESULT_OK && resultData != null) {
				handleSignInResult(resultData);
			}
			else
			{
				// Clearing handling_signin lets the Drive methods run again on a later click.
				handling_signin = false;

				try
				{
					if(progressDialog!=null&&progressDialog.isShowing())
						progressDialog.cancel();
				}
				catch(Exception e)
				{

				}
				
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);
					builder.setMessage(R.string.unable_access_drive);
					builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {							
							// working is cleared only when OK is pressed; the dialog cannot be
							// cancelled, so the buttons stay blocked until then.
							working = false;
							dialog.dismiss();
						}

					});

					builder.setCancelable(false);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();

				}catch(Exception e){}
			}
			break;
		}
	}

	/**
	 * Starts the sign-in activity for the Drive app-data scope, or gives up after repeated
	 * attempts. Trace with try_login starting at 0: calls with counts 0, 1, 2 and 3 start sign-in
	 * and raise the count to 4, and the next call sees 4 > 3 and shows the failure dialog.
	 */
	private void requestSignIn() {
		SharedClass.appendLog("Requesting sign-in");

		if(try_login>3)
		{
			try
			{
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.cancel();
			}
			catch(Exception e)
			{

			}
			progressDialog = null;
			
			// Actions 1 and 5 are the restore steps, so they get the restore failure text; the
			// other actions get the backup text.
			if(action==1||action==5)
			{
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);
					builder.setTitle(R.string.restore_bookmarks);
					builder.setMessage(R.string.restore_bookmarks_msg_fail);
					builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {									
							dialog.dismiss();
						}

					});

					AlertDialog alertDialog = builder.create();
					alertDialog.show();

				}catch(Exception e){	}
			}
			else
			{
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);
					builder.setTitle(R.string.backup_bookmarks);
					builder.setMessage(R.string.backup_bookmarks_msg_fail);
					builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {									
							dialog.dismiss();
						}

					});

					AlertDialog alertDialog = builder.create();
					alertDialog.show();

				}catch(Exception e){	}

			}
			
			working = false;
			return;
		}

		// Set before the intent starts, so a Drive method called while sign-in is pending returns
		// without acting.
		handling_signin = true;

		try_login++;

		try
		{
			// Asks for the email and the DRIVE_APPDATA scope, which limits access to the app's
			// hidden Drive folder.
			GoogleSignInClient client = GoogleSignIn.getClient(
					this,new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope(DriveScopes.DRIVE_APPDATA)).build());

			startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
		}
		catch(Exception e)
		{
			// If the intent cannot be built or started, the flags and spinner are reset so the
			// user can try again.
			handling_signin = false;
			try
			{
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.cancel();
			}
			catch(Exception e2)
			{

			}
			progressDialog = null;
			working = false;		
		}
	}

	/**
	 * Turns the sign-in result into a Drive client and resumes the step recorded in action. Any
	 * failure shows the unable-access dialog and clears the busy flags.
	 */
	private void handleSignInResult(Intent result) {
		try
		{
			GoogleSignIn.getSignedInAccountFromIntent(result)
			.addOnSuccessListener(googleAccount -> {
				
				SharedClass.appendLog("Signed in as " + googleAccount.getEmail()+ " "+action);

				// The credential uses only the app-data scope and the account just signed in; the
				// Drive root URL and application name come from resources.
				GoogleAccountCredential credential =
						GoogleAccountCredential.usingOAuth2(
								CloudBackup.this, Collections.singleton(DriveScopes.DRIVE_APPDATA));
				credential.setSelectedAccount(googleAccount.getAccount());
				Drive googleDriveService =
						new Drive.Builder(
								AndroidHttp.newCompatibleTransport(),
								new GsonFactory(),
								credential)
						.setRootUrl(getString(R.string.drive_root_url))
						.setApplicationName(getString(R.string.app_name))
						.build();

				mDriveServiceHelper = new DriveServiceHelper(googleDriveService);	

				// From here on, each Drive method skips sign-in and uses mDriveServiceHelper
				// directly.
				isSignin = true;

				handling_signin = false;

				if(action==1)
				{				
					query();
				}
				else if(action==2)
				{				
					createFile();
				}	
				else if(action==3)
				{
					// Actions 3 and 5 read the stored backup file ID again here, because no ID is
					// passed across the sign-in round trip.
					saveFile(SharedClass.getBackupFileID(this));				
				}
				else if(action==4)
				{				
					findFile();
				}				
				else if(action==5)
				{
					readFile(SharedClass.getBackupFileID(this));				
				}
				else
				{
					// An unknown action has nothing to resume, so the spinner is closed and the
					// guard released.
					try
					{
						if(progressDialog!=null&&progressDialog.isShowing())
                    		progressDialog.cancel();
					}catch(Exception e){}
					progressDialog = null;
					working = false;				
				}

			})
			.addOnFailureListener(new OnFailureListener() 
			{
				@Override
				public void onFailure(@NonNull Exception e) 
				{							
					try
					{
						if(progressDialog!=null&&progressDialog.isShowing())
                    		progressDialog.cancel();
					}
					catch(Exception e2)
					{

					}
					
					// The error is logged after the spinner is cancelled and before the flags are
					// cleared.
					SharedClass.appendLog(e);

					handling_signin = false;
					working = false;
					
					try
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);
						builder.setMessage(R.string.unable_access_drive);
						builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {							
								dialog.dismiss();
							}

						});

						AlertDialog alertDialog = builder.create();
						alertDialog.show();

					}catch(Exception e3){}

				}
			});
		}
		catch(Exception e)
		{
			try
			{
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.cancel();
			}
			catch(Exception e4)
			{

			}
			
			progressDialog = null;
			working = false;
		}
	}

	/**
	 * Uploads the exported database as a new file named generateFileName() plus ".dict". On
	 * success it records the backup time and shows a dialog whose OK closes the screen.
	 */
	private void createFile() 
	{
		if(handling_signin)
			return;

		if(!isSignin)
		{
			try_login =0;
			action=2;
			requestSignIn();
			return;
		}

		// The spinner may have been nulled by an earlier step, such as the sign-in result, so it
		// is created again here if none is showing.
		if(progressDialog==null||!progressDialog.isShowing())
		{
			progressDialog = new ProgressDialog(CloudBackup.this);
			progressDialog.setMessage(getString(R.string.loading_msg2));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}	


		try
		{
			if (mDriveServiceHelper != null) {
				SharedClass.appendLog("Creating a file."+generateFileName());

				// export() is read at call time, so the upload holds the data as it is when the
				// backup starts.
				mDriveServiceHelper.createFile(generateFileName()+".dict",SharedClass.historyDB.export())
				.addOnSuccessListener(new OnSuccessListener<String>() {
					@Override
					public void onSuccess(String fileId) {

						SharedClass.appendLog("Creating a file. " + fileId);

						try
						{
							// The file ID is stored only with a real identifier, matching the
							// check the backup button makes before reusing it.
							if(!getSerialNumber().equals("unknown"))
							{
								SharedClass.setBackupFileID(CloudBackup.this, fileId);        						
							}

							SharedClass.setBackupTime(CloudBackup.this);									
							((TextView) findViewById(R.id.last_backup_date)).setText(getString(R.string.last_backup_date).replace("%", SharedClass.getBackupTime(CloudBackup.this)));
						}
						catch(Exception e){}

						try
						{
							if(progressDialog!=null&&progressDialog.isShowing())
	                    		progressDialog.cancel();
						}catch(Exception e){}

						progressDialog = null;

						try
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);
							builder.setTitle(R.string.backup_bookmarks);
							builder.setMessage(R.string.backup_bookmarks_msg_success);
							// Closing the screen through onBackPressed also returns RESULT_OK if
							// an earlier restore set edit.
							builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog, int which) {									
									dialog.dismiss();
									
									onBackPressed();
									
								}

							});

							builder.setCancelable(false);
							AlertDialog alertDialog = builder.create();
							alertDialog.show();

						}catch(Exception e){}

					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {

						// A failed upload is treated as a lost session and retries sign-in;
						// try_login is not reset here, which bounds the retries.
						action = 2;
						requestSignIn();

						SharedClass.appendLog(e);
					}
				});


			}
		}
		catch(Exception e)
		{
			SharedClass.appendLog(e);
			
			try
			{
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.cancel();
			}
			catch(Exception e4)
			{

			}
			
			progressDialog = null;
			working = false;
		}

	}

	/**
	 * Downloads one backup and writes it into the database. An empty ID sends the user to the
	 * backup list instead.
	 */
	private void readFile(String backup_file_id) 
	{
		if(handling_signin)
			return;

		if(!isSignin)
		{
			action = 5;
			try_login =0;
			requestSignIn();
			return;
		}

		// An empty ID means no backup is known yet, so query lists the files for the user to pick.
		if(backup_file_id.length()==0)
		{
			query();
			return;
		}

		if(progressDialog==null||!progressDialog.isShowing())
		{
			progressDialog = new ProgressDialog(CloudBackup.this);
			progressDialog.setMessage(getString(R.string.loading_msg2));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}	
		

		// The helper's result pairs the file's name (first) with its text content (second).
		if (mDriveServiceHelper != null) {
			SharedClass.appendLog("Reading file " + backup_file_id);

			mDriveServiceHelper.readFile(backup_file_id)
			.addOnSuccessListener(nameAndContent -> {


				String name = nameAndContent.first;
				String content = nameAndContent.second;
				
				SharedClass.appendLog(name);
				SharedClass.appendLog(content);

				boolean check = true;
				
				if(SharedClass.historyDB!=null&&SharedClass.historyDB.isOpen())
				{
					// a backup named after the plain package name uses the single-dictionary format
					try {

						// A name with no "_" makes substring throw, and the catch sets check to
						// false, so such files go through the newer-format branch.
						byte[] valueDecoded = Base64.decode(name.substring(0,name.indexOf("_")).getBytes("UTF-8"),Base64.DEFAULT);	            	    	            
						String name_str = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");

						if(!name_str.endsWith(URLEncoder.encode(getPackageName(),"UTF-8")))
							check = false;

					}catch(Exception e){check=false;}

					boolean other_dict = false;

					try {
						// A backup in the older single-dictionary format is restored only when the
						// current dictionary is "eng-chi-dict"; otherwise the user is told no
						// backup exists.
						if(check&&!LangConfig.current_dict.equals("eng-chi-dict"))
							other_dict = true;
					}catch(Exception e){}
						
					if(other_dict)
					{
						try
						{
							if(progressDialog!=null&&progressDialog.isShowing())
                        		progressDialog.cancel();
						}catch(Exception e){}

						progressDialog = null;
						working = false;
						
						try
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);
							builder.setTitle(R.string.restore_bookmarks);
							builder.setMessage(R.string.no_backup_msg);
							builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog, int which) {							
									dialog.dismiss();
								}

							});

							AlertDialog alertDialog = builder.create();
							alertDialog.show();

						}catch(Exception e){}			
						
						return;
					}

					if(!check)
					{
						try {

							// Newer format: every table is cleared first, so the restore replaces
							// the local data instead of merging with it.
							SharedClass.historyDB.clearAll();

							// Each "|"-separated line is Base64 and then URL encoded. Decoded, it
							// gives an encoded group part and an optional encoded data part, again
							// split by "|".
							String[] line_str = content.split("\\|");

							SharedClass.appendLog("lines "+line_str.length);

							for(String line : line_str)
							{		    			
								byte[] valueDecoded = Base64.decode(line.getBytes("UTF-8"),Base64.DEFAULT);	            	    	            
								String content2 = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");

								SharedClass.appendLog("line "+line);

								String[] tmp_str = content2.split("\\|");

								valueDecoded = Base64.decode(tmp_str[0].getBytes("UTF-8"),Base64.DEFAULT);	            	    	            
								String group = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");

								// The decoded group text is "groupId|name". Example: "7|Travel"
								// gives group_id "7" and value2 "Travel".
								String value2 = group.substring(group.indexOf("|")+1);

								String group_id = group.substring(0,group.indexOf("|"));

								ArrayList<String> groups = SharedClass.getBookmarkGroup(this,group_id);

								// A name already in the group list is removed and added again, so
								// it ends up last with no duplicate.
								if(groups.contains(value2))
									groups.remove(groups.indexOf(value2));

								groups.add(value2);

								SharedClass.updateBookmarkGroup(this,group_id,groups);

								SharedClass.appendLog("group "+value2);

								if(tmp_str.length>1)
								{    	    	    				    	    	    	
									valueDecoded = Base64.decode(tmp_str[1].getBytes("UTF-8"),Base64.DEFAULT);	  			    	    	            
									content2 = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");

									// Group data is written under the key groupId_name, for
									// example "7_Travel".
									SharedClass.historyDB.batchUpdate(group_id+"_"+value2, content2);    		    
								}

							}

							edit = true;

						}
						catch(Exception e)
						{
							SharedClass.appendLog(e);
						}

					}
					else
					{
						try
						{
							// Older format: the existing groups are emptied first. Two fixed group
							// names map to clear() and b_clear(), and any other group is cleared
							// by its name.
							for(String group : SharedClass.getBookmarkGroup(this))
							{
								if(group.equals("history_olxnRqRzMEFBCrZE"))
									SharedClass.historyDB.clear();
								else if(group.equals("favorite_dnbDHkhnMUABwrfR"))
									SharedClass.historyDB.b_clear();
								else
									SharedClass.historyDB.b_clear(group);    				
							}

							String[] line_str = content.split("\\|");

							ArrayList<String> groups = new ArrayList<String>();

							SharedClass.appendLog("lines "+line_str.length);

							for(String line : line_str)
							{		    			
								byte[] valueDecoded = Base64.decode(line.getBytes("UTF-8"),Base64.DEFAULT);	            	    	            
								String content2 = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");

								SharedClass.appendLog("line "+line);

								String[] tmp_str = content2.split("\\|");

								valueDecoded = Base64.decode(tmp_str[0].getBytes("UTF-8"),Base64.DEFAULT);	            	    	            
								String group = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");

								String value2 = group.substring(group.indexOf("|")+1);	    
								groups.add(value2);

								SharedClass.appendLog("group "+value2);

								if(tmp_str.length>1)
								{    	    	    				    	    	    	
									valueDecoded = Base64.decode(tmp_str[1].getBytes("UTF-8"),Base64.DEFAULT);	  			    	    	            
									content2 = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");

									// Each bookmark is Base64 text for "id|word|second string",
									// with each field URL-encoded.
									String[] bookmarks = content2.split("\\|");

									String result_str = "";

									if(bookmarks.length>0)
									{
										for(int i=0;i<bookmarks.length;i++)
										{    

											SharedClass.appendLog(bookmarks[i]);

											// A bookmark that fails to decode is logged and
											// skipped; the rest of the group is still rebuilt.
											try {

												valueDecoded = Base64.decode(bookmarks[i].getBytes("UTF-8"),Base64.DEFAULT);	  	    		    	            
												String content3 = new String(valueDecoded, "UTF-8");	    	    	    		    	


												String[] ids = content3.split("\\|");	    	    	    	
												int word_id = Integer.parseInt(URLDecoder.decode(ids[0], "UTF-8"));

												SharedClass.appendLog("word_id "+word_id);

												SharedClass.appendLog("word "+URLDecoder.decode(ids[1], "UTF-8"));


												if(result_str.length()>0)
												{
													result_str+="|";
												}

												// A positive id is stored as an id only; id 0 or
												// less is stored as 0 with the two decoded strings.
												if(word_id>0)
												{	    	    	    		    	    	    	    
													result_str+=HistoryDBHelper.encodeData(word_id,"","");
												}
												else
												{
													result_str+=HistoryDBHelper.encodeData(0,URLDecoder.decode(ids[1], "UTF-8"),URLDecoder.decode(ids[2], "UTF-8"));

												}

											}
											catch(Exception e)
											{
												SharedClass.appendLog(e);	    	    	    	   
											}	    	    	    	

										}

										// Older backups are always written under the
										// "eng-chi-dict_" key prefix, no matter which dictionary
										// the group came from.
										SharedClass.historyDB.batchUpdate("eng-chi-dict_"+value2, result_str);
									}  	    				
								}



							}   			

							// The collected names replace the stored group list in backup order,
							// without the duplicate check the newer branch makes.
							SharedClass.updateBookmarkGroup(this,groups);   		
							edit = true;

						}
						catch(Exception e)
						{
							SharedClass.appendLog(e);
						}

					}
				}


				try
				{
					if(progressDialog!=null&&progressDialog.isShowing())
                		progressDialog.cancel();
				}catch(Exception e){}

				progressDialog = null;
				working = false;
				
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);
					builder.setTitle(R.string.restore_bookmarks);
					builder.setMessage(R.string.restore_bookmarks_msg_success);
					builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {							
							dialog.dismiss();
							onBackPressed();
						}

					});

					builder.setCancelable(false);
					AlertDialog alertDialog = builder.create();    		          	           			   
					alertDialog.show();
				}
				catch(Exception e){}

			}).addOnFailureListener(new OnFailureListener() 
			{
				@Override
				public void onFailure(@NonNull Exception e) 
				{						
					try
					{
						SharedClass.appendLog(e.getMessage());
						
						// "File not found: " in the message means the stored ID points to a
						// deleted file, so the user picks another from the list. Other errors
						// retry sign-in, and a null message throws into the catch, which also
						// retries sign-in.
						if(e.getMessage().contains("File not found: "))
						{
							query();
						}
						else
						{
							action = 5;
							requestSignIn();
						}
					}
					catch(Exception e2)
					{
						action = 5;
						requestSignIn();
					}
				}
			});
		}
	}


	/**
	 * Backup path with no known file ID: finds this install's newest ".dict" file and offers to
	 * overwrite it, or creates a new file when none is found.
	 */
	private void findFile() 
	{
		if(handling_signin)
			return;

		if(!isSignin)
		{
			action = 4;
			try_login =0;
			requestSignIn();
			return;
		}

		try
		{
			if (mDriveServiceHelper != null) {
				SharedClass.appendLog("Querying for files.");		       	
				mDriveServiceHelper.queryFiles()
				.addOnSuccessListener(fileList ->
				{

					try
					{
						// Starting at time 0 means any real timestamp wins the first comparison.
						DateTime max_date = new DateTime(0);

						String prefix = generatePrefix();
		        	    	
						String backup_file_id = "";

						SharedClass.appendLog("Reading prefix "+prefix);
		        		    		       		       		       		         
						for (File file : fileList.getFiles()) 
						{		       				    				    	
							if(!file.getName().endsWith(".dict"))
							{
								continue;
							}
						    		     				
							// Only files whose names start with this install's prefix count, so
							// other devices' backups are never chosen for overwrite.
							if(file.getName().startsWith(prefix))
							{   									

								if(file.getModifiedTime()!=null)
								{
									// A file's time is the later of created and modified. Example:
									// created 1000 and modified 5000 give 5000, which equals
									// modified, so max_date becomes the modified time and the file
									// becomes the candidate.
									if(max_date.getValue()<Math.max(file.getCreatedTime().getValue(),file.getModifiedTime().getValue()))
									{
										if(Math.max(file.getCreatedTime().getValue(),file.getModifiedTime().getValue())==file.getModifiedTime().getValue())
											max_date = file.getModifiedTime();
										else
											max_date = file.getCreatedTime();

										backup_file_id = file.getId();
									}
								}
								else
								{
									if(max_date.getValue()<file.getCreatedTime().getValue())
									{
										max_date = file.getCreatedTime();
										backup_file_id = file.getId();
									}		
								}
							}

							SharedClass.appendLog(file.getId()+" "+file.getName() + " " + file.getCreatedTime()+" "+max_date.getValue());
						}

						// With a known identifier and a match, the time and ID are stored and the
						// user confirms the overwrite. Every other outcome, including an
						// exception, falls through to createFile.
						if(max_date.getValue()>0&&!getSerialNumber().equals("unknown"))
						{
							
							SharedClass.setBackupTime(this,max_date.getValue());						
							((TextView) findViewById(R.id.last_backup_date)).setText(getString(R.string.last_backup_date).replace("%", SharedClass.getBackupTime(this)));

							if(backup_file_id.length()>0)
							{
								SharedClass.setBackupFileID(this, backup_file_id);
								confirmReplace();
								
								return;
							}
							
						}	
						
					}
					catch(Exception e){SharedClass.appendLog(e);}

					createFile();
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {

						// A failed listing retries sign-in and then resumes with findFile.
						action = 4;
						requestSignIn();					

						SharedClass.appendLog(e);

					}
				});
			}
		}
		catch(Exception e)
		{				
			SharedClass.appendLog(e);
			
			try
			{
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.cancel();
			}
			catch(Exception e4)
			{

			}
			
			progressDialog = null;
			working = false;
		}

	}


	/**
	 * Restore path: lists every backup file, sorts the ones this app version can read, and shows a
	 * picker. If nothing usable is found, it reports that no backup exists.
	 */
	private void query() 
	{
		if(handling_signin)
			return;

		if(!isSignin)
		{
			action = 1;
			try_login =0;
			requestSignIn();
			return;
		}

		try
		{
			if (mDriveServiceHelper != null) {
				SharedClass.appendLog("Querying for files.");		       	
				mDriveServiceHelper.queryFiles()
				.addOnSuccessListener(fileList ->
				{

					try
					{
						DateTime max_date = new DateTime(0);

						String prefix = generatePrefix();

						String backup_file_id = "";

						SharedClass.appendLog("Reading prefix "+prefix);


						// files_old collects this install's files and files from other installs in
						// the newer format; files_old2 collects files in the older
						// single-dictionary format.
						ArrayList<File> files_old = new ArrayList<File>();
						ArrayList<File> files_old2 = new ArrayList<File>();

						for (File file : fileList.getFiles()) 
						{		       				    				    	
							if(!file.getName().endsWith(".dict"))
							{
								continue;
							}

							if(file.getName().startsWith(prefix))
							{   									

								if(file.getModifiedTime()!=null)
								{
									if(max_date.getValue()<Math.max(file.getCreatedTime().getValue(),file.getModifiedTime().getValue()))
									{
										if(Math.max(file.getCreatedTime().getValue(),file.getModifiedTime().getValue())==file.getModifiedTime().getValue())
											max_date = file.getModifiedTime();
										else
											max_date = file.getCreatedTime();

										backup_file_id = file.getId();
									}
								}
								else
								{
									if(max_date.getValue()<file.getCreatedTime().getValue())
									{
										max_date = file.getCreatedTime();
										backup_file_id = file.getId();
									}		
								}

								files_old.add(file);
							}
							else
							{				

								try {

									// Names without "_" have no encoded head and are skipped.
									// Base64 DEFAULT output uses "+" and "/" but never "_", so the
									// first "_" always ends the head.
									if(file.getName().contains("_"))
									{
										byte[] valueDecoded = Base64.decode(file.getName().substring(0,file.getName().indexOf("_")).getBytes("UTF-8"),Base64.DEFAULT);	            	    	            
										String name_str = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");

										// The decoded head tells the formats apart: ending with
										// the URL-encoded package name means the older format, and
										// ending with the package name plus ".uni" means another
										// install in the newer format.
										if(name_str.endsWith(URLEncoder.encode(getPackageName(),"UTF-8")))
											files_old2.add(file);
										else if(name_str.endsWith(URLEncoder.encode(getPackageName()+".uni","UTF-8")))
											files_old.add(file);
									}

								}catch(Exception e){ SharedClass.appendLog(e);}

							}

							SharedClass.appendLog(file.getId()+" "+file.getName() + " " + file.getCreatedTime()+" "+max_date.getValue());
						}

						// Finding this install's newest file also refreshes the stored ID and the
						// last-backup label, even though the user has not picked it yet.
						if(max_date.getValue()>0&&!getSerialNumber().equals("unknown")&&backup_file_id.length()>0)
						{
							SharedClass.setBackupFileID(this, backup_file_id);						
							
							SharedClass.setBackupTime(this,max_date.getValue());
							((TextView) findViewById(R.id.last_backup_date)).setText(getString(R.string.last_backup_date).replace("%", SharedClass.getBackupTime(this)));
						}

						if(files_old.size()>0)
						{						
							// Sorts newest first by the later of created and modified time. Equal
							// times put this install's files first; for example, times 7000 and
							// 5000 return -1, so the 7000 file comes first.
							Collections.sort(files_old, new Comparator<File>() {
								@Override public int compare(File f1, File f2) {

									long time1 = f1.getCreatedTime().getValue();

									if(f1.getModifiedTime()!=null)
										time1 = Math.max(f1.getCreatedTime().getValue(),f1.getModifiedTime().getValue());

									long time2 = f2.getCreatedTime().getValue();

									if(f2.getModifiedTime()!=null)
										time2 = Math.max(f2.getCreatedTime().getValue(),f2.getModifiedTime().getValue());


									if(time1 > time2) 
									{
										return -1; 
									} 
									else if(time2 > time1)
									{
										return 1;
									} 
									else 
									{ 

										// The tie is broken only when one of the two names lacks
										// this install's prefix; two files that both have it, or
										// both lack it, compare equal.
										if(!f1.getName().startsWith(generatePrefix())||!f2.getName().startsWith(generatePrefix()))
										{
											if(f1.getName().startsWith(generatePrefix()))
												return -1; 
											else if(f2.getName().startsWith(generatePrefix()))
												return 1; 
										}

										return 0; 
									} 
								}
							});	
							
							try
							{
								if(progressDialog!=null&&progressDialog.isShowing())
                            		progressDialog.cancel();
							}
							catch(Exception e)
							{

							}
							
							progressDialog = null;
							
							showFilesForRestore(files_old);

						}
						else if(files_old2.size()>0&&LangConfig.current_dict.equals("eng-chi-dict"))
						{						
							Collections.sort(files_old2, new Comparator<File>() {
								@Override public int compare(File f1, File f2) {

									long time1 = f1.getCreatedTime().getValue();

									if(f1.getModifiedTime()!=null)
										time1 = Math.max(f1.getCreatedTime().getValue(),f1.getModifiedTime().getValue());

									long time2 = f2.getCreatedTime().getValue();

									if(f2.getModifiedTime()!=null)
										time2 = Math.max(f2.getCreatedTime().getValue(),f2.getModifiedTime().getValue());


									if(time1 > time2) 
									{
										return -1; 
									} 
									else if(time2 > time1)
									{
										return 1;
									} 
									else 
									{ 

										if(!f1.getName().startsWith(generatePrefix())||!f2.getName().startsWith(generatePrefix()))
										{
											if(f1.getName().startsWith(generatePrefix()))
												return -1; 
											else if(f2.getName().startsWith(generatePrefix()))
												return 1; 
										}

										return 0;
									} 
								}
							});	
							
							try
							{
								if(progressDialog!=null&&progressDialog.isShowing())
                            		progressDialog.cancel();
							}
							catch(Exception e)
							{

							}
							
							progressDialog = null;
							
							showFilesForRestore(files_old2,true);	 
							
							
						}
						else
						{							
							try
							{
								if(progressDialog!=null&&progressDialog.isShowing())
                            		progressDialog.cancel();
							}
							catch(Exception e)
							{

							}
							
							progressDialog = null;
							// The guard is released here because this branch ends the flow with
							// only an informational dialog.
							working = false;
							
							try
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);
								builder.setTitle(R.string.restore_bookmarks);
								builder.setMessage(R.string.no_backup_msg);
								builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog, int which) {							
										dialog.dismiss();
									}

								});

								AlertDialog alertDialog = builder.create();
								alertDialog.show();

							}catch(Exception e){}
							
						}						
					}
					catch(Exception e)
					{
						SharedClass.appendLog(e);
					}

				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {

						// A failed listing retries sign-in and then resumes with query.
						action = 1;
						requestSignIn();					

						SharedClass.appendLog(e);

					}
				});

			}

		}
		catch(Exception e)
		{				
			SharedClass.appendLog(e);
			
			try
			{
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.cancel();
			}
			catch(Exception e4)
			{

			}
			
			progressDialog = null;
			working = false;
		}
	}



	/**
	 * Overwrites the known backup file with a fresh export. The name is built again, so the file
	 * takes the current device label. On success the time is recorded and the screen closes on OK.
	 */
	private void saveFile(String backup_file_id) 
	{		

		if(handling_signin)
			return;

		if(!isSignin)
		{
			action = 3;
			try_login =0;
			requestSignIn();
			return;
		}
		
		if(progressDialog==null||!progressDialog.isShowing())
		{
			progressDialog = new ProgressDialog(CloudBackup.this);
			progressDialog.setMessage(getString(R.string.loading_msg2));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}	

		try
		{
			if (mDriveServiceHelper != null) {
				SharedClass.appendLog("BACKUP_ID_UNI Saving "+backup_file_id);				 

				mDriveServiceHelper.saveFile(backup_file_id,generateFileName()+".dict",SharedClass.historyDB.export()).addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {

						try
						{
							SharedClass.setBackupTime(CloudBackup.this);																	
							((TextView) findViewById(R.id.last_backup_date)).setText(getString(R.string.last_backup_date).replace("%", SharedClass.getBackupTime(CloudBackup.this)));
						}
						catch(Exception e){}
						
						try
						{
							if(progressDialog!=null&&progressDialog.isShowing())
	                    		progressDialog.cancel();
						}catch(Exception e){}

						progressDialog = null;

						try
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);
							builder.setTitle(R.string.backup_bookmarks);
							builder.setMessage(R.string.backup_bookmarks_msg_success);
							builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog, int which) {									
									dialog.dismiss();
									
									onBackPressed();
									
								}

							});

							builder.setCancelable(false);
							AlertDialog alertDialog = builder.create();
							alertDialog.show();

						}catch(Exception e){}

					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {

						try
						{
							SharedClass.appendLog(e.getMessage());
							
							// "File not found: " means the stored file was deleted on Drive, so a
							// new file is created instead. Other errors, or a null message, retry
							// sign-in.
							if(e.getMessage().contains("File not found: "))
							{
								createFile();
							}
							else
							{
								action = 3;
								requestSignIn();
							}
						}
						catch(Exception e2)
						{
							action = 3;
							requestSignIn();
						}

					}
				});

			}

		}
		catch(Exception e)
		{				
			SharedClass.appendLog(e);
			
			try
			{
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.cancel();
			}
			catch(Exception e4)
			{

			}
			
			progressDialog = null;
			working = false;
		}

	}


	/**
	 * Asks whether to overwrite the existing backup. %1 is replaced with the device label and %2
	 * with the stored backup time. Confirm calls saveFile with the stored ID; cancel releases the
	 * spinner and the guard.
	 */
	private void confirmReplace() {

		try {

			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;

			String manufacturerModel = "";

			// If the model already starts with the manufacturer, the label is the capitalized
			// model alone; otherwise it is the capitalized manufacturer, a space, and the model.
			if (model.startsWith(manufacturer)) 
				manufacturerModel = SharedClass.capitalize(model);          		
			else 
				manufacturerModel = SharedClass.capitalize(manufacturer) + " " + model;


			// replaceAll treats its replacement text as a regex replacement, so "$" or "\" in the
			// label or time are read as special characters.
			String final_str1 = getString(R.string.backup_bookmarks_confirm).replaceAll("%1", ""+manufacturerModel);
			String final_str = final_str1.replaceAll("%2",""+SharedClass.getBackupTime(CloudBackup.this));

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();							

					saveFile(SharedClass.getBackupFileID(CloudBackup.this));		    	

				}
			};

			DialogInterface.OnClickListener dialogClickListener3 = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					try
					{
						if(progressDialog!=null&&progressDialog.isShowing())
                    		progressDialog.cancel();
					}
					catch(Exception e)
					{

					}
					
					progressDialog = null;
					working = false;

					dialog.cancel();

				}

			};

			AlertDialog.Builder builder = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);

			LayoutInflater inflater = (LayoutInflater) getSystemService(CloudBackup.LAYOUT_INFLATER_SERVICE);	


			builder.setTitle(R.string.backup_bookmarks);
			builder.setMessage(final_str);


			builder.setPositiveButton(getResources().getString(R.string.confirm),dialogClickListener);
			builder.setNegativeButton(getResources().getString(R.string.cancel), dialogClickListener3);

			builder.setCancelable(false);
			final AlertDialog alert = builder.create();

			alert.show();


		}
		catch(Exception e23){		

			try
			{
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.cancel();
				}catch(Exception e3){}
			
			progressDialog = null;
			working = false;
		}

	}


	/**
	 * Shows the picker for newer-format files.
	 */
	private void showFilesForRestore(ArrayList<File> filess) 
	{
		showFilesForRestore(filess,false);
	}
		
    /**
     * Builds one row per file inside the center_dialog layout, in list order, and restores the row
     * the user taps. Rows from another device may need the premium version first.
     */
    private void showFilesForRestore(ArrayList<File> filess,boolean old) 
	{		
    	
    	try
        {       	
    	
	    	String[] items = new String[filess.size()];
		            
			String manufacturerModel = "";
	        
	        String manufacturer = Build.MANUFACTURER;
	        String model = Build.MODEL;
	        if (model.startsWith(manufacturer)) {
	            manufacturerModel = SharedClass.capitalize(model);
	        } else {
	        	manufacturerModel = SharedClass.capitalize(manufacturer)+ " " + model;
	        }		
	        
	    	// final_str holds this device's label and is compared with the label decoded from a
	    	// chosen file.
	    	final String final_str = ""+manufacturerModel;

	    	LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
			
	        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.center_dialog,null);			
			
	        AlertDialog.Builder builder = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);
			builder.setView(view);
			builder.setTitle(R.string.choose_backup);
			builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
										
					working = false;
				}

			});

			// Cancel, back and every dismissal of the picker clear working, so the buttons work
			// again.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {

					dialog.dismiss();
										
					working = false;
				}

			});
			
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					
					dialog.dismiss();
										
					working = false;
					
				}
				
			});
    	
			final ViewGroup wrapper_content = (ViewGroup)view.findViewById(R.id.wrapper_content);  				
			
			AlertDialog alert = builder.create();

			int pos = 0;
			
			for(File file : filess)
			{
							    		
				try
				{
					
					String name_str = "";
					
					SharedClass.appendLog(""+file.getName());
					
					SharedClass.appendLog(""+file.getName().substring(file.getName().indexOf("_")+1));
					
					DateFormat dateFormat = DateFormat.getDateTimeInstance();
				
					// The label is the part after the first "_", without ".dict", decoded from
					// Base64 and then URL-decoded.
					byte[] valueDecoded = Base64.decode(file.getName().substring(file.getName().indexOf("_")+1).replace(".dict", "").getBytes("UTF-8"),Base64.DEFAULT);
					 
					name_str = new String(valueDecoded, "UTF-8");	
	          	            
	            	name_str = URLDecoder.decode(name_str,"UTF-8");	  	     
					
					// names with "|" carry the model and the Bluetooth device name
					if(name_str.contains("|"))
					{
						String[] tmp_str = name_str.split("\\|");
						
						// The second field is URL-encoded Base64 of the URL-encoded Bluetooth
						// name, so it is decoded in that order; the first field is the URL-encoded
						// model.
						valueDecoded = Base64.decode(URLDecoder.decode(tmp_str[1],"UTF-8").getBytes("UTF-8"),Base64.DEFAULT);	            	    	            
						String name_str2 = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");	    	            
						
						String name_str3 = URLDecoder.decode(tmp_str[0],"UTF-8");	    			
						
						if(file.getName().startsWith(generatePrefix()))
						{
							String manufacturerModel2 = name_str2;
					        String manufacturerModel3 = name_str3;
							
							// This install's own files are wrapped in the this_device text only
							// when a real identifier exists.
							if(!getSerialNumber().equals("unknown"))
							{
								// The row's date is the later of created and modified time,
								// formatted with the device's default date and time style.
								if(file.getModifiedTime()!=null)
									items[pos] = getString(R.string.this_device).replace("%", manufacturerModel2+" ("+manufacturerModel3+")"+"\n"+dateFormat.format(new Date(Math.max(file.getCreatedTime().getValue(),file.getModifiedTime().getValue()))));
								else
									items[pos] = getString(R.string.this_device).replace("%", manufacturerModel2+" ("+manufacturerModel3+")"+"\n"+dateFormat.format(new Date(file.getCreatedTime().getValue())));										
							}
							else
							{
								if(file.getModifiedTime()!=null)
									items[pos] = manufacturerModel2+" ("+manufacturerModel3+")"+"\n"+dateFormat.format(new Date(Math.max(file.getCreatedTime().getValue(),file.getModifiedTime().getValue())));
								else
									items[pos] = manufacturerModel2+" ("+manufacturerModel3+")"+"\n"+dateFormat.format(new Date(file.getCreatedTime().getValue()));
							}										
						}							
						else
						{			
							if(file.getModifiedTime()!=null)
								items[pos] = name_str2+" ("+name_str3+")"+"\n"+dateFormat.format(new Date(Math.max(file.getCreatedTime().getValue(),file.getModifiedTime().getValue())));
							else
								items[pos] = name_str2+" ("+name_str3+")"+"\n"+dateFormat.format(new Date(file.getCreatedTime().getValue()));					
						}	
						
					}
					else
					{
						// Labels without "|" hold only the device label and are URL-decoded again
						// before display.
						String serial_num = getSerialNumber();
						
						if(file.getName().startsWith(generatePrefix()))
						{
							if(!serial_num.equals("unknown"))
							{																							
								if(file.getModifiedTime()!=null)
									items[pos] = getString(R.string.this_device).replace("%", URLDecoder.decode(name_str,"UTF-8")+"\n"+dateFormat.format(new Date(Math.max(file.getCreatedTime().getValue(),file.getModifiedTime().getValue()))));
								else
									items[pos] = getString(R.string.this_device).replace("%", URLDecoder.decode(name_str,"UTF-8")+"\n"+dateFormat.format(new Date(file.getCreatedTime().getValue())));
							}
							else
							{							
								if(file.getModifiedTime()!=null)
									items[pos] = URLDecoder.decode(name_str,"UTF-8")+"\n"+dateFormat.format(new Date(Math.max(file.getCreatedTime().getValue(),file.getModifiedTime().getValue())));
								else
									items[pos] = URLDecoder.decode(name_str,"UTF-8")+"\n"+dateFormat.format(new Date(file.getCreatedTime().getValue()));										
							}
						}
						else
						{	

							if(file.getModifiedTime()!=null)
								items[pos] = URLDecoder.decode(name_str,"UTF-8")+"\n"+dateFormat.format(new Date(Math.max(file.getCreatedTime().getValue(),file.getModifiedTime().getValue())));
							else
								items[pos] = URLDecoder.decode(name_str,"UTF-8")+"\n"+dateFormat.format(new Date(file.getCreatedTime().getValue()));						
						}
						
					}					

					View item = inflater.inflate(R.layout.result_list_item,null,false);
					((TextView) item.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size3));
					((TextView) item.findViewById(R.id.word)).setSingleLine(false);

					android.text.SpannableString wordToSpan = new android.text.SpannableString(items[pos]);
					// The label's first line, the device, is bold; the date after the newline is
					// shown at 80% size.
					wordToSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, items[pos].indexOf("\n"), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					wordToSpan.setSpan(new RelativeSizeSpan(0.80F), items[pos].indexOf("\n")+1, items[pos].length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					((TextView) item.findViewById(R.id.word)).setText(wordToSpan);	

					// The tag holds the row's index in filess, which the click handler uses to
					// find the file.
					item.setTag(""+pos);

					item.setOnClickListener(new View.OnClickListener() 
					{		    			
						public void onClick(View item_view) {

							try
							{
								if(progressDialog!=null&&progressDialog.isShowing())
									progressDialog.cancel();
							}
							catch(Exception e){}
							
							progressDialog = null;

							String serial_num = getSerialNumber();

							// The file is looked up by the tag index, which matches its position
							// in the list.
							File selected_file = filess.get(Integer.parseInt(item_view.getTag().toString()));
							
							// backups from other devices need the premium version
							if(!selected_file.getName().startsWith(generatePrefix()) || serial_num.equals("unknown") || final_str.equals("") )
							{
								
								boolean same_device = true;
								
								try 
								{
									// With no identifier and no device label, the file is treated
									// as from another device.
									if(serial_num.equals("unknown") && final_str.equals(""))
									{
										same_device = false;
									}
									else if(!final_str.equals(""))
									{										
										String cats_str = selected_file.getName().substring(selected_file.getName().indexOf("_")+1).replace(".dict", "");
										
										byte[] valueDecoded = Base64.decode(cats_str.getBytes("UTF-8"),Base64.DEFAULT);
							          
										cats_str = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");	
													            	            		            
						            	// For labels with "|", the model part is compared with
						            	// this device's label; the Bluetooth name is not part of
						            	// the check.
						            	if(cats_str.contains("|"))
										{
		    	            				String[] tmp_str = cats_str.split("\\|");	    	
		    	            				
		    	            				valueDecoded = Base64.decode(URLDecoder.decode(tmp_str[1],"UTF-8").getBytes("UTF-8"),Base64.DEFAULT);	            	    	            
											String name_str2 = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");	    	            
											
											name_str2 = URLDecoder.decode(tmp_str[0],"UTF-8");	    	            		
						            		
											same_device = final_str.equals(name_str2);
										}
						            	else
						            	{
						            		String prefix_str = URLDecoder.decode(new String(Base64.decode(selected_file.getName().substring(0,selected_file.getName().indexOf("_")).getBytes("UTF-8"),Base64.DEFAULT), "UTF-8"),"UTF-8");
						            		
						            		SharedClass.appendLog(serial_num+" "+prefix_str);
						            		
						            		// Without "|", the file counts as the same device if
						            		// the decoded prefix starts with the encoded
						            		// identifier or the decoded label equals this device's
						            		// label.
						            		if(!prefix_str.startsWith(URLEncoder.encode(serial_num,"UTF-8"))&&!final_str.equals(cats_str))
						            			same_device = false;
						            	}
									}
									else
									{	
										String prefix_str = URLDecoder.decode(new String(Base64.decode(selected_file.getName().substring(0,selected_file.getName().indexOf("_")).getBytes("UTF-8"),Base64.DEFAULT), "UTF-8"),"UTF-8");
										
										SharedClass.appendLog(serial_num+" "+prefix_str);
										
										String cats_str = selected_file.getName().substring(selected_file.getName().indexOf("_")+1).replace(".dict", "");
										
										byte[] valueDecoded = Base64.decode(cats_str.getBytes("UTF-8"),Base64.DEFAULT);	            	    	            
										cats_str = URLDecoder.decode(new String(valueDecoded, "UTF-8"),"UTF-8");	
									
										if(!prefix_str.startsWith(URLEncoder.encode(serial_num,"UTF-8"))&&!final_str.equals(cats_str))
											same_device = false;
									}
									
								}
								catch(Exception e){ 		
									SharedClass.appendLog(e);		
								}  	
								
								// Non-pro users restoring another device's backup see the upgrade
								// dialog; the return keeps the picker open.
								if(!SharedClass.pro&&!same_device)
								{
					    			try {                 				
					        			AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(CloudBackup.this,R.style.AlertDialogTheme);
					        			alertDialog2.setTitle(R.string.premium_locked);

					        			alertDialog2.setMessage(R.string.upgrade_cloud_restore);

					        			alertDialog2.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					        				public void onClick(DialogInterface dialog, int which) {
					        					dialog.dismiss();				        					
					        				}
					        			});

					        			alertDialog2.setPositiveButton(getString(R.string.know_more), new DialogInterface.OnClickListener() {

					        				public void onClick(DialogInterface dialog, int which)
					        				{
					        					dialog.dismiss();    							        		
					        					SharedClass.openIapDialog(CloudBackup.this);
					        				}
					        			});

					        			AlertDialog alert2 = alertDialog2.create();				
					        			alert2.show();				        			
					        			}catch(Exception e){}
					        			
					        			return;
								}			            	    		                
							}

							// The picker closes and a new spinner covers the download before
							// readFile runs.
							alert.dismiss();						
							
							progressDialog = new ProgressDialog(CloudBackup.this);
							progressDialog.setMessage(getString(R.string.loading_msg2));
							progressDialog.setCancelable(false);
							progressDialog.show();
							
							if(old)
								readFile(filess.get(Integer.parseInt(item_view.getTag().toString())).getId());
							else
								readFile(filess.get(Integer.parseInt(item_view.getTag().toString())).getId());
						
						}
					});
					
					wrapper_content.addView(item);

				}
				catch(Exception e){		
					SharedClass.appendLog(e);		
				}

				// pos is incremented even when a row fails to build, so the indices of later rows
				// still match their positions in filess.
				pos++;

			}		
        
			// If no row could be built, the picker is still shown, with an empty list.
			alert.show();
        
        
        }
        catch(Exception e123)
        {
        }
	
	}
    
	/**
	 * Builds a backup name: prefix, "_", then Base64 of the URL-encoded device label. When a
	 * Bluetooth name is available, the part after "_" also encodes "model|Bluetooth name". Returns
	 * "" on failure.
	 */
	private String generateFileName()
	{
		String manufacturerModel = "";
    	
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
        	manufacturerModel = SharedClass.capitalize(model);
        } else {
        	manufacturerModel = SharedClass.capitalize(manufacturer)+ " " + model;
        }
		
		try
    	{				
			// Base64 DEFAULT adds line breaks, every 76 characters and at the end, which are
			// removed to keep the name on one line.
			String filename_tmp = Base64.encodeToString(URLEncoder.encode(manufacturerModel,"UTF-8").getBytes("UTF-8"),Base64.DEFAULT).replace("\n","");			
			
			filename_tmp = generatePrefix()+"_"+filename_tmp;
			
			try
			{
			  	BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
    	    	
    	    	if(bt!=null)
    	    	{
    	    		String bt_name =bt.getName();
    	    		
    	    		if(bt_name!=null)
    	    		{
    	    			// The Bluetooth name is URL-encoded, Base64-encoded and URL-encoded again,
    	    			// which lets a later split on "|" keep the two fields apart.
    	    			bt_name = URLEncoder.encode(manufacturerModel,"UTF-8")+"|"+URLEncoder.encode(Base64.encodeToString(URLEncoder.encode(bt_name,"UTF-8").getBytes("UTF-8"),Base64.DEFAULT),"UTF-8");
    	    			filename_tmp =  Base64.encodeToString(URLEncoder.encode(bt_name,"UTF-8").getBytes("UTF-8"),Base64.DEFAULT).replace("\n","");					        	                	
		        	    filename_tmp = generatePrefix()+"_"+filename_tmp;
    	    		}
    	    	}
    	      			              
            }catch(Exception e){}
			
			SharedClass.appendLog("generateFileName "+filename_tmp);
			return filename_tmp;
    	}
    	catch(Exception e){ SharedClass.appendLog("generateFileName ");

    	}
		
		return "";
	}
	

    /**
     * Prefix shared by all of this install's backups: Base64 of the URL-encoded text
     * "identifier|uni." followed by the package name plus ".uni". Returns "" on failure, and an
     * empty prefix matches every name in startsWith checks.
     */
    private String generatePrefix()
 	{
 		String prefix = "";
 		
 		try
    	{
			String UUID_str = getSerialNumber();

			SharedClass.appendLog(UUID_str+" serialNumber");
	
    		// The identifier comes from getSerialNumber, so the prefix stays the same only while
    		// the stored UUID preference is unchanged.
    		prefix =  Base64.encodeToString(URLEncoder.encode(URLEncoder.encode(UUID_str,"UTF-8")+"|"+"uni."+URLEncoder.encode(getPackageName()+".uni","UTF-8"),"UTF-8").getBytes("UTF-8"),Base64.DEFAULT).replace("\n","");						
    	}
    	catch(Exception e){}
 		
 		return prefix;
 	}
 
    /**
     * Returns this install's stored random UUID, creating and committing one when needed;
     * "unknown" comes back only when an exception occurs.
     */
    private String getSerialNumber()
    {
    	String serial_num = "unknown";
    	
    	try
    	{    		
    		serial_num = SharedClass.getSerialNumber(this);	 
        	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this); 
        	
    		// With no device serial, the stored UUID is used; a missing, blank or "unknown" value
    		// is replaced by a new random UUID.
    		if(serial_num.equals("unknown"))
    		{
    			if(sp.contains("UUID"))
    			{
    				serial_num = sp.getString("UUID", "");
    			}
    			
    			if(serial_num.trim().length()==0||serial_num.equals("unknown"))
    			{
    				serial_num = UUID.randomUUID().toString();
    				SharedPreferences.Editor edit = sp.edit();
    				edit.putString("UUID", serial_num);
    				// commit() writes the preference at once, so the same identifier is used by
    				// the prefix built right after.
    				edit.commit();
    			}
    		}
    		else
    		{
    			// With a real serial, a stored UUID equal to that serial is replaced, and a
    			// different stored UUID is used as is. Example: serial "S1" with no stored UUID
    			// stores a random one, and later calls return that stored value.
    			if(sp.contains("UUID"))
    			{
    				if(sp.getString("UUID", "").equals(serial_num))
    				{
    					serial_num = UUID.randomUUID().toString();
    					
    					SharedPreferences.Editor edit = sp.edit();
    					edit.putString("UUID", serial_num);
    					edit.commit();
    					    					    					
    				}
    				else
    				    serial_num = sp.getString("UUID", "");
    			}
    			else
    			{
					serial_num = UUID.randomUUID().toString();
					
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("UUID", serial_num);
					edit.commit();
					    				                			
    			}
    		}                		                		                		                    
		}
		catch(Exception e){		
			SharedClass.appendLog(e);		
			serial_num = "unknown";
		}
		
    	return serial_num;
    	
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case 13:

			requested_permission=true;	
			
			try
			{
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.cancel();
			}
			catch(Exception e)
			{

			}
			
			progressDialog = null;

				for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
				{
					if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
					{   						
						if(action==1)
						{
							query();
						}
						else if(action==2)
						{				
							createFile();
						}
						else if(action==3)
						{
							saveFile(SharedClass.getBackupFileID(this));
						}
						else if(action==4)
						{				
							findFile();
						}
						else if(action==5)
						{				
							readFile(SharedClass.getBackupFileID(this));
						}	
					}    					

				}
				else
				{
					

					SharedClass.appendLog("READ_PHONE_STATE fail "+action);
					
					if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
					{
						
						if(action==1)
						{
							query();							
						}
						else if(action==4)
						{				
							createFile();							
						}
						
					}
				}

				}

			break;
		}
	}
	
	@Override
	public void onMultiWindowModeChanged (boolean isInMultiWindowMode)
	{
				
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		
		if(isWindow)
			findViewById(R.id.img_wrapper).setVisibility(View.GONE);
		else
			findViewById(R.id.img_wrapper).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {   
		super.onConfigurationChanged(config);
	}

}
