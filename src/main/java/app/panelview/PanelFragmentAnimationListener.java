/*
 * Drives the show and hide work around a panel animation on a PanelFragment. At start it makes the
 * root visible for any non-hidden target mode and calls prepareTransition with the target and
 * previous modes; at end it hides the root for HIDDEN, removes the view layers, restores the panel
 * width, resets alpha to 1 and calls finishTransition.
 */
package app.panelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class PanelFragmentAnimationListener extends AnimatorListenerAdapter {
	private PanelFragment                           fragment;
	private PanelController.DisplayMode             mode;
	private PanelController.DisplayMode             previous;
	private ViewGroup.MarginLayoutParams            layoutParams;
	private int                                     width;

	PanelFragmentAnimationListener(PanelFragment fragment,
	                               PanelController.DisplayMode mode,
	                               PanelController.DisplayMode previous,
	                               ViewGroup.MarginLayoutParams layoutParams,
	                               int width) {
		this.fragment = fragment;
		this.mode = mode;
		this.previous = previous;
		this.layoutParams = layoutParams;
		this.width = width;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// Skip all view work if the fragment is no longer bound by the time the animation ends.
		if (!this.fragment.isBound()) {
			return;
		}
		if (this.mode == PanelController.DisplayMode.HIDDEN) {
			this.fragment.root.setVisibility(View.GONE);
		}

		this.fragment.panelView.setLayerType(View.LAYER_TYPE_NONE, null);
		this.fragment.contentContainer.setLayerType(View.LAYER_TYPE_NONE, null);
		// The width captured at construction is written back and reapplied, so the panel ends at
		// that width whatever size the animation left.
		this.layoutParams.width = this.width;
		this.fragment.panelView.setLayoutParams(this.layoutParams);
		PanelFragment.resetCurrentAlpha(this.fragment, 1);

		PanelFragment.finishTransition(this.fragment);
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		if (!this.fragment.isBound()) {
			return;
		}
		if (this.mode != PanelController.DisplayMode.HIDDEN) {
			this.fragment.root.setVisibility(View.VISIBLE);
		}

		PanelFragment.prepareTransition(this.fragment, this.mode, this.previous);
	}
}
