/*
 * Feeds the history RecyclerView from the items list. Each item's view type picks a layout and
 * holder, and each holder fills itself through HistoryItemBinder.
 */
package app.panelview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moritz.app.R;

import java.util.ArrayList;
import java.util.List;

final class ReservationHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Read by position on every call; after changing it, the adapter's notify methods must tell
     * RecyclerView.
     */
    List<HistoryItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryItem item = items.get(position);
        // Each holder must implement HistoryItemBinder, or this cast throws ClassCastException.
        HistoryItemBinder binder = (HistoryItemBinder) holder;
        binder.bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HistoryItem.VIEW_TYPE_TITLE:
                return new TitleViewHolder(inflateView(parent, R.layout.panel_content_reservation_history_item_title));
            case HistoryItem.VIEW_TYPE_RESERVATION:
                return new PanelControllerReservationHistory.HolderReservation(inflateView(parent, R.layout.panel_content_reservation_history_item_reservation));
            // Only the two HistoryItem view types are handled; any other type yields null.
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        final HistoryItem item = items.get(position);
        return item.viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static View inflateView(ViewGroup parent, int id) {
        Context ctx = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // the layout params.
        return LayoutInflater.from(ctx).inflate(id, parent, false);
    }

}
