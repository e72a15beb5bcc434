/*
 * Card shown for an active reservation: vehicle name and type, a countdown, the car's location and
 * a row with an end button and an open button. Opening clears the before-open questionnaire, then
 * passes the model's controller classes to navigateToWithArgs with a callback that sends the
 * open-car request. Ending navigates to the reservation-end card.
 */
package app.cardview;

import android.view.View;

import app.communication.requests.CarReservationHandlingRequest;

import com.moritz.app.R;

/**
 * CardController showing information about a reservation.
 */
public class ReservationCardController extends CardViewControllerBase
{
	public ReservationCardController( CardFragment a_fragment, CardViewModel a_model )
	{
		super( a_fragment, a_model );
	}

	@Override
	protected final void attachItems( final CardWidgetBuilder a_builder )
	{
		a_builder.createScrollView(  a_scroller -> addCardItems( a_builder, a_scroller ) );
	}

	@Override
	public final void onDestroyed()
	{
		super.onDestroyed();
	}

	private void addCardItems( final CardWidgetBuilder a_builder, final CardWidgetScrollView a_scroller )
	{
		a_scroller.addWidget( a_builder.createSplitView( this::addVehicleInfo ) );
		a_scroller.addWidget( CardWidgetReservationCountDown.create( context, model ) );
		// The location widget is always told the car is subscription-priced here, whereas the
		// free-car card computes that flag from the car's time pricing.
		a_scroller.addWidget( CardWidgetLocation.create( context, model.getCar(), true ) );
		CardWidgetButton openLockButton = CardWidgetButton.create( context );
		openLockButton.setDisplayMode( CardWidgetButton.DisplayMode.PRIMARY );
		openLockButton.setCaptionResource( R.string.card_car_reserved_open );
		openLockButton.setOnClickListener( this::onOpenClicked );
		CardWidgetButton cancelButton = CardWidgetButton.create( context );
		cancelButton.setCaption( templateFactory.getString( R.string.card_car_reserved_end ) );
		cancelButton.setDisplayMode( CardWidgetButton.DisplayMode.ADVERSARY );
		cancelButton.setOnClickListener( this::openNextCard );

		// The cancel button is added first and the open button second.
		a_scroller.addWidget( a_builder.createSplitView(  container -> addButtons( cancelButton, openLockButton, container ) ) );
	}

	private void onOpenClicked( View a_component )
	{
		//always reset the question list before provoking a new open request
		model.getQuestionnaireBeforeOpen().clearForm();

		// ReservationQuestionnaireCardController builds its items from this same questionnaire, so
		// earlier answers do not carry into this open attempt.
		navigateToWithArgs( CardViewModel.getControllerClasses(), this::requestOpenCar );
	}

	private void requestOpenCar()
	{
		CarReservationHandlingRequest request = new CarReservationHandlingRequest();

		// Passes false as the second argument, unlike the free-car cards, which pass true.
		request.openCar( model.getOpenModel(), false );
	}

	private void openNextCard( View a_component )
	{
		navigateTo( ReservationEndController.class );
	}

	private void addVehicleInfo( final CardWidgetSplitView a_container )
	{
		// Tallies are placed by slot index, so the name always takes slot 0 and the type slot 1.
		a_container.setChildView( CardWidgetTally.create( context, model, CardWidgetTally.Mode.VEHICLE_NAME ), 0 );
		a_container.setChildView( CardWidgetTally.create( context, model, CardWidgetTally.Mode.VEHICLE_TYPE ), 1 );
	}

	private static void addButtons( CardWidgetButton a_firstButton, CardWidgetButton a_secondButton,
									final CardWidgetSplitView a_container )
	{
		a_container.addWidget( a_firstButton );
		a_container.addWidget( a_secondButton );
	}
}
