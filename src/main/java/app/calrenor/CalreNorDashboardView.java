/*
 * Adds one TextView row per message, in a vertical LinearLayout, from a batch taken from the
 * injected HudMessageQueue. The view is the queue's listener only while attached, and injection
 * must run first because it supplies the queue. shownMessages records the rows on screen, and
 * while it is non-empty queue updates are ignored. A dismissal removes the matching holder, fades
 * its row out and then takes the row out of the layout.
 */
package app.calrenor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.di.AppModule;

import com.moritz.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the HUD messages of the queue one at a time. A message fades in, and fades out when the
 * queue dismisses it (after five seconds, or at once on a tap); then the next one is shown.
 */
public class CalreNorDashboardView extends LinearLayout implements MessageDashboard
{
    /**
     * Fade length in milliseconds, used for both fade-in and fade-out.
     */
    private static final int ANIMATION_DURATION = 250;

    /**
     * Set from outside the class, for example by DashboardBridge.assignMessages. The injection in
     * onAttachedToWindow must have filled it before setListener is called.
     */
    protected HudMessageQueue messages;

    private final List<MessageViewHolder> shownMessages = new ArrayList<>();

    public CalreNorDashboardView(Context context)
    {
        this(context, null);
    }

    public CalreNorDashboardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Must run before the next line, which dereferences the injected queue.
        AppModule.getComponent().inject(this);
        messages.setListener(this);
        // Messages may have been queued while no dashboard was attached.
        onQueueUpdated(messages);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Without this the queue would keep calling a view that is no longer on screen.
        messages.setListener(null);
    }

    @Override
    public final void onQueueUpdated(HudMessageQueue queue)
    {
        // pollNext is not called while any row is shown, so a new batch only starts on an empty
        // screen.
        if (!shownMessages.isEmpty())
        {
            return;
        }
        // Every message the poll returns is shown at once; an empty result adds nothing.
        for (HudMessageContent message : queue.pollNext())
        {
            showMessage(message);
        }
    }

    @Override
    public final void onMessageDismissed(HudMessageContent message)
    {
        for (MessageViewHolder holder : shownMessages)
        {
            // Equality is by content, so if two shown messages share title, text and colour, the
            // first matching row is the one removed.
            if (holder.message.equals(message))
            {
                // Returning right after the remove keeps the for-each loop from advancing over the
                // changed list, which would throw ConcurrentModificationException.
                shownMessages.remove(holder);
                // Clearing the click stops a tap during the fade from dismissing the same message
                // again.
                holder.view.setOnClickListener(null);
                holder.view.animate()
                        .alpha(0f)
                        .setDuration(ANIMATION_DURATION)
                        .setListener(new AnimationEndListener(holder, () -> removeView(holder.view)));
                return;
            }
        }
    }

    private void showMessage(HudMessageContent message)
    {
        TextView view = new TextView(getContext());
        // 16 dp as pixels for this screen, for example 32 at density 2.0; the cast drops any
        // fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundResource(R.drawable.background_hud_message);
        if (message.color != null)
        {
            // mutate() gives this row its own drawable state, so the tint does not reach other
            // rows drawn from the same background resource.
            view.getBackground().mutate().setColorFilter(message.color, PorterDuff.Mode.SRC_ATOP);
        }
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.card_background));

        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(message.title))
        {
            // The title gets a bold span and its own line. A null or empty title adds nothing, so
            // there is no blank first line.
            text.append(message.title, new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append('\n');
        }
        if (message.text != null)
        {
            text.append(message.text);
        }
        view.setText(text);

        MessageViewHolder holder = new MessageViewHolder(message, view);
        // A tap asks the queue to dismiss the message; the row is not removed here.
        view.setOnClickListener(v -> messages.dismiss(holder.message));
        shownMessages.add(holder);

        // Starting transparent before addView means the row never appears at full opacity before
        // its fade-in.
        view.setAlpha(0f);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // setListener(null) leaves no end listener on this fade-in.
        view.animate().alpha(1f).setDuration(ANIMATION_DURATION).setListener(null);
    }

    /**
     * A shown message and its row.
     */
    static class MessageViewHolder
    {
        MessageViewHolder(HudMessageContent message, View view)
        {
            this.message = message;
            this.view = view;
        }

        final HudMessageContent message;

        final View view;
    }
}
