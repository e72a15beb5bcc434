/*
 * Builds a GET for the user's service notification list and, once the shared request base hands
 * back the reply, turns each element of its data array into a ServiceNotification.
 * requestServiceNotifications names ServiceNotificationListResponse as the reply type, and
 * parseBody fills the list only when it receives that type.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.responses.ResponseBase;
import app.communication.responses.ServiceNotificationListResponse;
import app.model.ServiceNotification;

import com.moritz.app.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

public final class AccountRequest extends BaseRequest {

    /**
     * Executes request to retrieve users service notification list
     */
    public final void requestServiceNotifications() {
        {
            String method = context.getString(R.string.url_sub_service_notification_list);
            HttpRequestBase request = new HttpRequestBuilder(method, this.context).setOperationType(HttpRequestOperationType.Get).build();
            this.executeAsync(request, ServiceNotificationListResponse.class, false);
        }
    }

    @Override
    protected final void parseBody(ResponseBase responseObject, RequestResult result) throws JSONException {
        if (responseObject instanceof ServiceNotificationListResponse) {
            ServiceNotificationListResponse response = (ServiceNotificationListResponse)responseObject;
            // Sized to the array length, so an empty array yields an empty list rather than null;
            // elements keep the server's order, e.g. three entries are added from index 0 to 2.
            response.serviceNotifications = new ArrayList<ServiceNotification>(result.data.length());
            for (int i = 0, length; i < (length = result.data.length()); i++) {
                response.serviceNotifications.add(ServiceNotification.fromJson(result.data.getJSONObject(i)));
            }
        }
    }
}
