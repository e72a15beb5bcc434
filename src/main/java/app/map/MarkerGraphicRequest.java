package app.map;

import com.google.android.gms.maps.model.BitmapDescriptor;

import java.lang.ref.WeakReference;

final class MarkerGraphicRequest {
    /**
     * Held weakly so that a pending request does not keep the view alive; get() can return null.
     */
    final WeakReference<BitmapDescriptor> viewRef;
    private final String key;
    private final MapMarkerGraphicProvider.MarkerGraphicBuilder builder;

    public MarkerGraphicRequest(final String key, final MapMarkerGraphicProvider.MarkerGraphicBuilder builder, final BitmapDescriptor view) {
        this.key = key;
        this.builder = builder;
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Returns the graphic, or null once nothing holds it any more.
     */
    final BitmapDescriptor getGraphic() {
        return viewRef.get();
    }

    /**
     * A graphic stays cached while it is still held, that is while a marker on the map uses it.
     */
    final boolean isPersistent() {
        return viewRef.get() != null;
    }

}
