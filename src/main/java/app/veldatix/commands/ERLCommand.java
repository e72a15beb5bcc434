package app.veldatix.commands;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.veldatix.ERLCommunicationService;

import java.lang.ref.WeakReference;

/**
 * Represents a single task (command) for the ERLCommunicationService.
 *
 * Commands can hook into the event-system to update their state based solely
 * on the given events.
 */
public abstract class ERLCommand {

    public enum EventType {
        // Lock state characteristic changed,
        UPDATE_LOCK_STATE,

        // Characteristic write callback with status SUCCESS
        WRITE_CHARACTERISTIC_SUCCESSFUL,

        // Characteristic write callback with status FAILURE
        WRITE_CHARACTERISTIC_FAILED,

        // Descriptor write callback with status SUCCESS
        WRITE_DESCRIPTOR_SUCCESSFUL,

        // Descriptor write callback with status FAILED
        WRITE_DESCRIPTOR_FAILED,
    }

    /**
     * Bound to the main looper, so onTimeout always runs on the main thread. Each command has its
     * own handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean finished;
    private int attachCount;
    private WeakReference<ERLCommunicationService> serviceRef;

    public abstract void onEvent(EventType event);

    ERLCommand() {
        super();
        this.attachCount = 0;
        this.finished = false;
    }

    /**
     * Replaces any pending timeout, so at most one is armed per command.
     */
    public final void startTimeout(long time) {
        this.cancelTimeout();
        this.handler.postDelayed(new Runnable() {
            public void run() {
                ERLCommand.this.onTimeout();
            }
        }, time);
    }

    /**
     * Define action to take when timeout occurs.
     *
     * NOTE: Default impl does nothing.
     */
    protected void onTimeout() {}

    public void attach(ERLCommunicationService erlCommunicationService) {
        // Held weakly so a queued command does not keep the service alive. getService returns null
        // once it is gone.
        this.serviceRef = new WeakReference<ERLCommunicationService>(erlCommunicationService);
        // Counts every attach, including repeated ones for the same command.
        ++this.attachCount;
    }

    public final ERLCommunicationService getService() {
        if (this.serviceRef != null) {
            return this.serviceRef.get();
        }
        return null;
    }

    public final void cancelTimeout() {
        // Null removes everything posted on this handler, which only ever holds the timeout.
        this.handler.removeCallbacksAndMessages(null);
    }

    protected final void writeBytes(byte[] value) {
        BluetoothGattCharacteristic bluetoothGattCharacteristic = this.getService().getWriteCharacteristic();
        bluetoothGattCharacteristic.setValue(value);
        // WRITE_TYPE_DEFAULT is a write with response. A false return from writeCharacteristic is
        // only logged.
        bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        Log.d("ERL Command", (
            this.getService().getGatt().writeCharacteristic(bluetoothGattCharacteristic)
                ? "write succeeded."
                : "write failed."
        ));
    }

    public final boolean isFinished() {
        return this.finished;
    }

    protected final void complete() {
        this.cancelTimeout();
        // Runs once. Later calls only cancel the timeout, so finishCommand is never called twice
        // for one command.
        if (!this.finished) {
            this.finished = true;
            ERLCommunicationService erlCommunicationService = this.getService();
            if (erlCommunicationService != null) {
                erlCommunicationService.finishCommand(this);
            }
        }
    }
}
