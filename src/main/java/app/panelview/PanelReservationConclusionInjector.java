/*
 * Static setters that inject a SessionManager, a ReservationManager, a TemplateFactory and an
 * EventBus into a PanelControllerReservationConclusion by assigning its fields. Each call
 * overwrites the field and stores null as given.
 */
package app.panelview;

import app.global.ReservationManager;
import app.global.SessionManager;
import app.global.TemplateFactory;

import org.greenrobot.eventbus.EventBus;

public final class PanelReservationConclusionInjector {
	public static void setSessionManager(
			PanelControllerReservationConclusion panelControllerReservationConclusion,
			SessionManager sessionManager) {
		panelControllerReservationConclusion.sessionManager = sessionManager;
	}

	public static void setReservationRepository(
			PanelControllerReservationConclusion panelControllerReservationConclusion,
			ReservationManager reservationRepository) {
		// The ReservationManager goes into the field reservationRepository.
		panelControllerReservationConclusion.reservationRepository = reservationRepository;
	}

	public static void setStringProvider(
			PanelControllerReservationConclusion panelControllerReservationConclusion,
			TemplateFactory stringProvider) {
		// The TemplateFactory goes into stringProvider.
		panelControllerReservationConclusion.stringProvider = stringProvider;
	}

	public static void setEventBus(
			PanelControllerReservationConclusion panelControllerReservationConclusion,
			EventBus eventBus) {
		// The EventBus is stored as passed; nothing is registered on it here.
		panelControllerReservationConclusion.eventBus = eventBus;
	}
}
