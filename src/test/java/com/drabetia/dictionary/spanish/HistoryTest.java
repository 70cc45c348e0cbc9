/*
 * Drives the History screen under Robolectric through the app's own buttons, menus and dialogs.
 * Words looked up or bookmarked on a word page must appear on the history and bookmark tabs, rows
 * must move between groups in edit mode, the group editor must rename, delete and add groups
 * within the free limit, and bookmarks must go to a Drive folder on disk and come back. Helpers
 * build each started screen from the last intent its parent recorded, then poll with
 * StartApp.waitFor until loading ends. Dialog helpers read only the latest dialog Robolectric
 * recorded, so each check has to come right after the action that opened it.
 */
package com.drabetia.dictionary.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * Group keys as the app stores them: a name, an underscore and a suffix. The editor test shows
	 * that a rename keeps the suffix, so TRAVEL becomes "Trips" plus the same suffix.
	 */
	private static final String NOTES = "notes_SIYkjzAXNksUevvd", HISTORY = "history_olxnRqRzMEFBCrZE",
			BOOKMARKS = "favorite_dnbDHkhnMUABwrfR", TRAVEL = "Travel_a1b2c3d4e5f6g7h8";

	/** Where the local Drive stand-in keeps its files. */
	private static final File DRIVE = new File(System.getProperty("local.server.drive.dir", "target/drive"));

	@Before
	public void setUp() {
		StartApp.forgetEarlierRun();
		// listFiles returns null while the folder does not exist yet, and then deletion is
		// skipped. Only files directly in the folder are removed, so no backup from an earlier
		// test shows up in a restore list.
		File[] files = DRIVE.listFiles();
		if (files != null) for (File file : files) file.delete();
	}

	/** Opens the word's page from home as a search result does, and waits until it is shown. */
	private static Activity lookUp(Activity home, String id, String word) {
		SharedClass.openWord(home, id, word, null);
		// openWord only records a started intent on home's shadow. The page is built here from
		// that intent and runs its lifecycle through setup().
		Activity page = Robolectric.buildActivity(ResultDetails.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		// details_loading stays visible until the word has loaded. A page that is still loading
		// after 20 seconds fails the test.
		assertTrue(StartApp.waitFor(() -> page.findViewById(R.id.details_loading).getVisibility() != View.VISIBLE, 20000));
		return page;
	}

	/** The home screen's History button, and the screen it starts once its pages are built. */
	private static History openHistory(Activity home) {
		home.findViewById(R.id.btn_phrasebook).performClick();
		// The tabs appear only after the groups are read, so the poll below waits for at least one
		// tab.
		History history = Robolectric.buildActivity(History.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		assertTrue(StartApp.waitFor(() -> ((TabLayout) history.findViewById(R.id.sliding_tabs)).getTabCount() > 0, 20000));
		return history;
	}

	/** Selects the tab of the group and returns its page's list. */
	private static RecyclerView page(History history, String group) {
		// The tab index is the group's position in the stored group list, so tabs and list must
		// keep the same order. An unknown group gives -1, getTabAt returns null, and the test ends
		// with an exception.
		int index = SharedClass.getBookmarkGroup(history).indexOf(group);
		((TabLayout) history.findViewById(R.id.sliding_tabs)).getTabAt(index).select();
		// ViewPager2 tags a page "page_<index>" once it is bound. The result of this wait is
		// ignored, so the lookup below either finds the page or fails.
		StartApp.waitFor(() -> history.findViewById(R.id.viewpager).findViewWithTag("page_" + index) != null, 2000);
		View page = ((ViewPager2) history.findViewById(R.id.viewpager)).findViewWithTag("page_" + index);
		return page.findViewById(R.id.historyList);
	}

	/**
	 * Collects the headword of each attached row whose word view is visible, in on-screen order.
	 * Rows scrolled out of view are not attached, so only the shown part of a long list is
	 * counted.
	 */
	private static ArrayList<String> words(RecyclerView list) {
		ArrayList<String> words = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView word = list.getChildAt(i).findViewById(R.id.word);
			if (word != null && word.getVisibility() == View.VISIBLE) words.add(word.getText().toString());
		}
		return words;
	}

	@Test
	public void aLookedUpWordIsListedInHistoryAndOpensAgainFromIt() {
		Activity home = StartApp.launchOpen(null).get();
		lookUp(home, "101", "casa").finish();
		History history = openHistory(home);
		RecyclerView list = page(history, HISTORY);
		assertEquals(Arrays.asList("casa"), words(list));

		// word_transit on a history row opens the word again. The intent must name
		// ResultDetailsSub and carry the id as an int, e.g. 101 from the string "101" given to
		// openWord.
		list.getChildAt(0).findViewById(R.id.word_transit).performClick();
		Intent again = Shadows.shadowOf(history).getNextStartedActivity();
		assertEquals(ResultDetailsSub.class.getName(), again.getComponent().getClassName());
		assertEquals(101, again.getIntExtra("id", 0));
		assertEquals("casa", again.getStringExtra("word"));
	}

	/** A rotation in edit mode, with the menu prepared before the page list is read again. */
	@Test
	public void aScreenTurnedInEditModeComesBackWithItsPages() throws Exception {
		Activity home = StartApp.launchOpen(null).get();
		lookUp(home, "101", "casa").finish();
		home.findViewById(R.id.btn_phrasebook).performClick();
		ActivityController<History> turned = Robolectric.buildActivity(History.class, Shadows.shadowOf(home).getNextStartedActivity()).setup();
		assertTrue(StartApp.waitFor(() -> ((TabLayout) turned.get().findViewById(R.id.sliding_tabs)).getTabCount() > 0, 20000));
		// The fab switches History into edit mode, so the recreate below happens in that mode.
		turned.get().findViewById(R.id.fab).performClick();
		// The page list comes from the preferences, which no other thread opens while this is held.
		synchronized (Class.forName("android.app.ContextImpl")) {
			turned.recreate();
		}
		// The recreated screen rebuilds its tabs asynchronously, so the tab count is polled again
		// before the history page is read.
		assertTrue(StartApp.waitFor(() -> ((TabLayout) turned.get().findViewById(R.id.sliding_tabs)).getTabCount() > 0, 20000));
		assertEquals(Arrays.asList("casa"), words(page(turned.get(), HISTORY)));
	}

	@Test
	public void aBookmarkedWordIsListedUnderBookmarksAndMovesToAUserGroup() {
		Activity home = StartApp.launchOpen(null).get();
		// A user group follows the three built-in groups so that the move dialog has a target.
		// TRAVEL is fourth, at tab index 3.
		SharedClass.updateBookmarkGroup(home, new ArrayList<>(Arrays.asList(NOTES, HISTORY, BOOKMARKS, TRAVEL)));
		History history = bookmarkAndOpenHistory(home);
		RecyclerView list = page(history, BOOKMARKS);
		assertEquals(Arrays.asList("casa"), words(list));

		// With TRAVEL as the only user group, the first choice in the move dialog sends "casa"
		// there.
		moveFirstRow(history, list);
		history.findViewById(R.id.fab).performClick();
		// The fab is tapped again to end edit mode. The TRAVEL count is polled for up to 5 seconds
		// because the move is not stored at once.
		assertTrue(StartApp.waitFor(() -> SharedClass.historyDB.checkBookmarkNum(TRAVEL) == 1, 5000));
		// With no argument, checkBookmarkNum counts the default bookmarks group, which must be
		// empty after the move.
		assertEquals(0, SharedClass.historyDB.checkBookmarkNum());
		assertEquals(Arrays.asList("casa"), words(page(history, TRAVEL)));
	}

	@Test
	public void aMoveIntoAGroupHoldingTheServedFreeLimitIsRefused() {
		Activity home = StartApp.launchOpen(null).get();
		// The served configuration sets bookmark_limit to 200. Waiting for that value makes the
		// fill below match the limit actually in force.
		assertTrue("served limit not applied", StartApp.waitFor(() -> SharedClass.bookmark_limit == 200, 20000));
		SharedClass.updateBookmarkGroup(home, new ArrayList<>(Arrays.asList(NOTES, HISTORY, BOOKMARKS, TRAVEL)));
		StringBuilder full = new StringBuilder();
		// Builds 200 encoded entries joined by "|" with no leading separator (w0/d0 to w199/d199),
		// which puts TRAVEL exactly at the limit.
		for (int i = 0; i < 200; i++) full.append(i == 0 ? "" : "|").append(HistoryDBHelper.encodeData(0, "w" + i, "d" + i));
		// The first argument is current_dict, an underscore and the group key, the same form the
		// groups use for their stored rows.
		SharedClass.historyDB.batchUpdate(LangConfig.current_dict + "_" + TRAVEL, full.toString());
		History history = bookmarkAndOpenHistory(home);
		RecyclerView list = page(history, BOOKMARKS);

		moveFirstRow(history, list);
		// The refused move must show the cannot_move_bookmark dialog and leave "casa" in
		// Bookmarks.
		assertNotNull(dialogTitled(R.string.cannot_move_bookmark));
		assertEquals(Arrays.asList("casa"), words(list));
	}

	@Test
	public void theGroupEditorRenamesDeletesAndAddsGroupsWithinTheFreeLimit() {
		Activity home = StartApp.launchOpen(null).get();
		// The served limit allows 2 user groups, and TRAVEL and food already fill it. The rename
		// keeps the count at 2, the delete drops it to 1, Verbs brings it back to 2, and a third
		// add is then refused.
		assertTrue(StartApp.waitFor(() -> SharedClass.bookmarkgroup_limit == 2, 20000));
		String food = "Food_h8g7f6e5d4c3b2a1";
		SharedClass.updateBookmarkGroup(home, new ArrayList<>(Arrays.asList(NOTES, HISTORY, BOOKMARKS, TRAVEL, food)));
		// Puts one bookmark in each user group, so the rename must carry 101 over and the delete
		// must drop 102.
		SharedClass.historyDB.b_insert(101, TRAVEL);
		SharedClass.historyDB.b_insert(102, food);
		History history = openHistory(home);
		Shadows.shadowOf(history).clickMenuItem(R.id.group_option);
		Intent open = Shadows.shadowOf(history).getNextStartedActivity();
		HistoryGroup editor = Robolectric.buildActivity(HistoryGroup.class, open).setup().get();
		RecyclerView rows = editor.findViewById(R.id.historyList);

		// Editor rows follow the group list: row 3 is TRAVEL and row 4 is food. word_transit asks
		// for a new name and del asks for a confirmation.
		rows.getChildAt(3).findViewById(R.id.word_transit).performClick();
		answer("Trips");
		rows.getChildAt(4).findViewById(R.id.del).performClick();
		confirm();
		editor.findViewById(R.id.fab).performClick();
		answer("Verbs");
		editor.findViewById(R.id.fab).performClick();
		// At the limit, the fab starts a screen with target "group" instead of asking for a name.
		assertEquals("group", Shadows.shadowOf(editor).getNextStartedActivity().getStringExtra("target"));
		editor.onBackPressed();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());

		ArrayList<String> groups = SharedClass.getBookmarkGroup(home);
		assertEquals(Arrays.asList(NOTES, HISTORY, BOOKMARKS, "Trips_a1b2c3d4e5f6g7h8"), groups.subList(0, 4));
		// Verbs gets a generated suffix, so only its prefix is checked.
		assertTrue(groups.get(4), groups.get(4).startsWith("Verbs_"));
		assertEquals(5, groups.size());
		assertEquals(1, SharedClass.historyDB.checkBookmarkNum("Trips_a1b2c3d4e5f6g7h8"));
		assertEquals(0, SharedClass.historyDB.checkBookmarkNum(food));
		// The editor and History were built separately, so the editor's result is handed to
		// History by hand. Its tab 3 must then show the new name.
		Shadows.shadowOf(history).receiveResult(open, Activity.RESULT_OK, Shadows.shadowOf(editor).getResultIntent());
		assertTrue(StartApp.waitFor(() -> "Trips".equals(((TabLayout) history.findViewById(R.id.sliding_tabs)).getTabAt(3).getText()), 5000));
		assertEquals(Arrays.asList("casa"), words(page(history, "Trips_a1b2c3d4e5f6g7h8")));
	}

	@Test
	public void aBackupWritesTheBookmarksToDriveAndARestoreAfterClearingBringsThemBack() throws Exception {
		Activity home = signedInHome();
		History history = bookmarkAndOpenHistory(home);
		CloudBackup backup = openCloud(history);
		// The backup first asks for a sign-in. signIn answers that request with RESULT_OK.
		backup.findViewById(R.id.btn_backup).performClick();
		signIn(backup);
		assertTrue(StartApp.waitFor(() -> dialogSays(R.string.backup_bookmarks_msg_success), 20000));
		// Files ending in .meta are left out. Exactly one other file must remain, holding
		// export()'s text byte for byte as UTF-8.
		File[] stored = DRIVE.listFiles((dir, name) -> !name.endsWith(".meta"));
		assertEquals(1, stored.length);
		assertEquals(SharedClass.historyDB.export(), new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8));
		// Dismisses the success dialog so that later dialog checks see only new dialogs.
		confirm();

		// Clearing the bookmarks first means only the restore can bring back 101, the id lookUp
		// used for "casa".
		SharedClass.historyDB.b_clear();
		CloudBackup restore = openCloud(history);
		restore.findViewById(R.id.btn_restore).performClick();
		signIn(restore);
		pickNewestBackup();
		assertTrue(StartApp.waitFor(() -> dialogSays(R.string.restore_bookmarks_msg_success), 20000));
		assertTrue(SharedClass.historyDB.b_isExistAll(101));
		assertEquals(1, SharedClass.historyDB.checkBookmarkNum());
	}

	/** A backup tapped while no sign-in screen can open offers the sign-in again on the next tap and then backs up. */
	@Test
	public void aBackupTappedAgainAfterTheSignInScreenFailedToOpenSignsInAndBacksUp() {
		Activity home = signedInHome();
		History history = bookmarkAndOpenHistory(home);
		CloudBackup backup = openCloud(history);
		// With checkActivities(true), Robolectric throws for an intent that no activity resolves,
		// so the sign-in screen cannot open on this first tap.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		backup.findViewById(R.id.btn_backup).performClick();

		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		backup.findViewById(R.id.btn_backup).performClick();
		// Once activities resolve again, the second tap must start the Google sign-in intent,
		// checked by its action.
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", Shadows.shadowOf(backup).peekNextStartedActivityForResult().intent.getAction());
		signIn(backup);
		assertTrue(StartApp.waitFor(() -> dialogSays(R.string.backup_bookmarks_msg_success), 20000));
	}

	@Test
	public void restoringAnotherDevicesBackupWhileUnpaidStopsAtThePremiumDialog() {
		Activity home = signedInHome();
		History history = bookmarkAndOpenHistory(home);
		// The real model is kept so it can be set back after the backup is made under another
		// model name.
		String model = Build.MODEL;
		ShadowBuild.setModel("Tablet X7");
		CloudBackup other = openCloud(history);
		other.findViewById(R.id.btn_backup).performClick();
		signIn(other);
		assertTrue(StartApp.waitFor(() -> dialogSays(R.string.backup_bookmarks_msg_success), 20000));
		confirm();

		// Now this is another device without the bookmarks.
		ShadowBuild.setModel(model);
		// A different UUID in the preferences makes this install count as another device, and
		// clearing the bookmarks leaves the restore with something to bring back.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putString("UUID", "another-device").commit();
		SharedClass.historyDB.b_clear();
		// pro false means unpaid, which is the case where restoring another device's backup must
		// stop at premium_locked.
		assertFalse(SharedClass.pro);
		CloudBackup restore = openCloud(history);
		restore.findViewById(R.id.btn_restore).performClick();
		signIn(restore);
		pickNewestBackup();
		assertNotNull(dialogTitled(R.string.premium_locked));
		confirm();
		// Confirming the premium dialog starts a screen with target "cloud", and no bookmark is
		// restored.
		assertEquals("cloud", Shadows.shadowOf(restore).getNextStartedActivity().getStringExtra("target"));
		assertEquals(0, SharedClass.historyDB.checkBookmarkNum());
	}

	/** "casa" bookmarked from its page, then the History screen. */
	private static History bookmarkAndOpenHistory(Activity home) {
		Activity word = lookUp(home, "101", "casa");
		word.findViewById(R.id.details_bookmark).performClick();
		word.finish();
		return openHistory(home);
	}

	/** Home, with a Google account for the sign-in stand-in. */
	private static Activity signedInHome() {
		Activity home = StartApp.launchOpen(null).get();
		// The account is written to the preferences right after launch, before any backup screen
		// reads it.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putString("drive_test_account", "reader@example.com").commit();
		return home;
	}

	/** History's cloud option and the backup screen it starts. */
	private static CloudBackup openCloud(History history) {
		Shadows.shadowOf(history).clickMenuItem(R.id.cloud_option);
		return Robolectric.buildActivity(CloudBackup.class, Shadows.shadowOf(history).getNextStartedActivity()).setup().get();
	}

	/** Answers the sign-in screen the backup screen started, as the account picker does. */
	private static void signIn(Activity screen) {
		// getNextStartedActivityForResult takes the request out of the queue, so each call answers
		// one sign-in request.
		Intent request = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
	}

	/** The backup list the restore shows, and a tap on its first (newest) row. */
	private static void pickNewestBackup() {
		// Polled because the list appears only after the backups have been listed. Its rows sit
		// under wrapper_content.
		assertTrue(StartApp.waitFor(() -> dialogTitled(R.string.choose_backup) != null, 20000));
		((ViewGroup) dialogTitled(R.string.choose_backup).findViewById(R.id.wrapper_content)).getChildAt(0).performClick();
	}

	/** The latest dialog if it has this title, else null. */
	private static Dialog dialogTitled(int title) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A missing dialog, a dialog without an alertTitle view or a dialog with another title all
		// give null, so callers can poll on this or assert on it.
		TextView text = dialog == null ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
		return text != null && text.getText().toString().equals(RuntimeEnvironment.getApplication().getString(title)) ? dialog : null;
	}

	private static boolean dialogSays(int message) {
		// The same check as dialogTitled, made on the message view and returning false instead of
		// null, for use inside waitFor.
		TextView text = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		return text != null && text.getText().toString().equals(RuntimeEnvironment.getApplication().getString(message));
	}

	/** Types the text into the open name dialog and confirms it. */
	private static void answer(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) findInstance(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
		confirm();
	}

	/** The open dialog's positive button; the dialog hands the click on through the main looper. */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A condition that is never true makes waitFor simply run for the full 200 milliseconds,
		// giving the posted click time to finish.
		StartApp.waitFor(() -> false, 200);
	}

	private static View findInstance(View view, Class<?> cls) {
		// Depth-first search that returns the first view, the root included, that is an instance
		// of cls, or null.
		if (cls.isInstance(view)) return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findInstance(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) return found;
			}
		return null;
	}

	/** Edit mode, select the first row, then the action mode's "move" and the dialog's move button. */
	private static void moveFirstRow(History history, RecyclerView list) {
		history.findViewById(R.id.fab).performClick();
		// The same fixed pause as in confirm, here 300 milliseconds, for edit mode to settle
		// before a row is selected.
		StartApp.waitFor(() -> false, 300);
		list.getChildAt(0).findViewById(R.id.word_transit).performClick();
		// mMode is read after a row has been selected, and move_option is fired through its menu
		// as a tap would.
		history.mMode.getMenu().performIdentifierAction(R.id.move_option, 0);
		ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.wrapper_content);
		// The first view under the move dialog's wrapper_content is the target group that gets
		// clicked.
		buttons.getChildAt(0).performClick();
		StartApp.waitFor(() -> false, 300);
	}
}
