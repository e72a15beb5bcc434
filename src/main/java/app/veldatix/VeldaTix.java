package app.veldatix;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.veldatix.commands.EKeySender;
import app.veldatix.commands.KeysExhaustedListener;
import app.veldatix.commands.OtpCommandSequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives an ERL lock: E-Key transfer, starting the scan, and OTP unlock.
 */
public final class VeldaTix implements VeldaTixListener, KeysExhaustedListener {

    private EKeySender setEKeyCommand;
    private OtpCommandSequence otpCommand;
    /**
     * Service callbacks arrive on binder threads; device states are handed on through this
     * main-looper handler.
     */
    private Handler callbackHandler = new Handler(Looper.getMainLooper());
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private LockMethod lockMethod;
    private String deviceName;
    private final SessionStore store = new SessionStore();
    private final DeviceScanner deviceScanner = new DeviceScanner(this);
    private DeviceStateListener deviceStateListener;
    ERLCommunicationService service;

    /**
     * Needs an even number of hex digits; each pair becomes one byte, e.g. "3FA0" gives 0x3F,
     * 0xA0. An odd length throws at the last digit.
     */
    public static byte[] hexToBytes(String keystring) {
        byte[] output = new byte[keystring.length() / 2];
        int i = 0;
        for (int j = 0; i < keystring.length(); ++j) {
            output[j] = (byte) ((Character.digit(keystring.charAt(i), 16) << 4) + Character.digit(keystring.charAt(i + 1), 16));
            i += 2;
        }

        return output;
    }

    public static List<String> splitEKey(String rawEKey) {
        if (rawEKey == null) {
            Log.e("ERL Lock", "Unable to send EKey; not set!");
            // Null input is logged and gives null, not an empty list.
            return null;
        } else {
            // For example, "a1-b2" gives ["a1", "b2"]; split drops trailing empty parts, so "a1-"
            // gives ["a1"].
            String[] parts = rawEKey.split("-");
            ArrayList<String> list = new ArrayList<String>(parts.length);
            Collections.addAll(list, parts);
            return list;
        }
    }

    private void clearCallbacks() {
        this.callbackHandler.removeCallbacksAndMessages(null);
    }

    private void clearTimeoutCallbacks() {
        this.timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the bound service the commands run on
     * @param service The bound service
     */
    public final void setService(ERLCommunicationService service) {
        this.service = service;
    }

    /**
     * Sets the listener that receives the device state on the main thread
     * @param listener The listener
     */
    public final void setDeviceStateListener(DeviceStateListener listener) {
        this.deviceStateListener = listener;
    }

    final void notifyDeviceState(final ERLDeviceState state) {
        final DeviceStateListener listener = this.deviceStateListener;
        if (listener != null) {
            this.callbackHandler.post(() -> listener.onDeviceStateChanged(state));
        }
    }

    private static boolean isClosed(ERLCommunicationService.LockState state) {
        return state == ERLCommunicationService.LockState.STRONG_CLOSED || state == ERLCommunicationService.LockState.WEAK_CLOSED;
    }

    /**
     * Called by the scanner with the matched device; connects to it.
     */
    final void onDeviceFound(BluetoothDevice device) {
        this.notifyDeviceState(ERLDeviceState.CONNECTING);
        this.service.connect(device);
    }

    @Override
    public final void onReset() {
        this.notifyDeviceState(ERLDeviceState.BLUETOOTH_DISABLED);
    }

    @Override
    public final void onConnectionStateChanged(ERLCommunicationService.ConnectionState state) {
        Log.d("ERL Lock", "Connection State: " + String.valueOf(state));
        // CONNECTED is followed by AUTHENTICATING once the first E-Key segment is sent.
        switch (state) {
            case CONNECTING: this.notifyDeviceState(ERLDeviceState.CONNECTING); break;
            case DISCONNECTED:
                // A link dropped because Bluetooth went off keeps showing that.
                this.notifyDeviceState(this.service.bluetoothEnabled
                        ? ERLDeviceState.DISCONNECTED : ERLDeviceState.BLUETOOTH_DISABLED);
                break;
        }
    }

    @Override
    public final void onLockStateChanged(ERLCommunicationService.LockState state) {
        Log.d("ERL Lock", "Lock State: " + String.valueOf(state));
        switch (state) {
            case STRONG_CLOSED:
            case WEAK_CLOSED: this.notifyDeviceState(ERLDeviceState.LOCKED); break;
            case OPEN:
            case UNSECURED_OPEN: this.notifyDeviceState(ERLDeviceState.UNLOCKED); break;
        }
    }

    /**
     * Sets the E-Key
     * @param eKey The E-Key to set
     */
    public final void setEKey(String eKey) {
        // Created once and reused; later calls only swap the key.
        if(this.setEKeyCommand == null) {
            this.setEKeyCommand = new EKeySender(this.store);
            this.setEKeyCommand.setListener(new LockCommandListener(this));
        }
        this.setEKeyCommand.setEKey(eKey);

        try {
            this.setEKeyCommand.sendSegments(this.service.getCommandQueueRef());
        } catch (NullPointerException e) {
            Log.e("ERL Lock", "setEKey", e);
        }
    }

    /**
     * Stores the device name and starts the scan for the device
     * @param deviceName The lock's advertised name
     * @param macAddress The lock's MAC address
     */
    public final void login(String deviceName, String macAddress) {
        this.deviceName = deviceName;
        this.notifyDeviceState(ERLDeviceState.SEARCHING);
        // The scan gets the name in upper case, while the stored name keeps the caller's case.
        this.deviceScanner.startScan(deviceName.toUpperCase(), macAddress);
    }

    @Override
    public final void onExhausted() {
        // Ends the in-flight state with the state the lock still has.
        this.onLockStateChanged(this.service.getLockState());
    }

    /**
     * Selects OTP as lock method and sets its keys
     * @param rawKeys The OTP keys
     */
    public final void unlockWithOtp(String rawKeys) {
        // Created once; this lock is its listener, for onExhausted.
        if(this.otpCommand == null) {
            this.otpCommand = new OtpCommandSequence(this.store, this.service.getCommandQueue());
            this.otpCommand.setListener(this);
        }

        this.lockMethod = LockMethod.OTP;
        this.otpCommand.setKeys(rawKeys);
    }

    /**
     * Toggles the lock with the selected lock method
     */
    public final void toggleLock() {
        // Must follow unlockWithOtp: a switch on a null lockMethod throws NullPointerException.
        switch (this.lockMethod) {
            case OTP:
                this.notifyDeviceState(isClosed(this.service.getLockState()) ? ERLDeviceState.UNLOCKING : ERLDeviceState.LOCKING);
                this.otpCommand.startNextKey(this.service);
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        this.clearCallbacks();
        this.clearTimeoutCallbacks();
    }

    enum LockMethod {
        OTP(0);

        LockMethod(int code) {
        }
    }

    public enum ERLDeviceState {
        DEVICE_UNSUPPORTED,
        PERMISSION_DENIED,
        BLUETOOTH_DISABLED,
        DISCONNECTED,
        SEARCHING,
        CONNECTING,
        AUTHENTICATING,
        LOCKED,
        UNLOCKING,
        UNLOCKED,
        LOCKING
    }

    /**
     * Receives the device state as the UI shows it.
     */
    public interface DeviceStateListener {
        void onDeviceStateChanged(ERLDeviceState state);
    }
}
