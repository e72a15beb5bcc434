/*
 * Shows the titleless qr_info_alert layout, whose close button is styled as primary and dismisses
 * the dialog.
 */
package app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.panelview.PanelWidgetButton;

import com.moritz.app.R;

public final class QrInfoDialog extends Dialog {

    public QrInfoDialog(Activity activity) {
        super(activity);
    }

    private void onDismissed(DialogInterface d) {
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the title is removed before
        // the layout is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qr_info_alert);

        // The layout must hold a PanelWidgetButton under this id, or this assignment throws.
        PanelWidgetButton closeButton = findViewById(R.id.button_close);
        closeButton.applyDisplayMode(PanelWidgetButton.DisplayMode.PRIMARY);
        // Closing goes through dismiss, not cancel, so no cancel listener is involved.
        closeButton.setOnClickListener(this::onCloseClicked);

        setOnDismissListener(this::onDismissed);
    }
}
