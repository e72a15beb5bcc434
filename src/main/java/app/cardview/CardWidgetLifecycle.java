package app.cardview;

/**
 * Callbacks for a card widget becoming active (its controller enabled) and inactive (its
 * controller hidden).
 */
public interface CardWidgetLifecycle {

    void onActivate();

    void onDeactivate();

}
