package app.global;

/**
 * Posted by SessionManager when the active reservation has changed.
 */
public class ReservationChangedEvent {
}
