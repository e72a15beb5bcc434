/*
 * Holds messages waiting to be shown and the messages currently shown, and tells a dashboard
 * listener when either changes. enqueue refuses a message that is already pending, restarts the
 * five-second timer of one already shown, and otherwise queues it and notifies the listener.
 * pollNext moves at most one pending message into the shown list and starts its timeout, which
 * hands the message an update event with this queue. dismiss removes a shown message, cancels its
 * timer, tells the listener, and signals a queue update once nothing is shown while messages still
 * wait.
 */
package app.calrenor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import util.log.Logger;

public final class HudMessageQueue
{
    public HudMessageQueue()
    {
        this.pendingMessages = new ArrayDeque<>();
        this.activeMessages = new ArrayList<>();
    }

    /**
     * Shown messages in the order pollNext took them, each owning its own main-thread Handler.
     */
    private List<ActiveHudMessage> activeMessages;

    private MessageDashboard listener;

    /**
     * FIFO of waiting messages; the duplicate check in enqueue uses contains, which compares with
     * equals.
     */
    private Queue<HudMessageContent> pendingMessages;

    /**
     * Matches by equals, not identity. A null message never matches and gives null.
     */
    private ActiveHudMessage findActiveMessage(HudMessageContent message)
    {
        for (ActiveHudMessage searchedMessage : this.activeMessages)
        {
            if (message == null || !message.equals(searchedMessage.message))
            {
                continue;
            }
            return searchedMessage;
        }
        return null;
    }

    public final List<HudMessageContent> pollNext()
    {
        List<HudMessageContent> messages = new ArrayList<>();

        // Takes only one message per call, so the returned list always has zero or one entry.
        if (this.pendingMessages.size() > 0)
        {
            HudMessageContent displayedMessage = this.pendingMessages.remove();

            ActiveHudMessage activeMessage = new ActiveHudMessage(displayedMessage);

            // Displayed messages dismiss themselves after five seconds
            if (activeMessage.handler != null)
            {
                activeMessage.handler.removeCallbacksAndMessages(null);
                activeMessage.handler.postDelayed((() -> activeMessage.dismiss(this)), 5000);
            }
            this.activeMessages.add(activeMessage);

            messages.add(displayedMessage);
        }
        return messages;
    }

    public final void enqueue(HudMessageContent message)
    {
        // Checked before the shown list, so a pending duplicate keeps its place and no timer
        // changes.
        if (this.pendingMessages.contains(message))
        {
            Logger.warn("Unable to post message; message already enqueued!");
            return;
        }

        ActiveHudMessage searchedMessage = findActiveMessage(message);

        if (searchedMessage != null)
        {
            // Already shown: restart its dismissal timer instead of queueing it again
            if (searchedMessage.handler != null)
            {
                searchedMessage.handler.removeCallbacksAndMessages(null);
                searchedMessage.handler.postDelayed((() -> searchedMessage.dismiss(this)), 5000);
            }
        }
        else
        {
            this.pendingMessages.add(message);
            // The listener hears about a newly queued message only; restarting the timer of a
            // shown one sends no notice.
            if (this.listener != null)
            {
                this.listener.onQueueUpdated(this);
            }
        }
    }

    public final void setListener(MessageDashboard listener)
    {
        this.listener = listener;
    }

    /**
     * Messages that are not shown, including ones already dismissed, are ignored.
     */
    public final void dismiss(HudMessageContent message)
    {
        ActiveHudMessage activeMessage = this.findActiveMessage(message);
        if (activeMessage != null)
        {
            if (activeMessage.handler != null)
            {
                // Cancels the pending auto-dismiss so it cannot fire for a message that is no
                // longer shown.
                activeMessage.handler.removeCallbacksAndMessages(null);
            }

            this.activeMessages.remove(activeMessage);

            if (this.listener != null)
            {
                // Passes the caller's object, which may be an equal but distinct instance from the
                // stored one.
                this.listener.onMessageDismissed(message);
            }

            // Here the update is sent only once the shown list is empty, so the next pending
            // message follows after every shown one is gone.
            if (this.activeMessages.size() == 0 && pendingMessages.size() > 0)
            {
                if (this.listener != null)
                {
                    this.listener.onQueueUpdated(this);
                }
            }
        }
    }
}
