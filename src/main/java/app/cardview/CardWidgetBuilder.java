/*
 * Collects a card's widgets as they are added and toggles their activation. setActive acts only
 * when the requested state differs from the current one. It then walks each registered widget's
 * view tree, calling onActivate or onDeactivate on every CardWidgetLifecycle view found, nested
 * ones included. createScrollView registers the scroll view it builds. createSplitView only builds
 * the split view and returns it. addWidget rejects widgets that are not Views and logs a warning.
 */
package app.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a card's widgets and switches them all between two states through
 * CardWidgetLifecycle.
 */
public final class CardWidgetBuilder {

    /**
     * addWidget only adds Views, which the (View) cast in setActive relies on.
     */
    List<CardWidgetLifecycle> items = new ArrayList<>();
    private final Context context;
    /**
     * Starts false, so the first setActive(false) does nothing and the first setActive(true)
     * activates every registered widget.
     */
    boolean widgetsActive;

    public CardWidgetBuilder(Context context) {
        this.widgetsActive = false;
        this.context = context;
    }

    /**
     * Recursive walk over v and every descendant, calling the listener on each view that
     * implements CardWidgetLifecycle.
     */
    final void setWidgetsActive(View v, boolean active) {
        // The view's own callback runs before its children's, so the walk is depth-first, parent
        // first.
        if (v instanceof CardWidgetLifecycle) {
            if(active)
            {
                ((CardWidgetLifecycle) v).onActivate();
            }
            else
            {
                ((CardWidgetLifecycle) v).onDeactivate();
            }
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int i = 0;

            for (int count = vg.getChildCount(); i < count; ++i) {
                this.setWidgetsActive(vg.getChildAt(i), active);
            }
        }
    }

    static void setActive(CardWidgetBuilder builder, boolean active) {
        // Returning when the state is unchanged means widgets never get two onActivate or two
        // onDeactivate calls in a row from this builder.
        if (builder.widgetsActive != active) {
            builder.widgetsActive = active;
            for (CardWidgetLifecycle widget : builder.items) {
                builder.setWidgetsActive((View) widget, active);
            }
        }
    }

    final void invalidate(boolean active) {
        setActive(this, active);
    }

    public final CardWidgetScrollView createScrollView(ScrollViewCreatedListener listener) {
        CardWidgetScrollView scrollview = CardWidgetScrollView.create(context);

        if(listener != null)
        {
            // The listener fills the scroll view before it gets layout params and is registered. A
            // null listener leaves it empty.
            listener.onCreateScrollView(scrollview);
        }
        // Full width. A height of 0 with weight 1 gives the scroll view the space left in
        // the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0F;
        scrollview.setLayoutParams(layoutParams);
        this.addWidget(scrollview);
        return scrollview;
    }

    public final CardWidgetSplitView createSplitView(CardSplitViewListener listener) {
        CardWidgetSplitView splitview = CardWidgetSplitView.create(context);
        if(listener != null)
        {
            listener.onCreateSplitView(splitview);
        }
        // The split view is not passed to addWidget, so activation reaches it only if it sits
        // inside a registered widget.
        return splitview;
    }

    public final void addWidget(CardWidgetLifecycle widget) {
        if (!(widget instanceof View)) {
            // The %s placeholder formats the widget through its toString.
            Logger.warn("Aborted adding widget: %s; must inherit from View!", widget);
        } else {
            items.add(widget);
        }
    }
}
