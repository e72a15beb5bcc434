/*
 * TextWatcher that passes a PanelWidgetInput's whole text to its listener after every edit; the
 * before and during callbacks do nothing.
 */
package app.panelview;

import android.text.Editable;
import android.text.TextWatcher;

final class PanelWidgetInputTextWatcher implements TextWatcher {
	private PanelWidgetInput input;

	PanelWidgetInputTextWatcher(PanelWidgetInput input) {
		this.input = input;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// The listener is read at each change, so one set later still receives edits; with none
		// set the edit is ignored.
		if (this.input.inputListener != null) {
			this.input.inputListener.onInputChanged(s.toString());
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// This method intentionally left blank
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// This method intentionally left blank
	}
}
