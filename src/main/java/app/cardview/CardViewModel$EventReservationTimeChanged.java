package app.cardview;

import java.io.Serializable;

/**
 * Posted on every tick while a subscriber exists.
 */
public class CardViewModel$EventReservationTimeChanged implements Serializable {

    public final CardViewModel model;

    public CardViewModel$EventReservationTimeChanged(CardViewModel model) {
        this.model = model;
    }

}
