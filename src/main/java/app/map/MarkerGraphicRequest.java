package app.map;

import java.lang.ref.WeakReference;

final class MarkerGraphicRequest {
    /**
     * Held weakly so that a pending request does not keep the view alive; get() can return null.
     */
    final WeakReference<android.support.v4.content.a.k> viewRef;
    private final String key;
    private final MapMarkerGraphicProvider.MarkerGraphicBuilder builder;

    public MarkerGraphicRequest(final String key, final MapMarkerGraphicProvider.MarkerGraphicBuilder builder, final android.support.v4.content.a.k view) {
        this.key = key;
        this.builder = builder;
        this.viewRef = new WeakReference<>(view);
    }

}
