/*
 * Sends one OTP key to the lock and decides from a later lock-state read whether the lock toggled.
 * attach writes the key bytes. After a successful write the command marks the key as sent, waits
 * one second, requests a lock-state read and starts a 6-second timeout. The next UPDATE_LOCK_STATE
 * event compares the session's stored lock state with the service's current state: a difference
 * counts as a toggle and runs onToggled, and no difference runs onFailed. A failed write hands the
 * command back to the service for a retry.
 */
package app.veldatix.commands;

import android.util.Log;

import app.veldatix.ERLCommunicationService;
import app.veldatix.VeldaTix;
import app.veldatix.SessionStore;

public class OtpToggleCommand extends ERLCommand {

    private SessionStore store;

    KeyResultCallback onToggled;
    KeyResultCallback onFailed;
    // States
    private boolean keySent;
    /**
     * This becomes true only after a successful write and is cleared on the first lock update, so
     * any later UPDATE_LOCK_STATE events do not finish the command again.
     */
    private boolean awaitingToggle;
    // Passkey
    private String key;
    // Index of the key in the OTP key list
    private int index;

    public OtpToggleCommand(String key, int index, SessionStore store) {
        super();
        this.keySent = false;
        this.awaitingToggle = false;
        this.store = store;
        this.key = key;
        this.index = index;
    }

    private void finishToggle(boolean done) {
        // The isFinished check keeps onToggled from running once the command has already
        // completed.
        if (done && !this.isFinished() && this.onToggled != null) {
            this.onToggled.onKeyResult(this.index);
        }
        this.complete();
    }


    public final void attach(ERLCommunicationService service) {
        super.attach(service);
        Log.d("ERL Command", "Run OTP Command with index " + this.index);
        this.writeBytes(VeldaTix.hexToBytes(this.key));
    }

    /**
     * See if we either successfully sent the key or we toggled the key.
     */
    public final void onEvent(EventType eventType) {
        // keySent makes the command ignore lock-state updates that arrive before its key has been
        // written.
        boolean lockUpdated = this.keySent && eventType == EventType.UPDATE_LOCK_STATE;
        // The stored state is the one saved before this command was queued. If the stored state
        // and the service's current state differ, for example stored A and now B, toggled is true.
        boolean toggled = !store.getLockState().equals(getService().getLockState());
        // Check if we were waiting for and got lock state, along with a state change.
        if (lockUpdated && this.awaitingToggle) {
            this.awaitingToggle = false;
            if (toggled) {
                Log.d("ERL Command", "Finish OTP Command with index " + this.index + "; Succeeded to toggle lock!");
            } else {
                Log.d("ERL Command", "Finish OTP Command with index " + this.index + "; Failed to toggle lock!");
                if (this.onFailed != null) {
                    this.onFailed.onKeyResult(this.index);
                }
            }
            this.finishToggle(toggled);
        } else if (eventType == EventType.WRITE_CHARACTERISTIC_SUCCESSFUL) {
            Log.d("ERL Command", "Continue OTP Command with index " + this.index + "; Transmit key successful!");
            // Write successful, await UPDATE_LOCK_STATE-event.
            this.keySent = true;
            this.awaitingToggle = true;
            try {
               // Delay before reading the lock state.
               Thread.sleep(1000L);
            } catch (InterruptedException e) {
               Log.e("ERL Command", "Error on delaying read lock state.");
            }
            // Read the lock state
            ReadLockStateCommand.readLockState(this.getService());
            // If no lock-state event arrives within 6 seconds after the read request, onTimeout
            // ends the command.
            this.startTimeout(6000);
        } else if (eventType == EventType.WRITE_CHARACTERISTIC_FAILED) {
            Log.d("ERL Command", "Continue OTP Command with index " + this.index + "; Transmit key failed!");
            // keySent stays false here, so lock updates keep being ignored until a write succeeds.
            getService().retryCommand(this);
        }
    }

    protected void onTimeout() {
        Log.d("ERL Command", "OTP toggle lock timed out with key index " + this.index);
        // Passing false means onToggled is skipped and onFailed is not called either, so the
        // command simply completes.
        this.finishToggle(false);
    }
}
