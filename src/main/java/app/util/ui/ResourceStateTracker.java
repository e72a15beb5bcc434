package app.util.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.communication.PendingRequestEvent;
import app.communication.PendingRequestTracker;
import app.di.AppModule;

/**
 * Combines the pending state of several named requests into one loading flag for a LoadingAware
 * listener.
 */
public class ResourceStateTracker
{
    /** The application context retrieved from injection. */
    @Inject protected Context context;

    /** The {@link PendingRequestTracker} instance retrieved from injection. */
    @Inject protected PendingRequestTracker pendingRequestTracker;

    /** The {@link EventBus} instance retrieved from injection. */
    @Inject protected EventBus eventBus;

    /** A list of resource names associated with this {@link ResourceStateTracker ResourceStateTracker}. */
    private List<String> names;

    /** The {@link LoadingAware} implementation to forward loading state updates to. */
    private LoadingAware listener;

    /**
     * Default constructor. Injects the required components and registers this
     * {@link ResourceStateTracker ResourceStateTracker} for request change events.
     *
     * @param view The view to forward 'isLoading' events from the {@link PendingRequestTracker PendingRequestTracker}
     * to.
     */
    public ResourceStateTracker (LoadingAware view)
    {
        // Instantiate required components with injection
        AppModule.getComponent().inject(this);

        names = new ArrayList<>();

        // The listener may be null; updateState then does nothing.
        listener = view;

        // Register 'loading' event listener. The bus holds the tracker strongly, so finalize does
        // not run while it is registered; its owner unregisters it when its view goes.
        eventBus.register(this);
    }

    /**
     * Checks the loading state for all {@link #names 'names'} added to this
     * {@link ResourceStateTracker ResourceStateTracker} and updates the associated
     * {@link LoadingAware LoadingAware} listener.
     */
    private void updateState()
    {
        if (listener == null)  return;

        boolean isLoading = false;

        // Check loading state for each resource.
        for (String name : names)
        {
            // One pending name is enough to report loading; with no names the listener always gets
            // false.
            if (pendingRequestTracker.isRequestPending(name))
            {
                isLoading = true;
            }
        }

        // Forward 'isLoading' event to listener of this view.
        listener.setLoading(isLoading);
    }

    /**
     * Retrieves and adds the resource name represented by the specified string id to this
     * {@link ResourceStateTracker ResourceStateTracker}.
     *
     * @param resId The id of the string resource containing the name that is to be observed for
     *          'loading' state.
     */
    public final void addStringResource(int resId)
    {
        // Retrieve resource name
        String resourceName = context.getResources().getString(resId);
        // Add resource name to List
        names.add(resourceName);
        // Update listener
        updateState();
    }

    // Setters for the injected dependencies, called by the application component.
    public static void setContext (ResourceStateTracker tracker, Context context)
    {
        tracker.context = context;
    }

    public static void setEventBus (ResourceStateTracker tracker, EventBus eventBus)
    {
        tracker.eventBus = eventBus;
    }

    public static void setPendingRequestTracker (ResourceStateTracker tracker, PendingRequestTracker pendingRequestTracker)
    {
        tracker.pendingRequestTracker = pendingRequestTracker;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected final void finalize() throws Throwable
    {
        // Reset 'loading' event listener
        eventBus.unregister(this);
        super.finalize();
    }

    /**
     * Delivered on the main thread, so setLoading runs on the UI thread. Every event re-checks all
     * names, whichever request it concerns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRequestChanged(PendingRequestEvent event)
    {
        updateState();
    }
}
