/*
 * Receives the 1-based index of an eKey segment.
 */
package app.veldatix.commands;

interface SegmentCallback {
    void onSegment(int index);
}
