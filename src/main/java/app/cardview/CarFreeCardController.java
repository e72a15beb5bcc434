/*
 * Builds the card shown for a car that is free to take: a header row with a close button, then a
 * scroll view of vehicle tallies, fuel and cost or distance tallies, an optional location widget
 * and a row of two buttons. The action button's role depends on login state and on whether the
 * session already holds another car: it logs in, jumps to the reserved car or starts a
 * reservation. Open and reserve clicks set the card progressing and hand a controller list plus a
 * request callback to navigateToWithArgs.
 */
package app.cardview;

import android.view.View;

import app.communication.requests.CarReservationHandlingRequest;
import app.model.Car;
import app.panelview.PanelControllerLogin;
import app.panelview.PanelFragment;

import com.moritz.app.R;

/**
 * Controller used while no car is reserved.
 */
public class CarFreeCardController extends CardViewControllerBase
{
	public CarFreeCardController( CardFragment a_fragment, CardViewModel a_model )
	{
		super( a_fragment, a_model );

		// The header is made visible at construction, whereas the swipe variant hides it in
		// onShow.
		a_fragment.setHeaderVisible( true );
	}

	@Override
	protected final void attachItems( final CardWidgetBuilder a_builder )
	{
		a_builder.addWidget( a_builder.createSplitView( this::addCloseButton ) );

		a_builder.createScrollView(  a_scroller -> addCardItems( a_builder, a_scroller ) );
	}

	private void addCardItems( final CardWidgetBuilder a_builder, final CardWidgetScrollView a_scroller )
	{
		a_scroller.addWidget( a_builder.createSplitView( this::addVehicleTallies ) );

		// A car counts as subscription-priced when its time pricing is not empty. This flag
		// chooses the cost-rate tally over the distance tally and is also passed to the location
		// widget.
		boolean hasSubscriptionCars = !android.support.a.Utils.isEmpty( model.getCar().getPricingTime() );

		a_scroller.addWidget( a_builder.createSplitView( itemsSplitView -> addFuelAndCostTallies( hasSubscriptionCars, itemsSplitView) ) );

		if ( context.getResources().getBoolean( R.bool.config_card_show_location_widget ) )
		{
			a_scroller.addWidget( CardWidgetLocation.create( context, model.getCar(), hasSubscriptionCars ) );
		}

		a_scroller.addWidget( a_builder.createSplitView( this::addCarFreeButtons ) );
	}

	private void addCloseButton( final CardWidgetSplitView a_container )
	{
		CardWidgetNavigationButton close = CardWidgetNavigationButton.create( context, getFragment(),
																							  CardWidgetNavigationButton.Mode.CLOSE );

		// Index 1 puts the close button in the second slot of the header split view, leaving the
		// first slot unset.
		a_container.setChildView( close, 1 );
	}

	private void addVehicleTallies( final CardWidgetSplitView a_container )
	{
		a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.VEHICLE_NAME ) );
		a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.VEHICLE_TYPE ) );
	}

	private void addFuelAndCostTallies( boolean a_hasSubscriptionCars, final CardWidgetSplitView a_container )
	{
		a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.FUEL_LEVEL ) );

		if ( a_hasSubscriptionCars )
		{
			a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.COST_RATE ) );
		}
		else
		{
			a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.LOCATION_DISTANCE ) );
		}
	}

	private void addCarFreeButtons( final CardWidgetSplitView a_container )
	{
		CardWidgetButton openButton = CardWidgetButton.create( context );
		openButton.setCaptionResource( R.string.card_car_free_button_open );
		// When reservations are allowed the open button is secondary and the action button
		// primary; otherwise the emphasis is swapped.
		boolean carReservationAllowed = context.getResources().getBoolean( R.bool.config_car_reservation_allowed );
		openButton.setDisplayMode( carReservationAllowed ? CardWidgetButton.DisplayMode.SECONDARY :
																CardWidgetButton.DisplayMode.PRIMARY );
		openButton.setOnClickListener( this::onOpenClicked );

		CardWidgetButton actionButton = CardWidgetButton.create( context );

		actionButton.setDisplayMode( carReservationAllowed ? CardWidgetButton.DisplayMode.PRIMARY :
																			 CardWidgetButton.DisplayMode.SECONDARY );
		a_container.addWidget( openButton );
		a_container.addWidget( actionButton );
		// Starts with the open button hidden and given zero weight so the action button fills the
		// row; only the reserve branch below shows it again.
		a_container.setChildHidden( true, 0 );
		a_container.setWeights( 0f, 1f );

		if ( sessionManager.isLoggedIn() )
		{
			Car reservedCar = sessionManager.getCurrentCar();

			// Another car is already reserved, so the action button jumps to that car instead of
			// reserving this one. A null current car, or this same car, falls through to the
			// reserve branch.
			if ( ( reservedCar != null ) && ( !reservedCar.equals( model.getCar() ) ) )
			{
				actionButton.setCaptionResource( R.string.card_car_free_button_goto_reservation );
				actionButton.setOnClickListener( ( View a_view ) -> onShowVehicleClicked( reservedCar, a_view ) );
				actionButton.setEnabled( true );
				actionButton.setClickable( true );
			}
			else
			{
				actionButton.setCaptionResource( R.string.card_car_free_button_reserve );
				actionButton.setOnClickListener( this::onReserveClicked );
				actionButton.setEnabled( true );
				actionButton.setClickable( true );
				a_container.setChildHidden( false, 0 );
				// With reservations disallowed the open button gets all the weight (1 and 0);
				// otherwise both buttons share the row equally.
				if ( !context.getResources().getBoolean( R.bool.config_car_reservation_allowed ) )
				{
					a_container.setWeights( 1f, 0f );
				}
				else
				{
					a_container.setWeights( .5f, .5f );
				}

			}
		}
		else
		{
			// Logged out, the action button becomes a login button, and its display mode here
			// overrides the one chosen from config_car_reservation_allowed above.
			actionButton.setDisplayMode( context.getResources().getBoolean( R.bool.card_car_free_login_button_bold ) ?
																CardWidgetButton.DisplayMode.PRIMARY_BOLD : CardWidgetButton.DisplayMode.PRIMARY );
			actionButton.setCaptionResource( R.string.card_car_free_button_login );
			actionButton.setOnClickListener( this::onLoginClicked );
		}
	}

	private void onShowVehicleClicked( Car a_car, View a_view )
	{
		eventBus.post( new CardFragment.EventShowVehicle( a_car ) );
	}

	private void onLoginClicked( View a_view )
	{
		eventBus.post( new PanelFragment.EventShow( new PanelControllerLogin() ) );
	}

	private void onOpenClicked( View a_view )
	{
		if ( isEnabled() )
		{
			// Progress is set before navigating, and sendReservationRequest is handed over as a
			// callback rather than called here.
			setProgressing( true );

			navigateToWithArgs( CardViewModel.getControllerClasses(), this::sendReservationRequest );
		}
	}

	private void sendReservationRequest()
	{
		CarReservationHandlingRequest request = new CarReservationHandlingRequest();

		// The second argument is true here, whereas ReservationCardController passes false to the
		// same call.
		request.openCar( model.getOpenModel(), true );
	}

	private void onReserveClicked( View a_view )
	{
		if ( isEnabled() )
		{
			setProgressing( true );

			// Uses the model's duration controllers as the card list, with createReservation as
			// the callback that sends a create-reservation request built from the model's create
			// model.
			navigateToWithArgs( model.getDurationControllers(), this::createReservation );
		}
	}

	private void createReservation()
	{
		CarReservationHandlingRequest request = new CarReservationHandlingRequest();

		request.createReservation( model.getCreateModel() );
	}
}
