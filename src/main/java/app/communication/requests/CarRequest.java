/*
 * Builds the car lookups (near a point, inside a map rectangle, or one car by Id) and turns each
 * JSON element of the reply into a Car in a CarListResponse. Each load method stores its
 * CarRequestType before starting the request, and parseBody copies that type into the response so
 * subscribers can tell the loads apart.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.responses.CarListResponse;
import app.communication.responses.ResponseBase;
import app.model.Car;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.moritz.app.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

public final class CarRequest extends BaseRequest {
    /**
     * Read on the worker thread when the reply is parsed, so it holds the type of the most recent
     * load started on this instance.
     */
    private CarRequestType requestType;

    @Override
    protected final void parseBody(ResponseBase base, RequestResult result) throws JSONException {
        if (base instanceof CarListResponse) {
            CarListResponse response = (CarListResponse) base;
            // On a server error result.data is null; the NullPointerException thrown here is
            // caught in parseResponse, which keeps the server's error.
            response.cars = new ArrayList<>(result.data.length());
            for (int i = 0, l = result.data.length(); i < l; i++) {
                response.cars.add(Car.fromJson(result.data.getJSONObject(i)));
            }
            response.requestType = requestType;
        }
    }

    public final void loadCarsNearLocation(LatLng referenceLatLng) {
        requestType = CarRequestType.CarListWithReferenceLocation;
        HttpRequestBase base = new HttpRequestBuilder(context.getString(R.string.url_sub_car_list_for_ambit), context)
                .setOperationType(HttpRequestOperationType.Get)
                .addParam("lat", Double.toString(referenceLatLng.latitude))
                .addParam("lon", Double.toString(referenceLatLng.longitude))
                .build();
        // Errors of map loads are not toasted; subscribers see them only in the response.
        executeAsync(base, CarListResponse.class, false);
    }

    public final void loadCarsInRectangle(LatLngBounds latLngBounds) {
        requestType = CarRequestType.CarListWithhinLocationRectangle;

        // Example: southwest (48.0, 11.0) and northeast (48.2, 11.5) give lat1=48.0, lon1=11.5,
        // lat2=48.2, lon2=11.0.
        HttpRequestBase base = new HttpRequestBuilder(context.getString(R.string.url_sub_car_list_for_rectangle), context)
                .setOperationType(HttpRequestOperationType.Get)
                .addParam("lat1", Double.toString(latLngBounds.southwest.latitude))
                .addParam("lon1", Double.toString(latLngBounds.northeast.longitude))
                .addParam("lat2", Double.toString(latLngBounds.northeast.latitude))
                .addParam("lon2", Double.toString(latLngBounds.southwest.longitude))
                .build();
        executeAsync(base, CarListResponse.class, false);
    }

    /**
     * Calls {@link #loadCar(Integer, boolean)} with {@code forceRefresh} as {@code false}.
     */
    public final void loadCar(Integer carId) {
        loadCar(carId, false);
    }

    /**
     * Loads a single car by Id.
     * @param carId The Id of the car to load.
     * @param forceRefresh If set, the cached data for the car will be ignored and left.
     */
    public final void loadCar(Integer carId, boolean forceRefresh) {
        requestType = CarRequestType.CarWithId;
        // The detail reply also uses CarListResponse; a single JSON object is wrapped, so the car
        // ends up as the list's only element.
        HttpRequestBase base = new HttpRequestBuilder(context.getString(R.string.url_sub_car_detail), context)
                .setOperationType(HttpRequestOperationType.Get)
                .replacePlaceholder(context.getString(R.string.url_param_key_carId), carId)
                .addParam("forceRefresh", forceRefresh ? "true" : "false")
                .build();
        // forceRefresh also decides whether errors are toasted, so only forced refreshes show
        // them.
        executeAsync(base, CarListResponse.class, forceRefresh);
    }

    /**
     * Copied into CarListResponse.requestType to tell which load produced the list.
     */
    public enum CarRequestType {
        CarWithId,
        CarListWithReferenceLocation,
        CarListWithhinLocationRectangle,
    }
}
