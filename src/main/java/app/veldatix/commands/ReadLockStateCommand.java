package app.veldatix.commands;

import app.veldatix.ERLCommunicationService;

/**
 * Reads the LOCK_STATE characteristic from the ERL device.
 */
public final class ReadLockStateCommand extends ERLCommand {
    public static void readLockState(ERLCommunicationService service) {
        // Reads the characteristic from getNotifyCharacteristic; the value arrives later.
        service.getGatt().readCharacteristic(service.getNotifyCharacteristic());
    }

    @Override
    public final void attach(ERLCommunicationService service) {
        super.attach(service);
        readLockState(service);
        // Completes right after issuing the read, without waiting.
        this.complete();
    }

    /**
     * Finish command upon any event.
     */
    @Override
    public final void onEvent(EventType event) {
        complete();
    }
}
