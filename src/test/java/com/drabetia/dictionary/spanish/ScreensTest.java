/*
 * Covers the screens reached from the home activity's menu. These are choosing, uninstalling and
 * downloading the dictionary in DictSelect; the phonetic choice and the data-move row in Settings;
 * the three choices in ResetActivity; and the bookmark import in ImportActivity. The click helper
 * idles the main looper after each tap, so a dialog the tap opens is already ShadowDialog's latest
 * before the next step reads it. Steps that change stored data end by restarting BravoDict as a
 * new, cleared task. assertRestarts checks that restart and returns its intent, so a test can
 * build the restarted home from it.
 */
package com.drabetia.dictionary.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import localserver.LocalServer;

/** Dictionary choice and download, settings, reset and the import from the sibling app. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		StartApp.forgetEarlierRun();
	}

	/** Waits for the activity to restart BravoDict as a new task, as the app does after a change. */
	private static Intent assertRestarts(Activity from) {
		// A download or reset can take a while, so the restart is awaited for up to 60 seconds.
		// peek leaves the intent queued for the get on the next line.
		assertTrue("BravoDict was not restarted", StartApp.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null, 60000));
		Intent restart = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(BravoDict.class.getName(), restart.getComponent().getClassName());
		// Only the two task flags are compared, with any other flags masked out, so both NEW_TASK
		// and CLEAR_TASK must be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		return restart;
	}

	private static void click(View view) {
		view.performClick();
		// Idling the main looper runs the work the click posted, so a dialog it opens exists
		// before the caller looks for it.
		ShadowLooper.idleMainLooper();
	}

	private static AlertDialog dialog() {
		// A ClassCastException here means the latest dialog is not an androidx AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps row i of the latest dialog's list of actions (center_dialog's wrapper_content). */
	private static void tapDialogRow(int i) {
		// The children of wrapper_content are the action rows in order, so i is a zero-based row
		// index: 0 is the first action and 1 the second.
		click(((ViewGroup) dialog().findViewById(R.id.wrapper_content)).getChildAt(i));
	}

	private static String dialogMessage() {
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	/* ------------------------------------------------------------------------------------ */
	/* DictSelect                                                                            */
	/* ------------------------------------------------------------------------------------ */

	/** Home menu "dictionary", confirmed, opens DictSelect. */
	private static DictSelect dictSelect(Activity home) {
		// The menu item first shows a confirmation dialog; its positive button is what starts
		// DictSelect.
		Shadows.shadowOf(home).clickMenuItem(R.id.dict_option);
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		return StartApp.next(home, DictSelect.class);
	}

	/** The dictionary's row (row 0 is the header). */
	private static View dictRow(DictSelect select) {
		RecyclerView list = select.findViewById(R.id.dictList);
		// Adapter position 1 is the first dictionary row. Its view holder exists only after the
		// list has laid out, hence the wait.
		assertTrue(StartApp.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 5000));
		return list.findViewHolderForAdapterPosition(1).itemView;
	}

	private static String rowAction(DictSelect select) {
		return ((TextView) dictRow(select).findViewById(R.id.action_option)).getText().toString();
	}

	/** Row tap, "Uninstall", confirmed. */
	private static void uninstall(DictSelect select) {
		// card_area opens the row's action dialog, whose row 1 is Uninstall; the positive button
		// of the next dialog confirms it.
		click(dictRow(select).findViewById(R.id.card_area));
		tapDialogRow(1);
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void anUninstalledDictionaryIsDownloadedAgainAndTheAppRestartsOnIt() {
		DictSelect select = dictSelect(StartApp.launchOpen(null).get());
		// The row's action text follows the install state: the intalled string before
		// uninstalling, the download string after.
		assertEquals(select.getString(R.string.intalled), rowAction(select));
		uninstall(select);
		File db = new File(SharedClass.DB_PATH, MyDBHelper.DB_NAME);
		// Uninstalling deletes the database file itself, not just a flag.
		assertFalse(db.exists());
		assertEquals(select.getString(R.string.download), rowAction(select));

		click(dictRow(select).findViewById(R.id.card_area));
		// On a row that is not installed, action row 0 is the download.
		tapDialogRow(0);
		Intent restart = assertRestarts(select);
		// The downloaded file must be exactly DATABASE_SIZE bytes, so a partial download fails
		// here.
		assertEquals(MyDBHelper.DATABASE_SIZE, db.length());

		// The restart intent is replayed to build a fresh home. Once the splash is gone and a word
		// is shown, casa must resolve to id 101 in the newly opened database.
		Activity again = Robolectric.buildActivity(BravoDict.class, restart).setup().get();
		assertTrue(StartApp.waitFor(() -> BravoDict.splash.getVisibility() != View.VISIBLE
				&& ((TextView) again.findViewById(R.id.word)).getText().length() > 0, 60000));
		assertEquals(101, SharedClass.dbConnect.getIdByWord("casa"));
	}

	@Test
	public void aDownloadThatNoLinkAnswersShowsTheErrorDialog() {
		DictSelect select = dictSelect(StartApp.launchOpen(null).get());
		uninstall(select);
		// The server is started and stopped at once, so the download link gets no answer.
		LocalServer.start().stop();

		click(dictRow(select).findViewById(R.id.card_area));
		tapDialogRow(0);
		// The error dialog is told apart from the action dialog by having no wrapper_content.
		assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& dialog().isShowing() && dialog().findViewById(R.id.wrapper_content) == null, 30000));
		assertTrue(dialogMessage(), dialogMessage().startsWith(select.getString(R.string.cannot_download_dictionary)));
		// Nothing may be started, so a failed download does not restart the app.
		assertNull(Shadows.shadowOf(select).getNextStartedActivity());
	}

	/* ------------------------------------------------------------------------------------ */
	/* Settings and ResetActivity                                                            */
	/* ------------------------------------------------------------------------------------ */

	private static Settings settings(Activity home) {
		Shadows.shadowOf(home).clickMenuItem(R.id.setting_option);
		return StartApp.next(home, Settings.class);
	}

	@Test
	public void thePhoneticSystemChosenInSettingsIsShownOnAWordPage() {
		Activity home = StartApp.launchOpen(null).get();
		Settings settings = settings(home);
		View row = settings.findViewById(R.id.phonetic_1);
		assertEquals(View.VISIBLE, row.getVisibility());
		click(row);
		ListView choices = dialog().getListView();
		// Index 1 of the phonetic list is picked; the row's value text must then show that same
		// entry.
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		String respelling = choices.getAdapter().getItem(1).toString();
		assertEquals(respelling, ((TextView) row.findViewById(R.id.value)).getText().toString());

		// Word id 74639 with headword water is opened directly, without going through search.
		SharedClass.openWord(home, "74639", "water", null);
		Activity page = StartApp.next(home, ResultDetails.class);
		StartApp.waitFor(() -> page.findViewById(R.id.details_loading).getVisibility() != View.VISIBLE, 20000);
		String text = StartApp.screenText(page);
		// The page must show the chosen respelling and not the IPA form, which shows the setting
		// reaches ResultDetails.
		assertTrue(text, text.contains("waw-ter"));
		assertFalse(text, text.contains("ˈwɑːtər"));
	}

	@Test
	public void theServedMoveDataRowAsksForTheMissingMultiLanguageApp() {
		Activity home = StartApp.launchOpen(null).get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		// The test never sets SHOW_MIRGRATE itself; it waits until the running app has stored it
		// as true before it expects the migrate row to be visible.
		assertTrue(StartApp.waitFor(() -> prefs.getBoolean("SHOW_MIRGRATE", false), 30000));
		View row = settings(home).findViewById(R.id.migrate);
		assertEquals(View.VISIBLE, row.getVisibility());
		click(row);
		// Without the multi-language app installed, tapping the row asks for it to be installed.
		assertTrue(dialogMessage(), dialogMessage().startsWith("Please install the latest version"));
	}

	/** Row tap, the confirm word typed, "continue", then the red action of the second dialog. */
	private static void reset(ResetActivity reset, int row, String word) {
		// Each reset goes through two dialogs. The first has a text field for the confirm word,
		// and its positive button continues. The second is an action list whose row 0 carries out
		// the reset, after which the restart is asserted.
		click(reset.findViewById(row));
		AlertDialog typed = dialog();
		EditText input = findEditText(typed.getWindow().getDecorView());
		input.setText(word);
		click(typed.getButton(DialogInterface.BUTTON_POSITIVE));
		tapDialogRow(0);
		assertRestarts(reset);
	}

	private static EditText findEditText(View view) {
		// Depth-first search in child order that returns the first EditText found, or null when
		// the tree holds none.
		if (view instanceof EditText) return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	private static int favorites() {
		// The number of entries in the favorites bookmark group.
		return SharedClass.historyDB.b_query(HistoryDBHelper.favorite_id).size();
	}

	@Test
	public void eachResetChoiceClearsWhatItNamesAndKeepsTheCaches() {
		Activity home = StartApp.launchOpen(null).get();
		Settings settings = settings(home);
		click(settings.findViewById(R.id.reset));
		ResetActivity reset = StartApp.next(settings, ResetActivity.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(reset);
		// commit writes synchronously, so the reset sees these values. The two cache keys are set
		// to check that no reset choice removes them.
		prefs.edit().putInt("font_size", 4).putString("translate_cache_uni", "t").putString("sound_cache_uni", "s").commit();
		// Bookmarking word 101 in the current dictionary's favorites gives exactly one favorite to
		// count.
		SharedClass.historyDB.b_insert_dict(101, LangConfig.current_dict, HistoryDBHelper.favorite_id);

		reset(reset, R.id.reset_setting, "reset");
		// The settings reset removes font_size but keeps the favorite.
		assertFalse(prefs.contains("font_size"));
		assertEquals(1, favorites());

		// font_size is put back so the next step can show that erasing bookmarks leaves settings
		// alone.
		prefs.edit().putInt("font_size", 4).commit();
		reset(reset, R.id.erase_bookmark, "bookmark");
		assertEquals(0, favorites());
		assertTrue(prefs.contains("font_size"));

		SharedClass.historyDB.b_insert_dict(101, LangConfig.current_dict, HistoryDBHelper.favorite_id);
		// Erase all clears both settings and bookmarks, while the translate and sound caches keep
		// their values.
		reset(reset, R.id.erase_all, "erase");
		assertEquals(0, favorites());
		assertFalse(prefs.contains("font_size"));
		assertEquals("t", prefs.getString("translate_cache_uni", ""));
		assertEquals("s", prefs.getString("sound_cache_uni", ""));
	}

	/* ------------------------------------------------------------------------------------ */
	/* ImportActivity                                                                        */
	/* ------------------------------------------------------------------------------------ */

	private static String b64(String text) throws Exception {
		// URL-encodes the text as UTF-8, then Base64-encodes those bytes without line breaks; for
		// example "a b" becomes "a+b" and then "YSti".
		return Base64.encodeToString(URLEncoder.encode(text, "UTF-8").getBytes("UTF-8"), Base64.NO_WRAP);
	}

	/** One group as the sibling app hands it over: header (dict|group) and its encoded entries. */
	private static String group(String group, String... entries) throws Exception {
		// The header and the joined entries are each encoded, joined by '|', and the pair is
		// encoded again. Base64 output contains no '|', so several groups can be joined by '|' and
		// still be split apart.
		return b64(b64("eng-spa-dict|" + group) + "|" + b64(String.join("|", entries)));
	}

	@Test
	public void anImportAddsTheHandedOverBookmarksAndHistory() throws Exception {
		StartApp.launchOpen(null).get();
		// Groups are counted before the import so the imported one shows up as an extra group.
		ArrayList<String> groupsBefore = SharedClass.getBookmarkGroup(RuntimeEnvironment.getApplication());
		// The bookmark extra carries two groups joined by '|': favorites with words 101 and 102,
		// and history with word 104.
		Intent handed = new Intent(RuntimeEnvironment.getApplication(), ImportActivity.class)
				.putExtra("dict", "eng-spa-dict")
				.putExtra("bookmark", group("favorite", HistoryDBHelper.encodeData(101, "casa", ""),
						HistoryDBHelper.encodeData(102, "perro", ""))
						+ "|" + group("history", HistoryDBHelper.encodeData(104, "agua", "")));
		ImportActivity importer = Robolectric.buildActivity(ImportActivity.class, handed).setup().get();
		click(importer.findViewById(R.id.btn_backup));
		// working is checked together with the group count, so the asserts run only after the
		// import has both ended and added its group.
		assertTrue(StartApp.waitFor(() -> !importer.working && SharedClass.getBookmarkGroup(importer).size() > groupsBefore.size(), 20000));

		ArrayList<String> groups = SharedClass.getBookmarkGroup(importer);
		String imported = groups.get(groups.size() - 1);
		// The imported group is the last one, and its name starts with backup2 with its '%'
		// characters removed.
		assertTrue(imported, imported.startsWith(importer.getString(R.string.backup2).replace("%", "")));
		ArrayList<SearchResultList> words = SharedClass.historyDB.b_query(imported);
		assertEquals(2, words.size());
		// the word id is carried as the count; the group keeps the handed-over order
		assertEquals(101, words.get(0).getCount());
		assertEquals(102, words.get(1).getCount());
		// The history entry does not go into a group; the first row of query(true) is word 104.
		assertEquals(104, SharedClass.historyDB.query(true).get(0).getId());
	}
}
