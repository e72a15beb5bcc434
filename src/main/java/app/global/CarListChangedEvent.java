package app.global;

/**
 * Posted by CarListManager after its cars have changed.
 */
public class CarListChangedEvent {
}
