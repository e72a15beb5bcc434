package app.veldatix.commands;

import android.util.Log;

import app.veldatix.CommandQueue;
import app.veldatix.ERLCommunicationService;
import app.veldatix.VeldaTix;
import app.veldatix.SessionStore;

import java.util.List;

public class OtpCommandSequence implements KeyResultCallback {
    // command queue
    private CommandQueue queue;
    // Current OTP keys
    private List<String> keys;
    // Single Listener for events
    private KeysExhaustedListener listener;
    SessionStore store;

    public OtpCommandSequence(SessionStore store, CommandQueue queue) {
        super();
        this.store = store;
        this.queue = queue;
    }

    /**
     * Callback for a failed toggle with an OTP key.
     */
    public void onKeyResult(int index) {
        Log.e("ERL OTP Command", "OTP Keys depleted!");
        if (this.listener != null) {
            this.listener.onExhausted();
        }
    }
    public final void startNextKey(ERLCommunicationService erlCommunicationService) {
        boolean hasKeys = true;
        if (this.keys == null || this.keys.size() == 0) {
            Log.d("ERL OTP Command", "No OTP Keys set!");
            this.listener.onExhausted();
            hasKeys = false;
        }
        if (!hasKeys) {
            return;
        }
        // The state read now is stored before the command runs. OtpToggleCommand treats any later
        // difference as a successful toggle.
        final ERLCommunicationService.LockState lockState = erlCommunicationService.getLockState();
        // Fetch key index
        Number storedIndex = (Number)this.store.store.get("otp.key.current.index");
        int index = storedIndex != null ? storedIndex.intValue() : 0;
        // Update session's lock state
        this.store.setLockState(lockState);
        this.queue = erlCommunicationService.getCommandQueue();
        // Exhausted all keys
        if (index >= this.keys.size()) {
            if (listener != null) {
                listener.onExhausted();
            }
            return;
        }

        final String key = this.keys.get(index);
        OtpToggleCommand cmd = new OtpToggleCommand(key, index, this.store);
        // Increase key index on success to the toggle.
        cmd.onToggled = new KeyIndexAdvancer(this);
        // A timeout completes the command without calling onFailed, so neither hook fires then.
        cmd.onFailed = this;
        this.queue.enqueue(cmd);
    }
    // Add listener hook
    public final void setListener(KeysExhaustedListener listener) {
        this.listener = listener;
    }
    // Set the OTP keys
    public final void setKeys(final String keysRaw) {
        if (keysRaw == null) {
            return;
        }
        // Check whether the keys are the same.
        // Keys use the same splitting as the eKey.
        boolean changed = !keysRaw.equals(this.store.store.get("otp.keys.raw"));
        // Only split when needed
        if (changed || this.keys == null) {
            this.keys = VeldaTix.splitEKey(keysRaw);
        }
        if (!changed) {
            return;
        }
        // If keys changed, reset key-index counter.
        this.store.setKeysRaw(keysRaw);
        this.store.setKeyIndex(0);
    }
}
