/*
 * Drives the premium upgrade under Robolectric. Each test launches the home activity and reaches
 * InAppDialog the way the note limit or Settings does, then checks SharedClass.pro and the three
 * limits after a buy or a restore. Whether a buy succeeds depends on whether the test first
 * registered an owned product with PaidStore.own. Before each test forgetEarlierRun resets the
 * app's earlier run, and after each test PaidStore is emptied, so no purchase carries into the
 * next test.
 */
package com.drabetia.dictionary.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.PaidStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The pro upgrade on the billing stand-in, which sells nothing: every purchase flow ends cancelled
 * and nothing is owned unless a test puts a purchase there through PaidStore.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

	@Before
	public void setUp() {
		// Runs before every test so each one starts from what forgetEarlierRun leaves, not from
		// what an earlier test changed in SharedClass.
		StartApp.forgetEarlierRun();
	}

	@After
	public void tearDown() {
		// Without this, a purchase added with PaidStore.own in one test would still be owned when
		// the next test starts, and that test's app could turn pro.
		PaidStore.clear();
	}

	/** The premium dialog as the note editor's limit opens it, once the store's prices are in. */
	private static InAppDialog openPremiumDialog(Activity home) {
		// openIapDialogNote only records a started activity here, so the intent is taken off the
		// shadow and InAppDialog is built from it by hand.
		SharedClass.openIapDialogNote(home);
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		InAppDialog dialog = Robolectric.buildActivity(InAppDialog.class, intent).setup().get();
		// The test takes option_wrapper turning visible as the sign that prices have arrived;
		// without the wait, price and click checks could run against an empty dialog.
		assertTrue("no prices", StartApp.waitFor(() -> dialog.findViewById(R.id.option_wrapper).getVisibility() == View.VISIBLE, 20000));
		return dialog;
	}

	/** Picks the lifetime product and taps the buy button; returns the message the app then shows. */
	private static String buyLifetime(InAppDialog dialog) {
		// Captured first so the wait below can tell the new result dialog apart from any dialog
		// that was already the latest.
		Dialog before = ShadowDialog.getLatestDialog();
		// The lifetime option is selected before the buy button is pressed, so the buy acts on
		// that option.
		dialog.findViewById(R.id.life).performClick();
		dialog.findViewById(R.id.btn).performClick();
		assertTrue("no purchase result", StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != before, 20000));
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void thePremiumDialogOpensOnItsTargetPageAndListsTheThreeProductsWithPrices() {
		InAppDialog dialog = openPremiumDialog(StartApp.launchOpen(null).get());
		// The pager must land on the page whose key is "note" in dialog.array, which matches the
		// note-limit entry that opened the dialog.
		assertEquals(Arrays.asList(dialog.array).indexOf("note"), dialog.pager.getCurrentItem());
		String screen = StartApp.screenText(dialog);
		// Each product label is checked together with its price in the collected screen text.
		assertTrue(screen, screen.contains("12 months") && screen.contains("$4.99"));
		assertTrue(screen, screen.contains("1 month") && screen.contains("$1.99 / month"));
		assertTrue(screen, screen.contains("Lifetime") && screen.contains("$14.99"));
	}

	@Test
	public void aPurchaseTheStoreCancelsLeavesTheAppFree() {
		InAppDialog dialog = openPremiumDialog(StartApp.launchOpen(null).get());
		// The limits are read before the buy so the asserts below check that they did not change,
		// rather than comparing them to fixed numbers.
		int bookmarks = SharedClass.favorite_limit, groups = SharedClass.bookmarkgroup_limit, notes = SharedClass.notes_limit;

		assertEquals(dialog.getString(R.string.purchase_cancel), buyLifetime(dialog));
		assertFalse(SharedClass.pro);
		assertEquals(bookmarks, SharedClass.favorite_limit);
		assertEquals(groups, SharedClass.bookmarkgroup_limit);
		assertEquals(notes, SharedClass.notes_limit);
		// checkPro reads the kept purchase state again; it must still come out free, or a
		// cancelled buy would switch pro on later.
		SharedClass.checkPro(dialog);
		assertFalse("the kept state turned pro, ads would stop", SharedClass.pro);
	}

	@Test
	public void aPaidPurchaseTurnsProOnRaisesTheLimitsAndIsAcknowledged() throws Exception {
		InAppDialog dialog = openPremiumDialog(StartApp.launchOpen(null).get());
		assertFalse(SharedClass.pro);
		// The purchase with token "t" is registered before the tap, so the purchase flow finds it
		// owned and reports success.
		PaidStore.own("pro_lifetime", "t");

		assertTrue(buyLifetime(dialog).contains(dialog.getString(R.string.purchase_result_success)));
		assertTrue(SharedClass.pro);
		// As pro, bookmarks and notes rise to 10000 and bookmark groups to 100.
		assertEquals(10000, SharedClass.favorite_limit);
		assertEquals(100, SharedClass.bookmarkgroup_limit);
		assertEquals(10000, SharedClass.notes_limit);
		// The acknowledgement is awaited separately with its own timeout, because the success
		// message can appear before the token is acknowledged.
		assertTrue(StartApp.waitFor(() -> PaidStore.tokensAcknowledged.contains("t"), 5000));
	}

	@Test
	public void settingsUpgradeOpensTheDialogAndRestoreWithNothingOwnedStaysFree() {
		Activity home = StartApp.launchOpen(null).get();
		Settings settings = Robolectric.buildActivity(Settings.class, new Intent(home, Settings.class)).setup().get();
		// The premium rows are awaited before any tap, since the upgrade and restore rows live
		// inside them.
		assertTrue("no premium rows", StartApp.waitFor(() -> settings.findViewById(R.id.setting_premium).getVisibility() == View.VISIBLE, 20000));

		settings.findViewById(R.id.upgrade_premium).performClick();
		// Upgrade only has to start InAppDialog; the dialog itself is not built here.
		assertEquals(InAppDialog.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		Dialog before = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.restore_premium).performClick();
		// With nothing owned, restore must end in a new dialog carrying
		// purchase_result_fail_restore, and pro must stay off.
		assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != before, 20000));
		assertEquals(settings.getString(R.string.purchase_result_fail_restore),
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		assertFalse(SharedClass.pro);
	}

	@Test
	public void aProductIdFromAnotherAppGrantsNothing() {
		Activity home = StartApp.launchOpen(null).get();
		// The lifetime product id is handed in the "iap" extra, as another app would pass it.
		Intent intent = new Intent(home, ImportActivity.class).putExtra("iap", home.getString(R.string.pro_id_life));
		Activity page = Robolectric.buildActivity(ImportActivity.class, intent).setup().get();
		page.findViewById(R.id.btn_restore).performClick();
		StartApp.waitFor(() -> false, 1000); // lets any work the tap started come back
		assertFalse(SharedClass.pro);
		// getProBackupFile must still return the empty string, so the tap stored nothing for the
		// handed-over id.
		assertEquals("", SharedClass.getProBackupFile(page));
	}
}
