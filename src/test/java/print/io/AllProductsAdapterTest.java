/*
 * Checks the product grid adapter against the stubbed server's catalogue: the name, starting price
 * and coming-soon badge of each cell, the asynchronously loaded product image, and filtering by
 * category and resetting the filter. The adapter is attached to a real two-column GridView in a
 * plain activity, so its views are inflated as they would be on screen.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import print.io.beans.Currency;
import print.io.beans.Product;
import stubs.PrintIoServer;

@RunWith(RobolectricTestRunner.class)
public class AllProductsAdapterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theGridShowsTheCatalogAndFiltersByCategory() throws Exception {
        // try-with-resources closes the stub server even when an assertion fails.
        try (PrintIoServer api = new PrintIoServer()) {
            Activity activity = Robolectric.setupActivity(Activity.class);
            api.useFor(activity);
            List<Product> products = CatalogTestSupport.products(activity);
            GridView grid = new GridView(activity);
            grid.setNumColumns(2);
            AllProductsAdapter adapter = new AllProductsAdapter(activity, products, new Currency("USD", "$"));
            grid.setAdapter(adapter);
            activity.setContentView(grid);
            // Work posted while setting the adapter and content view is run before the cells are
            // read.
            shadowOf(Looper.getMainLooper()).idle();

            // Passing a null convertView makes the adapter inflate a fresh cell each time.
            View phoneCases = adapter.getView(0, null, grid);
            assertEquals("Phone Cases", text(phoneCases, R.id.textview_product_name));
            assertEquals("$34.99+", text(phoneCases, R.id.textview_starting_at));
            assertEquals(View.INVISIBLE, phoneCases.findViewById(R.id.imageview_coming_soon).getVisibility());
            // Product 2's starting price is shown as "Under $1.00" instead of a number.
            assertEquals("Under $1.00", text(adapter.getView(2, null, grid), R.id.textview_starting_at));
            assertEquals(View.VISIBLE, adapter.getView(1, null, grid).findViewById(R.id.imageview_coming_soon).getVisibility());
            ImageView image = phoneCases.findViewById(R.id.imageview_image);
            // The image arrives asynchronously, so the test waits until an ImageDrawable has
            // replaced any placeholder.
            PioTestSupport.waitFor(() -> image.getDrawable() instanceof ImageDrawable);
            assertEquals(0xFF1E88E5, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));

            adapter.filterByCategory(2);
            assertEquals(2, adapter.getCount());
            assertEquals("Thick Prints", adapter.getItemAt(1).getName());
            adapter.resetFilter();
            // Resetting brings back all six products. Filtering again shows the filter can be
            // applied more than once.
            assertEquals(6, adapter.getCount());
            adapter.filterByCategory(2);
            assertTrue(adapter.getCount() == 2);
        }
    }
}
