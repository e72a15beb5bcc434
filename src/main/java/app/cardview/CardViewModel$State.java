package app.cardview;

/**
 * Set by CardViewModel.updateState; NONE means no car.
 */
public enum CardViewModel$State {
  NONE,
  CURRENT_RESERVATION,
  NOT_CURRENT_RESERVATION,
  NOT_CURRENT_RESERVATION_WHILE_RESERVATION_ACTIVE
}
