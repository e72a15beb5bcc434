package app.global;

/**
 * Posted by UserSession when a login attempt has failed.
 */
public class UserLoginFailedEvent {
}
