/*
 * Splits its space among FrameLayout slots, one widget per slot, by layout weight. addWidget and
 * setChildView create slots on demand and reset every weight to an equal fraction of a weight sum
 * of 1. setWeights then overrides the weights of the first two slots, and setChildHidden collapses
 * or restores a single slot. Slot indices are child positions, so every index refers to a
 * getChildAt position.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import util.log.Logger;

import com.moritz.app.R;

public class CardWidgetSplitView extends LinearLayout implements CardWidgetLifecycle {

  public CardWidgetSplitView(Context context) {
    this(context, null);
  }

  public CardWidgetSplitView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public static CardWidgetSplitView create(Context context) {
    return (CardWidgetSplitView) LayoutInflater.from(context).inflate(R.layout.card_widget_split_view, null);
  }

  public final FrameLayout getChildLayout(int index) {
    // getChildAt gives null past the last child, and any child that is not a FrameLayout fails
    // this cast.
    return (FrameLayout) this.getChildAt(index);
  }

  public final void setChildView(View view, int index) {
    // Pads with empty slots up to index: with one slot, index 2 adds two more.
    while (index >= this.getChildCount()) {
      addChildLayout();
    }
    // Also runs when no slot was added, so weights set earlier by setWeights are reset to equal
    // shares.
    equalizeWeights();
    FrameLayout layout = getChildLayout(index);
    // Replaces whatever the slot held before.
    layout.removeAllViews();
    layout.addView(view);
    layout.setVisibility(VISIBLE);
  }

  @Override
  public final void onDeactivate() {

  }

  @Override
  public final void onActivate() {

  }

  private void setChildWeight(float weight, int index) {
    FrameLayout layout = getChildLayout(index);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
    params.weight = weight;
    layout.setLayoutParams(params);
  }

  private void addChildLayout() {
    FrameLayout layout = new FrameLayout(getContext());
    // Width 0 leaves the width to the weight. Every slot after the first gets the card horizontal
    // margin on its left as a gap.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT);
    if (getChildCount() > 0) {
      float px = getContext().getResources().getDimension(R.dimen.card_horizontal_margin);
      params.leftMargin = (int) px;
    }
    layout.setLayoutParams(params);
    this.addView(layout);
    equalizeWeights();
  }

  private void equalizeWeights() {
    int childCount = this.getChildCount();
    for (int i = 0; i < childCount; i++) {
      // Example: with 4 slots, each gets weight 0.25, matching the weight sum of 1 set below.
      setChildWeight(1f / childCount, i);
    }
    this.setWeightSum(1f);
  }

  public final void addWidget(CardWidgetLifecycle widget) {
    if (!(widget instanceof View)) {
      Logger.warn("Aborted adding widget: %s; must inherit from View!", widget);
      return;
    }
    // The widget always takes a fresh slot: with two slots, it goes into index 2 and all three get
    // 1/3.
    this.addChildLayout();
    this.setChildView((View) widget, this.getChildCount() - 1);
    this.equalizeWeights();
  }

  public final void setChildHidden(boolean hidden, int index) {
    this.getChildLayout(index).setVisibility(hidden ? GONE : VISIBLE);
  }

  public final void setWeights(float... weights) {
    float totalWeight = 0f;
    // Only the first two children take a weight
    for (int i = 0; i < 2; i++) {
      // With only one slot, its weight is set and the method returns before updating the weight
      // sum.
      if (i >= this.getChildCount()) {
        return;
      }
      // Two values are needed once two slots exist; any further values are ignored.
      float weight = weights[i];
      totalWeight += weight;
      FrameLayout child = this.getChildLayout(i);
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
      params.weight = weight;
    }
    // Example: weights 2 and 1 give a sum of 3, so the first slot gets two thirds of the space.
    this.setWeightSum(totalWeight);
  }
}
