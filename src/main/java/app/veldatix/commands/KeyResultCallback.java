/*
 * Receives the index of the OTP key that a toggle result belongs to.
 */
package app.veldatix.commands;

interface KeyResultCallback {
    void onKeyResult(int index);
}
