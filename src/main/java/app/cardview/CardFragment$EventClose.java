package app.cardview;

import app.AppEvent;

/**
 * Asks the card to close. It is handled by CardFragment.onEventClose.
 */
public class CardFragment$EventClose extends AppEvent {
}
