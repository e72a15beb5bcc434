/*
 * Drives the main activity's top bars, side panel, call dialog and verification banner through
 * real clicks under Robolectric. Every test begins with launch(), which stores a preference flag
 * and then launches and settles the activity. The helpers read the visible texts of a view tree,
 * find a bar's left or right button by tag, and tap a text by climbing to its clickable ancestor.
 * The tests cover menu and login navigation, cancel reporting of the call dialog, the accessor
 * lookup when a panel bar is swapped, and the banner across two accounts' verification states.
 */
package app.topbar;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.AppHost;
import app.AppTestCase;
import app.CarSharingApplication;
import app.MainActivity;
import app.VideoVerificationActivity;
import app.communication.requests.LoginRequest;
import app.view.CallAlertDialog;
import app.view.CallAlertListener;
import app.view.UserVerificationBannerView;

import com.moritz.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The top bar's buttons and the verification banner below it. */
@RunWith(RobolectricTestRunner.class)
public class TopBarTest extends AppTestCase {
    private MainActivity activity;

    private void launch() throws Exception {
        // commit() writes synchronously, so the flag is stored before the activity reads its
        // preferences at start-up.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.app", Context.MODE_PRIVATE).edit().putBoolean("tutorial.auto.triggered", true).commit();
        activity = AppHost.launch(null);
        AppHost.settle(300);
    }

    private List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        AppHost.visibleTexts(view, out);
        return out;
    }

    private List<String> panel() throws Exception {
        // Every call settles for 400 first, so an assertion that calls panel() twice also waits
        // twice, and its message comes from a separate snapshot.
        AppHost.settle(400);
        return texts(activity.findViewById(R.id.placeholder_panel));
    }

    private View button(int bar, String side) {
        // Looking inside the bar with the given id keeps the main and panel bars apart; side
        // "left" finds the tag "bar_button_left".
        return activity.findViewById(bar).findViewWithTag("bar_button_" + side);
    }

    /** Taps the clickable view that shows the text. */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is used; no view showing the text makes get(0) throw.
        View view = found.get(0);
        // The text usually sits in a child without a listener, so the loop climbs parents until
        // one has a listener.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void menuCloseBackAndCallButtons() throws Exception {
        launch();
        // The main bar's left button opens the menu in the panel.
        button(R.id.topbar_main, "left").performClick();
        assertTrue(panel().toString(), panel().contains("Log in"));
        // the menu's bar closes it
        button(R.id.topbar_panel, "left").performClick();
        assertTrue(panel().toString(), panel().isEmpty());

        // the login panel's back button leads back to the menu
        button(R.id.topbar_main, "left").performClick();
        // tap() does not settle on its own, so the menu is given time to appear before its entry
        // is looked up.
        AppHost.settle(400);
        tap(activity.findViewById(R.id.placeholder_panel), "Log in");
        assertTrue(panel().toString(), panel().contains("Forgot your password?"));
        button(R.id.topbar_panel, "left").performClick();
        // One step back from the login panel shows the menu again rather than closing the panel.
        assertTrue(panel().toString(), !panel().contains("Forgot your password?") && panel().contains("Log in"));
        // Closes the menu so the call check starts from an empty panel.
        button(R.id.topbar_panel, "left").performClick();

        // call: the service dialog offers its ways and goes on cancel
        button(R.id.topbar_main, "right").performClick();
        // Robolectric's latest dialog is the one the call button just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> offered = texts(dialog.getWindow().getDecorView());
        assertTrue(offered.toString(), offered.contains("Call the service team") && offered.contains("Write an e-mail"));
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The call dialog reports a cancel once for the cancel button or Back, and none for a way chosen. */
    @Test
    public void callDialogReportsOnlyRealCancels() throws Exception {
        launch();
        // A one-element array lets the anonymous listener increment a count the test can read.
        int[] cancels = {0};
        CallAlertDialog dialog = new CallAlertDialog(activity, new CallAlertListener() {
            public void onCallRequested() {}
            // The non-cancel callbacks only dismiss, so any increment must come from onCancelled.
            public void onFaqRequested(Dialog alert) { alert.dismiss(); }
            public void onMailRequested(Dialog alert) { alert.dismiss(); }
            public void onCancelled(Dialog alert) { cancels[0]++; alert.dismiss(); }
        });
        dialog.show();
        dialog.findViewById(R.id.button_mail).performClick();
        AppHost.settle(100);
        assertEquals(0, cancels[0]);
        // The same dialog instance is shown again for each case, so the counter accumulates: 0,
        // then 1, then 2.
        dialog.show();
        dialog.findViewById(R.id.button_cancel).performClick();
        AppHost.settle(100);
        assertEquals(1, cancels[0]);
        dialog.show();
        // Calling onBackPressed directly stands for the user pressing Back while the dialog is up.
        dialog.onBackPressed();
        AppHost.settle(100);
        assertEquals(2, cancels[0]);
    }

    /** A bar that comes in under the same id before the old one goes stays the one found. */
    @Test
    public void newBarStaysRegisteredWhenTheOldOneDetachesAfterIt() throws Exception {
        launch();
        TopBarView old = activity.findViewById(R.id.topbar_panel);
        ViewGroup parent = (ViewGroup) old.getParent();
        // Inflating with attachToRoot false and then adding the view puts both bars with the same
        // id in the parent at once.
        View next = LayoutInflater.from(activity).inflate(R.layout.panel_fragment, parent, false);
        parent.addView(next);
        parent.removeView(old);
        // Read through the old bar's accessor field: after the old bar detaches, the PANEL place
        // must still return the newly added bar.
        assertSame(next.findViewById(R.id.topbar_panel), old.accessor.get(TopBarView.TopbarAccessor.Place.PANEL));
    }

    @Test
    public void bannerFollowsVerificationStatesAndStartsTheVideoWizard() throws Exception {
        // The camera permission is granted before launch, so the wizard start checked below runs
        // with it held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        launch();
        // The banner is found by position, as child 1 of the main bar's parent.
        View banner = ((ViewGroup) activity.findViewById(R.id.topbar_main).getParent()).getChildAt(1);
        assertTrue(banner instanceof UserVerificationBannerView);
        // Before any login the banner is hidden.
        assertEquals(View.GONE, banner.getVisibility());

        // not enrolled: a tap starts the video wizard
        new LoginRequest().login("clara.wolf@example.com", "clara-2026");
        // waitFor polls until the banner text for a not-enrolled user appears.
        AppHost.waitFor(() -> texts(banner).contains("Verify your driving licence to start driving. Tap to begin."));
        banner.performClick();
        // Robolectric records the started intent, so its component names the activity the tap
        // opened.
        assertEquals(VideoVerificationActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // approved: shown until the user closes it, then hidden for good
        new LoginRequest().login("ben.keller@example.com", "ben-2026");
        AppHost.waitFor(() -> texts(banner).contains("You are verified. Have a good trip!"));
        // For an approved user a tap closes the banner.
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Reloading the user detail and waiting 1000 must not bring the closed banner back.
        new LoginRequest().requestUserDetail(CarSharingApplication.getUserSession().getAccount());
        AppHost.settle(1000);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
