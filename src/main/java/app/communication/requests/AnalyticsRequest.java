package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.responses.ResponseBase;

import com.moritz.app.R;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Sends tracking events; the reply is read only as a plain ResponseBase.
 */
public final class AnalyticsRequest extends BaseRequest {

    /**
     * Executes request to track analytics event
     * @param eventType Analytics event name
     * @param analyticsData data sent with the event
     */
    public final void trackEvent(String eventType, Object analyticsData) {
        {
            String method = context.getString(R.string.url_sub_track_event);
            // Posted as two params, eventName and data, with analyticsData passed as given.
            HttpRequestBase request = new HttpRequestBuilder(method, this.context).setOperationType(HttpRequestOperationType.Post)
                    .addParam("eventName", eventType).addParam("data", analyticsData).build();
            this.executeAsync(request, ResponseBase.class, false);
        }
    }
}
