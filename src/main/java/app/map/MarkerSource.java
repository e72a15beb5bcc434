/*
 * Implementations append their markers to the list the caller passes.
 */
package app.map;

import java.util.List;

public interface MarkerSource {
    void populate(List<MapMarker> normalizedMarkers);
}
