package app.map;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.Location;

import com.moritz.app.R;

import java.util.List;

/**
 * The adapter type is raw, so holders are cast in onBindViewHolder and onViewRecycled.
 */
public final class MapWidgetLocationCarousel$Adapter extends RecyclerView.Adapter {

    List<Location> locations;
    private ItemClickListener itemClickListener;

    ///////////////////////////////////////////////////////////////////////
    //  constructor
    ///////////////////////////////////////////////////////////////////////

    public MapWidgetLocationCarousel$Adapter(List<Location> locations, ItemClickListener itemClickListener) {
        // The adapter stores the caller's list object itself; the carousel reads its size and
        // entries directly.
        this.locations = locations;
        this.itemClickListener = itemClickListener;
    }

    ///////////////////////////////////////////////////////////////////////
    //  event listeners
    ///////////////////////////////////////////////////////////////////////

    private void onItemClick(int position, Location background, View view) {
        if (itemClickListener != null) {
            itemClickListener.onClickItem(position, background);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //  public methods
    ///////////////////////////////////////////////////////////////////////

    public final void setLocations(List<Location> locations) {
        this.locations = locations;
        // Every item is rebound, which also refreshes the positions captured by the click
        // listeners.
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
        MapWidgetLocationCarousel$Adapter$Holder holder = (MapWidgetLocationCarousel$Adapter$Holder) untyped;
        final Location location = locations.get(position);
        holder.bindLocation(location);

        // report clicks on the item together with its position
        holder.itemView.setOnClickListener(view -> {
            onItemClick(position, location, view);
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View homeZoneView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.map_widget_location_carousel_item, parent, false);

        return new MapWidgetLocationCarousel$Adapter$Holder(homeZoneView);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder untyped) {
        MapWidgetLocationCarousel$Adapter$Holder holder = (MapWidgetLocationCarousel$Adapter$Holder) untyped;
        // Recycling drops the click listener and cancels the pending image load.
        super.onViewRecycled(holder);
        holder.recycle();
    }
}
