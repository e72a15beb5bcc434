/*
 * Fills the popup's banner, label and button fields with views looked up by id under the source
 * view, checking each against its expected class, and sets them back to null on unbind. The popup
 * binds in onCreate right after setting its own layout, so each id must exist in that layout.
 */
package app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.panelview.PanelWidgetButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class ServiceNotificationPopup_ViewBinding implements Unbinder {
  private ServiceNotificationPopup target;

  public ServiceNotificationPopup_ViewBinding(ServiceNotificationPopup target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // a layout change breaks the popup while it binds.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner_image, "field 'banner'", ImageView.class);
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'titleLabel'", TextView.class);
    target.messageLabel = Utils.findRequiredViewAsType(source, R.id.message_label, "field 'messageLabel'", TextView.class);
    target.buttonClose = Utils.findRequiredViewAsType(source, R.id.alert_button_close, "field 'buttonClose'", PanelWidgetButton.class);
    target.buttonMore = Utils.findRequiredViewAsType(source, R.id.alert_button_read_more, "field 'buttonMore'", PanelWidgetButton.class);
  }

  @Override
  public void unbind() {
    ServiceNotificationPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.titleLabel = null;
    target.messageLabel = null;
    target.buttonClose = null;
    target.buttonMore = null;
  }
}
