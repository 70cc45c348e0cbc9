/*
 * Single-method callback that receives the new visible state as a boolean.
 */
package com.drabetia.dictionary.spanish;

public interface OnKeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
