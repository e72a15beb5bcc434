/*
 * Fetches the available vehicle types with a GET built from the UI context and maps each object in
 * the reply's data array to a VehicleType. The list is filled in parseBody only for a
 * VehicleTypeListResponse, the type requestVehicleTypes asks for.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.responses.ResponseBase;
import app.communication.responses.VehicleTypeListResponse;
import app.model.VehicleType;

import com.moritz.app.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

public final class FetchVehicleTypesRequest extends BaseRequest {

    /**
     * Executes request to retrieve available vehicle types
     */
    public final void requestVehicleTypes() {
        {
            // The path resource and the builder use uiContext here, where the other requests use
            // context.
            String method = uiContext.getString(R.string.url_sub_vehicle_type_list);
            HttpRequestBase request = new HttpRequestBuilder(method, this.uiContext).setOperationType(HttpRequestOperationType.Get).build();
            this.executeAsync(request, VehicleTypeListResponse.class, false);
        }
    }

    @Override
    protected final void parseBody(ResponseBase responseObject, RequestResult result) throws JSONException {
        if (responseObject instanceof VehicleTypeListResponse) {
            VehicleTypeListResponse response = (VehicleTypeListResponse)responseObject;
            // A reply without a data array leaves vehicleTypes unset instead of failing; a present
            // but empty array gives an empty list.
            if (result.data != null) {
                response.vehicleTypes = new ArrayList<VehicleType>(result.data.length());
                for (int i = 0, length; i < (length = result.data.length()); i++) {
                    response.vehicleTypes.add(VehicleType.fromJson(result.data.getJSONObject(i)));
                }
            }
        }
    }
}
