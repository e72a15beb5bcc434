/*
 * Hosts a stack of PanelController instances in one container and animates the panel area between
 * hidden, side and full width. EventShow and EventClose from the event bus drive showPanel and
 * resetPanels. showPanel trims the stack back to an existing instance, pushes the panel, adds its
 * root view and starts animateTo, whose ValueAnimator resizes the panel area and fades the exit
 * area and the current panel's view over 250 ms. controllerViews maps every attached root view to
 * its controller until finishTransition removes all but the current one. Bound views exist only
 * between onCreateView and onDestroyView, which isBound reports.
 */
package app.panelview;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.AppEvent;
import app.MainActivity;
import app.di.AppModule;

import app.util.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment that contains everything needed for a panel view environment.
 */
public class PanelFragment extends Fragment implements PanelHost
{
    // ----------------------------------------------------------
    // FIELDS
    // ----------------------------------------------------------

    /** A reference to the event bus. Required to receive panel events. */
    @Inject protected EventBus eventBus;

    /** View binding. */
    @BindView(R.id.fragment_root) protected ViewGroup root;
    /** View binding. */
    @BindView(R.id.topbar_panel) protected View topbar;
    /** View binding. */
    @BindView(R.id.panel_view) protected ViewGroup panelView;
    /** View binding. */
    @BindView(R.id.content_container) protected ViewGroup contentContainer;
    /** View binding. */
    @BindView(R.id.exit_area) protected View exitArea;

    /** The view binding of the current view hierarchy. */
    private Unbinder unbinder;

    /** Current nesting of views. */
    private Stack<PanelController> panelStack = new Stack<>();

    /** Mapping from all view instances (panel controller root views) to their respective data sources. */
    Map<View, PanelController> controllerViews = new HashMap<>();

    /** The currently visible panel root controller. Might point to an existing but hidden controller instance. */
    PanelController currentPanel;

    /** The current display mode of the panel view. */
    private PanelController.DisplayMode currentDisplayMode;

    /** The width that the panel view has in side view mode. */
    private int sideViewWidth;

    /** The animator that controls panel view size and fade in and out steps. */
    private ValueAnimator animator;

    // ----------------------------------------------------------
    // CONSTRUCTION
    // ----------------------------------------------------------

    /**
     * Creates a new panel fragment.
     */
    public PanelFragment()
    {
        // Constructor injection supplies eventBus before onCreateView registers with it.
        AppModule.getComponent().inject(this);
    }

    // ----------------------------------------------------------
    // METHODS
    // ----------------------------------------------------------

    /**
     * Gets the desired pixel width for a display mode.
     * @param mode The display mode for which to get the width.
     * @return The desired width in pixel.
     */
    private int widthFor(PanelController.DisplayMode mode)
    {
        // Example: with sideViewWidth 400 and a parent 1080 pixels wide, SIDE_VIEW gives 400,
        // FULL_VIEW 1080 and HIDDEN 0; FULL_VIEW reads a measured width, so it is 0 before the
        // first layout pass.
        switch (mode)
        {
            case SIDE_VIEW:
                return this.sideViewWidth;

            case FULL_VIEW:
                //noinspection ConstantConditions
                return ((View) root.getParent()).getMeasuredWidth();

            case HIDDEN:
            default:
                return 0;
        }
    }

    // ----------------------------------------------------------
    /**
     * Applies an alpha value to the view of the current panel.
     */
    private void setCurrentAlpha(float alpha)
    {
        // Only the current panel's view changes; views of other controllers keep whatever alpha
        // they had, and with no current panel nothing changes at all.
        for (Iterator<Map.Entry<View, PanelController>> it = this.controllerViews.entrySet().iterator(); it.hasNext(); )
        {
            // parse entry
            Map.Entry<View, PanelController> entry = it.next();
            PanelController controller = entry.getValue();
            View view = entry.getKey();

            if (this.currentPanel != null && this.currentPanel == controller)
            {
                // animate the currently showing panel in
                view.setAlpha(alpha);
            }
        }
    }

    // ----------------------------------------------------------
    /**
     * Animates a single frame from one panel view to the next.
     */
    private void animatePanelWidth(float fromAlpha,
                                   float toAlpha,
                                   ViewGroup.MarginLayoutParams params,
                                   int start,
                                   int end,
                                   ValueAnimator animation)
    {
        // because this might run after the view was destroyed (e.g. by navigating back), we have to be careful
        if (!this.isBound())
            return;

        // As long as lerp returns a non-negative value, the added pixel keeps the panel width at 1
        // or more, even at the end of a hide.
        float progress = (float) animation.getAnimatedValue();
        this.exitArea.setAlpha(ViewUtils.lerp(fromAlpha, toAlpha, progress));
        params.width = (int) ViewUtils.lerp(start, end, progress) + 1;
        this.panelView.setLayoutParams(params);

        // run animation on each view
        this.setCurrentAlpha(progress);
    }

    // ----------------------------------------------------------
    /**
     * Animates the panel view to the width of a display mode.
     *
     * @param mode The desired display mode.
     * @param previous The display mode the panel view comes from.
     */
    private void animateTo(PanelController.DisplayMode mode, PanelController.DisplayMode previous)
    {
        // prepare animation values
        final int toWidth = this.widthFor(mode);
        // Start width and exit-area alpha are read from the views as they are now, so an
        // interrupted animation continues from its current state instead of jumping.
        final int fromWidth = this.panelView.getMeasuredWidth();
        final float fromAlpha = this.exitArea.getAlpha();
        // The exit area ends fully transparent only when hiding; side and full view both end with
        // it opaque.
        final float toAlpha = mode == PanelController.DisplayMode.HIDDEN ? 0f : 1f;
        // This one params object is mutated on every frame and also handed to the end listener
        // together with toWidth.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.panelView.getLayoutParams();

        // interrupt animation in case it's still running
        if (this.animator != null)
            this.animator.cancel();

        // prepare for HW acceleration which is only possible when on own layer
        this.panelView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.contentContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // update parameters and register for future interrupts
        this.animator = ValueAnimator.ofFloat(0, 1);
        // The lambda captures the values computed above, so later changes to currentDisplayMode do
        // not affect a running animation.
        this.animator.addUpdateListener(animation ->
                animatePanelWidth(fromAlpha, toAlpha, params, fromWidth, toWidth, animation));
        // The listener gets both modes, the shared params and the target width; cancelling this
        // animator, as the next animateTo or onDestroyView does, also reaches its cancel and end
        // callbacks.
        this.animator.addListener(new PanelFragmentAnimationListener(this, mode, previous, params, toWidth));
        // Each transition takes 250 milliseconds; a new call restarts with a fresh animator from
        // the current width.
        this.animator.setDuration(250);

        // run animation
        this.animator.start();
    }

    // ----------------------------------------------------------
    /**
     * Makes the view of the current panel fully opaque.
     *
     * @param fragment The fragment hosting the panels.
     * @param alpha Not used; the view is always made fully opaque.
     */
    static void resetCurrentAlpha(PanelFragment fragment, float alpha)
    {
        // Restores full opacity on the current panel's view after the fade that animatePanelWidth
        // applies through setCurrentAlpha.
        fragment.setCurrentAlpha(1.0F);
    }

    // ----------------------------------------------------------
    /**
     * Updates the view status and the widths of all panel views for a transition between two display modes.
     *
     * @param fragment The fragment hosting the panels.
     * @param mode The display mode of the current panel.
     * @param previous The display mode of the other panels.
     */
    static void prepareTransition(PanelFragment fragment,
                                  PanelController.DisplayMode mode,
                                  PanelController.DisplayMode previous)
    {
        // Stays null when currentPanel has no mapped view, for example after resetPanels, and the
        // top bar width is then left alone.
        FrameLayout.LayoutParams currentParams = null;
        for (Map.Entry<View, PanelController> entry : fragment.controllerViews.entrySet())
        {
            PanelController controller = entry.getValue();
            // Every controller, the current one included, is hidden and marked APPEARING or
            // DISAPPEARING; finishTransition shows the current one again.
            controller.hide();
            controller.setViewStatus(fragment.currentPanel == controller
                                     ? PanelController.ViewStatus.APPEARING
                                     : PanelController.ViewStatus.DISAPPEARING);

            View view = entry.getKey();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (fragment.currentPanel == controller)
            {
                // The current panel is anchored to the right edge, so a narrow side view sits at
                // the right of the container.
                params.gravity = Gravity.RIGHT;
                params.width = fragment.widthFor(mode);
                currentParams = params;
            }
            else
            {
                // Other panels keep the width of the mode being left, so they do not resize while
                // disappearing.
                params.width = fragment.widthFor(previous);
            }

            // switching between side and full view keeps the panels filling the container
            if (mode == PanelController.DisplayMode.SIDE_VIEW && previous == PanelController.DisplayMode.FULL_VIEW
                    || mode == PanelController.DisplayMode.FULL_VIEW && previous == PanelController.DisplayMode.SIDE_VIEW)
            {
                // Example: going from side view (400) to full view (1080) sets every panel to
                // MATCH_PARENT instead of 1080 or 400; transitions to or from HIDDEN keep the
                // fixed widths set above.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            view.setLayoutParams(params);
        }

        // the top bar takes the width of the current panel
        if (currentParams != null)
        {
            // The top bar copies the current panel's width, which may be MATCH_PARENT from the
            // rule above.
            FrameLayout.LayoutParams topbarParams = (FrameLayout.LayoutParams) fragment.topbar.getLayoutParams();
            topbarParams.width = currentParams.width;
            fragment.topbar.setLayoutParams(topbarParams);
        }
    }

    // ----------------------------------------------------------
    /**
     * Shows the current panel and removes the views of all other panels.
     *
     * @param fragment The fragment hosting the panels.
     */
    static void finishTransition(PanelFragment fragment)
    {
        // Views are collected first and removed in a second loop, because removing from
        // controllerViews while iterating its entry set would throw
        // ConcurrentModificationException.
        List<View> hiddenViews = new ArrayList<>();
        for (Map.Entry<View, PanelController> entry : fragment.controllerViews.entrySet())
        {
            PanelController controller = entry.getValue();
            // With no current panel, as after resetPanels, every controller is destroyed and every
            // view removed.
            if (fragment.currentPanel != null && fragment.currentPanel == controller)
            {
                controller.show();
                controller.setViewStatus(PanelController.ViewStatus.SHOWN);
                continue;
            }

            controller.setViewStatus(PanelController.ViewStatus.HIDDEN);
            hiddenViews.add(entry.getKey());
        }

        for (View view : hiddenViews)
        {
            PanelController controller = fragment.controllerViews.get(view);
            if (controller != null)
            {
                fragment.controllerViews.remove(view);
                controller.destroy();
            }
            // The view leaves the container even if no controller was mapped to it.
            fragment.contentContainer.removeView(view);
        }
    }

    // ----------------------------------------------------------
    /**
     * Shows a panel by animating to its display mode.
     *
     * @param panel The controller for the panel to show.
     */
    private void showPanel(PanelController panel)
    {
        // check if the panel is already on the stack
        int distance = this.panelStack.search(panel);
        // Stack.search counts from the top starting at 1, so a panel at distance d is popped
        // together with the d-1 panels above it and then pushed again; example: with [A, B, C] and
        // C on top, showPanel(A) gives 3 and pops C, B and A before pushing A, while -1 (not
        // found) pops nothing.
        if (distance > 0)
        {
            // remove all instances until the panel we found
            for (int i = 0; i < distance; i++)
                this.panelStack.pop();
        }

        // push new panel on the stack
        this.panelStack.push(panel);
        // The new mode comes from the panel; the previous mode is currentDisplayMode, which is
        // updated only after animateTo has started.
        PanelController.DisplayMode newMode = panel.getDisplayMode();

        // attach the view
        panel.attachView(this.getContext());

        // set the event listener
        panel.setListener(this);

        // retrieve its view
        ViewGroup newView = panel.getRootView();

        // add the view and create a mapping on the controller
        this.currentPanel = panel;
        // The previous current panel's view also stays mapped until finishTransition, so both
        // views exist during the animation.
        this.controllerViews.put(newView, panel);
        // a panel shown again before the last transition ended still has its view in the container
        this.contentContainer.removeView(newView);
        this.contentContainer.addView(newView);

        // animate to view
        this.animateTo(newMode, this.currentDisplayMode);

        // update current state
        this.currentDisplayMode = newMode;

        // register listener to close the panel when user taps in the exit area
        this.exitArea.setOnClickListener(this::onExitAreaClicked);
    }

    /**
     * Checks whether this fragment was already bound and currently hosts a view hierarchy.
     *
     * @return True if this instance is bound.
     */
    final boolean isBound()
    {
        // unbinder is set in onCreateView and cleared in onDestroyView, so this is true exactly
        // while the bound view fields are non-null.
        return this.unbinder != null;
    }

    // ----------------------------------------------------------
    /**
     * Hides the panel views and clears it entirely.
     */
    private void resetPanels()
    {
        // reset panel stack
        this.currentPanel = null;
        // The stack is cleared without destroying its controllers; with currentPanel null,
        // finishTransition keeps none of the mapped controllers.
        this.panelStack.clear();
        // Example: from SIDE_VIEW this animates the width from its measured value to 0 and the
        // exit area to alpha 0.
        this.animateTo(PanelController.DisplayMode.HIDDEN, this.currentDisplayMode);
        this.currentDisplayMode = PanelController.DisplayMode.HIDDEN;
    }

    // ----------------------------------------------------------
    /**
     * Tries to hide the current panel view in order to restore the main view.
     *
     * @return True if the back press was consumed, false if the panel stack was already empty.
     */
    public final boolean handleBackPress()
    {
        // check if we have a previous panel
        if (!this.panelStack.empty())
        {
            // A panel whose shouldRetain returns true swallows the back press and stays on top
            // unchanged.
            if (this.panelStack.peek().shouldRetain())
            {
                // ignore the back press
                return true;
            }
            else
            {
                // pop the current controller view
                PanelController current = this.panelStack.pop();
                // The popped controller is destroyed right away, while its root view stays in
                // controllerViews and the container until finishTransition.
                current.destroy();

                // check if we have a previous panel
                if (!this.panelStack.empty())
                {
                    // reuse the previous panel
                    PanelController previous = this.panelStack.peek();

                    // update the view to show the previous panel
                    this.showPanel(previous);
                }
                else
                {
                    // disable the control panel
                    this.resetPanels();
                }

                // Returning true on both paths tells the caller the press was consumed.
                return true;
            }
        }

        // back press has not been handled
        return false;
    }

    // ----------------------------------------------------------
    /**
     * Creates the view hierarchy of this fragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance)
    {
        // attachToRoot is false; the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.panel_fragment, container, false);
        // Binding must come before eventBus registration and resetPanels, since incoming events
        // and the reset animation use the bound views; sideViewWidth is read once here from
        // panelView's layout width, before any animation changes it.
        this.unbinder = ButterKnife.bind(this, view);

        // register to global events
        this.eventBus.register(this);

        // remember the side view width given by the layout
        if (this.sideViewWidth == 0)
            this.sideViewWidth = this.panelView.getLayoutParams().width;

        // hide panels
        this.resetPanels();

        return view;
    }

    // ----------------------------------------------------------
    @Override
    public void onDestroyView()
    {
        // Cancelling first stops further frames against views about to be cleared;
        // animatePanelWidth also checks isBound for frames already queued.
        if (this.animator != null)
        {
            this.animator.cancel();
            this.animator = null;
        }

        if (this.unbinder != null)
        {
            this.unbinder.unbind();
            this.unbinder = null;
        }

        // Pairs with the registration in onCreateView, so show and close events are ignored while
        // no view exists.
        this.eventBus.unregister(this);

        super.onDestroyView();
    }

    // ----------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClosePanel(EventClose event)
    {
        // Posted by PanelControllerWebAndroidJsInterface.closeWebView, among other places; handled
        // on the main thread.
        this.resetPanels();
    }

    // ----------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowPanel(EventShow event)
    {
        // If the carried panel is already on the stack, showPanel trims the stack back to it
        // instead of adding a second entry.
        this.showPanel(event.panel);
    }

    // ----------------------------------------------------------
    @Override
    public void onPause()
    {
        // Only the visible panel is forwarded pause and resume; other controllers on the stack get
        // neither.
        super.onPause();

        // forward event to panel
        if (this.currentPanel != null)
            this.currentPanel.hide();
    }

    // ----------------------------------------------------------
    @Override
    public void onResume()
    {
        super.onResume();

        // forward event to panel
        if (this.currentPanel != null)
            this.currentPanel.show();
    }

    // ----------------------------------------------------------
    /**
     * Handles click events on the exit area.
     *
     * @param view The clicked exit area.
     */
    private void onExitAreaClicked(View view)
    {
        // Navigation is left to MainActivity through the event; the listener is removed so
        // repeated taps post one event, and showPanel installs it again.
        new MainActivity.EventNavigateBack().post();
        this.exitArea.setOnClickListener(null);
    }

    /**
     * Asks the PanelFragment to close every panel.
     */
    public static class EventClose extends AppEvent {
    }

    /**
     * Asks the PanelFragment to push and show this panel.
     */
    public static class EventShow extends AppEvent {
        /**
         * Read by onEventShowPanel; posting the same instance again brings an existing stack entry
         * back to the top.
         */
        public final PanelController panel;

        public EventShow(PanelController panel) {
            this.panel = panel;
        }
    }
}
