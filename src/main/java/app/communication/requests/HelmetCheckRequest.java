/*
 * Reports a failed helmet check for the active reservation after the car is opened. It sends
 * nothing when there is no active reservation, or when the helmet count is unset or equal to 2;
 * any other count posts result=false, and the reply arrives as a RequestResponse holding only an
 * error state.
 */
package app.communication.requests;

import app.cardview.CardViewModel;
import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.model.Reservation;
import app.model.ReservationAfterOpenModel;

import util.log.Logger;

import com.moritz.app.R;

import org.apache.http.client.methods.HttpRequestBase;

public final class HelmetCheckRequest extends BaseRequest {
    public final void sendHelmetCheck(CardViewModel cardViewModel) {
        Reservation reservation = cardViewModel.getActiveReservation();
        if (reservation == null) {
            Logger.logError("Unable to send helmet check; reservation is null!");
            return;
        }
        ReservationAfterOpenModel afterOpenModel = cardViewModel.getAfterOpenModel();

        // Example: a count of 1 or 0 sends the check; 2 or null returns here.
        if (afterOpenModel.helmetCount == null || afterOpenModel.helmetCount == 2) {
            return;
        }

        try {
            HttpRequestBase base = new HttpRequestBuilder(context.getString(R.string.url_sub_car_check_up_after_open), context)
                                        .setOperationType(HttpRequestOperationType.Post)
                                        .addParam("type", "helmetCheck")
                                        .addParam("result", "false")
                                        .addParam("reservationId", reservation.getReservationId())
                                        .build();
            executeAsync(base, RequestResponse.class, true);
        } catch (NullPointerException e) {
            Logger.logException(e);
            return;
        }
    }
}
