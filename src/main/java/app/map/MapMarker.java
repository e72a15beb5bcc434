/*
 * Base for map markers that keeps a marker's options, fade progress and optional position
 * override, and adds, refreshes and removes the Google Maps Marker it creates. Subclasses supply
 * the key, coordinates, label and graphic builder, and the injected graphic provider turns a
 * marker into its icon. animateIn and animateOut move alpha between 0 and 1 by elapsed time, and
 * getAppearanceState derives the phase from direction and progress. copyStateFrom lets a
 * replacement object take over an existing Marker with its fade. Equality and hash use the key,
 * and equality also requires the same class.
 */
package app.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.di.AppModule;

import util.log.Logger;

public abstract class MapMarker {

    /**
     * Seconds for a full fade: progress changes by elapsed / 0.2, so a 0.05 s frame moves it 0.25
     * and four such frames complete a fade.
     */
    private final float appearanceStep = 0.2f;

    private MarkerOptions options;

    /**
     * Kept within 0..1 by the clamps in both animate methods.
     */
    private float progress = 0.f;

    /**
     * +1 while fading in, -1 while fading out; starts at +1.
     */
    private float direction = 1.f;

    private Marker marker;

    private LatLng position;

    protected MapMarkerGraphicProvider graphicProvider;

    /**
     * Injection fills graphicProvider, which addTo and refresh need.
     */
    public MapMarker() {
        AppModule.getComponent().inject(this);

        this.options = new MarkerOptions();
    }

    /**
     * Base markers never merge; subclasses may override this.
     */
    public boolean canMerge(MapMarker other) {
        return false;
    }

    public abstract MapMarkerGraphicProvider.MarkerGraphicBuilder createGraphicBuilder();

    /**
     * Without a graphic nothing is added and marker stays null. In that case animate calls only
     * update options.
     */
    public final void addTo(GoogleMap map) {
        BitmapDescriptor graphic = this.graphicProvider.getGraphic(this);

        if (graphic == null) {
            Logger.info("Aborting adding marker; unable to get marker graphic.");
            return;
        }

        // options keep the last icon, position and alpha, so a marker added after some animate
        // calls starts at the current fade.
        this.options.icon(graphic);
        this.options.position(this.getEffectiveLatLng());

        this.marker = map.addMarker(this.options);
    }

    public final void animateIn(float secondsSinceLastDraw) {
        this.direction = 1.f;
        this.progress = Math.min(this.progress + secondsSinceLastDraw / this.appearanceStep, 1.f);

        if (this.marker != null) {
            this.marker.setAlpha(this.progress);
        }
        this.options.alpha(this.progress);
    }

    public final void animateOut(float secondsSinceLastDraw) {
        this.direction = -1.f;
        this.progress = Math.max(this.progress - secondsSinceLastDraw / this.appearanceStep, 0.f);

        if (this.marker != null) {
            this.marker.setAlpha(this.progress);
        }
        this.options.alpha(this.progress);
    }

    public final void copyStateFrom(MapMarker previous) {
        this.progress = previous.progress;
        this.direction = previous.direction;

        // Both objects then share the same Marker and MarkerOptions instances; position is not
        // copied, so this object uses its own override or coordinates.
        this.marker = previous.marker;
        this.options = previous.options;
    }

    public abstract String getKey();

    private LatLng getEffectiveLatLng() {
        if (this.position != null) {
            return this.position;
        }
        return this.getLatLng();
    }

    public abstract LatLng getLatLng();

    public abstract String getLabel();

    public String getSnippet() {
        return null;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Class must match exactly, so two subclasses with the same key are unequal; hashCode uses
        // the key alone, which stays consistent with this.
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }

        MapMarker other = (MapMarker)object;

        return this.getKey().equals(other.getKey());
    }

    public String getDescription() {
        return null;
    }

    public final void resetPosition() {
        this.position = null;
    }

    public final Marker getMarker() {
        return this.marker;
    }

    @Override
    public int hashCode() {
        return this.getKey().hashCode();
    }

    public final MapMarker.AppearanceProgressState getAppearanceState() {
        // Direction +1: progress 0.5 gives APPEARING and 1 gives SHOWN. Direction -1: 0.5 gives
        // DISAPPEARING and 0 gives PENDING_DELETION.
        if (this.direction > 0.f) {
            if (this.progress >= 1.f) {
                return MapMarker.AppearanceProgressState.SHOWN;
            }
            return MapMarker.AppearanceProgressState.APPEARING;
        }
        if (this.progress > 0.f) {
            return MapMarker.AppearanceProgressState.DISAPPEARING;
        }
        return MapMarker.AppearanceProgressState.PENDING_DELETION;
    }

    /**
     * Base markers always show; subclasses may override this.
     */
    public boolean shouldShow() {
        return true;
    }

    /**
     * Requires a prior successful addTo, because marker is used without a null check.
     */
    public final void refresh() {
        BitmapDescriptor graphic = this.graphicProvider.getGraphic(this);

        if (graphic == null) {
            Logger.info("Aborting updating marker; unable to get marker graphic.");
            return;
        }

        this.marker.setPosition(this.getEffectiveLatLng());
        this.marker.setIcon(graphic);
    }

    /**
     * After the first call marker is null, so repeated calls do nothing.
     */
    public final void remove() {
        if (this.marker != null) {
            this.marker.remove();
            this.marker = null;
        }
    }

    /**
     * The fade state of a marker on the map.
     */
    public enum AppearanceProgressState {
        APPEARING,
        SHOWN,
        DISAPPEARING,
        PENDING_DELETION
    }
}
