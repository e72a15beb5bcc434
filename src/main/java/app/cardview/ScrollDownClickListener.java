/*
 * Each click that DebouncingOnClickListener lets through goes to the widget's onClickScrollDown.
 * Which view was clicked is ignored.
 */
package app.cardview;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ScrollDownClickListener extends DebouncingOnClickListener {
    private CardWidgetScrollView_ViewBinding binding;
    private CardWidgetScrollView view;

    ScrollDownClickListener(CardWidgetScrollView_ViewBinding binding, CardWidgetScrollView widget) {
        this.binding = binding;
        view = widget;
    }

    @Override
    public final void doClick(View clicked) {
        view.onClickScrollDown();
    }
}
