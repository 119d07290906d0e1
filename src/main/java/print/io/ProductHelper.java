package print.io;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Product;
import print.io.piopublic.PIOConfig;
import print.io.piopublic.ProductType;

/**
 * What the SDK knows about a kind of product, and the catalog it loaded last.
 */
public class ProductHelper {
	private static final List<Product> catalog = new ArrayList<Product>();

	static synchronized void rememberCatalog(List<Product> products) {
		catalog.clear();
		catalog.addAll(products);
	}

	/** A product of the catalog loaded last, or null. */
	public static synchronized Product findProduct(Context context, int productId) {
		return Product.findById(catalog, productId);
	}

	public static boolean isQuantityLocked(Product product) {
		return product != null && product.isQuantityLocked();
	}

	/** The kind of product with that catalog id, or null for one the SDK has no screens for. */
	public static ProductType getProductType(PIOConfig config, int productId) {
		for (ProductType type : ProductType.values()) {
			if (type.getProductId() == productId) {
				return type;
			}
		}
		return null;
	}
}
