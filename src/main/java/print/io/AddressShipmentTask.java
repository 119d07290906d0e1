package print.io;

import android.content.Intent;

class AddressShipmentTask extends ShipmentTask
{
    final ActivityChooseShippingAddress$4 activity;

    AddressShipmentTask(ActivityChooseShippingAddress$4 outer, ActivityHost host)
    {
        super(host);
        activity = outer;
    }

    @Override
    public void onSuccess()
    {
        // The index of the selected address is passed as CHOSEN_ADDRESS. On error, only the first
        // message is shown.
        if (!activity.response.isHadError())
        {
            Intent intent = new Intent(activity.activity, ActivityShipmentReview.class);
            intent.putExtra("CHOSEN_ADDRESS", activity.activity.selectedAddressIndex);
            activity.activity.startActivity(intent);
            activity.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return;
        } else
        {
            DialogUtils.showConfirmDialog(activity.activity, ((print.io.beans.productvariants.Error)activity.response.getErrors().get(0)).getErrorMessage(), new ActivityChooseShippingAddress$4$1$1(this));
            return;
        }
    }

    @Override
    public void onCancel()
    {
        // Cancelling the shipment step closes the address chooser.
        activity.activity.finish();
    }

}
