/*
 * Finishes the shipment step for the chosen address, reading the response and the activity through
 * step. On success without errors it opens ActivityShipmentReview with the activity's
 * selectedAddressIndex as "CHOSEN_ADDRESS". On error it shows a confirm dialog, and cancelling
 * finishes the address activity.
 */
package print.io;

import android.content.Intent;

class AddressShipmentTask extends ShipmentTask
{
    final ActivityChooseShippingAddress$4 step;

    AddressShipmentTask(ActivityChooseShippingAddress$4 step, ActivityHost host)
    {
        super(host);
        this.step = step;
    }

    @Override
    public void onSuccess()
    {
        if (!step.response.isHadError())
        {
            Intent intent = new Intent(step.activity, ActivityShipmentReview.class);
            intent.putExtra("CHOSEN_ADDRESS", step.activity.selectedAddressIndex);
            step.activity.startActivity(intent);
            step.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return;
        } else
        {
            // Only the first reported error message is shown.
            DialogUtils.showConfirmDialog(step.activity, step.response.getErrors().get(0).getErrorMessage(), new ActivityChooseShippingAddress$4$1$1(this));
            return;
        }
    }

    @Override
    public void onCancel()
    {
        step.activity.finish();
    }

}
