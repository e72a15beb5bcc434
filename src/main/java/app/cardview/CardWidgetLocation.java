/*
 * A card row that shows a car's address and, if asked, its distance from the user, and opens map
 * navigation to the car when tapped. create stores the distance flag, then calls bindCar, which
 * binds the views, fills both labels from string templates and sets the click handler. While
 * active, the widget is registered on the event bus and rebinds the same car on each user location
 * change, so the distance stays current. onActivate and onDeactivate should be called in pairs, so
 * the bus holds the widget only while it is active.
 */
package app.cardview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ActivityInjector;
import app.global.LocationDataProvider;
import app.global.TemplateFactory;
import app.global.UserLocationChangedEvent;
import app.di.AppModule;
import app.model.Car;

import util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.LatLng;
import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardWidgetLocation extends FrameLayout implements CardWidgetLifecycle {

    protected EventBus eventBus;

    protected TemplateFactory templateFactory;

    protected LocationDataProvider locationDataProvider;

    protected ActivityInjector activityInjector;

    protected Context context;

    private Unbinder unbinder;

    /**
     * Read by bindCar, which is why create assigns it before calling bindCar.
     */
    private boolean showDistance;

    @BindView(R.id.label_address)
    protected TextView labelAddress;

    @BindView(R.id.label_distance)
    protected TextView labelDistance;

    /**
     * Kept so the tap handler and the location handler can reuse it; it stays null if create was
     * given a null car.
     */
    private Car car;


    public CardWidgetLocation(Context context) {
        this(context, null);
    }

    public CardWidgetLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Done in the constructor, so it has run before create reaches bindCar.
        AppModule.getComponent().inject(this);
    }

    /**
     * Creates a new location and binds the given car.
     *
     * @param context      The context
     * @param car          The car
     * @param showDistance Determines whether the distance should be shown
     * @return The new location widget
     */
    public static CardWidgetLocation create(Context context, Car car, boolean showDistance) {
        CardWidgetLocation cardWidgetLocation = (CardWidgetLocation) LayoutInflater.from(context).inflate(R.layout.card_widget_location, null);
        cardWidgetLocation.showDistance = showDistance;
        // With a null car, bindCar returns at once: no views are bound, the labels keep their
        // layout state and no click handler is set.
        cardWidgetLocation.bindCar(car);


        return cardWidgetLocation;
    }

    /**
     * Event handler that gets triggered when the user taps on the location. We use this to open
     * Google Maps for location navigation.
     */
    private void navigateToCar(View v) {
        if(this.car == null) {
            Logger.warning("Unable to navigate to car; car is null!");
            return;
        }

        LatLng location = this.car.getLocation();

        // Fire intent to open location with navigation mode.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + location.latitude + "," + location.longitude + "&mode=w");
        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Limits the intent to the maps package; if nothing resolves it, the check below fails and
        // the tap does nothing.
        intent.setPackage("com.google.android.apps.maps");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The intent is launched only if some activity can handle it, and it starts from the
        // current activity given by activityInjector.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Activity activity = activityInjector.getActivity();
            if(activity != null) {
                activity.startActivity(intent);
            } else {
                Logger.warning("Unable to open map navigation; no current activity!");
            }
        }
    }

    private void bindCar(Car car) {
        if(car == null) {
            Logger.warning("Unable to setup view; car is null!");
            return;
        }

        this.car = car;

        // Binding happens here, not in onFinishInflate, and runs again on each rebind.
        this.unbinder = ButterKnife.bind(this);

        // A boolean resource decides whether the address label appears at all.
        if(this.context.getResources().getBoolean(R.bool.config_card_location_show_address)) {
            // Placeholders are replaced as literal text; String.replace throws
            // NullPointerException if any car address field is null.
            String formattedAddress = templateFactory.getString(R.string.card_location_address)
                    .replace("[address_street]", car.getAddress())
                    .replace("[address_zip]", car.getZipCode())
                    .replace("[address_city]", car.getCity());

            this.labelAddress.setText(formattedAddress);
            this.labelAddress.setVisibility(VISIBLE);
        } else {
            this.labelAddress.setVisibility(GONE);
        }

        if(this.showDistance) {
            Integer distance = this.locationDataProvider.distanceFromUser(car.getLocation());
            // A null distance hides the label; its text is set only when a distance exists.
            this.labelDistance.setVisibility(distance == null ? GONE : VISIBLE);

            if(distance != null) {
                String formattedDistance = templateFactory.getString(R.string.card_location_distance)
                    .replace("[distance]", LocationDataProvider.formatDistance(distance));
                this.labelDistance.setText(formattedDistance);
            }
        } else {
            this.labelDistance.setVisibility(GONE);
        }

        // Replaces any earlier listener, so repeated rebinding leaves one handler.
        this.setOnClickListener(this::navigateToCar);
    }

    @Override
    public final void onDeactivate() {
        this.eventBus.unregister(this);
    }

    @Override
    public final void onActivate() {
        this.eventBus.register(this);
    }

    /**
     * Event handler that gets fired when a user location update is being dispatched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationChanged(UserLocationChangedEvent userLocationChangedEvent) {
        // Rebinds the stored car to refresh the distance; ThreadMode.MAIN delivers on the UI
        // thread, so the views can be changed here.
        this.bindCar(this.car);
    }

}
