package app.topbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.ActivityInjector;
import app.di.AppModule;
import app.global.SessionAccountChangedEvent;
import app.global.SessionManager;
import app.model.UserAccount;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Injected fields are set in onFinishInflate. Bound views and the child buttons and logo exist
 * only between attach and detach, and the style and logo setters need them.
 */
public class TopBarView extends LinearLayout {

    @BindView(R.id.background)
    protected View background;
    protected Context context;
    protected TopBarView$TopbarAccessor accessor;
    protected ActivityInjector activityTracker;
    protected EventBus eventBus;
    protected SessionManager userManager;
    private Unbinder unbinder;
    private TopBarView$BarButton leftButton;
    private TopBarView$BarStyle barStyle = TopBarView$BarStyle.PRIMARY;
    private TopBarView$BarButton rightButton;
    private TopBarView$BarLogo logo;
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


    public void setStyle(TopBarView$BarStyle style) {
        barStyle = style;

        // background is bound only while attached, so this throws if called earlier.
        Drawable background = this.background.getBackground();
        int colorId =barStyle == TopBarView$BarStyle.PRIMARY ? R.color.background_primary : R.color.background_secondary;
        int color = ContextCompat.getColor(context, colorId);

        // SRC_ATOP tints only the drawable's painted pixels and keeps its shape.
        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // Update status bar color (Android)
        final Activity activity = activityTracker.getActivity();
        final Window window = activity != null ? activity.getWindow() : null;
        // The light status bar flag needs API 23. The whole status bar update is skipped on older
        // levels, or when no activity is tracked.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Without this flag the window ignores the status bar color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);

            int flags = window.getDecorView().getSystemUiVisibility();

            // Calculate the contrast.
            final int[] components = new int[] {
                Color.red(color),
                Color.green(color),
                Color.blue(color),
            };
            // The weighted sum estimates brightness from 0 to 255. White gives 255, which is
            // light. Pure green (0, 255, 0) gives 183.6, which is below 191 and so dark.
            double saturationRed = 0.21d * (double) components[0];
            double saturationGreen = 0.72d * (double) components[1];
            double saturationBlue = 0.07d * (double) components[2];
            boolean lightColor = (saturationRed + saturationGreen + saturationBlue) >= 191;
            // A light bar gets dark status bar icons.
            if (lightColor) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // The flag is cleared explicitly so dark icons from an earlier light style do not
                // remain.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            window.getDecorView().setSystemUiVisibility(flags);

        }

        // Both buttons keep their type and are redrawn with the icons for the new style.
        leftButton.update(leftButton.type, barStyle);
        rightButton.update(rightButton.type, barStyle);

        // Reloads the logo, because its drawable has a style variant.
        setLogoVisible(logoVisible);

    }

    public void setLeftButtonType(TopBarView$ButtonType type) {
        leftButton.update(type, barStyle);
    }

    public void setLogoVisible(boolean visible) {
        logoVisible = visible;
        if (visible) {
            logo.setVisibility(VISIBLE);
            UserAccount account = userManager.getCurrentAccount();
            // With no account or no location id, the default logo is used.
            Integer limited = account != null ? account.getLocationId() : null;
            Drawable d = null;
            if (limited != null) {
                // For example, location id 12 with the primary style looks up
                // "image_logo_location_12_primary".
                String name = "image_logo_location_" + limited + (barStyle == TopBarView$BarStyle.PRIMARY ? "_primary" : "_secondary");
                int id = logo.getResources().getIdentifier(name, "drawable", logo.getContext().getPackageName());
                // getIdentifier returns 0 when no such drawable exists, which falls through to the
                // default logo.
                if (id != 0) {
                    d = logo.getResources().getDrawable(id);
                }
            }
            if (d == null) {
                d = logo.getResources().getDrawable(barStyle == TopBarView$BarStyle.PRIMARY ? R.drawable.image_logo_primary : R.drawable.image_logo_secondary);
            }
            logo.image.setImageDrawable(d);
        } else {
            logo.setVisibility(GONE);
        }
    }

    public void setRightButtonType(TopBarView$ButtonType type) {
        rightButton.update(type, barStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Views are bound on attach rather than on inflate. The matching unbind in
        // onDetachedFromWindow makes repeated attaches possible.
        unbinder = ButterKnife.bind(this);

        // The layout must hold children with these tags. A missing one leaves null and the next
        // line throws.
        leftButton = (TopBarView$BarButton) findViewWithTag("bar_button_left");
        rightButton = (TopBarView$BarButton) findViewWithTag("bar_button_right");
        logo = (TopBarView$BarLogo) findViewWithTag("bar_logo");

        // Every attach resets both buttons to NONE, so callers set button types after attaching.
        setLeftButtonType(TopBarView$ButtonType.NONE);
        setRightButtonType(TopBarView$ButtonType.NONE);

        // EventBus throws if the same subscriber registers twice, so this pairs with the
        // unregister on detach.
        eventBus.register(this);

        // Register
        int id = getId();
        // The view id is the registry key that TopbarAccessor$Place looks up, so a bar without an
        // id cannot be registered.
        if (id == 0) {
            throw new ExceptionInInitializerError("Unable to set topbar; Must contain tag!");
        }

        // A weak reference keeps the accessor from holding the bar alive. A later bar with the
        // same id replaces this entry.
        accessor.views.put(id, new WeakReference<>(this));
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        eventBus.unregister(this);

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        // While detached these are null, and the style, button and logo setters throw.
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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection runs only on inflation. A bar built in code without inflating has null
        // dependencies when it attaches.
        AppModule.getComponent().inject(this);
    }

    /**
     * Runs on the main thread because it changes views. It is only registered while attached, so
     * logo is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdated(SessionAccountChangedEvent e) {
        // Uses the same lookup as setLogoVisible but leaves the logo's visibility unchanged.
        UserAccount account = userManager.getCurrentAccount();
        Integer limited = account != null ? account.getLocationId() : null;
        Drawable d = null;
        if (limited != null) {
            String name = "image_logo_location_" + limited + (barStyle == TopBarView$BarStyle.PRIMARY ? "_primary" : "_secondary");
            int id = logo.getResources().getIdentifier(name, "drawable", logo.getContext().getPackageName());
            if (id != 0) {
                d = logo.getResources().getDrawable(id);
            }
        }
        if (d == null) {
            d = logo.getResources().getDrawable(barStyle == TopBarView$BarStyle.PRIMARY ? R.drawable.image_logo_primary : R.drawable.image_logo_secondary);
        }
        logo.image.setImageDrawable(d);
    }

}
