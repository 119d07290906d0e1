// Stand-in for Braintree Drop-in (billing, not rebuilt here): the request the checkout builds. It
// opens the stand-in DropInActivity, which answers unpaid.
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

public class DropInRequest {

    /**
     * The token is ignored, unlike in Drop-in, which carries it to the payment screen.
     */
    public DropInRequest clientToken(String clientToken) {
        return this;
    }

    public DropInRequest disableAndroidPay() {
        return this;
    }

    public DropInRequest disablePayPal() {
        return this;
    }

    public DropInRequest disableGooglePayment() {
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class);
    }
}
