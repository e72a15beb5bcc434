package app.cardview;

/**
 * Posted by a CardViewModel when the card shown for it must be rebuilt.
 */
public class CardViewModel$EventModelChanged {

    public final CardViewModel model;
    public final boolean forceUpdate;

    public CardViewModel$EventModelChanged(CardViewModel model, boolean forceUpdate) {
        this.model = model;
        this.forceUpdate = forceUpdate;
    }

}
