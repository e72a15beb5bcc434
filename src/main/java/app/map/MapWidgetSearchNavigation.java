/*
 * Runs the map's navigation buttons: locate posts a MarkerPosition event built from the
 * LocationDataProvider, nearby posts an event that shows the nearby-vehicles panel, and reader
 * opens the QR code reader. Dependencies are injected in the constructor, while views are bound
 * and click listeners set in onFinishInflate. While attached, the view listens for user location
 * changes to enable or dim the locate button, and the first such change also posts a search.
 */
package app.map;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.ActivityInjector;
import app.di.AppModule;
import app.features.QrCodeFeature;
import app.global.LocationDataProvider;
import app.global.UserLocationChangedEvent;
import app.panelview.PanelControllerNearbyVehicles;
import app.panelview.PanelFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import javax.inject.Inject;

/**
 * Navigation buttons on the map: locate the user, show nearby vehicles and open the QR code reader.
 */
public class MapWidgetSearchNavigation extends FrameLayout {

    @Inject protected EventBus eventBus;
    @Inject protected LocationDataProvider locationDataProvider;
    @Inject protected ActivityInjector activityProvider;
    @Inject protected QrCodeFeature qrCodeFeature;

    @BindView(R.id.nav_button_background) protected View navButtonBackground;
    @BindView(R.id.nav_button_nearby) protected View navButtonNearby;
    @BindView(R.id.nav_button_locate) protected View navButtonLocate;
    @BindView(R.id.nav_button_reader) protected View navButtonReader;

    /**
     * Set by the first UserLocationChangedEvent and never reset, so the automatic search runs at
     * most once per view, even across re-attachments.
     */
    private boolean hasInitialized = false;
    private Unbinder unbinder;

    //  constructor
    public MapWidgetSearchNavigation(Context context) {
        this(context, null);
    }

    public MapWidgetSearchNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppModule.getComponent().inject(this);
    }

    ///////////////////////////////////////////////////////////////////////
    //  private methods
    ///////////////////////////////////////////////////////////////////////

    private void postSearchEvent() {

        // Posted both by the locate button and by the first location update.
        eventBus.post(new MarkerPosition(locationDataProvider, true));
    }

    private void startQrScanner(View view) {
        // The activity from the injector must be a FragmentActivity, or the cast throws
        // ClassCastException.
        qrCodeFeature.openReader((FragmentActivity) activityProvider.getActivity());
    }

    private void onNearbyClicked(View view) {
        eventBus.post(new PanelFragment.EventShow(new PanelControllerNearbyVehicles()));
    }

    private void onLocateClicked(View view) {
        postSearchEvent();
    }

    ///////////////////////////////////////////////////////////////////////
    //  locate button
    ///////////////////////////////////////////////////////////////////////

    private void updateLocateButton(boolean enabled) {
        // Enabled only when a current position is known; a disabled button is shown at half
        // opacity and has no click listener, so taps on it do nothing.
        if (enabled) {
            navButtonLocate.setAlpha(1f);
            navButtonLocate.setOnClickListener(this::onLocateClicked);
        } else {
            navButtonLocate.setAlpha(0.5f);
            navButtonLocate.setOnClickListener(null);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //  public methods
    ///////////////////////////////////////////////////////////////////////

    public final void setNearbyVisible(boolean visible) {
        navButtonNearby.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The reader button stays hidden while the QR code feature reports it is unavailable, whatever
     * the caller asks for.
     */
    public final void setReaderVisible(boolean visible) {
        //noinspection ConstantConditions
        navButtonReader.setVisibility(visible && qrCodeFeature.isAvailable() ? VISIBLE : GONE);
    }

    ///////////////////////////////////////////////////////////////////////
    //  overridden methods
    ///////////////////////////////////////////////////////////////////////

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);

        // tint the background of the buttons
        int background = getContext().getResources().getColor(R.color.background_primary);
        // SRC_ATOP paints the color only over the background's opaque pixels, so its shape is
        // kept.
        navButtonBackground.getBackground().setColorFilter(background, PorterDuff.Mode.SRC_ATOP);
        // Sets the starting state, because location events reach this view only once it is
        // attached and registered.
        updateLocateButton(locationDataProvider.getCurrentLatLng() != null);

        // set the click listeners
        navButtonNearby.setOnClickListener(this::onNearbyClicked);
        navButtonReader.setOnClickListener(this::startQrScanner);
    }

    ///////////////////////////////////////////////////////////////////////
    //  event listeners
    ///////////////////////////////////////////////////////////////////////

    /**
     * Listens for when the user position has been updated. The first update also
     * starts the initial marker search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPositionUpdate(UserLocationChangedEvent event) {
        updateLocateButton(locationDataProvider.getCurrentLatLng() != null);

        // this is the user's initial position; perform a search and set
        // the initialized bit so the method doesn't run again on the next tracking call
        if (hasInitialized == false) {
            // Marked before posting; later updates only refresh the locate button.
            hasInitialized = true;
            postSearchEvent();
        }
    }
}
