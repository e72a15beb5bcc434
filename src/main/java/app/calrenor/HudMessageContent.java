/*
 * An immutable value holding what the dashboard draws for one message. Equality on all three
 * fields lets the dashboard match a dismissed message to its row by content rather than by
 * identity.
 */
package app.calrenor;

import android.text.TextUtils;

/**
 * One HUD message: an optional title, a text and an optional background colour (null uses the
 * dashboard's own). Messages with the same content are equal.
 */
public final class HudMessageContent
{
    HudMessageContent(String title, String text, Integer color)
    {
        this.title = title;
        this.text = text;
        this.color = color;
    }

    final String title;

    final String text;

    final Integer color;

    /**
     * The display time is up, so the message takes itself off the queue.
     */
    final void handleEvent(HudMessageUpdateEvent event, HudMessageQueue queue)
    {
        // Nothing in the event is read; receiving any event makes the message dismiss itself.
        queue.dismiss(this);
    }

    @Override
    public final boolean equals(Object other)
    {
        if (!(other instanceof HudMessageContent))
        {
            return false;
        }
        HudMessageContent message = (HudMessageContent) other;
        return TextUtils.equals(title, message.title)
                && TextUtils.equals(text, message.text)
                && (color == null ? message.color == null : color.equals(message.color));
    }

    @Override
    public final int hashCode()
    {
        // The colour is left out of the hash, and equal messages still hash alike. Messages that
        // differ only in colour share a hash but stay unequal.
        return (title != null ? title.hashCode() : 0) * 31 + (text != null ? text.hashCode() : 0);
    }
}
