package app;

import android.app.Dialog;

/**
 * Listener pair that receives the same Dialog when it is shown and when it is dismissed.
 */
public interface DialogCallbacks {
	void onDialogShown(Dialog dialog);

	void onDialogDismissed(Dialog dialog);
}
