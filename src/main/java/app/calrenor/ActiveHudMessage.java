/*
 * Pairs a shown message with a main-thread Handler for its timed dismissal; dismiss passes the
 * message an update event together with the queue.
 */
package app.calrenor;

import android.os.Handler;
import android.os.Looper;

final class ActiveHudMessage
{
    ActiveHudMessage(HudMessageContent message)
    {
        this.message = message;
        this.handler = new Handler(Looper.getMainLooper());
    }

    final Handler handler;

    final HudMessageContent message;


    final void dismiss(HudMessageQueue queue)
    {
        this.message.handleEvent(new HudMessageUpdateEvent(), queue);
    }
}
