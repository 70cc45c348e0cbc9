/*
 * Takes text selected in another app, read from EXTRA_PROCESS_TEXT, and forwards it to BravoDict
 * as the "query_select" extra, then finishes. The trimmed text is tracked and forwarded only on a
 * fresh start and only when it is not blank. Otherwise BravoDict opens without it.
 */
package com.drabetia.dictionary.spanish;

import android.content.Intent;
import android.os.Bundle;

public class SearchableActivity2 extends ActivityClass {
	private boolean handle_intent=false;
    private boolean first_start=false;
    String title="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handle_intent = true;
        // first_start is false on a recreated instance, so a restored activity does not forward
        // the selection again.
        if (savedInstanceState == null) {
            first_start = true;
        } else {
            first_start = false;
        }
	}

	@Override
	public void onStart() {
		super.onStart();
        Intent platformIntent=getIntent();
        Intent mainIntent = new Intent(SearchableActivity2.this, BravoDict.class);

        try {


            if (first_start && handle_intent) {
                // Text search
                CharSequence textSearch = platformIntent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
                // Text made only of whitespace is skipped. "  hola " becomes "hola" in both the
                // tracker event and the extra.
                if (textSearch != null) {
                    if (textSearch.toString().trim().length() > 0) {
                        SharedClass.sendTrackerEvent(SearchableActivity2.this, "Select action", "Select word", textSearch.toString().trim());
                        mainIntent.putExtra("query_select", textSearch.toString().trim());
                    }
                }
            }

            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }

		finish();

	}


	@Override
	public void onStop(){
		SharedClass.appendLog("Searchable STOP");

		super.onStop();
	}
}
