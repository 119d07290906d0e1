/*
 * Lets background work reach its screen: it can run code on the UI thread and show or hide the
 * progress dialog.
 */
package print.io;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The screen a background step reports to.
 */
public interface ActivityHost {
	Activity getActivity();

	void runOnUi(Runnable action);

	/** A progress dialog the user can cancel, which onCancel hears. */
	void showProgress(DialogInterface.OnCancelListener onCancel);

	void hideProgress();
}
