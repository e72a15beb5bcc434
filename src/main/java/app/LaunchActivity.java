package app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.di.AppModule;
import app.global.TemplateFactory;
import app.view.CarDataController;

import util.log.Logger;

import com.moritz.app.R;

/**
 * Trampoline activity with no layout. It records a deep-linked car, then always opens MainActivity
 * and finishes itself.
 */
public class LaunchActivity extends Activity {
    protected CarDataController carDataController; // Receives the car selected by the deep link
    protected TemplateFactory stringProvider; // For loading string literals.

    /**
     * Called when the activity is first created. This is where you should do all of your normal static
     * set up: create views, bind data to lists, and so on. This method is passed a Bundle object
     * containing the activity's previous state, if that state was captured. Always followed by onStart().
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout used because we are redirecting to the main activity in the next step.

        AppModule.getComponent()
                .inject(this);

        // Take car ID from the deep link
        Integer id = parseCarId(getIntent());
        // The car is handed over before MainActivity starts, so MainActivity's setupCardState can
        // take it as the pending car.
        if (id != null)
            carDataController.loadCar(id);

        // Launch the map
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps this activity out of the back stack, so Back from the map does not
        // return here.
        finish();
    }

    /**
     * Tries to access the deep link.
     *
     * @param intent The intent used for opening the LaunchActivity.
     * @return The ID of the selected car; null for no car selected.
     **/
    private Integer parseCarId(Intent intent) {
        // Validate the input
        if (intent == null)
            return null;
        if (intent.getData() == null)
            return null;

        String uri = intent.getData()
                .toString();
        // Links must look like "<scheme>://select/car/<id>". For example,
        // "<scheme>://select/car/42" yields 42.
        String url = stringProvider.loadTemplate(R.string.url_home_page_scheme) + "://select/car/"; // +carId
        if (!uri.startsWith(url))
            return null;

        // Read the ID
        try {
            String carId = uri.substring(url.length());
            // Everything after the prefix must parse as one integer. "42/" or "42?x=1" throw, are
            // logged and yield null, while "-5" is accepted.
            return Integer.valueOf(carId);
        } catch (NumberFormatException nfe) {
            Logger.log(nfe);
        }

        return null;
    }

}
