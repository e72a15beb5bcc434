package app.util.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

import util.log.Logger;

/**
 * This class implements a preview view to display the frames of a {@link CameraSource}.
 */
public class CameraSourcePreview extends ViewGroup
{
    /**
     * The preview view used to display a rounded frame to limit the visible area.
     */
    private RoundedFrameView frameView;

    /**
     * The {@link CameraSource} instance used with this preview view.
     */
    private CameraSource cameraSource;

    /**
     * Flag set to '{@code true}' if the application is currently listening to camera events.
     */
    private boolean startRequested;

    /**
     * Flag set to '{@code true}' if the {@link #frameView surface view} owned by this preview is
     * initialized and ready to display frames.
     */
    boolean surfaceReady;

    /**
     * Default constructor. Initializes the view from a layout file.
     *
     * @param context The Context the view is running in, through which it can access the current
     *          theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public CameraSourcePreview (Context context, AttributeSet attrs)
    {
        // Initialize base class components and set view style
        super(context, attrs);
        // Set start flag
        startRequested = false;
        // Create preview view
        frameView = new RoundedFrameView(context);
        // Add camera SurfaceHolder callback
        frameView.getHolder().addCallback(new PreviewSurfaceCallback(this));
        // Add preview view to ViewGroup
        addView(frameView);
    }

    /**
     * Starts the camera source if it has not been started already and it is available for
     * use.
     *
     * @throws SecurityException If the application is not allowed to access the camera.
     * @throws IOException If the camera's 'surface holder' could not be set.
     */
    final void startIfReady() throws SecurityException, IOException
    {
        // Starting needs both a requested source and a ready surface. Whichever of start,
        // surfaceCreated or onLayout comes last triggers it, and clearing the flag limits it to
        // one start per request.
        if (startRequested && surfaceReady)
        {
            // The flag is cleared only after this call returns, so if it throws, the next layout
            // or surface creation retries.
            cameraSource.start(frameView.getHolder());
            startRequested = false;
        }
    }

    /**
     * Stops the camera source.
     */
    public final void stop()
    {
        if (cameraSource != null)
        {
            cameraSource.stop();
        }
    }

    /**
     * Releases and removes the camera source.
     */
    public final void release()
    {
        if (cameraSource != null)
        {
            // Clearing the reference and the start request makes stop, onLayout and startIfReady
            // skip the released source.
            cameraSource.release();
            cameraSource = null;
            startRequested = false;
        }
    }

    /**
     * Starts the specified camera source.
     *
     * @param cameraSource The camera source to be used with this view.
     * @throws SecurityException If the application is not allowed to access the camera.
     * @throws IOException If the camera's 'surface holder' could not be set.
     */
    public final void start(CameraSource cameraSource) throws SecurityException, IOException
    {
        // A null source stops the current one without releasing it and drops a pending start.
        // Passing a new source neither stops nor releases the previous one.
        if (cameraSource == null)
        {
            stop();
            startRequested = false;
        }

        // Set and start camera source.
        this.cameraSource = cameraSource;

        // Check source
        if (this.cameraSource != null)
        {
            // Start camera source
            startRequested = true;
            startIfReady();
        }
    }

    /**
     * Called from {@link ViewGroup ViewGroup} to assign a size and position to a child view.
     *
     * @param changed True if the size or position of the view has changed.
     * @param left The left coordinate of the view.
     * @param top The top coordinate of the view.
     * @param right The right coordinate of the view.
     * @param bottom The bottom coordinate of the view.
     */
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        // 320 x 320 is used when there is no source or it reports no size.
        int width = 320;
        int height = 320;

        // Check source
        if (cameraSource != null)
        {
            Size size = cameraSource.getPreviewSize();

            // Set properties if size if possible
            if (size != null)
            {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        // Determine the layout dimensions
        int layoutWidth = right - left;
        int layoutHeight = bottom - top;
        // Set minimum and maximum value
        int smallerDimension = Math.min(layoutWidth, layoutHeight);
        int largerDimension = Math.max(layoutWidth, layoutHeight);

        // Set centered child layout
        float aspectRatio = (float) largerDimension / width;
        // Scales the source so its width fills the larger layout side. Layout 1000 x 1500 with
        // size 300 x 400 gives ratio 5, scaled height 2000, vDelta 500, vOffset 250.
        int vDelta = (int) (aspectRatio * height) - largerDimension;
        int vOffset = vDelta / 2;
        // The visible area is a square of the smaller layout side starting vOffset down.
        frameView.setVisibleArea(0, vOffset, smallerDimension, smallerDimension);

        // With the example numbers each child spans x 0 to 1500 and y 250 to 2250, the scaled
        // source's full height.
        for (int i = 0; i < getChildCount(); ++i)
        {
            // One dimension will be zoomed and cropped, the other will exactly fit parent
            int frameWidth = largerDimension;
            int frameHeight = (int) (aspectRatio * height);
            // Apply layout to children
            getChildAt(i).layout(0, vOffset, frameWidth, frameHeight + vOffset);
        }

        // onLayout cannot throw checked exceptions, so start failures are logged here instead of
        // propagated.
        try
        {
            // Try to start camera source
            startIfReady();
        }
        catch (SecurityException exception)
        {
            // Log security exception if thrown
            Logger.error(exception, "Do not have permission to start the camera");
        }
        catch (IOException exception)
        {
            // Log error if camera source could not be started
            Logger.error(exception, "Could not start camera source.");
        }
    }
}
