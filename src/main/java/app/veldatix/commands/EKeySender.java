package app.veldatix.commands;

import app.veldatix.CommandQueue;
import app.veldatix.VeldaTix;
import app.veldatix.SessionStore;

import java.util.List;

/**
 * Controller for sending an EKey to the ERL devices.
 */
public class EKeySender implements SegmentCallback {
    // Current eKey
    private List<String> segments;
    // Single callback
    SequenceListener listener;
    // Amount of segments to transmit
    int segmentCount;
    // Flag, denoting whether the eKey has been placed in queue
    boolean running;
    // Session store
    SessionStore store;

    public EKeySender(SessionStore store) {
        super();
        this.store = store;
    }

    /**
     * Callback for when a "segment" starts.
     */
    public void onSegment(int index) {
        // Check if we're on the first segment, call event for it.
        if (this.listener != null && index == 1) {
            this.listener.onFirstSent();
        }
    }

    // The listener for events
    public final void setListener(SequenceListener listener) {
        this.listener = listener;
    }

    /**
     * Enqueue EKeySegment commands into the CommandQueue.
     */
    public final void sendSegments(CommandQueue queue) {
        // Get amount of segments sent already
        Number segmentsSent = (Number)this.store.store.get("ekey.transmitted.count");
        int count = segmentsSent != null ? segmentsSent.intValue() : 0;
        // No sending necessary (queuing had been skipped).
        if (this.running || count >= this.segmentCount) {
            return;
        }
        // Mark queue as running.
        this.running = true;
        // Segment indices start at 1, matching the counts SegmentProgressCallback stores.
        int segmentIndex = 0;
        for (final String segment : this.segments) {
            EKeySegmentCommand cmd = new EKeySegmentCommand(segment, ++segmentIndex);
            cmd.onStart = this;
            // Schedule a retry of all eKey segments.
            cmd.onFailure = new SegmentRetryCallback(this, queue);
            // Increase number of transmitted segments.
            cmd.onSuccess = new SegmentProgressCallback(this);
            // Enqueue the Segment Command
            queue.enqueue(cmd);
        }
    }

    /**
     * Set the EKey; clean up data if it is different, and split if a change is observed.
     */
    public final void setEKey(String eKeyRaw) {
        // Null is ignored and keeps the current key.
        if (eKeyRaw == null) {
            return;
        }
        // if changed -> reset count
        boolean changed = !eKeyRaw.equals(this.store.store.get("ekey.raw"));
        // Only split when needed
        if (changed || this.segments == null) {
            this.segments = VeldaTix.splitEKey(eKeyRaw);
            // Counted with every split, so a new sender for a key already stored still sends it.
            this.segmentCount = this.segments.size();
        }
        if (!changed) {
            return;
        }
        // If key changed, reset segment counter.
        this.store.setTransmittedCount(0);
        // Set eKey's raw data for later test for equality.
        this.store.setEKeyRaw(eKeyRaw);
        // Call listeners
        // Lets sendSegments queue the new key even if an earlier one was still marked running.
        this.running = false;
        if (this.listener != null) {
            this.listener.onKeysLoaded();
        }
    }
}
