/*
 * Drives the word page end to end under Robolectric. Each test starts the app with
 * StartApp.launch, waits until the dictionary database is open, and calls SharedClass.openWord as
 * a list row would. Robolectric only records the Intents that an Activity starts, so every next
 * screen (ResultDetails, then its links) is built by hand from getNextStartedActivity. Links are
 * followed by finding a visible TextView by its exact label and clicking its nearest clickable
 * ancestor. SharedClass limits and databases are statics shared across tests in one JVM, so they
 * are reset before each test or restored afterwards.
 */
package com.drabetia.dictionary.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The word page (DetailsFragment in ResultDetails), opened the way the app opens a word. */
@RunWith(RobolectricTestRunner.class)
public class WordPageTest {

	@Before
	public void setUp() {
		// open() waits for SharedClass.dbConnect to be non-null and open, so a database left by an
		// earlier test would let that wait pass before this run's dictionary is ready.
		StartApp.forgetEarlierRun();
	}

	@Test
	public void aSpanishWordShowsItsArticleSensesAndExamplesAndIsRecordedInHistory() {
		Activity page = open("101", "casa");
		String screen = StartApp.screenText(page);
		assertEquals("la casa (f)", text(page, R.id.details_word));
		assertTrue(screen, screen.contains("#word: house") && screen.contains("#word: home"));
		assertTrue(screen, screen.contains("La casa es grande.") && screen.contains("The house is big."));
		// Only open() has touched history here, so the opened word is expected as entry 0.
		assertEquals("casa", SharedClass.historyDB.query().get(0).getDisplayWord());
	}

	@Test
	public void anEnglishWordShowsItsPhonetics() {
		Activity page = open("74639", "water");
		assertEquals("US /ˈwɑːtər/   UK /ˈwɔːtə/", text(page, R.id.details_phonetic));
	}

	@Test
	public void theBookmarkButtonStoresAndRemovesTheWord() {
		Activity page = open("101", "casa");
		page.findViewById(R.id.details_bookmark).performClick();
		// The same button toggles: the first click stores id 101 (passed to open as the string
		// "101"), and the second click removes it.
		assertTrue(SharedClass.historyDB.b_isExistAll(101));
		page.findViewById(R.id.details_bookmark).performClick();
		assertFalse(SharedClass.historyDB.b_isExistAll(101));
	}

	@Test
	public void eachLinkOfThePageOpensItsScreenWithTheWordsData() {
		Activity page = open("74636", "house");
		// Each click leaves one Intent in the page's started queue, and opens() takes it right
		// away, so every link is checked against its own Intent.
		opens(page, "Examples ›", Examples.class, "The house is big.");
		opens(page, "All related words ›", RelatedWords.class, "casa");
		opens(page, "All English definitions ›", EngDef.class, "a building where people live, usually one family");
		opens(page, "noun", PosDetails.class, "A word that names a person, place, thing or idea.");
		opens(page, "Full screen", FlashCard.class, "house");
		opens(page, "Note", AddNote.class, "house");
	}

	@Test
	public void aNoteSavedFromThePageIsListedInTheHistoryNotesTab() {
		Activity page = open("101", "casa");
		Activity note = opens(page, "Note", AddNote.class, "casa");
		((EditText) note.findViewById(R.id.input)).setText("my own note");
		// The save may finish off the main thread, so notes_get is polled rather than read once.
		Shadows.shadowOf(note).clickMenuItem(R.id.done_option);
		assertTrue(StartApp.waitFor(() -> SharedClass.historyDB.notes_get(101) != null, 10000));

		Intent intent = new Intent(page, History.class).putExtra("last", "BravoDict");
		Activity history = Robolectric.buildActivity(History.class, intent).setup().get();
		click(history, "Notes");
		// The notes list fills asynchronously, so the dump is polled; "#word" and "#def" are the
		// resource entry names that screenText prints for each view.
		assertTrue(StartApp.screenText(history), StartApp.waitFor(() -> StartApp.screenText(history).contains("#word: casa")
				&& StartApp.screenText(history).contains("#def: my own note"), 10000));
	}

	@Test
	public void theCopyButtonPutsTheWordOnTheClipboard() {
		Activity page = open("74636", "house");
		page.findViewById(R.id.details_copy).performClick();
		ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("house", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void overTheFreeLimitsTheBookmarkAndTheNoteOpenThePremiumPageInstead() {
		Activity page = open("101", "casa");
		// The limits are statics, so they are saved here and restored in finally; otherwise later
		// tests in the JVM would run with a limit of 0.
		int favorites = SharedClass.favorite_limit, notes = SharedClass.notes_limit;
		SharedClass.favorite_limit = 0;
		SharedClass.notes_limit = 0;
		try {
			page.findViewById(R.id.details_bookmark).performClick();
			// With a limit of 0 the click stores nothing and instead starts an Activity whose
			// "target" extra names the blocked feature.
			assertFalse(SharedClass.historyDB.b_isExistAll(101));
			assertEquals("bookmark", Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("target"));
			page.findViewById(R.id.details_note).performClick();
			assertEquals("note", Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("target"));
		} finally {
			SharedClass.favorite_limit = favorites;
			SharedClass.notes_limit = notes;
		}
	}

	/** A slow two-finger spread on the full-screen card grows the word a little, not at once to the largest size. */
	@Test
	public void aSlowSpreadOnTheFullScreenCardGrowsTheWordGradually() {
		Activity card = opens(open("74636", "house"), "Full screen", FlashCard.class, "house");
		TextView word = card.findViewById(R.id.word);
		View area = (View) word.getParent();
		// The test waits until the card has a touch listener before sending any events.
		assertTrue(StartApp.waitFor(() -> Shadows.shadowOf(area).getOnTouchListener() != null, 10000));
		// Sizes are compared in dp (px / density), so the expected growth does not depend on the
		// screen's density.
		float density = card.getResources().getDisplayMetrics().density, start = word.getTextSize() / density;
		touch(area, MotionEvent.ACTION_DOWN, 100);
		// Pointer index 1, shifted into the action bits, marks the second finger landing at x=300
		// while the first is at 100, which makes a 200 px gap.
		touch(area, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300);
		// Each move widens the gap by 2 px, so after 50 moves the fingers are 300 px apart, 1.5
		// times the start; the text should grow only about 1.15 times (e.g. 40 dp to 46 dp, give
		// or take 2 dp).
		for (int i = 1; i <= 50; i++)
			touch(area, MotionEvent.ACTION_MOVE, 100 - i, 300 + i);
		assertEquals("start " + start, start * 1.15f, word.getTextSize() / density, 2f);
	}

	/** Starts the app, waits for its dictionary, and opens the word as a list row does. */
	private static Activity open(String id, String word) {
		Activity home = StartApp.launch(null).get();
		assertTrue(StartApp.waitFor(() -> BravoDict.splash.getVisibility() != View.VISIBLE
				&& SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen(), 60000));
		// openWord starts ResultDetails from home; the next line builds that page from the
		// recorded Intent.
		SharedClass.openWord(home, id, word, null);
		Activity page = Robolectric.buildActivity(ResultDetails.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		// The loading view being hidden means the page has filled in its data.
		assertTrue(StartApp.waitFor(() -> page.findViewById(R.id.details_loading).getVisibility() != View.VISIBLE, 20000));
		return page;
	}

	/** Clicks the view showing label (or its clickable parent). */
	private static void click(Activity activity, String label) {
		View view = find(activity.getWindow().getDecorView(), label);
		// Climbs from the matching TextView to the first clickable ancestor, which may be the
		// TextView itself.
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
	}

	/** Clicks the view showing label, checks that it starts cls, starts it and waits for shown on it. */
	private static Activity opens(Activity page, String label, Class<? extends Activity> cls, String shown) {
		click(page, label);
		Intent intent = Shadows.shadowOf(page).getNextStartedActivity();
		// The label serves as the assertion message, so a failure names the link.
		assertEquals(label, cls.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
		assertTrue(label + " shows " + StartApp.screenText(screen),
				StartApp.waitFor(() -> StartApp.screenText(screen).contains(shown), 10000));
		return screen;
	}

	/** Sends the view a touch event with a finger at each x, all on one line. */
	private static void touch(View view, int action, float... xs) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			// Each pointer id equals its index, and y is fixed at 50, so only the horizontal
			// distance between the fingers changes.
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xs[i];
			at[i].y = 50;
		}
		// Both times are 0, and x and y precision are 1; the four trailing zeros are deviceId,
		// edgeFlags, source and flags.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static View find(View view, String label) {
		// Depth-first search that returns the first visible TextView whose whole text equals the
		// label. A hidden view is never matched, but its children are still searched.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().toString().equals(label))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) return found;
			}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

}
