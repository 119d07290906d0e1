/*
 * A serializable variant with its SKU, price, image limit and option values, plus a lookup of a
 * variant by SKU in a list.
 */
package print.io.beans.productvariants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A buyable form of a product: its SKU, the option values that define it, its price and how many
 * photos it takes.
 */
public class ProductVariant implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sku;
	private double price;
	private int maxImages;
	private List<Option> options = new ArrayList<Option>();

	public String getSku() {
		return sku;
	}

	public double getPrice() {
		return price;
	}

	public int getMaxImages() {
		return maxImages;
	}

	public List<Option> getOptions() {
		return options;
	}

	/** SKUs are compared ignoring case; null when none matches. */
	public static ProductVariant findBySku(List<ProductVariant> variants, String sku) {
		for (ProductVariant variant : variants) {
			// The first match wins. A variant with a null SKU throws NullPointerException, and a
			// null sku argument matches nothing.
			if (variant.getSku().equalsIgnoreCase(sku)) {
				return variant;
			}
		}
		return null;
	}
}
