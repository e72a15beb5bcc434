/*
 * Binds a menu item's icon and caption views from the source view into the item's fields and
 * clears them on unbind. The target is dropped on the first unbind, so a second call throws
 * IllegalStateException.
 */
package app.panelview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class PanelControllerMainMenuItem_ViewBinding implements Unbinder {
  private PanelControllerMainMenuItem target;

  public PanelControllerMainMenuItem_ViewBinding(PanelControllerMainMenuItem target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
  }

  @Override
  public void unbind() {
    PanelControllerMainMenuItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.caption = null;
  }
}
