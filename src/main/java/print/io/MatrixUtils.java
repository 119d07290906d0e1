/*
 * Reads the x-axis scale of a Matrix.
 */
package print.io;

import android.graphics.Matrix;

public class MatrixUtils {

	/** The matrix's scale, or -1 for none (null or identity). */
	public static double getScale(Matrix matrix) {
		if (matrix == null || matrix.isIdentity()) {
			return -1.0;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		// hypot of scale and skew keeps the scale under rotation: 2x turned 90 degrees has
		// MSCALE_X 0 and MSKEW_Y 2, giving 2.
		return Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}
}
