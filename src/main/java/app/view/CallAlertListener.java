/*
 * Callbacks for the support prompt's choices; every one except the call request receives the
 * dialog.
 */
package app.view;

import android.app.Dialog;

public interface CallAlertListener {

    void onCallRequested();

    void onFaqRequested(Dialog alert);

    void onMailRequested(Dialog alert);

    void onCancelled(Dialog alert);

}
