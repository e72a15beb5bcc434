package app.communication.requests;

import app.CarSharingApplication;
import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.responses.ReservationListResponse;
import app.communication.responses.ResponseBase;
import app.model.Reservation;
import app.model.UserAccount;

import com.moritz.app.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

public final class ReservationRequest extends BaseRequest {
    /**
     * Throws rather than returning null, so every load here requires a logged-in user.
     */
    private static UserAccount getLoggedInUser() {
        UserAccount userAccount = CarSharingApplication.getUserSession().getAccount();
        if (userAccount == null) {
            throw new IllegalStateException("User must be logged in to request reservations!");
        }
        return userAccount;
    }
    public final void loadReservationHistory() {
        // History uses POST and toasts errors. Detail loads use GET and show nothing.
        HttpRequestBase base = new HttpRequestBuilder(context.getString(R.string.url_sub_reservation_history_list), context)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(context.getString(R.string.url_param_key_userId), getLoggedInUser().getUserId())
                .build();
        executeAsync(base, ReservationListResponse.class, true);
    }

    @Override
    protected final void parseBody(ResponseBase base, RequestResult result) throws JSONException {
        if (base instanceof ReservationListResponse) {
            ReservationListResponse response = (ReservationListResponse) base;
            // When data is null this throws, and parseResponse handles it like the other list
            // parsers.
            response.reservations = new ArrayList<>(result.data.length());
            for (int i = 0, l = result.data.length(); i < l; i++) {
                Reservation reservation = Reservation.fromJson(result.data.getJSONObject(i));
                // fromJson gives null for a reservation it could not read; that one is left out.
                if (reservation != null) {
                    response.reservations.add(reservation);
                }
            }
        }
    }

    /**
     * Convenience method to load a single reservation. For all details see {@link #loadReservation(Integer, boolean)}.
     */
    public final void loadReservation(Integer reservationId) {
        loadReservation(reservationId, false);
    }

    /**
     * Loads details about a single user reservation, represented as a response model
     * aligned with {@link #loadReservationHistory()}.
     * @param reservationId The Id of the reservation to load.
     * @param refreshHardwareAuth A flag indicating whether or not the call is supposed to refresh the internal
     *                            car authentication data.
     */
    public final void loadReservation(Integer reservationId, boolean refreshHardwareAuth) {
        HttpRequestBase base = new HttpRequestBuilder(context.getString(R.string.url_sub_reservation_detail), context)
                .setOperationType(HttpRequestOperationType.Get)
                .replacePlaceholder(context.getString(R.string.url_param_key_userId), getLoggedInUser().getUserId())
                .replacePlaceholder(context.getString(R.string.url_param_key_reservationID), reservationId)
                .addParam("refreshHardwareAuth", refreshHardwareAuth ? "true" : "false")
                .build();
        // Reuses the list model. A single JSON object reply arrives as a one-element reservations
        // list.
        executeAsync(base, ReservationListResponse.class, false);
    }
}
