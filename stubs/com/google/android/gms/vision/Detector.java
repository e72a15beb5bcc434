// Stand-in for Google Play services vision's Detector: finds items in frames.
package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Finds items in a frame. {@link #receiveFrame(Frame)} hands each frame's items on to the
 * processor.
 *
 * @param <T> the kind of item found
 */
public abstract class Detector<T> {

    private final Object processorLock = new Object();

    private Processor<T> processor;

    /**
     * The items found in the frame, by item id.
     */
    public abstract SparseArray<T> detect(Frame frame);

    /**
     * Always true in this stub, and BarcodeDetector does not override it, unlike the library,
     * whose BarcodeDetector reports false until its native detector is ready.
     */
    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        synchronized (processorLock) {
            if (this.processor != null) {
                this.processor.release();
            }
            this.processor = processor;
        }
    }

    /**
     * Detects the items in the frame and hands them to the processor.
     */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        synchronized (processorLock) {
            if (processor == null) {
                throw new IllegalStateException("Detector processor must first be set with setProcessor in order to receive detection results.");
            }
            processor.receiveDetections(new Detections<>(items));
        }
    }

    public void release() {
        synchronized (processorLock) {
            if (processor != null) {
                processor.release();
                processor = null;
            }
        }
    }

    /**
     * Receives the items found in each frame.
     */
    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    /**
     * The items found in one frame.
     */
    public static class Detections<T> {

        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
