/*
 * It has only one method, so it can be given as a lambda.
 */
package app.cardview;

/**
 * Runs when a pushed controller sequence reaches its end.
 */
public interface CarReservationState {

    void onFinish();
}
