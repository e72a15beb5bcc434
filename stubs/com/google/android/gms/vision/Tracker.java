// Stand-in for Google Play services vision's Tracker: follows one item over frames.
package com.google.android.gms.vision;

/**
 * Told when its item is first found, found again, missed in a frame, and gone.
 */
public class Tracker<T> {

    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
