/*
 * Sizes the image memory cache and wraps BitmapFactory decoding, bitmap recycling and the loading
 * view's visibility.
 */
package print.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import java.io.InputStream;

public class ImageUtils extends Utils {

	/** Sizes the memory cache to an eighth of the heap. */
	public static void init() {
		// Must run before any MemoryCache call, which has no cache until then; a 256 MB heap gives
		// 32 MB, capped at Integer.MAX_VALUE for LruCache's int size.
		MemoryCache.setMaxSize((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
	}

	public static Bitmap decodeStream(InputStream input) {
		return BitmapFactory.decodeStream(input);
	}

	public static Bitmap decodeStream(InputStream input, Rect padding, BitmapFactory.Options options) {
		return BitmapFactory.decodeStream(input, padding, options);
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void setLoadingVisible(boolean visible, View loadingView) {
		setVisible(visible, loadingView);
	}
}
