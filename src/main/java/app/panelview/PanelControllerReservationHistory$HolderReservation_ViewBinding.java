/*
 * Binds each view field of a reservation history row to its view in the row layout, and loads the
 * three format strings used by bind from resources. The strings are read once per holder, through
 * the context of the view passed in. unbind nulls only the twelve view fields; the format strings
 * stay set on the holder after unbinding. As with the other bindings, any missing id or wrong view
 * type makes the constructor throw.
 */
package app.panelview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class PanelControllerReservationHistory$HolderReservation_ViewBinding implements Unbinder {
  private PanelControllerReservationHistory.HolderReservation target;

  public PanelControllerReservationHistory$HolderReservation_ViewBinding(PanelControllerReservationHistory.HolderReservation target,
      View source) {
    this.target = target;

    // Both containers are bound as plain Views because the holder only switches their visibility.
    target.containerCollapsed = Utils.findRequiredView(source, R.id.container_collapsed, "field 'containerCollapsed'");
    target.containerExpanded = Utils.findRequiredView(source, R.id.container_expanded, "field 'containerExpanded'");
    target.iconExpansion = Utils.findRequiredViewAsType(source, R.id.icon_expansion, "field 'iconExpansion'", ImageView.class);
    target.labelVehicle = Utils.findRequiredViewAsType(source, R.id.label_vehicle, "field 'labelVehicle'", TextView.class);
    target.labelDate = Utils.findRequiredViewAsType(source, R.id.label_date, "field 'labelDate'", TextView.class);
    target.labelTime = Utils.findRequiredViewAsType(source, R.id.label_time, "field 'labelTime'", TextView.class);
    target.labelDuration = Utils.findRequiredViewAsType(source, R.id.label_duration, "field 'labelDuration'", TextView.class);
    target.labelCost = Utils.findRequiredViewAsType(source, R.id.label_cost, "field 'labelCost'", TextView.class);
    target.labelDistance = Utils.findRequiredViewAsType(source, R.id.label_distance, "field 'labelDistance'", TextView.class);
    target.labelAddressStart = Utils.findRequiredViewAsType(source, R.id.label_address_start, "field 'labelAddressStart'", TextView.class);
    target.labelAddressEnd = Utils.findRequiredViewAsType(source, R.id.label_address_end, "field 'labelAddressEnd'", TextView.class);
    target.iconAddressEnd = Utils.findRequiredViewAsType(source, R.id.icon_address_end, "field 'iconAddressEnd'", ImageView.class);

    // Resources come from the row view's own context, so the format strings match the
    // configuration that row was inflated with.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.formatDateStr = res.getString(R.string.format_date);
    target.formatTimeStr = res.getString(R.string.format_time);
    target.formatDurationStr = res.getString(R.string.format_duration);
  }

  @Override
  public void unbind() {
    PanelControllerReservationHistory.HolderReservation target = this.target;
    // A second unbind throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerCollapsed = null;
    target.containerExpanded = null;
    target.iconExpansion = null;
    target.labelVehicle = null;
    target.labelDate = null;
    target.labelTime = null;
    target.labelDuration = null;
    target.labelCost = null;
    target.labelDistance = null;
    target.labelAddressStart = null;
    target.labelAddressEnd = null;
    target.iconAddressEnd = null;
  }
}
