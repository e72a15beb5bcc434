/*
 * Base fragment that watches the window's root view and calls onSizeChanged whenever a layout pass
 * moves or resizes it. onAttach finds the root through the activity's content view and registers a
 * listener built once in the constructor; onDetach removes that listener and drops the reference.
 * Subclasses override onSizeChanged and read the current measured size through getViewSize.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Extension fragment which tracks size changes
 */
public class WidgetFragment extends Fragment {

	/** Layout listener for size change detection */
	@NonNull
	private final View.OnLayoutChangeListener layoutListener;

	/** Root view for layout detection */
	private View rootView;

	/** Creates a layout observing root instance */
	public WidgetFragment() {
		super();

		// Built once, so the same instance that onAttach adds can be removed in onDetach.
		layoutListener = (view,
						  left, top, right, bottom,
						  oldLeft, oldTop, oldRight, oldBottom) ->
				WidgetFragment.this.onLayoutChanged(view,
						left, top, right, bottom,
						oldLeft, oldTop, oldRight, oldBottom);
	}

	private void onLayoutChanged(View view,
								 int left, int top, int right, int bottom,
								 int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Callbacks for any view other than the stored root are ignored.
		if (view != this.rootView)
			return;

		// A layout pass that leaves all four edges unchanged sends no notification.
		if ((left != oldLeft) ||
				(right != oldRight) ||
				(top != oldTop) ||
				(bottom != oldBottom)) {
			getViewSize();
			onSizeChanged();
		}
	}

	/**
	 * Returns root view dimensions
	 */
	@NonNull
	public final Point getViewSize() {
		if (this.rootView != null) {
			return new Point(this.rootView.getMeasuredWidth(),
					this.rootView.getMeasuredHeight());
		} else {
			// Before attach or after detach, the size is 0 x 0.
			return new Point();
		}
	}

	/** Optional notification for view size changes */
	protected void onSizeChanged() {
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);

		Activity activity = this.getActivity();
		// getRootView climbs from the content view to the top of the window's view hierarchy.
		this.rootView = activity.findViewById(android.R.id.content).getRootView();
		this.rootView.addOnLayoutChangeListener(this.layoutListener);
	}

	@Override public void onDetach() {
		super.onDetach();

		if (this.rootView != null) {
			this.rootView.removeOnLayoutChangeListener(this.layoutListener);
			this.rootView = null;
		}
	}
}
