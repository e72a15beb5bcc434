package app.panelview;

/**
 * This enumeration specifies the display mode of the panel.
 */
public enum PanelController$DisplayMode {

    //--- Enumeration ---//
    HIDDEN,
    /**
     * The main menu uses SIDE_VIEW; the damage report and login panels use FULL_VIEW.
     */
    SIDE_VIEW,
    FULL_VIEW

}
