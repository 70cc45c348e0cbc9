/*
 * A text span that paints the colour given to its constructor behind the covered text at draw
 * time, leaving text measurement unchanged.
 */
package com.drabetia.dictionary.spanish;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class BgColorSpan extends MetricAffectingSpan {



    private int mBackgroundColor;





    private int mTextColor;



    public BgColorSpan(int color) {

        mBackgroundColor = color;

        }



    @Override

    public void updateMeasureState(TextPaint textPaint) {

        }



    @Override

    public void updateDrawState(TextPaint tp) {

        tp.bgColor = mBackgroundColor;

        }

}
