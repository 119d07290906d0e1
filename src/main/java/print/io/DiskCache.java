/*
 * Maps each CacheKey to a file under the app cache's pio_images directory, created at
 * construction.
 */
package print.io;

import android.content.Context;

import java.io.File;

/**
 * Loaded images kept as files in the app's cache directory.
 */
public class DiskCache {
	private final File directory;

	public DiskCache(Context context) {
		directory = new File(context.getCacheDir(), "pio_images");
		directory.mkdirs();
	}

	public File getFile(CacheKey key) {
		// Doesn't check that the file exists.
		return new File(directory, key.fileName());
	}

	public void remove(CacheKey key) {
		getFile(key).delete();
	}
}
