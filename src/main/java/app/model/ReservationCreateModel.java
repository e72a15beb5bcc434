/*
 * Bundles the car to reserve with the requested duration in seconds.
 */
package app.model;

import java.io.Serializable;

public class ReservationCreateModel implements Serializable {

    public  Car car;
    public  Long reservationDurationSeconds;

}
