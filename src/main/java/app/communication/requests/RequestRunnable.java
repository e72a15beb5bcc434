package app.communication.requests;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Executes an HTTP request and parses the result into a deserialized object of the given {@link #responseClass}
 * that is then conveyed through EventBus back to the listener. If the {@link #showErrors} field
 * is {@code true} then an error string is parsed and displayed to the user.
 */
final class RequestRunnable implements Runnable {
    private BaseRequest request;
    /**
     * A raw Class; only executeAsync's generic signature ties it to ResponseBase.
     */
    private Class responseClass;
    private boolean showErrors;
    private HttpRequestBase base;

    RequestRunnable(BaseRequest request, HttpRequestBase base, Class responseClass, boolean showErrors) {
        this.request = request;
        this.base = base;
        this.responseClass = responseClass;
        this.showErrors = showErrors;
    }

    @Override
    public final void run() {
        // Performs the HTTP call, parsing, the error toast and the event post, all from this
        // worker thread.
        BaseRequest.executeRequest(request, base, responseClass, showErrors);
    }
}
