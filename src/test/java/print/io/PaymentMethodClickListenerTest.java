/*
 * Checks that a click on a PaymentMethodClickListener built around PayPal's PaymentMethodActivity
 * finishes that screen with RESULT_CANCELED, using a bare View as the click source.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodClickListenerTest {

    @Test
    public void aClickReachesPayPalsPaymentMethodScreen() {
        // setupActivity brings the screen to resumed, so finishing can only come from the click.
        PaymentMethodActivity payPal = Robolectric.setupActivity(PaymentMethodActivity.class);

        new PaymentMethodClickListener(payPal).onClick(new View(payPal));

        assertTrue(payPal.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payPal).getResultCode());
    }
}
