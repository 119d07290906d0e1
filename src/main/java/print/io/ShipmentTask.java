/*
 * Ties a background shipment step to its host's progress dialog. start shows the dialog through
 * host.runOnUi, and finish hides it the same way and calls onSuccess unless the user cancelled.
 */
package print.io;

import android.content.DialogInterface;

/**
 * A shipment step running in the background: its host shows a progress dialog until the step
 * finishes (onSuccess) or the user cancels it (onCancel, after which the result is dropped).
 */
abstract class ShipmentTask {
	protected final ActivityHost host;
	/**
	 * Set by the dialog's cancel listener and read when finish runs; once it is set, onSuccess is
	 * skipped even if the background work completed.
	 */
	private volatile boolean cancelled;

	ShipmentTask(ActivityHost host) {
		this.host = host;
	}

	public abstract void onSuccess();

	public abstract void onCancel();

	void start() {
		host.runOnUi(new Runnable() {
			@Override
			public void run() {
				host.showProgress(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelled = true;
						ShipmentTask.this.onCancel();
					}
				});
			}
		});
	}

	void finish() {
		host.runOnUi(new Runnable() {
			@Override
			public void run() {
				host.hideProgress();
				if (!cancelled) {
					onSuccess();
				}
			}
		});
	}
}
