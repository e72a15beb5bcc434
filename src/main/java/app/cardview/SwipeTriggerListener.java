/*
 * Callback that receives the CardWidgetSwipeButton it reports on.
 */
package app.cardview;

public interface SwipeTriggerListener {
     void onTriggered(CardWidgetSwipeButton swipeButton);
}
