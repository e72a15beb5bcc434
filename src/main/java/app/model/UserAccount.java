/*
 * Holds the signed-in user's account. It is built from a server JSON response or loaded from the
 * app's private SharedPreferences. Loading prefers one Gson-serialized JSON string and falls back
 * to older per-field keys, while saving writes only the JSON string and clearing removes both
 * forms. copyFrom merges a refreshed account into an existing one. hasVerificationState checks a
 * space-separated list of states, which it splits once and caches.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount implements IndexedModel, Serializable {
    private String accessToken;
    private List<BillingAddress> addresses;
    private float bonusMeters;
    private boolean isAccountActive;
    private boolean isActive;
    private boolean isBlocked;
    private boolean isDriverLicenceVerified;
    private boolean isVerificationPending;
    private long localTimeDifference;
    private int locationId;
    private Person person;
    private String referralCode;
    private long reservationId;
    private long serverTime;
    private int tariff;
    private int userId;
    /**
     * Transient, so Gson and Java serialization leave it out. It is rebuilt on demand from
     * verificationStates.
     */
    private transient CharSequence[] verificationStatesCache;
    private String verificationStates;
    private int vehicleCountActive;

    /**
     * The fixed defaults come first, and the arguments then replace tariff and isAccountActive.
     * Reservation, token and time fields stay at zero or null until the caller sets them.
     */
    private UserAccount(final int userId, final Person person, final int tariff, final boolean isAccountActive) {
        reservationId = 0;
        this.tariff = 0;
        this.isAccountActive = true;
        accessToken = null;
        serverTime = 0;
        localTimeDifference = 0;
        vehicleCountActive = 0;
        this.userId = userId;
        this.person = person;
        this.isAccountActive = isAccountActive;
        this.tariff = tariff;
    }

    /**
     * Order matters: the "current_user" JSON wins when it is present. Otherwise the legacy keys
     * are read, and a missing "user_id" (-1) means no stored user, so the method returns null.
     */
    public static UserAccount fromPreferences(final Context context) {
        if (null == context) {
            throw new IllegalArgumentException("Context must not be null");
        }

        SharedPreferences preferences = context.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE);

        String userString = preferences.getString("current_user", null);

        if (null != userString) {
            return (new Gson()).fromJson(userString, UserAccount.class);
        }

        int userId = preferences.getInt("user_id", -1);

        if (userId == -1) {
            return null;
        }

        String firstName = preferences.getString("user_first_name", "");
        String lastName = preferences.getString("user_last_name", "");
        String mailAddress = preferences.getString("user_mail_address", null);

        String accessToken = preferences.getString("user_access_token", null);
        long serverTime = preferences.getLong("user_server_time", 0);
        long localTimeDifference = preferences.getLong("user_local_time_difference", 0);
        int tariff = preferences.getInt("user_tariff", 0);
        boolean isAccountActive = preferences.getBoolean("user_is_account_active", true);
        long reservationId = preferences.getLong("user_reservation_id", 0);

        Person person = new Person(firstName, lastName, mailAddress);
        UserAccount account = new UserAccount(userId, person, tariff, isAccountActive);

        account.accessToken = accessToken;
        account.reservationId = reservationId;
        account.serverTime = serverTime;
        account.localTimeDifference = localTimeDifference;
        account.bonusMeters = preferences.getFloat("user_bonus", 0);

        return account;
    }

    public static UserAccount fromJson(final JSONObject json) throws JSONException {
        // "currentTime" is in seconds and is multiplied by 1000 to get milliseconds for the time
        // difference below.
        long serverTime = json.getLong("currentTime") * 1000;
        // Person and account are both parsed from the same top-level object, so the person's
        // fields sit beside the account's fields rather than in a nested object.
        Person person = (new Gson()).fromJson(json.toString(), Person.class);
        UserAccount account = (new Gson()).fromJson(json.toString(), UserAccount.class);
        account.person = person;
        account.serverTime = serverTime;
        // Local clock minus server clock, minus a fixed 3000 ms. For example, local 1,000,010,000
        // and server 1,000,000,000 give 10,000 - 3000 = 7000.
        account.localTimeDifference = new Date().getTime() - serverTime - 3000;
        return account;
    }

    /**
     * Stores the whole account as one JSON string, which fromPreferences reads back first. commit
     * writes synchronously before returning.
     */
    public static void saveToPreferences(final Context context, final UserAccount account) {
        if (null == context || null == account) {
            throw new IllegalArgumentException("Context and account must not be null");
        }

        SharedPreferences preferences = context.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("current_user", (new Gson()).toJson(account));
        editor.commit();
    }

    /**
     * Two nulls count as the same user, and exactly one null counts as different. Otherwise only
     * the user ids are compared.
     */
    public static boolean isSameUser(final UserAccount account1, final UserAccount account2) {
        if (null == account1 && null == account2) {
            return true;
        } else {
            return null != account1 && null != account2 && account1.userId == account2.userId;
        }
    }

    /**
     * Removes both the legacy per-field keys and the JSON entry. Without removing "current_user",
     * fromPreferences would still return the account.
     */
    public static void clearPreferences(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove("user_access_token");
        editor.remove("user_is_account_active");
        editor.remove("user_first_name");
        editor.remove("user_id");
        editor.remove("user_last_name");
        editor.remove("user_mail_address");
        editor.remove("user_tariff");
        editor.remove("user_reservation_id");
        editor.remove("user_server_time");
        editor.remove("user_bonus");
        editor.remove("current_user");

        editor.commit();
    }

    public final float getBonusMeters() {
        return bonusMeters;
    }

    public final void setReservationId(final long id) {
        reservationId = id;
    }

    /**
     * The access token is kept when the incoming one is null or empty, so a refresh that carries
     * no token does not log the user out. Clearing the cache makes the next state lookup split the
     * newly copied states.
     */
    @Override
    public final void copyFrom(final IndexedModel model) {
        UserAccount account = (UserAccount) model;

        userId = account.userId;
        bonusMeters = account.bonusMeters;
        person = account.person;
        reservationId = account.reservationId;
        tariff = account.tariff;
        isAccountActive = account.isAccountActive;
        if (!TextUtils.isEmpty(account.accessToken)) {
            accessToken = account.accessToken;
        }

        serverTime = account.serverTime;
        localTimeDifference = account.localTimeDifference;

        isBlocked = account.isBlocked;
        isActive = account.isActive;

        isDriverLicenceVerified = account.isDriverLicenceVerified;
        isVerificationPending = account.isVerificationPending;
        verificationStates = account.verificationStates;
        verificationStatesCache = null;

        vehicleCountActive = account.vehicleCountActive;

        locationId = account.locationId;
        addresses = account.addresses;
        referralCode = account.referralCode;
    }

    public final void setAccessToken(final String token) {
        accessToken = token;
    }

    /**
     * A null or empty state string matches nothing. Otherwise states are split on single spaces,
     * so "a b" matches "b" but not "a b".
     */
    public final boolean hasVerificationState(final CharSequence state) {
        CharSequence[] split;

        if (TextUtils.isEmpty(verificationStates)) {
            split = new String[0];
        } else {
            if (null == verificationStatesCache) {
                verificationStatesCache = verificationStates.split(" ");
            }

            split = verificationStatesCache;
        }

        for (int i = 0, length = split.length; i < length; ++i) {
            if (TextUtils.equals(state, split[i])) {
                return true;
            }
        }

        return false;
    }

    public final Person getPerson() {
        return person;
    }

    public final int getUserId() {
        return userId;
    }

    public final long getLocalTimeDifference() {
        return localTimeDifference;
    }

    /**
     * Casting the long id to int keeps only its low 32 bits when the id is outside the int range.
     */
    public final int getReservationIdInt() {
        return (int) reservationId;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final int getLocationId() {
        return locationId;
    }

    public final List<BillingAddress> getAddresses() {
        return addresses;
    }

    public final String getReferralCode() {
        return referralCode;
    }

    @Override
    public final Integer getId() {
        return userId;
    }
}
