/*
 * Holds reservations parsed from a reply; starts as an empty list.
 */
package app.communication.responses;

import app.model.Reservation;

import java.util.ArrayList;

public class ReservationListResponse extends ResponseBase {
    public ArrayList<Reservation> reservations = new ArrayList<>();
}
