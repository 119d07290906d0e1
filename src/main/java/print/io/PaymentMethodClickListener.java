/*
 * A click listener that forwards each click to a static helper on PaymentMethodActivity, passing
 * the activity it was built with.
 */
package print.io;

import android.view.View;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

public final class PaymentMethodClickListener implements View.OnClickListener
{
    private PaymentMethodActivity activity;

    public PaymentMethodClickListener(PaymentMethodActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        PaymentMethodActivity.access$3500(this.activity);
    }
}
