/*
 * Sends the logged-in user's reservation actions (create, cancel, open, lock, unlock) as POST
 * requests and reads each reply into a ReservationActionResponse. Every action method records its
 * CarReservationHandlingType, fills URL placeholders from the session account where the action
 * needs them, and starts the request with error toasts on. parseBody keeps at most the first
 * reservation of the reply and copies the action type, so subscribers know which action a response
 * answers. Actions that need the session account throw IllegalStateException on the caller's
 * thread when no user is logged in, before any request starts.
 */
package app.communication.requests;

import android.content.Context;

import app.CarSharingApplication;
import app.communication.HttpRequestBuilder;
import app.communication.HttpRequestBuilder.HttpRequestOperationType;
import app.communication.responses.ReservationActionResponse;
import app.communication.responses.ResponseBase;
import app.di.AppModule;
import app.global.LocationDataProvider;
import app.model.Car;
import app.model.Reservation;
import app.model.ReservationCreateModel;
import app.model.ReservationOpenModel;
import app.model.UserAccount;

import com.google.android.gms.maps.model.LatLng;
import com.moritz.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;

public final class CarReservationHandlingRequest extends BaseRequest {
    /**
     * Read only by cancelReservation, which re-runs injection first;
     * RequestResult.setLocationProvider can also set it.
     */
    protected LocationDataProvider locationProvider;
    /**
     * Read on the worker thread at parse time and copied into actionType.
     */
    private CarReservationHandlingType requestType;

    /**
     * Sends the required server requests to lock or unlock the car.
     */
    private void sendLockOrUnlock(boolean lock) {
        // Lock uses the begin URL and unlock the end URL; both need a logged-in user with a
        // reservation Id.
        int urlRes = lock ? R.string.url_sub_car_lock_begin : R.string.url_sub_car_lock_end;
        HttpRequestBase base = new HttpRequestBuilder(context.getString(urlRes), context)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(context.getResources().getString(R.string.url_param_key_userId), getLoggedInUser().getUserId())
                .replacePlaceholder(context.getResources().getString(R.string.url_param_key_reservationID), getLoggedInUser().getReservationIdInt())
                .build();
        executeAsync(base, ReservationActionResponse.class, true);
    }

    /**
     * Checks whether or not the user or car handling requests are still running.
     * @return A value indicating wheteher a request is still pending.
     */
    public static boolean hasPendingRequest(Context context) {
        // True while any of these four URLs has a request in flight; lock and unlock are not among
        // them. A request counts only once its worker thread has registered it.
        return CarSharingApplication.getPendingRequestTracker().isRequestPending(context.getString(R.string.url_sub_reservation_begin)) ||
               CarSharingApplication.getPendingRequestTracker().isRequestPending(context.getString(R.string.url_sub_reservation_end)) ||
               CarSharingApplication.getPendingRequestTracker().isRequestPending(context.getString(R.string.url_sub_car_open)) ||
               CarSharingApplication.getPendingRequestTracker().isRequestPending(context.getString(R.string.url_sub_car_quick_open));
    }

    /**
     * Fails on the caller's thread, before a request is built or a thread started.
     */
    private static UserAccount getLoggedInUser() {
        UserAccount userAccount = CarSharingApplication.getUserSession().getAccount();
        if (userAccount == null) {
            throw new IllegalStateException("User must be logged in to handle their reservations!");
        }
        return userAccount;
    }

    @Override
    protected final void parseBody(ResponseBase responseBase, RequestResult result) throws JSONException {
        if (responseBase instanceof ReservationActionResponse) {
            ReservationActionResponse response = (ReservationActionResponse) responseBase;
            // Only the first element is read; with no data or an empty array, reservations stays
            // the default empty list.
            if (result.data != null && result.data.length() > 0) {
                Reservation reservation = Reservation.fromJson(result.data.getJSONObject(0));
                // fromJson gives null for a reservation it could not read; the list then stays
                // empty.
                if (reservation != null) {
                    response.reservations = new ArrayList<>(Arrays.asList(reservation));
                }
            }
            // Set even when the reply failed, so error responses still name their action.
            response.actionType = requestType;
        }
    }

    public final void cancelReservation() {
        // Runs injection again with this subclass type before locationProvider is read below.
        AppModule.getComponent().inject(this);
        requestType = CarReservationHandlingType.CancelReservation;
        UserAccount userAccount = getLoggedInUser();
        LatLng currentLatLng = locationProvider.getCurrentLatLng();
        HttpRequestBuilder requestBuilder = new HttpRequestBuilder(context.getString(R.string.url_sub_reservation_end), context)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(context.getResources().getString(R.string.url_param_key_userId), userAccount.getUserId())
                .replacePlaceholder(context.getResources().getString(R.string.url_param_key_reservationID), userAccount.getReservationIdInt());
        // Without a known location the cancel goes out with no lat and lon parameters.
        if (currentLatLng != null) {
            requestBuilder = requestBuilder
                .addParam("lat", currentLatLng.latitude)
                .addParam("lon", currentLatLng.longitude);
        }
        HttpRequestBase request = requestBuilder.build();
        executeAsync(request, ReservationActionResponse.class, true);
    }

    public final void createReservation(ReservationCreateModel createModel) {
        Car car = createModel.car;
        Long timeSpanInSeconds = createModel.reservationDurationSeconds;
        // Checked before requestType is set, so a rejected call leaves the previous type in place.
        if (car == null) {
            throw new IllegalArgumentException();
        }
        this.requestType = CarReservationHandlingType.CreateReservation;

        HttpRequestBuilder requestBuilder = new HttpRequestBuilder(context.getString(R.string.url_sub_reservation_begin), context)
                .setOperationType(HttpRequestOperationType.Post)
                .replacePlaceholder(context.getResources().getString(R.string.url_param_key_userId), getLoggedInUser().getUserId())
                .addParam("carId", car.getCarId());
        // Example: a duration of null or 0 sends no duration parameter; 900 sends duration=900.
        if (timeSpanInSeconds != null && timeSpanInSeconds > 0L) {
            requestBuilder.addParam("duration", timeSpanInSeconds);
        }
        HttpRequestBase request = requestBuilder.build();
        executeAsync(request, ReservationActionResponse.class, true);
    }

    public final void openCar(ReservationOpenModel openModel, boolean quickOpen) {
        // Thrown before requestType is changed or any URL is built.
        if (openModel.questionnaireForm == null) {
            throw new NullPointerException("Needs Questionnaire for open car request!");
        }

        Integer billingId = openModel.billingAddressId;
        Car car = openModel.car;
        String pinCode = openModel.pinCode;

        requestType = CarReservationHandlingType.OpenCar;
        // Quick open carries no user or reservation placeholders and so needs no logged-in user;
        // the regular open requires both.
        HttpRequestBuilder builder = quickOpen ?
                new HttpRequestBuilder(context.getString(R.string.url_sub_car_quick_open), context)
                        .setOperationType(HttpRequestOperationType.Post) :
                new HttpRequestBuilder(context.getString(R.string.url_sub_car_open), context)
                        .setOperationType(HttpRequestOperationType.Post)
                        .replacePlaceholder(context.getResources().getString(R.string.url_param_key_userId), getLoggedInUser().getUserId())
                        .replacePlaceholder(context.getResources().getString(R.string.url_param_key_reservationID), getLoggedInUser().getReservationIdInt());

        // car must be set, since its Id is read here.
        builder = builder
            .addParam("carId", car.getCarId())
            .addParam("pin", pinCode);

        // An address Id that is null, 0 or below is left out of the request.
        if (billingId != null && billingId > 0) {
            builder = builder.addParam("addressId", billingId);
        }

        // Each questionnaire entry becomes its own parameter, added in the map's iteration order.
        for (Map.Entry<String, Object> entry : openModel.questionnaireForm.entrySet()) {
            builder = builder.addParam(entry.getKey(), entry.getValue());
        }
        HttpRequestBase request = builder.build();
        executeAsync(request, ReservationActionResponse.class, true);
    }

    public final void lockCar() {
        requestType = CarReservationHandlingType.LockCar;
        sendLockOrUnlock(true);
    }

    public final void unlockCar() {
        requestType = CarReservationHandlingType.UnlockCar;
        sendLockOrUnlock(false);
    }

    /**
     * Differetn options for the logged in user to work with their reservation.
     */
    public enum CarReservationHandlingType {
        CreateReservation,
        CancelReservation,
        OpenCar,
        LockCar,
        UnlockCar,
        UpdateReservation,
    }
}
