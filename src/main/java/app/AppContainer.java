package app;

import app.global.ReservationManager;
import app.global.CarListManager;
import app.global.UserSession;
import app.communication.PendingRequestTracker;
import app.di.AppModule;

/**
 * Injects dependency graph on instantiation
 */
public final class AppContainer {

	public UserSession globalState;
	public ReservationManager settings;
	public CarListManager preferences;
	public PendingRequestTracker communicator;

	/**
	 * The fields are filled by the component's inject call during construction.
	 */
	public AppContainer() {
		AppModule.getComponent().inject(this);
	}
}
