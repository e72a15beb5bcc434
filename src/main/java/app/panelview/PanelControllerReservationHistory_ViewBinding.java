/*
 * Connects the history panel's list field to the RecyclerView with id recycler_view and nulls that
 * field on unbind. A missing view or one of another type makes construction throw, and a second
 * unbind throws IllegalStateException.
 */
package app.panelview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class PanelControllerReservationHistory_ViewBinding implements Unbinder {
  private PanelControllerReservationHistory target;

  public PanelControllerReservationHistory_ViewBinding(PanelControllerReservationHistory target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PanelControllerReservationHistory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
