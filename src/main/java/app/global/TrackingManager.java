/*
 * Sends one analytics event, app_open, through a new AnalyticsRequest on each call. The injected
 * location provider supplies the user's last position, which is added as lat and lon when known.
 */
package app.global;

import android.content.Context;

import app.communication.requests.AnalyticsRequest;
import app.di.AppModule;

import util.log.Logger;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's analytics events.
 */
public class TrackingManager {
    Context context;
    LocationDataProvider locationProvider;

    public TrackingManager() {
        AppModule.getComponent().inject(this);
    }

    /**
     * Tracks that the app came to the foreground, with the user's position when known.
     */
    public void trackAppOpen() {
        JSONObject data = new JSONObject();
        LatLng position = locationProvider.getCurrentLatLng();
        try {
            // With no fix yet the event still goes out, with an empty data object.
            if (position != null) {
                data.put("lat", position.latitude);
                data.put("lon", position.longitude);
            }
        } catch (JSONException e) {
            Logger.log(e);
        }
        new AnalyticsRequest().trackEvent("app_open", data);
    }
}
