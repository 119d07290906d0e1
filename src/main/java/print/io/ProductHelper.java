/*
 * Keeps the last catalog in a static list and answers product questions from it and from the
 * ProductType enum. rememberCatalog and findProduct share the class lock, so a lookup never sees a
 * half-replaced catalog. The other helpers keep no state of their own.
 */
package print.io;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.CustomizeProduct;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.piopublic.PIOConfig;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;

/**
 * What the SDK knows about a kind of product, and the catalog it loaded last.
 */
public class ProductHelper {
	private static final List<Product> catalog = new ArrayList<Product>();

	static synchronized void rememberCatalog(List<Product> products) {
		// Clearing first replaces rather than merges, so products missing from the new catalog are
		// gone; the list holds its own entries, apart from the caller's list.
		catalog.clear();
		catalog.addAll(products);
	}

	/** A product of the catalog loaded last, or null. */
	public static synchronized Product findProduct(Context context, int productId) {
		return Product.findById(catalog, productId);
	}

	public static boolean isQuantityLocked(Product product) {
		// A null product, as findProduct gives for an unknown id, counts as not locked.
		return product != null && product.isQuantityLocked();
	}

	/** The kind of product with that catalog id, or null for one the SDK has no screens for. */
	public static ProductType getProductType(PIOConfig config, int productId) {
		// The first type whose product id matches wins, in enum declaration order.
		for (ProductType type : ProductType.values()) {
			if (type.getProductId() == productId) {
				return type;
			}
		}
		return null;
	}

	public static Screen getScreen(ProductType productType) {
		return productType.getScreen();
	}

	public static boolean isCoasters(ProductType productType) {
		return productType == ProductType.COASTERS;
	}

	/** Photos in a set of coasters with a photo on each. */
	public static int getCoasterImageCount(ProductType productType) {
		return 4;
	}

	/**
	 * @param buildOptionNames the build options to use, or null for all
	 * @param coastersType for coasters, how the set is made; the layers are the same either way
	 */
	public static CustomizeProduct createCustomizeProduct(ProductType productType, ProductVariant productVariant,
			List<ProductBuildOption> buildOptions, ArrayList<String> buildOptionNames, int coastersType) {
		return new CustomizeProduct(productType, productVariant, buildOptions, buildOptionNames);
	}
}
