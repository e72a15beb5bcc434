package app.map;

/**
 * One layer of a marker graphic: an image by url, a counter badge or a text annotation, depending on its type.
 */
final class MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer {

    MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer$Type type;

    /** The image url of an anchored image. */
    String url;

    /** The number of a counter badge. */
    int count;

    /** The text of a map annotation. */
    String text;
}
