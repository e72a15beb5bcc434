/*
 * Compact card for a free car: a row of three small tallies (fuel level, distance, cost rate) with
 * a single action widget below it. Logged-in users get a swipe button whose trigger sends an
 * open-car request at once with the model's open model. Logged-out users get a login button that
 * posts an event to show the login panel. The card header is hidden each time the card is shown.
 */
package app.cardview;

import android.view.View;

import app.communication.requests.CarReservationHandlingRequest;
import app.panelview.PanelControllerLogin;
import app.panelview.PanelFragment;

import com.moritz.app.R;

/**
 * Controller used while no car is reserved.
 */
public class CarFreeSwipeCardController extends CardViewControllerBase
{
	public CarFreeSwipeCardController( CardFragment a_fragment, CardViewModel a_model )
	{
		super( a_fragment, a_model );
	}

	@Override
	protected final void onShow()
	{
		getFragment().setHeaderVisible( false );
	}

	@Override
	protected final void attachItems( final CardWidgetBuilder a_builder )
	{
		a_builder.addWidget( a_builder.createSplitView( this::addTallies ) );

		// Typed as CardWidgetLifecycle so that either the swipe button or the plain login button
		// can be added through the same call below.
		CardWidgetLifecycle actionButton;

		if ( sessionManager.isLoggedIn() )
		{
			CardWidgetSwipeButton button = CardWidgetSwipeButton.create( context );
			button.setTriggerListener( this::onOpenRequested );
			button.setIconResource( R.drawable.icon_vehicle_lock_primary );
			button.setEnabledCaption( templateFactory.getString( R.string.card_car_free_button_open ) );

			actionButton = button;
		}
		else
		{
			CardWidgetButton loginButton = CardWidgetButton.create( context );
			loginButton.setDisplayMode( context.getResources().getBoolean( R.bool.card_car_free_login_button_bold ) ?
																	CardWidgetButton.DisplayMode.PRIMARY_BOLD : CardWidgetButton.DisplayMode.PRIMARY );
			loginButton.setCaptionResource( R.string.card_car_free_button_login );
			loginButton.setOnClickListener( this::onLoginClicked );

			actionButton = loginButton;
		}

		a_builder.addWidget( actionButton );
	}

	private void addTallies( final CardWidgetSplitView a_container )
	{
		a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.FUEL_LEVEL_SMALL ) );
		a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.LOCATION_DISTANCE_SMALL ) );
		a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.COST_RATE_SMALL ) );
	}

	private void onLoginClicked( View a_component )
	{
		eventBus.post( new PanelFragment.EventShow( new PanelControllerLogin() ) );
	}

	private void onOpenRequested( View a_component )
	{
		// Unlike the click-driven open in CarFreeCardController, this sends the request directly,
		// with no navigation and no progress state.
		CarReservationHandlingRequest request = new CarReservationHandlingRequest();
		request.openCar( model.getOpenModel(), true );
	}
}
