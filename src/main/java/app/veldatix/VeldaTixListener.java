/*
 * Callbacks from the communication service for Bluetooth resets, connection changes and lock-state
 * updates.
 */
package app.veldatix;

public interface VeldaTixListener {
    void onReset();

    void onConnectionStateChanged(ERLCommunicationService.ConnectionState connectionState);

    void onLockStateChanged(ERLCommunicationService.LockState lockState);
}
