package app.veldatix.commands;

final class SegmentProgressCallback implements SegmentCallback {
    private EKeySender owner;

    SegmentProgressCallback(EKeySender owner) {
        super();
        this.owner = owner;
    }

    public final void onSegment(int index) {
        // Set progress
        this.owner.store.setTransmittedCount(index);
        // If this was the last key, call the "Finished" callback.
        if (this.owner.listener != null && index == this.owner.segmentCount) {
            this.owner.listener.onComplete();
        }
    }
}
