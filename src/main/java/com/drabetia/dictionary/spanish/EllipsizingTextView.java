package com.drabetia.dictionary.spanish;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that cuts its text at maxLines and ends the last line with an ellipsis, taking the
 * line spacing into account. The full text is kept and cut again when the width, maxLines or the
 * line spacing change.
 */
public class EllipsizingTextView extends AppCompatTextView {
	private static final String ELLIPSIS = "\u2026";

	private CharSequence full_text;
	private boolean is_stale;
	private boolean programmatic_change;

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!programmatic_change) {
			full_text = text;
			is_stale = true;
		}
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		is_stale = true;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		is_stale = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			is_stale = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (is_stale) {
			resetText();
		}
		super.onDraw(canvas);
	}

	private void resetText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (width <= 0) {
			return;
		}
		is_stale = false;

		CharSequence text = full_text != null ? full_text : getText();
		CharSequence working_text = text;
		int max_lines = getMaxLines();

		if (text != null && max_lines > 0 && max_lines != Integer.MAX_VALUE) {
			Layout layout = createWorkingLayout(text, width);
			if (layout.getLineCount() > max_lines) {
				String cut = text.subSequence(0, layout.getLineEnd(max_lines - 1)).toString().trim();
				// drop characters from the end until the text with its ellipsis fits
				while (cut.length() > 0 && createWorkingLayout(cut + ELLIPSIS, width).getLineCount() > max_lines) {
					cut = cut.substring(0, cut.length() - 1).trim();
				}
				working_text = cut + ELLIPSIS;
			}
		}

		if (working_text != null && !working_text.toString().equals(getText().toString())) {
			programmatic_change = true;
			try {
				setText(working_text);
			} finally {
				programmatic_change = false;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private Layout createWorkingLayout(CharSequence text, int width) {
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
	}
}
