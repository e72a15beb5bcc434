/*
 * Models a map area, possibly a cutout, as an ordered ring of LatLng points with a cached bounding
 * box. fromJson places points by their JSON index, widens the box with each point and reverses the
 * ring into counter-clockwise order. contains rejects points outside the box before running a
 * ray-casting test. Points and box are transient, so writeObject and readObject store them by hand
 * in a fixed order.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Polygon implements Serializable {
    /**
     * getCoordinates returns this list itself, so a caller's changes alter the polygon.
     */
    private transient ArrayList<LatLng> mCoordinates;
    private int mId;
    private boolean mIsCutout;
    /**
     * Holds the smallest latitude and the smallest longitude, each taken separately, so this
     * corner need not be a vertex. Null until a point is added.
     */
    private transient LatLng minCoord;
    private transient LatLng maxCoord;

    public static Polygon fromJson(JSONObject object) throws JSONException {
        int id = object.getInt("polygonId");
        boolean isCutout = object.getBoolean("isCutout");
        JSONArray coordinates = object.getJSONArray("coordinates");

        Polygon result = new Polygon(
                id
        );

        result.mIsCutout = isCutout;

        for(int i=0;i<coordinates.length();i++)
        {
            JSONObject coordinate = coordinates.getJSONObject(i);
            double lat = coordinate.getDouble("lat");
            double lon = coordinate.getDouble("lon");
            int index = coordinate.getInt("index");

            LatLng pointCoordinates = new LatLng(lat, lon);
            // Inserts at the JSON index, which must lie within 0..size at that moment. Indexes 0,
            // 1, 2 in order work, but a first point with index 2 throws IndexOutOfBoundsException.
            result.mCoordinates.add(index, pointCoordinates);

            // After the points (1, 5) and (3, 2), the min corner is (1, 2) and the max corner is
            // (3, 5).
            result.minCoord = result.minCoord == null ? pointCoordinates
                    : new LatLng(Math.min(result.minCoord.latitude, pointCoordinates.latitude),
                    Math.min(result.minCoord.longitude, pointCoordinates.longitude));

            result.maxCoord = result.maxCoord == null ? pointCoordinates
                    : new LatLng(Math.max(result.maxCoord.latitude, pointCoordinates.latitude),
                    Math.max(result.maxCoord.longitude, pointCoordinates.longitude));
        }

        // Ensure polygon is counter-clockwise
        if (result.isCounterClockwise() != true) {
            Collections.reverse(result.mCoordinates);
        }

        return result;
    }

    private Polygon(int id) {
        mCoordinates = new ArrayList<LatLng>();
        mId = id;
        mIsCutout = false;
    }

    /**
     * Reads the points in the order writeObject wrote them: the count, each latitude and longitude,
     * then the bounding box when there is one.
     */
    private void readObject(java.io.ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        mCoordinates = new ArrayList<LatLng>();
        for (int i = stream.readInt(); i > 0; i--) {
            mCoordinates.add(new LatLng(stream.readDouble(), stream.readDouble()));
        }
        if (stream.readBoolean()) {
            minCoord = new LatLng(stream.readDouble(), stream.readDouble());
            maxCoord = new LatLng(stream.readDouble(), stream.readDouble());
        }
    }

    /**
     * The points are transient, as map points are not serializable, so they are appended by hand
     * after the default fields.
     */
    private void writeObject(java.io.ObjectOutputStream stream)
            throws IOException {
        stream.defaultWriteObject();
        stream.writeInt(mCoordinates.size());
        for (LatLng point : mCoordinates) {
            stream.writeDouble(point.latitude);
            stream.writeDouble(point.longitude);
        }
        // One flag covers both corners, since fromJson sets them together.
        stream.writeBoolean(minCoord != null);
        if (minCoord != null) {
            stream.writeDouble(minCoord.latitude);
            stream.writeDouble(minCoord.longitude);
            stream.writeDouble(maxCoord.latitude);
            stream.writeDouble(maxCoord.longitude);
        }
    }

    public final boolean isCutout() {
        return mIsCutout;
    }

    /* Point-in-polygon test by ray casting */
    public final boolean contains(LatLng testPoint) {
        // Quick rejection by the bounding box
        if (testPoint.latitude < minCoord.latitude ||
                testPoint.latitude > maxCoord.latitude ||
                testPoint.longitude < minCoord.longitude ||
                testPoint.longitude > maxCoord.longitude)
            return false;

        // j trails i and starts at the last vertex, so each pass tests the edge from point j to
        // point i and the ring closes. An edge flips inside when it straddles the test latitude
        // and crosses at a larger longitude. The straddle check also keeps the divisor nonzero.
        // For the square (0,0), (0,1), (1,1), (1,0) and the point (0.5, 0.5), only the edge at
        // longitude 1 counts, so the point is inside.
        int j = mCoordinates.size() - 1;
        boolean inside = false;
        for (int i = 0, nvert = mCoordinates.size(); i < nvert; j = i++) {
            if (((mCoordinates.get(i).latitude > testPoint.latitude) != (mCoordinates.get(j).latitude > testPoint.latitude)) &&
                    (testPoint.longitude < (mCoordinates.get(j).longitude - mCoordinates.get(i).longitude) * (testPoint.latitude - mCoordinates.get(i).latitude) / (mCoordinates.get(j).latitude - mCoordinates.get(i).latitude) + mCoordinates.get(i).longitude))
                inside = !inside;
        }
        return inside;
    }

    public final List<LatLng> getCoordinates() {
        return mCoordinates;
    }

    public final boolean isCounterClockwise() {
        // Shoelace sum with longitude as x and latitude as y, kept in double precision
        final int numCoords = mCoordinates.size();
        double sum = 0;
        // For (lat, lon) points (0,0), (0,1), (1,1), the terms are 0, 1 and 0. The sum is 1, so
        // the ring is counter-clockwise.
        for (int index=0; index<numCoords; ++index) {
            int next_index = (index + 1) % numCoords;
            sum += mCoordinates.get(index).longitude * mCoordinates.get(next_index).latitude;
            sum -= mCoordinates.get(next_index).longitude * mCoordinates.get(index).latitude;
        }
        // A zero sum, from an empty, collinear or too-short ring, counts as clockwise, so fromJson
        // reverses such rings.
        return sum > 0;
    }

    public final void reverse() {
        Collections.reverse(mCoordinates);
    }
}
