/*
 * Value object for cache lookups: equals and hashCode cover URL, width and height, so the same URL
 * at another size is another entry.
 */
package print.io;

/**
 * Identifies a loaded image: its (normalized) URL and the size it was requested at.
 */
public class CacheKey {
	private final String url;
	private final int width;
	private final int height;

	public CacheKey(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	/** A file name for the disk cache; JPEG sources stay JPEG, anything else is kept as PNG. */
	String fileName() {
		String lower = StringUtils.toLowerCase(url);
		boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
		return Utils.hash(url) + "_" + width + "x" + height + (jpeg ? ".jpg" : ".png");
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof CacheKey)) {
			return false;
		}
		CacheKey key = (CacheKey) other;
		return width == key.width && height == key.height && (url == null ? key.url == null : url.equals(key.url));
	}

	@Override
	public int hashCode() {
		return ((url == null ? 0 : url.hashCode()) * 31 + width) * 31 + height;
	}

	@Override
	public String toString() {
		// Also the key under which CacheIndex stores the entry.
		return url + "@" + width + "x" + height;
	}
}
