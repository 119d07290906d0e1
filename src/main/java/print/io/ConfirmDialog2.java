/*
 * Shows an AlertDialog with a title, a message and only an OK button, which is the callback's one
 * trigger.
 */
package print.io;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Instructions the user reads before going on: a title, a message and an OK button. OK reports
 * onConfirmed(false), as there was nothing to agree to; backing out closes it without an answer.
 */
public class ConfirmDialog2 {

	public interface Callback {
		void onConfirmed(boolean confirmed);
	}

	static void show(Activity activity, String title, String message, final Callback callback) {
		// An AlertDialog button closes its dialog after the click, so the callback needn't dismiss
		// it.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmed(false);
					}
				}).show();
	}
}
