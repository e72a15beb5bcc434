package app.util.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;

import com.moritz.app.R;

/**
 * This class implements a {@link SurfaceView SurfaceView} with rounded edges.
 */
public final class RoundedFrameView extends SurfaceView
{
    /** The drawable to use as frame for the camera preview image. */
    private Drawable frameDrawable;

    /** The left offset in pixels from the frame boundaries. */
    private int insetLeft;

    /** The top offset in pixels from the frame boundaries. */
    private int insetTop;

    /** The frame corner size in pixels. */
    private int cornerRadius;

    /** The width displayed by this view. */
    private int frameWidth;

    /** The height displayed by this view. */
    private int frameHeight;

    /** The path to clip to when drawing. */
    private Path clipPath;

    /**
     * Default constructor. Initializes this view with the default view style.
     *
     * @param context The Context the view is running in, through which it can access the current
     *      theme, resources, etc.
     */
    public RoundedFrameView (Context context)
    {
        super(context);
        // Initialize insets
        insetLeft = 0;
        insetTop = 0;
        // Initialize width and height
        frameWidth = 0;
        frameHeight = 0;
        // Create path object to clip from
        clipPath = new Path();
        // Set corner radius in pixels
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.layout_view_rounded_corner_radius);
        // Load frame drawable
        frameDrawable = context.getResources().getDrawable(R.drawable.frame_view_rounded);
    }

    /**
     * Sets the actual scaling of the inner image and the top inset of the frame.<br>
     * In order to clip the inner SurfaceView this view needs to know the actual size of the frame.
     *
     * @param left The scaled image beginning left.
     * @param top The scaled image begin top.
     * @param w The scaled image width.
     * @param h The scaled image height.
     */
    public final void setVisibleArea (int left, int top, int w, int h)
    {
        // The left inset is always zero
        insetLeft = 0;
        // Only the top value is kept; the left argument is ignored.
        insetTop = top;
        // Set surface view frameWidth
        frameWidth = w;
        // Set surface view frameHeight
        frameHeight = h;
    }

    /**
     * Called by a view's parent to dispatch a {@link Canvas Canvas} to this view. To clip the rounded
     * {@link SurfaceView SurfaceView} a 'clipPath' with the path of a
     * {@link android.graphics.RectF RoundedRect} is set which preserves the corner radius of the
     * surface.
     *
     * @param canvas The canvas of this view to draw this view on to.
     */
    @Override
    protected final void dispatchDraw (Canvas canvas)
    {
        // Offset clipping area by the number of pixel specified by the values of this view's insets
        int top = -insetTop;
        // Negating the inset moves the clip up: with insetTop 250 the clip starts at y = -250 in
        // this view's coordinates.
        int left = -insetLeft;
        int width;
        int height;

        // Set width and height dimensions if specified
        if (frameWidth > 0)   width = frameWidth;
        else    width = canvas.getWidth();
        // A zero size, the value before setVisibleArea is called, falls back to the canvas size.
        if (frameHeight > 0)   height = frameHeight;
        else    height = canvas.getHeight();

        // Set circle shapes to clip the appropriate corners
        // TopLeft
        clipPath.reset();
        // The rounded rectangle is the union of four corner circles and two overlapping
        // rectangles. All shapes are clockwise, so under the default winding fill their overlaps
        // add up instead of cancelling.
        clipPath.addCircle(left + cornerRadius, top + cornerRadius, cornerRadius, Path.Direction.CW);
        // TopRight
        clipPath.addCircle(left + width - cornerRadius, top + cornerRadius, cornerRadius, Path.Direction.CW);
        // Bottom left corner
        clipPath.addCircle(left + cornerRadius, top + height - cornerRadius, cornerRadius, Path.Direction.CW);
        // Bottom right corner
        clipPath.addCircle(left + width - cornerRadius, top + height - cornerRadius, cornerRadius, Path.Direction.CW);
        // Horizontal rectangle
        clipPath.addRect(left + cornerRadius, top, left + width - cornerRadius, top + height, Path.Direction.CW);
        // Vertical rectangle
        clipPath.addRect(left, top + cornerRadius, left + width, top + height - cornerRadius, Path.Direction.CW);

        // Clip canvas
        canvas.clipPath(clipPath);
        // Draw children
        super.dispatchDraw(canvas);
        // Set frame drawable bounds
        frameDrawable.setBounds(left, top, width - insetLeft, height - insetTop);
        // Draw frame drawable bounds
        frameDrawable.draw(canvas);
    }

}
