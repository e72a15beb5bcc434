/*
 * Builds a titleless support prompt from the call_alert layout and hands each choice to the
 * CallAlertListener given at construction. onCreate shows the mail, FAQ and call buttons only when
 * their resource is configured, as a non-empty string or a true flag, and gives click handlers
 * only to the buttons it shows. The cancel button and a dialog cancel, such as a back press, both
 * reach onCancelled. No click handler here dismisses the dialog, so the listener decides when it
 * closes.
 */
package app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.moritz.app.R;

public final class CallAlertDialog extends Dialog {

    /**
     * Never null-checked, so every click and every cancel needs a listener.
     */
    private CallAlertListener listener;

    public CallAlertDialog(Activity activity, CallAlertListener listener) {
        super(activity);
        this.listener = listener;
    }

    private void onDialogCancelled(DialogInterface d) {
        listener.onCancelled(this);
    }

    /**
     * Unlike the other callbacks, the call request passes no dialog to the listener.
     */
    private void onCallClicked(View view) {
        listener.onCallRequested();
    }

    private void onFaqClicked(View view) {
        listener.onFaqRequested(this);
    }

    private void onMailClicked(View view) {
        listener.onMailRequested(this);
    }

    private void onCancelClicked(View view) {
        listener.onCancelled(this);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which is why this line
        // comes right after super.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.call_alert);

        View cancelButton = findViewById(R.id.button_cancel);
        View mailButton = findViewById(R.id.button_mail);
        // Example: an empty service_mail string gives false here, so the mail button is hidden and
        // gets no handler.
        boolean hasMailAddress =
                !android.support.a.Utils.isEmpty(
                        getContext().getResources().getString(R.string.service_mail));
        if (hasMailAddress) {
            mailButton.setOnClickListener(this::onMailClicked);
        }
        mailButton.setVisibility(hasMailAddress ? View.VISIBLE : View.GONE);

        View faqButton = findViewById(R.id.button_faq);
        boolean hasFaq = getContext().getResources().getBoolean(R.bool.config_support_prompt_show_faq);
        if (hasFaq) {
            faqButton.setOnClickListener(this::onFaqClicked);
        }
        faqButton.setVisibility(hasFaq ? View.VISIBLE : View.GONE);

        View callButton = findViewById(R.id.button_call);
        boolean hasHotline =
                !android.support.a.Utils.isEmpty(
                        getContext().getResources().getString(R.string.tel_service_hotline));
        if (hasHotline) {
            callButton.setOnClickListener(this::onCallClicked);
        }
        callButton.setVisibility(hasHotline ? View.VISIBLE : View.GONE);

        cancelButton.setOnClickListener(this::onCancelClicked);
        setOnCancelListener(this::onDialogCancelled);
    }
}
