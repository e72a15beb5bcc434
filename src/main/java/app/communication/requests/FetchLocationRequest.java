/*
 * Requests the list of service territories with a GET and converts the reply's data array into
 * Territory objects. requestTerritories names TerritoryListResponse as the reply type, and
 * parseBody fills that object's territories only when it receives that type; other replies pass
 * through unchanged.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.responses.ResponseBase;
import app.communication.responses.TerritoryListResponse;
import app.model.Territory;

import com.moritz.app.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;

public final class FetchLocationRequest extends BaseRequest {

    /**
     * Executes request to retrieve available service territories
     */
    public final void requestTerritories() {
        {
            String method = context.getString(R.string.url_sub_territory_list);
            HttpRequestBase request = new HttpRequestBuilder(method, this.context).setOperationType(HttpRequestOperationType.Get).build();
            this.executeAsync(request, TerritoryListResponse.class, false);
        }
    }

    @Override
    protected final void parseBody(ResponseBase responseObject, RequestResult result) throws JSONException {
        if (responseObject instanceof TerritoryListResponse) {
            TerritoryListResponse response = (TerritoryListResponse)responseObject;
            JSONArray responseData = result.data;
            response.territories = new ArrayList<Territory>(responseData.length());
            // The length is read once before the loop; for an empty array the loop is skipped and
            // territories stays an empty list. Each element must be a JSON object, or
            // getJSONObject throws JSONException to the caller.
            int length = responseData.length();
            for (int i = 0; i < length; i++) {
                Territory territory = Territory.fromJson(responseData.getJSONObject(i));
                response.territories.add(territory);
            }
        }
    }
}
