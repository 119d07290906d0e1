/*
 * Holds the product variants parsed from a response. The list starts empty and is handed out live.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.ProductVariant;

public class ProductVariantsResponse {
	private List<ProductVariant> productVariants = new ArrayList<ProductVariant>();

	public List<ProductVariant> getProductVariants() {
		return productVariants;
	}
}
