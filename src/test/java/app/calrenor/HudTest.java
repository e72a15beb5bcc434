/*
 * Checks the main screen's message overlay under Robolectric, moving the paused main looper's
 * clock by hand so expiry and tap dismissal happen at exact times. The test finds the dashboard
 * view among the top bar's siblings and takes its queue. It enqueues four messages, in which the
 * same text appears twice, and then asserts the visible texts after each clock step. The final
 * empty view shows that a text already waiting in the queue is shown only once.
 */
package app.calrenor;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.AppHost;
import app.AppTestCase;
import app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The HUD of the main screen: queued messages, one at a time, each gone after 5 s or a tap. */
@RunWith(RobolectricTestRunner.class)
public class HudTest extends AppTestCase {

    /**
     * Reads the texts the HUD currently shows. An empty list means no message is on screen.
     */
    private static List<String> shown(View hud) {
        List<String> out = new ArrayList<>();
        AppHost.visibleTexts(hud, out);
        return out;
    }

    /**
     * Runs every looper task that falls due within the given time, without waiting in real time.
     */
    private static void pass(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void queuedMessagesShowOneAtATimeAndGoAfterFiveSecondsOrATap() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.app", Context.MODE_PRIVATE).edit().putBoolean("tutorial.auto.triggered", true).commit();
        MainActivity activity = AppHost.launch(null);
        ViewGroup hud = null;
        // The HUD is the CalreNorDashboardView child of the column that holds the top bar. If
        // there were several, the loop keeps the last one.
        ViewGroup column = (ViewGroup) activity.findViewById(com.moritz.app.R.id.topbar_main).getParent();
        for (int i = 0; i < column.getChildCount(); i++)
            if (column.getChildAt(i) instanceof CalreNorDashboardView)
                hud = (ViewGroup) column.getChildAt(i);
        HudMessageQueue queue = ((CalreNorDashboardView) hud).messages;
        String parking = activity.getString(com.moritz.app.R.string.hud_message_parking_begin);
        String ended = activity.getString(com.moritz.app.R.string.hud_message_parking_end);

        queue.enqueue(HudMessageContentInfo.create(activity, HudMessageContentInfo.Mode.BEGIN_PARKING));
        queue.enqueue(HudMessageContentInfo.forText("Car not found"));
        queue.enqueue(HudMessageContentInfo.create(activity, HudMessageContentInfo.Mode.END_PARKING));
        queue.enqueue(HudMessageContentInfo.forText("Car not found"));
        // Only the head of the queue is visible. The others wait, even though all four were
        // enqueued together.
        pass(300);
        assertEquals(Collections.singletonList(parking), shown(hud));

        // the same message again only restarts its 5 s
        pass(4000);
        // The clock is at about 4300 ms here, and re-enqueueing the shown message restarts its 5
        // s. At 8300 ms it is still there, and at 9600 ms it is past 4300 + 5000, so the next text
        // takes its place.
        queue.enqueue(HudMessageContentInfo.create(activity, HudMessageContentInfo.Mode.BEGIN_PARKING));
        pass(4000);
        assertEquals(Collections.singletonList(parking), shown(hud));
        pass(1300);
        assertEquals(Collections.singletonList("Car not found"), shown(hud));

        // a tap takes it away at once, the next follows; the last goes by itself
        hud.getChildAt(hud.getChildCount() - 1).performClick();
        pass(300);
        assertEquals(Collections.singletonList(ended), shown(hud));
        // 5300 ms covers the 5 s lifetime with margin. No child remains afterwards, so the second
        // "Car not found" never got a turn of its own.
        pass(5300);
        assertEquals(0, hud.getChildCount());
    }
}
