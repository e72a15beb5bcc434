// Stand-in for Google Play services vision's CameraSource: feeds camera preview frames to a detector.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens the camera facing the requested way, shows its preview on a surface and hands the
 * preview frames to the detector on a worker thread, dropping frames while one is in work.
 */
public class CameraSource {

    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private static final String TAG = "CameraSource";

    private final Object cameraLock = new Object();

    private final AtomicBoolean frameInWork = new AtomicBoolean();

    /** The open camera, null while stopped. */
    private Camera camera;

    private Detector<?> detector;

    private int facing = CAMERA_FACING_BACK;

    private int requestedWidth = 1024;

    private int requestedHeight = 768;

    private float requestedFps = 30.0f;

    private boolean autoFocusEnabled;

    private Size previewSize;

    private ExecutorService worker;

    private CameraSource() {
    }

    /**
     * Opens the camera and starts the preview on the holder's surface.
     *
     * @throws IOException when there is no such camera or the surface cannot be used
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return this;
            }
            Camera opened = open();
            try {
                opened.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                opened.release();
                throw e;
            }
            worker = Executors.newSingleThreadExecutor();
            opened.setPreviewCallback(this::onPreviewFrame);
            opened.startPreview();
            camera = opened;
        }
        return this;
    }

    /** Stops the preview and closes the camera. */
    public void stop() {
        synchronized (cameraLock) {
            if (camera == null) {
                return;
            }
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            worker.shutdown();
            worker = null;
        }
    }

    /** Stops and releases the detector too. */
    public void release() {
        synchronized (cameraLock) {
            stop();
            detector.release();
        }
    }

    /** The preview size in use, null before the first start. */
    public Size getPreviewSize() {
        return previewSize;
    }

    private Camera open() throws IOException {
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
            }
        }
        if (id < 0) {
            throw new IOException("Could not find requested camera.");
        }
        Camera opened = Camera.open(id);
        Camera.Parameters parameters = opened.getParameters();
        Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        int[] fps = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fps != null) {
            parameters.setPreviewFpsRange(fps[0], fps[1]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (autoFocusEnabled && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        opened.setParameters(parameters);
        Camera.Size used = opened.getParameters().getPreviewSize();
        previewSize = new Size(used.width, used.height);
        return opened;
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || difference(size) < difference(best)) {
                    best = size;
                }
            }
        }
        return best;
    }

    private int difference(Camera.Size size) {
        return Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        int wanted = (int) (requestedFps * 1000.0f);
        int[] best = null;
        if (ranges != null) {
            for (int[] range : ranges) {
                int distance = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                        + Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                if (best == null || distance < Math.abs(wanted - best[0]) + Math.abs(wanted - best[1])) {
                    best = range;
                }
            }
        }
        return best;
    }

    private void onPreviewFrame(byte[] data, Camera source) {
        Size size = previewSize;
        ExecutorService target = worker;
        if (data == null || size == null || target == null || !frameInWork.compareAndSet(false, true)) {
            return;
        }
        // The frame has no rotation set, and the camera's display orientation is never set, unlike
        // the real CameraSource, which sets both from the display rotation and the camera's
        // mounting angle.
        final Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data), size.getWidth(), size.getHeight(), ImageFormat.NV21)
                .build();
        target.execute(() -> {
            try {
                detector.receiveFrame(frame);
            } catch (RuntimeException e) {
                Log.e(TAG, "Exception thrown from receiver.", e);
            } finally {
                frameInWork.set(false);
            }
        });
    }

    public static class Builder {

        private final CameraSource source = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
            if (detector == null) {
                throw new IllegalArgumentException("No detector supplied.");
            }
            source.detector = detector;
        }

        public Builder setFacing(int facing) {
            if (facing != CAMERA_FACING_BACK && facing != CAMERA_FACING_FRONT) {
                throw new IllegalArgumentException("Invalid camera: " + facing);
            }
            source.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Invalid preview size: " + width + "x" + height);
            }
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            source.autoFocusEnabled = enabled;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            if (fps <= 0) {
                throw new IllegalArgumentException("Invalid fps: " + fps);
            }
            source.requestedFps = fps;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
