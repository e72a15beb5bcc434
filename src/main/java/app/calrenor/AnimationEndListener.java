/*
 * Runs an optional end action when an animator finishes and ignores the cancel, repeat and start
 * callbacks.
 */
package app.calrenor;

import android.animation.Animator;

final class AnimationEndListener
        implements Animator.AnimatorListener
{
    AnimationEndListener(CalreNorDashboardView.MessageViewHolder viewHolder, Runnable endAction)
    {
        this.viewHolder = viewHolder;
        this.endAction = endAction;
    }

    private CalreNorDashboardView.MessageViewHolder viewHolder;

    private Runnable endAction;

    /**
     * Left empty because an Android animator that is cancelled still reports onAnimationEnd
     * afterwards, so the end action runs on cancel too.
     */
    @Override
    public final void onAnimationCancel(Animator animator)
    {

    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // A null end action turns the end callback into a no-op.
        if (this.endAction != null)
        {
            this.endAction.run();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator)
    {

    }

    @Override
    public final void onAnimationStart(Animator animator)
    {

    }
}
