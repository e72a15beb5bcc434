package app.cardview;

import android.view.View;

import com.moritz.app.R;

/**
 * Controller for setting the reservation duration.
 */
public class ReservationDurationController extends NavigationCardViewController {

    /**
     * The picker, continue button and info text are shown only in single button mode;
     * setContentVisible(true) hides them and shows the split view instead.
     */
    private CardWidgetDurationPicker durationPicker;
    private CardWidgetButton continueButton; // Single button mode.
    private CardWidgetInfoText infoText; // Single button mode.

    private CardWidgetSplitView splitView; // Two button mode.
    private CardWidgetButton splitContinueButton; // Two button mode.

    public ReservationDurationController(final CardFragment fragment, final CardViewModel model, final CardControllerSequence sequence) {
        super(fragment, model, sequence);
    }

    private void onContinueClicked(final View view) {
        saveDuration(true);
    }

    private void onSplitContinueClicked(final View view) {
        saveDuration(false);
    }

    private void onBackClicked(View view) {
        setContentVisible(false);
    }

    /**
     * Stores the duration before deciding, so both paths leave it in the create model. Only the
     * single-mode button passes true. A duration exactly equal to the threshold closes the card.
     */
    private void saveDuration(final boolean considerUseCase) {
        long durationSeconds = durationPicker.getSelectedSeconds();
        model.getCreateModel().reservationDurationSeconds = durationSeconds;

        // Single button mode - Display extra options if the reservation duration exceeds the configured threshold
        if (considerUseCase && durationSeconds > durationPicker.getThresholdSeconds()) {
            setContentVisible(true);
        } else {
            // Continue reservation without further steps
            closeCard();
        }
    }

    @Override
    protected final void attachItems(final CardWidgetBuilder builder) {
        // setContentVisible below uses the fields assigned in setupScrollContent, so the scroll
        // view must be filled by then or it throws NullPointerException.
        addBaseContent(builder);

        // Fill the scroll view once it has been created
        builder.createScrollView(scrollView -> {
            setupScrollContent(builder, scrollView);
        });

        getUiHelper().addStringResource(R.string.url_sub_reservation_begin);

        // Enable single buttons
        setContentVisible(false);
    }

    /**
     * The cost info text and the split view's buttons are not toggled here. animateToContentSize
     * runs on every call, including when the back button returns to single mode.
     */
    private void setContentVisible(boolean extended) {
        durationPicker.setVisibility(!extended ? View.VISIBLE : View.GONE);
        continueButton.setVisibility(!extended ? View.VISIBLE : View.GONE);
        infoText.setVisibility(!extended ? View.VISIBLE : View.GONE);

        splitView.setVisibility(extended ? View.VISIBLE : View.GONE);

        animateToContentSize();
    }

    private void setupScrollContent(CardWidgetBuilder builder, final CardWidgetScrollView scrollView) {
        infoText = CardWidgetInfoText.create(context, templateFactory.getString(R.string.card_reservation_duration_info));
        scrollView.addWidget(infoText);

        scrollView.addWidget(CardWidgetInfoText.create(context, templateFactory.getString(R.string.card_reservation_duration_info_cost)));

        durationPicker = CardWidgetDurationPicker.create(context);
        scrollView.addWidget(durationPicker);

        continueButton = CardWidgetButton.create(context);
        continueButton.setOnClickListener(this::onContinueClicked);
        continueButton.setCaptionResource(R.string.card_reservation_duration_button_continue);
        continueButton.setDisplayMode(CardWidgetButton.DisplayMode.PRIMARY);
        scrollView.addWidget(continueButton);

        // addNavigationButtons assigns splitContinueButton, so onProgressChanged can reach it.
        splitView = builder.createSplitView(this::addNavigationButtons);

        scrollView.addWidget(splitView);
    }

    private void addNavigationButtons(CardWidgetSplitView splitView) {
        CardWidgetButton backButton = CardWidgetButton.create(context);
        backButton.setDisplayMode(CardWidgetButton.DisplayMode.ADVERSARY);
        backButton.setOnClickListener(this::onBackClicked);
        backButton.setCaptionResource(R.string.card_reservation_duration_button_back);

        CardWidgetButton continueButton = CardWidgetButton.create(context);
        continueButton.setDisplayMode(CardWidgetButton.DisplayMode.PRIMARY);
        continueButton.setCaptionResource(R.string.card_reservation_duration_button_continue);
        continueButton.setOnClickListener(this::onSplitContinueClicked);

        splitView.addWidget(backButton);
        splitView.addWidget(continueButton);

        // The local continueButton shadows the field, so the single-mode button is kept.
        splitContinueButton = continueButton;
    }

    /**
     * The null checks cover calls before the widgets exist and after onDestroyed. Both buttons
     * take the given enabled state.
     */
    @Override
    protected final void onProgressChanged(boolean enabled) {
        // Single button mode
        if (continueButton != null) {
            continueButton.setEnabled(enabled);
        }

        // Split view
        if (splitContinueButton != null) {
            splitContinueButton.setEnabled(enabled);
        }
    }

    @Override
    protected final void onDestroyed() {
        super.onDestroyed();

        // Drops widget references after the base teardown.
        durationPicker = null;

        continueButton = null;
        infoText = null;

        splitView = null;
        splitContinueButton = null;
    }
}
