/*
 * Robolectric tests for the checkout form that the launcher opens. Each test starts a local
 * PlacesServer and points checkout at it, then opens the form through RecordingHost's button. It
 * checks prefill from the launch extras, address autocomplete and details, and the Drop-in payment
 * round trip. The open host is kept in a field because pay needs it to catch and answer the
 * started Drop-in screen.
 */
package com.calmenia.checkoutsdk.ui.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.calmenia.checkoutsdk.network.api.impl.GooglePlacesApiImpl;
import com.quicksilversoftware.digitalmemo.R;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import print.io.PioTestSupport;
import stubs.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentGenericTest {
    /**
     * A new server for each test; it counts the autocomplete requests it receives.
     */
    private PlacesServer places;
    /**
     * Set by openForm and used by pay and the assertions on answers.
     */
    private RecordingHost host;

    /** The launcher, noting each answer the form gives it. */
    public static class RecordingHost extends AppActivity {
        /**
         * Each entry is "success:nonce", e.g. "false:null" for a failed checkout.
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void onCheckoutCaptured(boolean success, String nonce) {
            answers.add(success + ":" + nonce);
            // Calls through so the launcher's own handling still runs; the checkout test sees its
            // effect in the printed output.
            super.onCheckoutCaptured(success, nonce);
        }
    }

    @Before
    public void startPlaces() throws Exception {
        places = new PlacesServer();
        places.pointCheckoutAt(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopPlaces() {
        // Closed after every test, so the next test's server starts fresh.
        places.close();
    }

    private FragmentGeneric openForm(Intent extras) {
        // The extras become the launch intent, which the form reads its prefill and amount from.
        host = Robolectric.buildActivity(RecordingHost.class, extras).setup().get();
        host.findViewById(R.id.button_checkout_form).performClick();
        // Running the main looper commits the fragment transaction; without it findFragmentById
        // would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return (FragmentGeneric) host.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Every prefill key plus the amount. No country is given, so the form's default shows.
     */
    private static Intent gameExtras() {
        return new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("first", "Ada").putExtra("last", "Lovelace").putExtra("street", "12 Main")
                .putExtra("city", "Springfield").putExtra("state", "IL").putExtra("zipcode", "62701")
                .putExtra("com.calmenia.checkoutsdk.extra.amount", "19.99");
    }

    private static String text(FragmentGeneric form, int id) {
        return ((TextView) form.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void opensInjectedAndPrefilledFromTheLaunchExtras() {
        FragmentGeneric form = openForm(gameExtras());

        // The form has a real Places client and a Braintree API once it is opened from the host.
        assertTrue(form.googlePlacesAPI instanceof GooglePlacesApiImpl);
        assertNotNull(form.braintreeApi);
        assertEquals("Ada", text(form, R.id.edittext_first_name));
        assertEquals("Lovelace", text(form, R.id.edittext_last_name));
        assertEquals("12 Main", text(form, R.id.autocomplete_textview_address));
        assertEquals("Springfield", text(form, R.id.edittext_city));
        assertEquals("IL", text(form, R.id.edittext_state));
        assertEquals("62701", text(form, R.id.edittext_postal_code));
        // Not in the extras, yet "US" is shown as the default.
        assertEquals("US", text(form, R.id.edittext_country));
        // The amount is present, so no warning toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAmountItWarnsAndMissingKeysStayEmpty() {
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("first", "Ada").putExtra("btClientToken", "client-token");
        FragmentGeneric form = openForm(extras);

        assertEquals("Amount not set", ShadowToast.getTextOfLatestToast());
        assertEquals("Ada", text(form, R.id.edittext_first_name));
        // A key missing from the extras leaves its field empty.
        assertEquals("", text(form, R.id.edittext_city));
        assertEquals("US", text(form, R.id.edittext_country));
        FragmentGeneric injected = openForm(gameExtras());
        // A second form opened with the amount gets its own Braintree API object, not the one from
        // the first form.
        assertNotSame(injected.braintreeApi, form.braintreeApi);
    }

    @Test
    public void threeCharactersListPredictionsAndAPickFillsTheAddress() throws Exception {
        FragmentGeneric form = openForm(gameExtras());
        AutoCompleteTextView address = form.getView().findViewById(R.id.autocomplete_textview_address);
        // The prefilled street is searched too.
        PioTestSupport.waitFor(() -> address.getAdapter().getCount() == 1);
        // The baseline for counting the searches this test triggers.
        int requests = places.autocompleteRequests.get();

        address.setText("16");
        // Two characters are below the three-character threshold. The sleep and the looper run
        // give any delayed search time to run, yet the count must not change.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, places.autocompleteRequests.get());

        address.setText("1600");
        // Four characters start a search whose two predictions fill the adapter.
        PioTestSupport.waitFor(() -> address.getAdapter().getCount() == 2);
        assertEquals("1600 Amphitheatre Parkway, Mountain View, CA, USA", address.getAdapter().getItem(0).toString());

        // Tap the second suggestion in the dropdown.
        address.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The dropdown's list is reached through the AutoCompleteTextView's private "mPopup"
        // field.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(address, "mPopup")).getListView();
        // Position 1 is the Pennsylvania Avenue prediction, so the detail lookup fills a
        // Washington address.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // The detail lookup finishes off the main thread, so the test waits for the city rather
        // than asserting at once.
        PioTestSupport.waitFor(() -> "Washington".equals(text(form, R.id.edittext_city)));
        assertEquals("District of Columbia", text(form, R.id.edittext_state));
        assertEquals("20500", text(form, R.id.edittext_postal_code));
        assertEquals("United States", text(form, R.id.edittext_country));
        assertEquals("1600 Pennsylvania Avenue NW, Washington, DC, USA", address.getText().toString());
        // Only the "1600" search counted: filling the picked description into the field did not
        // start another search.
        assertEquals(requests + 1, places.autocompleteRequests.get());
    }

    @Test
    public void checkoutOpensDropInAndOnlyAPaidAnswerReachesTheGame() {
        // The game's side prints to standard output, so it is captured here and restored in
        // finally, even if an assertion fails.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            FragmentGeneric form = openForm(gameExtras());

            // A Drop-in screen that gives no answer returns RESULT_CANCELED, and the form stays
            // open.
            assertEquals(Activity.RESULT_CANCELED, pay(form));
            assertTrue(form.isAdded());

            // A Drop-in error tells the host the checkout failed, and the form stays for a retry.
            form.getView().findViewById(R.id.button_checkout).performClick();
            Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
            // RESULT_FIRST_USER with an error extra stands for a Drop-in failure.
            shadowOf(host).receiveResult(started, Activity.RESULT_FIRST_USER,
                    new Intent().putExtra("com.braintreepayments.api.dropin.EXTRA_ERROR", new Exception("card declined")));
            // The single "false:null" entry also shows that the earlier cancel sent the host no
            // answer.
            assertEquals("[false:null]", host.answers.toString());
            assertTrue(form.isAdded());

            // Makes the next Drop-in screen finish with RESULT_OK and this nonce.
            DropInActivity.answerPaidForTest("nonce-from-test");
            assertEquals(Activity.RESULT_OK, pay(form));
            // The form's removal is a fragment transaction, so the looper must run before isAdded
            // turns false.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(form.isAdded());
            assertTrue(printed.toString().contains("[game] didGetCCNonce(nonce-from-test)"));
        } finally {
            System.setOut(stdout);
        }
    }

    /** Taps checkout, runs the Drop-in screen it starts and hands its answer back; returns the answer. */
    private int pay(FragmentGeneric form) {
        form.getView().findViewById(R.id.button_checkout).performClick();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // Checkout must start DropInActivity for a result, or the intent below would not be the
        // one to answer.
        assertEquals(DropInActivity.class.getName(), started.getComponent().getClassName());
        // Actually runs the Drop-in screen with the started intent, then hands its own result code
        // and intent back to the host as the system would.
        Activity dropIn = Robolectric.buildActivity(DropInActivity.class, started).setup().get();
        int resultCode = shadowOf(dropIn).getResultCode();
        shadowOf(host).receiveResult(started, resultCode, shadowOf(dropIn).getResultIntent());
        return resultCode;
    }
}
