package app.veldatix;

import android.os.Handler;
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
    private Handler callbackHandler;
    private Handler timeoutHandler;
    private LockMethod lockMethod;
    private String eKey;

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

    @Override
    public final void onReset() {

    }

    @Override
    public final void onConnectionStateChanged(ERLCommunicationService.ConnectionState state) {
        Log.d("ERL Lock", "Connection State: " + String.valueOf(state));
    }

    @Override
    public final void onLockStateChanged(ERLCommunicationService.LockState state) {
        Log.d("ERL Lock", "Lock State: " + String.valueOf(state));
    }

    /**
     * Sets the E-Key
     * @param eKey The E-Key to set
     */
    public final void setEKey(String eKey) {
        // Created once and reused; later calls only swap the key.
        if(this.setEKeyCommand == null) {
            this.setEKeyCommand = new EKeySender(null);
            this.setEKeyCommand.setListener(new LockCommandListener(this));
        }
        this.setEKeyCommand.setEKey(eKey);

        try {
            ERLCommunicationService service = null;
            this.setEKeyCommand.sendSegments(service.getCommandQueueRef());
        } catch (NullPointerException e) {
            Log.e("ERL Lock", "setEKey", e);
        }
    }

    /**
     * Stores the E-Key and starts the scan with it
     * @param eKey The E-Key
     * @param eKeyIndex Second argument passed to the scan
     */
    public final void login(String eKey, String eKeyIndex) {
        this.eKey = eKey;
        DeviceScanner deviceScanner = null;
        // The scan gets the key in upper case, while the stored eKey keeps the caller's case.
        deviceScanner.startScan(eKey.toUpperCase(), eKeyIndex);
    }

    @Override
    public final void onExhausted() {

    }

    /**
     * Selects OTP as lock method and sets its keys
     * @param rawKeys The OTP keys
     */
    public final void unlockWithOtp(String rawKeys) {
        // Created once; this lock is its listener, for onExhausted.
        if(this.otpCommand == null) {
            this.otpCommand = new OtpCommandSequence(null, null);
            this.otpCommand.setListener(this);
        }

        this.lockMethod = LockMethod.OTP;
        this.otpCommand.setKeys(rawKeys);
    }

    public final void cancelLockMethod() {
        // Must follow unlockWithOtp: a switch on a null lockMethod throws NullPointerException.
        switch (this.lockMethod) {
            case OTP: this.otpCommand.startNextKey(null);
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
}
