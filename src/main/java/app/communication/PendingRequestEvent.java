package app.communication;

/**
 * Posted by the {@link PendingRequestTracker} whenever its set of pending requests has changed.
 */
public final class PendingRequestEvent {
}
