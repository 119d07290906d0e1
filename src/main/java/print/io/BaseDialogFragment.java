package print.io;

import android.support.v4.app.DialogFragment;

/**
 * Base of the SDK's dialogs, shown through the support fragment manager.
 */
public class BaseDialogFragment extends DialogFragment {
}
