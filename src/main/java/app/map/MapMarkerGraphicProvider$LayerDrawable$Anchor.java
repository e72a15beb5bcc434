package app.map;

/**
 * Where a layer is placed in the frame of a marker graphic.
 */
enum MapMarkerGraphicProvider$LayerDrawable$Anchor {
    TOP_RIGHT,
    BOTTOM_CENTER
}
