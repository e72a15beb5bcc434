/*
 * Builds the card that confirms ending a reservation: a spacer, an info text and a split view with
 * a cancel button and a confirm button. Cancel navigates back, and confirm sends a reservation
 * cancellation request. attachItems creates both buttons before handing addNavigationButtons to
 * the split view. onProgressChanged enables or disables them together, and onDestroyed drops them
 * before calling the base class.
 */
package app.cardview;

import android.view.View;

import app.communication.requests.CarReservationHandlingRequest;

import com.moritz.app.R;

/**
 * Controller for confirming the end of a reservation.
 */
public class ReservationEndController extends CardViewControllerBase {

    private CardWidgetButton cancelButton;
    private CardWidgetButton confirmButton;

    public ReservationEndController(final CardFragment fragment, final CardViewModel model) {
        super(fragment, model);
    }

    /**
     * On this card the confirm button, not the cancel button, triggers the request, and the
     * pending check means repeated taps send nothing more while a request is outstanding.
     */
    private void onConfirmClicked(final View view) {
        // Do not allow multiple reservation-ending-requests
        if (!CarReservationHandlingRequest.hasPendingRequest(context)) {
            new CarReservationHandlingRequest().cancelReservation();
        }
    }

    private void onCancelClicked(final View view) {
        navigateBack();
    }

    @Override
    protected final void attachItems(final CardWidgetBuilder builder) {
        builder.addWidget(CardWidgetSpace.create(context));
        builder.addWidget(CardWidgetInfoText.create(context, templateFactory.getString(R.string.card_reservation_end_info)));

        cancelButton = CardWidgetButton.create(context);
        cancelButton.setDisplayMode(CardWidgetButton.DisplayMode.ADVERSARY);
        cancelButton.setCaptionResource(R.string.card_reservation_end_button_cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);

        confirmButton = CardWidgetButton.create(context);
        confirmButton.setDisplayMode(CardWidgetButton.DisplayMode.PRIMARY);
        confirmButton.setCaptionResource(R.string.card_reservation_end_button_confirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        CardWidgetSplitView splitView = builder.createSplitView(this::addNavigationButtons);
        builder.addWidget(splitView);

        getUiHelper().addStringResource(R.string.url_sub_reservation_end);
    }

    private void addNavigationButtons(CardWidgetSplitView splitView) {
        splitView.addWidget(cancelButton);
        splitView.addWidget(confirmButton);
    }

    @Override
    public final void onDestroyed() {
        cancelButton = null;
        confirmButton = null;
        super.onDestroyed();
    }

    @Override
    protected final void onProgressChanged(boolean enabled) {
        // These guards allow calls before attachItems has created the buttons or after onDestroyed
        // has set them to null.
        if (cancelButton != null) {
            cancelButton.setEnabled(enabled);
        }
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }
}
