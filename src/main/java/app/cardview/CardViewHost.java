package app.cardview;

import java.util.List;

/**
 * Interface to allow controllers to communicate with their host.
 */
public interface CardViewHost
{
	void showCard( Class<? extends CardViewControllerBase> a_class );
	void showCards( List<Class<? extends CardViewControllerBase>> a_controllers, CarReservationState a_finishListener );
	/**
	 * NavigationCardViewController.closeCard calls this to move on to the next card of the
	 * sequence, or to complete the sequence at its end.
	 */
	void refresh();
	void close();
	void animateToContentSize();
}
