/*
 * Hosts a DetailsFragment for one word taken from the intent extras "id", "word" and "index". On
 * Lollipop and later, on a non-large screen, when opened with "shared" and not restored, the
 * window slides in from the end and out to the start. In that case the fragment title is
 * initialised and ready set only when the enter transition ends or is cancelled. Otherwise slide
 * is true and the first onResume does it. ready gates back navigation, and onActivityResult passes
 * a "home" result back along the stack of screens and forwards text-to-speech check results to the
 * fragment.
 */
package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.transition.Slide;
import android.transition.Transition;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;

public class RelatedWords extends ActivityClass {

    int word_id;
    String word;

    /**
     * Position of this screen in a chain of opened screens; onActivityResult passes "home" back
     * only when it is above 0.
     */
    int index = 1;
    /**
     * True only from onCreate until the first onResume that follows it.
     */
    boolean create = false;
    DetailsFragment detailsFragment;

    /**
     * Stays false until the fragment title has been set up; until then back presses are ignored.
     */
    boolean ready = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged( hasFocus );
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();

        boolean shared = intent.getBooleanExtra("shared", false);

        // Read before super.onCreate so it is already set when the base class creates the
        // activity.
        index = intent.getIntExtra("index", 1);

        super.onCreate(savedInstanceState);

        if (isLarge) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isLarge && shared && savedInstanceState == null) {

            if (savedInstanceState == null) {
                // END is turned into an absolute gravity from the layout direction, so in a
                // right-to-left layout the window enters from the left.
                Transition slide_in = new Slide(GravityCompat.getAbsoluteGravity(GravityCompat.END, this.getResources().getConfiguration().getLayoutDirection()));
                slide_in.setDuration(200);
                // The status and navigation bar backgrounds are excluded so they stay in place
                // while the content slides.
                slide_in.excludeTarget(android.R.id.statusBarBackground, true);
                slide_in.excludeTarget(android.R.id.navigationBarBackground, true);
                slide_in.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        SharedClass.appendLog("onTransitionStart");
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        SharedClass.appendLog("onTransitionEnd");
                        // The fragment may already be gone after onDestroy, so it is checked for
                        // null before its title is set.
                        if (detailsFragment != null) detailsFragment.initTitle();
                        ready = true;
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                        if (detailsFragment != null) detailsFragment.initTitle();
                        ready = true;
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                });
                getWindow().setEnterTransition(slide_in);
            } else slide = true;

            // The exit slide goes toward START, opposite to the entry side, using the same 200 ms
            // duration and exclusions.
            Transition slide_out = new Slide(GravityCompat.getAbsoluteGravity(GravityCompat.START, this.getResources().getConfiguration().getLayoutDirection()));
            slide_out.setDuration(200);
            slide_out.excludeTarget(android.R.id.statusBarBackground, true);
            slide_out.excludeTarget(android.R.id.navigationBarBackground, true);
            getWindow().setExitTransition(slide_out);
        } else slide = true;

        // Restore shared state after the activity was recreated
        if (savedInstanceState != null) {
            // After recreation, database settings, pro status, the database and preferences are
            // reloaded in this order, before openDB is called below.
            SharedClass.loadDatabaseSettings(this);
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
        }

        create = true;

        // finish() only schedules closing, so the rest of onCreate still runs after a negative
        // openDB result.
        if (SharedClass.openDB() < 0) this.finish();

        setContentView(R.layout.details_fragment);

        // The fragment is declared in the layout, so it exists once setContentView returns.
        detailsFragment = (DetailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.details_fragment);

        // A missing "id" gives 0, and a missing "word" becomes "" so the fragment never receives
        // null.
        word_id = intent.getIntExtra("id", 0);

        word = intent.getStringExtra("word");
        if (word == null) {
            word = "";
        }

        detailsFragment.setId(word_id);

        detailsFragment.setWord(word);

        detailsFragment.setIndex(index);

        // Called after id, word and index have been set on the fragment.
        detailsFragment.setRelated();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs only on the first resume after onCreate; later resumes skip the title setup.
        if (create) {

            // slide is true only when no enter transition will call initTitle, so the title is set
            // up here instead.
            if (slide) {
                detailsFragment.initTitle();
                ready = true;
            }

            if (!SharedClass.pro) {
                boolean large = this.isLarge2;
            }
        }

        create = false;

        pause = false;
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Clearing the reference makes a late transition callback skip initTitle.
        detailsFragment = null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {

        // Back presses are ignored until ready is set by the transition listener or by onResume.
        if (ready) {
            // Without the slide flag the title is cleared before the screen closes.
            if (!slide) this.setTitle("");
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {

        super.onActivityResult(requestCode, resultCode, data);

        SharedClass.appendLog("onActivityResult index eg " + index);

        // For example, if a screen started from here returns RESULT_OK with "home" true and this
        // index is 2, this screen returns the same result and closes. Each screen with an index
        // above 0 does the same in turn, while an index of 0 stops the chain. The home result is
        // checked before the request code.
        if (resultCode == RESULT_OK && data.getBooleanExtra("home", false) && index > 0) {
            SharedClass.appendLog("auto home " + index);
            Intent intent = new Intent();
            intent.putExtra("home", true);
            this.setResult(RESULT_OK, intent);
            this.onBackPressed();
            return;
        }

        switch(requestCode) {
            case 5:
            case 6:
            case 1:

                if( resultCode == RESULT_OK )
                {
                    String id = data.getStringExtra("searchWord");
                }
                break;
            case 19:
                // Code 19 hides the fragment's ad with an animation 100 ms later, after looking
                // the fragment up again, and only if the handler exists and the fragment is in the
                // layout.
                if (myHandler != null) myHandler.postDelayed(new java.lang.Runnable() {
                    public void run() {
                        DetailsFragment letters = (DetailsFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.details_fragment);
                        if (letters != null && letters.isInLayout()) {
                            letters.hideAdAnimate();
                        }
                    }
                }, 100);
                break;
            case 4:

                // Code 4 carries the text-to-speech voice data check. A pass enables speech in the
                // fragment, and each of the four failure results disables it.
                switch (resultCode)
                {
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:

                        SharedClass.appendLog("TTS OK");

                        DetailsFragment letters = (DetailsFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.details_fragment);
                        if (letters != null && letters.isInLayout()) {
                            letters.setTTS(true);
                        }

                        break;

                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:

                        // memory card not in device
                        SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_VOLUME");

                        letters = (DetailsFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.details_fragment);
                        if (letters != null && letters.isInLayout()) {
                            letters.setTTS(false);
                        }

                        break;

                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:

                        SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_DATA");

                        letters = (DetailsFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.details_fragment);
                        if (letters != null && letters.isInLayout()) {
                            letters.setTTS(false);
                        }

                        break;

                    case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:

                        SharedClass.appendLog("CHECK_VOICE_DATA_BAD_DATA");

                        letters = (DetailsFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.details_fragment);
                        if (letters != null && letters.isInLayout()) {
                            letters.setTTS(false);
                        }

                        break;

                    case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:

                        SharedClass.appendLog("CHECK_VOICE_DATA_FAIL");

                        letters = (DetailsFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.details_fragment);
                        if (letters != null && letters.isInLayout()) {
                            letters.setTTS(false);
                        }

                        break;
                }

                break;

            // Request codes not listed above are handled the same way as 1, 5 and 6.
            default:
                if (resultCode == RESULT_OK) {
                    String id = data.getStringExtra("searchWord");
                }
                break;

        }
    }
}
