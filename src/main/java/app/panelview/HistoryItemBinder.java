/*
 * Lets the history adapter fill any row holder from its HistoryItem without knowing the holder's
 * class.
 */
package app.panelview;

interface HistoryItemBinder {

    void bind(HistoryItem item);

}
