/*
 * Fetches the product list, or one product's variants, through a throwaway BatchCall and blocks
 * until it settles, so tests can build fixtures from real API responses. fetch lets the caller
 * register calls on the batch, starts it, and waits on a flag that either outcome sets.
 */
package print.io;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import print.io.beans.Product;
import print.io.beans.productvariants.ProductVariant;

/** The stand-in server's catalog, fetched through the SDK's API client. */
final class CatalogTestSupport {
    private CatalogTestSupport() {}

    static List<Product> products(Context context) throws InterruptedException {
        List<Product> products = new ArrayList<>();
        fetch(context, batch -> BatchApi.fetchProducts(batch, context, response -> products.addAll(response.getProducts())));
        return products;
    }

    static List<ProductVariant> variants(Context context, int productId) throws InterruptedException {
        List<ProductVariant> variants = new ArrayList<>();
        fetch(context, batch -> BatchApi.fetchProductVariants(productId, batch, context,
                response -> variants.addAll(response.getProductVariants())));
        return variants;
    }

    private static void fetch(Context context, Consumer<BatchCall> calls) throws InterruptedException {
        // A one-element array so the anonymous BatchCall can set it. Failure sets it too, so a
        // failed fetch returns an empty or partial list instead of waiting out the timeout.
        boolean[] done = {false};
        BatchCall batch = new BatchCall(context) {
            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = true;
            }
        };
        calls.accept(batch);
        batch.start();
        PioTestSupport.waitFor(() -> done[0]);
    }
}
