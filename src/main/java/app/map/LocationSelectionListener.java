package app.map;

import app.model.Location;

/** Interface definition for a callback to be invoked when a location has been selected */
public interface LocationSelectionListener {

    /**
     * Called when a location has been selected.
     * @param location the selected location
     * @param selectionType the type of location item selection
     */
    void onLocationSelected(Location location, MapWidgetLocationCarousel.SelectionType selectionType);
}
