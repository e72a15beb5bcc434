/*
 * Notified when OTP keys run out or a key fails to toggle.
 */
package app.veldatix.commands;

public interface KeysExhaustedListener {
    void onExhausted();
}
