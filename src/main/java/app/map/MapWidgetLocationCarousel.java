/*
 * Shows the locations from the LocationDataProvider as a picker of items with an image and a city
 * name, and reports selected locations to a LocationSelectionListener. Injection, view binding and
 * creation of the adapter all happen in onFinishInflate, so the public methods and the event
 * handler need inflation to have finished first. The list is reloaded when the view is attached
 * and on each LocationsUpdatedEvent while it stays attached. The selectionType field records
 * whether the latest selection came from a click, a touch on the picker or the carousel's own
 * scrolling.
 */
package app.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.di.AppModule;
import app.global.LocationDataProvider;
import app.global.LocationsUpdatedEvent;
import app.model.Location;
import app.util.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.moritz.app.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import javax.inject.Inject;

/**
 * Carousel of the available locations on the map. Tracks whether the current selection
 * came from a click, a scroll or an automatic selection.
 */
public class MapWidgetLocationCarousel extends FrameLayout {

    @Inject protected EventBus eventBus;
    @Inject protected LocationDataProvider locationDataProvider;

    @BindView(R.id.picker) protected DiscreteScrollView picker;

    private Adapter adapter;
    /**
     * Package-visible; overwritten before each listener call, before each scroll this class
     * starts, and on every touch of the picker.
     */
    SelectionType selectionType;
    /**
     * Optional; while it is null, clicked locations are not reported.
     */
    LocationSelectionListener selectionListener;

    //  constructor
    public MapWidgetLocationCarousel(Context context, AttributeSet attrs) {
        // Injection and binding wait for onFinishInflate, so injected and bound fields are still
        // null after any constructor.
        super(context, attrs);
    }

    public MapWidgetLocationCarousel(Context context) {
        super(context);
    }

    public MapWidgetLocationCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Handles a click on a carousel item: reports the selected location to the listener
     * and scrolls the carousel to the item.
     */
    private void scrollToLocation(int viewIndex, Location location) {

        // trigger a selection event for a new location
        selectionType = SelectionType.BY_USER_INPUT_CLICK;
        // The listener sees BY_USER_INPUT_CLICK, because selectionType changes only after this
        // call returns.
        if (selectionListener != null) selectionListener.onLocationSelected(location, selectionType);

        // scroll to the dataset location that represents this zone
        selectionType = SelectionType.BY_AUTO_SELECTION;
        // selectionType was switched to BY_AUTO_SELECTION first, so the scroll started here is
        // recorded as automatic rather than as a click.
        picker.smoothScrollToPosition(viewIndex);
    }

    private boolean onPickerTouch(View view, MotionEvent event) {
        // Any touch, a tap included, marks the selection as a user scroll; a click on an item that
        // follows then overwrites it with BY_USER_INPUT_CLICK.
        selectionType = SelectionType.BY_USER_INPUT_SCROLL;
        // Returning false leaves the event unconsumed, so the picker still scrolls and its items
        // still get clicks.
        return false;
    }

    ///////////////////////////////////////////////////////////////////////
    //  public methods
    ///////////////////////////////////////////////////////////////////////

    public final void setSelectionListener(LocationSelectionListener listener) {
        // Replaces any earlier listener; null stops the reporting.
        this.selectionListener = listener;
    }

    public final void scrollToNearest(LatLng position) {

        // Stays null when the list is empty or no distance is below Integer.MAX_VALUE, and then
        // nothing scrolls.
        Integer closestDistanceIndex = null;
        int closestDistance = Integer.MAX_VALUE;

        // calculate each distance, returning closest index
        int length = adapter.locations.size();
        for (int i = 0; i < length; i++) {
            int currentDistance = ViewUtils.distanceBetween(adapter.locations.get(i).getLocation(), position);
            // Strictly less, so on ties the earlier index wins: distances 300, 120 and 120 pick
            // index 1.
            if (currentDistance < closestDistance) {
                closestDistance = currentDistance;
                closestDistanceIndex = i;
            }
        }

        //  scroll to the index closest to the given position
        if (closestDistanceIndex != null) {
            // The scroll is marked as automatic, so the selection it leads to is not taken for
            // user input.
            selectionType = SelectionType.BY_AUTO_SELECTION;
            picker.smoothScrollToPosition(closestDistanceIndex);
        }
    }

    public final boolean hasMultipleLocations() {
        // Uses the adapter created in onFinishInflate.
        return adapter.locations.size() > 1;
    }

    ///////////////////////////////////////////////////////////////////////
    //  overridden methods
    ///////////////////////////////////////////////////////////////////////

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads before registering, so changes made while the view was detached are picked up;
        // the handler ignores its event, so null is allowed.
        onUpdateLocationData(null);
        eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering keeps the bus from delivering events to a view that is no longer attached.
        eventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must come before the adapter below is created, because that reads
        // locationDataProvider.
        AppModule.getComponent().inject(this);
        // Fills picker through MapWidgetLocationCarousel_ViewBinding; it must be set before the
        // picker is configured.
        ButterKnife.bind(this);

        // set up the carousel with the current locations
        adapter = new Adapter(locationDataProvider.getLocations(), (this::scrollToLocation));
        picker.setAdapter(adapter);
        picker.setSlideOnFling(true);
        // Each change of item is animated over 1000 milliseconds.
        picker.setItemTransitionTimeMillis(1000);
        picker.setItemTransformer(new CarouselItemTransformer(getContext()));
        picker.setOnTouchListener((this::onPickerTouch));
        // The item-changed listener is given this view, which gives it package access to
        // selectionType and selectionListener.
        picker.addOnItemChangedListener(new CarouselItemListener(this));
    }

    ///////////////////////////////////////////////////////////////////////
    //  event listeners
    ///////////////////////////////////////////////////////////////////////

    /**
     * Reloads the carousel with the locations of the {@link LocationDataProvider}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLocationData(LocationsUpdatedEvent event) {
        // Replaces the whole list and rebinds every item; it is delivered on the main thread,
        // where RecyclerView adapters must be changed.
        adapter.setLocations(locationDataProvider.getLocations());
    }

    /**
     * Holds the list of locations by reference and reports item clicks to an ItemClickListener
     * with the item's position.
     */
    public static final class Adapter extends RecyclerView.Adapter {

        /**
         * Package-visible; the enclosing view reads it directly for its nearest-location search
         * and its count check.
         */
        List<Location> locations;
        private ItemClickListener itemClickListener;

        ///////////////////////////////////////////////////////////////////////
        //  constructor
        ///////////////////////////////////////////////////////////////////////

        public Adapter(List<Location> locations, ItemClickListener itemClickListener) {
            this.locations = locations;
            this.itemClickListener = itemClickListener;
        }

        ///////////////////////////////////////////////////////////////////////
        //  event listeners
        ///////////////////////////////////////////////////////////////////////

        private void onItemClick(int position, Location location, View view) {
            // Without a listener, clicks on items are ignored.
            if (itemClickListener != null) {
                itemClickListener.onClickItem(position, location);
            }
        }

        ///////////////////////////////////////////////////////////////////////
        //  public methods
        ///////////////////////////////////////////////////////////////////////

        public final void setLocations(List<Location> locations) {
            this.locations = locations;
            // Signals a full change, so every visible item is bound again.
            notifyDataSetChanged();
        }

        ///////////////////////////////////////////////////////////////////////
        //  overridden methods
        ///////////////////////////////////////////////////////////////////////

        @Override
        public final int getItemCount() {
            return locations.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder untyped, int position) {
            Holder holder = (Holder) untyped;
            final Location location = locations.get(position);
            holder.bindLocation(location);

            // report clicks on the item together with its position
            holder.itemView.setOnClickListener(view -> {
                onItemClick(position, location, view);
            });
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.map_widget_location_carousel_item, parent, false);

            return new Holder(view);
        }

        @Override
        public final void onViewRecycled(RecyclerView.ViewHolder untyped) {
            Holder holder = (Holder) untyped;
            super.onViewRecycled(holder);
            // Clears the click listener and the image load, so a recycled holder neither reports
            // clicks for its old location nor shows its old image.
            holder.recycle();
        }

        public static class Holder extends RecyclerView.ViewHolder {

            @BindView(R.id.icon) protected ImageView icon;
            @BindView(R.id.caption) protected TextView caption;

            Location location;

            public Holder(View view) {
                super(view);
                // Fills icon and caption through the matching _ViewBinding class.
                ButterKnife.bind(this, view);
            }

            public final void recycle() {
                itemView.setOnClickListener(null);
                // Glide.clear cancels any pending load into icon and releases the image it shows.
                Glide.clear(icon);
            }

            public final void bindLocation(Location location) {
                this.location = location;
                caption.setText(location.getCity());
                // Loads the location's image into icon; recycle clears this load again.
                Glide.with(itemView.getContext())
                        .load(location.getImageURL())
                        .into(icon);
            }
        }
    }

    /**
     * The source of a selection in the location carousel: a click on an item, a scroll by the user, or a selection the
     * carousel makes by itself.
     */
    public enum SelectionType {
        BY_USER_INPUT_CLICK,
        BY_USER_INPUT_SCROLL,
        BY_AUTO_SELECTION
    }
}
