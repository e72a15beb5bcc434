/*
 * Posts the two verification video values to the user endpoint and checks the reply's success flag
 * before the base parsing runs. A reply whose first data object lacks a true success flag is
 * turned into an I/O error on the response.
 */
package app.communication.requests;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.responses.EmptyResponse;
import app.communication.responses.ResponseBase;
import app.model.SpotcarError;

import com.moritz.app.R;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

public final class VerificationVideoRequest extends BaseRequest {

    @Override
    protected final void parseBody(ResponseBase responseObject, RequestResult result) throws JSONException {
        // Only the first object is checked and a missing flag counts as false; an empty data array
        // sets no error.
        if (responseObject instanceof EmptyResponse && result.data.length() > 0
                && !result.data.getJSONObject(0).optBoolean("success", false)) {
            responseObject.error = SpotcarError.createIoError();
        }
        // The base parsing still runs after the error is set, so it sees the marked response.
        super.parseBody(responseObject, result);
    }

    /**
     * Executes request to submit the users verification videos
     *
     * @param licensePath Value sent as "driversLicense"
     * @param selfiePath  Value sent as "faceVerification"
     */
    public final void submitVerificationVideo(String licensePath, String selfiePath) {
        {
            String method = context.getString(R.string.url_sub_user_verification_video);
            HttpRequestBase request = new HttpRequestBuilder(method, this.context).setOperationType(HttpRequestOperationType.Post)
                    .addParam("driversLicense", licensePath).addParam("faceVerification", selfiePath).build();
            this.executeAsync(request, EmptyResponse.class, true);
        }
    }
}
