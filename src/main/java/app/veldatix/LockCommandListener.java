package app.veldatix;

import android.util.Log;

import app.veldatix.commands.ReadLockStateCommand;
import app.veldatix.commands.SequenceListener;

/**
 * Reacts only to completion of an E-Key sequence, by queuing a lock-state read; a failure to queue
 * is logged.
 */
final class LockCommandListener implements SequenceListener {
    private VeldaTix lock;

    LockCommandListener(VeldaTix pin) {
        this.lock = pin;
    }

    @Override
    public final void onKeysLoaded() {
    }

    @Override
    public final void onFirstSent() {
    }

    @Override
    public final void onComplete() {
        try {
            ERLCommunicationService service = null;
            service.getCommandQueueRef().enqueue(new ReadLockStateCommand());
        } catch (NullPointerException e) {
            Log.e("ERL Lock", "Unable to refresh lock state!", e);
        }
    }
}
