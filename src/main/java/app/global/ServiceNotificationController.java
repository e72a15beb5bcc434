/*
 * Queues service notifications from cached server replies and shows each one in a popup once an
 * activity is available, retrying on every TickEvent. Shown popups are mapped to their
 * notification, so the close and read-more callbacks can drop the entry. For read-more, the
 * callback also opens the notification's URL in another app.
 */
package app.global;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ActivityInjector;
import app.DialogCallbacks;
import app.ServiceNotificationPopup;
import app.communication.responses.ServiceNotificationListResponse;
import app.di.AppModule;
import app.model.ServiceNotification;

import util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the service notifications the server sends in popups over the current activity.
 */
public class ServiceNotificationController implements DialogCallbacks {
    EventBus eventBus;
    ActivityInjector activityInjector;
    Context context;

    /**
     * Holds only popups that are still open; both callbacks remove the entry.
     */
    private final Map<Dialog, ServiceNotification> shown = new HashMap<>();
    /** Notifications that came while no activity was shown, e.g. those asked for at the start */
    private final List<ServiceNotification> waiting = new ArrayList<>();

    public ServiceNotificationController() {
        AppModule.getComponent().inject(this);
        eventBus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceNotifications(ServiceNotificationListResponse response) {
        if (!response.isCached()) {
            return;
        }
        waiting.addAll(response.serviceNotifications);
        // Called directly with no event, so the new notifications show at once when an activity is
        // already up; otherwise the next tick shows them.
        onTick(null);
    }

    /**
     * Shows the waiting notifications once there is an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTick(TickEvent event) {
        Activity activity = activityInjector.getActivity();
        if (activity == null) {
            return;
        }
        // Every waiting notification gets its own popup, so three queued notifications open three
        // popups together.
        for (ServiceNotification notification : waiting) {
            ServiceNotificationPopup popup = new ServiceNotificationPopup(activity, notification, this);
            shown.put(popup, notification);
            popup.show();
        }
        // Cleared only after all have been shown; when no activity exists, the early return keeps
        // them queued.
        waiting.clear();
    }

    /**
     * The popup's close button.
     */
    @Override
    public void onCloseClicked(Dialog dialog) {
        shown.remove(dialog);
        dialog.dismiss();
    }

    /**
     * The popup's read-more button: opens the notification's page.
     */
    @Override
    public void onReadMoreClicked(Dialog dialog) {
        ServiceNotification notification = shown.remove(dialog);
        dialog.dismiss();
        // A dialog that is not in the map, e.g. one clicked twice, is only dismissed.
        if (notification == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getDestinationURL()));
            // Needed because context may not be an activity, and starting an activity from a
            // non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log(e);
        }
    }
}
