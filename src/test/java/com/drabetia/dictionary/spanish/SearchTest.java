/*
 * Checks typed search in SearchActivity and the ways in from outside the app. These are deep links
 * through SearchableActivity, text selected elsewhere through SearchableActivity2, copied text
 * through DictService and CopyHandler, and a boot through BootStartUpReceiver. Screens are read
 * through StartApp.screenText and matched on markers such as "#word: " and "#title: ". Outside
 * entries are followed step by step: each activity or service is built from the intent the one
 * before it started. Home is launched with the forwarded intent and awaited until the dictionary
 * database and the history are open.
 */
package com.drabetia.dictionary.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PaidStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Typed search (SearchActivity) and the ways in from outside: deep links, selected text, copied text. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		StartApp.forgetEarlierRun();
	}

	private static boolean dictionaryOpen() {
		// The dictionary counts as open only when the splash is hidden, the connection exists and
		// is open, and the history is set. The null checks come first so that isOpen is never
		// called on null.
		return BravoDict.splash.getVisibility() != View.VISIBLE && SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()
				&& SharedClass.historyDB != null;
	}

	/** The home screen, then its search button: the search screen as the app opens it. */
	private static Activity openSearch(Runnable beforeSearch) {
		Activity home = StartApp.launch(null).get();
		assertTrue("the dictionary never opened", StartApp.waitFor(SearchTest::dictionaryOpen, 60000));
		// beforeSearch runs after the dictionary opens and before the search screen starts, so
		// data it adds, such as history, is there when that screen first loads.
		beforeSearch.run();
		home.findViewById(R.id.fab).performClick();
		Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** Types the text into the search box and waits until the list shows it has been searched. */
	private static String type(Activity search, String text, String expected) {
		// setQuery with false changes the text without submitting it. The wait does not fail on
		// timeout; the caller asserts on the returned text.
		searchBox(search).setQuery(text, false);
		StartApp.waitFor(() -> StartApp.screenText(search).contains(expected), 10000);
		return StartApp.screenText(search);
	}

	private static SearchView searchBox(Activity search) {
		return find(search.getWindow().getDecorView(), SearchView.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, Class<T> cls) {
		// Depth-first in child order: returns the first view of the given class, or null.
		if (cls.isInstance(root)) return (T) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), cls);
				if (found != null) return found;
			}
		return null;
	}

	/** Builds the screen an Activity started, after checking which one it is. */
	private static <T extends Activity> T follow(ContextWrapper from, Class<T> cls) {
		// Asserts that something was started and that it is the expected class, then builds it
		// from that same intent.
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}


	/** BravoDict started cold (no dictionary open yet) with the intent an outside entry forwarded. */
	private static ActivityController<? extends Activity> coldStart(Activity entry) {
		Intent forwarded = Shadows.shadowOf(entry).getNextStartedActivity();
		assertEquals(BravoDict.class.getName(), forwarded.getComponent().getClassName());
		// BravoDict is launched with the forwarded intent, so it handles the outside request while
		// it starts up.
		ActivityController<? extends Activity> home = StartApp.launch(forwarded);
		assertTrue("the dictionary never opened", StartApp.waitFor(SearchTest::dictionaryOpen, 60000));
		return home;
	}

	private static Activity link(String word) {
		// The link carries the word in q and is marked BROWSABLE, as a browser would send it.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1:8917/search?q=" + word))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		return Robolectric.buildActivity(SearchableActivity.class, view).setup().get();
	}

	/** The word page the Activity opened for the word (screens it started before are passed over). */
	private static Intent pageOpened(Activity from, String word) {
		Intent[] page = new Intent[1];
		// Every started intent is drained while waiting, and the last one whose word extra matches
		// is kept, so screens started earlier are passed over. The one-element array lets the
		// lambda store the result.
		StartApp.waitFor(() -> {
			for (Intent next; (next = Shadows.shadowOf(from).getNextStartedActivity()) != null; )
				if (word.equals(next.getStringExtra("word"))) page[0] = next;
			return page[0] != null;
		}, 10000);
		assertNotNull(word + " was not opened", page[0]);
		assertEquals(ResultDetails.class.getName(), page[0].getComponent().getClassName());
		return page[0];
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void typingASpanishOrAnEnglishPrefixListsItsHeadwordsAndTappingOneOpensItsPage() {
		Activity search = openSearch(() -> { });
		// ho must list house and pe must list perro and pequeño, so both English and Spanish
		// headwords are searched.
		String english = type(search, "ho", "house");
		assertTrue(english, english.contains("#word: house"));
		String spanish = type(search, "pe", "perro");
		assertTrue(spanish, spanish.contains("#word: perro") && spanish.contains("#word: pequeño"));

		RecyclerView list = find(search.getWindow().getDecorView(), RecyclerView.class);
		// Rows are tagged with the word id as a string; 102 is perro's id, as the deep-link test
		// also asserts.
		for (int i = 0; i < list.getChildCount(); i++)
			if ("102".equals(list.getChildAt(i).getTag())) list.getChildAt(i).performClick();
		Activity page = follow(search, ResultDetails.class);
		assertTrue(StartApp.waitFor(() -> text(page, R.id.details_word).contains("perro"), 10000));
	}

	@Test
	public void anEmptyBoxListsTheRecentHistory() {
		// casa, id 101, is put into history before the search screen opens.
		Activity search = openSearch(() -> SharedClass.historyDB.insert(101, "casa"));
		StartApp.waitFor(() -> StartApp.screenText(search).contains("Recent"), 10000);
		String screen = StartApp.screenText(search);
		assertTrue(screen, screen.contains("#title: Recent") && screen.contains("#word: casa"));

		// After a search, clearing the box must bring back the Recent list without the earlier
		// results.
		type(search, "pe", "perro");
		screen = type(search, "", "Recent");
		assertTrue(screen, screen.contains("#title: Recent") && screen.contains("#word: casa") && !screen.contains("perro"));
	}

	/** A pro user who looked names up online types "c" and scrolls: the names' online rows show no dictionary word's definition. */
	@Test
	public void scrolledInOnlineRowsShowNoDefinitionOfAnotherWord() throws Exception {
		// Owning the lifetime product lets the restore in Settings turn pro on. The finally block
		// clears it even when an assertion fails.
		PaidStore.own("pro_lifetime", "t");
		try {
			Activity search = openSearch(() -> {
				Settings settings = Robolectric.buildActivity(Settings.class, new Intent(RuntimeEnvironment.getApplication(), Settings.class)).setup().get();
				assertTrue(StartApp.waitFor(() -> settings.findViewById(R.id.setting_premium).getVisibility() == View.VISIBLE, 20000));
				settings.findViewById(R.id.restore_premium).performClick();
				assertTrue("the restore left the app free", StartApp.waitFor(() -> SharedClass.pro, 20000));
			});
			for (String name : new String[] {"Carla", "Cecilia", "Cristina", "Clara", "Camila", "Carmen"}) {
				// Each of the six names is typed and then submitted with setQuery(name, true),
				// which opens its word page; each is expected to appear later among the c results.
				type(search, name, "#word: " + name);
				searchBox(search).setQuery(name, true);
				Activity page = follow(search, ResultDetails.class);
				assertTrue(StartApp.waitFor(() -> StartApp.screenText(page).contains("#word: " + name), 20000));
			}
			type(search, "c", "#word: casa");
			RecyclerView list = find(search.getWindow().getDecorView(), RecyclerView.class);
			// Ten scrolls of 40 pixels move the list 400 pixels, so rows are recycled and bound to
			// other entries.
			for (int i = 0; i < 10; i++) list.scrollBy(0, 40);
			String screen = StartApp.screenText(search);
			assertTrue(screen, screen.contains("#word: comer") && screen.contains("#word: Carla"));
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				TextView def = row.findViewById(R.id.def);
				// Rows whose tag starts with '-' are the online rows; none of them may show its
				// def view.
				if (def != null && row.getTag().toString().startsWith("-"))
					assertFalse(((TextView) row.findViewById(R.id.word)).getText() + " shows " + def.getText(), def.isShown());
			}
		} finally {
			PaidStore.clear();
		}
	}

	@Test
	public void aLongInputIsCutAt80AndAWordFoundNowhereOpensAsOnlineText() {
		Activity search = openSearch(() -> { });
		String long90 = "abcdefghij".repeat(9);
		type(search, long90, "Online");
		// The 90-character input is cut down to its first 80 characters in the box.
		assertEquals(long90.substring(0, 80), searchBox(search).getQuery().toString());

		String screen = type(search, "xyzzy", "#word: xyzzy");
		// A word found nowhere is listed under Online with no Suggestions, and submitting it opens
		// the page with id -3.
		assertTrue(screen, screen.contains("#title: Online") && !screen.contains("Suggestions"));
		searchBox(search).setQuery("xyzzy", true);
		Intent page = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals("xyzzy", page.getStringExtra("word"));
		assertEquals(-3, page.getIntExtra("id", 0));
	}

	@Test
	public void aDeepLinkOpensItsWordOnAColdStartAndWhileTheAppRuns() {
		ActivityController<? extends Activity> controller = coldStart(link("perro"));
		Activity home = controller.get();
		// On a cold start the link for perro opens the page with id 102.
		assertEquals(102, pageOpened(home, "perro").getIntExtra("id", 0));
		// Refresh loads another random word but must not open the link's word a second time.
		home.findViewById(R.id.btn_refresh).performClick();
		StartApp.waitFor(() -> false, 2000); // the random word loads
		assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());

		// While the app runs, the link is delivered through newIntent and opens house with id
		// 74636.
		controller.newIntent(Shadows.shadowOf(link("house")).getNextStartedActivity());
		assertEquals(74636, pageOpened(home, "house").getIntExtra("id", 0));
	}

	@Test
	public void theHomeToolbarsSearchItemOpensTheSearchScreen() {
		Activity home = StartApp.launchOpen(null).get();
		// The toolbar's item view is only found once the menu has been laid out.
		assertTrue(StartApp.waitFor(() -> home.findViewById(R.id.search_option) != null, 10000));
		home.findViewById(R.id.search_option).performClick();
		assertEquals(SearchActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Home has no SearchView of its own; the item opens a separate screen.
		assertEquals(null, find(home.getWindow().getDecorView(), SearchView.class));
	}

	@Test
	public void textSelectedInAnotherAppOpensTheAnalyzerWithIt() {
		// The selected text has a space at each end.
		Intent select = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
				.putExtra(Intent.EXTRA_PROCESS_TEXT, " el perro come ");
		Activity home = coldStart(Robolectric.buildActivity(SearchableActivity2.class, select).setup().get()).get();
		assertTrue(StartApp.waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null, 10000));
		Activity analyzer = follow(home, Analyzer.class);
		// The analyzer receives the text with the outer spaces trimmed.
		assertEquals("el perro come", text(analyzer, R.id.input_text));
	}

	@Test
	public void aWordCopiedWhileTheAppIsInTheBackgroundReachesBravoDictThroughCopyHandler() {
		ActivityController<? extends Activity> controller = StartApp.launch(null);
		assertTrue(StartApp.waitFor(SearchTest::dictionaryOpen, 60000));
		// Launching home starts DictService; the test builds the service from that intent and runs
		// one start command.
		Intent watcher = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("nothing started the clipboard watcher", watcher);
		assertEquals(DictService.class.getName(), watcher.getComponent().getClassName());
		DictService service = Robolectric.buildService(DictService.class, watcher).create().startCommand(0, 1).get();
		// Home is paused and stopped so the copy happens while the app is in the background.
		controller.pause().stop();

		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("copied", "perro "));
		assertTrue(StartApp.waitFor(() -> Shadows.shadowOf(service).peekNextStartedActivity() != null, 10000));
		Activity handler = follow(service, CopyHandler.class);
		Intent forwarded = Shadows.shadowOf(handler).getNextStartedActivity();
		assertEquals(BravoDict.class.getName(), forwarded.getComponent().getClassName());
		// The copied "perro " reaches BravoDict trimmed in query_select, and CopyHandler is
		// finishing once it has forwarded it.
		assertEquals("perro", forwarded.getStringExtra("query_select"));
		assertTrue(handler.isFinishing());
	}

	@Test
	public void afterABootTheWatcherOpensTheDictionaryItselfAndTheAppStillOpensFully() {
		ActivityController<? extends Activity> installed = StartApp.launch(null);
		assertTrue(StartApp.waitFor(SearchTest::dictionaryOpen, 60000));
		// The first run is destroyed completely before the boot is replayed.
		installed.pause().stop().destroy();
		// a process started by the boot has no dictionary handles and no dictionary chosen yet
		StartApp.forgetEarlierRun();
		LangConfig.current_dict = "";
		// Clearing the started services makes sure the service found below was started by the
		// receiver.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

		new BootStartUpReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent watcher = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("nothing started the clipboard watcher", watcher);
		assertEquals(DictService.class.getName(), watcher.getComponent().getClassName());
		Robolectric.buildService(DictService.class, watcher).create().startCommand(0, 1);
		// The service alone has opened the dictionary connection, before any activity exists.
		assertTrue(SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen());

		// A home launched afterwards must still open and search normally.
		Activity search = openSearch(() -> { });
		assertTrue(type(search, "pe", "perro").contains("#word: perro"));
	}
}
