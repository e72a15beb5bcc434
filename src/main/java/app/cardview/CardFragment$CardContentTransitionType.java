package app.cardview;

/**
 * Direction in which the new content of a card slides in.
 */
public enum CardFragment$CardContentTransitionType {
    FROM_RIGHT,
    FROM_ABOVE,
    FROM_LEFT,
    ALPHA_ONLY
}
