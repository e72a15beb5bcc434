/*
 * Reacts to car view outcomes for the main activity: a failure queues a HUD message with the
 * car-not-found text, and a ready car is posted as an event for the card view to show.
 */
package app;

import app.cardview.CardFragment;
import app.calrenor.HudMessageContentInfo;
import app.model.Car;
import app.view.CarListener;

import com.moritz.app.R;

/**
 * Invoked on car view events
 */
final class MainCarListener implements CarListener {

	/**
	 * Assigned activity for notifications
	 */
	private MainActivity activity;

	MainCarListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCarFailed() {
		activity.hudMessageQueue.enqueue(
				HudMessageContentInfo.forText(activity.context
						.getResources()
						.getString(R.string.error_message_car_not_found)));
	}

	@Override
	public final void onCarReady(final Car car) {
		new CardFragment.EventShowVehicle(car).post();
	}
}
