/*
 * Shows the example sentences for one dictionary entry in a DetailsFragment, built from the
 * starting Intent's extras: word, id, a list of definitions, optional extra examples, an explain
 * order and an index. onCreate chooses whether to slide in, sets up and opens the shared database
 * and hands these values to the fragment. The title is set by the enter transition's listener or,
 * with no transition, by the first onResume, and back presses wait for that. onActivityResult
 * passes a "home" result back through the stack, hides the ad after request 19 and sets the
 * fragment's TTS from a voice-data check.
 */
package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class Examples extends ActivityClass {
  DetailsFragment detailsFragment;
  /**
   * Entry id from the "id" extra; 0 when absent.
   */
  int word_id;
  String word;
  /**
   * Definitions from the "def" extra, passed to setExamples together with the extra examples;
   * onDestroy empties and drops it.
   */
  ArrayList<String> def_list;
  /**
   * Stack position from the "index" extra, default 1; a "home" result is passed on only while it
   * is above 0.
   */
  int index = 1;
  /**
   * True only from onCreate through the first onResume, so the title setup in onResume runs once
   * per creation.
   */
  boolean create = false;
  /**
   * Back presses are ignored until this is true. It is set when the enter slide ends or is cancelled, or in the
   * first onResume when there is no slide.
   */
  boolean ready = false;

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    boolean shared = false;
    Intent intent = getIntent();
    shared = intent.getBooleanExtra("shared", false);
    index = intent.getIntExtra("index", 1);
    super.onCreate(savedInstanceState);

    // follow the user's orientation preference on larger screens
    if (isLarge) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }


    // Slides are used only on API 21 and above, on screens that are not large, with "shared" true
    // and no saved state; every other case sets slide so onResume initializes the title.
    if (Build.VERSION.SDK_INT >= 21 && !isLarge && shared && savedInstanceState == null) {
      if (savedInstanceState == null) {
        // END is resolved to a left or right edge from the layout direction, so the screen enters
        // from the right in left-to-right locales and from the left otherwise, over 200 ms, with
        // the system bar backgrounds held still.
        Transition transition = new Slide(GravityCompat.getAbsoluteGravity(
          GravityCompat.END, getResources().getConfiguration().getLayoutDirection()));
        transition.setDuration(200);

        // exclude by id
        transition.excludeTarget(android.R.id.statusBarBackground, true);
        transition.excludeTarget(android.R.id.navigationBarBackground, true);

        transition = transition.addListener(new Transition.TransitionListener() {
          @Override
          public void onTransitionStart(Transition transition) {
            SharedClass.appendLog("onTransitionStart");
          }

          @Override
          public void onTransitionEnd(Transition transition) {
            // End and cancel do the same work, so an interrupted slide still sets ready; the null
            // check skips the fragment after onDestroy has cleared it.
            SharedClass.appendLog("onTransitionEnd");

            // initialize the title once the enter transition has ended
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
        getWindow().setEnterTransition(transition);
      } else {
        slide = true;
      }

      // The exit slide leaves toward START, opposite the entry edge, with the same duration and
      // bar exclusions.
      Transition transition = new Slide(GravityCompat.getAbsoluteGravity(
        GravityCompat.START, getResources().getConfiguration().getLayoutDirection()));
      transition.setDuration(200);

      transition.excludeTarget(android.R.id.statusBarBackground, true);
      transition.excludeTarget(android.R.id.navigationBarBackground, true);

      getWindow().setExitTransition(transition);
    } else {
      slide = true;
    }

    // On recreation from saved state, settings, pro check, database objects and preferences are
    // set up again here, ahead of openDB below.
    if (savedInstanceState != null) {
      SharedClass.loadDatabaseSettings(this);

      // check for pro installation
      SharedClass.checkPro(this);

      // initialize database objects
      SharedClass.initDB(this);

      SharedClass.loadAndApplyPreferences(this);
    }

    create = true;

    // A negative result calls finish(), which only schedules the close, so the steps below still
    // run.
    int open_db_result = SharedClass.openDB();

    if (open_db_result < 0) {
      finish();
    }

    setContentView(R.layout.details_fragment);

    // Found only after setContentView, since the fragment is declared in the details_fragment
    // layout.
    detailsFragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);

    word_id = intent.getIntExtra("id", 0);
    word = intent.getStringExtra("word");
    // Stays null when the "def" extra is absent and is handed to setExamples as is.
    def_list = intent.getStringArrayListExtra("def");
    if (word == null) word = "";

    detailsFragment.setId(word_id);

    detailsFragment.setWord(word);

    // The extra examples are passed as a raw ArrayList when present and as null otherwise.
    if (intent.hasExtra("extra_example")) {
      detailsFragment.setExamples(def_list, (ArrayList) intent.getSerializableExtra("extra_example"));
    } else {
      detailsFragment.setExamples(def_list, null);
    }

    detailsFragment.setIndex(index);

    // Explain order from the "explain_order" extra, 0 when absent.
    detailsFragment.setExplainOrder(intent.getIntExtra("explain_order", 0));

    // setIsEng is called only for a present extra whose value is true.
    if (intent.hasExtra(("isEng"))) {
      boolean isEng = intent.getBooleanExtra("isEng", false);
      if (isEng) detailsFragment.setIsEng();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();

    // slide marks the cases with no enter transition, so here the title is set and back presses
    // are enabled in place of the listener.
    if (create) {
      if (slide) {
        // initialize the title when there is no enter transition
        detailsFragment.initTitle();
        ready = true;
      }

      if (!SharedClass.pro && isLarge2) {

      }
    }

    // Cleared on each resume so later resumes skip the block above.
    create = false;
    pause = false;
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // A transition callback that fires after this finds null and leaves the fragment alone.
    detailsFragment = null;

    def_list.clear();
    def_list = null;

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == android.R.id.home) {
      onBackPressed();

      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Until ready is set, back presses and the home button are dropped.
    if (ready) {
      if (detailsFragment != null) {
        // A visible hint view is hidden by the first back press and the activity stays; the next
        // press goes back.
        if (detailsFragment.getHintView() != null) {
          if (detailsFragment.getHintView().getVisibility() == View.VISIBLE) {
            detailsFragment.getHintView().setVisibility(View.GONE);
            return;
          }
        }
      }

      // With the slides installed, slide is false and the title is blanked before leaving.
      if (!slide) {
        setTitle("");
      }

      super.onBackPressed();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    SharedClass.appendLog("onActivityResult index eg " + index);

    // A child returning RESULT_OK with "home" makes this screen return the same result and go
    // back, unwinding the stack a screen at a time; with index 0 it stops here and the checks
    // below run.
    if (resultCode == ActivityClass.RESULT_OK && data != null && data.getBooleanExtra("home", false) && index > 0) {
      SharedClass.appendLog("auto home " + index);
      // handle result
      Intent intent = new Intent();
      intent.putExtra("home", true);
      setResult(ActivityClass.RESULT_OK, intent);
      onBackPressed();

      return;
    }

    if (requestCode == 19) { // hide the ad after returning
      if (myHandler != null) {
        // After 100 ms the fragment is fetched again from the fragment manager and the ad is
        // hidden only if it is still in the layout.
        myHandler.postDelayed(new Runnable() {
          public void run() {
            FragmentManager fragmentManager = getSupportFragmentManager();
            DetailsFragment fragment = (DetailsFragment) fragmentManager.findFragmentById(R.id.details_fragment);

            if (fragment != null && fragment.isInLayout()) {
              fragment.hideAdAnimate();
            }
          }
        }, 100);
      }
    } else if (requestCode == 4) { // TTS voice data check
      // Codes -3, -2, -1 and 0 switch TTS off, 1 switches it on, and any other code changes
      // nothing.
      switch (resultCode) {
        case -3:
          SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_VOLUME");
          // turn TTS off
          FragmentManager fragmentManager = getSupportFragmentManager();
          DetailsFragment fragment = (DetailsFragment) fragmentManager.findFragmentById(R.id.details_fragment);
          if (fragment != null && fragment.isInLayout()) {
            fragment.setTTS(false);
          }
          break;
        case -2:
          SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_DATA");

          // turn TTS off
          fragmentManager = getSupportFragmentManager();
          fragment = (DetailsFragment) fragmentManager.findFragmentById(R.id.details_fragment);
          if (fragment != null && fragment.isInLayout()) {
            fragment.setTTS(false);
          }
          break;
        case -1:
          SharedClass.appendLog("CHECK_VOICE_DATA_BAD_DATA");

          // turn TTS off
          fragmentManager = getSupportFragmentManager();
          fragment = (DetailsFragment) fragmentManager.findFragmentById(R.id.details_fragment);
          if (fragment != null && fragment.isInLayout()) {
            fragment.setTTS(false);
          }
          break;
        case 0:
          SharedClass.appendLog("CHECK_VOICE_DATA_FAIL");

          // turn TTS off
          fragmentManager = getSupportFragmentManager();
          fragment = (DetailsFragment) fragmentManager.findFragmentById(R.id.details_fragment);
          if (fragment != null && fragment.isInLayout()) {
            fragment.setTTS(false);
          }
          break;
        case 1:
          SharedClass.appendLog("TTS OK");

          // turn TTS on
          fragmentManager = getSupportFragmentManager();
          fragment = (DetailsFragment) fragmentManager.findFragmentById(R.id.details_fragment);
          if (fragment != null && fragment.isInLayout()) {
            fragment.setTTS(true);
          }
          break;
      }
    } else {
      if (resultCode == ActivityClass.RESULT_OK) {
        // the search word is read but not used here
        String searchWord = "";
        if (data != null) {
          searchWord = data.getStringExtra("searchWord");
        }
      }
    }
  }
}
