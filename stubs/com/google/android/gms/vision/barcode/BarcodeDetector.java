// Stand-in for Google Play services vision's barcode.BarcodeDetector: reads QR codes with ZXing.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the QR codes in a frame (a bitmap, or the brightness plane of camera bytes) with ZXing.
 * The same text keeps its item id from frame to frame, so a tracker follows it. Formats other
 * than QR_CODE are not read.
 */
public final class BarcodeDetector extends Detector<Barcode> {

    private final int formats;

    private final QRCodeMultiReader reader = new QRCodeMultiReader();

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private final Map<String, Integer> ids = new HashMap<>();

    private BarcodeDetector(int formats) {
        this.formats = formats;
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public synchronized SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        if (formats != Barcode.ALL_FORMATS && (formats & Barcode.QR_CODE) == 0) {
            return found;
        }
        Result[] results;
        try {
            results = reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(luminance(frame))), hints);
        } catch (NotFoundException e) {
            return found;
        } finally {
            reader.reset();
        }
        for (Result result : results) {
            String text = result.getText();
            Integer id = ids.get(text);
            if (id == null) {
                id = ids.size();
                ids.put(text, id);
            }
            found.put(id, new Barcode(Barcode.QR_CODE, text));
        }
        return found;
    }

    private static LuminanceSource luminance(Frame frame) {
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return new RGBLuminanceSource(width, height, pixels);
        }
        ByteBuffer buffer = frame.getGrayscaleImageData();
        byte[] bytes;
        if (buffer.hasArray() && buffer.arrayOffset() == 0) {
            bytes = buffer.array();
        } else {
            bytes = new byte[width * height];
            ByteBuffer copy = buffer.duplicate();
            copy.rewind();
            copy.get(bytes);
        }
        return new PlanarYUVLuminanceSource(bytes, width, height, 0, 0, width, height, false);
    }

    public static class Builder {

        private int formats = Barcode.ALL_FORMATS;

        /**
         * The context is ignored here; the library's builder uses it to reach the Play services
         * barcode detector.
         */
        public Builder(Context context) {
        }

        /** @param formats a mask of Barcode format constants */
        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
