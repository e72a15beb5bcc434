/*
 * Loads the full location list with a GET request and fills a LocationListResponse with one
 * Location per JSON element of the reply, showing no error toasts.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.responses.LocationListResponse;
import app.communication.responses.ResponseBase;
import app.model.Location;

import com.moritz.app.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

public final class LocationListRequest extends BaseRequest {
    public final void loadLocations() {
        HttpRequestBase base = new HttpRequestBuilder(context.getString(R.string.url_sub_location_list), context)
                .setOperationType(HttpRequestOperationType.Get)
                .build();
        executeAsync(base, LocationListResponse.class, false);
    }

    @Override
    protected final void parseBody(ResponseBase base, RequestResult result) throws JSONException {
        if (base instanceof LocationListResponse) {
            LocationListResponse response = (LocationListResponse) base;
            // On a server error result.data is null; the NullPointerException is caught in
            // parseResponse, which keeps the server's error and leaves locations as the default
            // empty list.
            response.locations = new ArrayList<>(result.data.length());
            for (int i = 0, l = result.data.length(); i < l; i++) {
                response.locations.add(Location.fromJson(result.data.getJSONObject(i)));
            }
        }
    }
}
