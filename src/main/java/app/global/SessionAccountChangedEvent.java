/*
 * An event that hands subscribers the SessionManager whose current account has just changed.
 */
package app.global;

/**
 * Posted by SessionManager when the current account has changed.
 */
public class SessionAccountChangedEvent {
    public final SessionManager session;

    public SessionAccountChangedEvent(SessionManager session) {
        this.session = session;
    }
}
