package app.global;

/**
 * Posted by LocationDataProvider after the locations have been loaded.
 */
public class LocationsUpdatedEvent {
}
