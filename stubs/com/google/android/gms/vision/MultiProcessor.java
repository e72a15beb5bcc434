// Stand-in for Google Play services vision's MultiProcessor: one tracker per item found.
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Makes a tracker (from the factory) for each new item id and keeps telling it about its item.
 * An item missed in more than {@value #MAX_GAP_FRAMES} frames in a row is done.
 */
public class MultiProcessor<T> implements Detector.Processor<T> {

    /**
     * The gap is fixed at three frames in this stub, while the library's MultiProcessor.Builder
     * lets a caller change it with setMaxGapFrames.
     */
    private static final int MAX_GAP_FRAMES = 3;

    private final Factory<T> factory;

    private final Map<Integer, Tracked> trackers = new HashMap<>();

    private MultiProcessor(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public synchronized void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            Tracked tracked = trackers.get(id);
            if (tracked == null) {
                tracked = new Tracked(factory.create(item));
                trackers.put(id, tracked);
                tracked.tracker.onNewItem(id, item);
            } else {
                tracked.missed = 0;
                tracked.tracker.onUpdate(detections, item);
            }
        }
        Iterator<Map.Entry<Integer, Tracked>> entries = trackers.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, Tracked> entry = entries.next();
            if (items.indexOfKey(entry.getKey()) >= 0) {
                continue;
            }
            Tracked tracked = entry.getValue();
            if (++tracked.missed > MAX_GAP_FRAMES) {
                tracked.tracker.onDone();
                entries.remove();
            } else {
                tracked.tracker.onMissing(detections);
            }
        }
    }

    @Override
    public synchronized void release() {
        for (Tracked tracked : trackers.values()) {
            tracked.tracker.onDone();
        }
        trackers.clear();
    }

    private final class Tracked {
        final Tracker<T> tracker;
        int missed;

        Tracked(Tracker<T> tracker) {
            this.tracker = tracker;
        }
    }

    /**
     * Makes the tracker for a newly found item.
     */
    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {

        private final Factory<T> factory;

        public Builder(Factory<T> factory) {
            if (factory == null) {
                throw new IllegalArgumentException("No factory supplied.");
            }
            this.factory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(factory);
        }
    }
}
