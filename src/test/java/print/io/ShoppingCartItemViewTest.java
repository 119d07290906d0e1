/*
 * Checks ShoppingCartItemView, one row of the cart. It covers the text the row shows for an item
 * in a given country and currency, the quantity spinner that reports a choice through
 * QuantityChangeListener, and the delete button revealed by scrolling. The listener records every
 * callback in events and applies quantity changes later on the main looper before calling back, an
 * order the row has to handle. Items are built from catalog products fetched through the API, with
 * variants parsed from inline JSON.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.productvariants.ProductVariant;
import print.io.view.deletablelist.ShoppingCartItemView;
import stubs.PrintIoServer;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartItemViewTest {
    private static final Currency USD = new Currency("USD", "$");
    private static final Country US = new Country("US", "United States", USD);
    private static final Country CANADA = new Country("CA", "Canada", new Currency("CAD", "CA$"));

    private final List<String> events = new ArrayList<>();

    /**
     * Records each callback in events as kind:detail so the tests can assert which clicks and
     * quantity reports happened and in what order.
     */
    private final ShoppingCartItemView.QuantityChangeListener listener = new ShoppingCartItemView.QuantityChangeListener() {
        @Override
        public void onQuantityChanged(CartItem item, int position, ShoppingCartItemView.QuantityUpdateListener callback) {
            events.add("quantity:" + position);
            // The cart applies the new quantity a moment later, then calls back.
            new Handler(Looper.getMainLooper()).post(() -> {
                // The spinner position becomes the new quantity, which matches because position 3
                // holds "3".
                item.setQuantity(position);
                callback.onQuantityUpdated();
            });
        }

        @Override
        public void onDeleteClick(CartItem item) {
            events.add("delete:" + item.getProductName());
        }

        @Override
        public void onContentClick(CartItem item) {
            events.add("content:" + item.getProductName());
        }
    };

    private static CartItem item(Product product, String variantJson, int quantity) {
        // The variant JSON uses single quotes and unquoted names, which Gson's fromJson accepts
        // from a string.
        return new CartItem(product, new Gson().fromJson(variantJson, ProductVariant.class), null, 1, quantity);
    }

    /**
     * Sets the listener and the country before the item, and adds the row to the list that the
     * touch test has laid out in the activity.
     */
    private ShoppingCartItemView row(Activity activity, LinearLayout list, CartItem item, Country country) {
        ShoppingCartItemView row = new ShoppingCartItemView(activity);
        row.setItemListener(listener);
        // The country picks the currency symbol and, as the second test shows, whether centimetre
        // values describe the variant.
        row.setCurrencyAndCountry(country.getCurrency(), country);
        row.setItem(item);
        list.addView(row);
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCartRowShowsTheItemAndReportsANewQuantity() throws Exception {
        try (PrintIoServer api = new PrintIoServer()) {
            Activity activity = Robolectric.setupActivity(Activity.class);
            api.useFor(activity);
            List<Product> products = CatalogTestSupport.products(activity);
            LinearLayout list = new LinearLayout(activity);
            list.setOrientation(LinearLayout.VERTICAL);
            activity.setContentView(list);
            CartItem prints = item(products.get(2), "{sku:'PR-4X6-GLOSS',price:0.29,options:["
                    + "{name:'Size',value:'4x6',cmValue:'10x15 cm'},{name:'Finish',value:'Gloss'}]}", 20);
            ShoppingCartItemView row = row(activity, list, prints, US);
            ShoppingCartItemView pillow = row(activity, list, item(Product.findById(products, 17), "{sku:'TH-16X16',price:39.0}", 1), US);
            // Runs layout so the rows have their sizes and text before the assertions.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Prints", text(row, R.id.textview_item_name));
            assertEquals("4x6 - Gloss", text(row, R.id.textview_item_description));
            // Price is unit price times quantity: 0.29 * 20 = 5.80.
            assertEquals("$5.80", text(row, R.id.textview_shopping_cart_price));
            assertEquals("20", text(row, R.id.textview_shopping_cart_quantity));
            // A variant with no options is described as Standard.
            assertEquals("Standard", text(pillow, R.id.textview_item_description));
            assertFalse(pillow.findViewById(R.id.textview_shopping_cart_quantity).isEnabled());

            // Clicking the quantity text brings up the spinner.
            row.findViewById(R.id.textview_shopping_cart_quantity).performClick();
            Spinner spinner = row.findViewById(R.id.spinner_shopping_cart_quantity);
            // Position 3 of the spinner holds quantity 3, which is the position the listener turns
            // into a quantity.
            assertEquals("3", spinner.getAdapter().getItem(3));
            // The platform's own selection code, which reports a choice once, as a device does.
            System.setProperty("robolectric.useRealSpinnerSelection", "true");
            try {
                // The listener hears position 3, and idle then runs its posted update. After that
                // the row shows quantity 3 at 0.29 * 3 = $0.87 and has hidden the spinner again.
                spinner.setSelection(3);
                shadowOf(Looper.getMainLooper()).idle();
            } finally {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }

            assertEquals("quantity:3", events.get(events.size() - 1));
            assertEquals("3", text(row, R.id.textview_shopping_cart_quantity));
            assertEquals("$0.87", text(row, R.id.textview_shopping_cart_price));
            assertEquals(View.GONE, spinner.getVisibility());
        }
    }

    @Test
    public void outsideTheUsCentimetreValuesDescribeTheVariant() throws Exception {
        try (PrintIoServer api = new PrintIoServer()) {
            Activity activity = Robolectric.setupActivity(Activity.class);
            api.useFor(activity);
            LinearLayout list = new LinearLayout(activity);
            Product prints = CatalogTestSupport.products(activity).get(2);
            ShoppingCartItemView row = row(activity, list, item(prints, "{sku:'PR-4X6-GLOSS',price:0.39,options:["
                    + "{name:'Size',value:'4x6',cmValue:'10x15 cm'},{name:'Finish',value:'Gloss',cmValue:''}]}", 2), CANADA);

            // Outside the US, Size is shown by its cmValue while Finish keeps Gloss.
            assertEquals("10x15 cm - Gloss", text(row, R.id.textview_item_description));
            // 0.39 * 2 = 0.78, with the Canadian symbol.
            assertEquals("CA$0.78", text(row, R.id.textview_shopping_cart_price));
        }
    }

    @Test
    public void theDeleteButtonSlidesIntoViewAndLockedContentIgnoresTaps() throws Exception {
        try (PrintIoServer api = new PrintIoServer()) {
            Activity activity = Robolectric.setupActivity(Activity.class);
            api.useFor(activity);
            LinearLayout list = new LinearLayout(activity);
            activity.setContentView(list);
            ShoppingCartItemView row = row(activity, list, item(CatalogTestSupport.products(activity).get(0),
                    "{sku:'PC-IPHONE6-GLOSS',price:34.99}", 1), US);
            shadowOf(Looper.getMainLooper()).idle();
            View scroll = row.findViewById(R.id.scrollview_container);
            int[] location = new int[2];
            row.getLocationInWindow(location);
            // The row's vertical middle in window coordinates, the space RowTestSupport dispatches
            // in.
            float y = location[1] + row.getHeight() / 2f;
            int deleteWidth = row.findViewById(R.id.swipe_delete).getWidth();
            // The row starts scrolled by exactly the delete button's width.
            assertEquals(deleteWidth, scroll.getScrollX());

            // This tap, at that starting scroll, adds nothing to events; the final list holds only
            // the two later taps.
            RowTestSupport.tap(row, 100, y);
            // A second of frames lets the slide finish, leaving the scroll at 0.
            row.showContent(true);
            RowTestSupport.frames(row);
            assertEquals(0, scroll.getScrollX());
            // A slide still queued when the row is sent back to the start does not run after it.
            row.showDelete(false);
            // showDelete is queued first and showContent second, and the scroll still ends at 0.
            row.showContent(true);
            RowTestSupport.frames(row);
            assertEquals(0, scroll.getScrollX());
            // At scroll 0, a tap at x 200 reports content and a tap halfway across the button's
            // width reports delete.
            RowTestSupport.tap(row, 200, y);
            RowTestSupport.tap(row, deleteWidth / 2f, y);
            assertEquals("[content:Phone Cases, delete:Phone Cases]", events.toString());

            // showDelete takes the scroll back to the button's width, which is positive, so the
            // next check means something.
            row.showDelete(false);
            RowTestSupport.frames(row);
            assertEquals(deleteWidth, scroll.getScrollX());
            assertTrue(deleteWidth > 0);

            // The finger slides the row too.
            RowTestSupport.drag(row, 150, 200, y, 5, 16);
            // A 50 px rightward drag over five 16 ms moves brings the scroll below the button's
            // width.
            assertTrue(scroll.getScrollX() < deleteWidth);
        }
    }
}
