/*
 * Holds session state in a string-keyed map that the setters write under fixed keys. Other classes
 * read the public map directly with the same key strings, so a key name has to match on both
 * sides. getLockState turns the stored code back into a LockState.
 */
package app.veldatix;

import java.util.HashMap;
import java.util.Map;

public final class SessionStore {
    public Map<String, Object> store;

    public final ERLCommunicationService.LockState getLockState() {
        // The lock state is stored as its integer code, boxed by putValue, so it is read back as a
        // Number.
        Number n = (Number)this.store.get("otp.lock.state.last.toggle");
        if (n != null) {
            return ERLCommunicationService.LockState.fromCode(n.intValue());
        }
        // If nothing has been stored yet, for example before any setLockState, the result is
        // UNDETERMINED.
        return ERLCommunicationService.LockState.UNDETERMINED;
    }

    public final void setTransmittedCount(int count) {
        this.putValue(count, "ekey.transmitted.count");
    }

    public final void setLockState(ERLCommunicationService.LockState lockState) {
        this.putValue(lockState.code, "otp.lock.state.last.toggle");
    }

    public final void setEKeyRaw(String rawEKey) {
        this.putValue(rawEKey, "ekey.raw");
    }

    public final void setKeyIndex(int index) {
        this.putValue(index, "otp.key.current.index");
    }

    public final void setKeysRaw(String rawKeys) {
        this.putValue(rawKeys, "otp.keys.raw");
    }

    private void putValue(Object value, String key) {
        this.store.put(key, value);
    }

    public SessionStore() {
        super();
        this.store = new HashMap<String, Object>();
    }
}
