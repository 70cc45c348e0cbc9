/*
 * Exercises more home-screen paths under Robolectric: the practice game, drawing of the app bar,
 * the camera image scan and its daily quota, the rate prompt after 50 look-ups, and the share,
 * tips and phrasebook entries. Most tests start home with startAndWait, which waits until the
 * splash is gone and a word is shown. Views are then found by their visible text through tap and
 * find, rather than by id. Started activities are checked by class in open and built from the
 * recorded intent, because Robolectric only records a started activity. The home field holds the
 * activity a helper launched, for the test's later steps.
 */
package com.drabetia.dictionary.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTwoTest {

	/**
	 * Set by each test or helper that launches home, so later steps in the same test can read the
	 * intents it started.
	 */
	private Activity home;

	@Before
	public void setUp() {
		StartApp.forgetEarlierRun();
	}

	private static Activity startAndWait() {
		return startAndWaitController().get();
	}

	/**
	 * Returns the controller rather than the activity, so callers can drive pause and resume
	 * later. The app counts as ready once the splash is hidden and the word view is not empty,
	 * within 60 seconds.
	 */
	private static ActivityController<? extends Activity> startAndWaitController() {
		ActivityController<? extends Activity> controller = StartApp.launch(null);
		Activity activity = controller.get();
		assertTrue("splash never ended", StartApp.waitFor(() -> BravoDict.splash.getVisibility() != View.VISIBLE
				&& ((TextView) activity.findViewById(R.id.word)).getText().length() > 0, 60000));
		return controller;
	}

	/** Clicks the nearest clickable view around the visible text. */
	private static void tap(Activity activity, String text) {
		// The matched TextView is often a label inside a clickable row, so the loop walks up
		// through parents to the first clickable view and clicks that.
		View found = find(activity.getWindow().getDecorView(), text);
		assertTrue("no " + text + " on screen:\n" + StartApp.screenText(activity), found != null);
		while (!found.isClickable()) found = (View) found.getParent();
		found.performClick();
	}

	private static View find(View view, String text) {
		// Hidden subtrees are skipped, so only text a user could see is matched, and the whole
		// text must equal the target, not just contain it.
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static AlertDialog latestDialog() {
		// Waits up to 5 seconds for a showing dialog but does not fail on timeout; the cast or the
		// caller's asserts fail instead.
		StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// The short wait lets the next dialog or started activity appear before the caller looks
		// for it.
		StartApp.waitFor(() -> false, 300);
	}

	private static <T extends Activity> T open(Class<T> cls, Intent started) {
		// Fails when the intent names a different activity than expected, before anything is
		// built.
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	@Test
	public void practiceGameChecksARightAndAWrongAnswer() {
		home = startAndWait();
		tap(home, home.getString(R.string.practice));
		// Practice is started for a result with request code 8.
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(8, started.requestCode);
		GameActivity game = open(GameActivity.class, started.intent);

		// the right choice is a meaning the dictionary gives for the word asked
		String right = answerOf(game);
		tap(game, right);
		// A right answer shows the screen_game_correct text in game_result.
		assertEquals(game.getString(R.string.screen_game_correct), text(game, R.id.game_result));

		tap(game, game.getString(R.string.screen_game_next));
		String right2 = answerOf(game);
		// The loop keeps the last choice that differs from the right one, so wrong is one of the
		// other three choices. It stays null only if all four show the same text.
		String wrong = null;
		for (int id : new int[] {R.id.game_choice1, R.id.game_choice2, R.id.game_choice3, R.id.game_choice4})
			if (!text(game, id).equals(right2)) wrong = text(game, id);
		tap(game, wrong);
		// The wrong-answer message is formatted with the right answer.
		assertEquals(game.getString(R.string.screen_game_wrong, right2), text(game, R.id.game_result));
	}

	@Test
	public void theHomeBarDrawsItsTitleAndMenuLightOnRedAndTheSearchButtonHasArt() {
		home = startAndWait();
		View bar = home.findViewById(R.id.appbarlayout);
		// The bar is drawn into an off-screen bitmap at its laid-out size so its pixels can be
		// inspected.
		Bitmap pixels = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(pixels));
		// dots is the width of the right-hand strip that holds the overflow icon: 40 dp, which is
		// 40 pixels at density 1 and 120 at density 3.
		int dots = (int) (40 * home.getResources().getDisplayMetrics().density);
		// The left half of the bar is where the title is drawn.
		assertTrue("the title is not light", drawsWhite(pixels, 0, bar.getWidth() / 2));
		assertTrue("the overflow dots are not light", drawsWhite(pixels, bar.getWidth() - dots, bar.getWidth()));
		assertTrue(((ImageView) home.findViewById(R.id.fab)).getDrawable() != null);
	}

	private static boolean drawsWhite(Bitmap pixels, int fromX, int toX) {
		// Returns true at the first pixel, in columns fromX to toX-1, whose red, green and blue
		// are all above 240. A strongly coloured background fails at least one channel and does
		// not count.
		for (int x = fromX; x < toX; x++)
			for (int y = 0; y < pixels.getHeight(); y++)
				if (Color.red(pixels.getPixel(x, y)) > 240 && Color.green(pixels.getPixel(x, y)) > 240 && Color.blue(pixels.getPixel(x, y)) > 240) return true;
		return false;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String answerOf(GameActivity game) {
		// The choices stay hidden until a question has loaded.
		assertTrue(StartApp.waitFor(() -> game.findViewById(R.id.game_choice1).getVisibility() == View.VISIBLE, 10000));
		String word = text(game, R.id.game_word);
		// The shown word is looked up by id, and the keys of getSelectedDefinition serve as the
		// set of its meanings. The first choice whose text is in that set is returned.
		Set<String> meanings = SharedClass.dbConnect.getSelectedDefinition(SharedClass.dbConnect.getIdByWord(word), "").keySet();
		for (int id : new int[] {R.id.game_choice1, R.id.game_choice2, R.id.game_choice3, R.id.game_choice4})
			if (meanings.contains(text(game, id))) return text(game, id);
		throw new AssertionError("no meaning of " + word + " among the choices:\n" + StartApp.screenText(game));
	}

	/** Takes the photo from the home screen's image scan; the camera app hands back the picture as "data". */
	private CameraActivity scan(Bitmap photo) {
		// The camera feature is declared present before the app starts, so the image scan can go
		// down its camera path.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		home = startAndWait();
		tap(home, home.getString(R.string.image_scan));
		CameraActivity camera = open(CameraActivity.class, shadowOf(home).getNextStartedActivity());
		// CameraActivity asks for ACTION_IMAGE_CAPTURE. The test answers that request itself with
		// RESULT_OK and the bitmap in the "data" extra.
		Intent capture = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return camera;
	}

	@Test
	public void imageScanShowsTheRecognisedTextAndItsTranslationAndLowersTheQuota() {
		// A white 640x120 picture with black 56-pixel text on baseline 80 gives the recognition a
		// single readable line.
		Bitmap photo = Bitmap.createBitmap(640, 120, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(56);
		canvas.drawText("el perro bebe agua", 20, 80, paint);
		CameraActivity camera = scan(photo);
		// A successful scan must lower both this field and the stored IMAGE_TRANSLATE_LIMIT_COUNT
		// by exactly one from this value.
		int quota = SharedClass.image_translate_count;

		assertTrue(StartApp.screenText(camera), StartApp.waitFor(() -> text(camera, R.id.camera_translation).length() > 0, 30000));
		assertEquals("el perro bebe agua", text(camera, R.id.camera_text));
		assertEquals("the dog drinks water", text(camera, R.id.camera_translation));
		assertEquals(quota - 1, SharedClass.image_translate_count);
		assertEquals(quota - 1, PreferenceManager.getDefaultSharedPreferences(camera).getInt("IMAGE_TRANSLATE_LIMIT_COUNT", -1));
	}

	@Test
	public void imageScanOfAPictureWithoutTextSaysSoWithoutSpendingTheQuota() {
		// An all-white picture has no text to find.
		Bitmap blank = Bitmap.createBitmap(640, 120, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		CameraActivity camera = scan(blank);
		int quota = SharedClass.image_translate_count;

		// a failed request would say that the photo could not be read
		assertTrue(StartApp.waitFor(() -> camera.findViewById(R.id.camera_message).getVisibility() == View.VISIBLE, 30000));
		assertEquals(camera.getString(R.string.screen_camera_no_text), text(camera, R.id.camera_message));
		// The quota is unchanged both in memory and in preferences when no text was found.
		assertEquals(quota, SharedClass.image_translate_count);
		assertEquals(quota, PreferenceManager.getDefaultSharedPreferences(camera).getInt("IMAGE_TRANSLATE_LIMIT_COUNT", -1));
	}

	@Test
	public void imageScanWithNoFreeTranslationsLeftOpensThePremiumDialog() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// A count of 0 dated today means today's free scans are used up. The date is stored as the
		// integer value of getTodayCode.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("IMAGE_TRANSLATE_LIMIT_COUNT", 0)
				.putInt("IMAGE_TRANSLATE_LIMIT_DATE", Integer.parseInt(SharedClass.getTodayCode())).commit();
		home = startAndWait();
		tap(home, home.getString(R.string.image_scan));

		AlertDialog limit = latestDialog();
		assertEquals(home.getString(R.string.upgrade_image_translate_daily_limit), message(limit));
		// Accepting the limit dialog must start InAppDialog with its target extra set to image.
		press(limit, AlertDialog.BUTTON_POSITIVE);
		Intent premium = shadowOf(home).getNextStartedActivity();
		assertEquals(InAppDialog.class.getName(), premium.getComponent().getClassName());
		assertEquals("image", premium.getStringExtra("target"));
	}

	/** A package with a launcher activity, as an installed app has. */
	private static void installWithLauncher(String pkg) {
		// The shadow package manager needs the package, an activity in it, and a MAIN/LAUNCHER
		// filter on that activity, so a launch lookup for the package resolves.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		pm.installPackage(info);
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** A returning user's 50th look-up, then back on the home screen: the rate prompt. */
	private AlertDialog ratePromptAfterFiftyLookUps() {
		// The stored version and a tap_count of 49 are set before launch, so the single look-up
		// below is the 50th.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("version", 18).putInt("tap_count", 49).commit();
		ActivityController<? extends Activity> controller = startAndWaitController();
		home = controller.get();
		((View) home.findViewById(R.id.def_wrapper).getParent()).performClick();
		assertEquals(ResultDetails.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Pausing and resuming home, as coming back from the word page would, is what brings up
		// the prompt.
		controller.pause().resume();

		AlertDialog prompt = latestDialog();
		assertEquals(home.getString(R.string.rate_dialog_msg), message(prompt));
		return prompt;
	}

	@Test
	public void afterFiftyLookUpsTheRatePromptEndsAtTheStorePage() {
		AlertDialog prompt = ratePromptAfterFiftyLookUps();
		// Yes on the prompt leads to a second dialog; yes there leads to the store.
		press(prompt, AlertDialog.BUTTON_POSITIVE);
		AlertDialog rate = latestDialog();
		assertEquals(rate.getContext().getString(R.string.rate_msg), message(rate));
		press(rate, AlertDialog.BUTTON_POSITIVE);
		// under Robolectric the in-app review is unavailable, so the code's fallback opens the store page
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is market_link followed by this app's package name.
		assertEquals(home.getString(R.string.market_link) + home.getPackageName(), store.getDataString());
	}

	@Test
	public void notLikingTheAppLeadsToAFeedbackMail() {
		AlertDialog prompt = ratePromptAfterFiftyLookUps();
		// No on the prompt leads to the feedback offer instead.
		press(prompt, AlertDialog.BUTTON_NEGATIVE);
		AlertDialog feedback = latestDialog();
		assertEquals(home.getString(R.string.feedback_dialog_msg), message(feedback));
		press(feedback, AlertDialog.BUTTON_POSITIVE);

		Intent mail = shadowOf(home).getNextStartedActivity();
		// The mail uses a bare mailto: URI with the address in EXTRA_EMAIL. Its subject is the app
		// name and feedback joined by " - ", and its body contains the App code line.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals(home.getString(R.string.email_bravolol), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(home.getString(R.string.app_name) + " - " + home.getString(R.string.feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App code: "));
	}

	private Settings openSettings() {
		home = startAndWait();
		shadowOf(home).clickMenuItem(R.id.setting_option);
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// Settings is started for a result with request code 3.
		assertEquals(3, started.requestCode);
		return open(Settings.class, started.intent);
	}

	@Test
	public void shareSendsTheAppsShareTextThroughAChooser() {
		Settings settings = openSettings();
		tap(settings, settings.getString(R.string.sharing));
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		// Share wraps an ACTION_SEND intent in a chooser; its text is share_msg and share_link2 on
		// separate lines.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(settings.getString(R.string.share_msg) + "\n" + settings.getString(R.string.share_link2),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tipsShowTheSearchSymbolsOfTheDictionary() {
		Settings settings = openSettings();
		tap(settings, settings.getString(R.string.tips));
		GeneralInfo tips = open(GeneralInfo.class, shadowOf(settings).getNextStartedActivity());
		CharSequence shown = ((TextView) tips.findViewById(R.id.details)).getText();
		// The whole text must equal the resource, so the colouring is checked on the text as
		// shown.
		assertEquals(tips.getString(R.string.tips_details_engspa), shown.toString());
		// the accented form of the sample word is coloured
		int at = shown.toString().indexOf("animación");
		// 9 is the length of the sample word, so the span check covers exactly its characters.
		assertTrue(((Spanned) shown).getSpans(at, at + 9, ForegroundColorSpan.class).length > 0);
	}

	@Test
	public void theSiblingPhrasebookOpensItsStorePageWhenNotInstalledAndTheAppWhenInstalled() {
		home = startAndWait();
		shadowOf(home).clickMenuItem(R.id.phrasebook_option);
		AlertDialog offer = latestDialog();
		assertEquals(home.getString(R.string.phrasebook_msg), message(offer));
		// With the package not installed, yes on the offer opens its store page.
		press(offer, AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(home.getString(R.string.market_link) + "com.drabetia.phrasebook", store.getDataString());

		// Once the package is installed with a launcher activity, the same menu item starts that
		// package directly.
		installWithLauncher("com.drabetia.phrasebook");
		shadowOf(home).clickMenuItem(R.id.phrasebook_option);
		Intent app = shadowOf(home).getNextStartedActivity();
		assertEquals("com.drabetia.phrasebook", app.getComponent().getPackageName());
	}
}
