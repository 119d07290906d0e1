/*
 * Adds catalog requests for products, a product's variants and a SKU's build info to a BatchCall;
 * each path carries the country query or the encoded SKU, and responses reach the caller's
 * callback when the batch runs.
 */
package print.io;

import android.content.Context;

import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

/**
 * The catalog calls, added to a batch.
 */
public class BatchApi {

	/** The catalog is also kept for ProductHelper.findProduct. */
	public static void fetchProducts(BatchCall batch, Context context, final ResponseCallback<ProductsResponse> callback) {
		// The wrapper stores the catalog before the caller's callback runs, so that callback can
		// already look products up.
		batch.add("products?" + PIOApiClient.countryQuery(context), ProductsResponse.class,
				new ResponseCallback<ProductsResponse>() {
					@Override
					public void onResponse(ProductsResponse parsedResponse) {
						ProductHelper.rememberCatalog(parsedResponse.getProducts());
						callback.onResponse(parsedResponse);
					}
				});
	}

	public static void fetchProductVariants(int productId, BatchCall batch, Context context,
			ResponseCallback<ProductVariantsResponse> callback) {
		batch.add("productvariants?productId=" + productId + "&" + PIOApiClient.countryQuery(context),
				ProductVariantsResponse.class, callback);
	}

	public static void fetchBuildInfo(String sku, BatchCall batch, Context context,
			ResponseCallback<ProductBuildInfoResponse> callback) {
		// Uri.encode keeps characters such as & or spaces in a SKU from breaking the query.
		batch.add("productbuildinfo?sku=" + android.net.Uri.encode(sku), ProductBuildInfoResponse.class, callback);
	}
}
