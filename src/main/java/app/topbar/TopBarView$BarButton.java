package app.topbar;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ActivityInjector;
import app.MainActivity;
import app.di.AppModule;
import app.features.CallFeature;
import app.panelview.PanelControllerMainMenu;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelControllerWeb$Destination;
import app.panelview.PanelFragment$EventShow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

/**
 * Dependencies are injected in the constructor, but image is bound only after inflation. Calling
 * update earlier throws.
 */
public class TopBarView$BarButton extends FrameLayout {

    @BindView(R.id.bar_button_image)
    protected ImageView image;
    protected ActivityInjector activityTracker;
    protected CallFeature callFeature;
    TopBarView$ButtonType type = TopBarView$ButtonType.NONE;
    private Unbinder unbinder;

    public TopBarView$BarButton(Context context) {
        this(context, null);
    }

    public TopBarView$BarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppModule.getComponent().inject(this);
    }

    private static void onNavigateBackClick(View v) {
        new MainActivity.EventNavigateBack().post();
    }

    private void applyType(ImageView v, TopBarView$ButtonType type, TopBarView$BarStyle style) {

        // INVISIBLE rather than GONE keeps the button's space, so the bar layout does not shift.
        v.setVisibility(type == TopBarView$ButtonType.NONE ? INVISIBLE : VISIBLE);

        // There is no default case. A new type without a case keeps the previous image and
        // listener.
        switch (type) {
            case NONE:
                // Clears the old action so a hidden button does nothing when tapped.
                setOnClickListener(null);
                break;
            case BACK:
                applyBackStyle(style);
                break;
            case OPEN_MENU:
                applyMenuStyle(style);
                break;
            case CLOSE_MENU:
                applyCloseStyle(style);
                break;
            case CALL_SERVICE:
                applyCallStyle(style);
                break;
        }

    }

    private void applyMenuStyle(TopBarView$BarStyle style) {
        image.setImageResource(style == TopBarView$BarStyle.PRIMARY ? R.drawable.icon_action_menu_primary : R.drawable.icon_action_menu_secondary);
        setOnClickListener(
                view -> onMenuClick(view)
        );
    }

    final void update(TopBarView$ButtonType type, TopBarView$BarStyle style) {
        // The type is kept so that TopBarView.setStyle can redraw the button with a new style.
        this.type = type;
        applyType(image, type, style);
    }

    private static void onCloseMenuClick(View v) {
        new MainActivity.EventNavigateBack().post();
    }

    private void applyCallStyle(TopBarView$BarStyle style) {
        image.setImageResource(style == TopBarView$BarStyle.PRIMARY ? R.drawable.icon_action_call_primary : R.drawable.icon_action_call_secondary);
        // If both flags are set, the FAQ page wins over the contact form. If neither is set, a
        // service call starts.
        boolean useFaq = getContext().getResources().getBoolean(R.bool.config_topbar_faq_instead_of_support);
        boolean useContactForm = getContext().getResources().getBoolean(R.bool.config_topbar_contact_instead_of_support);
        final OnClickListener listener;
        // Help page, contact page or service call
        if (useFaq) {
            listener = TopBarView$BarButton::onHelpClick;
        } else if (useContactForm) {
            listener = TopBarView$BarButton::onContactClick;
        } else {
            // Instance method reference, because the call needs the injected callFeature and
            // activityTracker.
            listener = this::onCallClick;
        }
        setOnClickListener(listener);
    }

    private void onCallClick(View v) {
        // The current activity is read at click time, not when the listener is set.
        callFeature.startCall((FragmentActivity) activityTracker.getActivity());
    }

    private void applyCloseStyle(TopBarView$BarStyle style) {
        image.setImageResource(style == TopBarView$BarStyle.PRIMARY ? R.drawable.icon_navigation_close_primary : R.drawable.icon_navigation_close_secondary);
        // Closing the menu posts the same navigate-back event as the back button.
        setOnClickListener(TopBarView$BarButton::onCloseMenuClick);
    }

    private static void onContactClick(View v) {
        new PanelFragment$EventShow(new PanelControllerWeb(PanelControllerWeb$Destination.CONTACT)).post();
    }

    private void applyBackStyle(TopBarView$BarStyle style) {
        image.setImageResource(style == TopBarView$BarStyle.PRIMARY ? R.drawable.icon_navigation_arrow_back_primary : R.drawable.icon_navigation_arrow_back_secondary);
        setOnClickListener(TopBarView$BarButton::onNavigateBackClick);
    }

    private static void onHelpClick(View v) {
        new PanelFragment$EventShow(new PanelControllerWeb(PanelControllerWeb$Destination.HELP)).post();
    }

    private static void onMenuClick(View v) {
        new PanelFragment$EventShow(new PanelControllerMainMenu()).post();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Unbinding runs only at garbage collection. It is guarded because a second unbind throws.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // image stays null until inflation has finished.
        unbinder = ButterKnife.bind(this);
    }

}
