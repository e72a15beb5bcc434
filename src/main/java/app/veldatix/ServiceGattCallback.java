/*
 * Receives the system's GATT events for the service's link and turns them into service state and
 * command events. Connection changes update connectionState and are passed to the listener;
 * lock-state notifications and reads update lockState; write results go to the current command,
 * which decides whether to retry or finish. Several events also call runNextCommand so a waiting
 * queue starts once the link is ready.
 */
package app.veldatix;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import app.veldatix.commands.ERLCommand;
import app.veldatix.commands.ReadLockStateCommand;

final class ServiceGattCallback extends BluetoothGattCallback {
    private ERLCommunicationService service;

    ServiceGattCallback(ERLCommunicationService erlCommunicationService) {
        super();
        this.service = erlCommunicationService;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic) {
        // Every change or successful read overwrites lockState, even to UNDETERMINED for an empty
        // value, before the listener and the command hear of it.
        this.service.lockState = ERLCommunicationService.LockState.fromCharacteristic(characteristic);
        VeldaTixListener lockListener = this.service.listener;
        if (lockListener != null) {
            lockListener.onLockStateChanged(this.service.lockState);
        }
        if (this.service.commandQueue.currentCommand != null) {
            this.service.commandQueue.currentCommand.onEvent(ERLCommand.EventType.UPDATE_LOCK_STATE);
        }
    }


    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A failed read queues another ReadLockStateCommand, so reads repeat until one succeeds; a
        // successful read takes the same path as a notification.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.onCharacteristicChanged(gatt, characteristic);
        } else this.service.commandQueue.enqueue(new ReadLockStateCommand());
    }


    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Without a current command the write result is dropped.
        if (this.service.commandQueue.currentCommand != null) {
            ERLCommand.EventType event;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                event = ERLCommand.EventType.WRITE_CHARACTERISTIC_SUCCESSFUL;
            } else event = ERLCommand.EventType.WRITE_CHARACTERISTIC_FAILED;
            this.service.commandQueue.currentCommand.onEvent(event);
        }
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // connect also calls this directly with GATT_SUCCESS to replay a link that is already up;
        // status is not read here.
        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED: {
                this.service.connectionState = ERLCommunicationService.ConnectionState.CONNECTED;
                // Tried before discovery is requested; it only starts a command if both
                // characteristics can already be found, otherwise onServicesDiscovered starts it.
                this.service.runNextCommand();
                gatt.discoverServices();
                break;
            }

            case BluetoothProfile.STATE_DISCONNECTED: {
                this.service.connectionState = ERLCommunicationService.ConnectionState.DISCONNECTED;
                break;
            }

            case BluetoothProfile.STATE_CONNECTING: {
                this.service.connectionState = ERLCommunicationService.ConnectionState.CONNECTING;
                break;
            }

            case BluetoothProfile.STATE_DISCONNECTING: {
                this.service.connectionState = ERLCommunicationService.ConnectionState.DISCONNECTING;
                break;
            }
        }
        // States not listed leave connectionState as it was, yet the listener is still told the
        // current value.
        Log.d("ERL", "Service Connection state: " + String.valueOf(this.service.connectionState));
        VeldaTixListener lockListener = this.service.listener;
        if (lockListener != null) {
            lockListener.onConnectionStateChanged(this.service.connectionState);
        }
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // With no command running, a descriptor write result is taken as a cue to start the next
        // queued command instead.
        if (this.service.commandQueue.currentCommand != null) {
            ERLCommand.EventType event;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                event = ERLCommand.EventType.WRITE_DESCRIPTOR_SUCCESSFUL;
            } else event = ERLCommand.EventType.WRITE_DESCRIPTOR_FAILED;
            this.service.commandQueue.currentCommand.onEvent(event);
        } else {
            this.service.runNextCommand();
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // On failure discovery is retried at once, without limit.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("ERL", "Service discovered.");
            this.service.runNextCommand();
        } else gatt.discoverServices();
    }
}
