/*
 * Drives the video verification wizard from the banner to the upload, standing in for device
 * hardware that Robolectric lacks. Cameras, a 480p profile and a media player reporting 3 s clips
 * are registered before each test. A hierarchy listener on the wizard's video container plays the
 * surface lifecycle: surfaceCreated on a later looper turn, surfaceDestroyed on removal, plus the
 * clip for the active camera written into the recorder's output file. runUntil moves the clock so
 * the countdowns and recordings finish, and tap presses buttons by caption.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.communication.requests.LoginRequest;
import app.model.UserAccount;
import app.view.UserVerificationBannerView;

import com.moritz.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The verification video wizard, opened from the banner of a user who is not verified. The test
 * plays the device: cameras, the recorder (which writes the clip it was given), the player and the
 * surfaces, created after they are shown and destroyed when removed.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoVerificationTest extends AppTestCase {
    /**
     * Written as the recording whenever camera 0, the back camera, was the last one opened; the
     * front camera gets faceClip.
     */
    private static final byte[] LICENCE_CLIP = "licence clip".getBytes();

    /**
     * Posting through this handler delays the surface callbacks to a later looper turn, as a real
     * surface is created after its view is attached.
     */
    private final Handler device = new Handler(Looper.getMainLooper());
    /**
     * Only surfaces that received surfaceCreated are here, so a removal never sends
     * surfaceDestroyed for one that was never created.
     */
    private final Set<View> shownSurfaces = new HashSet<>();
    /**
     * Filled by the create listener with every player the wizard makes.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private VideoVerificationActivity wizard;
    private MainActivity main;
    private byte[] faceClip;

    @Before
    public void device() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Only camera 0 gets a profile, 480p MPEG-4 with H.264 video.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                3, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        // Every source reports a 3000 ms duration and no preparation delay, so playback in the
        // review step can prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The wizard finds the camera permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The device side of a surface: created once shown, destroyed when taken away. */
    private final ViewGroup.OnHierarchyChangeListener surfaces = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            device.post(() -> {
                // The child may have been removed again before this turn; then it gets neither
                // callback.
                if (child.getParent() != parent)
                    return;
                shownSurfaces.add(child);
                SurfaceHolder holder = shadowOf((SurfaceView) child).getFakeSurfaceHolder();
                // A copy is iterated, so a callback that adds or removes callbacks cannot break
                // the loop.
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) child).getFakeSurfaceHolder().getCallbacks()))
                    callback.surfaceCreated(holder);
                // With a recorder present, its output file is filled now, choosing the clip by the
                // last camera opened.
                if (wizard.mediaRecorder != null)
                    write(shadowOf(wizard.mediaRecorder).getOutputPath(),
                            ShadowCamera.getLastOpenedCameraId() == 0 ? LICENCE_CLIP : faceClip);
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (shownSurfaces.remove(child))
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) child).getFakeSurfaceHolder().getCallbacks()))
                    callback.surfaceDestroyed(shadowOf((SurfaceView) child).getFakeSurfaceHolder());
        }
    };

    /**
     * Any failure becomes an AssertionError, so a clip that cannot be written fails the test.
     */
    private static void write(String path, byte[] clip) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(clip);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Clara (not verified) logs in and taps the banner; the wizard opens on its first step. */
    private void openWizard(byte[] faceClip) throws Exception {
        // Stored first because the surface listener reads it whenever a recording surface appears.
        this.faceClip = faceClip;
        main = AppHost.launch(null);
        new LoginRequest().login("clara.wolf@example.com", "clara-2026");
        // The banner is found before the login; waiting on its text shows that the not-enrolled
        // state arrived with the account.
        UserVerificationBannerView banner = find(main.getWindow().getDecorView());
        AppHost.waitFor(() -> texts(banner).contains(main.getString(R.string.user_verification_banner_state_not_enrolled)));
        banner.performClick();
        // Only create runs before the listener is attached, so every surface added from start on
        // gets the simulated callbacks.
        ActivityController<VideoVerificationActivity> controller =
                Robolectric.buildActivity(VideoVerificationActivity.class, shadowOf(main).getNextStartedActivity()).create();
        wizard = controller.get();
        wizard.videoViewContainer.setOnHierarchyChangeListener(surfaces);
        controller.start().postCreate(null).resume().visible();
        runUntil(() -> !shownSurfaces.isEmpty());
        assertTrue(screen().contains(wizard.getString(R.string.video_verification_banner_info_1)));
    }

    private static UserVerificationBannerView find(View view) {
        if (view instanceof UserVerificationBannerView)
            return (UserVerificationBannerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                UserVerificationBannerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppHost.visibleTexts(view, texts);
        return texts;
    }

    private List<String> screen() {
        return texts(wizard.root);
    }

    private void tap(int caption) {
        String text = wizard.getString(caption);
        for (int i = 0; i < wizard.buttonList.getChildCount(); i++) {
            View button = wizard.buttonList.getChildAt(i);
            // Buttons are rows in buttonList; the caption lives in button_text and the click
            // target is button_action.
            if (text.equals(((TextView) button.findViewById(R.id.button_text)).getText().toString())) {
                button.findViewById(R.id.button_action).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text + " on " + screen());
    }

    /** Lets the clock and the main looper run together, as the countdown and recording take time. */
    private void runUntil(Callable<Boolean> condition) throws Exception {
        // At most 600 rounds of 25 ms real sleep and 50 ms looper time each, so up to 30 s of
        // device time and about 15 s of real time.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One more check after the loop, so a condition reached on the last round still passes.
        assertTrue("not reached: " + screen(), condition.call());
    }

    /** Records the licence and the face clip and goes on to the submit step. */
    private void recordBoth() throws Exception {
        String review = wizard.getString(R.string.video_verification_banner_review);
        tap(R.string.video_verification_button_record);
        // Idling once lets the record click start the countdown before its first value is read.
        shadowOf(Looper.getMainLooper()).idle();
        // a 3 s countdown starts at 3
        assertEquals("3", wizard.recordingDelayCountDown.getText().toString());
        // The review text appears once the countdown and the recording have run.
        runUntil(() -> screen().contains(review));
        tap(R.string.video_verification_button_proceed);
        assertTrue(screen().contains(wizard.getString(R.string.video_verification_banner_info_2)));
        tap(R.string.video_verification_button_record);
        runUntil(() -> screen().contains(review));
        tap(R.string.video_verification_button_proceed);
        assertTrue(screen().contains(wizard.getString(R.string.video_verification_banner_info_3)));
    }

    @Test
    public void wizardRecordsAndSubmitsBothClips() throws Exception {
        openWizard("face clip".getBytes());
        recordBoth();
        // Step 1 is the licence clip and step 2 the face clip, as the contents checked below show.
        File licence = new File(wizard.getVideoPath("1"));
        File face = new File(wizard.getVideoPath("2"));
        assertArrayEquals(LICENCE_CLIP, Files.readAllBytes(licence.toPath()));
        assertArrayEquals("face clip".getBytes(), Files.readAllBytes(face.toPath()));
        // Each review played its clip, and let go of the player when it was left.
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players)
            assertEquals(ShadowMediaPlayer.State.END, player.getState());

        tap(R.string.video_verification_button_submit);
        // The upload runs off the main thread, so the test waits for the wizard to finish.
        AppHost.waitFor(() -> wizard.isFinishing());
        assertEquals(wizard.getString(R.string.video_verification_toast_submit_succeeded), ShadowToast.getTextOfLatestToast());
        // Both clips are deleted after a successful submit.
        assertFalse(licence.exists() || face.exists());
        // The stored account then carries the pending state, and the banner on the main screen
        // shows it.
        AppHost.waitFor(() -> UserAccount.fromPreferences(main).hasVerificationState("video_verification_pending"));
        AppHost.waitFor(() -> texts(find(main.getWindow().getDecorView()))
                .contains(main.getString(R.string.user_verification_banner_state_pending)));
    }

    @Test
    public void failedUploadReturnsToSubmitAndBackStepsBack() throws Exception {
        // An empty face clip is what sends this test down the failed-submit path.
        openWizard(new byte[0]);
        recordBoth();
        tap(R.string.video_verification_button_submit);
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(wizard.getString(R.string.video_verification_toast_submit_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the submit step stays shown and the licence clip is kept.
        assertTrue(screen().contains(wizard.getString(R.string.video_verification_button_submit)));
        assertTrue(new File(wizard.getVideoPath("1")).exists());

        // Back steps one page at a time, from submit to the face step to the licence step, and
        // only on the first step does it close the wizard.
        wizard.onBackPressed();
        assertTrue(screen().contains(wizard.getString(R.string.video_verification_banner_info_2)));
        wizard.onBackPressed();
        assertTrue(screen().contains(wizard.getString(R.string.video_verification_banner_info_1)));
        assertFalse(wizard.isFinishing());
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());
    }
}
