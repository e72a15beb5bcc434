/*
 * Shared base for the request classes. executeAsync starts a thread that runs executeRequest,
 * which registers the call as pending, fetches the body with a timeout, stores either a JSON array
 * or the server's error in a RequestResult, and then unregisters the call. parseResponse builds
 * the typed response, copies the error and hands the raw data to the subclass's parseBody. The
 * result may be toasted through uiContext's main looper and is then posted on the EventBus, so
 * context, uiContext and eventBus must be set before a request starts.
 */
package app.communication.requests;

import android.content.Context;
import android.os.Handler;

import app.CarSharingApplication;
import app.communication.responses.ResponseBase;
import app.di.AppModule;
import app.model.SpotcarError;

import util.log.Logger;

import com.moritz.app.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    protected EventBus eventBus;

    protected Context context;
    protected Context uiContext;

    public BaseRequest() {
        AppModule.getComponent().inject(this);
    }

    /**
     * Returns null only if the response class cannot be instantiated. The other listed exceptions
     * set an unexpected error on the response instead, unless it already carries the server's
     * error.
     */
    private <T extends ResponseBase> T parseResponse(RequestResult requestResult, Class<T> responseType) {
        // Read before parsing, because cached later needs both data present and no error; an error
        // reply or a failed parse leaves cached false.
        boolean dataAvailable = requestResult.data != null;
        T response = null;
        try {
            // Needs an accessible no-argument constructor; otherwise the catch below runs with
            // response still null, and the method returns null.
            response = responseType.newInstance();
            response.setCached(false);
            response.error = requestResult.error;
            response.data = null;
            // Subclasses read result.data, not response.data. On a server error data is null, so a
            // list parser's data.length() throws NullPointerException, which is caught below while
            // the server's error stays in place.
            parseBody(response, requestResult);
        } catch (InstantiationException e) {
            // Only a response without an error gets the unexpected one, so the server's own error
            // is never replaced.
            if (response != null && response.error == null) {
                response.error = SpotcarError.createUnexpected();
            }
            Logger.logException(e);
        } catch (IllegalAccessException e) {
            if (response != null && response.error == null) {
                response.error = SpotcarError.createUnexpected();
            }
            Logger.logException(e);
        } catch (JSONException e) {
            if (response != null && response.error == null) {
                response.error = SpotcarError.createUnexpected();
            }
            Logger.logException(e);
        } catch (NullPointerException e) {
            if (response != null && response.error == null) {
                response.error = SpotcarError.createUnexpected();
            }
            Logger.logException(e);
        } finally {
            if (response != null) {
                // Example: a 200 reply of two cars that parses gives cached true; a 404 with an
                // error body gives false.
                response.setCached(dataAvailable && response.error == null);
                logResponse(requestResult, response, dataAvailable && response.error == null);
            }
            // Any other failure is dropped; the response is returned as it stands.
            return response;
        }
    }

    /**
     * Executes the HTTP request, parses the result and posts it on the event bus.
     */
    static void executeRequest(BaseRequest request, HttpRequestBase base, Class responseClass, boolean showErrors) {
        // Registration happens on the worker thread, so right after executeAsync returns the
        // tracker may not list this call yet; the finally block unregisters it on every path
        // through the try.
        CarSharingApplication.getPendingRequestTracker().registerRequest(base);
        RequestResult result = new RequestResult(request);
        result.url = base.getURI().toString();
        try {
            int timeoutConnection = request.context.getResources().getInteger(R.integer.server_request_timeout);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpResponse response = httpclient.execute(base);
            String responseBody = EntityUtils.toString(response.getEntity());
            int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 and 201 count as success; any other status, including other 2xx codes, goes
            // to the error branch.
            if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_CREATED) {
                try {
                    // Assume that the response is structured as a sequence.
                    result.data = new JSONArray(responseBody);
                } catch (JSONException e) {
                    // The body is a single object; wrap it so it can be parsed like a list.
                    JSONArray data = new JSONArray();
                    // Example: {"id":7} fails as an array and becomes [{"id":7}], length 1. A body
                    // that is neither form throws here, and the outer catch sets an unexpected
                    // error.
                    data.put(new JSONObject(responseBody));
                    result.data = data;
                }
            } else {
                // A non-JSON error body throws JSONException and ends as an unexpected error
                // instead of the server's.
                JSONObject errorData = new JSONObject(responseBody);
                result.error = SpotcarError.fromJson(errorData);
            }
        } catch (JSONException e) {
            Logger.logException(e);
            result.error = SpotcarError.createUnexpected();
        } catch (IOException e) {
            Logger.logException(e);
            result.error = SpotcarError.createIoError();
        } finally {
            CarSharingApplication.getPendingRequestTracker().unregisterRequest(base);
            // Runs for success and failure alike, so a response is posted unless the response
            // class cannot be built.
            ResponseBase response = request.parseResponse(result, responseClass);
            if (response != null) {
                if (showErrors && response.error != null) {
                    request.showError(response.error);
                }
                request.eventBus.post(response);
            }
        }
    }

    private static <T extends ResponseBase> void logResponse(RequestResult result, T response, boolean success) {
        Logger.log("Response " + (success ? "succeeded " : "failed ") + "for uri:" + result.url + (success ? " items:" + result.data.length() : " error:" + (response.error != null ? response.error.getMessage() : "no JSON data!")));
    }

    /**
     * The default leaves the response with only its error and cached flag; overrides fill their
     * own fields and may throw JSONException, which parseResponse turns into an unexpected error.
     */
    protected void parseBody(ResponseBase base, RequestResult result) throws JSONException {}

    /**
     * Runs the request on a new thread.
     */
    protected final <T extends ResponseBase> void executeAsync(HttpRequestBase base, Class<T> responseType, boolean showErrors) {
        // Each call starts its own thread, so concurrent requests finish in any order, and
        // subclass fields such as requestType are read when the reply is parsed, not when it was
        // sent.
        new Thread(new RequestRunnable(this, base, responseType, showErrors)).start();
    }

    private final void showError(SpotcarError error) {
        if (error == null) {
            return;
        }
        // The Handler moves the toast from the worker thread onto uiContext's main looper.
        Handler handler = new Handler(uiContext.getMainLooper());
        handler.post(new ErrorToastRunnable(this, error));
    }
}
