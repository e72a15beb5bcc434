package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.di.AppModule;

import util.log.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Provides graphics for map markers. Each graphic is composed of image, counter badge and
 * annotation layers and is cached by the marker's label.
 */
public final class MapMarkerGraphicProvider {

    @Inject protected EventBus eventBus;
    @Inject protected Context context;

    /**
     * Graphics keyed by marker label. A label already present is returned as-is, so a marker whose
     * layers change under the same label keeps its old graphic until pruneGraphics drops it.
     */
    private Map<String, MarkerGraphicRequest> graphicCache = new HashMap<>();
    /**
     * Loaded images keyed by url. Only putBitmap writes here and nothing in this class removes
     * entries, so each bitmap stays for the life of the provider.
     */
    private Map<String, Bitmap> bitmaps = new HashMap<>();
    /**
     * Urls whose image load has started but not yet been reported back through removePendingUrl;
     * used to request each url at most once at a time.
     */
    private List<String> pendingUrls = new ArrayList<>();
    float density;

    public MapMarkerGraphicProvider() {
        // Injection has to run first, because context is an injected field and is read on the next
        // line.
        AppModule.getComponent().inject(this);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The final graphic is created by creating a frame canvas which will fit all passed bitmaps.
     * This can for example be a number badge which then is stacked on top of an image pin.
     *
     * Each bitmap is placed according to its anchor; bottom center layers are centered horizontally
     * and aligned to the bottom edge, top right layers to the top and right edges.
     */
    private static Bitmap drawLayers(List<LayerDrawable> drawableLayers, int width, int height) {

        // The frame is as large as the widest and the tallest layer, not their sum, so layers
        // overlap rather than stack.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < drawableLayers.size(); i++) {

            float offsetX = 0;
            float offsetY = 0;
            Bitmap bitmap = drawableLayers.get(i).bitmap;

            // TOP_RIGHT falls through into default and breaks, so its offsetY stays 0. Any other
            // anchor is drawn at the top left. For a 40x60 frame, a 20x20 badge goes to (20, 0)
            // and a 30x50 image to (5, 10).
            switch (drawableLayers.get(i).anchor) {
                case TOP_RIGHT:
                    offsetX = width - bitmap.getWidth();
                default:
                    break;
                case BOTTOM_CENTER:
                    offsetX = (width - bitmap.getWidth()) * 0.5f;
                    offsetY = height - bitmap.getHeight();
                    break;
            }
            // Layers are painted in list order, so later layers cover earlier ones.
            canvas.drawBitmap(bitmap, offsetX, offsetY, null);
        }
        return result;
    }

    /**
     * Composes the graphic from the builder's layers. Images that aren't loaded yet are
     * requested, and the graphic is only created once all of them are available.
     *
     * @return graphic to use with the marker, or null if some of its images are still loading
     */
    private synchronized BitmapDescriptor createGraphic(MarkerGraphicBuilder graphicBuilder) {

        /* collect the bitmaps of all layers together with their anchors; we also
         * want to know the total width and height */
        List<LayerDrawable> layers = new ArrayList<>();
        // An empty builder counts as not loaded. It returns null instead of reaching createBitmap
        // with a 0x0 size, which Android rejects.
        boolean loaded = graphicBuilder.layers.isEmpty() == false;
        int width = 0;
        int height = 0;

        for (MarkerGraphicBuilder.Layer layer : graphicBuilder.layers) {

            if (layer.type == MarkerGraphicBuilder.Layer.Type.ANCHORED_IMAGE) {

                //  try to load the bitmap if its a url
                Bitmap bitmap = bitmaps.get(layer.url);
                // A missing bitmap leaves the layer out but does not stop the loop, so every
                // missing url is requested in the same pass.
                if (bitmap == null) {

                    // layers without a url are skipped; otherwise fire off the image load (see @bitmaps and @MarkerImageTransformation)
                    if (android.support.a.Utils.isEmpty(layer.url)) Logger.log("Skipping load bitmap; url is null.");
                    else {
                        loadBitmap(layer.url);
                        // Only layers with a url block creation; a layer without one is dropped
                        // and the graphic is built from the rest.
                        loaded = false;
                    }

                    continue;
                }

                // Each layer can only grow the frame; see drawLayers for placement.
                width = Math.max(width, bitmap.getWidth());
                height = Math.max(height, bitmap.getHeight());
                layers.add(new LayerDrawable(bitmap, LayerDrawable.Anchor.BOTTOM_CENTER));
            }

            // counter badge
            else if (layer.type == MarkerGraphicBuilder.Layer.Type.COUNTER_BADGE) {

                int value = layer.count;
                // Inflated without a parent, the XML layout params are lost, so they are set by
                // hand below.
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.map_marker_badge, null);
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                view.setText(String.valueOf(value));
                view.setTextColor(ContextCompat.getColor(context, R.color.map_marker_badge_font));

                //  set the background tint
                Drawable background = view.getBackground();
                if (background != null) {
                    background.setColorFilter(ContextCompat.getColor(context, R.color.map_marker_badge_background), PorterDuff.Mode.SRC_ATOP);
                }

                // The first pass measures the badge at its natural size.
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                int badgeHeight = view.getMeasuredHeight();
                // The badge is never narrower than it is tall. A short count measuring 18x24
                // becomes 24x24, while a long count keeps its width.
                int badgeWidth = Math.max(view.getMeasuredWidth(), badgeHeight);

                Bitmap sourceBitmap = Bitmap.createBitmap(badgeWidth, badgeHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(sourceBitmap);
                // The second pass measures again at the widened size so the text is laid out
                // inside the final box.
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(badgeWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(badgeHeight, View.MeasureSpec.EXACTLY));
                // A view must be laid out before draw, or it renders with empty bounds.
                view.layout(0, 0, badgeWidth, badgeHeight);
                view.draw(canvas);

                width = Math.max(width, sourceBitmap.getWidth());
                height = Math.max(height, sourceBitmap.getHeight());
                layers.add(new LayerDrawable(sourceBitmap, LayerDrawable.Anchor.TOP_RIGHT));
            }

            // map annotation
            else if (layer.type == MarkerGraphicBuilder.Layer.Type.MAP_ANNOTATION) {

                String text = layer.text;
                View root = LayoutInflater.from(context).inflate(R.layout.map_marker_city, null);

                //  assign the text to the caption field
                TextView caption = root.findViewById(R.id.caption);
                caption.setText(text);
                caption.setTextColor(ContextCompat.getColor(context, R.color.map_marker_badge_font));
                Drawable background = caption.getBackground();
                if (background != null) {
                    background.setColorFilter(ContextCompat.getColor(context, R.color.map_marker_badge_background), PorterDuff.Mode.SRC_ATOP);
                }

                // measure the annotation view at its natural size
                root.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                //  the bitmap takes the measured size of the view
                int layoutWidth = root.getMeasuredWidth();
                int layoutHeight = root.getMeasuredHeight();

                Bitmap bitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // As with the badge, layout must come before draw.
                root.layout(0, 0, layoutWidth, layoutHeight);
                root.draw(canvas);

                width = Math.max(width, bitmap.getWidth());
                height = Math.max(height, bitmap.getHeight());
                layers.add(new LayerDrawable(bitmap, LayerDrawable.Anchor.BOTTOM_CENTER));
            }
        }

        // Nothing is cached on this path, so the next getGraphic call tries again once the images
        // have arrived. A builder whose image layers all lack a url leaves no layer, and a 0x0
        // frame cannot be created either.
        if (loaded == false || layers.isEmpty()) {
            Logger.log("Aborting marker graphic creation; incomplete assets.");
            return null;
        }
        return BitmapDescriptorFactory.fromBitmap(drawLayers(layers, width, height));
    }

    /**
     * Replaces any earlier entry for the same label.
     */
    private synchronized void cacheGraphic(BitmapDescriptor bitmapDescriptor, MarkerGraphicBuilder graphicBuilder, String label) {

        // cache these values
        MarkerGraphicRequest request = new MarkerGraphicRequest(label, graphicBuilder, bitmapDescriptor);
        graphicCache.put(label, request);
    }

    /**
     * The transformation and the target are given this provider and the url, so results can be
     * reported back to putBitmap and removePendingUrl.
     */
    private synchronized void loadBitmap(String url) {

        // make sure each url is only requested once while it is pending
        if (pendingUrls.contains(url) == false) {
            pendingUrls.add(url);
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .dontAnimate()
                    .transform(new MarkerImageTransformation(this, context, url))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .priority(Priority.IMMEDIATE)
                    .into(new MarkerImageTarget(this, url));
        }
    }

    /**
     * Stores the loaded bitmap for the given url.
     */
    final synchronized void putBitmap(String url, Bitmap requestBitmap) {
        // A later load of the same url replaces the earlier bitmap.
        bitmaps.put(url, requestBitmap);
    }

    /**
     * Removes the url from the pending list. Once no url is pending anymore, an event is posted
     * so that the graphics can be created with all of their images.
     */
    final synchronized void removePendingUrl(String url) {

        // Removing a url that is not pending does nothing to the list.
        pendingUrls.remove(url);

        // notify once all pending images are done
        if (pendingUrls.size() == 0) {
            // This is posted on every call that leaves the list empty, including calls whose url
            // was not pending, so subscribers can get it more than once.
            eventBus.post(new ResourcesLoadedEvent());
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //  public methods
    ///////////////////////////////////////////////////////////////////////

    /**
     * Returns the graphic for the marker. Images of the graphic are loaded in the background,
     * so null is returned while some of them are still missing.
     */
    public final BitmapDescriptor getGraphic(final MapMarker mapMarker) {

        // if the label is null, use a dummy 1x1 pixel image
        String label = mapMarker.getLabel();
        // A new 1x1 bitmap is created on every call and never cached.
        if (label == null) return BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

        // see if we have this graphic in the cache already; the label serves as the cache key
        MarkerGraphicRequest request = graphicCache.get(label);
        // A cached request can hold a null graphic, which is treated as a miss.
        BitmapDescriptor graphic = request != null ? request.getGraphic() : null;

        // couldn't find a cached graphic; lets create a new one
        if (graphic == null) {

            // create a new graphic if we couldn't retrieve anything
            final MarkerGraphicBuilder builder = mapMarker.createGraphicBuilder();
            graphic = createGraphic(builder);

            // if its null then there are still some missing assets
            if (graphic == null) return null;
            // Only complete graphics reach the cache, so an incomplete one is rebuilt from a fresh
            // builder on each call.
            cacheGraphic(graphic, builder, label);
        }
        return graphic;
    }

    /**
     * Drops every cached graphic that is not marked as persistent.
     */
    public final void pruneGraphics() {

        // A new map is filled and swapped in, instead of removing entries from the old one during
        // iteration.
        Map<String, MarkerGraphicRequest> previousCache = graphicCache;
        graphicCache = new HashMap<>();
        for (Map.Entry<String, MarkerGraphicRequest> entry : previousCache.entrySet()) {
            if (entry.getValue().isPersistent())
                graphicCache.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * A rendered layer of a marker graphic together with the place it takes in the graphic's frame.
     */
    static final class LayerDrawable {

        final Bitmap bitmap;

        final Anchor anchor;

        LayerDrawable(Bitmap bitmap, Anchor anchor) {
            this.bitmap = bitmap;
            this.anchor = anchor;
        }

        /**
         * Where a layer is placed in the frame of a marker graphic.
         */
        enum Anchor {
            TOP_RIGHT,
            BOTTOM_CENTER
        }
    }

    /**
     * Collects the layers that are combined into a single marker graphic.
     */
    public static final class MarkerGraphicBuilder {

        /**
         * Insertion order is drawing order, so layers added later are painted on top.
         */
        List<Layer> layers = new ArrayList<>();

        /**
         * Any int is accepted; negative values are shown as they are.
         */
        final void addCounterBadge(int count) {
            Layer layer = new Layer();
            layer.type = Layer.Type.COUNTER_BADGE;
            layer.count = count;
            layers.add(layer);
        }

        /**
         * A null url adds a layer that is skipped at composition without holding the graphic back.
         */
        final void addAnchoredImage(String url) {
            Layer layer = new Layer();
            layer.url = url;
            layer.type = Layer.Type.ANCHORED_IMAGE;
            layers.add(layer);
        }

        final void addMapAnnotation(String text) {
            Layer layer = new Layer();
            layer.type = Layer.Type.MAP_ANNOTATION;
            layer.text = text;
            layers.add(layer);
        }

        /**
         * One layer of a marker graphic: an image by url, a counter badge or a text annotation, depending on its type.
         */
        static final class Layer {

            Type type;

            /** The image url of an anchored image. */
            String url;

            /** The number of a counter badge. */
            int count;

            /** The text of a map annotation. */
            String text;

            /**
             * The kinds of layers a marker graphic is composed of.
             */
            enum Type {
                ANCHORED_IMAGE,
                COUNTER_BADGE,
                MAP_ANNOTATION
            }
        }
    }
}
