/*
 * Binds the scroll widget's content container, scroll view, border strips, border icons and scroll
 * bar from required views in the source tree. It reads the border height from a dimension
 * resource. Taps on the top and bottom strips are routed to the widget's scroll-up and scroll-down
 * methods. The two clickable views are also kept in fields of their own, so unbind can detach
 * their click listeners after the target's fields have been nulled.
 */
package app.cardview;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class CardWidgetScrollView_ViewBinding implements Unbinder {
  private CardWidgetScrollView target;

  /**
   * Kept here because unbind nulls target.borderTop but must still remove this view's click
   * listener.
   */
  private View viewBorderTop;

  private View viewBorderBottom;

  public CardWidgetScrollView_ViewBinding(final CardWidgetScrollView target, View source) {
    this.target = target;

    View view;
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.border_top, "field 'borderTop' and method 'onClickScrollUp'");
    target.borderTop = view;
    viewBorderTop = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread runs its next
    // posted task, so a fast double tap produces one scroll step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickScrollUp();
      }
    });
    target.borderTopIcon = Utils.findRequiredView(source, R.id.border_top_icon, "field 'borderTopIcon'");
    view = Utils.findRequiredView(source, R.id.border_bottom, "field 'borderBottom' and method 'onClickScrollDown'");
    target.borderBottom = view;
    viewBorderBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickScrollDown();
      }
    });
    target.borderBottomIcon = Utils.findRequiredView(source, R.id.border_bottom_icon, "field 'borderBottomIcon'");
    target.scrollBar = Utils.findRequiredView(source, R.id.scroll_bar, "field 'scrollBar'");
    // getDimension returns pixels as a float. This fills the widget's borderHeight, which the
    // border sizes and click offsets are measured against.
    target.borderHeight = source.getContext().getResources().getDimension(R.dimen.card_scroll_border_height);
  }

  @Override
  public void unbind() {
    CardWidgetScrollView target = this.target;
    // Single use: a second unbind finds target nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.scrollView = null;
    target.borderTop = null;
    target.borderTopIcon = null;
    target.borderBottom = null;
    target.borderBottomIcon = null;
    target.scrollBar = null;

    // Detaching listeners drops the anonymous click handlers, which hold the target widget.
    viewBorderTop.setOnClickListener(null);
    viewBorderTop = null;
    viewBorderBottom.setOnClickListener(null);
    viewBorderBottom = null;

  }
}
