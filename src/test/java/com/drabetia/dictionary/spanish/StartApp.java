package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import localserver.LocalServer;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user does, under Robolectric: the launcher Activity found through the
 * PackageManager, then prints what the screen shows. Run with: mvn -q test -Dtest=StartApp
 * (its name keeps it out of the plain test run). The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity activity = launch(null).get();
		waitFor(() -> BravoDict.splash == null || BravoDict.splash.getVisibility() != View.VISIBLE, 60000);
		System.out.println("=== " + activity.getClass().getSimpleName());
		System.out.println(screenText(activity));
	}

	/** Forgets the open databases that an earlier test in this JVM left in the app's statics. */
	static void forgetEarlierRun() {
		SharedClass.dbConnect = null;
		SharedClass.dbExtra = null;
		SharedClass.historyDB = null;
		BravoDict.splash = null;
	}

	/**
	 * Gives the host what a device has, starts the local server, builds the launcher Activity
	 * (with the extras if any) and lets it come up.
	 */
	static ActivityController<? extends Activity> launch(Intent extras) {
		giveHostADevice();
		LocalServer.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		try {
			Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
			Intent intent = new Intent(main).setClass(RuntimeEnvironment.getApplication(), cls);
			if (extras != null) intent.putExtras(extras);
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launches the app as launch() does and waits until its dictionary is open. */
	static ActivityController<? extends Activity> launchOpen(Intent extras) {
		ActivityController<? extends Activity> app = launch(extras);
		assertTrue("the dictionary never opened", waitFor(() -> BravoDict.splash.getVisibility() != View.VISIBLE
				&& SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen(), 60000));
		return app;
	}

	/** Builds the screen that the activity started last, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName() + " was not started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** What a device has and Robolectric lacks: mounted storage with free space, an http.agent, named networks. */
	static void giveHostADevice() {
		ConnectivityManager networks = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : networks.getAllNetworkInfo())
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000000, 1000000);
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 2000000, 1000000, 1000000);
		System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
	}

	/** Runs the main looper, letting background threads post back, until the condition holds. */
	static boolean waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) return true;
			try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
		}
		return false;
	}

	/** The visible texts of the Activity's window, one view a line, indented by depth. */
	static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		dump(activity.getWindow().getDecorView(), 0, out);
		return out.toString();
	}

	private static void dump(View view, int depth, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		String id = "";
		if (view.getId() > 0) {
			try { id = " #" + view.getResources().getResourceEntryName(view.getId()); } catch (Exception e) { }
		}
		String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
		if (!text.isEmpty() || !id.isEmpty())
			out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(id)
				.append(text.isEmpty() ? "" : ": " + text.replace('\n', ' ')).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
	}
}
