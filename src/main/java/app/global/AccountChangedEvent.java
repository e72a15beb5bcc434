package app.global;

/**
 * Posted by UserSession after a login, or when another user's account has arrived.
 */
public class AccountChangedEvent {
}
