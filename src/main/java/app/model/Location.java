/*
 * Describes a map location with address, title, image and type. fromJson lets Gson fill the
 * matching fields, then sets the id and the transient position from keys with other names. Custom
 * serialization writes the position as two doubles after the default fields.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Location implements IndexedModel, Serializable {
    private int id;
    private String address;
    private String title;
    private String city;
    private String description;
    private String imageURL;
    private String type;
    private String zipCode;
    private transient LatLng location;

    public final String getCity() {
        return city;
    }

    public final String getImageURL() {
        return imageURL;
    }

    public final LatLng getLocation() {
        return location;
    }

    public final int getLocationId() {
        return id;
    }

    public static Location fromJson(JSONObject jobj) throws JSONException {
        Location loc = new Gson().fromJson(jobj.toString(), Location.class);
        final double locationLatitude = jobj.getDouble("lat");
        final double locationLongitude = jobj.getDouble("lon");
        // locationId, lat and lon are all required and throw JSONException when missing. Any id
        // Gson may have set is overwritten here.
        loc.id = jobj.getInt("locationId");
        loc.location = new LatLng(locationLatitude, locationLongitude);
        return loc;
    }

    private void readObject(java.io.ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        // Reads latitude, then longitude, matching the order writeObject uses.
        this.location = new LatLng(stream.readDouble(), stream.readDouble());
    }

    private void writeObject(java.io.ObjectOutputStream stream)
            throws IOException {
        stream.defaultWriteObject();
        stream.writeDouble(this.location.latitude);
        stream.writeDouble(this.location.longitude);
    }

    @Override
    public final void copyFrom(IndexedModel another) {
        // The cast throws ClassCastException for any other IndexedModel. Every field, the id
        // included, is replaced, and the LatLng reference is shared rather than copied.
        Location newLoc = (Location) another;

        address = newLoc.address;
        city = newLoc.city;
        description = newLoc.description;
        imageURL = newLoc.imageURL;
        title = newLoc.title;
        zipCode = newLoc.zipCode;
        type = newLoc.type;
        id = newLoc.id;
        location = newLoc.location;
    }

    @Override
    public final Integer getId() {
        return id;
    }
}
