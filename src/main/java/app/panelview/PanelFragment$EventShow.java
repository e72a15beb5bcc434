package app.panelview;

import app.AppEvent;

/**
 * Asks the PanelFragment to push and show this panel.
 */
public class PanelFragment$EventShow extends AppEvent {
    public final PanelController panel;

    public PanelFragment$EventShow(PanelController panel) {
        this.panel = panel;
    }
}
