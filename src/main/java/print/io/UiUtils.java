/*
 * Adds a background-run alias and a separator helper that gives the view a 4dp height and a clip
 * drawable filled in proportion to the step.
 */
package print.io;

import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;

/**
 * The shared helpers of Utils, and the checkout progress bar.
 */
public class UiUtils extends Utils {

	public static void runOnBackground(Runnable task) {
		execute(task);
	}

	/** Makes the separator under a screen's title a bar filled to the step's share of the checkout. */
	public static void setupSeparator(Activity activity, int separatorId, int step, int steps) {
		View separator = activity.findViewById(separatorId);
		separator.getLayoutParams().height = dpToPx(activity, 4);
		ClipDrawable progress = new ClipDrawable(new ColorDrawable(0xFF1565C0), Gravity.START, ClipDrawable.HORIZONTAL);
		// Levels run from 0 to 10000; multiplying before dividing keeps step 1 of 3 at 3333 rather
		// than 0, and steps must not be zero.
		progress.setLevel(10000 * step / steps);
		separator.setBackground(progress);
		separator.requestLayout();
	}
}
