package app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.ServiceNotification;
import app.panelview.PanelWidgetButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import com.moritz.app.R;

/**
 * Displays a simple text message with banner image and button. Note that this dialog uses a custom layout.
 */
public class ServiceNotificationPopup extends Dialog {

    @BindView(R.id.banner_image)
    protected ImageView banner; // Banner image.

    @BindView(R.id.title_label)
    protected TextView titleLabel; // Title label.

    @BindView(R.id.message_label)
    protected TextView messageLabel; // Message label.

    @BindView(R.id.alert_button_close)
    protected PanelWidgetButton buttonClose; // Buttons.

    @BindView(R.id.alert_button_read_more)
    protected PanelWidgetButton buttonMore; // Buttons.

    /**
     * Used as the image-loading context for the banner.
     */
    private Activity ownerActivity; // Activity where the dialog belongs.
    private DialogCallbacks actionListener; // Callback listener for the actions.
    private ServiceNotification notification; // Notification data.

    /**
     * Initializes a new Notification dialog.
     *
     * @param activity Owner activity.
     * @param data Notification data.
     * @param listener Callback listener.
     */
    public ServiceNotificationPopup(Activity activity,
                                    ServiceNotification data,
                                    DialogCallbacks listener) {
        super(activity);

        // Store arguments.
        this.ownerActivity = activity;
        // Both button handlers call the listener without a null check, so a non-null listener is
        // required.
        this.actionListener = listener;
        this.notification = data;
    }

    /**
     * Processes click events on the "read more" button.
     *
     * @param view - Button view
     */
    private void onReadMoreClick(View view) {
        actionListener.onReadMoreClicked(this);
    }

    /**
     * Processes click events on the "close" button.
     *
     * @param view - Button view
     */
    private void onCloseClick(View view) {
        actionListener.onCloseClicked(this);
    }

    /**
     * Close dialog and clean up resources.
     */
    @Override
    public void dismiss() {
        // Dismiss the view.
        super.dismiss();

        // Clean up.
        Glide.clear(this.banner);
    }

    /**
     * Dialog initialization.
     *
     * @param savedInstanceState Data bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialize the dialog class.
        super.onCreate(savedInstanceState);

        // Initialize the window without a title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView. Android rejects window features
        // requested after content is set.
        setContentView(R.layout.service_notification_popup);

        // Injects resource ids.
        ButterKnife.bind(this);

        // Configure banner image.
        if (!notification.getImageURL().equals("null")) {
            // The banner stays at its layout default unless the image URL differs from the literal
            // text "null".
            banner.setVisibility(View.VISIBLE);

            // The image loads asynchronously into the banner.
            Glide.with(ownerActivity)
                    .load(notification.getImageURL())
                    .into(banner);
        }

        // Configure messages.
        titleLabel.setText(notification.getTitle());
        messageLabel.setText(notification.getMessage());

        // Initialize buttons.
        buttonClose.applyDisplayMode(PanelWidgetButton.DisplayMode.CLOSE);
        buttonMore.applyDisplayMode(PanelWidgetButton.DisplayMode.PRIMARY);

        // Register button event listeners.
        buttonClose.setOnClickListener(this::onCloseClick);

        // Only show buttons if needed.
        if (!notification.getDestinationURL().equals("")) {
            // The read-more button gets its listener only when it is shown. With an empty
            // destination URL it stays at its layout default.
            buttonMore.setVisibility(View.VISIBLE);
            buttonMore.setOnClickListener(this::onReadMoreClick);
        }
    }

}
