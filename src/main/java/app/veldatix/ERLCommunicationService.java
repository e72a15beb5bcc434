/*
 * Android service that owns a single Bluetooth GATT link to a lock and a queue of commands run
 * over it one at a time. connect opens or reuses the link, the GATT callback moves connectionState
 * and lockState and feeds write and notification events to the current command, and runNextCommand
 * starts the next queued command only once the link is connected and both characteristics can be
 * found. Commands end through finishCommand, which frees the slot and starts the next. The
 * receiver registered in onCreate keeps bluetoothEnabled current, and connect does nothing while
 * it is false.
 */
package app.veldatix;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import app.veldatix.commands.ERLCommand;

import java.util.UUID;

public class ERLCommunicationService extends Service {
    public static final UUID SERVICE_UUID = UUID.fromString("00001523-e513-11e5-9260-0002a5d5c51b");
    private static UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("00001525-e513-11e5-9260-0002a5d5c51b");
    private static UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("00001524-e513-11e5-9260-0002a5d5c51b");
    public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final IBinder binder = new ServiceBinder(this);
    private final BluetoothGattCallback gattCallback = new ServiceGattCallback(this);
    private final BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);
    CommandQueue commandQueue = new CommandQueue(this);
    LockState lockState = LockState.UNDETERMINED;
    /**
     * Null until connect or the callback sets it; runNextCommand needs it to be CONNECTED.
     */
    ConnectionState connectionState;
    BluetoothDevice device;
    /**
     * Set from the adapter in onCreate and kept current by the state receiver.
     */
    boolean bluetoothEnabled = false;
    VeldaTixListener listener;
    private BluetoothGatt gatt;

    // Parsed on class load, the results are not kept
    static {
        UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00001526-e513-11e5-9260-0002a5d5c51b");
    }

    public final void setListener(VeldaTixListener listener) {
        this.listener = listener;
    }

    public final LockState getLockState() {
        return this.lockState;
    }

    public final void connect(BluetoothDevice device) {
        if (device == null) {
            throw new NullPointerException();
        }
        if (!this.bluetoothEnabled) {
            Log.e("ERL", "Aborted connect, bluetooth not enabled!");
            return;
        } else {
            BluetoothManager manager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
            // Same device with an open client: a link already connecting or connected is replayed
            // to the callback as a successful change, so listeners and the queue react as if it
            // had just happened; any other state reconnects the existing client.
            if (device.equals(this.device) && this.gatt != null) {
                int connectionState = manager.getConnectionState(this.device, BluetoothProfile.GATT);
                switch (connectionState) {
                    case BluetoothProfile.STATE_CONNECTING:
                    case BluetoothProfile.STATE_CONNECTED: {
                        this.gattCallback.onConnectionStateChange(this.gatt, BluetoothGatt.GATT_SUCCESS, connectionState);
                        return;
                    }
                    default: {
                        this.connectionState = ConnectionState.CONNECTING;
                        this.gatt.connect();
                        return;
                    }
                }
            }
            if (manager == null) {
                return;
            } else {
                BluetoothAdapter adapter = manager.getAdapter();
                if (adapter == null) {
                    return;
                }
                if (this.gatt != null) {
                    // The link to the device held before is closed, so its client is not left open.
                    this.disconnectAndClose();
                }
                this.device = device;
                this.connectionState = ConnectionState.CONNECTING;
                // autoConnect is false, so the link is attempted directly; the callback later
                // reports the result.
                this.gatt = device.connectGatt(this, false, this.gattCallback);
            }
        }

    }

    /**
     * Re-attaches a command only if it is still the current one; a stale or null command is
     * ignored, and a failure while attaching is logged and leaves the command current.
     */
    public final void retryCommand(ERLCommand command) {
        if (this.commandQueue.currentCommand != command) {
            return;
        }
        if (this.commandQueue.currentCommand != null) {
            try {
                this.commandQueue.currentCommand.attach(this);
            } catch (Exception e) {
                Log.e("ERL", "Failed to rerun command: " + this.commandQueue.currentCommand);
            }
        }
    }

    public final BluetoothGatt getGatt() {
        return this.gatt;
    }

    /**
     * A command that is no longer current, e.g. one already cleared by CommandQueue.clear, is
     * ignored, so a late finish cannot start a second command.
     */
    public final void finishCommand(ERLCommand command) {
        // Under the queue's lock, as enqueue and runNextCommand read and write currentCommand.
        synchronized (this.commandQueue) {
            if (this.commandQueue.currentCommand != command) {
                return;
            }
            this.commandQueue.currentCommand = null;
            this.runNextCommand();
        }
    }

    public final CommandQueue getCommandQueue() {
        return this.commandQueue;
    }

    /**
     * Returns the same queue as getCommandQueue.
     */
    public final CommandQueue getCommandQueueRef() {
        return this.commandQueue;
    }

    /**
     * Returns null when there is no client or the lock service is not found, since either lookup
     * then dereferences null.
     */
    public final BluetoothGattCharacteristic getNotifyCharacteristic() {
        try {
            BluetoothGattService service = this.gatt.getService(SERVICE_UUID);
            return service.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
        } catch (NullPointerException e) {
            return null;
        }
    }

    public final BluetoothGattCharacteristic getWriteCharacteristic() {
        try {
            BluetoothGattService service = this.gatt.getService(SERVICE_UUID);
            return service.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Clears the remembered device even when no client exists; with a client it disconnects,
     * closes and drops it, so connect must build a new one.
     */
    public final void disconnectAndClose() {
        this.device = null;
        if (this.gatt == null) {
            Log.w("ERL", "BluetoothAdapter not initialized");
        } else {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }
    }

    public final void runNextCommand() {

        // If any precondition fails nothing happens and the queue keeps its commands; the GATT
        // callback calls this again after connecting, after discovery and after a descriptor write
        // with no command running.
        if (this.gatt != null && this.connectionState == ConnectionState.CONNECTED
                && this.getWriteCharacteristic() != null && this.getNotifyCharacteristic() != null
                && this.device != null) {
            // At most one command runs: a current one is re-attached instead of starting another.
            // Checked and set under the queue's lock, which enqueue and finishCommand hold too.
            synchronized (this.commandQueue) {
                if (this.commandQueue.currentCommand != null) {
                    this.retryCommand(this.commandQueue.currentCommand);
                } else {
                    ERLCommand command = this.commandQueue.pollCommand();
                    if (command == null) {
                        return;
                    }

                    // The slot is filled before attach, so a failing attach leaves the command
                    // current and it is re-attached on the next call rather than dropped.
                    this.commandQueue.currentCommand = command;
                    try {
                        this.commandQueue.currentCommand.attach(this);
                    } catch (Exception e) {
                        Log.e("ERL", "Failed to run command: " + this.commandQueue.currentCommand);
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, matching the service's lifetime.
        this.registerReceiver(this.stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        BluetoothManager mgr = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mgr != null) {
            // Only STATE_ON counts as enabled; turning on or off starts as disabled.
            this.bluetoothEnabled = mgr.getAdapter().getState() == BluetoothAdapter.STATE_ON;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.stateReceiver);
        this.disconnectAndClose();
        Log.d("ERL", "destroyed service");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Each state carries the byte the lock reports; codes are not in declaration order, e.g.
     * STRONG_CLOSED is 1 while WEAK_CLOSED is 9.
     */
    public enum LockState {
        UNDETERMINED(-1),
        OPEN(0),
        UNSECURED_OPEN(8),
        WEAK_CLOSED(9),
        STRONG_CLOSED(1),
        ERROR(255);

        public final int code;

        LockState(int code) {
            this.code = code;
        }

        /**
         * Linear search over the values; an unknown code such as 7 falls back to UNDETERMINED
         * rather than throwing.
         */
        public static LockState fromCode(int code) {
            for (LockState state : LockState.values()) {
                if (state.code == code) {
                    return state;
                }
            }

            return UNDETERMINED;
        }

        public static LockState fromCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (characteristic == null) {
                return LockState.UNDETERMINED;
            }

            // A value byte 0xFF reads as -1 in Java; masking gives 255, which maps to ERROR, while
            // the signed -1 would have matched UNDETERMINED.
            byte[] value = characteristic.getValue();
            if (value == null || value.length == 0) {
                return LockState.UNDETERMINED;
            }

            // The state byte is unsigned
            return LockState.fromCode(value[0] & 0xFF);
        }
    }

    public enum ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }
}
