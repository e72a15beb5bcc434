package app.map;

import com.google.android.gms.maps.model.BitmapDescriptor;

import java.lang.ref.WeakReference;

final class MarkerGraphicRequest {
    /**
     * Held weakly so that the cache does not keep the graphic alive; get() can return null.
     */
    final WeakReference<BitmapDescriptor> graphicRef;
    private final String key;
    private final MapMarkerGraphicProvider.MarkerGraphicBuilder builder;

    public MarkerGraphicRequest(final String key, final MapMarkerGraphicProvider.MarkerGraphicBuilder builder, final BitmapDescriptor graphic) {
        this.key = key;
        this.builder = builder;
        this.graphicRef = new WeakReference<>(graphic);
    }

    /**
     * Returns the graphic, or null once nothing holds it any more.
     */
    final BitmapDescriptor getGraphic() {
        return graphicRef.get();
    }

    /**
     * A graphic stays cached while it is still held, that is while a marker on the map uses it.
     */
    final boolean isPersistent() {
        return graphicRef.get() != null;
    }

}
