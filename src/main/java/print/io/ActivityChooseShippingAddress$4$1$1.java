/*
 * Error-dialog listener holding the failed shipment task. On confirm it hands a new shipment step
 * for the same activity to UiUtils.runOnBackground; on dismiss it does nothing.
 */
package print.io;

/**
 * Answers the shipment step's error dialog: confirming tries the step again.
 */
class ActivityChooseShippingAddress$4$1$1 implements ConfirmDialog.ResultListener {
	private final AddressShipmentTask task;

	ActivityChooseShippingAddress$4$1$1(AddressShipmentTask task) {
		this.task = task;
	}

	@Override
	public void onResult(DialogHandle dialogHandle, boolean confirmed) {
		if (confirmed) {
			UiUtils.runOnBackground(new ActivityChooseShippingAddress$4(task.step.activity));
		}
	}
}
