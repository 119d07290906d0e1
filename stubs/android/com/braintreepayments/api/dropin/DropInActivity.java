// Stand-in for Braintree Drop-in's payment screen (billing, not rebuilt here). It takes no card and
// answers unpaid (RESULT_CANCELED) at once; only a test's own call to answerPaidForTest makes the
// next start answer RESULT_OK with a DropInResult carrying that nonce.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braintreepayments.api.models.PaymentMethodNonce;

public class DropInActivity extends Activity {
    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    private static String paidNonce;

    public static void answerPaidForTest(String nonce) {
        paidNonce = nonce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paidNonce == null) {
            setResult(RESULT_CANCELED);
        } else {
            DropInResult result = new DropInResult(new PaymentMethodNonce(paidNonce));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DROP_IN_RESULT, result));
            paidNonce = null;
        }
        finish();
    }
}
