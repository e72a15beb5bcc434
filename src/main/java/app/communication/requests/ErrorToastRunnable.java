package app.communication.requests;

import android.widget.Toast;

import app.model.SpotcarError;

/**
 * Helper class for displaying a request-error toast message on the UI thread.
 */
final class ErrorToastRunnable implements Runnable {
    private SpotcarError error;
    private BaseRequest request;

    ErrorToastRunnable(BaseRequest request, SpotcarError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public final void run() {
        // Shows the message resource, not the server text. uiContext must still be usable when
        // this runs.
        Toast.makeText(request.uiContext, this.error.getMessageResource(), Toast.LENGTH_SHORT).show();
    }
}
