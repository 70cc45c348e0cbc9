/*
 * Shows one dictionary entry in a DetailsFragment, taken from the extras "id", "word", "index",
 * "from_history", "title" and "sendWord". When "shared" is set it fades in and has no exit
 * animation. The screens can stack: a child that returns RESULT_OK with "home" makes this screen
 * return "home" too and back out, as long as its "index" is above 0. Back handling can jump to a
 * named screen from the "list" and "last" extras, using clear-top flags. Here the shared billing
 * controller is released on back rather than on destroy. The ready flag, set by the fade's end or
 * cancel callback or by the first onResume, gates every back press.
 */
package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.transition.Fade;
import android.transition.Transition;
import android.view.View;

import java.util.HashMap;

/**
 * The activity displaying the definition in a new task\activity.
 */

public class ResultDetailsSub extends ActivityClass {
    boolean ready = false;
    DetailsFragment detailsFragment;
    HashMap<String, String> result;
    boolean create;
    /**
     * Position taken from the "index" extra, default 1; any value above 0 makes a "home" result
     * pass on up.
     */
    int index = 1;
    int word_id;
    String word;

    Handler initHandler = new Handler() {
        public void handleMessage(Message msg) {
            detailsFragment.initTitle();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        final boolean isShared = intent.getBooleanExtra("shared", false);
        // Read before super.onCreate so the value is in place during the rest of setup.
        index = intent.getIntExtra("index", 1);

        super.onCreate(savedInstanceState);

        if (isLarge) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        if (savedInstanceState != null) {
            SharedClass.loadDatabaseSettings(this);
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
        }
        // Marks the first onResume after this creation for the one-time title setup.
        create = true;
        if (SharedClass.openDB() < 0) {
            finish(); // DB error
        }

        // Fade in on enter when launched as a shared transition.
        if (Build.VERSION.SDK_INT>= 21 && isShared) {
            if (savedInstanceState == null){
                // A fade needs no direction, so no layout-direction handling is required here.
                final Transition fadeTransition = new Fade();
                fadeTransition.setDuration(200);
                fadeTransition.excludeTarget(android.R.id.statusBarBackground, true);
                fadeTransition.excludeTarget(android.R.id.navigationBarBackground, true);

                fadeTransition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        SharedClass.appendLog("onTransitionStart");

                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        SharedClass.appendLog("onTransitionEnd");

                        if (detailsFragment != null) {
                            detailsFragment.initTitle();
                        }
                        // The end and cancel callbacks also set slide, so a later onResume on a
                        // freshly created instance still finds the title ready to set.
                        ready = true;
                        slide = true;
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                        if (detailsFragment != null) {
                            detailsFragment.initTitle();
                        }
                        ready = true;
                        slide = true;
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
                getWindow().setEnterTransition(fadeTransition);
                // A null exit transition means this screen leaves without its own animation.
                getWindow().setExitTransition(null);
            }
            else {
                // A rebuilt shared launch gets no enter transition, so onResume must do the title
                // setup itself.
                slide = true;
            }
        }
        else {
            slide = true;
        }

        setContentView(R.layout.details_fragment);
        detailsFragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);

        // A missing id becomes 0 and a missing word becomes an empty string.
        word_id = intent.getIntExtra("id",0);
        word = intent.getStringExtra("word");
        if (word == null) {
            word ="";
        }
        String title = intent.getStringExtra("title");
        // On large screens only a non-empty title is applied at this point.
        if (title != null && title.length() > 0) {
            if (isLarge) {
                setTitle(title);
            }
        }

        detailsFragment.setId(word_id);
        detailsFragment.setWord(word);
        detailsFragment.setIndex(index);
        // Defaults to false when the launcher did not say the entry came from history.
        detailsFragment.setFromHistory(intent.getBooleanExtra("from_history", false));

        // A live controller is cleared before replacement; only non-pro users get a new one.
        if (SharedClass.biller != null && SharedClass.biller.getBiller() != null) {
            SharedClass.biller.clear();
        }
        if (!SharedClass.pro) {
            SharedClass.biller = new BillingController(this);
            SharedClass.biller.init(false);
        }
        // Any non-null "title", even an empty one, is applied here whatever the screen size.
        if (intent.getStringExtra("title") != null) {
            setTitle(intent.getStringExtra("title"));
        }
        if (intent.hasExtra("sendWord")) {
            detailsFragment.setSendWord(intent.getBooleanExtra("sendWord",true));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        SharedClass.appendLog("onActivityResult index subR " + index);

        // Checked before the request code, so this path skips the switch. Example: a child returns
        // OK with home=true while index is 2; this screen sets home=true as its own result and
        // calls onBackPressed, which closes it only if ready is set and the hint and list rules
        // there allow, passing home up to its parent.
        if (resultCode == RESULT_OK && intent.getBooleanExtra("home", false) && index > 0) {
            SharedClass.appendLog("auto home " + index);

            Intent result = new Intent();
            result.putExtra("home", true);
            setResult(RESULT_OK, result);
            onBackPressed();
            return;
        }

        // Request codes 1, 5, 6 and any unlisted code return an OK "searchWord" to the caller; 4
        // handles the speech-data check, 18 closes, and 19 hides the ad after 100 ms.
        switch (requestCode) {
            case 1:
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
                    // Only a passing check enables speech, and only on a fragment inflated from
                    // the layout; each failure code disables it.
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                        SharedClass.appendLog("TTS OK");
                        DetailsFragment fragment4 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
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
                        DetailsFragment fragment = (DetailsFragment) ResultDetailsSub.this.getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if (fragment != null && fragment.isInLayout()) {
                            fragment.setTTS(false);
                        }
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                        SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_VOLUME");
                        DetailsFragment fragment1 = (DetailsFragment) ResultDetailsSub.this.getSupportFragmentManager().findFragmentById(R.id.details_fragment);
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
                // The delay lets the returning activity leave before the ad-hiding animation runs.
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
     * Returns the chosen word under "searchWord" with RESULT_OK and finishes; a parent of the same
     * kind then forwards it the same way.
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
        // Back does nothing until ready; while the hint is showing, the first press only hides it.
        if (ready) {
            // close hint popup
            if (detailsFragment!= null && detailsFragment.getHintView() != null && detailsFragment.getHintView().getVisibility() == View.VISIBLE) {
                detailsFragment.getHintView().setVisibility(View.GONE);
            } else {
                // For non-pro users the shared controller is cleared and nulled before leaving, so
                // a paused activity's onResume can rebuild it.
                if (SharedClass.biller != null && !SharedClass.pro) {
                    if (SharedClass.biller.getBiller() != null) {
                        SharedClass.biller.clear();
                    }
                    SharedClass.biller = null;
                }

                // Without "list" this is a plain back. With it, a null or "SearchActivity" value
                // for "last" opens SearchActivity; otherwise the name picks the target screen.
                if (getIntent().getBooleanExtra("list", false)) {
                    if (getIntent().getStringExtra("last") == null) {
                        Intent intent = new Intent(this, SearchActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        slideOutTransition();
                    } else if (getIntent().getStringExtra("last").equals("SearchActivity")) {
                        Intent intent = new Intent(this, SearchActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        slideOutTransition();
                    } else {
                        Intent intent;
                        if (getIntent().getStringExtra("last").equals("ResultDetails")) {
                            intent = new Intent(this, ResultDetails.class);
                        } else if (getIntent().getStringExtra("last").equals("History")) {
                            intent = new Intent(this, History.class);
                        } else if (getIntent().getStringExtra("last").equals("SearchActivity")) {
                            intent = new Intent(this, SearchActivity.class);
                        } else if (getIntent().getStringExtra("last").equals("Analyzer")) {
                            intent = new Intent(this, Analyzer.class);
                        } else {
                            // Any unrecognised "last" value falls back to BravoDict.
                            intent = new Intent(this, BravoDict.class);
                        }
                        // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target in the
                        // task is brought forward with the activities above it finished, and it
                        // receives the intent through onNewIntent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        slideOutTransition();
                    }
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only the fragment reference is dropped here; the biller is released in onBackPressed.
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
        // initialises the title and sets ready; create is cleared below, so this runs once.
        if (create) {
            if (slide) {
                detailsFragment.initTitle();
                ready = true;
            }

            if (!SharedClass.pro && isLarge2) {
            }

        }
        // Clearing pause means the biller is rebuilt only after the next pause.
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

        // Storing the new intent makes onBackPressed read the new "list" and "last" extras.
        setIntent(intent);
    }
}
