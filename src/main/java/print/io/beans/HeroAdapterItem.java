/*
 * Holds either a product or a banner: each public constructor sets one and leaves the other null,
 * so callers tell the kinds apart by which getter returns non-null.
 */
package print.io.beans;

/**
 * A page of the featured carousel: a product, or a banner.
 */
public class HeroAdapterItem {
	private final Product product;
	private final HeroItem heroItem;

	public HeroAdapterItem(Product product) {
		this(product, null);
	}

	public HeroAdapterItem(HeroItem heroItem) {
		this(null, heroItem);
	}

	private HeroAdapterItem(Product product, HeroItem heroItem) {
		this.product = product;
		this.heroItem = heroItem;
	}

	public Product getProduct() {
		return product;
	}

	public HeroItem getHeroItem() {
		return heroItem;
	}
}
