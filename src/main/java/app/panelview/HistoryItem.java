/*
 * Row model for the reservation history list. A row is either a title or carries one reservation,
 * and its view type is fixed at creation so the adapter can pick a holder.
 */
package app.panelview;

import app.model.Reservation;

final class HistoryItem {

    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_RESERVATION = 2;
    public final int viewType;
    boolean selected = false;
    Reservation reservation;

    private HistoryItem(int viewType) {
        this.viewType = viewType;
    }

    public static HistoryItem createTitleItem() {
        return new HistoryItem(VIEW_TYPE_TITLE);
    }

    public static HistoryItem createReservationItem(Reservation reservation) {
        HistoryItem item = new HistoryItem(VIEW_TYPE_RESERVATION);
        item.reservation = reservation;
        return item;
    }

}
