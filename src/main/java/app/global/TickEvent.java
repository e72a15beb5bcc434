package app.global;

/**
 * Posted by TimeTicker about once a second.
 */
public class TickEvent {
}
