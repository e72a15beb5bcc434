// Stand-in for Google Play services maps' UiSettings: the map's built-in controls.
package com.google.android.gms.maps;

/**
 * Switches for the map's own controls. The stand-in draws no controls, so they change nothing.
 */
public final class UiSettings {

    UiSettings() {
    }

    /**
     * The flag is dropped here, while the real setting shows or hides the my-location button.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
