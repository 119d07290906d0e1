/*
 * Mutable holder of a layer's placement state, with public fields that are read and written
 * directly.
 */
package print.io.beans.producttemplate;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The image placed in a layer: the cropped bitmap, the matrix that places the source image in the
 * layer, and the scale at which the source bitmap was loaded.
 */
public class LayerImageContainer {
	public Matrix matrix = new Matrix();
	public Bitmap bitmap;
	public float bitmapManagerScale = 1f;

	public void copyFrom(LayerImageContainer other) {
		// The matrix is copied so that later changes to either container's matrix stay apart,
		// while the bitmap remains one shared object.
		matrix = new Matrix(other.matrix);
		bitmap = other.bitmap;
		bitmapManagerScale = other.bitmapManagerScale;
	}
}
