/*
 * Adds which reservation action produced the list, as set by CarReservationHandlingRequest.
 */
package app.communication.responses;

import app.communication.requests.CarReservationHandlingRequest.CarReservationHandlingType;

public class ReservationActionResponse extends ReservationListResponse {
    public CarReservationHandlingType actionType;
}
