package app.cardview;

/**
 * Callbacks for dismissing a card widget and for a reservation action.
 */
public interface CardWidgetLifecycle {

    void onDismiss();

    void onReservationAction();

}
