/*
 * Runs the side-view main menu. On attach it fills a recycler list with items chosen from the
 * current account and resource flags, sets the greeting, credit line and share button, shows the
 * optional branding and styles the panel's top bar. Each item carries a caption and a click
 * action. Most actions post a new panel controller on the event bus as PanelFragment.EventShow,
 * while logout acts in place and rebuilds the menu. A layout listener on the root view keeps the
 * list sized to fit between the header and the footer.
 */
package app.panelview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import app.ActivityInjector;
import app.di.AppModule;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.global.UserSession;
import app.model.UserAccount;
import app.topbar.TopBarView;

import butterknife.BindView;

import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;

import util.log.Logger;

public class PanelControllerMainMenu extends PanelController implements View.OnLayoutChangeListener {

    //--- Attributes ---//

	@Inject
    protected Context context;
    
    /**
     * accounts supplies the current account that drives the menu items, greeting and share button.
     * session is used here only for logout.
     */
    @Inject
    protected SessionManager accounts;

    @Inject
    protected UserSession session;

    @Inject                                 // <-- Event bus
    protected EventBus eventBus;

    // dependencies
    @Inject
    protected ActivityInjector activityHolder;
    /**
     * stringProvider supplies both plain captions and templates filled with account data.
     */
    @Inject
    protected TemplateFactory stringProvider;

    // views
    @BindView(R.id.logo_powered_by)
    protected ImageView logoPoweredBy;
    @BindView(R.id.label_powered_by)
    protected TextView labelPoweredBy;
    @BindView(R.id.container_powered_by)
    protected View poweredBy;
    @BindView(R.id.greeting)
    protected TextView greeting;
    @BindView(R.id.credit)
    protected TextView credit;
    @BindView(R.id.menu_header)
    protected View menuHeader;
    @BindView(R.id.menu_footer)
    protected View menuFooter;
    @BindView(R.id.button_list)
    protected RecyclerView buttonList;
    @BindView(R.id.button_share)
    protected View buttonShare;

    // utils
    private PanelMainMenuAdapter menuAdapter;


	//--- Constructors ---//

    /**
     * Default constructor
     */
    public PanelControllerMainMenu () {
        super();
        // The component injects this panel again after the base constructor has done so.
        AppModule.getComponent().inject(this);
    }


    //--- Methods ---//

    /** Refreshes the greeting message */
    private void updateGreeting() {
        // A null current account means nobody is logged in: the greeting is emptied and the credit
        // line hidden instead of being filled from templates.
        UserAccount account = accounts.getCurrentAccount();
        if (account != null) {
            // Both texts come from string templates filled with the account. The credit line is
            // made visible again after a logged-out state hid it.
            greeting.setText(stringProvider.loadTemplate(R.string.panel_main_menu_greeting).withAccount(account).toString());
            credit.setVisibility(View.VISIBLE);
            credit.setText(stringProvider.loadTemplate(R.string.panel_main_menu_credit).withCredit(account).toString());
        }
        else {
            greeting.setText("");
            credit.setVisibility(View.GONE);
        }
    }

    /** Refreshes the share button */
    private void updateShareButton() {
        UserAccount account = accounts.getCurrentAccount();

        final boolean optionEnabled = context.getResources().getBoolean(R.bool.config_menu_show_share);
        // The share button needs both the config flag and a referral code that is neither null nor
        // empty.
        final boolean hasReferralCode = (account != null) && !android.support.a.Utils.isEmpty((account.getReferralCode()));
        // For example, a true flag with an empty code gives false, and the button is hidden.
        final boolean referralCodeEnabled = optionEnabled && hasReferralCode;
        buttonShare.setVisibility((referralCodeEnabled) ? View.VISIBLE : View.GONE);
        if (!referralCodeEnabled) return;
        // The lambda keeps the account read at this call. A later refreshMenu reads the account
        // again and sets a new listener.
        buttonShare.setOnClickListener((view) -> shareApp(account, view));
    }

    /** Opens the tutorial */
    private static void openTutorial() {
        // Static, so it has no injected bus and posts the event through the event's own post().
        new PanelFragment.EventShow(new PanelControllerTutorial()).post();
    }

    /** Called automatically by pressing the logout button */
    private void logout() {
        // refreshMenu then rebuilds the items, greeting and share button from whatever account
        // accounts reports after the logout.
        session.logout();
        refreshMenu();
    }

    /** Shows the login screen */
    private void openLogin() {
        // Each open method creates a fresh controller; the web destinations differ only in the
        // Destination value passed.
        eventBus.post(new PanelFragment.EventShow(new PanelControllerLogin()));
    }

    /** Shows the registration screen/webpage */
    private void openRegistration() {
        eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.REGISTRATION)));
    }

    /** Shows the info screen/webpage */
    private void openInfo() {
        eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.INFO)));
    }

    /** Shows the contact screen/webpage */
    private void openContact() {
        eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.CONTACT)));
    }

    /** Shows the imprint screen/webpage */
    private void openImprint() {
        eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.IMPRINT)));
    }

    /** Shows the help screen/webpage */
    private void openHelp() {
        eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.HELP)));
    }

    /** Shows the reservation history */
    private void openReservationHistory () {
        eventBus.post(new PanelFragment.EventShow(new PanelControllerReservationHistory()));
    }

    /** Opens the "quick access" */
    private void openProfile() {
        eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.QUICK_ACCESS)));
    }

    /** Shares the app */
    private void shareApp(final UserAccount account, final View view) {
        // A NullPointerException, for example when activityHolder has no activity, is only logged,
        // so the share click then has no visible effect.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, stringProvider.loadTemplate(R.string.sharing_message).withReferralCode(stringProvider, account.getReferralCode()).toString());
            activityHolder.getActivity().startActivity(Intent.createChooser(intent, "Share"));
        }
        catch (NullPointerException e) {
            Logger.error(e);
        }
    }

    /** Creates the profile-item */
    private PanelMainMenuItemData createProfileItem () {
        // Items without an icon argument use the two-argument constructor; only the register and
        // login items pass an icon resource.
        return new PanelMainMenuItemData(
                stringProvider.getString(R.string.panel_main_menu_button_profile),
                () -> openProfile()
        );
    }

    /** Creates the reservation-item */
    private PanelMainMenuItemData createReservationHistoryItem () {
        return new PanelMainMenuItemData(
            stringProvider.getString(R.string.panel_main_menu_button_reservation_history),
            () -> openReservationHistory()
        );
    }

    /** Creates the faq item */
    private PanelMainMenuItemData createFaqItem () {
        return new PanelMainMenuItemData(
                stringProvider.getString(R.string.panel_main_menu_button_faq),
                () -> openHelp()
        );
    }

    /** Creates the imprint item */
    private PanelMainMenuItemData createImprintItem () {
        return new PanelMainMenuItemData(
                stringProvider.getString(R.string.panel_main_menu_button_imprint),
                () -> openImprint()
        );
    }

    /** Creates the contact item */
    private PanelMainMenuItemData createContactItem () {
        return new PanelMainMenuItemData(
                stringProvider.getString(R.string.panel_main_menu_button_contact),
                () -> openContact()
        );
    }

    /** Creates the info item */
    private PanelMainMenuItemData createInfoItem () {
        return new PanelMainMenuItemData(
                stringProvider.getString(R.string.panel_main_menu_button_info),
                () -> openInfo()
        );
    }

    /** Creates the registration-item */
    private PanelMainMenuItemData createRegisterItem () {
        return new PanelMainMenuItemData(
                stringProvider.getString(R.string.panel_main_menu_button_register),
                R.drawable.icon_user_add_secondary,
                () -> openRegistration()
        );
    }

    /** Creates the login-item */
    private PanelMainMenuItemData createLoginItem () {
        return new PanelMainMenuItemData(
                stringProvider.getString(R.string.panel_main_menu_button_login),
                R.drawable.icon_user_secondary,
                () -> openLogin()
        );
    }

    /** Creates the logout-item */
    private PanelMainMenuItemData createLogoutItem () {
        return new PanelMainMenuItemData(
                stringProvider.getString(R.string.panel_main_menu_button_logout),
                () -> logout()
        );
    }

    /** Creates the tutorial-item */
    private PanelMainMenuItemData createTutorialItem () {
        return new PanelMainMenuItemData(
                stringProvider.getString(R.string.panel_main_menu_button_tutorial),
                () -> openTutorial()
        );
    }

    /** Resets and refills the menu-items */
    private void refreshMenu () {
        // The item list, greeting and share button all depend on the current account, so each
        // refresh redoes all three together.
        buildMenuItems();
        updateGreeting();
        updateShareButton();
    }     

    /**
     * Refills the menu - This method must be called every time a relevant behavior for the
     * main menu changes (eg. login/logout).
     */
    private void buildMenuItems () {
        // Clearing first means a rebuild after login or logout never duplicates items; items are
        // then added in display order.
        menuAdapter.clearItems();

        // The order is login and register or profile, reservation history, tutorial, FAQ, info,
        // imprint, contact, then logout. For example, a logged-out user with tutorial pages and
        // all four flags on gets seven items. A logged-in user with none of them gets profile,
        // reservation history and logout.
        UserAccount account = accounts.getCurrentAccount();

        // login/register
        if (account == null) {
            // show login / register
            menuAdapter.addItem(createLoginItem());
            menuAdapter.addItem(createRegisterItem());
        }
        else {
            // add the profile button instead
            menuAdapter.addItem(createProfileItem());
        }

        // reservations
        if (account != null) {
            menuAdapter.addItem(createReservationHistoryItem());
        }

        // tutorial button
        if (PanelControllerTutorial.hasTutorialPages(context)) {
            menuAdapter.addItem(createTutorialItem());
        }

        // faq
        if (context.getResources().getBoolean(R.bool.config_menu_show_faq)) {
            menuAdapter.addItem(createFaqItem());
        }

        // info/contact/imprint
        if (context.getResources().getBoolean(R.bool.config_menu_show_info)) {
            menuAdapter.addItem(createInfoItem());
        }
        if (context.getResources().getBoolean(R.bool.config_menu_show_imprint)) {
            menuAdapter.addItem(createImprintItem());
        }
        if (context.getResources().getBoolean(R.bool.config_menu_show_contact)) {
            menuAdapter.addItem(createContactItem());
        }

        // logout
        if (account != null) {
            // Logout is always last for a logged-in user.
            menuAdapter.addItem(createLogoutItem());
        }
    }

    
    //--- Overridden Methods ---//

    @Override
    protected final int getLayoutId() {
        return R.layout.panel_content_main_menu;
    }

    @Override
    public final PanelController.DisplayMode getDisplayMode() {
        // SIDE_VIEW, unlike the login and damage report panels, which use FULL_VIEW.
        return PanelController.DisplayMode.SIDE_VIEW;
    }

    @Override
    protected final void onViewCreated() {
        // setting up the menu-buttons
        menuAdapter = new PanelMainMenuAdapter(context);
        // Uses a vertical, non-reversed linear layout. Fixed size is off because the item count
        // changes on login and logout.
        buttonList.setAdapter(menuAdapter);
        buttonList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        buttonList.setHasFixedSize(false);
        // Needs menuAdapter set above, since buildMenuItems clears and fills it.
        refreshMenu();

        // setting up the "powered by" branding
        boolean brandingEnabled = context.getResources().getBoolean(R.bool.config_menu_show_branding);
        // When the flag is off the branding container is hidden, but its label and logo are still
        // set.
        poweredBy.setVisibility((brandingEnabled) ? View.VISIBLE : View.GONE);
        labelPoweredBy.setText(stringProvider.loadTemplate(R.string.app_branding).resolve().toString());
        // The logo drawable is loaded from resources on each attach and tinted before display.
        Drawable logo = context.getResources().getDrawable(R.drawable.image_logo_wunderfleet_secondary);
        // MULTIPLY tints the logo with the foreground_secondary color.
        logo.setColorFilter(context.getResources().getColor(R.color.foreground_secondary), PorterDuff.Mode.MULTIPLY);
        logoPoweredBy.setImageDrawable(logo);

        // adjusting the top bar
        TopBarView topBar = getTopBar();
        topBar.setStyle(TopBarView.BarStyle.SECONDARY);
        // The left top-bar button closes the menu, which suits the side view, and the logo is
        // hidden.
        topBar.setLeftButtonType(TopBarView.ButtonType.CLOSE_MENU);
        topBar.setRightButtonType(TopBarView.ButtonType.NONE);
        topBar.setLogoVisible(false);

        // setting up the recycler layout
        getRootView().addOnLayoutChangeListener(this);
    }


    //--- Listeners ---//
    
    @Override
    public void onLayoutChange (final View v, final int l, final int t, final int r, final int b, final int ol, final int ot, final int or, final int ob) {
        // The listener stays on the root view after its fields are unbound, so the bound views are
        // checked first.
        if (!isAttached()) return;
        // The list fills the gap between header and footer. With a header bottom of 120 and a
        // footer top of 900, the top margin becomes 120 and the height 780. The layout params must
        // be MarginLayoutParams for this cast.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) buttonList.getLayoutParams();
        int top = menuHeader.getBottom();
        int bottom = menuFooter.getTop();
        // Unchanged values stop here; setting them again would request layout passes without end.
        if (params.topMargin == top && params.height == bottom - top) return;
        params.topMargin = top;
        params.height = bottom - top;
        // setLayoutParams requests a new layout, which calls this listener again. The equality
        // check above ends that round.
        buttonList.setLayoutParams(params);
    }
}
