/*
 * EditText that lets a listener intercept keys before the input method sees them, and adjusts the
 * editor action offered to the keyboard.
 */
package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {
    private KeyImeChange keyImeChangeListener;

    public void setKeyImeChangeListener(KeyImeChange keyImeChangeListener) {
        this.keyImeChangeListener = keyImeChangeListener;
    }

    public CustomEditText(@NonNull Context context) {
        super(context);
    }

    public CustomEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A listener returning true consumes the key, such as a back press that would otherwise
        // close the keyboard; otherwise false lets the event continue.
        if (keyImeChangeListener != null && keyImeChangeListener.onKeyIme(keyCode, event)) {
            return true;
        }
        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);

        // update imeOptions in outAttrs depending on current imeOptions of the widget
        final int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        // The test is bitwise, so any action sharing a bit with IME_ACTION_DONE (6) matches: NEXT
        // (5) gives 5 & 6 = 4 and is replaced by DONE.
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // clear the existing action
            outAttrs.imeOptions ^= imeActions;
            // set the DONE action
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        // Multi-line text fields set this flag to show Enter instead of the action; clearing it
        // makes the keyboard show the action key.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return conn;
    }

    public interface KeyImeChange {
        public boolean onKeyIme(int keyCode, KeyEvent keyEvent);
    }
}
