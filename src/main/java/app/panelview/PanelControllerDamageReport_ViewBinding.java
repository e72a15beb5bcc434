/*
 * Binds the damage report panel's four views. The constructor looks up each ID in the inflated
 * source view and stores the view, as its field type, in the target's fields. unbind nulls those
 * fields again and may run only once: a second call throws, which the base controller avoids by
 * dropping its unbinder after unbinding.
 */
package app.panelview;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class PanelControllerDamageReport_ViewBinding implements Unbinder {
  private PanelControllerDamageReport target;

  public PanelControllerDamageReport_ViewBinding(PanelControllerDamageReport target,
      View source) {
    this.target = target;

    target.labelTitle = Utils.findRequiredViewAsType(source, R.id.label_title, "field 'labelTitle'", TextView.class);
    target.labelEmpty = Utils.findRequiredViewAsType(source, R.id.label_empty, "field 'labelEmpty'", TextView.class);
    target.damageList = Utils.findRequiredViewAsType(source, R.id.damage_list, "field 'damageList'", ListView.class);
    target.buttonReport = Utils.findRequiredViewAsType(source, R.id.button_report, "field 'buttonReport'", PanelWidgetButton.class);
  }

  @Override
  public void unbind() {
    PanelControllerDamageReport target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTitle = null;
    target.labelEmpty = null;
    target.damageList = null;
    target.buttonReport = null;
  }
}
