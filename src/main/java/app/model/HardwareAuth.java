/*
 * Holds four string values that a Reservation carries as its hardware authorization. Only getters
 * exist, so deserialization fills them.
 */
package app.model;

import java.io.Serializable;

public class HardwareAuth implements Serializable {
    private String uid;
    private String otpKey;
    private String mac;
    private String eKey;

    public final String getEKey() { return eKey; }

    public final String getOtpKey() { return otpKey; }

    public final String getMac() {
        return mac;
    }

    public final String getUid() {
        return uid;
    }
}
