/*
 * CalreNorDashboardView implements these callbacks and registers itself through the queue's
 * setListener while it is attached.
 */
package app.calrenor;

/**
 * The view that shows the queue's messages.
 */
public interface MessageDashboard
{
    /**
     * A message is waiting; the dashboard takes it with pollNext() once nothing else is shown.
     */
    void onQueueUpdated(HudMessageQueue queue);

    /**
     * Called for a message whose row is to leave the screen.
     */
    void onMessageDismissed(HudMessageContent message);
}
