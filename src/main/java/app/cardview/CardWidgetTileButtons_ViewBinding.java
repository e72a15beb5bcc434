package app.cardview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

/**
 * Links the three tile buttons by ID. The required lookups throw if a layout lacks a button or the
 * view is not a TileButton. unbind nulls the fields and the target.
 */
public class CardWidgetTileButtons_ViewBinding implements Unbinder {
  private CardWidgetTileButtons target;

  public CardWidgetTileButtons_ViewBinding(CardWidgetTileButtons target, View source) {
    this.target = target;

    target.button0 = Utils.findRequiredViewAsType(source, R.id.button_0, "field 'button0'", CardWidgetTileButtons.TileButton.class);
    target.button1 = Utils.findRequiredViewAsType(source, R.id.button_1, "field 'button1'", CardWidgetTileButtons.TileButton.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button_2, "field 'button2'", CardWidgetTileButtons.TileButton.class);
  }

  @Override
  public void unbind() {
    CardWidgetTileButtons target = this.target;
    // The target is cleared first, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button0 = null;
    target.button1 = null;
    target.button2 = null;
  }
}
