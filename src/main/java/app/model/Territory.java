/*
 * Describes a map area parsed from JSON as a set of polygons, some of which may be cutouts, along
 * with display text, a type and a color. fromJson builds the polygons first and then fills the
 * optional text and color. containsPoint counts how many polygons contain a point to decide
 * whether the point is inside the area. copyFrom refreshes only the geometry.
 */
package app.model;

import android.graphics.Color;

import util.log.Logger;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Territory implements IndexedModel, Serializable {
    private int color;
    private String descLong;
    private String descShort;
    private String headline;
    private String title;
    private int type;
    private int mId;
    private Set<Polygon> mPolygons;

    private Territory(final int id, final Set<Polygon> polygons) {
        mId = id;
        mPolygons = polygons;
    }

    /**
     * "territoryId", "polygons" and "type" are required and throw JSONException if missing. The
     * text fields default to empty strings.
     */
    public static Territory fromJson(final JSONObject json) throws JSONException {
        int id = json.getInt("territoryId");
        JSONArray polygons = json.getJSONArray("polygons");

        Set<Polygon> polygonSet = new HashSet<Polygon>();

        for (int i = 0; i < polygons.length(); ++i) {
            polygonSet.add(Polygon.fromJson(polygons.getJSONObject(i)));
        }

        Territory territory = new Territory(id, polygonSet);
        territory.title = json.optString("title");
        territory.headline = json.optString("headline");
        territory.descShort = json.optString("descShort");
        territory.descLong = json.optString("descLong");

        territory.type = json.getInt("type");

        // A missing color becomes black through the default. A string that parseColor rejects is
        // logged and also becomes black, so a bad color never makes parsing fail.
        String color = json.optString("color", "#000000");

        try {
            territory.color = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Logger.logException(e);
            territory.color = Color.BLACK;
        }

        return territory;
    }

    public final Set<Polygon> getPolygons() {
        return mPolygons;
    }

    /**
     * Only the polygon set is taken from the other territory. The id, title, type and color stay
     * as they are.
     */
    @Override
    public final void copyFrom(IndexedModel model) {
        mPolygons = ((Territory) model).mPolygons;
    }

    /**
     * For example, a point inside one outer polygon and one cutout gives 1 - 1 = 0, so the method
     * returns false. A point in no polygon, or a territory with an empty set, also gives 0 and
     * returns false.
     */
    public final boolean containsPoint(LatLng latLng) {
        int winding = 0;

        Iterator<Polygon> i = mPolygons.iterator();

        while (i.hasNext()) {
            Polygon polygon = i.next();

            // Cutout polygons subtract, so a point inside a hole lies outside the territory
            if (polygon.contains(latLng)) {
                winding += polygon.isCutout() ? -1 : 1;
            }
        }

        return winding > 0;
    }

    public final int getTerritoryId() {
        return mId;
    }

    public final int getType() {
        return type;
    }

    public final String getHeadline() {
        return headline;
    }

    public final String getDescShort() {
        return descShort;
    }

    public final int getColor() {
        return color;
    }

    @Override
    public final Integer getId() {
        return mId;
    }
}
