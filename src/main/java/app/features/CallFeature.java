/*
 * The constructor injects all fields through the app component. CallDialogCallback later reads
 * resourceHelper, so the feature must be built this way before startCall.
 */
package app.features;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import app.ActivityInjector;
import app.di.AppModule;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.view.CallAlertDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user reach the service: call, help pages or mail.
 */
public class CallFeature {
    EventBus eventBus;
    Context context;
    ActivityInjector activityHolder;
    TemplateFactory resourceHelper;
    SessionManager accountProvider;

    public CallFeature() {
        AppModule.getComponent().inject(this);
    }

    /**
     * Shows the call dialog over the activity.
     */
    public void startCall(FragmentActivity activity) {
        // Each call makes a new dialog and callback bound to the given activity, which is the
        // activity the intents start from.
        new CallAlertDialog(activity, new CallDialogCallback(this, activity)).show();
    }
}
