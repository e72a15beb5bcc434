package app.cardview;

import java.util.List;

/**
 * Interface to allow controllers to communicate with their host.
 */
public interface CardViewHost
{
	void showCard( Class<? extends CardViewControllerBase> a_class );
	void showCards( List<Class<? extends CardViewControllerBase>> a_cls, CarReservationState a_state );
	/**
	 * NavigationCardViewController.closeCard calls this to close the current card.
	 */
	void refresh();
	void close();
	void finish();
}
