package app.panelview;

import com.google.android.gms.vision.barcode.Barcode;

final class PanelQrReaderProcessor extends com.google.android.gms.vision.p {
	private PanelControllerQrReader reader;

	PanelQrReaderProcessor(PanelControllerQrReader reader) {
		this.reader = reader;
	}

	@Override
	public final void a(int detections, Object detectedBarcode) {
		Barcode barcode = (Barcode) detectedBarcode;
		PanelControllerQrReader.handleBarcode(this.reader, barcode);
	}
}
