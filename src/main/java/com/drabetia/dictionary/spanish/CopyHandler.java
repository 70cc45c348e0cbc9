package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by DictService with the copied text in "word". Forwards it, trimmed, to BravoDict as
 * "query_select" (the same way SearchableActivity2 does for selected text) and finishes. It shows
 * nothing (NoDisplay theme), so it is a plain Activity without the app's screen setup.
 */
public class CopyHandler extends Activity {
	private boolean handle_intent = false;
	private boolean first_start = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handle_intent = true;
		if (savedInstanceState == null) {
			first_start = true;
		} else {
			first_start = false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Intent platformIntent = getIntent();
		Intent mainIntent = new Intent(CopyHandler.this, BravoDict.class);

		try {
			if (first_start && handle_intent) {
				String word = platformIntent.getStringExtra("word");
				// Blank copies open BravoDict with no query.
				if (word != null && word.trim().length() > 0) {
					mainIntent.putExtra("query_select", word.trim());
				}
			}

			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(mainIntent);
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}

		// the service may start the next lookup
		DictService.close = true;
		finish();
	}
}
