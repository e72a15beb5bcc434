/*
 * Searches for one Bluetooth LE device that advertises the ERL service and hands it to the
 * VeldaTix lock object. startScan stores the wanted name in upper case and the address, stops any
 * running scan, and starts an LE scan filtered to the service UUID. Each result reaches
 * scanCallback, which tries the address first and then the upper-cased name. A match stops the
 * scan and passes the device to onDeviceFound.
 */
package app.veldatix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.UUID;

public final class DeviceScanner {
    /**
     * Set in startScan and cleared in stopScan, so stopLeScan is only called while a scan started
     * here is active.
     */
    private boolean scanning;
    private String deviceName;
    private String deviceAddress;
    private VeldaTix lock;

    DeviceScanner(VeldaTix lock) {
        this.lock = lock;
    }

    /**
     * Callback for the scan results; tests each found device against the address and name.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(BluetoothDevice bluetoothDevice, int signal, byte[] data) {
            if (bluetoothDevice != null) {
                // The comparison is exact and case-sensitive, so a 12-character address matches
                // only after startScan has reformatted it, and an address of any other length must
                // already be in Android's colon form.
                if (bluetoothDevice.getAddress().equals(DeviceScanner.this.deviceAddress)) {
                    Log.d("ERL Seeker", "Scan callback succeeded: mac matched.");
                    // Both matches stop the scan and hand the matched device to the lock.
                    DeviceScanner.this.stopScan(true);
                    DeviceScanner.this.lock.onDeviceFound(bluetoothDevice);
                } else if (
                    bluetoothDevice.getName() != null &&
                    (bluetoothDevice.getName().toUpperCase()).equals(DeviceScanner.this.deviceName)
                ) {
                    Log.d("ERL Seeker", "Scan callback succeeded: name matched.");
                    DeviceScanner.this.stopScan(true);
                    DeviceScanner.this.lock.onDeviceFound(bluetoothDevice);
                }
            }
        }
    };

    /**
     * Scan and test for either device address and name.
     */
    public final void startScan(String name, String address) {
        // A 12-character address is put into the form Android uses for MAC addresses.
        this.deviceName = name.toUpperCase();
        this.deviceAddress = address;
        // For example, "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6".
        if (this.deviceAddress.length() == 12) {
            this.deviceAddress = this.deviceAddress.toUpperCase();
            this.deviceAddress = "" + this.deviceAddress.charAt(0) + this.deviceAddress.charAt(1) + ":"
                + this.deviceAddress.charAt(2) + this.deviceAddress.charAt(3) + ":"
                + this.deviceAddress.charAt(4) + this.deviceAddress.charAt(5) + ":"
                + this.deviceAddress.charAt(6) + this.deviceAddress.charAt(7) + ":"
                + this.deviceAddress.charAt(8) + this.deviceAddress.charAt(9) + ":"
                + this.deviceAddress.charAt(10) + this.deviceAddress.charAt(11);
        }
        // Ensure all scanning is finished before separate search.
        this.stopScan(false);
        if (this.scanning) {
            Log.d("ERL Seeker", "Skip, scan for device already running.");
            return;
        } else {
            Log.d("ERL Seeker", "Begin scan for device..");
        }
        // The flag is set before the scan starts, so a stopScan issued from the callback finds it
        // true and really stops.
        this.scanning = true;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        btAdapter.startLeScan(
            new UUID[]{
                ERLCommunicationService.SERVICE_UUID
            },
            this.scanCallback
        );
    }

    /**
     * Stop the scanning process.
     */
    public final void stopScan(boolean success) {
        // Calling this before any scan, or twice in a row, does nothing.
        if (!this.scanning) {
            return;
        }
        this.scanning = false;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // stopLeScan has to receive the same callback instance that was passed to startLeScan,
        // which is why scanCallback is kept in a field.
        btAdapter.stopLeScan(scanCallback);
    }
}
