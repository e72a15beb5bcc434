package app.panelview;

public enum PanelWidgetButton$DisplayMode
    {
        PRIMARY,
        SECONDARY,
        INACTIVE_SECONDARY,
        SECONDARY_HOLLOW,
        CLOSE
    }
