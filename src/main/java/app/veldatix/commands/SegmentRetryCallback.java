/*
 * On a failure of any segment, restarts the whole eKey transfer from the first segment on an
 * emptied queue.
 */
package app.veldatix.commands;

import app.veldatix.CommandQueue;

final class SegmentRetryCallback implements SegmentCallback {
    private EKeySender owner;
    private CommandQueue queue;

    SegmentRetryCallback(EKeySender owner, CommandQueue queue) {
        super();
        this.owner = owner;
        this.queue = queue;
    }

    public final void onSegment(int index) {
        // This flag has to be cleared first, otherwise sendSegments returns without queuing
        // anything.
        this.owner.running = false;
        this.owner.store.setTransmittedCount(0);
        this.queue.clear();
        this.owner.sendSegments(this.queue);
    }
}
