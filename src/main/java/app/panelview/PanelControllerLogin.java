/*
 * Runs the login panel. A click on the login button either logs the current session out, or sends
 * the lowercased email and the password in a login request and then listens on the bus for failure
 * and account-change events. The panel is subscribed to the event bus only while shown, between
 * onShow and onHide. While subscribed it resets the button label on failure, navigates back on an
 * account change and scrolls its content when the keyboard opens or closes. A loading tracker
 * takes this panel as its LoadingAware target, is rebuilt on each attach and is dropped on
 * destroy; setLoading disables the login button while loading is true.
 */
package app.panelview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import javax.inject.Inject;

import app.ActivityInjector;
import app.MainActivity;
import app.communication.requests.AccountRequest;
import app.communication.requests.LoginRequest;
import app.di.AppModule;
import app.global.AccountChangedEvent;
import app.global.UserLoginFailedEvent;
import app.global.UserSession;
import app.topbar.TopBarView;
import app.util.ViewUtils;
import app.util.ui.LoadingAware;
import app.util.ui.ResourceStateTracker;

import butterknife.BindView;

import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The login panel-screen
 */
public class PanelControllerLogin extends PanelController implements LoadingAware {


    //--- Attributes ---//
	
	@Inject
    protected Context context;

    @Inject
    protected UserSession session;

    @Inject                                 // <-- Event bus
    protected EventBus eventBus;

    // dependencies
    @Inject
    protected ActivityInjector activityHolder;

    // assets
    private ResourceStateTracker loadingTracker;

    // view
    @BindView(R.id.content_container)
    protected ScrollView containerContent;
    @BindView(R.id.input_email)
    protected PanelWidgetInput inputEmail;
    @BindView(R.id.input_password)
    protected PanelWidgetInput inputPassword;
    @BindView(R.id.button_login)
    protected Button buttonLogin;
    @BindView(R.id.button_recover_password)
    protected TextView buttonRecoverPassword;
    @BindView(R.id.button_register)
    protected View buttonRegister;

    
	//--- Constructors ---//

    /**
     * Default constructor
     */
    public PanelControllerLogin() {
        super();
        AppModule.getComponent().inject(this);
    }
    
    
    //--- Methods ---//

    /** Handles a click on the login button */
    private void onLoginClicked(View view) {
        // One button serves both ways. With a session already logged in, a click logs out and
        // restores the submit label without sending any request.
        if (session.isLoggedIn()) {
            // already logged in: log out
            session.logout();
            updateLoginButton();
        }
        else {
            // login button is clicked: get user input
            String user = inputEmail.getInputText().toLowerCase();
            String password = inputPassword.getInputText();

            // start the login-request
            buttonLogin.setText(R.string.panel_login_button_submitting);
            // The submitting label stays until updateLoginButton runs, on a failure event, on an
            // account-change event or on the next show.
            new LoginRequest().login(user, password);
        }
    }

    /** Handles a click on the register-button */
    private void onRegisterClicked(View view) {
        // Each click creates a new web panel controller for its destination.
        eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.REGISTRATION)));
    }

    /** Handles a click on the recover-password-button */
    private void onRecoverPasswordClicked(View view) {
        eventBus.post(new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.RESTORE_PASSWORD)));
    }

    /** Resets the label of the login button */
    private void updateLoginButton() {
        // Events and loading updates can arrive while the views are unbound and buttonLogin is
        // null. isAttached checks for a live unbinder.
        if (!isAttached()) return;
        buttonLogin.setText(R.string.panel_login_button_submit);
    }


    //--- Overridden Methods ---//

    @Override
    protected final int getLayoutId() {
        return R.layout.panel_content_login;
    }

    @Override
    public final PanelController.DisplayMode getDisplayMode() {
        return PanelController.DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewCreated() {
        // Created anew on every attach, together with the login URL string resource; the one of
        // an earlier attach leaves the bus first.
        if (loadingTracker != null) eventBus.unregister(loadingTracker);
        loadingTracker = new ResourceStateTracker(this);
        loadingTracker.addStringResource(R.string.url_sub_user_login);

        buttonLogin.setOnClickListener(this::onLoginClicked);
        buttonRegister.setOnClickListener(this::onRegisterClicked);
        buttonRecoverPassword.setOnClickListener(this::onRecoverPasswordClicked);

        TopBarView topBar = getTopBar();
        topBar.setStyle(TopBarView.BarStyle.SECONDARY);
        topBar.setLeftButtonType(TopBarView.ButtonType.BACK);
        topBar.setRightButtonType(TopBarView.ButtonType.NONE);
        topBar.setLogoVisible(true);

        inputEmail.setHintResource(R.string.panel_login_hint_user);
        inputEmail.setIconResource(R.drawable.icon_user_add_secondary);
        inputEmail.setInputMode(PanelWidgetInput.InputMode.EMAIL);

        inputPassword.setHintResource(R.string.panel_login_hint_password);
        inputPassword.setIconResource(R.drawable.icon_vehicle_lock_secondary);
        inputPassword.setInputMode(PanelWidgetInput.InputMode.PASSWORD);
    }

    @Override
    protected final void onHide() {
        // Pairs with register in onShow. The base class calls onHide only after a show, so the
        // panel is registered at this point.
        eventBus.unregister(this);

        // Hiding the keyboard needs containerContent, so it is done only while the views are
        // bound.
        if (isAttached()) {
            ViewUtils.hideKeyboard(activityHolder.getActivity(), containerContent);
        }
    }

    @Override
    protected final void onShow() {
        // show() runs this once per hidden-to-shown change, so the bus never gets this panel
        // twice.
        eventBus.register(this);
        // Resets a submitting label left over from before the last hide, since events missed while
        // hidden never reset it.
        updateLoginButton();
    }

    @Override
    protected final void onDestroyView() {
        // The loading tracker goes with the view; the bus would keep it and this panel otherwise.
        if (loadingTracker != null) eventBus.unregister(loadingTracker);
        loadingTracker = null;
    }


    //--- Event Listeners ---//
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDetectKeyboardChange (MainActivity.EventDetectKeyboardChange event) {
        if (!isAttached()) return;

        // APPEARED scrolls down to the login button's bottom edge; for example, a button bottom of
        // 640 scrolls to y 640. Any other type scrolls back to the top.
        if (event.type == MainActivity.EventDetectKeyboardChange.EventType.APPEARED) {
            // keyboard was open: scroll down
            containerContent.smoothScrollTo(0, buttonLogin.getBottom());
        }
        else {
            containerContent.smoothScrollTo(0,0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogInFailed (UserLoginFailedEvent event) {
        updateLoginButton();
    }

    /**
     * Any AccountChangedEvent that arrives while the panel is shown is taken as a successful
     * login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogInSucceeded (AccountChangedEvent event) {
        // Navigates back first, then resets the label, then asks for service notifications.
        new MainActivity.EventNavigateBack().post();
        updateLoginButton();
        new AccountRequest().requestServiceNotifications();
    }

    
    //--- LoadingAware Implementation ---//

    @Override
    public final void setLoading(final boolean loading) {
        // Leaves unbound views alone. While loading is true the button is both disabled and not
        // clickable, and false restores both.
        if (!isAttached()) return;
        buttonLogin.setEnabled(!loading);
        buttonLogin.setClickable(!loading);
    }
}
