package app;

import android.app.Dialog;

/**
 * Listener pair that receives the Dialog when its close button and when its read-more button is tapped.
 */
public interface DialogCallbacks {
	void onCloseClicked(Dialog dialog);

	void onReadMoreClicked(Dialog dialog);
}
