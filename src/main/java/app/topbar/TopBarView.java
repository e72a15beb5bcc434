/*
 * Top bar with a left button, a right button and a logo, recoloured by a primary or secondary
 * style that also tints the Android status bar. Dependencies are injected on inflation. On attach
 * the bar binds its children, resets both buttons, subscribes to account-change events and
 * registers itself in the shared TopbarAccessor under its view id; detach undoes each step. Other
 * code finds the bar through TopbarAccessor.get by Place and then calls setStyle, the button
 * setters or setLogoVisible, all of which need the bar attached.
 */
package app.topbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ActivityInjector;
import app.MainActivity;
import app.di.AppModule;
import app.features.CallFeature;
import app.global.SessionAccountChangedEvent;
import app.global.SessionManager;
import app.model.UserAccount;
import app.panelview.PanelControllerMainMenu;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopBarView extends LinearLayout {

    /**
     * Bound on attach; setStyle tints its background drawable.
     */
    @BindView(R.id.background)
    protected View background;
    /**
     * Set, along with the fields below, by TopBarInjector during injection in onFinishInflate.
     */
    protected Context context;
    protected TopbarAccessor accessor;
    protected ActivityInjector activityTracker;
    protected EventBus eventBus;
    protected SessionManager userManager;
    private Unbinder unbinder;
    /**
     * Found by tag on attach and set to null on detach, so the setters below throw
     * NullPointerException while the bar is detached.
     */
    private BarButton leftButton;
    /**
     * Kept so later button and logo updates pick the matching icon set.
     */
    private BarStyle barStyle = BarStyle.PRIMARY;
    private BarButton rightButton;
    private BarLogo logo;
    private boolean logoVisible = true;

    public TopBarView(Context context) {
        super(context);
    }


    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Applies the style to the background, status bar, both buttons and logo. activityTracker must
     * be set and the bar attached.
     */
    public void setStyle(BarStyle style) {
        barStyle = style;

        Drawable background = this.background.getBackground();
        int colorId = barStyle == BarStyle.PRIMARY ? R.color.background_primary : R.color.background_secondary;
        int color = ContextCompat.getColor(context, colorId);

        // SRC_ATOP paints the colour only where the drawable already has pixels, so its shape and
        // transparency are kept.
        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // Update status bar color (Android)
        final Activity activity = activityTracker.getActivity();
        // Without an activity or window, the status bar is left unchanged.
        final Window window = activity != null ? activity.getWindow() : null;
        // The light-status-bar flag used below exists only from API 23.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The window must draw the system bar backgrounds, or setStatusBarColor has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);

            // Starting from the current flags keeps every other system UI bit and toggles only the
            // light-status-bar bit.
            int flags = window.getDecorView().getSystemUiVisibility();

            // Calculate the contrast.
            final int[] components = new int[] {
                Color.red(color),
                Color.green(color),
                Color.blue(color),
            };
            // The weights sum to 1, so brightness lies between 0 and 255. Pure green (0,255,0)
            // gives 183.6, which is below 191, so the icons stay light.
            double weightedRed = 0.21d * components[0];
            double weightedGreen = 0.72d * components[1];
            double weightedBlue = 0.07d * components[2];
            boolean lightColor = (weightedRed + weightedGreen + weightedBlue) >= 191;
            if (lightColor) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            window.getDecorView().setSystemUiVisibility(flags);

        }

        // Each button keeps its type and only swaps to the icon for the new style.
        leftButton.update(leftButton.type, barStyle);
        rightButton.update(rightButton.type, barStyle);

        setLogoVisible(logoVisible);

    }

    public void setLeftButtonType(ButtonType type) {
        leftButton.update(type, barStyle);
    }

    /**
     * When shown, the logo drawable is chosen by the account's location and the bar style, falling
     * back to the generic logo.
     */
    public void setLogoVisible(boolean visible) {
        logoVisible = visible;
        if (visible) {
            logo.setVisibility(VISIBLE);
            UserAccount account = userManager.getCurrentAccount();
            Integer locationId = account != null ? account.getLocationId() : null;
            Drawable d = null;
            if (locationId != null) {
                // For location 7 in secondary style this looks up image_logo_location_7_secondary;
                // getIdentifier returns 0 when no such drawable exists.
                String name = "image_logo_location_" + locationId + (barStyle == BarStyle.PRIMARY ? "_primary" : "_secondary");
                int id = logo.getResources().getIdentifier(name, "drawable", logo.getContext().getPackageName());
                if (id != 0) {
                    d = logo.getResources().getDrawable(id);
                }
            }
            // No account, no location id or no matching drawable each end with the generic logo
            // for the style.
            if (d == null) {
                d = logo.getResources().getDrawable(barStyle == BarStyle.PRIMARY ? R.drawable.image_logo_primary : R.drawable.image_logo_secondary);
            }
            logo.image.setImageDrawable(d);
        } else {
            // GONE frees the logo's space, unlike the INVISIBLE used for hidden buttons.
            logo.setVisibility(GONE);
        }
    }

    public void setRightButtonType(ButtonType type) {
        rightButton.update(type, barStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        unbinder = ButterKnife.bind(this);

        // The layout must contain children tagged with these strings, of types BarButton and
        // BarLogo; a missing tag leaves the field null.
        leftButton = findViewWithTag("bar_button_left");
        rightButton = findViewWithTag("bar_button_right");
        logo = findViewWithTag("bar_logo");

        // Each attach starts with both buttons hidden and without click handlers, so screens set
        // their types again afterwards.
        setLeftButtonType(ButtonType.NONE);
        setRightButtonType(ButtonType.NONE);

        // Subscribed only while attached, so logo is always set when onUserUpdated runs.
        eventBus.register(this);

        // Register
        int id = getId();
        // The view id is the registry key that TopbarAccessor.Place looks up, so a bar without an
        // id cannot be registered.
        if (id == 0) {
            throw new ExceptionInInitializerError("Unable to set topbar; Must contain tag!");
        }

        // A weak reference keeps the registry from holding the view alive; an existing entry with
        // the same id is replaced.
        accessor.views.put(id, new WeakReference<>(this));
    }


    /**
     * Reverses onAttachedToWindow: event bus, bindings, child references and registry entry.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        eventBus.unregister(this);

        // Setting the unbinder to null keeps a second detach from calling unbind again, which
        // would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        leftButton = null;
        rightButton = null;
        logo = null;

        // Unregister
        int id = getId();
        // Only this bar's own entry is removed; a later bar with the same id keeps its entry.
        WeakReference<TopBarView> ref = accessor.views.get(id);
        if (ref != null && ref.get() == this) {
            accessor.views.remove(id);
        }

    }

    /**
     * Injection runs here, before the first attach, so eventBus and accessor are ready for
     * onAttachedToWindow. A bar created in code without inflation gets no dependencies.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        AppModule.getComponent().inject(this);
    }

    /**
     * Delivered on the main thread. Reloads the logo image for the new account with the same
     * lookup as setLogoVisible, but leaves the logo's visibility unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdated(SessionAccountChangedEvent e) {
        UserAccount account = userManager.getCurrentAccount();
        Integer locationId = account != null ? account.getLocationId() : null;
        Drawable d = null;
        if (locationId != null) {
            String name = "image_logo_location_" + locationId + (barStyle == BarStyle.PRIMARY ? "_primary" : "_secondary");
            int id = logo.getResources().getIdentifier(name, "drawable", logo.getContext().getPackageName());
            if (id != 0) {
                d = logo.getResources().getDrawable(id);
            }
        }
        if (d == null) {
            d = logo.getResources().getDrawable(barStyle == BarStyle.PRIMARY ? R.drawable.image_logo_primary : R.drawable.image_logo_secondary);
        }
        logo.image.setImageDrawable(d);
    }

    /**
     * A bar button whose type decides its icon and click action. Dependencies are injected in the
     * constructor, and the image is bound after inflation.
     */
    public static class BarButton extends FrameLayout {

        @BindView(R.id.bar_button_image)
        protected ImageView image;
        protected ActivityInjector activityTracker;
        protected CallFeature callFeature;
        /**
         * Package-visible so TopBarView.setStyle can reapply the current type.
         */
        ButtonType type = ButtonType.NONE;
        private Unbinder unbinder;

        public BarButton(Context context) {
            this(context, null);
        }

        public BarButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            AppModule.getComponent().inject(this);
        }

        private static void onNavigateBackClick(View v) {
            new MainActivity.EventNavigateBack().post();
        }

        /**
         * NONE makes the image INVISIBLE, keeping the button's space, and removes the click
         * handler. Every other type sets both an icon and a handler.
         */
        private void applyType(ImageView v, ButtonType type, BarStyle style) {

            v.setVisibility(type == ButtonType.NONE ? INVISIBLE : VISIBLE);

            switch (type) {
                case NONE:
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

        private void applyMenuStyle(BarStyle style) {
            image.setImageResource(style == BarStyle.PRIMARY ? R.drawable.icon_action_menu_primary : R.drawable.icon_action_menu_secondary);
            setOnClickListener(
                    view -> onMenuClick(view)
            );
        }

        /**
         * The type is stored before it is applied, so a later setStyle can reapply it.
         */
        final void update(ButtonType type, BarStyle style) {
            this.type = type;
            applyType(image, type, style);
        }

        private static void onCloseMenuClick(View v) {
            new MainActivity.EventNavigateBack().post();
        }

        /**
         * The FAQ setting wins over the contact setting. For example, FAQ false and contact true
         * opens the contact web panel, and both false starts a call.
         */
        private void applyCallStyle(BarStyle style) {
            image.setImageResource(style == BarStyle.PRIMARY ? R.drawable.icon_action_call_primary : R.drawable.icon_action_call_secondary);
            boolean useFaq = getContext().getResources().getBoolean(R.bool.config_topbar_faq_instead_of_support);
            boolean useContactForm = getContext().getResources().getBoolean(R.bool.config_topbar_contact_instead_of_support);
            final OnClickListener listener;
            // Help page, contact page or service call
            if (useFaq) {
                listener = BarButton::onHelpClick;
            } else if (useContactForm) {
                listener = BarButton::onContactClick;
            } else {
                listener = this::onCallClick;
            }
            setOnClickListener(listener);
        }

        private void onCallClick(View v) {
            // The tracked activity must be a FragmentActivity, or this cast throws
            // ClassCastException.
            callFeature.startCall((FragmentActivity) activityTracker.getActivity());
        }

        private void applyCloseStyle(BarStyle style) {
            image.setImageResource(style == BarStyle.PRIMARY ? R.drawable.icon_navigation_close_primary : R.drawable.icon_navigation_close_secondary);
            // Posts the same navigate-back event as the back button, with a different icon.
            setOnClickListener(BarButton::onCloseMenuClick);
        }

        private static void onContactClick(View v) {
            // Shows the contact page by posting a show event with a web panel controller.
            new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.CONTACT)).post();
        }

        private void applyBackStyle(BarStyle style) {
            image.setImageResource(style == BarStyle.PRIMARY ? R.drawable.icon_navigation_arrow_back_primary : R.drawable.icon_navigation_arrow_back_secondary);
            setOnClickListener(BarButton::onNavigateBackClick);
        }

        private static void onHelpClick(View v) {
            new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.HELP)).post();
        }

        private static void onMenuClick(View v) {
            new PanelFragment.EventShow(new PanelControllerMainMenu()).post();
        }

        /**
         * Releases the view binding when the button is finalized, if inflation created one.
         */
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            unbinder = ButterKnife.bind(this);
        }

    }

    /**
     * Logo holder; unlike BarButton it gets no injection, only its image binding on inflation.
     */
    public static class BarLogo extends FrameLayout {

        @BindView(R.id.bar_logo_image)
        protected ImageView image;
        private Unbinder unbinder;

        public BarLogo(Context context) {
            this(context, null);
        }

        public BarLogo(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            unbinder = ButterKnife.bind(this);
        }

    }

    /**
     * Colour scheme of the top bar: PRIMARY or SECONDARY background, icons and logo.
     */
    public enum BarStyle {

        PRIMARY,
        SECONDARY,

    }

    /**
     * Button kinds; NONE hides the icon and removes the click action.
     */
    public enum ButtonType {

        NONE,
        BACK,
        OPEN_MENU,
        CLOSE_MENU,
        CALL_SERVICE,

    }

    /**
     * Shared registry of attached top bars keyed by view id, written by TopBarView on attach and
     * detach and read through get.
     */
    public static final class TopbarAccessor {

        SparseArray<WeakReference<TopBarView>> views = new SparseArray<>();

        /**
         * Access the currently bound top-bar for the given location.
         *
         * @param place the location in the interface where the top-bar would be bound.
         * @return TopBarView which could be null
         */
        public TopBarView get(Place place) {
            // Null when no bar with that id is registered or the referenced bar has been
            // collected.
            WeakReference<TopBarView> ref = views.get(place.layoutId);
            return ref != null ? ref.get() : null;
        }

        /**
         * A bar registers under its own view id, so only a bar whose id matches one of these
         * places can be found.
         */
        public enum Place {

            MAIN(R.id.topbar_main),
            PANEL(R.id.topbar_panel),
            ;

            final int layoutId;

            Place(int layoutId) {
                this.layoutId = layoutId;
            }

        }

    }

}
