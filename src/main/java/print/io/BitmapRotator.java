/*
 * Reads a local JPEG's EXIF orientation as clockwise degrees, and rotates a bitmap by that many
 * degrees into a new filtered bitmap.
 */
package print.io;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Turns photos upright by the orientation their camera wrote into the EXIF data.
 */
public class BitmapRotator {

	/** Degrees clockwise for a local JPEG file; 0 for anything else. */
	public static int getRotation(String path) {
		// URLs and content URIs aren't files, so they get 0 without reading EXIF.
		if (path == null || !new File(path).isFile()) {
			return 0;
		}
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				// Mirrored and transposed orientations also give 0.
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A 4000x3000 bitmap turned 90 degrees comes back 3000x4000; the source bitmap is left as
		// it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
