/*
 * A BitmapDrawable that also carries the sample size used when decoding, so a 1000px-wide bitmap
 * at scale 2 stands for a source about 2000px wide.
 */
package print.io;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded image, with the sample size it was decoded at (2 means half the source's width).
 */
public class ImageDrawable extends BitmapDrawable {
	private final int scale;

	public ImageDrawable(Resources resources, Bitmap bitmap, int scale) {
		super(resources, bitmap);
		this.scale = scale;
	}

	public int getScale() {
		return scale;
	}
}
