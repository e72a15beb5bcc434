/*
 * Holds an ordered list of card controller classes and a cursor into it, so a card flow can step
 * forward and back through controllers and report completion to a CarReservationState. The static
 * helpers do the work, and the instance methods next, previous, complete and getType delegate to
 * them. Moves are clamped to the list bounds, so on a non-empty list the position always stays a
 * valid index. Equality compares the controller lists, or tests membership when given a Class.
 */
package app.cardview;

import java.util.ArrayList;
import java.util.List;

import util.log.Logger;

public final class CardControllerSequence {

    /**
     * Controller classes in flow order. The list constructor stores the caller's list itself, and
     * position starts at 0 for both constructors.
     */
    final List<Class<? extends CardViewControllerBase>> controllers;
    CarReservationState listener;
    int position = 0;

    CardControllerSequence(Class<? extends CardViewControllerBase> initialController) {
        this.controllers = new ArrayList<>();
        controllers.add(initialController);
    }

    CardControllerSequence(List<Class<? extends CardViewControllerBase>> controllers, CarReservationState listener) {
        this.controllers = controllers;
        this.listener = listener;
    }

    /**
     * Returns null for an empty list. Otherwise it returns the class at position, which the
     * clamped moves keep in range.
     */
    static Class<? extends CardViewControllerBase> getCurrent(CardControllerSequence sequence) {
        if (sequence.controllers.size() == 0) {
            return null;
        }
        return sequence.controllers.get(sequence.position);
    }

    /**
     * Does nothing without a listener. The single-controller constructor leaves it null.
     */
    static void finish(CardControllerSequence sequence) {
        if (sequence.listener != null) {
            sequence.listener.onFinish();
        }
    }

    final int size()
    {
        return controllers.size();
    }

    static void moveToPrevious(CardControllerSequence sequence) {
        if (sequence.isFirst()) {
            Logger.warn("moveToPrevious failed; is already at first position!");
        }
        // The warning does not stop the clamp: from 2 the position becomes 1, and from 0 it stays
        // 0.
        sequence.position = Math.max(sequence.position - 1, 0);
    }

    static void moveToNext(CardControllerSequence sequence) {
        if (sequence.isLast()) {
            Logger.warn("moveToNext failed; is already at last position!");
        }
        // The clamp keeps position at size - 1. With 3 controllers, position 2 stays 2 after the
        // warning. On an empty list size() - 1 is -1, so position becomes -1.
        sequence.position = Math.min(sequence.position + 1, sequence.size() - 1);
    }

    public final boolean isFirst() {
        return position == 0;
    }

    public final boolean isLast() {
        // Also true for an empty list, since 0 + 1 >= 0.
        return position + 1 >= size();
    }

    final Class<? extends CardViewControllerBase> getType() {
        return getCurrent(this);
    }

    final boolean isAtStart() {
        return isFirst();
    }

    final boolean isAtEnd() {
        return isLast();
    }

    /**
     * Advances to the next controller after the current one finished.
     */
    final void next() {
        moveToNext(this);
    }

    /**
     * Steps back to the previous controller.
     */
    final void previous() {
        moveToPrevious(this);
    }

    final void complete() {
        finish(this);
    }

    @Override
    public final boolean equals(Object other) {
        // A Class argument counts as equal when it is one of the controllers, so
        // sequence.equals(SomeController.class) tests membership.
        if(other instanceof Class)
        {
            return controllers.contains(other);
        }
        else if(other instanceof CardControllerSequence)
        {
            // Another sequence is equal when its list holds the same classes in the same order.
            // Position and listener are ignored.
            return((CardControllerSequence) other).controllers.equals(controllers);
        }
        else
        {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the list alone, matching the list comparison in equals.
        return controllers.hashCode();
    }
}
