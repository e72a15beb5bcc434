package app.panelview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.AppHost;
import app.MainActivity;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.moritz.app.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.CarSharingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The side panels, each opened where the app opens it and used as a user would. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    private static CarSharingServer server;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the app past its first-run tutorial (unless asked for) and waits for the map's cars. */
    private MainActivity launch(boolean firstRun) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (!firstRun)
            context.getSharedPreferences("com.example.app", Context.MODE_PRIVATE).edit().putBoolean("tutorial.auto.triggered", true).commit();
        AppHost.resetGlide();
        activity = AppHost.launch(null);
        AppHost.settle(600);
        return activity;
    }

    private PanelFragment panels() {
        return (PanelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.placeholder_panel);
    }

    /** The controller the panel host shows now, once its opening animation is done. */
    private PanelController current() throws Exception {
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
        assertTrue(current() instanceof PanelControllerMainMenu);
    }

    /** The texts of each row of a list, scrolling through it. */
    private static List<List<String>> rows(RecyclerView list) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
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
                list.scrollToPosition(i);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    private List<String> menu() throws Exception {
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
        assertEquals("Logging in…", login.buttonLogin.getText().toString());
    }

    @Test
    public void loginFromMenuGreetsUserAndSameButtonLogsOut() throws Exception {
        launch(false);
        openMenu();
        assertFalse(menu().contains("Log out"));

        logIn("anna.berger@example.com", "wrong");
        AppHost.waitFor(() -> "E-mail address or password is wrong.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        PanelControllerLogin login = (PanelControllerLogin) current();
        assertEquals("Log in", login.buttonLogin.getText().toString());

        login.inputPassword.inputField.setText("anna-2026");
        login.buttonLogin.performClick();
        AppHost.waitFor(() -> panels().currentPanel instanceof PanelControllerMainMenu);
        openMenu();
        List<String> menu = menu();
        assertTrue(menu.toString(), menu.contains("Hello Anna!") && menu.contains("My trips") && menu.contains("Log out"));
        assertFalse(menu.contains("Log in"));

        // share hands the referral code to the chooser
        activity.findViewById(R.id.button_share).performClick();
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ANNA-7K2Q"));

        // logging out from the menu rebuilds it for a guest
        clickRow(activity.findViewById(R.id.button_list), "Log out");
        menu = menu();
        assertTrue(menu.toString(), menu.contains("Log in") && !menu.contains("Hello Anna!"));
    }

    @Test
    public void nearbyListsCarsNearestFirstAndTapOpensCard() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch(false);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.3295); // Karl-Liebknecht-Straße 10, beside e-scooter 202
        here.setLongitude(12.3738);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(manager).simulateLocation(here);
        AppHost.settle(300);

        activity.findViewById(R.id.nav_button_nearby).performClick();
        PanelControllerNearbyVehicles nearby = (PanelControllerNearbyVehicles) current();
        RecyclerView list = nearby.getRootView().findViewById(R.id.vehicle_list);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 6);
        List<String> plates = new ArrayList<>();
        for (List<String> row : rows(list))
            for (String text : row)
                if (text.matches("L-[CE]S \\d+"))
                    plates.add(text);
        assertEquals("[L-ES 202, L-CS 102, L-ES 201, L-CS 101, L-ES 203, L-CS 103]", plates.toString());

        clickRow(list, "L-CS 102");
        AppHost.waitFor(() -> texts(R.id.placeholder_card).contains("L-CS 102"));
        assertEquals(null, current());
    }

    @Test
    public void tutorialShowsOnFirstRunAndFromMenu() throws Exception {
        launch(true);
        assertTrue(current() instanceof PanelControllerTutorial);
        PanelControllerTutorial tutorial = (PanelControllerTutorial) current();
        assertEquals(View.VISIBLE, tutorial.containerLogin.getVisibility());
        tutorial.buttonLogin.performClick();
        assertTrue(current() instanceof PanelControllerLogin);

        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(null, current());
        openMenu();
        clickRow(activity.findViewById(R.id.button_list), "How it works");
        assertTrue(current() instanceof PanelControllerTutorial);
    }

    private PanelControllerQrReader openReader() throws Exception {
        activity.findViewById(R.id.nav_button_reader).performClick();
        ((PanelControllerQrIntro) current()).buttonNext.performClick();
        return (PanelControllerQrReader) current();
    }

    @Test
    public void qrReaderOpensCarOfTypedNumberOrCodeInFrame() throws Exception {
        launch(false);
        PanelControllerQrReader reader = openReader();
        reader.buttonManualInput.performClick();
        reader.inputVehicle.inputField.setText("103");
        reader.buttonManualInput.performClick();
        AppHost.waitFor(() -> texts(R.id.placeholder_card).contains("L-CS 103"));
        assertEquals(null, current());

        // a camera frame showing the car's code, read by the detector the reader builds its trackers for
        PanelControllerQrReader scanner = openReader();
        BitMatrix code = new QRCodeWriter().encode("carsharing:102", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap image = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++)
            for (int y = 0; y < 240; y++)
                image.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        BarcodeDetector detector = new BarcodeDetector.Builder(activity).setBarcodeFormats(Barcode.QR_CODE).build();
        detector.setProcessor(new MultiProcessor.Builder<Barcode>(barcode -> new PanelQrReaderProcessor(scanner)).build());
        detector.receiveFrame(new Frame.Builder().setBitmap(image).build());
        AppHost.waitFor(() -> texts(R.id.placeholder_card).contains("L-CS 102"));
        assertEquals(null, current());
    }
}
