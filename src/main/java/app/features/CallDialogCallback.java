/*
 * Holds the feature and the activity the dialog was shown over. Each choice either reads a string
 * through the feature's TemplateFactory and starts an intent from that activity, or posts a panel
 * event. If no app can handle an intent, the error is only logged. The static overloads are picked
 * by target type at compile time, and they can write the package-visible fields because they live
 * in this package.
 */
package app.features;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ActivityInjector;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.panelview.PanelControllerWeb;
import app.panelview.PanelFragment;
import app.view.CallAlertListener;

import util.log.Logger;

import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries out the choices of the call dialog that CallFeature shows. Its static setters inject
 * the fields of the app.features classes.
 */
public final class CallDialogCallback implements CallAlertListener {
    private final CallFeature feature;
    private final Activity activity;

    CallDialogCallback(CallFeature feature, Activity activity) {
        this.feature = feature;
        this.activity = activity;
    }

    /**
     * Opens the dialer with the service hotline.
     */
    @Override
    public void onCallRequested() {
        // The feature must already be injected, as CallFeature's constructor does, or
        // resourceHelper is null here.
        String number = feature.resourceHelper.getString(R.string.tel_service_hotline);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Shows the help pages.
     */
    @Override
    public void onFaqRequested(Dialog alert) {
        // The dialog is dismissed first so it does not stay over the help panel.
        alert.dismiss();
        // Posts a show event carrying a web controller for the help destination. The panel code
        // reacts to it, not this class.
        new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.HELP)).post();
    }

    /**
     * Opens a mail to the service address.
     */
    @Override
    public void onMailRequested(Dialog alert) {
        alert.dismiss();
        String address = feature.resourceHelper.getString(R.string.service_mail);
        // SENDTO with a mailto URI is answered only by mail apps.
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    @Override
    public void onCancelled(Dialog alert) {
        alert.dismiss();
    }

    private void start(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // This is thrown when no installed app handles the intent; nothing beyond the log
            // happens then.
            Logger.log(e);
        }
    }

    /**
     * Static setters used during injection. Each assigns one package-visible field of the target.
     */
    public static void setEventBus(CallFeature target, EventBus value) {
        target.eventBus = value;
    }

    public static void setEventBus(ERLFeature target, EventBus value) {
        target.eventBus = value;
    }

    public static void setContext(CallFeature target, Context value) {
        target.context = value;
    }

    public static void setContext(ERLFeature target, Context value) {
        target.context = value;
    }

    public static void setContext(InsideBusinessTerritoryFeature target, Context value) {
        target.context = value;
    }

    public static void setContext(QrCodeFeature target, Context value) {
        target.context = value;
    }

    public static void setContext(VideoVerificationFeature target, Context value) {
        target.context = value;
    }

    public static void setActivityHolder(CallFeature target, ActivityInjector value) {
        target.activityHolder = value;
    }

    public static void setActivityHolder(VideoVerificationFeature target, ActivityInjector value) {
        target.activityHolder = value;
    }

    public static void setActivityHolder(WebFeature target, ActivityInjector value) {
        target.activityHolder = value;
    }

    public static void setResourceHelper(CallFeature target, TemplateFactory value) {
        target.resourceHelper = value;
    }

    public static void setAccountProvider(CallFeature target, SessionManager value) {
        target.accountProvider = value;
    }
}
