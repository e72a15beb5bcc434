package app.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the layers that are combined into a single marker graphic.
 */
public final class MapMarkerGraphicProvider$MarkerGraphicBuilder {

    /**
     * Insertion order is drawing order, so layers added later are painted on top.
     */
    List<MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer> layers = new ArrayList<>();

    /**
     * Any int is accepted; negative values are shown as they are.
     */
    final void addCounterBadge(int count) {
        MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer layer = new MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer();
        layer.type = MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer$Type.COUNTER_BADGE;
        layer.count = count;
        layers.add(layer);
    }

    /**
     * A null url adds a layer that is skipped at composition without holding the graphic back.
     */
    final void addAnchoredImage(String url) {
        MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer layer = new MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer();
        layer.url = url;
        layer.type = MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer$Type.ANCHORED_IMAGE;
        layers.add(layer);
    }

    final void addMapAnnotation(String text) {
        MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer layer = new MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer();
        layer.type = MapMarkerGraphicProvider$MarkerGraphicBuilder$Layer$Type.MAP_ANNOTATION;
        layer.text = text;
        layers.add(layer);
    }
}
