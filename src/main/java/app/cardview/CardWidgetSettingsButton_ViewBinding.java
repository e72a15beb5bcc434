/*
 * Looks up the settings row's caption, preview, edit caption and edit icon as required, typed
 * views, and stores them on the row. unbind nulls all four. The row's create method binds right
 * after inflation, so every id must exist in the inflated layout or creation fails there.
 */
package app.cardview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardWidgetSettingsButton_ViewBinding implements Unbinder {
  private CardWidgetSettingsButton target;

  public CardWidgetSettingsButton_ViewBinding(CardWidgetSettingsButton target, View source) {
    this.target = target;

    target.labelCaption = Utils.findRequiredViewAsType(source, R.id.label_caption, "field 'labelCaption'", TextView.class);
    target.labelPreview = Utils.findRequiredViewAsType(source, R.id.label_preview, "field 'labelPreview'", TextView.class);
    target.editCaption = Utils.findRequiredViewAsType(source, R.id.button_edit_caption, "field 'editCaption'", TextView.class);
    target.editIcon = Utils.findRequiredViewAsType(source, R.id.button_edit_icon, "field 'editIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    CardWidgetSettingsButton target = this.target;
    // Single use: the first unbind nulls target, so a second one throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelCaption = null;
    target.labelPreview = null;
    target.editCaption = null;
    target.editIcon = null;
  }
}
