package app.communication.responses;

import app.model.UserAccount;

/**
 * DTO for transfer of user account data from server to app.
 */
public class UserAccountResponse extends ResponseBase {
    public UserAccount account;
    /**
     * A separate flag; request success is still judged by a null error.
     */
    public boolean valid;
}
