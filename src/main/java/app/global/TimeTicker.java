/*
 * Runs a self-rescheduling runnable on the main looper that posts TickEvent, and offers static
 * helpers for the reservation time left and for duration text. Ticks begin only when startTicking
 * is called and then never stop.
 */
package app.global;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.di.AppModule;
import app.model.Reservation;

import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a TickEvent about once a second on the main thread, and formats durations.
 */
public class TimeTicker {
    EventBus eventBus;
    Context context;
    UserSession userSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            eventBus.post(new TickEvent());
            // Rescheduled after posting, so each interval is one second plus the time the
            // subscribers take.
            handler.postDelayed(this, 1000);
        }
    };

    public TimeTicker() {
        AppModule.getComponent().inject(this);
    }

    /**
     * Starts the ticks; the first one comes at once or after a second.
     */
    public void startTicking(boolean immediately) {
        // Removing the pending run first means repeated calls restart the chain instead of running
        // two chains side by side.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, immediately ? 0 : 1000);
    }

    /**
     * Returns the milliseconds left until the reservation ends, or null without an end.
     */
    public static Long getReservationTime(Reservation reservation) {
        Date end = reservation.getSynchronizedEndTime();
        if (end == null) {
            return null;
        }
        // Clamped at 0 once the end has passed.
        return Math.max(0L, end.getTime() - System.currentTimeMillis());
    }

    public static String formatDuration(Date span, boolean withDays) {
        return formatDuration(span, withDays, false);
    }

    /**
     * Formats a duration given as milliseconds since the epoch. With days, 1 d 2 h 3 min 4 s gives
     * "1:02:03" and 2 h 3 min gives "02:03"; without, the hours go on counting ("26:03"). With
     * seconds, ":04" is appended.
     */
    public static String formatDuration(Date span, boolean withDays, boolean withSeconds) {
        TimeSpan t = new TimeSpan(span.getTime());
        String text;
        if (withDays && t.days > 0) {
            // Locale.US keeps ASCII digits whatever the device language.
            text = String.format(Locale.US, "%d:%02d:%02d", t.days, t.hours, t.minutes);
        } else {
            // With withDays true but less than a day, days is 0 and this branch prints the hours
            // alone, e.g. 5 h 7 min gives "05:07".
            text = String.format(Locale.US, "%02d:%02d", withDays ? t.hours : t.days * 24 + t.hours, t.minutes);
        }
        if (withSeconds) {
            text += String.format(Locale.US, ":%02d", t.seconds);
        }
        return text;
    }
}
