/*
 * Binds a carousel item holder's icon and caption fields to views found by id in the item's view,
 * and clears both fields on unbind.
 */
package app.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class MapWidgetLocationCarousel$Adapter$Holder_ViewBinding implements Unbinder {
  private MapWidgetLocationCarousel.Adapter.Holder target;

  public MapWidgetLocationCarousel$Adapter$Holder_ViewBinding(MapWidgetLocationCarousel.Adapter.Holder target,
      View source) {
    this.target = target;

    // Throws if the view with this id is missing or is not of the given type, so a changed item
    // layout fails right here.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
  }

  @Override
  public void unbind() {
    MapWidgetLocationCarousel.Adapter.Holder target = this.target;
    // Unbinding works only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.caption = null;
  }
}
