package app.cardview;

import app.AppEvent;
import app.model.Car;

/**
 * Asks the card to show this car. It is handled by CardFragment.onEventShow.
 */
public class CardFragment$EventShowVehicle extends AppEvent {
    public final Car car;

    public CardFragment$EventShowVehicle(Car car) {
        this.car = car;
    }
}
