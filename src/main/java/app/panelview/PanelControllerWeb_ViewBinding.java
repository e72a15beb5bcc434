/*
 * Connects PanelControllerWeb.web to the WebView with id web_content in a given view hierarchy,
 * and clears that field again on unbind.
 */
package app.panelview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class PanelControllerWeb_ViewBinding implements Unbinder {
  private PanelControllerWeb target;

  @UiThread
  public PanelControllerWeb_ViewBinding(PanelControllerWeb target, View source) {
    this.target = target;

    // Throws when the id is missing or the view is not a WebView, so the layout returned by
    // getLayoutId must provide one.
    target.web = Utils.findRequiredViewAsType(source, R.id.web_content, "field 'web'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelControllerWeb target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
  }
}
