package app.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.global.LocationDataProvider;

import com.google.android.gms.maps.model.LatLng;
import com.moritz.app.R;

/**
 * Static helpers for color blending, interpolation, distances, the soft keyboard and distance
 * labels.
 */
public final class ViewUtils
{
    /**
     * Mix two color integers using the specified progress.
     *
     * @param start The first input color.
     * @param end The second input color.
     * @param progress The progress mixing factor as a fraction in the range [0..1].
     * @return The resulting color.
     */
    public static int blendColors (int start, int end, float progress)
    {
        // Weight of the start color; progress 0 returns start and 1 returns end. Values outside
        // [0..1] are not clamped.
        float srcProgress = 1f - progress;

        // The unsigned shift keeps an alpha of 0xFF at 255; a signed shift would yield -1 and
        // spoil the weighting. Blending 0xFF000000 with 0xFFFFFFFF at 0.5 gives alpha 255 and
        // channels 127.
        int a = (int) (srcProgress * (start >>> 24) + progress * (end >>> 24)) & 0xFF;
        int r = (int) (srcProgress * ((start >> 16) & 0xFF) + progress * ((end >> 16) & 0xFF)) & 0xFF;
        int g = (int) (srcProgress * ((start >> 8) & 0xFF) + progress * ((end >> 8) & 0xFF)) & 0xFF;
        int b = (int) (srcProgress * (start & 0xFF) + progress * (end & 0xFF)) & 0xFF;

        return (a << 24) | (r << 16) | (g << 8) | (b);
    }

    /**
     * Linear interpolation between two float values using a fraction.
     *
     * @param start The lower bound.
     * @param end The upper bound.
     * @param progress The progress as a float value between [0..1].
     * @return A float value within the range 'start' - 'end'.
     */
    public static float lerp(float start, float end, float progress)
    {
        // For example, lerp(10, 20, 0.25) is 12.5; progress outside [0..1] extrapolates past the
        // bounds.
        return end * progress + start * (1f - progress);
    }

    /**
     * Determines the distance in meters between the two specified locations.
     *
     * @param location1 The first location to calculate the distance from.
     * @param location2 The second location to calculate the distance to.
     * @return The distance between 'location1' and 'location2' in meters.
     */
    public static int distanceBetween(LatLng location1, LatLng location2)
    {
        if (location1 == null || location2 == null)
        {
            throw new IllegalArgumentException("None of the locations can be null");
        }

        // Only the coordinates feed distanceTo; the provider name is just a label.
        Location l1 = new Location("network");
        l1.setLatitude(location1.latitude);
        l1.setLongitude(location1.longitude);

        Location l2 = new Location("network");
        l2.setLatitude(location2.latitude);
        l2.setLongitude(location2.longitude);

        // The fraction of a meter is truncated, so 999.9 m becomes 999.
        return (int) l1.distanceTo(l2);
    }

    /**
     * Hides the keyboard if it has been opened.
     *
     *@param activity The activity associated with the 'view'.
     * @param viewGroup The ViewGroup containing the focused view.
     */
    public static void hideKeyboard(Activity activity, ViewGroup viewGroup)
    {
        if (activity == null) return;

        InputMethodManager inputManager = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // Only activity is null-checked; viewGroup must not be null.
        View focusedView = viewGroup.findFocus();
        if (focusedView != null && inputManager != null)
        {
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Sets a uniform metric for the provided distance between two coordinates.
     *
     * @param textView The TextView that should display the distance.
     * @param meters The distance in meters to display.
     */
    public static void showDistance (TextView textView, int meters)
    {
        // Three bands: a negative value shows the error_no_gps string, 0 to 999 prints whole
        // meters, and 1000 up prints kilometers to one decimal in the default locale, e.g. 12345
        // gives "12.3 km".
        if (meters < 0)
        {
            // Set error message
            textView.setText(R.string.error_no_gps);
        }
        else
        {
            // Set meters or kilometers; example '1.5 km'
            textView.setText(LocationDataProvider.formatDistance(meters));
        }
    }
}
