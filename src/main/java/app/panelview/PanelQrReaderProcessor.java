/*
 * Forwards each barcode that the Google Play services vision tracker reports as newly seen to
 * PanelControllerQrReader.onBarcodeDetected; updates and disappearances are not overridden.
 */
package app.panelview;

import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

final class PanelQrReaderProcessor extends Tracker<Barcode> {
	private PanelControllerQrReader reader;

	PanelQrReaderProcessor(PanelControllerQrReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onNewItem(int id, Barcode barcode) {
		this.reader.onBarcodeDetected(barcode);
	}
}
