/*
 * Holds locations parsed from the reply; starts as an empty list.
 */
package app.communication.responses;

import app.model.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationListResponse extends ResponseBase {
    public List<Location> locations = new ArrayList<>();
}
