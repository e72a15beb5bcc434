/*
 * Minimal RecyclerView.ViewHolder that only wraps the given item view; callers read
 * holder.itemView directly.
 */
package app.panelview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PanelMainMenuViewHolder extends RecyclerView.ViewHolder {
	PanelMainMenuViewHolder(View itemView) {
		super(itemView);
	}
}
