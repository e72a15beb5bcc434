package app.panelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import javax.inject.Inject;

import app.di.AppModule;
import app.topbar.TopBarView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * <p>
 * A controller of a specified view in a given panel. Inherit this class to provide access to a
 * specific view and its functionality.
 * </p>
 */
public abstract class PanelController {


    //--- Attributes ---//

    /** True, if this controller is currently hidden */
    private boolean hidden;

    /** The root view of this panel */
    private ViewGroup rootView;

    /** Handles all view injections */
    private Unbinder unbinder;

    /** View event listener */
    private PanelHost listener;

    /** Used to get the TopBarView */
    @Inject
    protected TopBarView.TopbarAccessor panelAccessor;


    //--- Constructors ---//

    public PanelController() {
        // A new controller starts hidden and without a view, so the first attachView call always
        // runs show() and therefore onShow().
        hidden = true;
        rootView = null;
        unbinder = null;
        listener = null;
        // Injects only the fields declared here; each subclass injects its own fields again in its
        // constructor after super().
        AppModule.getComponent().inject(this);
    }


    //--- Methods ---//

    /**
     * Will be called to instantiate the panel view using the given layout resource ID. You do not need to call {@link
     * ButterKnife#bind(Object)} for the returned layout, this is already done.
     *
     * @return A valid layout resource ID
     */
    protected abstract int getLayoutId ();

    /**
     * Loads the view from the layout id (if not loaded yet), calls {@link #onViewCreated()} and shows the
     * controller, if it is currently hidden.
     */
    public final void attachView (Context context) {
        // The layout is inflated once per controller, and later attaches reuse it until destroy()
        // clears it. With a null parent, the root element's layout params are not resolved against
        // a parent.
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), null);
        }
        // Binding is tracked apart from inflation so a re-attach never binds twice; a non-null
        // unbinder is what isAttached() reports.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, rootView);
        }

        // Runs on every attach, even when the view was reused, so overrides must tolerate repeated
        // setup.
        onViewCreated();
        // show() comes after onViewCreated, so onShow can rely on views that are already bound and
        // set up.
        if (hidden) show();
    }

    /**
     * Called on panel attach
     */
    protected void onViewCreated () {
        // this code is intended to be overridden
    }

    /**
     * Called after controller got hidden
     */
    protected void onHide () {
        // this code is intended to be overridden
    }

    /**
     * Called after controller got shown
     */
    protected void onShow () {
        // this code is intended to be overridden
    }

    /**
     * Returns the view that this controller is managing. May return null, if view is not attached!
     */
    public final ViewGroup getRootView () {
        return rootView;
    }

    /**
     * Returns the current display mode
     */
    public abstract DisplayMode getDisplayMode ();

    /**
     * Returns whether this controller should be retained (default: {@code false})
     */
    public boolean shouldRetain() {
        return false;
    }

    /**
     * Called on panel detach
     */
    protected void onDestroyView () {
        // this code is intended to be overridden
    }

    /**
     * Called every time a new view status update is available.
     */
    protected void onStatusChanged () {
        // this code is intended to be overridden
    }

    /**
     * <p>
     * Destroy this controller when its view was detached. Firstly {@link #hide()} will be called (if not already hidden),
     * then {@link #onDestroyView()} will be called and all bindings will be removed.
     * </p>
     *
     * You must not override this method!
     */
    public final void destroy() {
        // Hiding first lets onHide run while the views are still bound.
        if (!hidden) hide();

        onDestroyView();
        // After unbinding, bound fields are null and isAttached() is false, so callbacks arriving
        // later must check isAttached().
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        rootView = null;
        listener = null;
    }

    /**
     * Hides the panel and calls {@link #onHide()} (nothing will happen here, if currently hidden)
     */
    public final void hide() {
        if (!hidden) {
            hidden = true;
            onHide();
        }
    }

    /**
     * Shows the panel and calls {@link #onShow()} (nothing will happen here, if not currently hidden)
     */
    public final void show() {
        if (hidden) {
            hidden = false;
            onShow();
        }
    }

    /**
     * Passes a view status to this controller, which results in a call of {@link #onStatusChanged()}.
     */
    public final void setViewStatus(ViewStatus status) {
        onStatusChanged();
    }

    /**
     * Returns {@code true}, if this controller is attached (view exists)
     */
    protected final boolean isAttached () {
        // Attachment is judged by the binding, not by rootView.
        return unbinder != null;
    }

    /**
     * Returns the accessor to the top-bar, that is linked to the panel
     */
    protected final TopBarView getTopBar () {
        return panelAccessor.get(TopBarView.TopbarAccessor.Place.PANEL);
    }

    /**
     * Sets the listener of this controller
     */
    public final void setListener(PanelHost listener) {
        this.listener = listener;
    }


    //--- Standard-Methods ---//

    @Override
    public boolean equals (Object obj) {
        // Equality is by concrete class only: any two controllers of the same class are equal,
        // whatever their state or constructor arguments. hashCode follows the same rule.
        return obj != null && this.getClass().equals(obj.getClass());
    }

    @Override
    public int hashCode () {
        return this.getClass().hashCode();
    }

    /**
     * This enumeration specifies the display mode of the panel.
     */
    public enum DisplayMode {

        //--- Enumeration ---//
        HIDDEN,
        /**
         * The main menu uses SIDE_VIEW; the damage report and login panels use FULL_VIEW.
         */
        SIDE_VIEW,
        FULL_VIEW

    }

    /**
     * This enumeration specifies the transition status of a panel view, handed to its controller.
     */
    public enum ViewStatus {

        //--- Enumeration ---//
        APPEARING,
        SHOWN,
        DISAPPEARING,
        HIDDEN

    }
}
