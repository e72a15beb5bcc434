package app.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import util.log.Logger;

/**
 * Provides a link between Glide and the app's marker graphics binding system.
 */
final class MarkerImageTarget extends com.bumptech.glide.request.b.g {
    private MapMarkerGraphicProvider provider;
    private String markerKey;

    MarkerImageTarget(MapMarkerGraphicProvider provider, String markerKey) {
        this.provider = provider;
        this.markerKey = markerKey;
    }

    /**
     * The pending entry is cleared on failure as well as on success.
     */
    @Override
    public final void a(final Drawable errorDrawable)
    {
        Logger.warn("Unable to load marker image at: %s", markerKey);

        provider.removePendingUrl(markerKey);
    }

    /**
     * The resource must be a Bitmap, or the cast throws. The bitmap is stored before the key stops
     * being pending.
     */
    @Override
    public final void a(final Object resource, final com.bumptech.glide.request.a.d transition) {
        final Bitmap resourceBitmap = (Bitmap) resource;

        provider.putBitmap(markerKey, resourceBitmap);
        provider.removePendingUrl(markerKey);
    }
}
