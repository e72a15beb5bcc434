/*
 * Builds the issue-handling card: a spacer, an info text and a split view with a continue button
 * and a cancel button. Continue navigates back, and cancel sends a reservation cancellation
 * request. attachItems fills the button fields and addNavigationButtons places them in the split
 * view. onProgressChanged enables or disables both buttons together, and onDestroyed clears them.
 */
package app.cardview;

import android.view.View;

import app.communication.requests.CarReservationHandlingRequest;

import com.moritz.app.R;

/**
 * Controller for handling issues of a reservation.
 */
public class IssueHandlingController extends CardViewControllerBase {

    /**
     * Kept as fields so the split-view callback and onProgressChanged can reach the buttons
     * created in attachItems; null before attachItems runs and after onDestroyed.
     */
    private CardWidgetButton continueButton;
    private CardWidgetButton cancelButton;

    public IssueHandlingController(final CardFragment fragment, final CardViewModel model) {
        super(fragment, model);
    }

    private void onContinueClicked(final View view) {
        navigateBack();
    }

    private void onCancelClicked(final View view) {
        // Do not allow multiple reservation-ending-requests
        if (!CarReservationHandlingRequest.hasPendingRequest(context)) {
            new CarReservationHandlingRequest().cancelReservation();
        }
    }

    @Override
    protected final void attachItems(final CardWidgetBuilder builder) {
        builder.addWidget(CardWidgetSpace.create(context));
        builder.addWidget(CardWidgetInfoText.create(context, templateFactory.getString(R.string.card_reservation_issue_handling_info_text)));

        // Both buttons are assigned before createSplitView receives addNavigationButtons, which
        // reads these fields instead of creating its own buttons.
        continueButton = CardWidgetButton.create(context);
        continueButton.setDisplayMode(CardWidgetButton.DisplayMode.PRIMARY);
        continueButton.setCaptionResource(R.string.card_reservation_issue_handling_button_continue);
        continueButton.setOnClickListener(this::onContinueClicked);

        cancelButton = CardWidgetButton.create(context);
        cancelButton.setDisplayMode(CardWidgetButton.DisplayMode.ADVERSARY);
        cancelButton.setCaptionResource(R.string.card_reservation_issue_handling_button_cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);

        CardWidgetSplitView splitView = builder.createSplitView(this::addNavigationButtons);
        builder.addWidget(splitView);

        getUiHelper().addStringResource(R.string.url_sub_reservation_end);
    }

    private void addNavigationButtons(CardWidgetSplitView splitView) {
        splitView.addWidget(continueButton);
        splitView.addWidget(cancelButton);
    }

    @Override
    public final void onDestroyed() {
        continueButton = null;
        cancelButton = null;
        super.onDestroyed();
    }

    @Override
    protected final void onProgressChanged(boolean enabled) {
        // The null checks let progress changes arrive before attachItems or after onDestroyed
        // without failing, and both buttons always take the same enabled state.
        if (continueButton != null) {
            continueButton.setEnabled(enabled);
        }
        if (cancelButton != null) {
            cancelButton.setEnabled(enabled);
        }
    }
}
