/*
 * Connects the conclusion panel's five view fields to their views by id when constructed with a
 * root view, and clears those fields again in unbind. findRequiredViewAsType throws if an id is
 * absent or has the wrong view type, so the layout must contain all five views.
 */
package app.panelview;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class PanelControllerReservationConclusion_ViewBinding implements Unbinder {
  private PanelControllerReservationConclusion target;

  public PanelControllerReservationConclusion_ViewBinding(PanelControllerReservationConclusion target,
      View source) {
    this.target = target;

    target.labelTitle = Utils.findRequiredViewAsType(source, R.id.label_title, "field 'labelTitle'", TextView.class);
    target.labelDistance = Utils.findRequiredViewAsType(source, R.id.label_distance, "field 'labelDistance'", TextView.class);
    target.labelCost = Utils.findRequiredViewAsType(source, R.id.label_cost, "field 'labelCost'", TextView.class);
    target.labelDuration = Utils.findRequiredViewAsType(source, R.id.label_duration, "field 'labelDuration'", TextView.class);
    target.buttonClose = Utils.findRequiredViewAsType(source, R.id.button_close, "field 'buttonClose'", Button.class);
  }

  @Override
  public void unbind() {
    PanelControllerReservationConclusion target = this.target;
    // A second unbind fails with an exception instead of silently clearing again. The target
    // reference is dropped before the fields are nulled, so the binding holds no controller
    // afterward.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTitle = null;
    target.labelDistance = null;
    target.labelCost = null;
    target.labelDuration = null;
    target.buttonClose = null;
  }
}
