/*
 * Looks up the tutorial panel's six views by id in the given root view and assigns them to the
 * controller's fields; unbind nulls the same fields and drops the target. Construction throws if
 * any id is missing or, for the typed lookups, if its view has an unexpected class.
 */
package app.panelview;

import android.support.v4.view.ViewPager;
import android.view.View;

import app.view.PageIndicator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class PanelControllerTutorial_ViewBinding implements Unbinder {
  private PanelControllerTutorial target;

  public PanelControllerTutorial_ViewBinding(PanelControllerTutorial target, View source) {
    this.target = target;

    target.containerPages = Utils.findRequiredViewAsType(source, R.id.container_pages, "field 'containerPages'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_page, "field 'pageIndicator'", PageIndicator.class);
    // containerLogin is bound without a type check because the controller only switches its
    // visibility.
    target.containerLogin = Utils.findRequiredView(source, R.id.container_login, "field 'containerLogin'");
    target.buttonRegister = Utils.findRequiredViewAsType(source, R.id.button_register, "field 'buttonRegister'", PanelWidgetButton.class);
    target.buttonLogin = Utils.findRequiredViewAsType(source, R.id.button_login, "field 'buttonLogin'", PanelWidgetButton.class);
    target.buttonNext = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'buttonNext'", PanelWidgetButton.class);
  }

  @Override
  public void unbind() {
    PanelControllerTutorial target = this.target;
    // A second unbind throws, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerPages = null;
    target.pageIndicator = null;
    target.containerLogin = null;
    target.buttonRegister = null;
    target.buttonLogin = null;
    target.buttonNext = null;
  }
}
