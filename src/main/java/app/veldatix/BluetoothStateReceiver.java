/*
 * Reacts to system Bluetooth on/off broadcasts by updating the communication service it was built
 * with. Any state other than on resets the listener, marks Bluetooth unusable and closes the GATT
 * link; on marks it usable and either reconnects the remembered device or reports DISCONNECTED.
 * The flag it sets is what connect checks before opening a link.
 */
package app.veldatix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class BluetoothStateReceiver extends BroadcastReceiver {
    private ERLCommunicationService service;

    BluetoothStateReceiver(ERLCommunicationService erlCommunicationService) {
        super();
        this.service = erlCommunicationService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            BluetoothManager mgr = (BluetoothManager) this.service.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mgr == null) {
                return;
            }

            switch (mgr.getAdapter().getState()) {
                case BluetoothAdapter.STATE_TURNING_OFF:
                case BluetoothAdapter.STATE_OFF:
                // Turning on is grouped with off, since connect refuses to run until the on state
                // sets the flag.
                case BluetoothAdapter.STATE_TURNING_ON: {
                    VeldaTixListener lockListener = this.service.listener;
                    if (lockListener != null) {
                        lockListener.onReset();
                    }
                    this.service.bluetoothEnabled = false;
                    this.service.disconnectAndClose();
                    break;
                }
                case BluetoothAdapter.STATE_ON: {
                    this.service.bluetoothEnabled = true;
                    if (this.service.device != null) {
                        this.service.connect(this.service.device);
                    } else {
                        // Without a remembered device there is nothing to reconnect, so the
                        // listener is told the link is down instead.
                        VeldaTixListener lockListener = this.service.listener;
                        if (lockListener != null) {
                            lockListener.onConnectionStateChanged(ERLCommunicationService.ConnectionState.DISCONNECTED);
                        }
                    }
                    break;
                }
            }
            Log.d("ERL", "Bluetooth enabled: " + this.service.bluetoothEnabled);
        }
    }
}
