/*
 * Shows one dictionary entry, taken from the Intent extras "id", "word", "def", "title" and
 * "sendWord", inside a DetailsFragment, and slides the window in and out when the "shared" extra
 * is set. onCreate installs the window transitions before super.onCreate. When the activity is
 * rebuilt from saved state, it first reloads the shared database and preference state through
 * SharedClass, then passes the extras to the fragment and replaces the shared billing controller.
 * The ready flag is set either by the enter transition's end or cancel callback, or by the first
 * onResume when no transition runs; until then back presses are ignored. Results from child
 * activities that carry a "searchWord" are handed back to this activity's caller, and this
 * activity then finishes.
 */
package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.transition.Slide;
import android.transition.Transition;
import android.view.View;

import androidx.core.view.GravityCompat;

import java.util.HashMap;

/**
 * The activity displaying the definition in a new activity.
 */

public class ResultDetails extends ActivityClass {
    /**
     * Stays false until the fragment title has been initialised; while it is false, onBackPressed
     * does nothing.
     */
    boolean ready = false;
    DetailsFragment detailsFragment;
    HashMap<String, String> result;
    /**
     * True from onCreate until the first onResume, so the title setup in onResume runs once per
     * creation.
     */
    boolean create;
    int word_id;
    String word;
    /**
     * Calls initTitle on the fragment for any message it receives, on the thread that built the
     * activity.
     */
    Handler initHandler = new Handler() {
        public void handleMessage(Message msg) {
            detailsFragment.initTitle();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();

        final boolean isShared = intent.getBooleanExtra("shared", false);

        // Slide in on enter and slide out on exit when launched as a shared transition.
        if (Build.VERSION.SDK_INT>= 21 && isShared && savedInstanceState == null) {
            if (savedInstanceState == null){
                // The END edge is resolved against the layout direction, so the screen enters from
                // the right in left-to-right layouts and from the left in right-to-left ones.
                final Transition fadeTransition = new Slide(GravityCompat.getAbsoluteGravity(GravityCompat.END, getResources().getConfiguration().getLayoutDirection()));
                fadeTransition.setDuration(200);
                // Excluding the system bar backgrounds keeps them still while the content slides.
                fadeTransition.excludeTarget(android.R.id.statusBarBackground, true);
                fadeTransition.excludeTarget(android.R.id.navigationBarBackground, true);

                // The end and cancel callbacks both initialise the title and set ready, so back
                // works whether the animation finishes or is interrupted.
                fadeTransition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        SharedClass.appendLog("onTransitionStart");
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        SharedClass.appendLog("onTransitionEnd");
                        // onDestroy nulls this field, so a late callback must not dereference it.
                        if (detailsFragment != null) {
                            detailsFragment.initTitle();
                        }
                        ready = true;
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                        if (detailsFragment != null) {
                            detailsFragment.initTitle();
                        }
                        ready = true;
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
                // Set ahead of setContentView so the window has the transition when its content is
                // first shown.
                getWindow().setEnterTransition(fadeTransition);
            }
            else {
                slide = true;
            }

            // Exit slides toward the START edge, the mirror of the enter direction.
            final Transition fadeTransition2 = new Slide(GravityCompat.getAbsoluteGravity(GravityCompat.START, getResources().getConfiguration().getLayoutDirection()));
            fadeTransition2.setDuration(200);
            fadeTransition2.excludeTarget(android.R.id.statusBarBackground, true);
            fadeTransition2.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setExitTransition(fadeTransition2);
        }
        else {
            // No enter transition will fire here, so this flag tells onResume to initialise the
            // title and set ready directly.
            slide = true;
        }
        super.onCreate(savedInstanceState);

        // On large screens the orientation follows the user's setting instead of any fixed one.
        if (isLarge) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        // A non-null bundle means the activity was rebuilt, so shared settings, pro status, the
        // database and preferences are reloaded in this order before openDB is called.
        if (savedInstanceState != null) {
            SharedClass.loadDatabaseSettings(this);
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
        }
        create = true;
        if (SharedClass.openDB() < 0) { // should not happen
            finish(); // DB error
        }
        setContentView(R.layout.details_fragment);
        detailsFragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);

        // A missing id becomes 0, a missing word becomes an empty string, and the definition is
        // passed on only when present.
        word_id = intent.getIntExtra("id",0);
        word = intent.getStringExtra("word");
        String def = intent.getStringExtra("def");
        if (word == null) {
            word ="";
        }

        detailsFragment.setId(word_id);
        detailsFragment.setWord(word);
        if (def != null) {
            detailsFragment.setDef(def);
        }

        // Any existing controller with a live billing object is cleared first; a new one is
        // created only for non-pro users, so for pro users the cleared controller stays in the
        // field.
        if (SharedClass.biller != null && SharedClass.biller.getBiller() != null) {
                SharedClass.biller.clear();
            }

            if (!SharedClass.pro) {
                SharedClass.biller = new BillingController(this);
                SharedClass.biller.init(false);
            }
            if (intent.getStringExtra("title") != null) {
                setTitle(intent.getStringExtra("title"));
            }
        // The fragment's own setting is kept unless the extra is present.
        if (intent.hasExtra("sendWord")) {
            detailsFragment.setSendWord(intent.getBooleanExtra("sendWord",true));
        }
    }


    /**
     * Request codes 1, 5, 6 and any unlisted code forward a "searchWord" from an OK result; 4
     * handles the speech-data check, 18 closes this screen, and 19 hides the ad.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 1:
                // The result intent is read only after RESULT_OK has been checked.
                if (resultCode == RESULT_OK) {
                    String searchWord = intent.getStringExtra("searchWord");
                    if (searchWord != null) {
                        returnResult(searchWord);
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    String searchWord = intent.getStringExtra("searchWord");
                    if (searchWord != null) {
                        returnResult(searchWord);
                    }
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    String searchWord = intent.getStringExtra("searchWord");
                    if (searchWord != null) {
                        returnResult(searchWord);
                    }
                }
                break;
            case 4:
                switch (resultCode) {
                    // Only a passing voice-data check enables speech; each failure code disables
                    // it. Example: MISSING_DATA logs its name and calls setTTS(false).
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                        SharedClass.appendLog("TTS OK");
                        DetailsFragment fragment4 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        // isInLayout is true only for a fragment inflated from the layout, which
                        // is how details_fragment is obtained.
                        if (fragment4 != null && fragment4.isInLayout()) {
                            fragment4.setTTS(true);
                        }
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
                        SharedClass.appendLog("CHECK_VOICE_DATA_FAIL");
                        DetailsFragment fragment3 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if (fragment3 != null && fragment3.isInLayout()) {
                            fragment3.setTTS(false);
                        }
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                        SharedClass.appendLog("CHECK_VOICE_DATA_BAD_DATA");
                        DetailsFragment fragment2 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if (fragment2 != null && fragment2.isInLayout()) {
                            fragment2.setTTS(false);
                        }
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                        SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_DATA");
                        DetailsFragment fragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if (fragment != null && fragment.isInLayout()) {
                            fragment.setTTS(false);
                        }
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                        SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_VOLUME");
                        DetailsFragment fragment1 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if (fragment1 != null && fragment1.isInLayout()) {
                            fragment1.setTTS(false);
                        }
                        break;

            }
            break;

            case 18:
                onBackPressed();
                break;

            case 19:
                    // The 100 ms delay runs the ad-hiding animation after the returning activity
                    // has been dismissed.
                    if (myHandler != null) {
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DetailsFragment fragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                                if (fragment != null && fragment.isInLayout()) {
                                    fragment.hideAdAnimate();
                                }
                            }
                        }, 100);
                    }
                break;

            default:
                if (resultCode == RESULT_OK) {
                    String searchWord = intent.getStringExtra("searchWord");
                    if (searchWord != null) {
                        returnResult(searchWord);
                    }
                }
                break;
        }
    }

    /**
     * Wraps the word under "searchWord", sets RESULT_OK and finishes. Because onActivityResult
     * forwards such results, a word chosen several detail screens deep is passed up one level at a
     * time.
     */
    private void returnResult(String result){
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("searchWord", result);
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A first press only hides a visible hint; when the screen came from a suggestion, a new
        // SearchActivity is opened with shared set to false in place of a plain back.
        if (ready) {
            // close hint popup
            if (detailsFragment != null && detailsFragment.getHintView() != null && detailsFragment.getHintView().getVisibility() == View.VISIBLE) {
                detailsFragment.getHintView().setVisibility(View.GONE);
            }
            else if (getIntent().getBooleanExtra("suggestion", false)) {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("shared", false);
                startActivity(intent);
                finish();
                // Runs after finish so the outgoing screen uses the slide-out animation.
                slideOutTransition();
            }

            else  {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the shared controller only for non-pro users; leaving it null lets a later
        // onResume recreate one.
        if (SharedClass.biller != null && !SharedClass.pro) {
            if (SharedClass.biller.getBiller() != null) {
                SharedClass.biller.clear();
            }
            SharedClass.biller = null;
        }
        detailsFragment = null;
        super.onDestroy();
    }
    @Override
    protected void onResume() {

        // recreate the biller if it was disposed while paused

        if (SharedClass.biller == null && !SharedClass.pro && pause) {
            SharedClass.biller = new BillingController(this);
            SharedClass.biller.init(false, this);
            SharedClass.appendLog( "recreate biller");
        }

        super.onResume();

        // Example: a launch without "shared" sets slide in onCreate, so the first onResume
        // initialises the title and sets ready; later resumes skip this because create is cleared
        // below.
        if (create) {

            if (slide) {
                detailsFragment.initTitle();
                ready = true;
            }
            if (!SharedClass.pro && isLarge2) {
            }
        }
        // Clearing both flags makes the biller rebuild above wait for the next pause.
        create = false;
        pause = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        // Replacing the stored intent makes later reads, such as "suggestion" in onBackPressed,
        // see the new extras.
        setIntent(intent);
    }
}
