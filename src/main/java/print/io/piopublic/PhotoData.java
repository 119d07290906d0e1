/*
 * A photo's image URL, thumbnail URL and size, with a static lookup by image URL that works over a
 * list of PhotoData or any subclass.
 */
package print.io.piopublic;

import java.util.List;

/**
 * A photo offered by a photo source: where its full image and thumbnail are, and its size in pixels
 * (0 when unknown).
 */
public class PhotoData {
	/**
	 * Protected so that subclasses can set the fields directly.
	 */
	protected String imageUrl;
	protected String thumbnailUrl;
	protected int width;
	protected int height;

	public PhotoData(String imageUrl, String thumbnailUrl, int width, int height) {
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.width = width;
		this.height = height;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The first photo with that image URL, or null. */
	public static <T extends PhotoData> T findByImageUrl(List<T> photos, String imageUrl) {
		for (T photo : photos) {
			// Calls equals on each photo's URL, so a photo with a null image URL throws
			// NullPointerException, while a null argument matches nothing.
			if (photo.getImageUrl().equals(imageUrl)) {
				return photo;
			}
		}
		return null;
	}
}
