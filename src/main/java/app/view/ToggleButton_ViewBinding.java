/*
 * Looks up the thumb and background views of a ToggleButton in a source view and assigns them to
 * its fields; unbind later clears both fields and drops the target reference.
 */
package app.view;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class ToggleButton_ViewBinding implements Unbinder
{
  private ToggleButton target;

  public ToggleButton_ViewBinding(ToggleButton target, View source) {
    this.target = target;

    target.thumb = Utils.findRequiredView(source, R.id.button_thumb, "field 'thumb'");
    target.background = Utils.findRequiredViewAsType(source, R.id.button_background, "field 'background'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ToggleButton target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.background = null;
  }
}
