/*
 * Each connectGatt call to the lock's address runs onNewGattConnection through the interceptor set
 * in the constructor, which adds the service, wraps the app's callback in LockCallback and then
 * brings the link up. Every successful write to the input characteristic passes through onWrite
 * before the app's own onCharacteristicWrite runs. The first writes, as many as the E-Key has
 * segments, are stored as segments, and every later write counts as an OTP attempt. Tests read the
 * outcome through getReceivedSegments, isAuthenticated and getState.
 */
package app.veldatix;

// Stand-in for the ERL BLE lock device, played on Robolectric's Bluetooth shadows (test code, as the
// shadows are not on the app's class path): it offers the lock's GATT service, keeps the E-Key
// segments written to it, and flips its state byte for a valid, unused OTP key once it holds its
// whole E-Key.

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

public final class StandInLock {
    /**
     * STATE_UUID is the readable, notifiable one-byte state; INPUT_UUID is the write-only
     * characteristic that takes both E-Key segments and OTP keys.
     */
    private static final UUID STATE_UUID = UUID.fromString("00001524-e513-11e5-9260-0002a5d5c51b");
    private static final UUID INPUT_UUID = UUID.fromString("00001525-e513-11e5-9260-0002a5d5c51b");
    private static final byte OPEN = 0;
    private static final byte STRONG_CLOSED = 1;

    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic state;
    private final BluetoothGattService service;
    private final List<String> eKey;
    /**
     * Only membership matters for OTP keys, so a set is enough, and duplicates in the constructor
     * string collapse into one.
     */
    private final Set<String> otpKeys;
    private final List<String> receivedSegments = new ArrayList<String>();
    /**
     * OTP keys already spent; Set.add returning false on a repeat is what keeps a key from
     * toggling the state twice.
     */
    private final Set<String> usedKeys = new HashSet<String>();

    /**
     * A locked lock that advertises under the given address and name.
     *
     * @param eKey    The E-Key it expects, in the "hex-hex-..." form the app sends
     * @param otpKeys The OTP keys it accepts, in the same form
     */
    public StandInLock(BluetoothAdapter adapter, String address, String name, String eKey, String otpKeys) {
        this.device = adapter.getRemoteDevice(address);
        shadowOf(this.device).setName(name);
        // Lower-cased to match toHex, which always writes lower-case digits; for example "AB01-FF"
        // becomes the segments [ab01, ff].
        this.eKey = Arrays.asList(eKey.toLowerCase().split("-"));
        this.otpKeys = new HashSet<String>(Arrays.asList(otpKeys.toLowerCase().split("-")));

        this.service = new BluetoothGattService(ERLCommunicationService.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        this.state = new BluetoothGattCharacteristic(STATE_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        this.state.setValue(new byte[]{STRONG_CLOSED});
        this.service.addCharacteristic(this.state);
        this.service.addCharacteristic(new BluetoothGattCharacteristic(INPUT_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));

        shadowOf(this.device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /**
     * Offers the service and takes the app's writes first. The link comes up on the main looper,
     * after connectGatt has returned, as a real device answers later.
     */
    private void onNewGattConnection(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(this.service);
        // The app's callback is wrapped before the connection is announced, so writes made once
        // connected pass through the lock.
        shadowGatt.setGattCallback(new LockCallback(shadowGatt.getGattCallback()));
        // The app hears of the connection only when this posted task runs on the main looper.
        new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(this.device.getAddress()));
    }

    private void onWrite(byte[] value) {
        String hex = toHex(value);
        // Writes count as segments until there are as many as the E-Key has, whatever their
        // content; with eKey "aa-bb" the writes aa, cc give [aa, cc], so authentication fails and
        // later writes are ignored.
        if (this.receivedSegments.size() < this.eKey.size()) {
            this.receivedSegments.add(hex);
        } else if (isAuthenticated() && this.otpKeys.contains(hex) && this.usedKeys.add(hex)) {
            // Each fresh valid key toggles the state: locked 1 becomes open 0 and open becomes
            // locked; writing the same key again changes nothing.
            this.state.setValue(new byte[]{getState() == STRONG_CLOSED ? OPEN : STRONG_CLOSED});
        }
    }

    private static String toHex(byte[] value) {
        StringBuilder builder = new StringBuilder();
        for (byte b : value) {
            // The mask keeps each byte in 0..255, so it prints as exactly two lower-case digits,
            // e.g. -1 as ff.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    /** The E-Key segments received so far, as lower-case hex. */
    public List<String> getReceivedSegments() {
        return new ArrayList<String>(this.receivedSegments);
    }

    /** True when the segments received are the E-Key this lock expects. */
    public boolean isAuthenticated() {
        // Equal only for the same number of segments in the same order; a lock that has received
        // fewer segments is not authenticated.
        return this.receivedSegments.equals(this.eKey);
    }

    /** The state byte: 1 locked (STRONG_CLOSED), 0 open. */
    public byte getState() {
        return this.state.getValue()[0];
    }

    /** Hands every event on to the app's callback, after the lock has acted on a write. */
    private final class LockCallback extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        LockCallback(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            this.app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            this.app.onServicesDiscovered(gatt, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            this.app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The lock acts before forwarding, so the app's write callback already sees the new
            // state; failed writes and writes to other characteristics leave the lock unchanged.
            if (status == BluetoothGatt.GATT_SUCCESS && INPUT_UUID.equals(characteristic.getUuid())) {
                onWrite(characteristic.getValue());
            }
            this.app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            this.app.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            this.app.onDescriptorWrite(gatt, descriptor, status);
        }
    }
}
