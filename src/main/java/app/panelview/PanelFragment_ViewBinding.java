/*
 * Looks up the five views PanelFragment needs in a given hierarchy and stores them in its fields,
 * then clears those fields on unbind. PanelFragment keeps this Unbinder from onCreateView and
 * calls unbind in onDestroyView, after which isBound is false.
 */
package app.panelview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class PanelFragment_ViewBinding implements Unbinder {
  private PanelFragment target;

  @UiThread
  public PanelFragment_ViewBinding(PanelFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from panel_fragment, and the typed ones also throw
    // when the view is not a ViewGroup.
    target.root = Utils.findRequiredViewAsType(source, R.id.fragment_root, "field 'root'", ViewGroup.class);
    target.topbar = Utils.findRequiredView(source, R.id.topbar_panel, "field 'topbar'");
    target.panelView = Utils.findRequiredViewAsType(source, R.id.panel_view, "field 'panelView'", ViewGroup.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.exitArea = Utils.findRequiredView(source, R.id.exit_area, "field 'exitArea'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelFragment target = this.target;
    // A second unbind throws, which is why PanelFragment nulls its unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.topbar = null;
    target.panelView = null;
    target.contentContainer = null;
    target.exitArea = null;
  }
}
