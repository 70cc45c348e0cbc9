/*
 * Each test drives a screen as a user would and waits with StartApp.waitFor for the answer from
 * the local server. Views are found by visible text with a depth-first search, and a tap goes to
 * the nearest clickable ancestor. When a wait fails, StartApp.screenText reports what the screen
 * showed. Some tests stop the server or change the served limits to reach failure and refusal
 * paths, and setUp resets app state before each one.
 */
package com.drabetia.dictionary.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import localserver.LocalServer;

/** The jobs that go through the local server: configuration, translation, analyzer, grammar, popular words, speech. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	@Before
	public void setUp() {
		StartApp.forgetEarlierRun();
	}

	/** The first visible view under root whose text contains text, or null. */
	private static TextView findText(View root, String text) {
		// Hidden subtrees are skipped entirely, so text on a hidden card is never matched. The
		// search is depth-first, so the first match in view order wins.
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static boolean shows(Activity activity, String text) {
		// Searches from the window's decor view, so dialogs in other windows are not included.
		return findText(activity.getWindow().getDecorView(), text) != null;
	}

	/** The clickable parent of a text (a card or a button wraps its label). */
	private static View clickableOf(View view) {
		while (!view.isClickable()) view = (View) view.getParent();
		return view;
	}

	@Test
	public void theStartAppliesTheServedConfiguration() {
		SharedClass.analyzer_limit = 1000; // the built-in default, whatever an earlier test left
		Activity home = StartApp.launchOpen(null).get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		// The served configuration lowers the limit from 1000 to 500 and stores it under
		// ANALYZER_LIMIT, so both the field and the preference are checked.
		assertTrue(StartApp.waitFor(() -> SharedClass.analyzer_limit == 500, 30000));
		assertEquals(500, prefs.getInt("ANALYZER_LIMIT", 0));
		// The same configuration must also set the translate key to "local" and a grammar link
		// ending in "/ai/grammar".
		assertTrue(StartApp.waitFor(() -> prefs.getString(SharedClass.TRANSLATE_KEY, "").equals("local")
				&& prefs.getString(SharedClass.GRAMMAR_OPENAI_LINK1, "").endsWith("/ai/grammar"), 30000));
	}

	@Test
	public void anUnknownWordShowsItsOnlineTranslationAndASecondLookUpComesFromTheCache() {
		Activity home = StartApp.launchOpen(null).get();
		SharedClass.openWord(home, "-1", "niño pequeño", null);
		Activity page = StartApp.next(home, ResultDetails.class);
		assertTrue(StartApp.screenText(page), StartApp.waitFor(() -> shows(page, "child small"), 20000));

		// Without the server and without the history's copy, only the translation cache has it.
		LocalServer.start().stop();
		// The key is "online_cache_data_" followed by current_dict, so only the current
		// dictionary's copy is removed.
		PreferenceManager.getDefaultSharedPreferences(home).edit().remove("online_cache_data_" + LangConfig.current_dict).commit();
		SharedClass.openWord(home, "-1", "niño pequeño", null);
		Activity again = StartApp.next(home, ResultDetails.class);
		assertTrue(StartApp.screenText(again), StartApp.waitFor(() -> shows(again, "child small"), 20000));
	}

	@Test
	public void freeTextIsTranslatedFromTheLanguageItIsWrittenIn() {
		Activity home = StartApp.launchOpen(null).get();
		// Both phrases go through id -3. The expected answers show the direction chosen per text:
		// Spanish to English first, then English to Spanish.
		SharedClass.openWord(home, "-3", "el gato come", null);
		Activity spanish = StartApp.next(home, ResultDetails.class);
		assertTrue(StartApp.screenText(spanish), StartApp.waitFor(() -> shows(spanish, "the cat eats"), 20000));

		SharedClass.openWord(home, "-3", "the happy child", null);
		Activity english = StartApp.next(home, ResultDetails.class);
		assertTrue(StartApp.screenText(english), StartApp.waitFor(() -> shows(english, "el feliz niño"), 20000));
	}

	@Test
	public void textSelectedInAnotherAppIsTranslatedAndSplitIntoDictionaryWords() {
		ActivityController<? extends Activity> home = StartApp.launchOpen(null);
		// A new intent carrying query_select plays text shared from another app, and home must
		// start the Analyzer for it.
		home.newIntent(new Intent().putExtra("query_select", "The dog drinks water"));
		Analyzer analyzer = StartApp.next(home.get(), Analyzer.class);
		TextView translation = analyzer.findViewById(R.id.translation);
		TextView words = analyzer.findViewById(R.id.components);
		assertTrue(StartApp.waitFor(() -> translation.getText().length() > 0 && words.getText().length() > 0, 30000));
		assertEquals("El perro bebe agua", translation.getText().toString());

		Spanned links = (Spanned) words.getText();
		int at = links.toString().indexOf("water");
		// Looks up spans over the first character of "water". Exactly one ClickableSpan must cover
		// it, and its click opens the word's page with the expected id.
		ClickableSpan[] water = links.getSpans(at, at + 1, ClickableSpan.class);
		assertEquals(links.toString(), 1, water.length);
		water[0].onClick(words);
		Intent opened = Shadows.shadowOf(analyzer).getNextStartedActivity();
		assertEquals(74639, opened.getIntExtra("id", 0));

		// The words of the selected part, each with its definition, and a definition opens its word.
		((EditText) analyzer.findViewById(R.id.input_text)).setSelection(4, 7);
		analyzer.findViewById(R.id.btn_word_list).performClick();
		// The word list starts only after an asynchronous step, so the start is polled before
		// next() reads it.
		assertTrue(StartApp.waitFor(() -> Shadows.shadowOf(analyzer).peekNextStartedActivity() != null, 20000));
		SelectedWordAnalyzer2 selected = StartApp.next(analyzer, SelectedWordAnalyzer2.class);
		RecyclerView list = selected.findViewById(R.id.content_wrapper);
		assertTrue(StartApp.screenText(selected), StartApp.waitFor(() -> findText(list, "perro") != null, 20000));
		clickableOf(findText(list, "perro")).performClick();
		assertEquals(74637, Shadows.shadowOf(selected).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void theGrammarCheckShowsTheServiceAnswer() {
		Activity home = StartApp.launchOpen(null).get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		// The grammar button is used only once the served grammar link has been stored.
		assertTrue(StartApp.waitFor(() -> prefs.getString(SharedClass.GRAMMAR_OPENAI_LINK1, "").length() > 0, 30000));
		clickableOf(findText(home.getWindow().getDecorView(), home.getString(R.string.ai_grammar))).performClick();
		Analyzer2 grammar = StartApp.next(home, Analyzer2.class);
		((EditText) grammar.findViewById(R.id.input_text)).setText("She has two dogs.");
		grammar.findViewById(R.id.btn_check).performClick();
		TextView result = grammar.findViewById(R.id.result);
		assertTrue(StartApp.waitFor(() -> result.getText().length() > 0, 30000));
		// For input with no mistake, the result is the no-mistake message, a blank line, then the
		// checked sentence.
		assertEquals(grammar.getString(R.string.online_grammar_no_mistake) + "\n\nShe has two dogs.", result.getText().toString());
	}

	@Test
	public void thePopularWordsCardAndListShowTheServedWordsAndOpenOne() {
		Activity home = StartApp.launchOpen(null).get();
		String title = home.getString(R.string.popular_title);
		// The card appears only after the popular words are served. clickableOf climbs from its
		// title to the card itself.
		assertTrue(StartApp.screenText(home), StartApp.waitFor(() -> shows(home, title), 30000));
		View card = clickableOf(findText(home.getWindow().getDecorView(), title));
		assertTrue(StartApp.screenText(home), findText(card, "house") != null && findText(card, "school") != null);
		card.performClick();
		PopularWord list = StartApp.next(home, PopularWord.class);
		RecyclerView rows = list.findViewById(R.id.popular_list);
		// The list must hold all 8 rows before its texts are checked.
		assertTrue(StartApp.waitFor(() -> rows.getAdapter().getItemCount() == 8, 20000));
		assertTrue(StartApp.screenText(list), shows(list, "house") && shows(list, "school"));
		clickableOf(findText(rows, "school")).performClick();
		Intent opened = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(74645, opened.getIntExtra("id", 0));
	}

	@Test
	public void theSpeakerSpeaksTheHeadword() {
		// Registers es_ES as an available language so the app can set it on the engine.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "ES"));
		Activity home = StartApp.launchOpen(null).get();
		SharedClass.openWord(home, "102", "perro", null);
		Activity page = StartApp.next(home, ResultDetails.class);
		page.findViewById(R.id.details_speak).performClick();
		// The engine answers that it is ready (Robolectric's engine never does by itself).
		ShadowTextToSpeech engine = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("perro", engine.getLastSpokenText());
		// getISO3Language of a Spanish locale is "spa", so this confirms the engine was set to
		// Spanish.
		assertEquals("spa", engine.getCurrentLanguage().getISO3Language());
	}

	@Test
	public void aFailedTranslationOffersARetryThatWorksOnceTheServerAnswers() {
		Activity home = StartApp.launchOpen(null).get();
		// start().stop() leaves no server answering, so the first translation request fails.
		LocalServer.start().stop();
		SharedClass.openWord(home, "-1", "niño pequeño", null);
		Activity page = StartApp.next(home, ResultDetails.class);
		assertTrue(StartApp.screenText(page), StartApp.waitFor(() -> shows(page, page.getString(R.string.details_translation_failed)), 20000));

		// The server is started again before Retry, so the second request can succeed on the same
		// page.
		LocalServer.start();
		findText(page.getWindow().getDecorView(), page.getString(R.string.details_retry)).performClick();
		assertTrue(StartApp.screenText(page), StartApp.waitFor(() -> shows(page, "child small"), 20000));
	}

	@Test
	public void textsOverTheServedLimitsAreRefusedWithThePremiumDialog() {
		SharedClass.analyzer_limit = SharedClass.grammer_ai_limit = 1000; // the built-in defaults
		Activity home = StartApp.launchOpen(null).get();
		assertTrue(StartApp.waitFor(() -> SharedClass.analyzer_limit == 500 && SharedClass.grammer_ai_limit == 500, 30000));
		String tooLong = "agua ".repeat(101).trim(); // 504 characters: within the built-in 1000, over the served 500
		// The refusal text is the online_text_limit string formatted with 500, the served limit.
		String refusal = home.getString(R.string.online_text_limit, 500);

		SharedClass.openAnalyzer(home, tooLong);
		StartApp.next(home, Analyzer.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(refusal, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertTrue(findText(dialog.getWindow().getDecorView(), home.getString(R.string.premium_locked)) != null);

		SharedClass.openAnalyzer2(home);
		Analyzer2 grammar = StartApp.next(home, Analyzer2.class);
		((EditText) grammar.findViewById(R.id.input_text)).setText(tooLong);
		grammar.findViewById(R.id.btn_check).performClick();
		// assertNotSame shows that the grammar check opened its own refusal dialog rather than
		// leaving the analyzer's dialog as the latest.
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(refusal, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}
}
