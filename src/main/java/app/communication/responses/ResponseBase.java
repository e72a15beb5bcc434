package app.communication.responses;

import app.model.SpotcarError;

/**
 * Base class for all server response models. The presence of an error result should be used to determine
 * successful completion of the request.
 */
public class ResponseBase {
    public Object data;
    public SpotcarError error;
    /**
     * True only when the server returned data and nothing failed while parsing. A failure response
     * is never marked cached.
     */
    private boolean cached;

    public final void setCached(boolean cached) {
        this.cached = cached;

    }

    public final boolean isCached() {
        return cached;
    }

    public final boolean isSuccessful() {
        return error == null;
    }
}
