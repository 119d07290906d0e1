/*
 * Builds OK-only message dialogs with AlertDialog and hands confirm dialogs to ConfirmDialog or
 * ConfirmDialog2; every message helper ends in showTitledMessage.
 */
package print.io;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The SDK's message and confirmation dialogs.
 */
public class DialogUtils {

	public static void showMessage(Activity activity, String message) {
		showTitledMessage(activity, message, null);
	}

	public static void showTitledMessage(Activity activity, String message, String title) {
		// Note the order: message before title. The null listener means OK only closes the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showMessageDialog(Activity activity, String message, String title) {
		showTitledMessage(activity, message, title);
	}

	public static void showErrorDialog(Activity activity) {
		// Both texts come from the SDK's string resources.
		showTitledMessage(activity, activity.getString(R.string.error_message), activity.getString(R.string.error_title));
	}

	public static void showConfirmDialog(Activity activity, CharSequence title, String positiveButtonLabel,
			DialogCallbacks.ConfirmCallback callback) {
		// Title and custom positive label, no message.
		ConfirmDialog.show(activity, title, null, positiveButtonLabel, callback);
	}

	public static void showConfirmDialog(Activity activity, String message, DialogCallbacks.ConfirmCallback callback) {
		// Message only, with OK as the positive label.
		ConfirmDialog.show(activity, null, message, activity.getString(android.R.string.ok), callback);
	}

	/** Instructions followed by a step: see ConfirmDialog2. */
	public static void showConfirmDialog(Activity activity, String title, String message, ConfirmDialog2.Callback callback) {
		ConfirmDialog2.show(activity, title, message, callback);
	}
}
