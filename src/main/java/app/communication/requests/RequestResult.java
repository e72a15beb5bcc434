package app.communication.requests;

import android.content.Context;

import app.global.LocationDataProvider;
import app.model.SpotcarError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * A container for the raw data received from an HTTP request. Deserialization
 * is only applied later.
 */
public class RequestResult {
    /**
     * Null after any failure. On success it is always an array, with a single JSON object wrapped
     * as one element.
     */
    public JSONArray data;
    SpotcarError error;
    String url;

    /**
     * The request this result belongs to. The static setters here write a request's protected
     * fields from inside this package.
     */
    private BaseRequest request;

    // Setters for the dependencies of the requests.
    public static void setLocationProvider(CarReservationHandlingRequest request , LocationDataProvider locationProvider) {
        request.locationProvider = locationProvider;
    }


    /**
     * @param request The request this result belongs to.
     */
    protected RequestResult(BaseRequest request) {
        this.request = request;
        // Both start null. executeRequest sets at most one of them.
        data = null;
        error = null;
    }

    public static void setContext(BaseRequest request, Context context) {
        request.context = context;
    }

    public static void setEventBus(BaseRequest request, EventBus eventBus) {
        request.eventBus = eventBus;
    }

    public static void setUiContext(BaseRequest request, Context uiContext) {
        request.uiContext = uiContext;
    }
}
