// Stand-in for Google Play services vision's barcode.Barcode: one code found in a frame.
package com.google.android.gms.vision.barcode;

/**
 * A barcode found by {@link BarcodeDetector}.
 */
public class Barcode {

    /** Format mask for every format the detector reads. */
    public static final int ALL_FORMATS = 0;

    public static final int QR_CODE = 256;

    /** One of the format constants. */
    public int format;

    /** The encoded text, as it is. */
    public String rawValue;

    public Barcode() {
    }

    Barcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }
}
