package app.veldatix.commands;

import android.util.Log;

import app.veldatix.ERLCommunicationService;
import app.veldatix.VeldaTix;

final class EKeySegmentCommand extends ERLCommand {
    SegmentCallback onStart;
    SegmentCallback onFailure;
    SegmentCallback onSuccess;
    private byte[] data;
    private int index;

    // Takes the whole hex-string and decodes it to bytes.
    public EKeySegmentCommand(String eKeySegment, int index) {
        super();
        // Decoded once at construction; attach writes these bytes as they are.
        this.data = VeldaTix.hexToBytes(eKeySegment);
        this.index = index;
    }

    /**
     * Does not complete the command; the failure callback decides what follows.
     */
    private void fail() {
        this.cancelTimeout();
        if (this.onFailure != null) {
            this.onFailure.onSegment(this.index);
        }
    }

    public final void attach(ERLCommunicationService service) {
        super.attach(service);
        // Call "Start segment" callback
        if (this.onStart != null) {
            this.onStart.onSegment(this.index);
        }
        // Set a timeout of 4 sec, then call the failure callback.
        this.startTimeout(4000);
        // Write key segment to the GATT
        this.writeBytes(this.data);
    }

    /**
     * Wait for WRITE_CHARACTERISTIC.
     */
    public final void onEvent(EventType eventType) {
        if (eventType == EventType.WRITE_CHARACTERISTIC_SUCCESSFUL) {
            Log.d("EKey Command", "Sent eKey segment " + this.index);
            if (this.onSuccess != null) {
                // Progress is stored before complete hands the command back to the service. Other
                // events are ignored.
                this.onSuccess.onSegment(this.index);
            }
            this.complete();
        } else if (eventType == EventType.WRITE_CHARACTERISTIC_FAILED) {
            this.fail();
        }
    }

    /**
     * Call the fail-callback.
     */
    protected final void onTimeout() {
        Log.d("EKey Command", "Timeout for eKey segment " + this.index);
        this.fail();
    }
}
