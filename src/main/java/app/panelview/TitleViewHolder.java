/*
 * Holder for title rows in the reservation history list.
 */
package app.panelview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class TitleViewHolder extends RecyclerView.ViewHolder implements HistoryItemBinder {

    public TitleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Title rows carry no data, so nothing is bound.
     */
    @Override
    public void bind(HistoryItem item) {

    }

}
