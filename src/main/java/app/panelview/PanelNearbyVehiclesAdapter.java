/*
 * Backs the nearby-vehicles RecyclerView: each row is a PanelControllerNearbyVehiclesItem built
 * with the shared click listener and bound to the Car at its position.
 */
package app.panelview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.model.Car;

import java.util.ArrayList;
import java.util.List;

public final class PanelNearbyVehiclesAdapter extends RecyclerView.Adapter {
	private final Context                     context;
	private final PanelNearbyVehicleClickListener listener;
	private List<Car> vehicles = new ArrayList<>();

	PanelNearbyVehiclesAdapter(Context context,
	                           PanelNearbyVehicleClickListener listener) {
		this.listener = listener;
		this.context = context;
	}

	public final void setVehicles(List<Car> vehicles) {
		// The given list is kept as is, not copied, and the whole list is redrawn; a null list
		// would make getItemCount throw.
		this.vehicles = vehicles;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getItemCount() {
		return this.vehicles.size();
	}

	/**
	 * The cast in this method holds because onCreateViewHolder returns a
	 * PanelControllerNearbyVehiclesItem.
	 */
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((PanelControllerNearbyVehiclesItem) holder).bind(this.vehicles.get(position));
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return PanelControllerNearbyVehiclesItem.create(this.context, this.listener);
	}
}
