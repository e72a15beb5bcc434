/*
 * Progress events of one eKey transfer: key loaded, first segment started, last segment sent.
 */
package app.veldatix.commands;

public interface SequenceListener {
    void onKeysLoaded();
    void onFirstSent();
    void onComplete();
}
