/*
 * Span that paints text in one colour over a background colour and always underlines it.
 */
package com.drabetia.dictionary.spanish;

import android.os.Build;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class ColorCustomSpan extends CharacterStyle implements UpdateAppearance {

    private int textColor;
    private int underline;
    private int backgroundColor;

    public ColorCustomSpan(int textColor, int backgroundColor, int underline)
    {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(textColor);
        tp.bgColor = backgroundColor;
        tp.setUnderlineText(true);
        // TextPaint's underline colour and thickness fields exist from API 29 on; on older
        // versions the underline keeps the text colour.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            tp.underlineColor = underline;
            tp.underlineThickness = 4;
        }
    }

}
