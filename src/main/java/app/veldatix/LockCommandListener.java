package app.veldatix;

import android.util.Log;

import app.veldatix.commands.ReadLockStateCommand;
import app.veldatix.commands.SequenceListener;

/**
 * Reports the first sent segment of an E-Key sequence as authenticating, and reacts to its
 * completion by queuing a lock-state read; a failure to queue is logged.
 */
final class LockCommandListener implements SequenceListener {
    private VeldaTix lock;

    LockCommandListener(VeldaTix lock) {
        this.lock = lock;
    }

    @Override
    public final void onKeysLoaded() {
    }

    @Override
    public final void onFirstSent() {
        this.lock.notifyDeviceState(VeldaTix.ERLDeviceState.AUTHENTICATING);
    }

    @Override
    public final void onComplete() {
        try {
            this.lock.service.getCommandQueueRef().enqueue(new ReadLockStateCommand());
        } catch (NullPointerException e) {
            Log.e("ERL Lock", "Unable to refresh lock state!", e);
        }
    }
}
