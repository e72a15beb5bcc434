/*
 * Holds a list of vehicle types; starts as an empty list.
 */
package app.communication.responses;

import app.model.VehicleType;

import java.util.ArrayList;

public class VehicleTypeListResponse extends ResponseBase {
    public ArrayList<VehicleType> vehicleTypes = new ArrayList<>();
}
