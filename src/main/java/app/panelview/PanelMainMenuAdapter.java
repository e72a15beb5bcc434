/*
 * Backs the main menu RecyclerView: it keeps a list of PanelMainMenuItemData, creates a
 * PanelControllerMainMenuItem view per row and copies each item's icon, caption and click action
 * into it on bind.
 */
package app.panelview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

final class PanelMainMenuAdapter extends RecyclerView.Adapter {
	/**
	 * Read on every bind; change it through clearItems and addItem so the RecyclerView gets
	 * notified.
	 */
	final List<PanelMainMenuItemData> items   = new ArrayList<>();
	private final Context             context;

	PanelMainMenuAdapter(Context context) {
		this.context = context;
	}

	void clearItems() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	void addItem(PanelMainMenuItemData item) {
		this.items.add(item);
		// The new item is last, so its position is size minus one; with two items already present,
		// the third is reported at position 2.
		this.notifyItemInserted(this.items.size() - 1);
	}

	@Override
	public final int getItemCount() {
		return this.items.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PanelMainMenuItemData item = this.items.get(position);

		assert item != null;

		// This cast holds because onCreateViewHolder always wraps a PanelControllerMainMenuItem as
		// the item view.
		PanelControllerMainMenuItem menuItem = (PanelControllerMainMenuItem) holder.itemView;

		menuItem.setIconResource(item.iconResource);
		menuItem.setCaption(item.title);
		menuItem.setOnItemClick(item.action);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		PanelControllerMainMenuItem menuItem = PanelControllerMainMenuItem.inflate(this.context);

		menuItem.setLayoutParams(new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));

		return new PanelMainMenuViewHolder(menuItem);
	}
}
