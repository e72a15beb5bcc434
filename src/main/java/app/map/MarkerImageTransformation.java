/*
 * Glide transformation that resizes a marker bitmap by the provider's density and ignores the
 * requested output size. The density and the URL together form the cache id.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Scales each downloaded marker image by the screen density, so that an image of n pixels takes n dp on the map.
 */
final class MarkerImageTransformation extends BitmapTransformation {
    private MapMarkerGraphicProvider provider;
    private String url;

    MarkerImageTransformation(MapMarkerGraphicProvider provider, Context context, String url) {
        super(context);
        this.provider = provider;
        this.url = url;
    }

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 24 by 24 image at density 2.0 becomes 48 by 48. The floor of 1 keeps a tiny
        // image at low density from rounding to zero, which createScaledBitmap rejects.
        int width = Math.max(1, Math.round(toTransform.getWidth() * provider.density));
        int height = Math.max(1, Math.round(toTransform.getHeight() * provider.density));
        // At density 1.0 the source is returned as it is, with no new bitmap.
        if (width == toTransform.getWidth() && height == toTransform.getHeight()) {
            return toTransform;
        }
        return Bitmap.createScaledBitmap(toTransform, width, height, true);
    }

    /**
     * The id keys Glide's result cache, so it names the image and the density it was scaled for.
     */
    @Override
    public final String getId() {
        return "MarkerImageTransformation:" + provider.density + ":" + url;
    }
}
