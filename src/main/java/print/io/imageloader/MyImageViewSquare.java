/*
 * A MyImageView measured square; it has only the attribute-set constructor used for inflation.
 */
package print.io.imageloader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A MyImageView as tall as it is wide.
 */
public class MyImageViewSquare extends MyImageView {

	public MyImageViewSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec makes the height follow the same constraint as
		// the width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
