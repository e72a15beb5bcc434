/*
 * Handles three account calls that all expect a UserAccountResponse: a password login, a detail
 * lookup by user id and a detail lookup by bearer token. The two fields carry state from the call
 * into parseBody, so one instance is tied to the kind of call it made: login sets authenticating,
 * which becomes the reply's valid flag, and requestSelfDetail keeps its token for the parsed
 * account. A parsed account with a reservation id starts a reservation load of its own.
 */
package app.communication.requests;

import android.util.Base64;

import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.responses.ResponseBase;
import app.communication.responses.UserAccountResponse;
import app.model.UserAccount;

import com.moritz.app.R;

import java.security.NoSuchAlgorithmException;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

import timber.log.Timber;

public final class LoginRequest extends BaseRequest {

    /**
     * Only login sets this; the two detail lookups leave it false, so their replies are marked not
     * valid.
     */
    private boolean authenticating = false;
    /**
     * The token of a self-detail lookup (the web view's login hand-over); its reply has none.
     */
    private String accessToken;

    @Override
    protected final void parseBody(ResponseBase responseObject, RequestResult result) throws JSONException {
        if (responseObject instanceof UserAccountResponse) {
            UserAccountResponse response = (UserAccountResponse)responseObject;
            boolean hasData = result.data != null && result.data.length() > 0;
            // Cached only when the reply carries no error and at least one data element; an empty
            // array or an error leaves it uncached.
            responseObject.setCached(result.error == null && hasData);
            response.valid = this.authenticating;
            if (hasData) {
                // Only the first element is read; any further elements are ignored.
                response.account = UserAccount.fromJson(result.data.getJSONObject(0));
                if (this.accessToken != null) {
                    response.account.setAccessToken(this.accessToken);
                }
                // An id of 0 skips the reservation load; any other id starts a separate
                // ReservationRequest for it.
                if (response.account.getReservationIdInt() != 0) {
                    ReservationRequest reservationRequest = new ReservationRequest();
                    reservationRequest.loadReservation(response.account.getReservationIdInt(), false);
                }
            }
        }
    }

    /**
     * Executes request to retrieve users account detail
     *
     * @param user The user containing the id
     */
    public final void requestUserDetail(UserAccount user) {
        if (user == null) {
            throw new IllegalArgumentException("User argument must not be null");
        }

        String method = this.context.getString(R.string.url_sub_user_detail);
        {
            HttpRequestBase request = new HttpRequestBuilder(method, this.context).setOperationType(HttpRequestOperationType.Get)
                    .replacePlaceholder(this.context.getString(R.string.url_param_key_userId), Integer.valueOf(user.getUserId())).build();
            this.executeAsync(request, UserAccountResponse.class, false);
        }
    }

    /**
     * Executes request to retrieve users detail based on a token
     *
     * @param accessToken Token to fetch user data for
     */
    public final void requestSelfDetail(String accessToken) {
        if (accessToken == null) {
            throw new IllegalArgumentException("Access token argument must not be null");
        }

        this.accessToken = accessToken;
        String method = this.context.getString(R.string.url_sub_user_detail_self);
        HttpRequestBase request = new HttpRequestBuilder(method, this.context).setOperationType(HttpRequestOperationType.Get).build();
        request.addHeader("Authorization", "Bearer " + accessToken);
        this.executeAsync(request, UserAccountResponse.class, false);
    }

    /**
     * Executes request to log in
     *
     * @param username Username
     * @param password Password
     */
    public final void login(String username, String password) {
        String passwordHash = null;
        this.authenticating = true;
        try {
            passwordHash = android.support.a.Utils.hashPassword(this.uiContext, username, password);
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e);
        }

        // Only the username part is lower-cased here, while the hash was computed from the
        // username as given, e.g. "Ann" sends "ann:" followed by the hash made from "Ann" and the
        // password.
        String credentials = username.toLowerCase() + ":" + passwordHash;
        // NO_WRAP keeps the value on one line as a header needs.
        String encodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        String method = this.context.getString(R.string.url_sub_user_login);
        HttpRequestBase request = new HttpRequestBuilder(method, this.context).setOperationType(HttpRequestOperationType.Post)
                .addParam("grant_type", "client_credentials").build();
        // Credentials travel in a Basic header while grant_type is a parameter; the reply reaches
        // parseBody with authenticating already true.
        request.addHeader("Authorization", "Basic " + encodedCredentials);
        this.executeAsync(request, UserAccountResponse.class, true);
    }
}
