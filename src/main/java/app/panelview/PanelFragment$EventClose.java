package app.panelview;

import app.AppEvent;

/**
 * Asks the PanelFragment to close every panel.
 */
public class PanelFragment$EventClose extends AppEvent {
}
