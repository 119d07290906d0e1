/*
 * Holds the callback a confirm dialog answers through, with the dialog handle and the choice.
 */
package print.io;

/**
 * Answers from the SDK's dialogs.
 */
public class DialogCallbacks {

	public interface ConfirmCallback {
		/** @param confirmed the user chose the positive button */
		void onResult(DialogHandle dialogHandle, boolean confirmed);
	}
}
