/*
 * Keeps the current UserAccount in memory and mirrors each change to the preferences before
 * posting an AccountEvent, so subscribers that react can already read the stored copy. Account
 * replies are received on the main thread through the bus subscription; logout posts the same
 * event with null.
 */
package app.global;

import android.content.Context;
import android.text.TextUtils;

import app.communication.responses.UserAccountResponse;
import app.di.AppModule;
import app.features.WebFeature;
import app.model.UserAccount;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Owns the logged-in account. It is restored from the preferences at start, replaced by a login
 * and merged with every account reply; each change is stored and posted.
 */
public class UserSession {
    Context context;
    EventBus eventBus;
    WebFeature webFeature;

    private UserAccount account;

    public UserSession() {
        // Injection must come first: eventBus is an injected field and is still null before it.
        AppModule.getComponent().inject(this);
        eventBus.register(this);
    }

    /**
     * Restores the account stored by the last session, if any.
     */
    public void loadAccount() {
        account = UserAccount.fromPreferences(context);
    }

    /**
     * Returns the logged-in account, or null.
     */
    public UserAccount getAccount() {
        return account;
    }

    public boolean isLoggedIn() {
        return account != null;
    }

    /**
     * Drops the account, its stored copy and the web session.
     */
    public void logout() {
        UserAccount.clearPreferences(context);
        account = null;
        WebFeature.clearCookies();
        eventBus.post(new AccountEvent(null));
    }

    /**
     * A reply to a login attempt (valid) replaces the account; other replies are merged into it.
     * While nobody is logged in, only a reply with an access token (a login or the web view's
     * hand-over) logs in; a late account refresh does not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAccountResponse(UserAccountResponse response) {
        // A reply that is not cached or carries no account changes nothing; only when it answers a
        // login does it post UserLoginFailedEvent.
        if (!response.isCached() || response.account == null) {
            if (response.valid) {
                eventBus.post(new UserLoginFailedEvent());
            }
            return;
        }
        if (account == null && TextUtils.isEmpty(response.account.getAccessToken())) {
            return;
        }

        // Computed before the account is touched, so it compares against the previous user; a
        // login counts as a change even when the user is the same.
        boolean changed = response.valid || !UserAccount.isSameUser(account, response.account);
        // Merging into the existing object keeps references already handed out current; a
        // different user, or none before, replaces it.
        if (account != null && UserAccount.isSameUser(account, response.account)) {
            account.copyFrom(response.account);
        } else {
            account = response.account;
        }
        UserAccount.saveToPreferences(context, account);

        eventBus.post(new AccountEvent(account));
        if (changed) {
            eventBus.post(new AccountChangedEvent());
        }
    }
}
