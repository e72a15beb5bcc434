package app.panelview;

/**
 * The host of the panel controllers (the {@link PanelFragment}). A controller keeps it as its listener.
 */
public interface PanelHost {

    /**
     * Tries to hide the current panel view in order to restore the main view.
     *
     * @return True if the back press was consumed, false if there was no panel to hide.
     */
    boolean handleBackPress();
}
