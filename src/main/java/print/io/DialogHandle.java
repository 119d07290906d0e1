/*
 * Wraps a DialogInterface so callbacks can dismiss the dialog without holding the interface.
 */
package print.io;

import android.content.DialogInterface;

/**
 * The dialog a callback answers, so it can be closed.
 */
public class DialogHandle {
	private final DialogInterface dialog;

	public DialogHandle(DialogInterface dialog) {
		this.dialog = dialog;
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
