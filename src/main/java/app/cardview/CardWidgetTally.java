/*
 * Shows one piece of car or reservation data, chosen by Mode, as an icon plus captions. create
 * picks the layout from the mode, stores the view model and mode, and registers on the event bus.
 * Each TickEvent then re-runs updateView, which dispatches on mode to one bind method that
 * rewrites the captions. updateView does nothing until onFinishInflate has bound the views, and it
 * matches no case while mode is NONE. Several views are optional per layout, so the bind methods
 * null-check the ones a layout may lack.
 */
package app.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.di.AppModule;
import app.global.LocationDataProvider;
import app.global.TemplateFactory;
import app.global.TickEvent;
import app.global.TimeSpan;
import app.global.TimeTicker;
import app.model.Car;
import app.model.Reservation;
import app.model.VehicleType;

import util.log.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.moritz.app.R;

import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardWidgetTally extends LinearLayout implements CardWidgetLifecycle {
    @BindView(R.id.icon) protected ImageView icon;
    @BindView(R.id.caption_main) protected TextView captionMain;
    @BindView(R.id.caption_addition) protected TextView captionAddition;
    @BindView(R.id.caption_addition_small) protected TextView captionAdditionSmall;
    @BindView(R.id.caption_bottom) protected TextView captionBottom;
    @BindView(R.id.caption_extra) protected TextView captionExtra;
    @BindView(R.id.caption_image) protected ImageView captionImage;
    @BindView(R.id.frame_bottom) protected View frameBottom;

    @Inject protected TemplateFactory templateFactory;
    @Inject protected LocationDataProvider locationDataProvider;
    @Inject protected EventBus eventBus;

    private Unbinder unbinder;
    private CardViewModel viewModel;
    private Mode mode = Mode.NONE;
    private String brandingImageUrl;

    public CardWidgetTally(Context context) {
        this(context, null);
    }

    public CardWidgetTally(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Injection happens in the constructor so the bus and providers are set before
        // onFinishInflate or create use them.
        AppModule.getComponent().inject(this);
    }

    public static CardWidgetTally create(Context context, CardViewModel viewModel, Mode mode) {
        LayoutInflater inflater = LayoutInflater.from(context);
        CardWidgetTally view;
        // Stays 0 for NONE, which maps to no layout, after the warning is logged.
        int resource = 0;

        switch (mode) {
            case FUEL_LEVEL_SMALL:
            case COST_RATE_SMALL:
            case LOCATION_DISTANCE_SMALL:
                resource = R.layout.card_widget_tally_detail_small;
                break;

            case FUEL_LEVEL:
            case FUEL_PIN:
            case DRIVEN_DURATION:
            case COST_RATE:
            case COST_BILL:
            case LOCATION_DISTANCE:
                resource = R.layout.card_widget_tally;
                break;

            case VEHICLE_TYPE:
                resource = R.layout.card_widget_tally_vehicle_type;
                break;

            case VEHICLE_NAME:
                resource = R.layout.card_widget_tally_vehicle_name;
                break;

            default:
                Logger.warn("Unable to resolve layout for mode %s!", mode);
                break;
        }

        view = (CardWidgetTally)inflater.inflate(resource, null);

        view.viewModel = viewModel;
        view.updateView();

        // The mode must be set before the updateView below; until then it is NONE, and updateView
        // matches no case.
        view.mode = mode;

        // The isRegistered check prevents a duplicate registration, which the event bus rejects.
        if (!view.eventBus.isRegistered(view)) {
            view.eventBus.register(view);
        }

        view.updateView();

        return view;
    }

    private void updateView() {
        // unbinder is set only in onFinishInflate, so this guards against running before the views
        // are bound.
        if (unbinder == null) {
            return;
        }

        switch (mode) {
            case FUEL_LEVEL_SMALL:
            case FUEL_LEVEL:
                bindFuelLevel();
                return;

            case FUEL_PIN:
                bindFuelPin();
                return;

            case DRIVEN_DURATION:
                bindDrivenDuration();
                return;

            case COST_RATE_SMALL:
            case COST_RATE:
                bindCostRate();
                return;

            case COST_BILL:
                bindCost();
                return;

            case LOCATION_DISTANCE_SMALL:
            case LOCATION_DISTANCE:
                bindLocationDistance();
                return;

            case VEHICLE_TYPE:
                bindVehicleType();
                return;

            case VEHICLE_NAME:
                bindVehicleName();
                return;
        }
    }

    private void bindFuelLevel() {
        Car car = viewModel.getCar();

        icon.setImageResource(android.support.a.Utils.getFuelLevelIcon(car));

        // captionMain is null-checked because the small layouts may omit it.
        if (captionMain != null) {
            captionMain.setText(R.string.card_tally_fuel_level_caption);
        }

        // A fuel level of 42 gives "42%". Locale.US keeps the digits ASCII.
        captionAddition.setText(String.format(Locale.US, "%d%%", car.getFuelLevel()));
    }

    private void bindFuelPin() {
        String pin = viewModel.getCar().getRefuelPin();

        // TextUtils.isEmpty treats null as empty. INVISIBLE keeps the tile's space in the row
        // while the PIN is missing.
        setVisibility(TextUtils.isEmpty(pin) ? INVISIBLE : VISIBLE);
        icon.setImageResource(R.drawable.icon_detail_pin_primary);
        captionMain.setText(R.string.card_tally_fuel_pin_caption);
        captionAddition.setText(pin);
    }

    private void bindCost() {
        Reservation reservation = viewModel.getActiveReservation();

        icon.setImageResource(R.drawable.icon_detail_cost_primary);
        captionMain.setText(R.string.card_tally_cost_caption);
        captionAddition.setText(reservation.getCostFormatted());
    }

    private void bindCostRate() {
        icon.setImageResource(R.drawable.icon_detail_cost_primary);

        if (captionMain != null) {
            captionMain.setText(R.string.card_tally_cost_caption);
        }

        Car car = viewModel.getCar();
        String pricingTime = car.getPricingTime();
        // Splits a price such as "0.29/min" into a large "0.29" and a small "/min". Parts after a
        // second slash are dropped.
        String priceParts[] = pricingTime.split("/");

        if (priceParts.length > 1) {
            captionAddition.setText(priceParts[0]);
            captionAdditionSmall.setText("/" + priceParts[1]);
        } else {
            captionAddition.setText(pricingTime);
            // Without a slash the whole string goes into the main caption, and the small caption
            // is cleared.
            captionAdditionSmall.setText(null);
        }

        String extra = car.getPricingParking();

        if (!android.support.a.Utils.isEmpty(extra)) {
            // frameBottom may be absent in some layouts, hence the null check before showing it.
            if (frameBottom != null) {
                frameBottom.setVisibility(VISIBLE);
            }

            captionBottom.setText(extra);
        }
    }

    private void bindLocationDistance() {
        icon.setImageResource(R.drawable.icon_detail_distance_driven_primary);

        if (captionMain != null) {
            captionMain.setText(R.string.card_tally_driven_distance_caption);
        }

        Car car = viewModel.getCar();
        Integer distance = locationDataProvider.distanceFromUser(car.getLocation());

        // When the provider returns null, the caption keeps its previous text.
        if (distance != null) {
            captionAddition.setText(LocationDataProvider.formatDistance(distance));
        }
    }

    private void bindDrivenDuration() {
        icon.setImageResource(R.drawable.icon_detail_duration_primary);
        captionMain.setText(R.string.card_tally_driven_duration_caption);

        Reservation reservation = viewModel.getActiveReservation();
        int color;

        if (reservation != null && !reservation.isParkModeEnabled()) {
            // Elapsed time since the reservation's synchronized open call. It is recomputed on
            // every tick, so the display advances each second.
            TimeSpan timeSpan = new TimeSpan((new Date()).getTime() - reservation.getSynchronizedOpenCallSuccessfulTime().getTime());

            if (timeSpan.days > 0) {
                // For example, 1 day 2 h 5 min 9 s shows "1:02:05" with ":09"; 3 h 7 min 4 s shows
                // "03:07" with ":04".
                captionAddition.setText(String.format(Locale.US, "%d:%02d:%02d", timeSpan.days, timeSpan.hours, timeSpan.minutes));
            } else {
                captionAddition.setText(String.format(Locale.US, "%02d:%02d", timeSpan.hours, timeSpan.minutes));
            }

            captionAdditionSmall.setText(String.format(Locale.US, ":%02d", timeSpan.seconds));
            color = R.color.card_foreground;
        } else if (reservation != null) {
            captionAddition.setText(R.string.card_tally_driven_duration_value_parking);
            // Park mode replaces the timer with a fixed text in a different color.
            color = R.color.extra;
        } else {
            captionAddition.setText(TimeTicker.formatDuration(new Date(0L), true));
            color = R.color.card_foreground;
        }

        // The color is reapplied on each call, so switching into or out of park mode recolors the
        // caption on the next tick.
        captionAddition.setTextColor(getContext().getResources().getColor(color));
    }

    private void bindVehicleType() {
        VehicleType type = viewModel.getVehicleType();

        captionImage.setVisibility((type != null) ? VISIBLE : GONE);
        captionAddition.setVisibility((type != null) ? VISIBLE : GONE);

        if (type != null) {
            String imageUrl = type.brandingImageURL;

            // brandingImageUrl remembers the last loaded URL, so per-tick calls do not restart the
            // Glide load. The title is set in the same branch and is refreshed only when the URL
            // changes.
            if (imageUrl != null && !imageUrl.equals(brandingImageUrl)) {
                Logger.debug("tally caption image: %s\nloading: %s", brandingImageUrl, imageUrl);
                Glide.with(getContext()).load(imageUrl).into(captionImage);
                brandingImageUrl = imageUrl;
                captionAddition.setText(type.title);
            }
        }
    }

    private void bindVehicleName() {
        Car car = viewModel.getCar();
        String vehicleName = car.getTitle();

        // The name caption is removed from layout when the title is empty.
        captionMain.setVisibility(android.support.a.Utils.isEmpty(vehicleName) ? GONE : VISIBLE);
        captionMain.setText(vehicleName);
        captionAddition.setText(car.getLicensePlate());
    }

    @Override
    public final void onDeactivate() {
        if (eventBus.isRegistered(this)) {
            // Unregistering stops the tick updates. Registration happens only in create, and
            // onActivate does not repeat it.
            eventBus.unregister(this);
        }
    }

    @Override
    public final void onActivate() {
    }

    /**
     * MAIN delivers ticks on the UI thread, where views may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTick(TickEvent unused) {
        updateView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Setting unbinder here enables updateView, which is why it is called right after.
        unbinder = ButterKnife.bind(this);
        updateView();
    }

    /**
     * What the tally shows; it also picks the layout.
     */
    public enum Mode {
        /**
         * Matches no layout in create and no case in updateView.
         */
        NONE,
        FUEL_LEVEL,
        FUEL_LEVEL_SMALL,
        FUEL_PIN,
        DRIVEN_DURATION,
        COST_RATE,
        COST_RATE_SMALL,
        COST_BILL,
        LOCATION_DISTANCE,
        LOCATION_DISTANCE_SMALL,
        VEHICLE_TYPE,
        VEHICLE_NAME
    }
}
