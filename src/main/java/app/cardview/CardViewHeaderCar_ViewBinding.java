/*
 * Binds the header's image and progress views by id when created and clears both fields in unbind;
 * findRequiredViewAsType throws if either view is missing or of another type.
 */
package app.cardview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardViewHeaderCar_ViewBinding implements Unbinder {
  private CardViewHeaderCar target;

  public CardViewHeaderCar_ViewBinding(CardViewHeaderCar target, View view) {
    this.target = target;

    target.vehicleImage = Utils.findRequiredViewAsType(view, R.id.vehicle_image, "field 'vehicleImage'", ImageView.class);
    target.activityIndicator = Utils.findRequiredViewAsType(view, R.id.activity_indicator, "field 'activityIndicator'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CardViewHeaderCar target = this.target;
    // unbind works once; a second call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleImage = null;
    target.activityIndicator = null;
  }
}
