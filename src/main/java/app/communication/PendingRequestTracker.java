package app.communication;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.client.methods.HttpRequestBase;
import org.greenrobot.eventbus.EventBus;

/**
 * PendingRequestTracker. Keeps track of pending requests by their URL segments.
 */
public final class PendingRequestTracker {

    private EventBus eventBus;

    /**
     * Each entry is the segment list of one pending request URL.
     */
    private final Vector<ArrayList<UrlSegment>> pendingRequests = new Vector<>();

    /**
     * Dependency-injected constructor.
     *
     * @param eventBus An instance of the EventBus class.
     */
    public PendingRequestTracker(final EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Tracks the given request as pending, unless a matching request is already pending.
     *
     * @param request The request to be tracked.
     */
    public final void registerRequest(final HttpRequestBase request) {
        // A request that already matches a pending entry is not added again, and no event is
        // posted for it.
        if (!isRequestPending(request.getURI().toASCIIString())) {
            ArrayList<UrlSegment> segments = UrlSegment.fromUri(request.getURI());

            pendingRequests.add(segments);
            eventBus.post(new PendingRequestEvent());
        }
    }

    /**
     * Determines if a request with that URL is present in the queue.
     *
     * @param url The URL to look for.
     * @return True if a request with that URL has been found; false otherwise.
     */
    public final boolean isRequestPending(final String url) {
        synchronized (pendingRequests) { // Prevent modification during iteration
            ArrayList<UrlSegment> segments = UrlSegment.fromUrl(url);

            // Iterates over a copy, so the list can change during the loop without breaking it.
            for (ArrayList<UrlSegment> segmentsIt : new Vector<>(pendingRequests)) {
                if (UrlSegment.matches(segments, segmentsIt)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Removes all pending entries matching the given request.
     *
     * @param request The request to be untracked.
     */
    public final void unregisterRequest(final HttpRequestBase request) {
        // Every matching entry is removed, not just one. The event is posted even when nothing
        // matched.
        ArrayList<UrlSegment> segments = UrlSegment.fromUri(request.getURI());

        List<ArrayList<UrlSegment>> pendingRequestsTemp = new ArrayList<>(pendingRequests);
        List<ArrayList<UrlSegment>> forRemoval = new ArrayList<>();
        for (int i = pendingRequestsTemp.size() - 1; i >= 0; --i) {
            if (UrlSegment.matches(segments, pendingRequestsTemp.get(i))) {
                forRemoval.add(pendingRequestsTemp.get(i));
            }
        }

        // removeAll uses list equality, so entries equal to a matched entry are removed as well.
        pendingRequests.removeAll(forRemoval);
        eventBus.post(new PendingRequestEvent());
    }
}
