/*
 * Re-posts itself on the view's handler every frameDelay, and calls view.stop once the handler is
 * gone or playCount differs from its value at construction.
 */
package app.view;

final class FrameLoop implements Runnable {

    private int lastSequence;
    private AnimatedImageSequenceView view;

    FrameLoop(AnimatedImageSequenceView view) {
        this.view = view;
        this.lastSequence = view.playCount;
    }

    @Override
    public final void run() {
        if (view.handler == null || lastSequence != view.playCount) {
            view.stop();
        }
        if (view.handler != null) {
            view.handler.postDelayed(this::run, view.frameDelay);
        }
    }
}
