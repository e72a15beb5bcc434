/*
 * Uses the side panels through the views a user touches. The panel host is the PanelFragment in
 * placeholder_panel, and current() reads its currentPanel after a settle so the opening animation
 * has ended. Lists are read row by row with rows(), which scrolls each position into view before
 * taking its texts, and clickRow builds on it to find the row to tap. Logins, locations and trips
 * go through real requests to the test server, and the tests wait on the state they change.
 * setUserLocation feeds a GPS fix to the shadowed LocationManager, and trip() chains an open, a
 * move and a cancel into one trip that ends on the conclusion panel.
 */
package app.panelview;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.AppHost;
import app.AppTestCase;
import app.CarSharingApplication;
import app.MainActivity;
import app.communication.requests.CarReservationHandlingRequest;
import app.communication.requests.LoginRequest;
import app.model.Car;
import app.model.Questionnaire;
import app.model.Reservation;
import app.model.ReservationOpenModel;
import app.util.ui.ResourceStateTracker;
import app.util.ui.camera.CameraSourcePreview;
import app.view.QrInfoDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.moritz.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The side panels, each opened where the app opens it and used as a user would. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest extends AppTestCase {
    private MainActivity activity;

    /** Starts the app, past its first-run tutorial unless that is wanted. */
    private void launch(boolean firstRun) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With firstRun the flag stays unset, which the tutorial test needs in order to see the
        // tutorial open by itself.
        if (!firstRun)
            context.getSharedPreferences("com.example.app", Context.MODE_PRIVATE).edit().putBoolean("tutorial.auto.triggered", true).commit();
        AppHost.resetGlide();
        activity = AppHost.launch(null);
        AppHost.settle(600);
    }

    private PanelFragment panels() {
        // Found by its container id; a cast failure here means another fragment sits in that
        // place.
        return (PanelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.placeholder_panel);
    }

    /** The controller the panel host shows now, once its opening animation is done. */
    private PanelController current() throws Exception {
        // Null when no panel is shown, which several tests expect after a card has opened.
        AppHost.settle(400);
        return panels().currentPanel;
    }

    private List<String> texts(int viewId) {
        List<String> out = new ArrayList<>();
        AppHost.visibleTexts(activity.findViewById(viewId), out);
        return out;
    }

    private void openMenu() throws Exception {
        activity.findViewById(R.id.topbar_main).findViewWithTag("bar_button_left").performClick();
        // Fails right away if the left top-bar button opened anything but the main menu.
        assertTrue(current() instanceof PanelControllerMainMenu);
    }

    /** The texts of each row of a list, scrolling through it. */
    private static List<List<String>> rows(RecyclerView list) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows near the visible area and
            // findViewHolderForAdapterPosition gives null for the others, so each position is
            // scrolled to and the layout run before it is read.
            list.scrollToPosition(i);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            List<String> row = new ArrayList<>();
            AppHost.visibleTexts(list.findViewHolderForAdapterPosition(i).itemView, row);
            rows.add(row);
        }
        return rows;
    }

    /** Clicks the row of a list that shows the text. */
    private static void clickRow(RecyclerView list, String text) throws Exception {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                // rows() left the list scrolled to its end, so the matching row is scrolled back
                // into view before its holder is fetched.
                list.scrollToPosition(i);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // The message lists every row's texts, to show what was there instead.
        throw new AssertionError(text + " not in " + rows);
    }

    private List<String> menu() throws Exception {
        // Header texts come first, then each list row's texts, in list order.
        List<String> out = texts(R.id.menu_header);
        for (List<String> row : rows(activity.findViewById(R.id.button_list)))
            out.addAll(row);
        return out;
    }

    private void logIn(String mail, String password) throws Exception {
        clickRow(activity.findViewById(R.id.button_list), "Log in");
        PanelControllerLogin login = (PanelControllerLogin) current();
        login.inputEmail.inputField.setText(mail);
        login.inputPassword.inputField.setText(password);
        login.buttonLogin.performClick();
        // The button text changes on the click itself, before any reply arrives.
        assertEquals("Logging in…", login.buttonLogin.getText().toString());
    }

    @Test
    public void loginFromMenuGreetsUserAndSameButtonLogsOut() throws Exception {
        launch(false);
        openMenu();
        assertFalse(menu().contains("Log out"));
        // Back while the login panel still slides in goes back to the menu
        clickRow(activity.findViewById(R.id.button_list), "Log in");
        // Pressed right after the row click, while the login panel is still animating in.
        activity.onBackPressed();
        assertTrue(current() instanceof PanelControllerMainMenu);

        // The server refuses the wrong password and the app shows a toast, which waitFor below
        // polls for.
        logIn("anna.berger@example.com", "wrong");
        // the keyboard gets text fields: an e-mail address and a password
        PanelControllerLogin fields = (PanelControllerLogin) current();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, fields.inputEmail.inputField.getInputType());
        // Only the class bits are compared, leaving the variation bits free.
        assertEquals(InputType.TYPE_CLASS_TEXT, fields.inputPassword.inputField.getInputType() & InputType.TYPE_MASK_CLASS);
        AppHost.waitFor(() -> "E-mail address or password is wrong.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        PanelControllerLogin login = (PanelControllerLogin) current();
        // After the failure the button shows its idle text again.
        assertEquals("Log in", login.buttonLogin.getText().toString());

        login.inputPassword.inputField.setText("anna-2026");
        login.buttonLogin.performClick();
        AppHost.waitFor(() -> panels().currentPanel instanceof PanelControllerMainMenu);
        openMenu();
        List<String> menu = menu();
        // Greeting, credit, trips row and log-out row must all appear in one menu.
        assertTrue(menu.toString(), menu.contains("Hello Anna!") && menu.contains("Driving credit: 5.0 km") && menu.contains("My trips") && menu.contains("Log out"));
        assertFalse(menu.contains("Log in"));

        // a credit changed on the server shows after the next account refresh (every 7 s)
        server.setBonusMeters(1, 12000);
        // The server now holds 12000 m, shown as 12.0 km; seven seconds of looper time reach the
        // next refresh, and the wait then polls until the account holds the new value.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        AppHost.waitFor(() -> CarSharingApplication.getUserSession().getAccount().getBonusMeters() == 12000);
        openMenu();
        assertTrue(menu().toString(), menu().contains("Driving credit: 12.0 km"));

        // share hands the referral code to the chooser
        activity.findViewById(R.id.button_share).performClick();
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual share intent in EXTRA_INTENT, and the referral code is in
        // that intent's text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ANNA-7K2Q"));

        // the login panel's same button logs out (it is shown so by the car cards while logged out)
        new PanelFragment.EventShow(new PanelControllerLogin()).post();
        ((PanelControllerLogin) current()).buttonLogin.performClick();
        // Checked right after the click, so the logout has already taken effect by the time the
        // click returns.
        assertFalse(CarSharingApplication.getUserSession().isLoggedIn());
        // Two back presses clear the panels before the menu is opened again.
        activity.onBackPressed();
        activity.onBackPressed();
        openMenu();
        menu = menu();
        assertTrue(menu.toString(), menu.contains("Log in") && !menu.contains("Hello Anna!"));
        // the closed login panels left no loading tracker on the bus
        assertEquals(0, AppHost.subscribers(ResourceStateTracker.class));
    }

    @Test
    public void nearbyListsCarsNearestFirstAndTapOpensCard() throws Exception {
        // Granted before launch so the app may ask for fixes from the start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch(false);
        setUserLocation(51.3295, 12.3738); // Karl-Liebknecht-Straße 10, beside e-scooter 202
        AppHost.settle(300);

        activity.findViewById(R.id.nav_button_nearby).performClick();
        PanelControllerNearbyVehicles nearby = (PanelControllerNearbyVehicles) current();
        RecyclerView list = nearby.getRootView().findViewById(R.id.vehicle_list);
        // Six cars in all; waiting for the count covers the list's load.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 6);
        List<String> plates = new ArrayList<>();
        // Only plate-shaped texts are kept, one per row, so their order shows the sort by
        // distance.
        for (List<String> row : rows(list))
            for (String text : row)
                if (text.matches("L-[CE]S \\d+"))
                    plates.add(text);
        assertEquals("[L-ES 202, L-CS 102, L-ES 201, L-CS 101, L-ES 203, L-CS 103]", plates.toString());
        // a row reused for a car of a type the app does not know keeps nothing of the car before
        PanelControllerNearbyVehiclesItem row = (PanelControllerNearbyVehiclesItem) list.findViewHolderForAdapterPosition(5);
        // Position 5 holds the farthest car; the wait for its thumbnail comes first, so the null
        // checked below shows that bind cleared the picture, not that it never loaded.
        AppHost.waitFor(() -> row.thumbVehicle.getDrawable() != null);
        // vehicleTypeId 9 matches no type the app knows, so neither the type name nor the picture
        // may remain from the row's previous car.
        row.bind(Car.fromJson(new JSONObject("{carId: 301, vehicleTypeId: 9, licencePlate: 'L-XS 301', lat: 51.33, lon: 12.37, reservationState: 0}")));
        List<String> shown = new ArrayList<>();
        AppHost.visibleTexts(row.itemView, shown);
        assertTrue(shown.toString(), shown.contains("L-XS 301") && !shown.contains("City Car"));
        assertEquals(null, row.thumbVehicle.getDrawable());

        clickRow(list, "L-CS 102");
        AppHost.waitFor(() -> texts(R.id.placeholder_card).contains("L-CS 102"));
        // Opening the card closes the nearby panel.
        assertEquals(null, current());
    }

    @Test
    public void tutorialShowsOnFirstRunAndFromMenu() throws Exception {
        // firstRun leaves the flag unset, so the tutorial opens without being asked.
        launch(true);
        assertTrue(current() instanceof PanelControllerTutorial);
        PanelControllerTutorial tutorial = (PanelControllerTutorial) current();
        // No one is logged in, so the tutorial shows its login container, whose button leads to
        // the login panel.
        assertEquals(View.VISIBLE, tutorial.containerLogin.getVisibility());
        tutorial.buttonLogin.performClick();
        assertTrue(current() instanceof PanelControllerLogin);

        // The first back closes the login panel, the second the tutorial, leaving no panel.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(null, current());
        openMenu();
        clickRow(activity.findViewById(R.id.button_list), "How it works");
        assertTrue(current() instanceof PanelControllerTutorial);
    }

    private PanelControllerQrReader openReader() throws Exception {
        // The nav button opens the intro first; its next button opens the reader itself.
        activity.findViewById(R.id.nav_button_reader).performClick();
        ((PanelControllerQrIntro) current()).buttonNext.performClick();
        return (PanelControllerQrReader) current();
    }

    @Test
    public void qrReaderOpensCarOfTypedNumberOrCodeInFrame() throws Exception {
        launch(false);
        PanelControllerQrReader reader = openReader();
        // Kept for the late-surface check after this reader has closed.
        CameraSourcePreview preview = reader.mPreview;
        // The first click shows the number field and the second sends it.
        reader.buttonManualInput.performClick();
        reader.inputVehicle.inputField.setText("103");
        reader.buttonManualInput.performClick();
        // Number 103 opens car 103's card, and the reader closes.
        AppHost.waitFor(() -> texts(R.id.placeholder_card).contains("L-CS 103"));
        assertEquals(null, current());
        // the closed reader's surface comes up late: its released camera is not started
        SurfaceHolder late = ((SurfaceView) preview.getChildAt(0)).getHolder();
        // These surfaceCreated calls come after the reader has closed; the step passes as long as
        // none of them throws.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) late).getCallbacks())
            callback.surfaceCreated(late);

        // the preview's surface comes up and starts the reader's camera: torch, info, then a frame with the car's code
        Camera.CameraInfo back = new Camera.CameraInfo();
        // A back-facing camera at id 0 gives the second reader's camera source one to open.
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        PanelControllerQrReader scanner = openReader();
        SurfaceHolder holder = ((SurfaceView) scanner.mPreview.getChildAt(0)).getHolder();
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())
            callback.surfaceCreated(holder);
        // Reads the private Camera through reflection: cameraSource on the reader, then camera on
        // that object.
        Camera camera = (Camera) field(field(scanner, "cameraSource"), "camera");
        scanner.buttonTorch.performClick();
        // The torch button switches the flash mode in the camera's parameters.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        scanner.buttonInfo.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof QrInfoDialog && info.isShowing());
        info.findViewById(R.id.button_close).performClick();
        assertFalse(info.isShowing());

        // The preview size the camera was set up with, used for both the layout check and the
        // frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // laid out again, the preview keeps the camera picture's proportions
        scanner.mPreview.requestLayout();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View picture = scanner.mPreview.getChildAt(0);
        // Height = width × picture height / picture width, within one pixel; a 1080 px wide view
        // with a 640×480 picture must be 810 px high.
        assertEquals((double) picture.getWidth() * size.height / size.width, picture.getHeight(), 1);
        // Encodes carsharing:102 as a QR code filling the whole frame.
        BitMatrix code = new QRCodeWriter().encode("carsharing:102", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2]; // luminance plane, then neutral chroma
        Arrays.fill(nv21, (byte) 128);
        // Dark modules become 0 and light ones 255 at index y × width + x in the luminance plane,
        // while the chroma half stays 128.
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        // The frame reaches the reader's preview callback as the camera would deliver it.
        Shadows.shadowOf(camera).invokePreviewCallback(nv21);
        AppHost.waitFor(() -> texts(R.id.placeholder_card).contains("L-CS 102"));
        // A recognised code closes the reader after opening the card.
        assertEquals(null, current());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class itself, not its superclasses;
        // setAccessible opens the private field for reading.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void setUserLocation(double latitude, double longitude) {
        // the app asks for fixes at most once a second
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix carries both the wall clock and the elapsed-realtime clock, as a real fix does.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Idling delivers the fix to the app's listeners before the method returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the car at once (quick open) and ends the trip where the user then stands. */
    private void trip(int carId, double endLatitude, double endLongitude) throws Exception {
        ReservationOpenModel open = new ReservationOpenModel();
        open.car = CarSharingApplication.getCarListManager().getCarById(carId);
        open.questionnaireForm = new Questionnaire.Form();
        // The true argument asks for the quick open.
        new CarReservationHandlingRequest().openCar(open, true);
        // A reservation id above 0 shows the open has been registered on the account.
        AppHost.waitFor(() -> CarSharingApplication.getUserSession().getAccount().getReservationIdInt() > 0);
        setUserLocation(endLatitude, endLongitude);
        Thread.sleep(1100); // a started minute of driving
        // Cancelling ends the trip, and the conclusion panel appearing is the signal to go on.
        new CarReservationHandlingRequest().cancelReservation();
        AppHost.waitFor(() -> panels().currentPanel instanceof PanelControllerReservationConclusion);
    }

    @Test
    public void endedTripShowsConclusionAndHistoryListsTripsNewestFirst() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch(false);
        // The trips need a logged-in user and the car list to be loaded.
        new LoginRequest().login("ben.keller@example.com", "ben-2026");
        AppHost.waitFor(() -> CarSharingApplication.getUserSession().isLoggedIn());
        AppHost.waitFor(() -> CarSharingApplication.getCarListManager().getCarById(101) != null);
        trip(101, 51.3401, 12.3747);
        ((PanelControllerReservationConclusion) current()).buttonClose.performClick();
        // The first trip's conclusion was closed on the line before, so the second trip's becomes
        // the current panel.
        trip(102, 51.3400, 12.3700);
        PanelControllerReservationConclusion conclusion = (PanelControllerReservationConclusion) current();
        assertEquals("Thank you for driving, Ben!", conclusion.labelTitle.getText().toString());
        // Cost, distance and duration belong to the second trip; the duration is matched by a
        // pattern because it depends on real time.
        assertEquals("0.29 €", conclusion.labelCost.getText().toString());
        assertEquals("1.0 km", conclusion.labelDistance.getText().toString());
        assertTrue(conclusion.labelDuration.getText().toString().matches("00:00:0\\d"));
        conclusion.buttonClose.performClick();

        openMenu();
        clickRow(activity.findViewById(R.id.button_list), "My trips");
        RecyclerView list = current().getRootView().findViewById(R.id.recycler_view);
        // Three items for two trips; the trips are expected at positions 1 and 2, newest first.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3);
        List<List<String>> rows = rows(list);
        assertTrue(rows.toString(), rows.get(1).contains("L-CS 102") && rows.get(2).contains("L-CS 101"));
        // Taken before the click: the 102 row's expanded container starts gone, and the click
        // shows it.
        View details = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container_expanded);
        assertEquals(View.GONE, details.getVisibility());
        clickRow(list, "L-CS 102");
        assertEquals(View.VISIBLE, details.getVisibility());

        // a trip of 26 hours shows all its hours
        PanelControllerReservationHistory.HolderReservation row = (PanelControllerReservationHistory.HolderReservation) list.findViewHolderForAdapterPosition(2);
        // End minus start is 1796093600 − 1796000000 = 93600 s = 26 h, shown as 26 hours rather
        // than as a day and two hours.
        row.bind(HistoryItem.createReservationItem(Reservation.fromJson(new JSONObject(
                "{reservationId: 9, licencePlate: 'L-CS 101', currencySymbol: '€', startTime: 1796000000, endTime: 1796093600}"))));
        assertEquals("26:00:00 h", row.labelDuration.getText().toString());
    }

    @Test
    public void webPanelLoadsPageAndHandsOnPhoneAndMail() throws Exception {
        launch(false);
        openMenu();
        clickRow(activity.findViewById(R.id.button_list), "Help");
        WebView web = ((PanelControllerWeb) current()).web;
        // The panel loads the help page from the test server's port under the English path.
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/web/en/help"));
        // Fetched over HTTP here as well, to check that the server delivers the page itself.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("<h1>Help</h1>"));

        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // True means the web view does not load the tel: link itself; the app starts a dial intent
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+493411234567"));
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+493411234567", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:service@example.com"));
        // The mailto link goes out as a chooser wrapping a mail intent with the address in
        // EXTRA_EMAIL.
        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("service@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // the camera goes to the panel's own pages, not to a page of another site
        List<String> answers = new ArrayList<>();
        // The first origin is the panel's own server and the second another site.
        for (String origin : new String[]{"http://127.0.0.1:" + server.getPort() + "/", "https://pages.example.org/"})
            Shadows.shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                @Override public Uri getOrigin() { return Uri.parse(origin); }
                @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                @Override public void grant(String[] resources) { answers.add("granted " + resources[0]); }
                @Override public void deny() { answers.add("denied"); }
            });
        // Answers may be posted to the main thread, so idling completes them before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The panel's own origin is granted video capture and the other is denied, in that order.
        assertEquals(Arrays.asList("granted " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, "denied"), answers);
    }

    /** Taps the view of the card that shows the text (or its clickable parent). */
    private void tapCard(String text) throws Exception {
        List<View> found = new ArrayList<>();
        // findViewsWithText fills the list with the card's views whose text matches.
        activity.findViewById(R.id.placeholder_card).findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text + " not in " + texts(R.id.placeholder_card), !found.isEmpty());
        View view = found.get(0);
        // Climbs one parent at a time until it reaches a view with a click listener, stopping at
        // the text view itself if it has one.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        // Settles so the card can react before the next tap.
        AppHost.settle(500);
    }

    @Test
    public void damageReportFromQuestionnaireListsDamagesAndCallsService() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch(false);
        new LoginRequest().login("ben.keller@example.com", "ben-2026");
        AppHost.waitFor(() -> CarSharingApplication.getUserSession().isLoggedIn());
        setUserLocation(51.3464, 12.3635); // beside car 103
        activity.findViewById(R.id.nav_button_nearby).performClick();
        RecyclerView list = current().getRootView().findViewById(R.id.vehicle_list);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 6);
        clickRow(list, "L-CS 103");
        // Reserve shows once the car's card has loaded.
        AppHost.waitFor(() -> texts(R.id.placeholder_card).contains("Reserve"));
        tapCard("Reserve");
        tapCard("Continue");
        // Open vehicle appears only after the reservation; the wait covers the server's reply.
        AppHost.waitFor(() -> texts(R.id.placeholder_card).contains("Open vehicle"));
        tapCard("Open vehicle");
        // The row reading 2 known damages opens the damage report panel.
        tapCard("2 known damages");

        PanelControllerDamageReport report = (PanelControllerDamageReport) current();
        // Two damages, the first with its description as the adapter's first item.
        assertEquals(2, report.damageList.getAdapter().getCount());
        assertEquals("Dent in the driver's door", report.damageList.getAdapter().getItem(0));
        report.buttonReport.performClick();
        // Reporting opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
