/*
 * Checks how BatchCall drives the requests registered through BatchApi against the PrintIoServer
 * that useFor points the context at. Each response callback runs as its answer arrives. onComplete
 * or onFailure then fires once, after the registered calls have settled, and cancel stops any
 * further delivery. The batch() factory records those two outcomes in the shared outcome list,
 * which each test polls with PioTestSupport.waitFor before it asserts.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Product;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.producttemplate.ProductBuildOption;
import stubs.PrintIoServer;

@RunWith(RobolectricTestRunner.class)
public class BatchCallTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the batch's onComplete and onFailure and by the response callbacks; the assertions
     * compare the order in which the entries were added.
     */
    private final List<String> outcome = new ArrayList<>();

    private BatchCall batch() {
        return new BatchCall(context) {
            @Override
            public void onComplete() {
                outcome.add("complete");
            }

            @Override
            public void onFailure() {
                outcome.add("failure");
            }
        };
    }

    @Test
    public void aBatchCompletesOnceItsChainedCallsHaveAnswered() throws Exception {
        try (PrintIoServer api = new PrintIoServer()) {
            api.useFor(context);
            List<Product> products = new ArrayList<>();
            List<ProductBuildOption> options = new ArrayList<>();
            BatchCall batch = batch();
            BatchApi.fetchProducts(batch, context, response -> products.addAll(response.getProducts()));
            BatchApi.fetchProductVariants(4, batch, context, response -> {
                ProductVariant variant = response.getProductVariants().get(0);
                // The build-info call is added from inside the variants callback, after start has
                // already run. The batch still reports complete only after this call answers, so
                // options is already filled when outcome first becomes non-empty.
                BatchApi.fetchBuildInfo(variant.getSku(), batch, context, info -> options.addAll(info.getOptions()));
            });
            batch.start();

            PioTestSupport.waitFor(() -> !outcome.isEmpty());
            assertEquals("[complete]", outcome.toString());
            assertEquals(6, products.size());
            assertEquals("Thick Prints", Product.findById(products, 4).getName());
            assertEquals(3, options.get(0).getLayers().size());
        }
    }

    @Test
    public void aFailedCallFailsTheBatchAndCancelDeliversNothing() throws Exception {
        try (PrintIoServer api = new PrintIoServer()) {
            api.useFor(context);
            BatchCall failing = batch();
            BatchApi.fetchProducts(failing, context, response -> outcome.add("products"));
            // The request for product id 999 fails here. The expected outcome shows the products
            // callback ran, the variants callback never ran, and the batch ended with failure and
            // no complete.
            BatchApi.fetchProductVariants(999, failing, context, response -> outcome.add("variants"));
            failing.start();
            PioTestSupport.waitFor(() -> outcome.contains("failure"));
            assertEquals("[products, failure]", outcome.toString());

            outcome.clear();
            BatchCall cancelled = batch();
            BatchApi.fetchProducts(cancelled, context, response -> outcome.add("products"));
            cancelled.start();
            // Cancelled straight after start, before the main looper has delivered any answer.
            cancelled.cancel();
            // The sleep gives the response time to arrive; an empty outcome then shows that
            // neither the products callback nor either batch outcome was delivered after cancel.
            Thread.sleep(300);
            PioTestSupport.waitFor(() -> true);
            assertTrue(outcome.isEmpty());
        }
    }
}
