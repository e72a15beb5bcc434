package app.cardview;

/**
 * Base class for cardview controller which provide close and back button.
 */
public abstract class NavigationCardViewController extends CardViewControllerBase
{
	private CardControllerSequence m_sequence;

	public NavigationCardViewController( CardFragment a_fragment, CardViewModel a_model,
								   CardControllerSequence a_sequence )
	{
		super( a_fragment, a_model );
		m_sequence = a_sequence;
	}

	/**
	 * Adds the split view holding the back and close buttons.
	 */
	protected final void addBaseContent( final CardWidgetBuilder a_builder )
	{
		a_builder.addWidget( a_builder.createSplitView( this::addNavigationButtons ) );
	}

	/**
	 * Close card.
	 */
	protected final void closeCard()
	{
		// With no host attached, closing the card does nothing.
		if ( getNavigator() != null )
		{
			getNavigator().refresh();
		}
	}

	/**
	 * Adds the back button first, then a close or cancel button, in that order within the split
	 * view.
	 */
	private void addNavigationButtons( final CardWidgetSplitView a_container )
	{
		a_container.addWidget( CardWidgetNavigationButton.create( context, getFragment(), CardWidgetNavigationButton.Mode.BACK ) );
		// With no current reservation the second button closes the card; otherwise it
		// cancels.
		CardWidgetNavigationButton.Mode closeMode = sessionManager.getCurrentReservation() == null ? CardWidgetNavigationButton.Mode.CLOSE
																							: CardWidgetNavigationButton.Mode.CANCEL;

		a_container.addWidget( CardWidgetNavigationButton.create( context, getFragment(), closeMode ) );
	}
}
