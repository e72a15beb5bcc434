/*
 * After a successful toggle, stores index plus one as the current OTP key index, so key 2 is
 * followed by key 3.
 */
package app.veldatix.commands;

final class KeyIndexAdvancer implements KeyResultCallback {
    private OtpCommandSequence owner;

    KeyIndexAdvancer(OtpCommandSequence owner) {
        super();
        this.owner = owner;
    }

    public final void onKeyResult(int index) {
        this.owner.store.setKeyIndex(index + 1);
    }
}
