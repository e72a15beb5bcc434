/*
 * An immutable carrier of the account at posting time. Subscribers must handle the null account.
 */
package app.global;

import app.model.UserAccount;

/**
 * Posted by UserSession after each account update; the account is null after a logout.
 */
public class AccountEvent {
    private final UserAccount account;

    public AccountEvent(UserAccount account) {
        this.account = account;
    }

    /**
     * Null after a logout.
     */
    public UserAccount getAccount() {
        return account;
    }
}
