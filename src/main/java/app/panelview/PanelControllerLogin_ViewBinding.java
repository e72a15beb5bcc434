/*
 * Binds the login panel's six views to the target's fields. The constructor looks up each ID in
 * the source view, casting five views to their field types and taking the register button as a
 * plain View; unbind nulls all six. After the first unbind the target is cleared, so a second call
 * throws IllegalStateException. The base controller unbinds once and then drops its unbinder.
 */
package app.panelview;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class PanelControllerLogin_ViewBinding implements Unbinder {
  private PanelControllerLogin target;

  public PanelControllerLogin_ViewBinding(PanelControllerLogin target, View source) {
    this.target = target;

    target.containerContent = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'containerContent'", ScrollView.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", PanelWidgetInput.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", PanelWidgetInput.class);
    target.buttonLogin = Utils.findRequiredViewAsType(source, R.id.button_login, "field 'buttonLogin'", Button.class);
    target.buttonRecoverPassword = Utils.findRequiredViewAsType(source, R.id.button_recover_password, "field 'buttonRecoverPassword'", TextView.class);
    // buttonRegister is declared as View, so no type is requested for it.
    target.buttonRegister = Utils.findRequiredView(source, R.id.button_register, "field 'buttonRegister'");
  }

  @Override
  public void unbind() {
    PanelControllerLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerContent = null;
    target.inputEmail = null;
    target.inputPassword = null;
    target.buttonLogin = null;
    target.buttonRecoverPassword = null;
    target.buttonRegister = null;
  }
}
