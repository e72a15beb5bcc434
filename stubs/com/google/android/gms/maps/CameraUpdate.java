// Stand-in for Google Play services maps' CameraUpdate: a camera move to apply to a map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, made by {@link CameraUpdateFactory}. It is worked out against the map it is
 * applied to, because some moves depend on the view size or the current camera.
 */
public final class CameraUpdate {

    interface Move {
        CameraPosition apply(GoogleMap map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
