/*
 * Stores, per CacheKey string, the value "<millis>|<source>" in private preferences; touch
 * rewrites it with the current time and the same source.
 */
package print.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records where each cached image came from (a file path or a content URI) and when it was last
 * used.
 */
public class CacheIndex {
	private final SharedPreferences index;

	public CacheIndex(Context context) {
		index = context.getSharedPreferences("pio_image_cache_index", Context.MODE_PRIVATE);
	}

	public void recordPath(CacheKey key, String path) {
		record(key, path);
	}

	public void recordUri(CacheKey key, String uri) {
		record(key, uri);
	}

	public void touch(CacheKey key) {
		String source = index.getString(String.valueOf(key), null);
		if (source != null) {
			// The timestamp holds no '|', so the first one ends it: "123|/a|b.jpg" gives back
			// "/a|b.jpg".
			record(key, source.substring(source.indexOf('|') + 1));
		}
	}

	private void record(CacheKey key, String source) {
		if (key != null) {
			index.edit().putString(key.toString(), System.currentTimeMillis() + "|" + source).apply();
		}
	}
}
