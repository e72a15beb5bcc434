/*
 * An event that hands subscribers the SessionManager whose current car, or its state, has changed.
 */
package app.global;

/**
 * Posted by SessionManager when the current car has changed.
 */
public class SessionCarChangedEvent {
    public final SessionManager session;

    public SessionCarChangedEvent(SessionManager session) {
        this.session = session;
    }
}
