/*
 * Saves the selected photos Bundle to a private file by marshalling it through a Parcel, so a
 * later screen can load it back and clear it when done; cancel stops a BatchCall when there is
 * one.
 */
package print.io;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import print.io.beans.GenericPhoto;

/**
 * The shared helpers of Utils, and the selected photos kept on the device between screens.
 */
public class AppUtils extends Utils {
	private static final Logger logger = new Logger(AppUtils.class);

	private static File selectedPhotosFile(Context context) {
		return new File(context.getFilesDir(), "pio_selected_photos");
	}

	public static void saveSelectedPhotos(Context context, Bundle photos) {
		// The parcel comes from a pool and goes back through recycle in finally, even when writing
		// fails.
		Parcel parcel = Parcel.obtain();
		try {
			photos.writeToParcel(parcel, 0);
			Files.write(selectedPhotosFile(context).toPath(), parcel.marshall());
		} catch (IOException e) {
			logger.error("Failed to save the selected photos", e);
		} finally {
			parcel.recycle();
		}
	}

	/** The photos last saved, or null when none are. */
	public static Bundle loadSelectedPhotos(Context context) {
		File file = selectedPhotosFile(context);
		if (!file.exists()) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			byte[] bytes = Files.readAllBytes(file.toPath());
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the position at the end, so it must be reset before reading.
			parcel.setDataPosition(0);
			// The GenericPhoto class loader lets the Bundle rebuild the photo objects it holds.
			return parcel.readBundle(GenericPhoto.class.getClassLoader());
		} catch (IOException e) {
			logger.error("Failed to load the selected photos", e);
			return null;
		} finally {
			parcel.recycle();
		}
	}

	public static void clearSelectedPhotos(Context context) {
		selectedPhotosFile(context).delete();
	}

	public static void cancel(BatchCall batchCall) {
		if (batchCall != null) {
			batchCall.cancel();
		}
	}
}
