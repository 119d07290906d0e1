// Stand-in for PayPal's payment method screen (billing, not rebuilt here; the served SDK lacks the
// access$3500 click handler the print.io listener calls). A click on a payment method answers
// unpaid: the screen closes with RESULT_CANCELED.
package com.paypal.android.sdk.payments;

import android.app.Activity;

public class PaymentMethodActivity extends Activity {

    public static void access$3500(PaymentMethodActivity activity) {
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }
}
