package app.cardview;

/**
 * Life state of a card controller, set by show(), enable(), setProgressing(), hide() and disable().
 */
public enum CardViewControllerBase$ViewState {
  APPEARING,
  ENABLED,
  PROGRESSING,
  DISAPPEARING,
  DISABLED
}
