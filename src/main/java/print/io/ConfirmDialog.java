/*
 * Shows an AlertDialog with a positive button of the caller's label and a cancel button, both
 * going to one listener.
 */
package print.io;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A yes/no question; the answer goes to a ResultListener.
 */
public class ConfirmDialog {

	public interface ResultListener extends DialogCallbacks.ConfirmCallback {
	}

	static void show(Activity activity, CharSequence title, CharSequence message, String positiveButtonLabel,
			final DialogCallbacks.ConfirmCallback listener) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which tells the buttons apart, and the handle lets the listener close the
				// dialog; backing out calls neither.
				listener.onResult(new DialogHandle(dialog), which == DialogInterface.BUTTON_POSITIVE);
			}
		};
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(positiveButtonLabel, answer)
				.setNegativeButton(android.R.string.cancel, answer).show();
	}
}
