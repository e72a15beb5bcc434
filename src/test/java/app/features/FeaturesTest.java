/*
 * Drives the main screen's features through a launched MainActivity and checks what they hand on
 * to Android. The service dialog produces dial and mail intents, and the help page's file chooser
 * is answered through an activity result. The QR reader requests the camera and posts its panel on
 * the event bus, and the test server records app-open events. Every test starts from launch(),
 * which marks the tutorial as already triggered so no panel covers the screen, and counts that
 * start for the tracking check.
 */
package app.features;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.AppHost;
import app.AppTestCase;
import app.MainActivity;
import app.panelview.PanelControllerQrIntro;
import app.panelview.PanelFragment;

import com.google.gson.JsonObject;
import com.moritz.app.R;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The features behind the main screen's buttons: service call, QR reader, web file upload, tracking. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest extends AppTestCase {
    /**
     * Static, so the count outlives JUnit's fresh instance per test and adds up over the class;
     * appOpenReachesTheServer compares the server's app_open events against it.
     */
    private static int launches;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // commit() rather than apply() writes the flag before the launch on the next line reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.app", Context.MODE_PRIVATE).edit().putBoolean("tutorial.auto.triggered", true).commit();
        activity = AppHost.launch(null);
        launches++;
        AppHost.settle(300);
    }

    /** The panels asked for, as the panel host receives them. */
    public static class Panels {
        /**
         * Filled in posting order, so index 0 is the first panel asked for after the holder was
         * registered.
         */
        final List<Object> shown = new ArrayList<>();

        @Subscribe
        public void on(PanelFragment.EventShow e) {
            shown.add(e.panel);
        }
    }

    private Dialog callDialog() throws Exception {
        // The right top-bar button is found by its tag inside the content view; the settle
        // afterwards lets the dialog show before getLatestDialog reads it.
        activity.findViewById(android.R.id.content).findViewWithTag("bar_button_right").performClick();
        AppHost.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void callDialogAndWebUpload() throws Exception {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Dialog dialog = callDialog();
        // Hotline, FAQ and mail are all configured in the resources.
        for (int id : new int[]{R.id.button_call, R.id.button_faq, R.id.button_mail})
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        // Each button starts one activity, taken in order from the shadow's queue of started
        // intents; the dial intent carries the hotline resource behind the tel: scheme.
        dialog.findViewById(R.id.button_call).performClick();
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(R.string.tel_service_hotline), dial.getDataString());
        dialog.findViewById(R.id.button_mail).performClick();
        assertEquals("mailto:" + activity.getString(R.string.service_mail), shadow.getNextStartedActivity().getDataString());
        // By the time mail was tapped the dialog had dismissed itself, so the FAQ step below opens
        // a fresh one through callDialog().
        assertFalse(dialog.isShowing());

        // FAQ opens the help page; a file the page asks for comes back through the result 600.
        callDialog().findViewById(R.id.button_faq).performClick();
        AppHost.settle(500);
        WebView web = activity.findViewById(R.id.web_content);
        WebChromeClient chrome = Shadows.shadowOf(web).getWebChromeClient();
        List<Uri[]> chosen = new ArrayList<>();
        // The list's add method serves as the ValueCallback, so every answer the page would get
        // lands in chosen; the params ask for one image in open mode.
        chrome.onShowFileChooser(web, chosen::add, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(600, request.requestCode);
        Uri file = Uri.parse("content://media/external/images/7");
        // Returning RESULT_OK with the file as the intent's data must reach the callback exactly
        // once, with a one-element array holding that file.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, chosen.size());
        assertArrayEquals(new Uri[]{file}, chosen.get(0));
    }

    @Test
    public void qrReaderAsksForTheCameraAndShowsTheIntro() throws Exception {
        Panels panels = new Panels();
        AppHost.eventBus().register(panels);
        // The reader is opened directly on the feature, with no button; it must request CAMERA
        // under the feature's own request code and also post the intro panel.
        new QrCodeFeature().openReader(activity);
        AppHost.settle(100);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(QrCodeFeature.PERMISSION_REQUEST_CODE_CAMERA, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The message prints the whole list when the first entry has another type; get(0) throws
        // when nothing was posted at all.
        assertTrue(panels.shown.toString(), panels.shown.get(0) instanceof PanelControllerQrIntro);
    }

    @Test
    public void appOpenReachesTheServer() throws Exception {
        // Each start of the main screen (one per test here) is tracked once.
        AppHost.waitFor(() -> {
            int opens = 0;
            for (JsonObject event : server.getEvents())
                opens += event.get("eventName").getAsString().equals("app_open") ? 1 : 0;
            // At least as many rather than equal, so extra opens on the server do not fail the
            // check; waitFor retries until the events have arrived.
            return opens >= launches;
        });
    }
}
