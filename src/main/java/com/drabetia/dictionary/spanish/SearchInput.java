/*
 * Search text field whose onKeyPreIme sends every key event through the normal dispatchKeyEvent
 * path, so the view sees keys such as Back before the input method can consume them.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class SearchInput extends EditText {

	public SearchInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public SearchInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SearchInput(Context context) {
		super(context);
	}
	@Override
	public boolean onKeyPreIme(int keyValue,
			KeyEvent event) {
		// dispatch the key event before the input method handles it
		return super.dispatchKeyEvent(event);
	}

	
}
