/*
 * Binds the card fragment's views and card margin from its inflated layout, then clears them again
 * on unbind. Each view is looked up by id and checked for the expected type. A missing or mistyped
 * view fails at once, with the field description given here. unbind may run only once: a second
 * call throws, because the target reference has already been cleared.
 */
package app.cardview;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import app.util.ui.GestureTracker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardFragment_ViewBinding implements Unbinder {
  private CardFragment target;

  public CardFragment_ViewBinding(CardFragment target, View source) {
    this.target = target;

    // Each lookup names the field, so a layout without the id reports which field could not be
    // bound.
    target.root = Utils.findRequiredViewAsType(source, R.id.fragment_root, "field 'root'", ViewGroup.class);
    target.gestureTracker = Utils.findRequiredViewAsType(source, R.id.gesture_tracker, "field 'gestureTracker'", GestureTracker.class);
    target.cardContainer = Utils.findRequiredView(source, R.id.card_container, "field 'cardContainer'");
    target.cardView = Utils.findRequiredView(source, R.id.card_view, "field 'cardView'");
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", ViewGroup.class);
    target.itemContainerFadeout = Utils.findRequiredViewAsType(source, R.id.item_container_fadeout, "field 'itemContainerFadeout'", ViewGroup.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.vehicle_header, "field 'header'", CardViewHeaderCar.class);

    target.topMarginView = Utils.findRequiredView(source, R.id.top_card_margin, "field 'topMarginView'");

    Resources res = source.getContext().getResources();
    // The margin is read in whole pixels from the dimension resource.
    target.cardMargin = res.getDimensionPixelSize(R.dimen.card_horizontal_margin);
  }

  @Override
  public void unbind() {
    CardFragment target = this.target;
    // A second unbind fails rather than clearing the fields of a fragment that is no longer
    // tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are cleared. cardMargin, a plain int, keeps its value.
    target.root = null;
    target.gestureTracker = null;
    target.cardContainer = null;
    target.cardView = null;
    target.itemContainer = null;
    target.itemContainerFadeout = null;
    target.header = null;

    target.topMarginView = null;
  }
}
