/*
 * Turns a directions JSON text into route points and posts them as a PathReceivedEvent.
 * doInBackground hands the text to parseRoutesJson, parseRoutes walks routes, legs and steps and
 * decodes each step's polyline, and onPostExecute on the main thread flattens every route into one
 * LatLng list. Any parse failure ends in fewer or no points rather than an exception, so an event
 * is posted on every run.
 */
package app.map;

import android.os.AsyncTask;

import app.di.AppModule;

import util.log.Logger;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a directions response in JSON format into path points and posts them.
 */
public final class DirectionsParseTask extends AsyncTask
{
    /**
     * Fills eventBus, which onPostExecute needs; EventBusFieldSetter can replace it afterwards.
     */
    public DirectionsParseTask() {
        AppModule.getComponent().inject(this);
    }

    /**
     * Decodes an encoded polyline string into coordinates.
     */
    private static List<LatLng> decodePolyline(final String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int i = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;

        // Each pass reads one latitude value and then one longitude value, so one point is added
        // per pass.
        while (i < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                // Each character minus 63 carries 5 data bits plus a continuation bit (0x20); a
                // string that ends mid-value throws here, and parseRoutes catches it.
                b = encoded.charAt(i++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit holds the sign: result 4 gives 2, while result 3 gives ~1 = -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Values are deltas from the previous point, so lat and lng accumulate across the
            // whole string.
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(i++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Coordinates are stored in units of 1e-5 degrees, so an accumulated 3850000 becomes
            // 38.5.
            LatLng p = new LatLng(( lat / 1E5 ), ( lng / 1E5 ));
            poly.add(p);
        }

        return poly;
    }

    /**
     * Receives a JSONObject and returns a list of lists containing latitude and longitude
     */
    private List<List<HashMap<String, String>>> parseRoutes(final JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;

        try {
            jRoutes = jObject.getJSONArray("routes");

            /** Traversing all routes */
            for(int i = 0; i< jRoutes.length(); i++) {
                jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                // One path per route, with all of that route's legs and steps appended in order.
                List<HashMap<String, String>> path = new ArrayList<>();

                /** Traversing all legs */
                for(int j = 0; j< jLegs.length(); j++) {
                    jSteps = ((JSONObject)jLegs.get(j)).getJSONArray("steps");

                    /** Traversing all steps */
                    for(int k = 0; k< jSteps.length(); k++) {
                        // Casts throw if a step has no polyline object or points string; the catch
                        // below then ends parsing.
                        String polyline = (String)((JSONObject)((JSONObject)jSteps.get(k)).get("polyline")).get("points");
                        List<LatLng> list = decodePolyline(polyline);

                        /** Traversing all points */
                        for(int l = 0; l< list.size(); l++){
                            HashMap<String, String> hm = new HashMap<> ();
                            // Points are kept as decimal strings and parsed back into doubles in
                            // onPostExecute.
                            hm.put("lat", Double.toString(list.get(l).latitude));
                            hm.put("lng", Double.toString(list.get(l).longitude) );
                            path.add(hm);
                        }
                    }
                }
                // A route is added only after all its steps are read, so an exception drops that
                // route but keeps the earlier ones.
                routes.add(path);
            }
        }
        catch(Exception e){
            Logger.logException(e);
        }

        return routes;
    }

    /**
     * `params` is expected to always contain 1 string.
     */
    private List<List<HashMap<String, String>>> parseRoutesJson(String... params) {
        List<List<HashMap<String, String>>> routes = null;

        try {
            // Empty or invalid text throws here, leaving routes null.
            JSONObject jObject = new JSONObject(params[0]);
            routes = parseRoutes(jObject);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return routes;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return parseRoutesJson((String[]) params);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        List<List<HashMap<String, String>>> routes = (List<List<HashMap<String, String>>>) result;
        List<LatLng> outputPoints = new ArrayList<>();

        // Traversing through all the routes
        for(int i = 0; routes != null && i<routes.size(); i++){
            List<HashMap<String, String>> path = routes.get(i);

            // Fetching all the points in i-th route
            for(int j = 0; path != null && j<path.size(); j++){
                HashMap<String, String> point = path.get(j);

                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                LatLng position = new LatLng(lat, lng);

                outputPoints.add(position);
            }
        }

        // Posted even when empty; RoutePathController treats an empty list as a reason to retry.
        eventBus.post(new PathReceivedEvent(outputPoints));
    }

    protected EventBus eventBus;
}
