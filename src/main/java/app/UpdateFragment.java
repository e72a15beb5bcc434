package app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.di.AppModule;

import util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Shown when the Google Play Services are unavailable; lets the user update them.
 */
public class UpdateFragment extends Fragment {

    /**
     * These three views exist only between onCreateView and onDestroyView.
     */
    @BindView(R.id.button_play_service_store)
    protected View buttonPlayServiceStore;

    @BindView(R.id.button_play_service_settings)
    protected View buttonPlayServiceSettings;

    @BindView(R.id.button_play_store_settings)
    protected View buttonPlayStoreSettings;

    protected Context context; // Context for resolving intents.
    protected EventBus eventBus;

    private Unbinder unbinder; // ButterKnife unbinder instance

    public UpdateFragment() {
        // Runs for every instance, including ones Android recreates. The application component
        // must already be stored.
        AppModule.getComponent()
                .inject(this);
    }

    /**
     * Checks if Google Play Service is available on the device.
     *
     * @param context Application context.
     * @return true if the Play SDK API app has been found on the device, and is available to use.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // Only a result of 0 counts as available. Any other value makes MainActivity show this
        // fragment instead of the map.
        return api.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Button click for showing the settings screen and manually updating Play Services.
     */
    private void onPlayServiceSettingsClick(View view) {
        openAppDetails("com.google.android.gms");
    }

    /**
     * Button click for showing the detail screen of the Google Play Services app in the Google Play Store in order to update the critical service.
     */
    private void onPlayServiceStoreClick(View view) {
        // Prepare the URL to the application in the play store
        String packageName = "com.google.android.gms";
        String url = "play.google.com/store/apps/details?id=" + packageName + "&hl=en";

        try {
            // First try to open the play store app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + url));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // The Play Store app is not ready / maybe not installed
            try {
                // Try to open the play store app within the browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + url));
                // If no browser handles the link either, only a warning is logged and the user
                // sees nothing.
                startActivity(intent);
            } catch (ActivityNotFoundException anfe2) {
                // Display error
                Logger.warn("Unable to open app in the play store for bundle %s; Missing the play store!", packageName);
            }
        }
    }

    /**
     * Button click for showing the settings screen and manually updating the Google Play Store.
     */
    private void onPlayStoreSettingsClick(View view) {
        openAppDetails("com.android.vending");
    }

    /**
     * Start the settings screen for the given bundle.
     *
     * @param packageName Bundle name to view.
     */
    private void openAppDetails(String packageName) {
        // Check resolvability
        Intent intent = createAppDetailsIntent(packageName);
        // Resolving first keeps startActivity from throwing ActivityNotFoundException when the
        // settings screen cannot open this package.
        boolean resolvable = createAppDetailsIntent(packageName).resolveActivity(this.context.getPackageManager()) != null;

        // Start the activity
        if (resolvable)
            startActivity(intent);
        else
            Logger.warn("Unable to open app details for bundle %s; Bundle not found!", packageName);
    }

    /**
     * Creates an intent to view details about an application.
     *
     * @param packageName The application package name
     * @return The corresponding intent
     */
    private static Intent createAppDetailsIntent(String packageName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Produces "package:<name>", the form the application-details settings screen expects.
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the fragment
     * @param container          The parent view of the fragment's view
     * @param savedInstanceState Holds data from previous states
     * @return The view of the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout of the fragment.
        final View view = inflater.inflate(R.layout.fragment_update, container, /*attachToRoot=*/false);

        // bind views
        unbinder = ButterKnife.bind(this, view);

        // Register the button events.
        buttonPlayServiceStore.setOnClickListener(v -> onPlayServiceStoreClick(v));
        // All three listeners are attached right after binding. The views are non-null only from
        // here until onDestroyView.
        buttonPlayServiceSettings.setOnClickListener(v -> onPlayServiceSettingsClick(v));
        buttonPlayStoreSettings.setOnClickListener(v -> onPlayStoreSettingsClick(v));

        // Return the root view.
        return view;
    }

    /**
     * Unbinds the views when the fragment's view is destroyed.
     */
    @Override
    public void onDestroyView() {
        // Nulled after unbinding so a repeated onDestroyView does not hit the "Bindings already
        // cleared" exception.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

}
