/*
 * Receives the outcome of a car load: either the car or a failure.
 */
package app.view;

import app.model.Car;

public interface CarListener {

    void onCarReady(Car car);

    void onCarFailed();

}
