package app.map;

import android.graphics.Bitmap;

/**
 * A rendered layer of a marker graphic together with the place it takes in the graphic's frame.
 */
final class MapMarkerGraphicProvider$LayerDrawable {

    final Bitmap bitmap;

    final MapMarkerGraphicProvider$LayerDrawable$Anchor anchor;

    MapMarkerGraphicProvider$LayerDrawable(Bitmap bitmap, MapMarkerGraphicProvider$LayerDrawable$Anchor anchor) {
        this.bitmap = bitmap;
        this.anchor = anchor;
    }
}
