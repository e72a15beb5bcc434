package app.cardview;

/**
 * Callbacks for the close, cancel and back buttons of a card.
 */
public interface CardViewListener {

    void onCancelClicked();

    void onBackClicked();

    void onCloseClicked();
}
