/*
 * Starts the app under Robolectric and checks the first screen once the splash has gone: it must
 * show a random headword found in the dictionary, with senses under it. A second case plants a
 * small, wrongly sized database where the app keeps its dictionary and expects start-up to replace
 * it with the bundled file before lookups run. setUp resets the app before each test so no earlier
 * run affects the launch.
 */
package com.drabetia.dictionary.spanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DictionaryStartTest {

	@Before
	public void setUp() {
		StartApp.forgetEarlierRun();
	}

	/**
	 * Launches home and polls for up to 60 seconds until both the splash is hidden and the word
	 * view has text, so callers can read the word and its senses at once; a timeout fails with the
	 * message given.
	 */
	private static Activity startAndWait() {
		Activity activity = StartApp.launch(null).get();
		assertTrue("splash never ended", StartApp.waitFor(() -> BravoDict.splash.getVisibility() != View.VISIBLE
				&& ((TextView) activity.findViewById(R.id.word)).getText().length() > 0, 60000));
		return activity;
	}

	@Test
	public void startShowsARandomWordOfTheShippedDictionaryWithItsSenses() {
		Activity activity = startAndWait();
		String word = ((TextView) activity.findViewById(R.id.word)).getText().toString();
		String senses = ((TextView) activity.findViewById(R.id.def)).getText().toString();
		// getIdByWord must give a positive id, so the shown word has to be a real row of the
		// shipped dictionary.
		assertTrue(word + " is not in the dictionary", SharedClass.dbConnect.getIdByWord(word) > 0);
		assertTrue("no senses for " + word, senses.trim().length() > 0);
	}

	@Test
	public void aDictionaryFileOfTheWrongSizeIsReplacedFromTheAsset() {
		StartApp.giveHostADevice();
		// The databases folder is derived by dropping "/files" from the external files path, e.g.
		// ".../files" becomes "..." and then "/databases/" is added under it.
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath().replace("/files", "") + "/databases/");
		dir.mkdirs();
		File db = new File(dir, MyDBHelper.DB_NAME);
		// The planted file holds one table at version 1, so its length cannot match DATABASE_SIZE.
		SQLiteDatabase wrong = SQLiteDatabase.openOrCreateDatabase(db, null);
		wrong.execSQL("CREATE TABLE spaWordList (_id INTEGER PRIMARY KEY, displayWord TEXT)");
		wrong.setVersion(1);
		wrong.close();

		startAndWait();
		// Holds only if start-up copied the asset over the planted file and the full word table
		// now answers lookups.
		assertEquals(MyDBHelper.DATABASE_SIZE, new File(SharedClass.DB_PATH, MyDBHelper.DB_NAME).length());
		assertTrue(SharedClass.dbConnect.getIdByWord("casa") > 0);
	}
}
