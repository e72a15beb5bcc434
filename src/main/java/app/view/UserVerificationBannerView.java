/*
 * A card that shows at most one account-verification message, chosen from the current UserAccount,
 * with a background color, an icon and an optional tap action. Attaching to a window injects
 * dependencies, registers on the EventBus, binds views and strings, then renders the account
 * stored in preferences. Each later AccountEvent re-renders it on the main thread, and detaching
 * unregisters. bindAccount walks a fixed order of states and shows the first that matches. It
 * stores per-kind approval flags in the user.verification preferences, so an approval banner
 * appears until it is tapped once.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import app.ActivityInjector;
import app.di.AppModule;
import app.features.VideoVerificationFeature;
import app.global.AccountEvent;
import app.model.UserAccount;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelFragment;

import util.log.Logger;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserVerificationBannerView extends CardView {

    /**
     * OPEN and CLOSE pick the icon; NONE hides the image and is used with the banners that have no
     * tap action.
     */
    private static enum ImageStyle {
        NONE,
        OPEN,
        CLOSE,
    }

    protected @Inject EventBus eventBus;
    protected @Inject VideoVerificationFeature videoVerificationFeature;

    protected @BindView(R.id.verification_banner_image) ImageView image;
    protected @BindView(R.id.background) View background;
    protected @BindView(R.id.description) TextView description;

    protected @BindString(R.string.user_verification_banner_state_verified) String verifiedText;
    protected @BindString(R.string.user_verification_banner_state_not_enrolled)
    String unverifiedText;
    protected @BindString(R.string.user_verification_banner_state_pending) String pendingText;
    protected @BindString(R.string.user_verification_banner_state_rejected) String rejectedText;
    protected @BindString(R.string.user_verification_banner_device_not_supported)
    String notSupportedText;
    protected @BindString(R.string.user_verification_banner_registration_incomplete)
    String incompleteText;
    protected @BindString(R.string.user_verification_banner_payment_method_declined)
    String declinedPaymentMethodText;
    /**
     * Used only to reach the Activity whose application context holds the verification
     * preferences.
     */
    protected @Inject ActivityInjector activityComponent;

    public UserVerificationBannerView(Context context) {
        this(context, null);
    }

    public UserVerificationBannerView(Context context,
                                      AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserVerificationBannerView(Context context,
                                      AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters here: the first matching state wins, video states are checked before custom
     * ones, and a null account just hides the card.
     */
    private void bindAccount(UserAccount account) {
        if (account == null) {
            hide();
            return;
        }

        Activity activity = activityComponent.getActivity();
        assert activity != null;
        // The preferences live under the application context, so the approval flags are shared by
        // every banner instance and persist.
        SharedPreferences verificationPrefs = activity.getApplicationContext().getSharedPreferences(
                "user.verification", Context.MODE_PRIVATE);
        // One editor is shared by the reset branches and by the tap lambdas below; each write goes
        // through putBooleanAndApply.
        SharedPreferences.Editor prefsEdit = verificationPrefs.edit();

        final boolean videoVerificationApproved = verificationPrefs.getBoolean(
                "video.approved", false);
        final boolean customVerificationApproved = verificationPrefs.getBoolean(
                "custom.approved", false);

        // An approval is shown once. With video.approved false, a positive banner with a close
        // icon appears; tapping it stores true and rebinds, so this branch is skipped and the next
        // matching state, or hide, takes over.
        if (account.hasVerificationState("video_verification_approved") && !videoVerificationApproved) {
            showBanner(verifiedText, ImageStyle.CLOSE, R.color.user_verification_banner_positive,
                    () -> approveVideoVerification(prefsEdit, account));
        } else if (account.hasVerificationState("video_verification_not_enrolled")) {
            // Any non-approved video state clears the flag, so a later approval is announced
            // again.
            putBooleanAndApply(prefsEdit, "video.approved", false);
            showBanner(unverifiedText, ImageStyle.OPEN, R.color.user_verification_banner_neutral,
                    () -> startVideoVerification());
        } else if (account.hasVerificationState("video_verification_pending")) {
            // Verification is pending -> reset local state too:
            putBooleanAndApply(prefsEdit, "video.approved", false);
            showBanner(pendingText, ImageStyle.NONE, R.color.user_verification_banner_neutral, null);
        } else if (account.hasVerificationState("video_verification_rejected")) {
            // Verification was rejected -> reset local state too:
            putBooleanAndApply(prefsEdit, "video.approved", false);
            showBanner(rejectedText, ImageStyle.OPEN, R.color.user_verification_banner_negative,
                    () -> startVideoVerification());
        } else if (account.hasVerificationState("custom_verification_approved") && !customVerificationApproved) {
            // Custom states are reached only when no video branch above matched, for example when
            // a video approval was already acknowledged.
            showBanner(verifiedText, ImageStyle.CLOSE, R.color.user_verification_banner_positive,
                    () -> approveCustomVerification(prefsEdit, account));
        } else if (account.hasVerificationState("custom_verification_not_enrolled")) {
            putBooleanAndApply(prefsEdit, "custom.approved", false);
            showBanner(unverifiedText, ImageStyle.OPEN, R.color.user_verification_banner_neutral,
                    () -> showQuickAccessPanel());
        } else if (account.hasVerificationState("custom_verification_pending")) {
            // Verification is pending -> reset local state too:
            putBooleanAndApply(prefsEdit, "custom.approved", false);
            showBanner(pendingText, ImageStyle.NONE, R.color.user_verification_banner_neutral, null);
        } else if (account.hasVerificationState("custom_verification_rejected")) {
            // Verification was rejected -> reset local state too:
            putBooleanAndApply(prefsEdit, "custom.approved", false);
            showBanner(rejectedText, ImageStyle.OPEN, R.color.user_verification_banner_negative,
                    () -> showQuickAccessPanel());
        } else if (account.hasVerificationState("registration_incomplete")) {
            // show the banner to complete the registration
            showBanner(incompleteText, ImageStyle.OPEN, R.color.user_verification_banner_neutral,
                    () -> showQuickAccessPanel());
        } else if (account.hasVerificationState("payment_method_declined")) {
            // show the declined payment method
            showBanner(declinedPaymentMethodText, ImageStyle.OPEN, R.color.user_verification_banner_neutral,
                    () -> showQuickAccessPanel());
        } else {
            hide();
        }
    }

    /**
     * Hides first, persists the acknowledgement, then rebinds with the same account so that the
     * following matching state can show.
     */
    private void approveCustomVerification(SharedPreferences.Editor prefsEdit, UserAccount account) {
        hide();
        putBooleanAndApply(prefsEdit, "custom.approved", true);
        bindAccount(account);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so the
     * rebind that follows already reads the new value.
     */
    private static void putBooleanAndApply(SharedPreferences.Editor prefsEdit, final String key, final boolean value) {
        prefsEdit.putBoolean(key, value);
        prefsEdit.apply();
    }

    private void approveVideoVerification(SharedPreferences.Editor prefsEdit, UserAccount account) {
        hide();
        putBooleanAndApply(prefsEdit, "video.approved", true);
        bindAccount(account);
    }

    private void hide() {
        setVisibility(GONE);
        // Clearing the listener keeps a hidden card from running the action of a banner shown
        // earlier.
        setOnClickListener(null);
    }

    private void applyImageStyle(final ImageStyle style) {
        // Visibility is reset first because an earlier NONE banner left the image hidden.
        image.setVisibility(VISIBLE);
        switch (style) {
            case OPEN:
                image.setImageResource(R.drawable.icon_detail_distance_driven_secondary);
                break;
            case CLOSE:
                image.setImageResource(R.drawable.icon_navigation_close_secondary);
                break;
            case NONE:
                image.setVisibility(GONE);
                break;
        }
    }

    private void showBanner(String descriptionText,
                            final ImageStyle style,
                            @ColorRes int backgroundColor,
                            Runnable onClickAction) {
        setVisibility(VISIBLE);
        description.setText(descriptionText);

        // A null action removes any listener left by the previous banner instead of keeping it.
        setOnClickListener(onClickAction != null ? view -> onClickAction.run() : null);

        // The color resource goes on the inner background view, not on the card itself.
        background.setBackgroundResource(backgroundColor);
        applyImageStyle(style);
    }

    /**
     * Works only when the view's context is a FragmentActivity. Otherwise the cast failure is
     * caught and logged, and nothing starts.
     */
    private void startVideoVerification() {
        try {
            videoVerificationFeature.startFeature((FragmentActivity) getContext());
        } catch (ClassCastException e) {
            // context is not a fragment activity
            Logger.error(e);
        }
    }

    private void showQuickAccessPanel() {
        // The banner does not open the panel itself; it posts an EventShow that carries a web
        // panel controller for the quick-access destination.
        eventBus.post(new PanelFragment.EventShow(
                new PanelControllerWeb(PanelControllerWeb.Destination.QUICK_ACCESS)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            // Skip injection and event registration in edit mode
            return;
        }
        // Injection must come before register, since eventBus is injected, and ButterKnife.bind
        // must come before bindAccount, which writes to the bound views and reads the bound
        // strings.
        AppModule.getComponent().inject(this);
        eventBus.register(this);
        ButterKnife.bind(this);
        bindAccount(UserAccount.fromPreferences(getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Edit mode skipped injection and registration on attach.
        if (isInEditMode()) {
            return;
        }
        // Pairs with the register in onAttachedToWindow, so events stop reaching a detached view.
        eventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDataChanged(AccountEvent event) {
        // Runs on the main thread, which the view changes in bindAccount need; a null account
        // hides the banner.
        bindAccount(event.getAccount());
    }

}
