package app.map;

/**
 * DefaultMarkerSource reacts to this event by rerunning setFilter with its current filter.
 */
public final class ResourcesLoadedEvent {
    // Signals that marker resources have finished loading; carries no data.
}
