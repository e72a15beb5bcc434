/*
 * Binds the carousel's picker field to the view with the picker id, and clears it on unbind.
 */
package app.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class MapWidgetLocationCarousel_ViewBinding implements Unbinder {
  private MapWidgetLocationCarousel target;

  public MapWidgetLocationCarousel_ViewBinding(MapWidgetLocationCarousel target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a DiscreteScrollView.
    target.picker = Utils.findRequiredViewAsType(source, R.id.picker, "field 'picker'", DiscreteScrollView.class);
  }

  @Override
  public void unbind() {
    MapWidgetLocationCarousel target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picker = null;
  }
}
