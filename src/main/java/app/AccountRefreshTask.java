/*
 * Keeps re-requesting the current account's details: each run reads the account from the
 * activity's session manager, sends a detail request when one exists, and then re-posts itself.
 */
package app;

import app.communication.requests.LoginRequest;
import app.model.UserAccount;

/**
 * Schedules account refreshes
 */
final class AccountRefreshTask implements Runnable {

	/** Assigned activity for notifications */
	private MainActivity					activity;

	AccountRefreshTask(final MainActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public final void run() {
		UserAccount account = activity.sessionManager.getCurrentAccount();

		if (account != null) {
			new LoginRequest().requestUserDetail(account);
		}

		// Re-posting here, outside the null check, makes the task repeat every 7000 ms even while
		// no account is signed in.
		activity.mainHandler.postDelayed(this, 7000);
	}
}
