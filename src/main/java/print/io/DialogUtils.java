package print.io;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The SDK's message and confirmation dialogs.
 */
public class DialogUtils {

	public static void showMessage(Activity activity, String message) {
		showTitledMessage(activity, message, null);
	}

	public static void showTitledMessage(Activity activity, String message, String title) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showMessageDialog(Activity activity, String message, String title) {
		showTitledMessage(activity, message, title);
	}

	public static void showErrorDialog(Activity activity) {
		showTitledMessage(activity, activity.getString(R.string.error_message), activity.getString(R.string.error_title));
	}

	public static void showConfirmDialog(Activity activity, CharSequence title, String positiveButtonLabel,
			final DialogCallbacks.ConfirmCallback callback) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onResult(new DialogHandle(dialog), which == DialogInterface.BUTTON_POSITIVE);
			}
		};
		new AlertDialog.Builder(activity).setTitle(title).setPositiveButton(positiveButtonLabel, answer)
				.setNegativeButton(android.R.string.cancel, answer).show();
	}
}
