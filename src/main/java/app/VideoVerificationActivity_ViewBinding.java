/*
 * Binds the video verification activity's view fields to views found by id under a source view,
 * and clears them again. The constructor looks up each required view and fails with the quoted
 * field name when an id is missing or, for the typed lookups, when the view has the wrong class.
 * unbind sets every bound field and the target to null, and throws if it is called a second time.
 */
package app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.view.AnimatedImageSequenceView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class VideoVerificationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the bindings as already cleared.
   */
  private VideoVerificationActivity target;

  public VideoVerificationActivity_ViewBinding(VideoVerificationActivity target, View source) {
    this.target = target;

    // root, recordingProgressbar and verificationBanner are plain View fields, so they use the
    // untyped lookup with no class check.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.recordingProgressbar = Utils.findRequiredView(source, R.id.recording_progress_bar, "field 'recordingProgressbar'");
    target.recordingDelayCountDown = Utils.findRequiredViewAsType(source, R.id.recording_delay_count_down, "field 'recordingDelayCountDown'", TextView.class);
    target.buttonList = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'buttonList'", ViewGroup.class);
    target.videoViewContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoViewContainer'", ViewGroup.class);
    target.verificationBanner = Utils.findRequiredView(source, R.id.verification_info_banner, "field 'verificationBanner'");
    target.verificationText = Utils.findRequiredViewAsType(source, R.id.verification_info_text, "field 'verificationText'", TextView.class);
    target.submitIndicator = Utils.findRequiredViewAsType(source, R.id.verification_submit_indicator, "field 'submitIndicator'", ProgressBar.class);
    target.animatedIcon = Utils.findRequiredViewAsType(source, R.id.animated_icon, "field 'animatedIcon'", AnimatedImageSequenceView.class);
  }

  @Override
  public void unbind() {
    VideoVerificationActivity target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.recordingProgressbar = null;
    target.recordingDelayCountDown = null;
    target.buttonList = null;
    target.videoViewContainer = null;
    target.verificationBanner = null;
    target.verificationText = null;
    target.submitIndicator = null;
    target.animatedIcon = null;
  }
}
