/*
 * Builds the option list once, in the constructor, by walking every variant's options and merging
 * them by name. The result is then read through the getters as a live list. Names and values are
 * compared with case-sensitive equals, and for each value the first Option object seen is the one
 * kept.
 */
package print.io;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

/**
 * A product with its options, gathered from its variants: each option name once, with each of its
 * values once, in the order the variants list them.
 */
public class ProductDetailModel {
	private final Product product;
	private final List<ProductOption> productOptions = new ArrayList<ProductOption>();

	public ProductDetailModel(Product product, List<ProductVariant> variants) {
		this.product = product;
		// Variants [Size S, Color Red] and [Size M, Color Red] give Size with S and M, then Color
		// with Red alone.
		for (ProductVariant variant : variants) {
			for (Option option : variant.getOptions()) {
				ProductOption productOption = find(option.getName());
				if (productOption == null) {
					productOption = new ProductOption(option.getName());
					productOptions.add(productOption);
				}
				if (!hasValue(productOption, option.getValue())) {
					productOption.getValues().add(option);
				}
			}
		}
	}

	private ProductOption find(String name) {
		for (ProductOption option : productOptions) {
			if (option.getName().equals(name)) {
				return option;
			}
		}
		return null;
	}

	private static boolean hasValue(ProductOption option, String value) {
		for (Option existing : option.getValues()) {
			if (existing.getValue().equals(value)) {
				return true;
			}
		}
		return false;
	}

	public Product getProduct() {
		return product;
	}

	public List<ProductOption> getProductOptions() {
		return productOptions;
	}
}
