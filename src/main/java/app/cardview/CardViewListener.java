package app.cardview;

/**
 * Card lifecycle callbacks for hiding, destroying and showing.
 */
public interface CardViewListener {

    void onHide();

    void onDestroy2();

    void onShow();
}
