// Stand-in for Google Play services maps' UiSettings: the map's built-in controls.
package com.google.android.gms.maps;

/**
 * Switches for the map's own controls. The stand-in draws no controls, so it only keeps them.
 */
public final class UiSettings {

    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
