package app.panelview;

/**
 * This enumeration specifies the transition status of a panel view, handed to its controller.
 */
public enum PanelController$ViewStatus {

    //--- Enumeration ---//
    APPEARING,
    SHOWN,
    DISAPPEARING,
    HIDDEN

}
