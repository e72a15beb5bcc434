/*
 * Drives the bottom card of the main screen through reservation flows as a user would, with
 * Robolectric and the test server that the base class starts. Helpers find views by their visible
 * text and tap the nearest clickable ancestor. Others drag with synthetic touch events, read the
 * reservation timer and the duration wheel, and ask the server for its own records over HTTP using
 * the session's token. The flow tests share the activity field set by launch and wait on settle or
 * waitFor after every step, because requests and card animations finish asynchronously. The last
 * tests check the card model, a questionnaire item and CardControllerSequence in isolation.
 */
package app.cardview;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.AppHost;
import app.AppTestCase;
import app.CarSharingApplication;
import app.MainActivity;
import app.calrenor.CalreNorDashboardView;
import app.communication.requests.CarRequest;
import app.communication.requests.LoginRequest;
import app.communication.responses.CarListResponse;
import app.model.Car;
import app.model.Questionnaire;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.moritz.app.R;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The card at the bottom of the main screen, walked through a reservation as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CardFlowTest extends AppTestCase {
    /**
     * Set by launch; card(), tap, hud, assertWhole and secondsLeft all read it, so launch must run
     * first.
     */
    private MainActivity activity;

    private void launch() throws Exception {
        // The flag is committed synchronously, so it is stored before the activity is launched on
        // the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.app", Context.MODE_PRIVATE).edit().putBoolean("tutorial.auto.triggered", true).commit();
        activity = AppHost.launch(null);
        // Lets the first layout pass and the start-up work run before the test touches views.
        AppHost.settle(300);
    }

    /** Opens the card of a car as the map does when its marker is tapped. */
    private void showCar(int carId) throws Exception {
        // The car is taken from the app's loaded list, so the id must already be known there.
        Car car = CarSharingApplication.getCarListManager().getCarById(carId);
        AppHost.eventBus().post(new CardFragment.EventShowVehicle(car));
        AppHost.settle(400);
    }

    private List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppHost.visibleTexts(root, out);
        return out;
    }

    private List<String> card() {
        // Empty when no card is shown, which the back-button test relies on.
        return texts(activity.findViewById(R.id.placeholder_card));
    }

    /** The visible text view with this text under the view. */
    private static TextView find(View view, String text) {
        // A hidden view hides its whole subtree, so text inside a gone container counts as absent.
        // The first match in depth-first order wins.
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Taps the clickable view that shows the text, then lets the card animate. */
    private void tap(String text) throws Exception {
        // Fails here with the card's texts when the text is not visible, instead of failing later
        // with a null view.
        View view = find(activity.findViewById(R.id.placeholder_card), text);
        assertTrue(text + " not in " + card(), view != null);
        // Labels usually sit inside a clickable container, so the loop climbs to the first
        // ancestor that has a click listener.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        // A disabled view would ignore the click silently, so the test fails with the caption
        // instead.
        assertTrue(text + " disabled", view.isEnabled());
        view.performClick();
        AppHost.settle(500);
    }

    /** Drags a view by dx (and dy) with a finger and lifts it, slowly enough for no fling. */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Touches start a quarter across and halfway down the view, so a horizontal drag on a
        // slider thumb begins on the thumb.
        float x = view.getWidth() / 4f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        // The finger lifts 1000 ms after the last move without moving, so the velocity at lift is
        // low and no fling starts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static JsonObject serverGet(String path) throws Exception {
        // Talks straight to the test server on loopback, bypassing the app's request classes, so
        // assertions check the server's own record. The bearer token comes from the current
        // session, so the caller must be logged in.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/" + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + CarSharingApplication.getUserSession().getAccount().getAccessToken());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the scanner return the whole body as a single token.
            return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private static int carState(int carId) throws Exception {
        // The flow test reads 2 after reserving, 3 once the car is opened and 0 after the trip
        // ends.
        return serverGet("cars/" + carId).get("reservationState").getAsInt();
    }

    /** The first view of the type under the view, depth first. */
    static <T> T first(View view, Class<T> type) {
        // Unlike find, this ignores visibility and counts the root itself.
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    private List<String> hud() {
        // Searches the whole window, because the HUD is not under the card placeholder.
        return texts(first(activity.getWindow().getDecorView(), CalreNorDashboardView.class));
    }

    private JsonObject reservation() throws Exception {
        // The user id in the path is fixed at 2; the reservation id comes from the logged-in
        // account.
        return serverGet("users/2/reservations/" + CarSharingApplication.getUserSession().getAccount().getReservationIdInt());
    }

    /** The reservation's count-down, in seconds. */
    private long secondsLeft() {
        long left = 0;
        // Each colon-separated field multiplies the total so far by 60, so "01:14:59" gives
        // ((0·60+1)·60+14)·60+59 = 4499, and "14:59" gives 899.
        for (String part : ((TextView) activity.findViewById(R.id.reservation_timer)).getText().toString().split(":"))
            left = left * 60 + Long.parseLong(part);
        return left;
    }

    /** The duration on the wheel's row nearest its centre, in seconds ("1h : 15m" is 4500). */
    private static long centreSeconds(ViewGroup wheel) {
        View centre = null;
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View row = wheel.getChildAt(i);
            // Comparing top + bottom with the wheel's height compares the row's midpoint with the
            // wheel's midpoint, without halving. On a tie the earlier row stays.
            if (centre == null || Math.abs(row.getTop() + row.getBottom() - wheel.getHeight()) < Math.abs(centre.getTop() + centre.getBottom() - wheel.getHeight()))
                centre = row;
        }
        long seconds = 0;
        for (String part : ((TextView) centre).getText().toString().split(" : "))
            seconds += Long.parseLong(part.substring(0, part.length() - 1)) * (part.endsWith("h") ? 3600 : 60);
        return seconds;
    }

    /** Fails when the caption is cut: its text is to show whole. */
    private void assertWhole(String caption) {
        // The caption must be visible in the card, or find returns null. Each line must report
        // zero ellipsized characters.
        android.text.Layout layout = find(activity.findViewById(R.id.placeholder_card), caption).getLayout();
        for (int line = 0; line < layout.getLineCount(); line++)
            assertEquals(caption, 0, layout.getEllipsisCount(line));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reserveOpenParkUnparkAndEndBySwiping() throws Exception {
        // Granted before launch, so the activity starts with fine location permission in place.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        new LoginRequest().login("ben.keller@example.com", "ben-2026");
        // Login answers asynchronously, so the card is shown only once the session reports it.
        AppHost.waitFor(() -> CarSharingApplication.getUserSession().isLoggedIn());
        showCar(102);
        assertTrue(card().toString(), card().contains("L-CS 102") && card().contains("Open"));

        // reserve for the duration the wheel is turned to (a few rows on from 15 minutes)
        tap("Reserve");
        CardWidgetDurationPicker picker = null;
        View wheel = activity.findViewById(R.id.reservation_duration_picker);
        // Climbs from the wheel to the enclosing picker, whose selection is what the next step
        // uses.
        for (View v = wheel; picker == null; v = (View) v.getParent())
            if (v instanceof CardWidgetDurationPicker)
                picker = (CardWidgetDurationPicker) v;
        // untouched, the wheel's centre shows the duration it hands on
        assertEquals(picker.getSelectedSeconds(), centreSeconds((ViewGroup) wheel));
        // Pulls the wheel up by two thirds of its height to move it on to later rows. The
        // assertions below accept any result in (15 min, 2 h] as long as the centre row agrees
        // with the picker.
        drag(wheel, 0, -2 * wheel.getHeight() / 3f);
        AppHost.settle(300);
        long seconds = picker.getSelectedSeconds();
        assertTrue(String.valueOf(seconds), seconds > 15 * 60 && seconds <= 2 * 3600);
        assertEquals(seconds, centreSeconds((ViewGroup) wheel));
        tap("Continue");
        AppHost.waitFor(() -> card().contains("Reserved for you") && card().contains("Open vehicle"));
        assertWhole("Cancel reservation");
        assertEquals(2, carState(102));
        JsonObject reservation = reservation();
        // The server's reservation spans exactly the seconds chosen on the wheel.
        assertEquals(seconds, reservation.get("endTime").getAsLong() - reservation.get("startTime").getAsLong());
        long left = secondsLeft();
        // Allows up to 10 s between the reservation being made and the timer being read.
        assertTrue(String.valueOf(left), left > seconds - 10 && left <= seconds);
        // the count-down goes on with the app's ticks
        Thread.sleep(1100);
        // Wall time and the paused looper both move on by 1.1 s, so at least one one-second tick
        // runs whichever clock the count-down reads.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(secondsLeft() < left);

        // open through the questionnaire about 1 km away: the distance card waits until the user stands beside the car
        AppHost.setUserLocation(activity, 51.3427, 12.3812);
        tap("Open vehicle");
        assertTrue(card().toString(), card().contains("Is the vehicle clean?"));
        View slider = activity.findViewById(R.id.thumb);
        // Dragging by the parent's full width pushes the thumb to the end of its track.
        drag(slider, ((View) slider.getParent()).getWidth(), 0);
        AppHost.waitFor(() -> card().contains("Please get closer to the vehicle to open it."));
        AppHost.setUserLocation(activity, 51.3337, 12.3812);
        AppHost.waitFor(() -> card().contains("How many helmets are in the vehicle?"));
        // The server changes state only after the second location, near the car, which confirms
        // the distance card held the open back.
        assertEquals(3, carState(102));

        // one helmet only: the issue card lets the user go on; then the after-open questions, answered yes
        activity.findViewById(R.id.button_1).performClick();
        AppHost.settle(500);
        assertWhole("Continue anyway");
        tap("Continue anyway");
        assertTrue(card().toString(), card().contains("Please call the service team if the documents are missing."));
        for (String question : new String[]{"Are the vehicle documents on board?", "Do the lights work?"}) {
            View row = find(activity.findViewById(R.id.placeholder_card), question);
            // Climbs from the question's label to its questionnaire row, whose answer switch is
            // then clicked.
            while (!(row instanceof CardWidgetQuestionnaireItem))
                row = (View) row.getParent();
            row.findViewById(R.id.input_answer).performClick();
        }
        tap("Start trip");
        AppHost.waitFor(() -> card().contains("Park"));
        // The server records one checkup, for this open.
        assertEquals(1, server.getCheckups().size());

        // park and unpark: the HUD tells, the server agrees; the first message goes on a tap
        String parked = "Parking: the vehicle is locked and stays reserved for you.";
        tap("Park");
        AppHost.waitFor(() -> hud().contains(parked) && card().contains("Parking"));
        assertTrue(reservation().get("isParkModeEnabled").getAsBoolean());
        // The first CardWidgetButton in the parked card is the one that ends parking.
        first(activity.findViewById(R.id.placeholder_card), CardWidgetButton.class).performClick();
        AppHost.waitFor(() -> card().contains("Park"));
        assertFalse(reservation().get("isParkModeEnabled").getAsBoolean());
        assertFalse(card().toString(), card().contains("Parking"));
        // After unparking, the parking message is still the only HUD text, because the end message
        // waits behind it in the queue.
        assertEquals(Collections.singletonList(parked), hud());
        find(activity.getWindow().getDecorView(), parked).performClick();
        // The tap lets the queued end message replace the parking one.
        AppHost.waitFor(() -> hud().equals(Collections.singletonList("Parking ended: have a good trip!")));

        // end by swiping: refused inside the business area's cutout; the next swipe inside the area ends the trip, the car is free again
        int id = CarSharingApplication.getUserSession().getAccount().getReservationIdInt();
        AppHost.setUserLocation(activity, 51.330, 12.350);
        View thumb = activity.findViewById(R.id.thumb);
        drag(thumb, ((View) thumb.getParent()).getWidth(), 0);
        // The toast is read through its String.valueOf, so a missing toast fails the wait instead
        // of throwing.
        AppHost.waitFor(() -> "Please park inside the business area.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Lets the refused swipe's thumb return before the next drag starts.
        AppHost.settle(500);
        AppHost.setUserLocation(activity, 51.3337, 12.3812);
        drag(thumb, ((View) thumb.getParent()).getWidth(), 0);
        // A finished trip leaves no card, and the panel shows the farewell.
        AppHost.waitFor(() -> card().isEmpty() && texts(activity.findViewById(R.id.placeholder_panel)).contains("Thank you for driving, Ben!"));
        assertEquals(0, carState(102));
        // The reservation id was saved before the trip ended, so the finished reservation can
        // still be fetched and must carry an end time.
        assertTrue(serverGet("users/2/reservations/" + id).has("endTime"));
        // the cards gone leave no loading tracker on the bus
        assertEquals(0, AppHost.subscribers(app.util.ui.ResourceStateTracker.class));
    }

    /** Keeps the ids of the single cars loaded. */
    public static final class CarLoads {
        /**
         * Filled by bus deliveries while the test thread reads it, hence the copy-on-write list.
         */
        final List<Integer> loaded = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onCars(CarListResponse response) {
            // Only loads of single cars count; area loads are ignored.
            if (response.requestType == CarRequest.CarRequestType.CarWithId)
                for (Car car : response.cars)
                    loaded.add(car.getCarId());
        }
    }

    @Test
    public void loggedOutReserveButtonLeadsToLoginAndLoginRefreshesOnlyTheShownCar() throws Exception {
        launch();
        showCar(103);
        // Showing car 103 and then car 101 leaves 101 as the card's car, which lets the test check
        // below that only 101 is reloaded.
        showCar(101);
        // Logged out, the card offers a login link instead of Reserve.
        assertFalse(card().contains("Reserve"));
        tap("Log in to drive");
        AppHost.settle(400);
        List<String> panel = texts(activity.findViewById(R.id.placeholder_panel));
        assertTrue(panel.toString(), panel.contains("Forgot your password?"));

        // logging in there turns the card into the reserve card, reloading its car, not the one seen before
        CarLoads listener = new CarLoads();
        List<Integer> loaded = listener.loaded;
        // Registered only for the login, so loads from launch and showCar are not counted.
        AppHost.eventBus().register(listener);
        first(activity.findViewById(R.id.input_email), EditText.class).setText("ben.keller@example.com");
        first(activity.findViewById(R.id.input_password), EditText.class).setText("ben-2026");
        activity.findViewById(R.id.button_login).performClick();
        AppHost.waitFor(() -> card().contains("Reserve") && loaded.contains(101));
        // Extra time for a late load of car 103 to arrive before the listener is removed.
        AppHost.settle(500);
        AppHost.eventBus().unregister(listener);
        assertFalse(loaded.toString(), loaded.contains(103));
    }

    /** The card's nav buttons: BACK steps back in the pushed sequence, then pops it, then closes the card. */
    @Test
    public void backStepsThroughTheOpenSequenceThenLeavesTheCard() throws Exception {
        launch();
        new LoginRequest().login("anna.berger@example.com", "anna-2026");
        AppHost.waitFor(() -> CarSharingApplication.getUserSession().isLoggedIn());
        showCar(103);
        tap("Open");
        assertTrue(card().toString(), card().contains("Is the vehicle clean?"));
        View thumb = activity.findViewById(R.id.thumb);
        drag(thumb, ((View) thumb.getParent()).getWidth(), 0);
        AppHost.settle(500);
        // far from the car: the distance card waits instead of opening
        assertTrue(card().toString(), card().contains("Please get closer to the vehicle to open it."));
        // Still 0 on the server, because the distance card did not open the car.
        assertEquals(0, carState(103));

        // The first nav button steps back: from the distance card to the questionnaire, and
        // pressed again, out of the sequence to the reserve card.
        first(activity.findViewById(R.id.placeholder_card), CardWidgetNavigationButton.class).performClick();
        AppHost.settle(500);
        assertTrue(card().toString(), card().contains("Is the vehicle clean?"));
        first(activity.findViewById(R.id.placeholder_card), CardWidgetNavigationButton.class).performClick();
        AppHost.settle(500);
        assertTrue(card().toString(), card().contains("Reserve") && card().contains("L-CS 103"));
        // the device's back closes the card; the next one leaves the app
        activity.onBackPressed();
        AppHost.settle(500);
        // The first device back only closes the card; the activity stays.
        assertTrue(card().toString(), card().isEmpty() && !activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Keeps the model of the card shown last. */
    public static final class ShownModel {
        /**
         * Overwritten on every change event, so it holds the last card's model.
         */
        CardViewModel model;

        @Subscribe
        public void onShown(CardFragment.EventCardControllerChanged event) {
            model = event.model;
        }
    }

    /** A main screen that goes lets go of its card's model: the bus holds it no longer. */
    @Test
    public void leavingTheScreenDropsTheCardModel() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.app", Context.MODE_PRIVATE).edit().putBoolean("tutorial.auto.triggered", true).commit();
        // Built through its controller so that the test itself can pause, stop and destroy it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the car list, since showCar reads car 103 from it.
        AppHost.waitFor(() -> CarSharingApplication.getCarListManager().getCarById(103) != null);
        ShownModel shown = new ShownModel();
        AppHost.eventBus().register(shown);
        showCar(103);
        // Unregistered right after showCar, so the captured model is that card's.
        AppHost.eventBus().unregister(shown);
        assertTrue(AppHost.eventBus().isRegistered(shown.model));
        main.pause().stop().destroy();
        // Destroying the activity takes the model off the bus.
        assertFalse(AppHost.eventBus().isRegistered(shown.model));
    }

    /** An item made without a listener still writes its answer into the form, so a new item shows it. */
    @Test
    public void questionnaireItemWithoutListenerKeepsTheAnswer() throws Exception {
        launch();
        CardViewModel model = new CardViewModel(null);
        // Taken off the bus so that only the calls below act on it.
        AppHost.eventBus().unregister(model);
        Questionnaire.Question question = model.getQuestionnaireAfterOpen().getQuestions().get(0);
        CardWidgetQuestionnaireItem item = CardWidgetQuestionnaireItem.create(activity, question, null);
        // Flips whatever the fresh item shows, so the check holds whatever the starting state is.
        boolean answer = !item.inputAnswer.isChecked();
        item.inputAnswer.setChecked(answer, true);
        // A new item built for the same question shows the flipped value.
        assertEquals(answer, CardWidgetQuestionnaireItem.create(activity, question, null).inputAnswer.isChecked());
    }

    /** Moves stay inside the sequence; its end runs the listener once, also for one card or none. */
    @Test
    public void sequenceMovesClampAndFinishes() {
        // An array, so that the lambdas can count calls.
        int[] finished = {0};
        // The default classes give two steps: the questionnaire, then the distance card.
        CardControllerSequence two = new CardControllerSequence(CardViewModel.getControllerClasses(), () -> finished[0]++);
        assertTrue(two.isAtStart() && !two.isAtEnd());
        // previous at the start stays on the first step.
        two.previous();
        assertEquals(ReservationQuestionnaireCardController.class, two.getType());
        two.next();
        // The second next would pass the end and stays on the last step.
        two.next();
        assertTrue(two.isAtEnd() && !two.isAtStart());
        assertEquals(CarOpenDistanceCardController.class, two.getType());
        two.previous();
        assertEquals(ReservationQuestionnaireCardController.class, two.getType());
        // complete runs the listener exactly once.
        two.complete();
        assertEquals(1, finished[0]);

        // A sequence of one class is at its start and its end at once. complete works without a
        // listener, and equality compares the classes.
        CardControllerSequence one = new CardControllerSequence(ReservedCarCardController.class);
        assertTrue(one.isAtStart() && one.isAtEnd());
        one.complete();
        assertTrue(one.equals(new CardControllerSequence(ReservedCarCardController.class)));
        assertFalse(one.equals(new CardControllerSequence(ReservationCardController.class)));

        // the duration step switched off: nothing to show, the reservation is made at once
        CardControllerSequence none = new CardControllerSequence(new ArrayList<>(), () -> finished[0]++);
        // An empty sequence has no type to show, counts as ended, and still runs the listener,
        // bringing the count to 2.
        assertEquals(null, none.getType());
        assertTrue(none.isAtEnd());
        none.complete();
        assertEquals(2, finished[0]);
    }
}
