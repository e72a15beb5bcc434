package app.calrenor;

/**
 * Handed to a message when its display time is up.
 */
final class HudMessageUpdateEvent
{
}
