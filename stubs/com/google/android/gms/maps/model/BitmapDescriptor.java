// Stand-in for Google Play services maps' BitmapDescriptor: the image of a marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Holds the bitmap a marker is drawn with. Made by {@link BitmapDescriptorFactory}.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
