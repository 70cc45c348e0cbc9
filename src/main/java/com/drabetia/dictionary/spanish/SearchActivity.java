/*
 * Hosts the search fragment and ties its search box to the dictionary database and to the results
 * of the screens it launches. onCreate may install slide enter and exit transitions, reopens the
 * database, and stores the open result. allowSearch then enables or disables the fragment's search
 * box from that result, either at once or when the enter transition ends. The create and recreate
 * flags let onStart open a word's details page from the launching intent only on the first start
 * after a fresh creation. onActivityResult routes each request code to an ad refresh, a new
 * search, opening a word, or the text-to-speech flag of the details fragment.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;

import androidx.core.view.GravityCompat;

public class SearchActivity extends ActivityClass {

	/**
	 * Return code of SharedClass.openDB. allowSearch enables searching only when it is 0, so the
	 * starting -1 keeps search disabled if onCreate fails before the database is opened.
	 */
	int result=-1;
    SearchFragment searchFragment;
    /**
     * create is true from onCreate until the first onResume, and recreate is true when the
     * activity was rebuilt from saved state. onStart uses both so the details page opens once per
     * fresh launch.
     */
    boolean create,recreate;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is read before super.onCreate. The transitions below are installed only when the
		// caller marks the launch as shared.
		boolean shared=getIntent().getBooleanExtra("shared",false);
    	super.onCreate(savedInstanceState);
	    try {
	        recreate=false;
			// Transitions need API 21. They are used only on large screens and on a fresh start,
			// since a restored activity has no enter animation to wait for.
			if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP
					&& isLarge && shared && savedInstanceState==null) {
				if (savedInstanceState==null) {
					// Apply activity transition
					// set an enter transition
					int absoluteGravity = GravityCompat.getAbsoluteGravity(Gravity.END, this.getResources().getConfiguration().getLayoutDirection());
					Transition slide2=new Slide(absoluteGravity);
					slide2.setDuration(200);
					// Excluding the system bar backgrounds keeps them fixed while the content
					// slides.
					slide2.excludeTarget(android.R.id.statusBarBackground, true);
					slide2.excludeTarget(android.R.id.navigationBarBackground, true);
					slide2.addListener(new Transition.TransitionListener() {
						@Override
						public void onTransitionStart(Transition transition) {
							SharedClass.appendLog("onTransitionStart");
						}

						@Override
						public void onTransitionEnd(Transition transition) {
							SharedClass.appendLog("onTransitionEnd");
							// On this path, searching is switched on only after the slide
							// finishes, not in onCreate.
							allowSearch();
						}

						@Override
						public void onTransitionCancel(Transition transition) {

						}

						@Override
						public void onTransitionPause(Transition transition) {

						}

						@Override
						public void onTransitionResume(Transition transition) {

						}
					});
					getWindow().setEnterTransition(slide2);
				}
				else {
					slide=true;
				}


				// The exit transition slides toward the leading edge, opposite to the enter slide,
				// when another activity covers this one.
				int absoluteGravity = GravityCompat.getAbsoluteGravity(Gravity.START, this.getResources().getConfiguration().getLayoutDirection());
				Transition slide2=new Slide(absoluteGravity);
				slide2.setDuration(200);
				slide2.excludeTarget(android.R.id.statusBarBackground, true);
				slide2.excludeTarget(android.R.id.navigationBarBackground, true);

				getWindow().setExitTransition(slide2);

			}
			else {
				// Without a transition there is nothing to wait for, so search is allowed at the
				// end of onCreate.
				slide=true;
			}

			if (isLarge) {
		    	// follow the user's orientation preference on tablets
		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);	            		
		    }
			setContentView(R.layout.search_fragment);
		    setTitle("");

			if (savedInstanceState!=null) {
				recreate=true;

				// reinitialise settings and database after recreation
				SharedClass.loadDatabaseSettings(this);
				SharedClass.checkPro(this);
				SharedClass.initDB(this);

	            SharedClass.loadAndApplyPreferences(this);
			}

			// On a restored instance this runs after the reinitialisation above, so the database
			// is opened with the reloaded settings.
			result=SharedClass.openDB();
	        
		    // get views
		    searchFragment = (SearchFragment)  getSupportFragmentManager().findFragmentById(R.id.search_fragment);
		    create=true;

		    // When slide is false, the enter transition's end callback calls allowSearch instead.
		    if (slide) {
				allowSearch();
			}
		    
		}
		catch(Exception e) {
			// Any failure during setup is logged and the activity closes.
			SharedClass.appendLog(e);
			finish();
		}
	    
	}

	private void allowSearch() {
		// allow search box only if database ok
		if (result == 0) {
			// everything ok
			searchFragment.setAllowSearch(true);
		}
		else {
			searchFragment.setAllowSearch(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode){
			// On return from history, non-pro users get refreshed ads. If the result carries an
			// "id" extra, that word is opened with its id and "word" extras.
			case BravoDict.READ_HISTORY:
				SharedClass.appendLog("READ HISTORY");
				if (!SharedClass.pro && searchFragment!=null) {
					if (isLarge) {
						// tablet
					}
					// refresh ads
					searchFragment.refreshAds();
				}
				if (resultCode == Activity.RESULT_OK && intent!=null) {
					if (!SharedClass.pro && searchFragment!=null && isLarge) {
						// refresh tablet right cell only
					}					
					// open details page if a record is returned
					if (intent.getStringExtra("id")!=null) {
						SharedClass.openWord(this,intent.getStringExtra("id"),intent.getStringExtra("word"),null);
					}
				}
				break;
			// On return from a details page, a "searchWord" extra is run as a new search in the
			// fragment. A missing word or fragment leaves the screen as it was.
			case BravoDict.RESULT_DETAILS:
				SharedClass.appendLog("RESULT DETAILS");
				if (!SharedClass.pro && searchFragment!=null) {
					if (isLarge) {
						// tablet
					}
					// refresh ads
					searchFragment.refreshAds();
				}
				if (resultCode == Activity.RESULT_OK && intent!=null) {
					String word=intent.getStringExtra("searchWord");
					if (word != null && searchFragment != null) {
						searchFragment.performSearchOutside(word, false);
					}
				}
				break;
			// Unlike RESULT_DETAILS, this case finishes the activity after handling the result,
			// whether or not a word came back.
			case BravoDict.RESULT_DETAILS2:
				SharedClass.appendLog("RESULT DETAILS2");
				if (resultCode == Activity.RESULT_OK && intent!=null) {
					// searchWord
					// perform search
					String word=intent.getStringExtra("searchWord");
					searchFragment.performSearchOutside(word,false);
				}
				finish();
				break;
			case BravoDict.SEARCH_PAGE:
				SharedClass.appendLog("SEARCH_PAGE");
				if (!SharedClass.pro && searchFragment!=null) {
					// refresh ads
					searchFragment.refreshAds();
				}
				break;
			case BravoDict.SETTING:
				SharedClass.appendLog("SETTING");
				if (!SharedClass.pro && searchFragment!=null) {
					if (isLarge) {
						// tablet
					}
					// refresh ads
					searchFragment.refreshAds();
				}
				if (resultCode == Activity.RESULT_OK) {
					if (SharedClass.pro) {
					}
				}
				break;
			// Only LANG_COUNTRY_AVAILABLE turns text-to-speech on in the details fragment. Every
			// other code, including -3 and the default, turns it off.
			case BravoDict.REQ_TTS_STATUS_CHECK:
				// find details fragment
				DetailsFragment detailsF=searchFragment.getDetailsF();
				if (searchFragment!=null) {
					switch (resultCode) {
						case TextToSpeech.LANG_COUNTRY_AVAILABLE:
							SharedClass.appendLog("TTS OK");
							if (detailsF != null) {
								detailsF.setTTS(true);
							}
							break;
						case TextToSpeech.LANG_AVAILABLE:
							if (detailsF != null) {
								detailsF.setTTS(false);
							}
							break;
						case TextToSpeech.LANG_MISSING_DATA:
							if (detailsF != null) {
								detailsF.setTTS(false);
							}
							break;
						case TextToSpeech.LANG_NOT_SUPPORTED:
							if (detailsF != null) {
								detailsF.setTTS(false);
							}
							break;
						case -3:
							if (detailsF != null) {
								detailsF.setTTS(false);
							}
							break;
						default:
							if (detailsF != null) {
								detailsF.setTTS(false);
							}
							break;
					}
				}
				break;
		}
	}
	
	/**
	 * Hands the word back to the caller under "searchWord", the same key the RESULT_DETAILS cases
	 * read, and closes with RESULT_OK.
	 */
	private void returnResult(String word) {
	    Intent returnIntent = new Intent();
	    Bundle mExtras = new Bundle();
	    mExtras.putString("searchWord",word); 
		returnIntent.putExtras(mExtras);
	    // set your intent as the data so you can pass back multiple values
	    setResult(RESULT_OK,returnIntent); 
	    finish();
	}
	
	@Override
	public void onDestroy(){
		// clear fragment
		searchFragment=null;
	    super.onDestroy();
	}
	

	@Override
	public void onStart() {
	    super.onStart();
		// Runs only on the first start after a fresh onCreate. onResume clears create and recreate
		// blocks restored instances, so returning to this screen does not reopen the same word.
		if (searchFragment!=null && create && !recreate) {
			if (getIntent().getStringExtra("word")!=null && getIntent().getStringExtra("id")!=null) {
				// open details page
				SharedClass.openWord(this, getIntent().getStringExtra("id"), getIntent().getStringExtra("word"),null);
			}
		}
		
	}
	
@Override
	protected void onResume() {
	super.onResume();
	// After the first resume, later onStart calls no longer open the details page from the intent.
	create=false;
}

@Override
	public void onSaveInstanceState(Bundle outState){
	super.onSaveInstanceState(outState);
}

@Override
public void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// set intent
	setIntent(intent);
}

@Override
public void onBackPressed() {
	super.onBackPressed();
}

}
