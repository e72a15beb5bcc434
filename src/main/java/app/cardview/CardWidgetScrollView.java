/*
 * A scrollable card container. Border strips at the top and bottom shrink, with their icons
 * fading, as the content nears each end. A proportional scroll bar fades out after each scroll.
 * Layout changes, scroll events and activation all call updateBorders, which recomputes these from
 * the content bottom, the viewport height and the scroll offset. Scrolling and activation also
 * restart the fade animator. Tapping a border scrolls about a third of the viewport toward that
 * end. Widgets go into the inner content container. onActivate and onDeactivate show or hide the
 * border icons and start or stop the fade.
 */
package app.cardview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import util.log.Logger;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.moritz.app.R;

public class CardWidgetScrollView extends FrameLayout implements NestedScrollView.OnScrollChangeListener, CardWidgetLifecycle {
  @BindDimen(R.dimen.card_scroll_border_height)
  protected float borderHeight;

  @BindView(R.id.content_container)
  protected LinearLayout contentContainer;
  @BindView(R.id.border_top)
  protected View borderTop;
  @BindView(R.id.border_top_icon)
  protected View borderTopIcon;
  @BindView(R.id.border_bottom)
  protected View borderBottom;
  @BindView(R.id.border_bottom_icon)
  protected View borderBottomIcon;
  @BindView(R.id.scroll_bar)
  protected View scrollBar;
  @BindView(R.id.scroll_view)
  protected NestedScrollView scrollView;

  /**
   * Doubles as the "views are bound" flag; updateScrollBarAlpha checks it before touching
   * scrollBar.
   */
  private Unbinder unbinder;
  private ValueAnimator animator;

  public CardWidgetScrollView(Context context) {
    this(context, null);
  }

  public CardWidgetScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public static CardWidgetScrollView create(Context context) {
    return (CardWidgetScrollView) LayoutInflater.from(context).inflate(R.layout.card_widget_scroll_view, null);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    this.unbinder = ButterKnife.bind(this);
    this.scrollView.setOnScrollChangeListener(this);

    // Icons start hidden; onActivate shows them.
    this.borderBottomIcon.setVisibility(View.GONE);
    this.borderTopIcon.setVisibility(View.GONE);
  }

  @Override
  protected void finalize() throws Throwable {
    // Releases the bindings when the view is collected; the null check keeps unbind from running
    // twice, since it throws on a second call.
    if (this.unbinder != null) {
      this.unbinder.unbind();
      this.unbinder = null;
    }
    super.finalize();
  }

  private void updateScrollBarAlpha(ValueAnimator animator) {
    // Animator callbacks can still arrive after unbind has nulled scrollBar.
    if (this.unbinder == null) {
      return;
    }
    float t = (float) animator.getAnimatedValue();
    // The value falls from 5 to 0. Clamping to 1 keeps the bar fully opaque until the value drops
    // below 1, so it fades only in the last fifth of the value range.
    this.scrollBar.setAlpha(Math.min(1f, t));
  }

  private void updateBorders() {
    // Content still hidden below the viewport. It is 0 at the end and negative when the content is
    // shorter than the viewport.
    float distanceToBottom = this.contentContainer.getBottom() - (this.scrollView.getHeight() + this.scrollView.getScrollY());
    float distanceToTop = this.scrollView.getScrollY();

    // Each strip is at most borderHeight tall and shrinks to the remaining distance. With
    // borderHeight 24 and scrollY 10, the top strip is 10 px and its icon alpha is 10/24, about
    // 0.42. At scrollY 0 the strip collapses to 0.
    this.borderTop.getLayoutParams().height = (int) Math.min(this.borderHeight, distanceToTop);
    this.borderTop.requestLayout();

    this.borderBottom.getLayoutParams().height = (int) Math.min(this.borderHeight, distanceToBottom);
    this.borderBottom.requestLayout();

    this.borderTopIcon.setAlpha(Math.min(distanceToTop / this.borderHeight, 1f));
    this.borderBottomIcon.setAlpha(Math.min(distanceToBottom / this.borderHeight, 1f));

    // Rebuilds the content height from the two distances. Example: a 400 px viewport, 1600 px of
    // content and scrollY 300 give a total of 1600, a 100 px bar and a 75 px top margin.
    float totalHeight = distanceToBottom + distanceToTop + this.scrollView.getHeight();
    float scrollBarHeight = this.scrollView.getHeight() / totalHeight * this.scrollView.getHeight();
    float scrollBarOffset = this.scrollView.getScrollY() / totalHeight * this.scrollView.getHeight();
    // No scroll bar when the whole content fits
    if (totalHeight <= scrollBarHeight) {
      // Example: 300 px of content in a 400 px viewport gives distanceToBottom -100, a total of
      // 300 and a 533 px bar, so the bar is hidden.
      scrollBarHeight = 0;
    }

    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.scrollBar.getLayoutParams();
    layoutParams.height = (int) scrollBarHeight;
    layoutParams.topMargin = (int) scrollBarOffset;
    this.scrollBar.setLayoutParams(layoutParams);
  }

  private void startFadeAnimation() {
    // Cancelling first leaves only one animator writing the bar's alpha, so each new scroll
    // restarts the full opaque period.
    if (this.animator != null) {
      this.animator.cancel();
    }
    // Runs from 5 to 0 over 1250 ms; updateScrollBarAlpha clamps the value to an alpha of at most
    // 1.
    this.animator = ValueAnimator.ofFloat(1f * 5, 0f);
    this.animator.setDuration(250 * 5);
    this.animator.addUpdateListener(this::updateScrollBarAlpha);
    this.animator.start();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Only a changed frame needs new borders here; scroll-driven changes arrive through
    // onScrollChange.
    if (changed) {
      updateBorders();
    }
  }

  @Override
  public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    updateBorders();
    startFadeAnimation();
  }

  @OnClick(R.id.border_bottom)
  void onClickScrollDown() {
    // Stops any running fling so the smooth scroll below starts from a still position.
    this.scrollView.fling(0);

    int offset = this.scrollView.getMeasuredHeight() / 3;
    // Checks what would remain below after scrolling a third. If less than one border height would
    // be left, the step is stretched by borderHeight. Example: a 300 px viewport gives an offset
    // of 100; with 110 px remaining, 10 < 24, so the offset becomes 124.
    if (this.contentContainer.getBottom() - (this.scrollView.getHeight() + this.scrollView.getScrollY()) - offset < this.borderHeight) {
      offset += this.borderHeight;
    }

    this.scrollView.smoothScrollBy(0, offset);
  }

  @OnClick(R.id.border_top)
  void onClickScrollUp() {
    this.scrollView.fling(0);

    int offset = this.scrollView.getMeasuredHeight() / 3;
    // Same rule upward: it compares the scroll offset left above the viewport after the step with
    // borderHeight.
    if (this.scrollView.getScrollY() - offset < this.borderHeight) {
      offset += this.borderHeight;
    }

    this.scrollView.smoothScrollBy(0, -offset);
  }

  @Override
  public final void onDeactivate() {
    // Hides the icons and stops the fade; the scroll bar keeps whatever alpha it had reached.
    this.borderBottomIcon.setVisibility(View.GONE);
    this.borderTopIcon.setVisibility(View.GONE);
    if (this.animator != null) {
      this.animator.cancel();
      this.animator = null;
    }
  }

  @Override
  public final void onActivate() {
    // Borders are recomputed before the icons are shown, so the icons appear with alpha that
    // matches the current scroll position.
    updateBorders();

    this.borderBottomIcon.setVisibility(View.VISIBLE);
    this.borderTopIcon.setVisibility(View.VISIBLE);

    startFadeAnimation();
  }

  public final void addWidget(CardWidgetLifecycle widget) {
    // The container can only hold Views, so any other lifecycle object is logged and dropped.
    if (!(widget instanceof View)) {
      Logger.warn("Aborted adding widget: %s; must inherit from View!", widget);
      return;
    }
    this.contentContainer.addView((View) widget);
  }
}
