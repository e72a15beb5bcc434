package app.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This class extends the default Android {@link ImageView} implementation to
 * animate a sequence of images from resource identifiers.<br>
 * The interval is specified by {@link #frameDelay} and the images to display
 * and can be set using the {@link #play(int[]) play} method.
 */
public class AnimatedImageSequenceView extends ImageView
{
    /** The handler that handles the animation. */
    Handler handler;

    /** The resource identifiers of the images to play. */
    int[] frames = {};

    /** The index of the currently set image in {@link #frames}. */
    int frameIndex = 0;

    /** The interval in milliseconds between the frames. */
    long frameDelay = 500;

    /** Number of times this {@link AnimatedImageSequenceView} object is set play. */
    int playCount = 0;

    /**
     * Default constructor.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     */
    public AnimatedImageSequenceView (Context context)
    {
        super(context);
    }

    /**
     * Default constructor.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public AnimatedImageSequenceView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Default constructor.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *          in the resources that specifies a default value for the view.
     */
    public AnimatedImageSequenceView (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the next frame, wrapping around at the end of {@link #frames}.
     */
    private void showNextFrame()
    {
        // The length check avoids a modulo by zero after stop has emptied the frames.
        if (frames.length != 0)
        {
            // play sets the index to -1, so the first frame shown is index 0; with 3 frames the
            // index runs 0, 1, 2, 0.
            frameIndex = (frameIndex + 1) % frames.length;
            setImageResource(frames[frameIndex]);
        }
    }

    /**
     * Plays the provided frames.
     */
    private class FrameLoop implements Runnable
    {
        /**
         * Play count at the time when this FrameLoop was launched.
         */
        private int playCountAtStart;

        /**
         * Default constructor.
         *
         * @param animatedImageSequenceView component with the frame that will be looped
         */
        public FrameLoop(AnimatedImageSequenceView animatedImageSequenceView) {
            // Snapshot of playCount. A later stop followed by play increments it, so a loop still
            // posted on the old handler ends at its next tick.
            playCountAtStart = animatedImageSequenceView.playCount;
        }

        /**
         * Loops through the available frames.
         */
        @Override
        public void run()
        {
            // Set next image
            showNextFrame();

            // Play next frame after the timeout if play count has not been exceeded since start
            if (handler != null && play())
                handler.postDelayed(this, frameDelay);
        }

        /**
         * Determines whether the current FrameLoop should be played.
         */
        private boolean play() {
            // A loop continues only while the handler exists, frames are non-empty and no newer
            // loop has started.
            return handler != null && frames.length > 0 && playCount == playCountAtStart;
        }
    }

    /**
     * Stops an ongoing animation and removes all current frame references.
     */
    public final void stop()
    {
        // Clean up handler
        handler = null;
        // Clear frames
        frames = new int[]{};
        // Reset image
        setImageDrawable(null);
    }

    /**
     * Starts an infinite animation with the specified images and the interval set by
     * {@link #frameDelay}.
     *
     * @param resourceIds The resource identifier of the images.
     */
    public final void play(int[] resourceIds)
    {
        // Set frames
        frames = resourceIds;

        // Reset frame index
        frameIndex = -1;

        // Start animation loop if not already started
        if (handler == null)
        {
            // The count changes only when a new loop starts. Calling play while a loop runs just
            // swaps the frames and restarts at index 0. The new Handler binds to the calling
            // thread's looper.
            playCount++;
            // Create handler
            handler = new Handler();
            // Run animation once
            handler.post(new FrameLoop(this));
        }
    }

    /**
     * Stops the current frame loop when the view is detached from its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        // A callback already posted still runs once, but it finds empty frames and a null handler,
        // so it shows nothing and does not repost.
        super.onDetachedFromWindow();
        // Stop current animation
        stop();
    }
}
