/*
 * Each click that DebouncingOnClickListener lets through goes to the widget's onClickScrollUp.
 * Which view was clicked is ignored.
 */
package app.cardview;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ScrollUpClickListener extends DebouncingOnClickListener {
    private CardWidgetScrollView_ViewBinding binding;
    private CardWidgetScrollView view;

    ScrollUpClickListener(CardWidgetScrollView_ViewBinding binding, CardWidgetScrollView widget) {
        this.binding = binding;
        view = widget;
    }

    @Override
    public final void doClick(View clicked) {
        view.onClickScrollUp();
    }
}
