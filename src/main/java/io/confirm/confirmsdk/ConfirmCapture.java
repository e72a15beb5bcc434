/*
 * Lists the three camera sides a capture can use: front, back and selfie.
 */
package io.confirm.confirmsdk;

public final class ConfirmCapture {
    public enum ConfirmCameraSide {
        Front,
        Back,
        Selfie
    }
}
