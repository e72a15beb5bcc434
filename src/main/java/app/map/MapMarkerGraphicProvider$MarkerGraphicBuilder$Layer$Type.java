package app.map;

/**
 * The kinds of layers a marker graphic is composed of.
 */
enum MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer$Type {
    ANCHORED_IMAGE,
    COUNTER_BADGE,
    MAP_ANNOTATION
}
