/*
 * Draws territories as polygon overlays and shows a HUD message when a coloured territory overlay
 * is tapped. redraw removes the previous overlays, sorts each territory's polygons by type, and
 * draws them in order: one shaded polygon covering the world with fill areas cut out as holes,
 * shaded cutouts, outline-only contours, then translucent clickable overlays in each territory's
 * colour. territoryByOverlay links those clickable overlays back to their territory for the click
 * listener.
 */
package app.map;

import android.content.Context;
import android.graphics.Color;

import app.di.AppModule;
import app.global.LocationDataProvider;
import app.calrenor.HudMessageContentInfo;
import app.calrenor.HudMessageQueue;
import app.model.Polygon;
import app.model.Territory;

import util.log.Logger;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.moritz.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles drawing and managing polygon overlays for territories.
 */
public final class TerritoryOverlayController {
    private GoogleMap map;
    /**
     * Every overlay added by the latest redraw, kept so the next redraw can remove them.
     */
    private List<com.google.android.gms.maps.model.Polygon> polygonOverlays = new ArrayList<>();
    /**
     * Only the clickable overlays are keys, each mapped to the territory it was drawn for.
     */
    private Map<com.google.android.gms.maps.model.Polygon, Territory> territoryByOverlay = new HashMap<>();

    public TerritoryOverlayController(final GoogleMap map) {
        // Must run before redraw, which reads context, locationProvider and calreNor.
        AppModule.getComponent().inject(this);

        this.map = map;
    }

    private static void addWorldOutline(final PolygonOptions options) {
        // Just inside the poles and the antimeridian.
        double maxLatitude = 89.99000000022352;
        double maxLongitude = 179.99000000022352;

        // Traces a ring around the whole world; the ninth point repeats the first to close it.
        final List<LatLng> list = new ArrayList<>(9);
        list.add(new LatLng(maxLatitude, -maxLongitude));
        list.add(new LatLng(0, -maxLongitude));
        list.add(new LatLng(-maxLatitude, -maxLongitude));
        list.add(new LatLng(-maxLatitude, 0));
        list.add(new LatLng(-maxLatitude, maxLongitude));
        list.add(new LatLng(0, maxLongitude));
        list.add(new LatLng(maxLatitude, maxLongitude));
        list.add(new LatLng(maxLatitude, 0));
        list.add(new LatLng(maxLatitude, -maxLongitude));

        options.addAll(list);
    }

    private void showParkingMessage(com.google.android.gms.maps.model.Polygon polygon) {
        // Looks the polygon up by the object addPolygon returned; a polygon not added in the
        // latest redraw gives null.
        Territory territory = this.territoryByOverlay.get(polygon);
        if (territory != null) {
            calreNor.enqueue(HudMessageContentInfo.forTerritory(territory));
        } else {
            Logger.warn("Unable to create parking message. Territory is null.");
        }
    }

    public final void redraw() {
        // Remove any existing items that we've added
        for(final com.google.android.gms.maps.model.Polygon polygon : polygonOverlays) {
            polygon.remove();
        }
        polygonOverlays.clear();

        final List<Territory> territories = locationProvider.getTerritories();

        // Transform territory objects into four lists representing cutouts, fills, special overlays and contours.
        List<TerritoryPolygon> cutouts = new ArrayList<>();
        List<TerritoryPolygon> fills = new ArrayList<>();
        List<TerritoryPolygon> special = new ArrayList<>();
        List<TerritoryPolygon> contours = new ArrayList<>();
        for (Territory territory : territories) {
            Set<Polygon> polygons = territory.getPolygons();
            for (Polygon polygon : polygons) {
                // Reverse clockwise polygons so all have the same winding.
                if (!polygon.isCounterClockwise()) {
                    polygon.reverse();
                }

                // Type 0 polygons are shaded and outlined; every other type becomes a coloured,
                // clickable overlay.
                if (territory.getType() == 0) {
                    // Separate the contours from the shaded regions so we can draw them as another feature width wise
                    contours.add(new TerritoryPolygon(polygon, territory));

                    if (polygon.isCutout()) {
                        cutouts.add(new TerritoryPolygon(polygon, territory));
                    } else {
                        fills.add(new TerritoryPolygon(polygon, territory));
                    }
                } else {
                    special.add(new TerritoryPolygon(polygon, territory));
                }
            }
        }

        // Draw a fill for features that need to have the basic overlay but aren't contours or cutouts
        final PolygonOptions fillOptions = new PolygonOptions();
        fillOptions.fillColor(context.getResources().getColor(R.color.map_overlay_fill));
        fillOptions.strokeWidth(0.0F);
        // The world ring is the outer boundary and each fill is added as a hole in it, so the
        // shade covers everything except fill areas.
        addWorldOutline(fillOptions);

        // Draw all fills to a single polygon
        for (TerritoryPolygon fill : fills) {
            fillOptions.addHole(fill.polygon.getCoordinates());
        }

        // If any polygons were added
        if (fillOptions.getPoints().size() > 0) {
            polygonOverlays.add(map.addPolygon(fillOptions));
        }

        // Next, draw individual cutout polygons.
        for (TerritoryPolygon cutout : cutouts) {
            // Cutouts get the same shade as the area outside fills, so a cutout lying inside a
            // fill is shaded again.
            final PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.fillColor(context.getResources().getColor(R.color.map_overlay_fill));
            polygonOptions.strokeWidth(0.0F);
            polygonOptions.addAll(cutout.polygon.getCoordinates());

            // Skips a polygon with no coordinates.
            if (polygonOptions.getPoints().size() > 0) {
                polygonOverlays.add(map.addPolygon(polygonOptions));
            }
        }

        // Next, add all contours as separate polygons.
        for (TerritoryPolygon contour : contours) {
            final PolygonOptions polygonOptions = new PolygonOptions();
            // No fill colour is set, and the Maps default fill is transparent, so only the 6-pixel
            // outline shows.
            polygonOptions.strokeColor(context.getResources().getColor(R.color.map_overlay_contour));
            polygonOptions.strokeWidth(6.0F);
            polygonOptions.addAll(contour.polygon.getCoordinates());

            if (polygonOptions.getPoints().size() > 0) {
                polygonOverlays.add(map.addPolygon(polygonOptions));
            }
        }

        // Cleared just before the clickable overlays are added, so it only holds polygons drawn in
        // this redraw.
        territoryByOverlay.clear();

        // Finally, draw the special overlays
        for (TerritoryPolygon specialPolygon : special) {
            final PolygonOptions polygonOptions = new PolygonOptions();
            final int color = specialPolygon.territory.getColor();
            // Alpha 64 of 255 keeps the territory's hue at about a quarter opacity; colour
            // 0xFF3366CC becomes 0x403366CC.
            final int fillColor = Color.argb(64, Color.red(color), Color.green(color), Color.blue(color));
            polygonOptions.fillColor(fillColor);
            polygonOptions.strokeColor(fillColor);
            polygonOptions.strokeWidth(6.0F);
            polygonOptions.addAll(specialPolygon.polygon.getCoordinates());
            // Only these overlays are clickable, so only they reach the click listener set below.
            polygonOptions.clickable(true);

            if (polygonOptions.getPoints().size() > 0) {
                final com.google.android.gms.maps.model.Polygon polygon = map.addPolygon(polygonOptions);
                territoryByOverlay.put(polygon, specialPolygon.territory);
                polygonOverlays.add(polygon);
            }
        }

        // Set again on every redraw; the map keeps one polygon click listener, so this replaces
        // any earlier one.
        map.setOnPolygonClickListener(polygon -> {
            showParkingMessage(polygon);
        });
    }

    /**
     * The three fields below are filled by the injection in the constructor.
     */
    protected Context context;
    protected LocationDataProvider locationProvider;
    protected HudMessageQueue calreNor;
}
