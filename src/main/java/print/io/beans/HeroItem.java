/*
 * Holds a banner's image URL and link URL, both set once in the constructor; the link may be null
 * when the banner links nowhere.
 */
package print.io.beans;

/**
 * A featured banner that is not a product: an image, and the page it links to, if any.
 */
public class HeroItem {
	private String imageUrl;
	private String linkUrl;

	public HeroItem(String imageUrl, String linkUrl) {
		this.imageUrl = imageUrl;
		this.linkUrl = linkUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
