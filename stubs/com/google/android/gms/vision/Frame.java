// Stand-in for Google Play services vision's Frame: one image handed to a detector.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

/**
 * An image as a bitmap or as camera bytes (NV21/YV12/greyscale, whose first width*height bytes
 * are the brightness plane).
 */
public class Frame {

    private final Metadata metadata = new Metadata();

    private Bitmap bitmap;

    private ByteBuffer data;

    private Frame() {
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The brightness plane, width*height bytes, or null for a bitmap frame.
     */
    public ByteBuffer getGrayscaleImageData() {
        // The library instead builds brightness bytes from a bitmap frame's pixels rather than
        // giving null.
        return data;
    }

    /**
     * Size of a frame.
     */
    public static class Metadata {

        private int width;

        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Builder {

        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap image) {
            frame.bitmap = image;
            frame.data = null;
            frame.metadata.width = image.getWidth();
            frame.metadata.height = image.getHeight();
            return this;
        }

        /**
         * @param format {@link ImageFormat#NV21}, {@link ImageFormat#YV12} or {@link ImageFormat#Y8}
         */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            if (format != ImageFormat.NV21 && format != ImageFormat.YV12 && format != ImageFormat.Y8) {
                throw new IllegalArgumentException("Unsupported image format: " + format);
            }
            if (data.capacity() < width * height) {
                throw new IllegalArgumentException("Invalid image data size.");
            }
            frame.data = data;
            frame.bitmap = null;
            frame.metadata.width = width;
            frame.metadata.height = height;
            return this;
        }

        public Frame build() {
            if (frame.bitmap == null && frame.data == null) {
                throw new IllegalStateException("Missing image data.  Call either setBitmap or setImageData to specify the image");
            }
            return frame;
        }
    }
}
