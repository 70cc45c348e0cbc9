package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text size, down to a minimum, until the text fits inside the
 * view's bounds. The size set through setTextSize (or the layout) is the largest size used.
 * Used where the platform's auto-size is not available.
 */
public class AutoResizeTextView extends AppCompatTextView {

	// smallest size the text is shrunk to
	private static final float MIN_TEXT_SIZE_SP = 8f;

	private float max_text_size;
	private float min_text_size;
	private boolean needs_resize;
	// button mode: a single line that must fit the width
	private boolean is_btn;

	public AutoResizeTextView(Context context) {
		super(context);
		init();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		max_text_size = getTextSize();
		min_text_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
		needs_resize = true;
	}

	public void setBtn(boolean btn) {
		is_btn = btn;
		if (btn) {
			setSingleLine(true);
		}
		needs_resize = true;
		requestLayout();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		max_text_size = getTextSize();
		needs_resize = true;
		requestLayout();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		needs_resize = true;
		requestLayout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			needs_resize = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed || needs_resize) {
			int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int height = bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop();
			resizeText(width, height);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Picks the largest size between the minimum and the set size at which the text fits the
	 * given area, by halving the range.
	 */
	private void resizeText(int width, int height) {
		CharSequence text = getText();
		if (text == null || text.length() == 0 || width <= 0 || height <= 0 || max_text_size <= 0) {
			return;
		}
		needs_resize = false;

		TextPaint paint = new TextPaint(getPaint());
		float high = max_text_size;
		float low = Math.min(min_text_size, max_text_size);
		float size;

		if (fits(text, paint, high, width, height)) {
			size = high;
		} else {
			while (high - low > 0.5f) {
				float mid = (high + low) / 2f;
				if (fits(text, paint, mid, width, height)) {
					low = mid;
				} else {
					high = mid;
				}
			}
			size = low;
		}

		if (size != getTextSize()) {
			// the parent's setter, so the set size stays the upper limit
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	@SuppressWarnings("deprecation")
	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		if (is_btn || getMaxLines() == 1) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			return paint.measureText(text, 0, text.length()) <= width && (fm.descent - fm.ascent) <= height;
		}
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		int max_lines = getMaxLines();
		if (max_lines > 0 && layout.getLineCount() > max_lines) {
			return false;
		}
		return layout.getHeight() <= height;
	}
}
