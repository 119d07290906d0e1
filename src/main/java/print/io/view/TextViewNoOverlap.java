/*
 * Keeps text inside the view's bounds in one of two ways. fitText shrinks a single line in 1 px
 * steps until it fits the width. updateOverlap limits the line count to what fits the height and
 * ends cut text with an ellipsis. Both read the laid-out size, so they do nothing before layout.
 */
package print.io.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view whose text stays inside its bounds: fitText shrinks a line to its width, and
 * updateOverlap cuts longer text at the last line that fits its height.
 */
public class TextViewNoOverlap extends TextView {
	private static final float MIN_TEXT_SIZE_PX = 8f;
	/**
	 * The size captured at construction, so every fitText call starts again from the inflated size
	 * and never from a size an earlier call shrank to.
	 */
	private float originalTextSize;

	public TextViewNoOverlap(Context context, AttributeSet attrs) {
		super(context, attrs);
		originalTextSize = getTextSize();
	}

	/** From the original size down, the largest text size at which the text fits on one line. */
	public void fitText() {
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		// A width of zero or less means the view has not been laid out yet; the size is left
		// unchanged.
		if (available <= 0 || getText() == null) {
			return;
		}
		float size = originalTextSize;
		getPaint().setTextSize(size);
		// The paint is resized before each measurement. For example, from 20 px a text that fits
		// at 17 px stops there. Text too wide even at 8 px stays at 8 px and may still overflow.
		while (size > MIN_TEXT_SIZE_PX && getPaint().measureText(getText().toString()) > available) {
			size -= 1f;
			getPaint().setTextSize(size);
		}
		// The size is applied in pixels because getTextSize is in pixels; the default unit of
		// setTextSize would scale it a second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void updateOverlap() {
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		if (available > 0 && getLineHeight() > 0) {
			// Whole lines only, with at least one: a 100 px inner height with 30 px lines allows
			// 100 / 30 = 3 lines.
			setMaxLines(Math.max(1, available / getLineHeight()));
			setEllipsize(TextUtils.TruncateAt.END);
		}
	}
}
