package app.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This class is implemented to track custom gestures on the view.<br>
 */
public class GestureTracker extends View implements View.OnTouchListener
{
    /** The 'onCardTranslation' event listener. */
    private CardTranslationListener listener;

    /** True if the card is currently being dragged; False if not. */
    private boolean dragging;

    /** The last tracked x-coordinate of the drag. */
    private float downX;

    /** The last tracked y-coordinate of the drag. */
    private float downY;

    /**
     * Default constructor. Initializes this view with the default view style.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     */
    public GestureTracker (Context context)
    {
        super(context);
        dragging = false;
    }

    /**
     * Default constructor. Initializes this view from a layout file.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public GestureTracker (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        dragging = false;
    }

    /**
     * Implements the {@link #listener listener}.
     *
     * @param listener The 'cardTranslation' event listener.
     * @see #listener
     */
    public final void setListener (CardTranslationListener listener)
    {
        this.listener = listener;
    }

    /**
     * The view handles its own touches only while attached; detaching clears the listener again.
     */
    @Override
    protected void onAttachedToWindow()
    {
        // Initialize base class components
        super.onAttachedToWindow();
        // Set custom touch event listener
        setOnTouchListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Call base class implementation
        super.onDetachedFromWindow();
        // Reset touch event listener
        setOnTouchListener(null);
    }

    /**
     * Touch event listener callback of this view.
     *
     * @param v The view that the touch event has been dispatched to.
     * @param event The touch event of this view.
     * @return Indicates weather 'onTouch' event was consumed here. True if consumed; False otherwise.
     */
    @Override
    public boolean onTouch (View v, MotionEvent event)
    {
        // Without a listener no event is consumed, so touches pass through and no down position is
        // recorded.
        if (listener == null)
        {
            return false;
        }

        // The mask strips the pointer index bits so multi-touch actions match the plain constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // Save start coordinates
                downX = event.getRawX();
                // Raw coordinates are screen-based, so the reference point stays stable even if
                // the view moves while being dragged.
                downY = event.getRawY();
                // Consume the event
                return true;

            case MotionEvent.ACTION_MOVE:
                // Set dragging state
                dragging = true;
                // Calculate movement offset from the last position
                float offsetX = event.getRawX() - downX;
                // Only the vertical delta reaches the listener; the horizontal one only advances
                // downX.
                float offsetY = event.getRawY() - downY;
                // Notify listener of translation
                listener.onDragged(offsetY);
                // Reset down position
                downX += offsetX;
                // Advancing the reference point makes each onDragged value incremental, e.g. raw y
                // 100, 110, 125 reports 10, then 15.
                downY += offsetY;
                // Consume the event
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Notify listener when drag-mode has ended, also when a parent took the gesture
                if (dragging)
                {
                    // Only reported if at least one move followed the down event; a plain tap
                    // produces no callback.
                    listener.onDragEnded();
                }
                // Reset dragging flag
                dragging = false;
                // Consume the event
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_OUTSIDE:
            default:
                // These actions are not consumed and leave dragging as it is; onDragEnded is
                // reported only from ACTION_UP and ACTION_CANCEL.
                return false;
        }
    }
}
