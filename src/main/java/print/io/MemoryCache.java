/*
 * A static LruCache of decoded images keyed by CacheKey, with every method synchronized on the
 * class.
 */
package print.io;

import android.util.LruCache;

/**
 * Loaded images kept in memory, the least recently used dropped first once their bytes pass the
 * limit set by ImageUtils.init.
 */
public class MemoryCache {
	private static LruCache<CacheKey, ImageDrawable> cache;

	static synchronized void setMaxSize(int bytes) {
		// A new cache replaces the old one, dropping all its entries.
		cache = new LruCache<CacheKey, ImageDrawable>(bytes) {
			@Override
			protected int sizeOf(CacheKey key, ImageDrawable value) {
				// Sizes are bitmap bytes, so the limit counts bytes, not entries.
				return value.getBitmap().getByteCount();
			}
		};
	}

	public static synchronized ImageDrawable get(CacheKey key) {
		return cache.get(key);
	}

	/** Putting null forgets the key. */
	public static synchronized void put(CacheKey key, ImageDrawable drawable) {
		if (drawable == null) {
			cache.remove(key);
		} else {
			cache.put(key, drawable);
		}
	}

	public static synchronized void remove(CacheKey key) {
		cache.remove(key);
	}
}
