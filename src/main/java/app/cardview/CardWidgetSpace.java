/*
 * An empty card widget that adds nothing beyond its inflated layout. Both lifecycle callbacks do
 * nothing, so it can sit in a card's widget list like any other widget.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.moritz.app.R;

public class CardWidgetSpace extends FrameLayout implements CardWidgetLifecycle {
  public CardWidgetSpace(Context context) {
    super(context);
  }

  public CardWidgetSpace(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public static CardWidgetSpace create(Context context) {
    return (CardWidgetSpace) LayoutInflater.from(context).inflate(R.layout.card_widget_space, null);
  }

  @Override
  public final void onDeactivate() {

  }

  @Override
  public final void onActivate() {

  }
}
