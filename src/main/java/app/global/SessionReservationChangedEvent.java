/*
 * An event that hands subscribers the SessionManager whose current reservation has just been
 * replaced or cleared.
 */
package app.global;

/**
 * Posted by SessionManager when the current reservation has changed.
 */
public class SessionReservationChangedEvent {
    public final SessionManager session;

    public SessionReservationChangedEvent(SessionManager session) {
        this.session = session;
    }
}
