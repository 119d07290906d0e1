package print.io;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Product;

/** Products of the stand-in server's catalog, fetched through the SDK's API client. */
final class CatalogTestSupport {
    private CatalogTestSupport() {}

    static List<Product> products(Context context) throws InterruptedException {
        List<Product> products = new ArrayList<>();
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
        BatchApi.fetchProducts(batch, context, response -> products.addAll(response.getProducts()));
        batch.start();
        PioTestSupport.waitFor(() -> done[0]);
        return products;
    }
}
