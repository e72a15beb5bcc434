/*
 * Receives the field's full text after each change of a PanelWidgetInput.
 */
package app.panelview;

public interface PanelWidgetInputListener {
	void onInputChanged(String input);
}
