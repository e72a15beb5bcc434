/*
 * Represents a shareable car as the server sends it. fromJson lets Gson fill the fields whose
 * names match. It then sets position, plate, PIN, reservation state and flags from JSON keys with
 * other names. The position is a transient LatLng, so readObject and writeObject append its
 * latitude and longitude after the default fields, and both must keep that order. copyFrom
 * refreshes an existing instance in place from a newer one. Damage text is split into lines lazily
 * and cached.
 */
package app.model;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Car implements IndexedModel, Serializable {
    private String licensePlate;
    private int carId;
    private String refuelPin;
    private int mState = 0;
    private String address;
    private String zipCode;
    private String city;
    private String title;
    private int fuelLevel;
    public Integer vehicleTypeId;
    private transient LatLng location;
    private boolean isClean = true;
    private String damageDescription;
    /**
     * Built on the first call to getDamageDescriptions. It is reset to null whenever copyFrom
     * takes a new damage text.
     */
    private List<String> damageDescriptionList; // cached splitted damageDescription string

    private String pricingTime;
    private String pricingParking;

    public boolean isActivatedByHardware = false;

    @Override
    public String toString() {
        return licensePlate;
    }

    public final LatLng getLocation() {
        return location;
    }

    public final String getTitle() {
        return title;
    }

    public final String getPricingTime() {
        return pricingTime;
    }

    public final String getPricingParking() {
        return pricingParking;
    }

    /**
     * Splits on newline once and keeps the list. A null text gives a fresh empty list that is not
     * cached. An empty string gives a cached empty list. "a\nb" yields ["a", "b"].
     */
    public final List<String> getDamageDescriptions() {
        if (damageDescription == null) {
            return new ArrayList<String>();
        } else {
            if (damageDescriptionList == null) {
                List<String> list = new ArrayList<String>();
                if (!TextUtils.isEmpty(damageDescription)) {
                    list.addAll(Arrays.asList(damageDescription.split("\n")));
                }
                damageDescriptionList = list;
            }
            return damageDescriptionList;
        }
    }

    public static Car fromJson(JSONObject jobj) throws JSONException {
        Car car = new Gson().fromJson(jobj.toString(), Car.class);
        // lat and lon are required, and a missing one throws JSONException. The plate is read from
        // the key "licencePlate", so when that key is absent the plate becomes an empty string.
        LatLng carLocation = new LatLng(jobj.getDouble("lat"), jobj.getDouble("lon"));
        String carLicensePlate = jobj.optString("licencePlate", "");
        car.location = carLocation;
        car.licensePlate = carLicensePlate;
        car.refuelPin = jobj.optString("fuelCardPin");
        // reservationState is required, and isClean defaults to true. optInt gives 0 for a missing
        // vehicleTypeId, so that field is never null after this method.
        car.mState = jobj.getInt("reservationState");
        car.isClean = jobj.optBoolean("isClean", true);
        car.vehicleTypeId = jobj.optInt("vehicleTypeId");
        car.isActivatedByHardware = jobj.optBoolean("isActivatedByHardware", false);
        return car;
    }

    private void readObject(java.io.ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        this.location = new LatLng(stream.readDouble(), stream.readDouble());
    }

    private void writeObject(java.io.ObjectOutputStream stream)
            throws IOException {
        stream.defaultWriteObject();
        stream.writeDouble(this.location.latitude);
        stream.writeDouble(this.location.longitude);
    }

    public final String getAddress() {
        return address;
    }

    public final String getZipCode() {
        return zipCode;
    }

    public final String getCity() {
        return city;
    }

    public final String getFormattedAddress() {
        return String.format("%s\n%s %s", address, zipCode, city);
    }

    public final String getLicensePlate() {
        return licensePlate;
    }

    public final int getFuelLevel() {
        return fuelLevel;
    }

    public final int getCarId() {
        return carId;
    }

    public final int getState() {
        return mState;
    }

    /**
     * States 2 and 3 count as booked. Every other value, including the default 0, does not.
     */
    public final boolean isBooked() {
        return mState == 2 || mState == 3;
    }

    public final String getRefuelPin() {
        return refuelPin;
    }

    @Override
    public final Integer getId() {
        return carId;
    }

    public final void setState(int state) {
        mState = state;
    }

    @Override
    public final void copyFrom(IndexedModel another) {
        if (another instanceof Car) {
            Car newCar = (Car) another;
            location = newCar.location;
            licensePlate = newCar.licensePlate;
            fuelLevel = newCar.fuelLevel;
            mState = newCar.mState;
            address = newCar.address;
            zipCode = newCar.zipCode;
            city = newCar.city;
            isClean = newCar.isClean;
            vehicleTypeId = newCar.vehicleTypeId;
            refuelPin = newCar.refuelPin;
            pricingParking = newCar.pricingParking;
            pricingTime = newCar.pricingTime;
            title = newCar.title;

            // A null damage text on the newer car keeps the old one. A new text also drops the
            // cached list, so the next getDamageDescriptions call splits it again.
            if (newCar.damageDescription != null) {
                this.damageDescription = newCar.damageDescription;
                this.damageDescriptionList = null;
            }
        }
    }
}
