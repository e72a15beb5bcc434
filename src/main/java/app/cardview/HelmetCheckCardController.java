/*
 * Card asking how many helmets are present, shown as three tile buttons. The tapped tile's index
 * maps to a helmet count stored in the after-open model, and the card is then closed; a count
 * below two also navigates to issue handling.
 */
package app.cardview;

import com.moritz.app.R;

/**
 * Controller for helmet check card.
 */
 public class HelmetCheckCardController extends NavigationCardViewController
{
	public HelmetCheckCardController( CardFragment a_fragment, CardViewModel a_model, CardControllerSequence a_sequence )
	{
		super( a_fragment, a_model, a_sequence );
	}

	@Override
	protected final void attachItems( final CardWidgetBuilder a_builder )
	{
		a_builder.addWidget( CardWidgetSpace.create( context ) );
		a_builder.addWidget( CardWidgetInfoText.create( context, templateFactory.getString( R.string.card_helmet_check_info_text ) ) );

		CardWidgetTileButtons tileButtons = CardWidgetTileButtons.create( context );
		tileButtons.setSelectionListener( this::onHelmetSelected );
		// The order of these icons must match onHelmetSelected, which maps index 0 to two helmets,
		// index 1 to one and any other index to zero.
		tileButtons.setButtonIcon( R.drawable.icon_vehicle_helmet_check_selection_2, 0 );
		tileButtons.setButtonIcon( R.drawable.icon_vehicle_helmet_check_selection_1, 1 );
		tileButtons.setButtonIcon( R.drawable.icon_vehicle_helmet_check_selection_0, 2 );
		a_builder.addWidget( tileButtons );
	}

	private void onHelmetSelected( int a_buttonIndex )
	{
		int helmetCount = 0;
		switch ( a_buttonIndex )
		{
			case 0:
			{
				helmetCount = 2;
				break;
			}
			case 1:
			{
				helmetCount = 1;
				break;
			}
			default:
			{
				break;

			}
		}

		model.getAfterOpenModel().helmetCount = helmetCount;
		closeCard();

		// Example: index 1 gives a count of 1, so issue handling follows; index 0 gives 2 and
		// nothing more happens.
		if ( helmetCount < 2 )
		{
			navigateTo( IssueHandlingController.class );
		}
	}
}
