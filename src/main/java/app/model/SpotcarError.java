/*
 * Turns an error code into an Android string resource so the user sees a localized message.
 * fromJson reads a server error body and sends its code to the private constructor. The
 * constructor keeps the server's raw text and chooses a resource by code through a switch.
 * createUnexpected and createIoError build local errors whose codes are not in the switch, so each
 * then overwrites the resource the constructor chose. Callers read the resource id for display,
 * and the raw server text through getMessage.
 */
package app.model;

import com.moritz.app.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotcarError implements Serializable {
    private int mCode;
    private String mKey;
    private String mMessage;
    private int mMessageResource;

    /**
     * The resource starts as the unknown-error string and changes only when the switch matches the
     * code. For example, 12345 keeps the unknown message, while 10816 selects the close-doors
     * message.
     */
    private SpotcarError(final int code, final String key, final String message) {
        int messageResource = R.string.error_message_unknown;

        mMessageResource = messageResource;
        mCode = code;
        mKey = key;
        mMessage = message;

        // Some codes share one message: 10102 and 10301 both mean car not found, 10503 and 10901
        // mean reservation not found, 10810 and 10816 mean close doors, and 1101 and 10803 mean
        // reservation not running.
        switch (code) {
            case 10001:
                messageResource = R.string.error_message_unauthorized;
                break;

            case 10002:
                messageResource = R.string.error_message_credentials_invalid;
                break;

            case 10003:
                messageResource = R.string.error_message_forbidden;
                break;

            case 10101:
                messageResource = R.string.error_message_user_already_reserved_car;
                break;

            case 10102:
            case 10301:
                messageResource = R.string.error_message_car_not_found;
                break;

            case 10103:
                messageResource = R.string.error_message_not_reservable;
                break;

            case 10104:
                messageResource = R.string.error_message_user_not_activated;
                break;

            case 10105:
                messageResource = R.string.error_message_license_unverified;
                break;

            case 10401:
                messageResource = R.string.error_message_user_not_found;
                break;

            case 10502:
                messageResource = R.string.error_message_pin_incorrect;
                break;

            case 10504:
                messageResource = R.string.error_message_reservation_doesnt_belong_to_user;
                break;

            case 10505:
                messageResource = R.string.error_message_car_is_being_opened;
                break;

            case 10503:
            case 10901:
                messageResource = R.string.error_message_reservation_not_found;
                break;

            case 10804:
                messageResource = R.string.error_message_car_unreachable;
                break;

            case 10806:
                messageResource = R.string.error_message_out_of_business_area;
                break;

            case 10807:
                messageResource = R.string.error_message_car_key_misplaced;
                break;

            case 10808:
                messageResource = R.string.error_message_car_could_not_be_closed;
                break;

            case 10809:
                messageResource = R.string.error_message_close_windows;
                break;

            case 10810:
            case 10816:
                messageResource = R.string.error_message_close_doors;
                break;

            case 10811:
                messageResource = R.string.error_message_key_not_in_place;
                break;

            case 10812:
                messageResource = R.string.error_message_creditcard_not_in_place;
                break;

            case 10813:
                messageResource = R.string.error_message_car_not_in_business_area;
                break;

            case 10814:
                messageResource = R.string.error_message_reservation_is_being_cancelled;
                break;

            case 10815:
                messageResource = R.string.error_message_handbrake_not_activated;
                break;

            case 10817:
                messageResource = R.string.error_message_ignition_is_on;
                break;

            case 10805:
                messageResource = R.string.error_message_fuel_level;
                break;

            case 10106:
                messageResource = R.string.error_message_user_blocked;
                break;

            case 11103:
                messageResource = R.string.error_message_currently_blocked;
                break;

            case 1101:
            case 10803:
                messageResource = R.string.error_message_reservation_not_running;
                break;

            default:
                break;
        }

        // Writing the result after the switch applies whichever case matched. With no match, it
        // keeps the unknown-error default from the start.
        mMessageResource = messageResource;
    }

    /**
     * Code 998 has no case in the switch, so the constructor picks the unknown message. The next
     * line replaces it with the unexpected-error message.
     */
    public static SpotcarError createUnexpected() {
        SpotcarError error = new SpotcarError(998, "Unexpected Error", "Something went wrong");
        error.mMessageResource = R.string.error_message_unexpected;
        return error;
    }

    /**
     * "error" and "code" are required, and getString or getInt throws JSONException if either is
     * missing. The key comes from "key", then from "languageKey", and is an empty string if
     * neither is present.
     */
    public static SpotcarError fromJson(final JSONObject json) throws JSONException {
        String message = json.getString("error");
        String key = json.optString("key", json.optString("languageKey"));
        int code = json.getInt("code");

        return new SpotcarError(code, key, message);
    }

    /**
     * Code 999 also falls through the switch, so the IO-exception message is set after
     * construction.
     */
    public static SpotcarError createIoError() {
        SpotcarError error = new SpotcarError(999, "IO Error", "Something went wrong");
        error.mMessageResource = R.string.error_message_io_exception;
        return error;
    }

    /**
     * Returns the text exactly as the server or factory gave it, not localized. Localized text
     * comes from getMessageResource.
     */
    public final String getMessage() {
        return mMessage;
    }

    public final int getMessageResource() {
        return mMessageResource;
    }
}
