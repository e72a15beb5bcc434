/*
 * Binds the four navigation button fields to the views with the matching ids, and clears them on
 * unbind.
 */
package app.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class MapWidgetSearchNavigation_ViewBinding implements Unbinder {
  private MapWidgetSearchNavigation target;

  public MapWidgetSearchNavigation_ViewBinding(MapWidgetSearchNavigation target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing from the layout, so all four buttons must be
    // present.
    target.navButtonBackground = Utils.findRequiredView(source, R.id.nav_button_background, "field 'navButtonBackground'");
    target.navButtonLocate = Utils.findRequiredView(source, R.id.nav_button_locate, "field 'navButtonLocate'");
    target.navButtonNearby = Utils.findRequiredView(source, R.id.nav_button_nearby, "field 'navButtonNearby'");
    target.navButtonReader = Utils.findRequiredView(source, R.id.nav_button_reader, "field 'navButtonReader'");
  }

  @Override
  public void unbind() {
    MapWidgetSearchNavigation target = this.target;
    // Unbinding works once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navButtonBackground = null;
    target.navButtonLocate = null;
    target.navButtonNearby = null;
    target.navButtonReader = null;
  }
}
