/*
 * Holds the app-wide session, reservation, car list and pending-request objects, which the
 * AppModule component injects into the public fields when the container is constructed.
 */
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

	public UserSession userSession;
	public ReservationManager reservationManager;
	public CarListManager carListManager;
	public PendingRequestTracker pendingRequestTracker;

	public AppContainer() {
		AppModule.getComponent().inject(this);
	}
}
