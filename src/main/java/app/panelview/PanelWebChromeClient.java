/*
 * Serves a PanelControllerWeb's WebView. Permission requests are posted to the main thread and
 * decided by origin. File-chooser requests store the WebView's callback in the WebFeature and
 * launch the chooser from the tracked activity, showing a toast if that fails.
 */
package app.panelview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.moritz.app.R;

final class PanelWebChromeClient extends WebChromeClient {
	private final Handler           handler = new Handler(Looper.getMainLooper());
	private       PanelControllerWeb controller;
	private final String fileChooserTitle;
	private final String fileChooserError;

	PanelWebChromeClient(PanelControllerWeb controller) {
		this.controller = controller;
		// Both strings are read once here, so the controller's stringProvider must already be set
		// when this client is built.
		this.fileChooserTitle =
				this.controller.stringProvider.getString(R.string.web_file_picker_title);
		this.fileChooserError =
				this.controller.stringProvider.getString(R.string.web_file_picker_error);
	}

	private void grantPermission(final PermissionRequest request) {
		// only pages of the site the panel was opened on get what they ask for
		Uri site = Uri.parse(this.controller.url);
		Uri origin = request.getOrigin();
		// Compares scheme and authority only: paths and queries may differ, but a different
		// scheme, host or port means deny.
		if ((site.getScheme() + "://" + site.getAuthority()).equals(origin.getScheme() + "://" + origin.getAuthority())) {
			request.grant(request.getResources());
		}
		else {
			request.deny();
		}
	}

	private boolean startFileChooserActivity(Intent intent) {
		try {
			this.controller.activityTracker.getActivity()
			                               .startActivityForResult(intent, 600);

			return true;
		}
		catch (ActivityNotFoundException | NullPointerException e) {
			// A null activity or no app for the intent both end here; the stored callback is
			// dropped before returning false.
			this.controller.webFeature.setFilePathCallback(null);
			Toast.makeText(this.controller.context, this.fileChooserError, Toast.LENGTH_LONG)
			     .show();

			return false;
		}
	}

	@Override
	public final void onPermissionRequest(final PermissionRequest request) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// PermissionRequest is an API 21 class; the decision is posted to the main looper so
			// grant or deny runs on the UI thread.
			this.handler.post(() -> this.grantPermission(request));
		}
	}

	@SuppressLint("NewApi") @Override
	public final boolean onShowFileChooser(final WebView webView,
	                                       final ValueCallback<Uri[]> filePathCallback,
	                                       final WebChromeClient.FileChooserParams fileChooserParams) {
		// Stored before launching so the activity result can reach it; a false return tells the
		// WebView no chooser is shown.
		controller.webFeature.setFilePathCallback(filePathCallback);

		return this.startFileChooserActivity(fileChooserParams.createIntent());
	}
}
