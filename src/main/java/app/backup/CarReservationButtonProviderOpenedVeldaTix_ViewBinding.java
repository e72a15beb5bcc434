/*
 * Fills the caption and alert string fields of the keyless button provider from the app resources
 * of a Context. The View constructor only takes the view's Context and hands off to the Context
 * constructor, so both paths set the same fourteen fields.
 */
package app.backup;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.moritz.app.R;

public class CarReservationButtonProviderOpenedVeldaTix_ViewBinding implements Unbinder {
  public CarReservationButtonProviderOpenedVeldaTix_ViewBinding(CarReservationButtonProviderOpenedVeldaTix target,
      Context context) {
    // The strings are read once, in the resources' current configuration. A later locale change
    // does not update the fields.
    Resources res = context.getResources();
    target.buttonCaptionNotConnected = res.getString(R.string.erl_button_not_connected);
    target.buttonCaptionConnectPending = res.getString(R.string.erl_button_connect_pending);
    target.buttonCaptionLocked = res.getString(R.string.erl_button_locked);
    target.buttonCaptionLocking = res.getString(R.string.erl_button_locking_pending);
    target.buttonCaptionUnlocked = res.getString(R.string.erl_button_unlocked);
    target.buttonCaptionUnlocking = res.getString(R.string.erl_button_unlock_pending);
    target.buttonCaptionNotEnabled = res.getString(R.string.erl_button_ble_not_enabled);
    target.buttonCaptionNotPermitted = res.getString(R.string.erl_button_ble_not_permitted);
    target.buttonCaptionNotSupported = res.getString(R.string.erl_button_ble_not_supported);
    target.alertCaptionNotEnabled = res.getString(R.string.erl_alert_ble_not_enabled);
    target.alertCaptionNotPermitted = res.getString(R.string.erl_alert_ble_not_permitted);
    target.alertCaptionNotSupported = res.getString(R.string.erl_alert_ble_not_supported);
    target.buttonCaptionSearching = res.getString(R.string.erl_button_ble_searching);
    target.buttonCaptionAuthentication = res.getString(R.string.erl_button_ble_authenticating);
  }

  @Deprecated
  public CarReservationButtonProviderOpenedVeldaTix_ViewBinding(CarReservationButtonProviderOpenedVeldaTix target,
      View source) {
    // Only the view's Context is used; the view itself is not kept.
    this(target, source.getContext());
  }

  /**
   * Nothing is cleared, because the bound fields are strings rather than views, and the target
   * keeps them after unbinding.
   */
  @Override
  public void unbind() {
  }
}
