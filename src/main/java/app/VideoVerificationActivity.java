/*
 * Guides the user through recording a rear-camera clip and then a front-camera clip, reviewing or
 * retaking each, and uploading both as Base64 text. enterState is the single entry point for every
 * WizardState: it clears the screen, stores the state, and builds the buttons, banner and camera
 * preview for it. Timed steps run as tasks on the main-thread handler, and recording and playback
 * are run by surface callbacks that receive the next state. onResume re-enters the stored state,
 * and the upload result comes back as an EmptyResponse on the event bus, which is registered only
 * while resumed.
 */
package app;

import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.communication.requests.LoginRequest;
import app.communication.requests.VerificationVideoRequest;
import app.communication.responses.EmptyResponse;
import app.features.VideoVerificationFeature;
import app.di.AppModule;
import app.model.UserAccount;
import app.view.AnimatedImageSequenceView;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.moritz.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Records a video of the license and a video of the face, then submits both
 * for verification.
 */
public class VideoVerificationActivity extends AppCompatActivity {

	/**
	 * Defines controller state in terms of step-wise form submission or
	 * cancellation
	 */
	enum WizardState {
		/**
		 * Initial field value only; onCreate replaces it with LICENSE_BEGIN, and enterState would
		 * treat it through the default branch like LICENSE_BEGIN.
		 */
		NONE,
		LICENSE_BEGIN,
		/**
		 * The DELAY states show a preview and count down 3000 ms before the matching CAPTURE
		 * state.
		 */
		LICENSE_DELAY,
		/**
		 * The CAPTURE states hand their clip id and the following EVALUATE state to the recording
		 * surface callback.
		 */
		LICENSE_CAPTURE,
		LICENSE_EVALUATE,
		FACE_BEGIN,
		FACE_DELAY,
		FACE_CAPTURE,
		FACE_EVALUATE,
		SUBMIT_BEGIN,
		SUBMIT_UPLOADING,
	}

	/** Injected dependencies */
	protected EventBus eventBus;
	/**
	 * Assigned only through injection; its stopFeature is called in onDestroy.
	 */
	protected VideoVerificationFeature feature;

	/** Root view */
	@BindView(R.id.root) protected View root;
	/** Progressbar to display video remaining time */
	@BindView(R.id.recording_progress_bar) protected View recordingProgressbar;
	/** Text label displaying the delay counter */
	@BindView(R.id.recording_delay_count_down) protected TextView recordingDelayCountDown;
	/** Container for dynamically added buttons */
	@BindView(R.id.button_container) protected ViewGroup buttonList;
	/** Container for video display */
	@BindView(R.id.video_container) protected ViewGroup videoViewContainer;
	/** View hosting info banner */
	@BindView(R.id.verification_info_banner) protected View verificationBanner;
	/** View displaying info text */
	@BindView(R.id.verification_info_text) protected TextView verificationText;
	/** Submit progressbar */
	@BindView(R.id.verification_submit_indicator) protected ProgressBar submitIndicator;
	/** View displaying animated overlay icon */
	@BindView(R.id.animated_icon) protected AnimatedImageSequenceView animatedIcon;

	/** Currently active surface view */
	protected SurfaceView surfaceView;

	/**
	 * Camera opened by the latest preview state; it is released in onDestroy.
	 */
	private Camera camera;
	/**
	 * Package-visible; onDestroy releases it only while the state is a CAPTURE state.
	 */
	MediaRecorder mediaRecorder;
	/**
	 * Runs the countdown and progress tasks on the main thread; clearUi removes all of its
	 * callbacks, which cancels any pending timed transition.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	private WizardState state = WizardState.NONE;

	/**
	 * Opens camera matching the given orientation
	 * @param facing
	 * @return
	 */
	@Nullable
	private Camera openCamera(int facing) {
		// A value of -1 means no camera with the requested facing was found.
		int cameraId = -1;
		//Search for the camera with the requested facing
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			// The first camera with a matching facing wins.
			if (info.facing == facing) {
				cameraId = i;
				break;
			}
		}

		if (cameraId == -1) {
			Timber.e("Invalid camera id!");
			return null;
		}

		if (Camera.getNumberOfCameras() == 0) {
			Timber.e("device has no camera");
			return null;
		}

		try {
			Camera camera = Camera.open(cameraId);
			// Only the back camera, which films the license, is switched to continuous video
			// focus.
			if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				Camera.Parameters params = camera.getParameters();
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				camera.setParameters(params);
			}
			return camera;
		} catch (Exception e) {
			Timber.e(e);
			return null;
		}
	}

	@Nullable
	MediaRecorder createRecorder(Camera camera, Surface surface, String videoId, int millis) {
		MediaRecorder mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(camera);

		// Step 2: Set sources
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// Step 3: Set a CamcorderProfile
		CamcorderProfile camcorderProfile;
		try {
			// If the 480p profile cannot be obtained, the low-quality profile is used instead.
			camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
		} catch (Exception e) {
			camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
		}
		// MediaRecorder requires the source before the output format, and the format before the
		// encoder and size settings, so this order must be kept.
		mediaRecorder.setOutputFormat(camcorderProfile.fileFormat);
		mediaRecorder.setVideoEncoder(camcorderProfile.videoCodec);
		mediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);
		mediaRecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
		mediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);

		// Step 4: Set the max duration & max file size
		mediaRecorder.setMaxDuration(millis);
		mediaRecorder.setMaxFileSize(3 * 1024 * 1024);

		// Step 5: Set the output file and preview display
		mediaRecorder.setOutputFile(getVideoPath(videoId));
		mediaRecorder.setPreviewDisplay(surface);

		// Step 6: Prepare configured MediaRecorder
		try {
			mediaRecorder.prepare();
			return mediaRecorder;
		} catch (RuntimeException | IOException e) {
			Timber.e(e);
			releaseRecorder(mediaRecorder);
		}
		return null;
	}

	/**
	 * Returns the screen to a blank state between steps: pending tasks, progress and countdown,
	 * icon animation, buttons and the current surface are all cleared before a state builds its
	 * own UI.
	 */
	private void clearUi() {
		// Passing null removes every callback and message, so a running countdown or progress task
		// cannot fire a stale state change.
		handler.removeCallbacksAndMessages(null);

		recordingProgressbar.setVisibility(View.GONE);
		recordingDelayCountDown.setVisibility(View.GONE);

		animatedIcon.setColorFilter(getResources().getColor(R.color.video_verification_overlay), PorterDuff.Mode.SRC_ATOP);
		animatedIcon.stop();

		submitIndicator.setVisibility(View.GONE);

		buttonList.removeAllViews();
		// Detaches the surface only while it is still a child of the video container.
		if (surfaceView != null && surfaceView.getParent() == videoViewContainer) {
			videoViewContainer.removeView(surfaceView);
		}
	}

	/**
	 * Inflates one button row, tints it with bgId and adds it with weight 1, so for example three
	 * buttons each take a third of the width.
	 */
	private void addButton(int titleId, int iconId, int bgId, Runnable action) {
		String title = getResources().getString(titleId);

		ViewGroup buttonView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_button, null);

		Button button = buttonView.findViewById(R.id.button_action);
		button.setBackgroundColor(getResources().getColor(bgId));
		button.setTextColor(getResources().getColor(R.color.video_verification_button_text));

		TextView label = buttonView.findViewById(R.id.button_text);
		label.setText(title);

		ImageView imageView = buttonView.findViewById(R.id.button_icon);
		imageView.setImageResource(iconId);

		// A null action leaves the button without a click listener.
		if (action != null)
			button.setOnClickListener(v -> runAction(action, v));

		// The layout params are adjusted after addView, because the row inflated with a null
		// parent gets its params from the container only when it is added.
		buttonList.addView(buttonView);
		((LinearLayout.LayoutParams) buttonView.getLayoutParams()).gravity = Gravity.CENTER;
		((LinearLayout.LayoutParams) buttonView.getLayoutParams()).weight = 1;
	}

	/**
	 * Hands the task the current time as its start, the length and the target state; for example,
	 * LICENSE_DELAY passes 3000 ms and LICENSE_CAPTURE.
	 */
	private void scheduleState(long lengthMillis, WizardState nextState) {
		long startTime = System.currentTimeMillis();
		handler.post(new RecordingCountdownTask(this, startTime, lengthMillis, nextState));
	}

	/**
	 * Each step has its own try, so a failure in lock or stopPreview does not skip release;
	 * failures are only logged.
	 */
	static void releaseCamera(Camera camera) {
		if (camera != null) {
			try {
				camera.lock();
			} catch (Exception e) {
				Timber.e("Camera already locked!");
			}
			try {
				camera.stopPreview();
			} catch (Exception e) {
				Timber.e("Camera already stopped Preview!");
			}
			try {
				camera.release();
			} catch (Exception e) {
				Timber.e("Camera already released!");
			}
		}
	}

	/**
	 * The BEGIN and DELAY states pass null for both the clip id and the next state, while the
	 * CAPTURE states pass the clip id and their EVALUATE state.
	 */
	private void setupPreview(Camera camera, String videoId, WizardState nextState) {
		// When the camera failed to open, no surface is added and the step shows no preview.
		if (camera == null) {
			Timber.e("Failed to setup camera!");
			return;
		}

		surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(new VideoRecordingCallback(this, videoId, camera, nextState));
		videoViewContainer.addView(surfaceView);
	}

	/**
	 * stop, reset and release each get their own try, so a recorder whose stop throws, for example
	 * one that never started, is still reset and released.
	 */
	static void releaseRecorder(MediaRecorder mediaRecorder) {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
				Timber.e(e);
			}
			try {
				mediaRecorder.reset();
			} catch (Exception e) {
				Timber.e(e);
			}

			try {
				mediaRecorder.release();
			} catch (Exception e) {
				Timber.e(e);
			}
		}
	}

	/**
	 * clearUi runs first so the old state's buttons, tasks and surface are gone before the new
	 * state builds its UI.
	 */
	void enterState(WizardState state) {
		clearUi();

		// Stored before the UI is built, so onBackPressed, onResume and onDestroy see the new
		// state.
		this.state = state;
		switch (state) {
			case LICENSE_DELAY:
				camera = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
				setupPreview(camera, null, null);
				scheduleState(3000, WizardState.LICENSE_CAPTURE);
				break;
			case LICENSE_CAPTURE:
				camera = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
				// Clip "1" holds the license recording, and its callback is given LICENSE_EVALUATE
				// as the next state.
				setupPreview(camera, "1", WizardState.LICENSE_EVALUATE);
				// Passing null hides the banner while recording.
				setBanner(null);
				break;
			case LICENSE_EVALUATE:
				addButton(R.string.video_verification_button_cancel, android.R.drawable.ic_menu_close_clear_cancel, R.color.video_verification_button_bg_adverse, this::finish);
				addButton(R.string.video_verification_button_retake, android.R.drawable.ic_menu_revert, R.color.video_verification_button_bg_adverse, this::retakeLicense);
				addButton(R.string.video_verification_button_proceed, android.R.drawable.ic_media_play, R.color.video_verification_button_bg_primary, this::showFaceStep);
				setBanner(getResources().getText(R.string.video_verification_banner_review));
				// Plays clip 1 back for review; retake goes back to LICENSE_DELAY and proceed
				// moves to FACE_BEGIN.
				showVideoPreview("1");
				break;
			case FACE_BEGIN:
				animatedIcon.play(new int[]{R.drawable.video_verification_icon_record_face_0, R.drawable.video_verification_icon_record_face_1});
				addButton(R.string.video_verification_button_cancel, android.R.drawable.ic_menu_close_clear_cancel, R.color.video_verification_button_bg_adverse, this::finish);
				addButton(R.string.video_verification_button_record, android.R.drawable.ic_menu_camera, R.color.video_verification_button_bg_primary, this::startFaceRecording);
				setBanner(getResources().getText(R.string.video_verification_banner_info_2));
				camera = openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
				setupPreview(camera, null, null);
				break;
			case FACE_DELAY:
				camera = openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
				setupPreview(camera, null, null);
				scheduleState(3000, WizardState.FACE_CAPTURE);
				break;
			case FACE_CAPTURE:
				camera = openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
				// Clip "2" holds the face recording, and its callback is given FACE_EVALUATE as
				// the next state.
				setupPreview(camera, "2", WizardState.FACE_EVALUATE);
				setBanner(null);
				break;
			case FACE_EVALUATE:
				addButton(R.string.video_verification_button_cancel, android.R.drawable.ic_menu_close_clear_cancel, R.color.video_verification_button_bg_adverse, this::finish);
				addButton(R.string.video_verification_button_retake, android.R.drawable.ic_menu_revert, R.color.video_verification_button_bg_adverse, this::retakeFace);
				addButton(R.string.video_verification_button_proceed, android.R.drawable.ic_media_play, R.color.video_verification_button_bg_primary, this::showSubmitStep);
				setBanner(getResources().getText(R.string.video_verification_banner_review));
				showVideoPreview("2");
				break;
			case SUBMIT_BEGIN:
				addButton(R.string.video_verification_button_cancel, android.R.drawable.ic_menu_close_clear_cancel, R.color.video_verification_button_bg_adverse, this::finish);
				addButton(R.string.video_verification_button_submit, android.R.drawable.ic_menu_upload, R.color.video_verification_button_bg_primary, this::submitVerification);
				setBanner(getResources().getText(R.string.video_verification_banner_info_3));
				break;
			// No buttons are added, so the user can only wait for the reply or press back.
			case SUBMIT_UPLOADING:
				setBanner(getResources().getText(R.string.video_verification_banner_submitting));
				submitIndicator.setVisibility(View.VISIBLE);
				break;
			case LICENSE_BEGIN:
			// NONE also ends up in this branch.
			default:
				animatedIcon.play(new int[]{R.drawable.video_verification_icon_record_license_0, R.drawable.video_verification_icon_record_license_1});
				addButton(R.string.video_verification_button_cancel, android.R.drawable.ic_menu_close_clear_cancel, R.color.video_verification_button_bg_adverse, this::finish);
				addButton(R.string.video_verification_button_record, android.R.drawable.ic_menu_camera, R.color.video_verification_button_bg_primary, this::startLicenseRecording);
				setBanner(getResources().getText(R.string.video_verification_banner_info_1));
				camera = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
				setupPreview(camera, null, null);
				break;
		}
	}

	/** Shows the recording progressbar and starts updating it */
	void startRecordingProgress(long lengthMillis, WizardState nextState) {
		recordingProgressbar.setVisibility(View.VISIBLE);
		long startTime = System.currentTimeMillis();
		handler.post(new RecordingProgressTask(this, startTime, lengthMillis, nextState));
	}

	/**
	 * A null text both hides the banner and empties its label.
	 */
	private void setBanner(@Nullable CharSequence text) {
		verificationBanner.setVisibility(text != null ? View.VISIBLE : View.GONE);
		verificationText.setText(text);
	}

	/**
	 * The clicked view is ignored; only the action runs.
	 */
	private static void runAction(Runnable action, View v) {
		action.run();
	}

	/** Assigns the surface view to display video data */
	private void showVideoPreview(String videoId) {
		// A fresh surface is created on each call; clearUi detaches it on the next state change.
		surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(new VideoPlaybackCallback(this, videoId));
		videoViewContainer.addView(surfaceView);
	}

	/**
	 * Returns null when the clip cannot be opened or read, and submitVerification treats that as a
	 * failed submit.
	 */
	@Nullable
	final String readVideoBase64(String videoId) {
		File file = new File(VideoVerificationActivity.this.getVideoPath(videoId));
		// The whole clip is read into memory at once, and the 3 MiB recorder cap keeps it small.
		// Base64.DEFAULT wraps output lines at 76 characters.
		byte[] content = new byte[(int) file.length()];
		// For a missing file, length() is 0, so the buffer is empty and opening the stream throws,
		// which gives null.
		try (FileInputStream in = new FileInputStream(file)) {
			in.read(content);
			return Base64.encodeToString(content, Base64.DEFAULT);
		} catch (Exception e) {
			Timber.e(e);
			return null;
		}
	}

	/**
	 * Shows the uploading screen first and then encodes both clips. A missing clip returns to
	 * SUBMIT_BEGIN with a failure toast; otherwise the request is sent and the reply is handled
	 * when an EmptyResponse event arrives.
	 */
	private void submitVerification() {
		enterState(WizardState.SUBMIT_UPLOADING);
		String data1 = readVideoBase64("1");
		String data2 = readVideoBase64("2");
		if (data1 == null) {
			Timber.e("Failed to fetch first video!");
			showSubmitFailed();
			return;
		}
		if (data2 == null) {
			Timber.e("Failed to fetch second video!");
			showSubmitFailed();
			return;
		}

		Timber.d("%d chars for first; %d chars for second", data1.length(), data2.length());
		new VerificationVideoRequest().submitVerificationVideo(data1, data2);
	}

	/**
	 * For example, id "1" gives the cache directory followed by /verification_1.mp4;
	 * createRecorder, readVideoBase64 and deleteVideoFiles all use this path.
	 */
	final String getVideoPath(String videoId) {
		return getCacheDir() + "/verification_" + videoId + ".mp4";
	}

	/**
	 * Removes both clips after a successful upload and in onDestroy; missing files are skipped and
	 * the result of delete is ignored.
	 */
	private void deleteVideoFiles() {
		File f1 = new File(getVideoPath("1"));
		if (f1.exists()) {
			f1.delete();
		}

		File f2 = new File(getVideoPath("2"));
		if (f2.exists()) {
			f2.delete();
		}
	}

	private void showSubmitStep() { enterState(VideoVerificationActivity.WizardState.SUBMIT_BEGIN); }

	/**
	 * Retaking and first recording both go through the DELAY countdown, so either one restarts
	 * from the 3000 ms preview.
	 */
	private void retakeFace() { enterState(WizardState.FACE_DELAY); }

	private void startFaceRecording() {
		enterState(WizardState.FACE_DELAY);
	}

	private void showFaceStep() {
		enterState(WizardState.FACE_BEGIN);
	}

	private void retakeLicense() {
		enterState(WizardState.LICENSE_DELAY);
	}

	private void startLicenseRecording() {
		enterState(WizardState.LICENSE_DELAY);
	}

	/**
	 * Back returns to the start of the current or previous section. License steps and FACE_BEGIN
	 * go to LICENSE_BEGIN, later face and submit steps go to FACE_BEGIN, and LICENSE_BEGIN or NONE
	 * closes the activity.
	 */
	@Override
	public void onBackPressed() {
		WizardState nextState = null;
		switch (state) {
			case LICENSE_DELAY:
			case LICENSE_CAPTURE:
			case LICENSE_EVALUATE:
			case FACE_BEGIN:
				nextState = WizardState.LICENSE_BEGIN;
				break;
			case FACE_DELAY:
			case FACE_CAPTURE:
			case FACE_EVALUATE:
			case SUBMIT_BEGIN:
			case SUBMIT_UPLOADING:
				nextState = WizardState.FACE_BEGIN;
				break;
			case LICENSE_BEGIN:
			// nextState stays null on this path, so only finish runs.
			default:
				finish();
		}

		if (nextState != null)
			enterState(nextState);
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_verification);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ButterKnife.bind(this);

		// Set before onResume, which enters this state and builds its UI.
		state = WizardState.LICENSE_BEGIN;
		// eventBus and feature are not assigned anywhere else in this class, so onResume and
		// onDestroy rely on this injection.
		AppModule.getComponent().inject(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();

		// The recorder is released only while a CAPTURE state is active.
		if (state == WizardState.LICENSE_CAPTURE || state == WizardState.FACE_CAPTURE) {
			releaseRecorder(mediaRecorder);
		}
		releaseCamera(camera);
		deleteVideoFiles();
		feature.stopFeature();
	}

	@Override protected void onPause() {
		super.onPause();

		// Because unregistering follows clearUi, an upload reply that arrives while paused is not
		// delivered.
		clearUi();
		eventBus.unregister(this);
	}

	@Override public void onResume() {
		super.onResume();

		eventBus.register(this);
		// Re-entering rebuilds the UI and reopens the camera, so a DELAY state restarts its full
		// 3000 ms countdown after a pause.
		enterState(state);
	}

	/**
	 * MAIN delivery runs this on the main thread, which the toast and state changes need.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserVerificationResponse(EmptyResponse event) {
		if (event.isSuccessful()) {
			// On success, the user details are refreshed for the account stored in preferences,
			// the clips are deleted and the wizard closes.
			new LoginRequest().requestUserDetail(UserAccount.fromPreferences(this));
			Toast.makeText(VideoVerificationActivity.this, getResources().getText(R.string.video_verification_toast_submit_succeeded), Toast.LENGTH_LONG).show();

			deleteVideoFiles();
			finish();
		} else {
			showSubmitFailed();
		}
	}

	private void showSubmitFailed() {
		// The clips on disk are kept and the submit screen returns, so the user can
		// submit again.
		enterState(VideoVerificationActivity.WizardState.SUBMIT_BEGIN);
		Toast.makeText(VideoVerificationActivity.this, getResources().getText(R.string.video_verification_toast_submit_failed), Toast.LENGTH_LONG).show();
	}
}
