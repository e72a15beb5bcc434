package app.util.ui.camera;

import android.view.SurfaceHolder;

import java.io.IOException;

import util.log.Logger;

/**
 * This class implements a {@link SurfaceHolder.Callback Callback} interface to receive state
 * information about a {@link SurfaceHolder SurfaceHolder} surface.<br>
 * This enables the context of the {@link CameraSourcePreview 'CameraSourcePreview'} to react on
 * changes.
 */
final class PreviewSurfaceCallback implements SurfaceHolder.Callback
{
    /** The parent view implementing this callback. */
    private CameraSourcePreview cameraSourcePreview;

    /**
     * Default constructor. Sets the parent view implementing this callback.
     *
     * @param preview The parent view implementing this callback.
     */
    PreviewSurfaceCallback (CameraSourcePreview preview)
    {
        // The callback writes the preview's package-private surfaceReady field directly.
        cameraSourcePreview = preview;
    }

    /**
     * Indicates that the current {@link SurfaceHolder SurfaceHolder}'s format or size has changed.
     *
     * @param holder The {@link SurfaceHolder SurfaceHolder} whose surface has changed.
     * @param format The new pixel format.
     * @param width The new width of the surface.
     * @param height The new height of the surface.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Required callback to implement 'SurfaceHolder.Callback'
    }

    /**
     * Gets called when a {@link SurfaceHolder SurfaceHolder} has been initialized and is ready to
     * display video data.
     *
     * @param holder The {@link SurfaceHolder SurfaceHolder} that has been created.
     */
    @Override
    public final void surfaceCreated (SurfaceHolder holder)
    {
        // The flag must be set before startIfReady, which starts nothing without it.
        cameraSourcePreview.surfaceReady = true;

        // A SurfaceHolder callback cannot throw IOException, so start failures are only logged.
        try
        {
            // Try to start camera source
            cameraSourcePreview.startIfReady();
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

    /**
     * Invoked immediately before a {@link SurfaceHolder SurfaceHolder} is to be destroyed.
     *
     * @param holder The {@link SurfaceHolder SurfaceHolder} that has been destroyed.
     */
    @Override
    public final void surfaceDestroyed (SurfaceHolder holder)
    {
        // Clearing the flag keeps later startIfReady calls off the destroyed surface; a source
        // that is already running is not stopped here.
        cameraSourcePreview.surfaceReady = false;
    }
}
