/*
 * Holds the caption strings for a keyless-entry button and its alerts, and passes reservation
 * updates on to the keyless feature. The caption fields are filled from string resources by the
 * matching _ViewBinding class, not by this class. Updates arrive as event-bus posts of a
 * ReservationManager. The manager's current reservation, not the posted object, goes to the
 * ERLFeature given at construction.
 */
package app.backup;

import app.CarSharingApplication;
import app.features.ERLFeature;
import app.global.ReservationManager;
import app.model.Reservation;

import butterknife.BindString;

import com.moritz.app.R;

import org.greenrobot.eventbus.Subscribe;

public class CarReservationButtonProviderOpenedVeldaTix {
    /**
     * Button captions, one per connection, lock or Bluetooth state. They stay null until the
     * binding class has run.
     */
    @BindString(R.string.erl_button_not_connected)
    protected String buttonCaptionNotConnected;

    @BindString(R.string.erl_button_connect_pending)
    protected String buttonCaptionConnectPending;

    @BindString(R.string.erl_button_ble_authenticating)
    protected String buttonCaptionAuthentication;

    @BindString(R.string.erl_button_ble_searching)
    protected String buttonCaptionSearching;

    @BindString(R.string.erl_button_locked)
    protected String buttonCaptionLocked;

    @BindString(R.string.erl_button_locking_pending)
    protected String buttonCaptionLocking;

    @BindString(R.string.erl_button_unlocked)
    protected String buttonCaptionUnlocked;

    @BindString(R.string.erl_button_unlock_pending)
    protected String buttonCaptionUnlocking;

    @BindString(R.string.erl_button_ble_not_supported)
    protected String buttonCaptionNotSupported;

    @BindString(R.string.erl_button_ble_not_enabled)
    protected String buttonCaptionNotEnabled;

    @BindString(R.string.erl_button_ble_not_permitted)
    protected String buttonCaptionNotPermitted;


    /**
     * Alert texts for the three Bluetooth failure cases, kept apart from the shorter button
     * captions of the same cases.
     */
    @BindString(R.string.erl_alert_ble_not_supported)
    protected String alertCaptionNotSupported;

    @BindString(R.string.erl_alert_ble_not_enabled)
    protected String alertCaptionNotEnabled;

    @BindString(R.string.erl_alert_ble_not_permitted)
    protected String alertCaptionNotPermitted;

    /**
     * Set once in the constructor; it receives every non-null reservation from
     * onUpdateReservation.
     */
    private final ERLFeature keyless;

    public CarReservationButtonProviderOpenedVeldaTix(ERLFeature keyless) {
        this.keyless = keyless;
    }

    /**
     * Reads the reservation from the reservation manager rather than from the event. It returns early
     * when there is none, so only a non-null reservation goes further.
     */
    @Subscribe
    public void onUpdateReservation(ReservationManager event) {
        Reservation reservation = CarSharingApplication.getReservationManager().getCurrentReservation();
        if (reservation == null) {
            return;
        }
        // The second argument is always null on this path.
        keyless.updateReservation(reservation, null);
    }
}
