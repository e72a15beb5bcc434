/*
 * Fills UpdateFragment's three button fields with views found by id under the inflated fragment
 * view, and sets them back to null on unbind. The fragment attaches their click listeners right
 * after binding in onCreateView.
 */
package app;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class UpdateFragment_ViewBinding implements Unbinder {
  private UpdateFragment target;

  public UpdateFragment_ViewBinding(UpdateFragment target, View source) {
    this.target = target;

    target.buttonPlayServiceStore = Utils.findRequiredView(source, R.id.button_play_service_store, "field 'buttonPlayServiceStore'");
    target.buttonPlayServiceSettings = Utils.findRequiredView(source, R.id.button_play_service_settings, "field 'buttonPlayServiceSettings'");
    target.buttonPlayStoreSettings = Utils.findRequiredView(source, R.id.button_play_store_settings, "field 'buttonPlayStoreSettings'");
  }

  @Override
  public void unbind() {
    UpdateFragment target = this.target;
    // UpdateFragment.onDestroyView unbinds once and then drops its unbinder, so that path never
    // reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonPlayServiceStore = null;
    target.buttonPlayServiceSettings = null;
    target.buttonPlayStoreSettings = null;
  }
}
