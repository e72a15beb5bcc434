package app.panelview;

/**
 * This enumeration specifies the kind of text a {@link PanelWidgetInput} takes, and thereby its input type, colours
 * and cursor.
 */
public enum PanelWidgetInput$InputMode {

	//--- Enumeration ---//
	EMAIL,
	PASSWORD,
	NUMBER,
	/** A number on the dark background of the QR reader. */
	NUMBER_QR

}
