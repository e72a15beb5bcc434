package app.panelview;

/** The predefined destinations in which this handler can transition. */
public enum PanelControllerWeb$Destination
{
    HELP,
    INFO,
    IMPRINT,
    REGISTRATION,
    RESTORE_PASSWORD,
    QUICK_ACCESS,
    CONTACT,
}
