/*
 * Carries the list of merged cars from one car-list reply to subscribers on the event bus.
 */
package app.global;

import app.model.Car;

import java.util.List;

/**
 * Posted by CarListManager with the cars a response has brought.
 */
public class CarDataEvent {
    public final List<Car> cars;

    public CarDataEvent(List<Car> cars) {
        this.cars = cars;
    }
}
