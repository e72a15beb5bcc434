package app.util.ui;

/**
 * Receives the vertical drag gestures tracked by a {@link GestureTracker GestureTracker}.
 */
public interface CardTranslationListener
{
    /**
     * @param dy The vertical distance dragged since the last call, in pixels.
     */
    void onDragged (float dy);

    /**
     * Called once the drag has ended.
     */
    void onDragEnded ();
}
