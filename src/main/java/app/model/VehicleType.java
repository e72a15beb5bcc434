/*
 * Describes a vehicle type whose fields, mostly image URLs and display text, are filled by Gson
 * straight from the JSON field names. The default flag arrives as an Integer and is read through
 * isDefault. copyFrom refreshes only the title, color, licence class and two image URLs, so the
 * marker and icon URLs keep the values the object was built with.
 */
package app.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class VehicleType implements IndexedModel, Serializable {
    public String brandingImageURL;
    public String color;
    public String detailViewImageURL;
    public String driverLicenceClass;
    public String iconImageURL;
    private Integer isDefault;
    public String markerBackgroundImageActiveURL;
    public String markerBackgroundImageClusterURL;
    public String markerBackgroundImageDefaultURL;
    public String markerEnergyLevelIndicator100URL;
    public String markerEnergyLevelIndicator25URL;
    public String markerEnergyLevelIndicator50URL;
    public String markerEnergyLevelIndicator75URL;
    public String nearByListImageURL;
    public String title;
    public Integer vehicleTypeId;

    public VehicleType() {
    }

    public static VehicleType fromJson(final JSONObject json) {
        return (new Gson()).fromJson(json.toString(), VehicleType.class);
    }

    @Override
    public final void copyFrom(final IndexedModel model) {
        VehicleType vehicleType = (VehicleType) model;

        title = vehicleType.title;
        color = vehicleType.color;
        driverLicenceClass = vehicleType.driverLicenceClass;
        nearByListImageURL = vehicleType.nearByListImageURL;
        detailViewImageURL = vehicleType.detailViewImageURL;
    }

    /**
     * Treats a missing flag or zero as not default, and any positive value as default.
     */
    public final boolean isDefault() {
        return isDefault != null && isDefault.intValue() > 0;
    }

    /**
     * Returns null when the JSON had no "vehicleTypeId", because Gson leaves missing fields null.
     */
    @Override
    public final Integer getId() {
        return vehicleTypeId;
    }
}
