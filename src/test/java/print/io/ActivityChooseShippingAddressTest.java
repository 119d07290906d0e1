/*
 * Exercises the shipping-address chooser end to end against a stubbed print server. Addresses come
 * either from AddressStorage or from the add-address form, which the test runs itself by building
 * the started activity and feeding its result back. Rows are swiped and tapped through
 * RowTestSupport, and dialogs are answered by button. Picking a row should open the shipment
 * review, ask to change country first, or show an error. Cart and stored config are process-wide
 * state, so each test resets the cart and closes the server afterwards.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import print.io.beans.cart.CartItem;
import print.io.beans.productvariants.Address;
import print.io.piopublic.PIOConfig;
import stubs.PrintIoServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseShippingAddressTest {
    private PrintIoServer api;
    private PIOConfig config;
    /**
     * The chooser's controller is replaced on every open(), so helpers always act on the latest
     * screen.
     */
    private ActivityController<ActivityChooseShippingAddress> controller;
    private ActivityChooseShippingAddress screen;

    @Before
    public void start() throws Exception {
        api = new PrintIoServer();
        config = api.useFor(RuntimeEnvironment.getApplication());
        // PIO's cart outlives a single test, so items left by an earlier test are removed here.
        PIO.getCart().getItems().clear();
    }

    @After
    public void stop() {
        api.close();
    }

    private void cartWithAPhoneCase() throws Exception {
        // Builds the cart item from the first catalogue product and its first variant, with
        // quantity 1.
        PIO.getCart().getItems().add(new CartItem(CatalogTestSupport.products(RuntimeEnvironment.getApplication()).get(0),
                CatalogTestSupport.variants(RuntimeEnvironment.getApplication(), 1).get(0), null, 1, 1));
    }

    private static void store(Address... addresses) {
        AddressStorage.save(RuntimeEnvironment.getApplication(), Arrays.asList(addresses));
    }

    private static Address address(String first, String countryCode) {
        return new Address(first, "Lee", "12 Main Street", "", "Springfield", "IL", "62701", countryCode);
    }

    private AddressAdapter adapter() {
        return (AddressAdapter) ((ListView) screen.findViewById(R.id.listview_addresses)).getAdapter();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(ActivityChooseShippingAddress.class).setup();
        screen = controller.get();
        // An empty address list makes the chooser open the form instead of filling a list. Waiting
        // for either outcome covers both starts.
        PioTestSupport.waitFor(() -> adapter() != null || shadowOf(screen).peekNextStartedActivity() != null);
    }

    /** Runs the add-address screen the chooser opened, fills it in and saves, then comes back. */
    private void addThroughTheForm(String first, String countryCode) {
        // This only peeks, so it must run before getNextStartedActivity removes the same intent
        // from the queue.
        boolean forResult = shadowOf(screen).peekNextStartedActivityForResult() != null;
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityAddAddress.class.getName(), started.getComponent().getClassName());
        // The chooser is paused and stopped as if the form covered it, so the later restart runs
        // its reload path.
        controller.pause().stop();
        ActivityAddAddress form = Robolectric.buildActivity(ActivityAddAddress.class, started).setup().get();
        String[] values = {first, "Lee", "350 Main Street", "", "Boston", "MA", "02108", countryCode};
        int[] fields = {R.id.edittext_first_name, R.id.edittext_last_name, R.id.edittext_line1, R.id.edittext_line2,
                R.id.edittext_city, R.id.edittext_state, R.id.edittext_postal_code, R.id.edittext_country_code};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.button_save).performClick();
        // A result is handed back only when the form was started for one. A plain start gets
        // nothing, as on a device.
        if (forResult) {
            shadowOf(screen).receiveResult(started, shadowOf(form).getResultCode(), null);
        }
        // Restarting and resuming is what makes the chooser show the address just saved.
        controller.restart().resume();
    }

    private View row(int position) throws Exception {
        // Rows exist only once the ListView has laid them out, so this waits until enough children
        // are present.
        PioTestSupport.waitFor(() -> adapter() != null && ((ListView) screen.findViewById(R.id.listview_addresses)).getChildCount() > position);
        return ((ListView) screen.findViewById(R.id.listview_addresses)).getChildAt(position);
    }

    private String rowText(int position) throws Exception {
        // The address text is the first child of the row's swipe_content group.
        return ((TextView) ((ViewGroup) row(position).findViewById(R.id.swipe_content)).getChildAt(0)).getText().toString();
    }

    /** The row's vertical middle in the window, where a finger touches it. */
    private static float middleY(View row) {
        int[] location = new int[2];
        row.getLocationInWindow(location);
        return location[1] + row.getHeight() / 2f;
    }

    private static void swipeOpen(View row) {
        // Drags horizontally across the row at its middle height, far enough to open the swipe and
        // expose the delete button.
        RowTestSupport.drag(row, 300, 20, middleY(row), 10, 16);
    }

    private void pick(int position) throws Exception {
        View row = row(position);
        // Taps near the row's left edge, inside the content rather than on the delete button.
        RowTestSupport.tap(row, 40, middleY(row));
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Button handlers post their work to the main looper, so it is idled before the results
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    /** Waits for the shipment step: the screen it opened, or null after an error dialog. */
    private Intent shipment() throws Exception {
        // ProgressDialog is excluded because it appears while loading and is not the error being
        // waited for.
        PioTestSupport.waitFor(() -> {
            android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
            return shadowOf(screen).peekNextStartedActivity() != null
                    || dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        // This returns null when only an error dialog appeared, since nothing was started.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void addressesAddedThroughTheFormAreListedDeletedAndShippedTo() throws Exception {
        cartWithAPhoneCase();
        open();
        addThroughTheForm("Ann", "US");
        // The click handler is called directly, with a null view, to add a second address.
        screen.onClickAddAddress(null);
        addThroughTheForm("Ben", "US");
        assertEquals(2, adapter().getCount());
        assertTrue(rowText(1).startsWith("Ben Lee\n350 Main Street"));

        // Swiped open and deleted: Ben moves into the open row's view, which shows him closed.
        swipeOpen(row(0));
        assertTrue(row(0).findViewById(R.id.scrollview_container).getScrollX() > 0);
        row(0).findViewById(R.id.swipe_delete).performClick();
        assertEquals(screen.getString(R.string.delete_address), dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, adapter().getCount());
        // Storage confirms that Ann, the first address, was the one removed.
        assertEquals("Ben", AddressStorage.load(screen).get(0).getFirstName());
        // Runs the row's pending animation frames so the swipe can settle closed.
        RowTestSupport.frames(row(0));
        assertEquals(0, row(0).findViewById(R.id.scrollview_container).getScrollX());
        assertTrue(rowText(0).startsWith("Ben Lee"));

        pick(0);
        Intent review = shipment();
        assertEquals(ActivityShipmentReview.class.getName(), review.getComponent().getClassName());
        // Ben is now the only address, so the index passed on is 0.
        assertEquals(0, review.getIntExtra("CHOSEN_ADDRESS", -1));
        ActivityShipmentReview reviewScreen = Robolectric.buildActivity(ActivityShipmentReview.class, review).setup().get();
        String shown = ((TextView) ((ViewGroup) reviewScreen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("Ben Lee") && shown.endsWith("Total: $39.98"));
    }

    @Test
    public void cancellingTheFirstAddressClosesTheScreenAndDeletingTheLastOpensTheForm() throws Exception {
        open();
        // With nothing stored, opening started the form. Cancelling it leaves nothing to choose
        // from, so the chooser finishes.
        Intent started = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(started, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());

        store(address("Ann", "US"));
        open();
        row(0).findViewById(R.id.swipe_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult form = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActivityAddAddress.class.getName(), form.intent.getComponent().getClassName());
        // An ADDRESS_TO_EDIT of -1 asks for a new address rather than an edit, after the last one
        // was deleted.
        assertEquals(-1, form.intent.getIntExtra("ADDRESS_TO_EDIT", 0));
        // Robolectric reports a request code of -1 for an activity started without a result.
        assertEquals("started without a result", -1, form.requestCode);
    }

    @Test
    public void anAddressInAnotherCountryChangesTheCountryFirstWhereItMay() throws Exception {
        cartWithAPhoneCase();
        store(address("Cleo", "CA"));
        // The config is saved after each change because the chooser reads the stored copy when a
        // row is picked.
        config.setChangeableCountry(false);
        PIOConfigUtils.saveConfig(RuntimeEnvironment.getApplication(), config, true);
        open();
        pick(0);
        // When the country cannot be changed, the dialog names the current country and offers no
        // switch.
        assertEquals(screen.getString(R.string.ship_to_different_country_not_changeable, "United States"), dialogText());

        config.setChangeableCountry(true);
        PIOConfigUtils.saveConfig(RuntimeEnvironment.getApplication(), config, true);
        // The same row is picked again after the saved config allows the change, without reopening
        // the screen.
        pick(0);
        assertEquals(screen.getString(R.string.ship_to_different_country), dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Accepting the dialog stores Canada as the config's country before the shipment step
        // runs.
        assertEquals("CA", PIO.getRestoredPIOConfig(screen).getCountry().getCode());
        Intent review = shipment();
        assertEquals(ActivityShipmentReview.class.getName(), review.getComponent().getClassName());
        // 34.99 at Canada's rate, and Canada's shipping, in Canadian dollars.
        assertEquals(57.23, PIO.getCart().getShipmentPrice().getTotal(), 0.001);
    }

    @Test
    public void aShipmentErrorIsShownAndNothingOpens() throws Exception {
        store(address("Ann", "US"));
        open();
        // The cart was never filled, so the shipment request fails.
        pick(0);

        assertEquals(null, shipment());
        assertEquals("The cart is empty.", dialogText());
    }
}
