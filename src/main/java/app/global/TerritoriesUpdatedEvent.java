package app.global;

/**
 * Posted by LocationDataProvider after the territories have been loaded.
 */
public class TerritoriesUpdatedEvent {
}
