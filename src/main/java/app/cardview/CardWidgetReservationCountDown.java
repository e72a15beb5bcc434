/*
 * Shows a countdown for the active reservation of a card view model, as days, hours, minutes and
 * seconds. create inflates the view and then hands it the model. onFinishInflate binds the views
 * and reapplies the model, and text is written only once views are bound and a model is set. Later
 * updates come as reservation-time events on the main thread. These arrive only between onActivate
 * and onDeactivate, which register and unregister the widget on the event bus.
 */
package app.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.di.AppModule;
import app.global.TimeSpan;
import app.global.TimeTicker;
import app.model.Reservation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardWidgetReservationCountDown extends FrameLayout implements CardWidgetLifecycle {

	@BindView(R.id.info_text)
	protected TextView infoText;

	@BindView(R.id.reservation_timer)
	protected TextView reservationTimer;

	@Inject
	protected EventBus eventBus;

	private Unbinder unbinder;
	private CardViewModel model;

	public CardWidgetReservationCountDown(Context context) {
		this(context, null);
	}

	public CardWidgetReservationCountDown(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppModule.getComponent().inject(this);
	}

	public static CardWidgetReservationCountDown create(Context context, CardViewModel model) {
		// onFinishInflate runs inside inflate, before a model exists, so the first timer text is
		// written by this setModel call.
		CardWidgetReservationCountDown result = (CardWidgetReservationCountDown) LayoutInflater.from(context).inflate(R.layout.card_widget_reservation_count_down, null);
		result.setModel(model);
		return result;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor, binding is skipped, so unbinder stays null and setModel never
		// writes text.
		if (isInEditMode()) {
			return;
		}

		unbinder = ButterKnife.bind(this);
		setModel(model);
	}

	private void setModel(CardViewModel model) {
		this.model = model;
		// Both are needed: a null unbinder means the TextViews are not bound yet, and a null model
		// would fail in updateTimer.
		if (unbinder != null && model != null) {
			updateTimer();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTimeChanged(CardViewModel.EventReservationTimeChanged e) {
		// Events for other cards' models are ignored; the match is by reference, not equality.
		if (this.model == e.model) {
			updateTimer();
		}
	}

	private void updateTimer() {
		Reservation activeReservation = this.model.getActiveReservation();
		// Without an active reservation, the previous timer text is left as it is.
		if (activeReservation != null) {
			Long reservationTime = TimeTicker.getReservationTime(activeReservation);
			// A missing reservation time is shown as a zero span, for example "00:00".
			TimeSpan timeSpan = new TimeSpan(reservationTime != null ? reservationTime.longValue() : 0);
			// The largest non-zero unit picks the format: days 1, hours 2, minutes 3, seconds 4
			// gives "1:02:03:04", while 0 days, 0 hours, 5 minutes, 9 seconds gives "05:09".
			// Locale.US keeps the digits ASCII on every device locale.
			if (timeSpan.days > 0) {
				this.reservationTimer.setText(String.format(Locale.US, "%d:%02d:%02d:%02d", timeSpan.days, timeSpan.hours, timeSpan.minutes, timeSpan.seconds));
			} else if (timeSpan.hours > 0) {
				this.reservationTimer.setText(String.format(Locale.US, "%02d:%02d:%02d", timeSpan.hours, timeSpan.minutes, timeSpan.seconds));
			} else {
				this.reservationTimer.setText(String.format(Locale.US, "%02d:%02d", timeSpan.minutes, timeSpan.seconds));
			}
		}
	}

	@Override
	public final void onDeactivate() {
		this.eventBus.unregister(this);
	}

	@Override
	public final void onActivate() {
		this.eventBus.register(this);
	}
}
