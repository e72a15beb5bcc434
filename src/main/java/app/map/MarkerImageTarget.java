package app.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import util.log.Logger;

/**
 * Provides a link between Glide and the app's marker graphics binding system.
 */
final class MarkerImageTarget extends SimpleTarget<Bitmap> {
    private MapMarkerGraphicProvider provider;
    private String url;

    MarkerImageTarget(MapMarkerGraphicProvider provider, String url) {
        this.provider = provider;
        this.url = url;
    }

    /**
     * The pending entry is cleared on failure as well as on success.
     */
    @Override
    public final void onLoadFailed(final Exception e, final Drawable errorDrawable)
    {
        Logger.warn("Unable to load marker image at: %s", url);

        provider.removePendingUrl(url);
    }

    /**
     * The bitmap is stored before the url stops being pending.
     */
    @Override
    public final void onResourceReady(final Bitmap resource, final GlideAnimation<? super Bitmap> transition) {
        provider.putBitmap(url, resource);
        provider.removePendingUrl(url);
    }
}
