/*
 * Models a car reservation from the server. fromJson parses the three times by hand from seconds,
 * lets Gson fill the rest, then sets fields whose keys differ. It also computes synchronized
 * copies of the times, shifted by the session account's local time difference, and the
 * synchronized getters fall back to the raw times when no copy exists. store and clearStored keep
 * one reservation as JSON in private shared preferences. copyFrom refreshes an instance in place
 * and recomputes the shifted times.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import app.CarSharingApplication;

import util.log.Logger;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Reservation implements IndexedModel, Serializable, Cloneable {
    private long id;
    private Date startTime;
    private Date openCallSuccessfulTime;
    private Date endTime;
    private int carId;
    private String licensePlate;
    private String fuelCardPin;
    private String openPin;
    private double cost;
    private int drivenDistance;
    private String currency;
    private long usageTimeSeconds;
    private boolean isParkModeEnabled;
    private HardwareAuth hardwareAuth;
    private Date _synchronizedStartTime;
    private Date _synchronizedEndTime;
    private Date _synchronizedOpenCallSuccessfulTime;

    private String startAddress;
    private String endAddress;

    public static Reservation fromJson(JSONObject jobj) throws JSONException {
        Reservation reservation;
        try {
            Date startTime = parseDate(jobj, "startTime");
            Date openCallSuccessfulTime = parseDate(jobj, "openCallSuccessfulTime");
            Date endTime = parseDate(jobj, "endTime");

            // The keys are removed so Gson never maps them into the Date fields. The caller's
            // JSONObject loses these keys.
            jobj.remove("startTime");
            jobj.remove("openCallSuccessfulTime");
            jobj.remove("endTime");

            reservation = new Gson().fromJson(jobj.toString(), Reservation.class);
            reservation.startTime = startTime;
            reservation.endTime = endTime;
            reservation.openCallSuccessfulTime = openCallSuccessfulTime;
        } catch (Exception ex) {
            Logger.logException(ex);
            return null;
        }
        // reservationId, licencePlate and currencySymbol are required. usageTime defaults to 0 and
        // isParkModeEnabled to false.
        reservation.id = jobj.getInt("reservationId");
        reservation.licensePlate = jobj.getString("licencePlate");
        reservation.currency = jobj.getString("currencySymbol");
        reservation.usageTimeSeconds = jobj.optLong("usageTime", 0);
        reservation.isParkModeEnabled = jobj.optBoolean("isParkModeEnabled", false);

        synchronizeTimes(reservation);
        return reservation;
    }

    private static Date applySyncOffset(Date dateToConvert, UserAccount account) {
        // The difference is added in milliseconds, so 5000 moves a time five seconds later. With
        // no account, a zero difference or a null date, the input Date object itself is returned.
        long diffMilis = account != null ? account.getLocalTimeDifference() : 0;
        if (account == null || diffMilis == 0 || dateToConvert == null) {
            return dateToConvert;
        }
        long mili = dateToConvert.getTime() + diffMilis;
        return new Date(mili);
    }

    private static Date parseDate(JSONObject json, String propertyName) throws JSONException {
        if (!json.has(propertyName)) {
            return null;
        }
        // A JSON null arrives as JSONObject.NULL, not Java null. Its text "null" is caught by the
        // check below.
        if (json.get(propertyName) == null) {
            return null;
        }
        String value = json.get(propertyName).toString();
        if ("null".equals(value)) {
            return null;
        }
        // The value is in seconds, so 90 becomes a Date 90000 milliseconds after the epoch.
        return new Date(json.getLong(propertyName) * 1000);
    }

    public static void clearStored(Context context) {
        @SuppressWarnings("deprecation")
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Writes only when the key exists, so clearing an empty store does nothing.
        if (sharedPref.contains("current_reservation")) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove("current_reservation");
            editor.commit();
        }
    }

    public static void store(Context context, Reservation reservation) {
        // The non-short-circuit | evaluates both checks. Either value being null throws
        // IllegalArgumentException.
        if (!(context == null | reservation == null)) {
            SharedPreferences.Editor editor = getPreferencesEditor(context);
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String currentReservationString = preferences.getString("current_reservation", null);
            Reservation currentReservation = null;
            if (currentReservationString!=null)
            {
                currentReservation = new Gson().fromJson(currentReservationString, Reservation.class);
            }
            if (currentReservation != null)
                synchronizeTimes(currentReservation);
            // Gson stores every non-transient field, including the shifted times and hardware
            // data, replacing any earlier entry under the same key.
            editor.putString("current_reservation", new Gson().toJson(reservation));

            // commit writes synchronously, so the value is saved when store returns.
            editor.commit();
        } else {
            throw new IllegalArgumentException("Context and account must not be null");
        }
    }

    private static final String PREFERENCES_NAME = "spotcar_shared_prefs";

    @SuppressWarnings("deprecation")
    private static SharedPreferences.Editor getPreferencesEditor(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPref.edit();
    }


    private static void synchronizeTimes(Reservation reservation) {
        // A null account leaves each synchronized time equal to the raw one.
        final UserAccount account = CarSharingApplication.getUserSession().getAccount();
        reservation._synchronizedEndTime = applySyncOffset(reservation.endTime, account);
        reservation._synchronizedStartTime = applySyncOffset(reservation.startTime, account);
        reservation._synchronizedOpenCallSuccessfulTime = applySyncOffset(reservation.openCallSuccessfulTime, account);
    }

    public final String getCostFormatted() {
        // US locale fixes the dot as decimal separator before every '.' becomes ','. Cost 12.5
        // with currency "€" gives "12,50 €".
        return String.format(Locale.US, "%.2f %s", cost, currency).replace(".", ",");
    }

    @Override
    public final void copyFrom(IndexedModel another) {
        // The cast throws ClassCastException for other model types. All listed fields are
        // replaced, then synchronizeTimes recomputes the shifted times from the new raw ones.
        Reservation newReservation = (Reservation) another;
        id = newReservation.id;
        startTime = newReservation.startTime;
        openCallSuccessfulTime = newReservation.openCallSuccessfulTime;
        endTime = newReservation.endTime;
        carId = newReservation.carId;
        licensePlate = newReservation.licensePlate;
        fuelCardPin = newReservation.fuelCardPin;
        openPin = newReservation.openPin;
        cost = newReservation.cost;
        drivenDistance = newReservation.drivenDistance;
        usageTimeSeconds = newReservation.usageTimeSeconds;
        isParkModeEnabled = newReservation.isParkModeEnabled;
        currency = newReservation.currency;
        hardwareAuth = newReservation.hardwareAuth;
        startAddress = newReservation.startAddress;
        endAddress = newReservation.endAddress;

        synchronizeTimes(this);
    }

    public final double getCost() {
        return cost;
    }

    public final int getDrivenDistance() {
        return drivenDistance;
    }

    public final String getLicensePlate() {
        return licensePlate;
    }

    public final String getStartAddress() {
        return startAddress;
    }

    public final String getEndAddress() {
        return endAddress;
    }

    public final String getCurrency() {
        return currency;
    }

    public final Date getSynchronizedStartTime() {
        // Returns the raw start time when no shifted copy was computed, for example on an instance
        // Gson built outside fromJson.
        return _synchronizedStartTime != null ? _synchronizedStartTime : startTime;
    }

    public final Date getSynchronizedEndTime() {
        return _synchronizedEndTime != null ? _synchronizedEndTime : endTime;
    }

    public final Date getEndTime() {
        return endTime;
    }

    @Override
    public final Integer getId() {
        // Narrows the long id to int, so ids above Integer.MAX_VALUE wrap around.
        return (int) id;
    }

    public final Date getOpenCallSuccessfulTime() {
        return openCallSuccessfulTime;
    }

    public final int getCarId() {
        return carId;
    }

    public final long getReservationId() {
        return id;
    }

    public final HardwareAuth getHardwareAuth() {
        return hardwareAuth;
    }

    public final boolean isParkModeEnabled() {
        return isParkModeEnabled;
    }

    public final Reservation copy() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the Date objects and HardwareAuth stay shared with
        // the original.
        return (Reservation) clone();
    }

    public final Date getStartTime() {
        return startTime;
    }

    public final Date getSynchronizedOpenCallSuccessfulTime() {
        return _synchronizedOpenCallSuccessfulTime != null ? _synchronizedOpenCallSuccessfulTime : openCallSuccessfulTime;
    }
}
