package app.map;

import app.model.Location;

/** Interface definition for a callback to be invoked when an item in this view has been clicked */
public interface ItemClickListener {

    /**
     * Called when an item has been clicked.
     * @param position position that has been clicked
     * @param item the item that has been clicked
     */
    void onClickItem(int position, Location item);
}
