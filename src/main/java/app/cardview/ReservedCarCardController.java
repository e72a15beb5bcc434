/*
 * Card for a car in use: vehicle name and type, fuel and driven-duration tallies, a refuel PIN
 * when the car has one, and a row holding a lock/unlock button and an end swipe button. The lock
 * button's look and action depend on the active reservation's park mode, and the swipe sends a
 * cancel request unless one is already pending. onShow registers on the event bus and routes a new
 * reservation id through the helmet controllers, storing the id so that check is not repeated.
 * Progress changes enable or disable both buttons.
 */
package app.cardview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import app.communication.requests.CarReservationHandlingRequest;
import app.communication.requests.HelmetCheckRequest;
import app.communication.responses.ReservationActionResponse;
import app.model.Car;
import app.model.Reservation;

import com.moritz.app.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Controller used while a car is reserved.
 */
public class ReservedCarCardController extends CardViewControllerBase
{
	private CardWidgetSwipeButton m_endSwipeButton;
	private CardWidgetButton m_openButton;

	public ReservedCarCardController( CardFragment a_fragment, CardViewModel a_model )
	{
		super( a_fragment, a_model );
	}

	@Override
	protected final void attachItems( final CardWidgetBuilder a_builder )
	{
		a_builder.createScrollView(  a_scroller -> addReservationButtons( a_builder, a_scroller ) );
		getUiHelper().addStringResource( R.string.url_sub_reservation_end );
		getUiHelper().addStringResource( R.string.url_sub_car_lock_begin );
		getUiHelper().addStringResource( R.string.url_sub_car_lock_end );
	}

	private void addReservationButtons( final CardWidgetBuilder a_builder, final CardWidgetScrollView a_scroller )
	{
		a_scroller.addWidget( a_builder.createSplitView( this::addVehicleInfo ) );
		a_scroller.addWidget( a_builder.createSplitView( this::addFuelAndDuration ) );
		a_scroller.addWidget( a_builder.createSplitView( this::addFuelPin ) );

		m_openButton = CardWidgetButton.create( context );
		// Set before the reservation check so the button still has a display mode with no active
		// reservation; in that case it gets no caption, icon or click listener.
		m_openButton.setDisplayMode( CardWidgetButton.DisplayMode.PRIMARY );

		Reservation reservation = model.getActiveReservation();

		if ( reservation != null )
		{
			View.OnClickListener buttonAction;

			// Park mode off gives a captioned park (lock) button. Park mode on gives an icon-only
			// unlock button that ends parking.
			if ( !reservation.isParkModeEnabled() )
			{
				m_openButton.setCaptionResource( R.string.card_car_open_lock );
				m_openButton.setIconResource( R.drawable.icon_vehicle_parking_secondary );
				m_openButton.setContentMode( CardWidgetButton.ContentMode.CAPTION_AND_ICON );
				m_openButton.setDisplayMode( CardWidgetButton.DisplayMode.PRIMARY );
				// Static method references are used because the lock and unlock requests need no
				// controller state.
				buttonAction = ReservedCarCardController::lockCar;
			}
			else
			{
				m_openButton.setIconResource( R.drawable.icon_vehicle_lock_secondary );
				m_openButton.setDisplayMode(CardWidgetButton.DisplayMode.EXTRA );
				m_openButton.setContentMode( CardWidgetButton.ContentMode.ICON_ONLY );
				buttonAction = ReservedCarCardController::unlockCar;
			}

			m_openButton.setOnClickListener( buttonAction );
		}

		m_endSwipeButton = CardWidgetSwipeButton.create( context );
		m_endSwipeButton.setEnabledCaption( templateFactory.getString( R.string.card_car_open_end ) );
		m_endSwipeButton.setTriggerListener( this::onSwipeEnd );

		// Both buttons must exist before this point, because addOpenButtons adds the fields as
		// they stand.
		a_scroller.addWidget( a_builder.createSplitView( this::addOpenButtons ) );
	}

	private void addFuelAndDuration( final CardWidgetSplitView a_container )
	{
		a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.FUEL_LEVEL ) );
		a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.DRIVEN_DURATION ) );
	}

	private void addFuelPin( final CardWidgetSplitView a_container )
	{
		Car car = model.getCar();

		// The tally is added only for a known car with a non-empty refuel PIN; otherwise this
		// split view stays empty.
		if ( ( car != null ) && ( !TextUtils.isEmpty( car.getRefuelPin() ) ) )
		{
			a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.FUEL_PIN ) );
		}
	}

	private void addVehicleInfo( final CardWidgetSplitView a_container )
	{
		a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.VEHICLE_NAME ) );
		a_container.addWidget( CardWidgetTally.create( context, model, CardWidgetTally.Mode.VEHICLE_TYPE ) );
	}

	private void addOpenButtons( final CardWidgetSplitView a_container )
	{
		a_container.addWidget( m_openButton );
		a_container.addWidget( m_endSwipeButton );

		// getDimension returns pixels as a float, and the cast truncates it.
		int swipeButtonWidth = (int)a_container.getContext().getResources().getDimension(
																							R.dimen.card_button_width_small );

		// Child 1 is the end swipe button, added second, so it is the one given this fixed width.
		a_container.getChildLayout( 1 ).getLayoutParams().width = swipeButtonWidth;
	}

	private void onSwipeEnd( CardWidgetSwipeButton a_component )
	{
		// Sends nothing while a reservation request is already pending, so repeated swipes do not
		// stack cancel requests.
		if ( !CarReservationHandlingRequest.hasPendingRequest( context ) )
		{
			CarReservationHandlingRequest request = new CarReservationHandlingRequest();
			request.cancelReservation();
		}
	}

	private static void unlockCar( View a_component )
	{
		CarReservationHandlingRequest request = new CarReservationHandlingRequest();
		request.unlockCar();
	}

	private static void lockCar( View a_component )
	{
		CarReservationHandlingRequest request = new CarReservationHandlingRequest();
		request.lockCar();
	}

	@Override
	protected final void onProgressChanged( boolean a_enabled )
	{
		// The buttons are null before attachItems creates them and after onDestroyed clears them.
		if ( m_openButton != null )
		{
			m_openButton.setEnabled( a_enabled );
		}

		if ( m_endSwipeButton != null )
		{
			m_endSwipeButton.setEnabled( a_enabled );
		}
	}

	@Override
	public final void onDestroyed()
	{
		m_openButton = null;
		m_endSwipeButton = null;

		eventBus.unregister( this );
	}

	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onEventReservationHandlingResponse( ReservationActionResponse a_response )
	{
		// A refused end leaves the trip going, so the slider is reset for the next try.
		if ( ( a_response.actionType == CarReservationHandlingRequest.CarReservationHandlingType.CancelReservation ) && ( !a_response.isCached() ) )
		{
			// Only a fresh cancel response resets the slider; cached responses and other action
			// types leave it untouched.
			m_endSwipeButton.resetSlide();
		}
	}

	@Override
	public final void onShow()
	{
		eventBus.register( this );

		// The preference holds the id of the last reservation sent through the helmet sequence,
		// defaulting to 0 when nothing is stored.
		SharedPreferences prefs = context.getSharedPreferences( "com.example.app", Context.MODE_PRIVATE );
		long lastCheckedReservation = prefs.getLong( "car.reservation.after.open.checked.reservation.id",
																								 0L );
		Reservation activeReservation = model.getActiveReservation();
		long reservationId = ( activeReservation != null ) ? activeReservation.getReservationId() : 0L;

		// Example: stored id 41 and active reservation 42 route to the helmet controllers, and the
		// callback saves 42, so on the next show the ids match and nothing happens. No active
		// reservation gives id 0, which is skipped.
		if ( ( reservationId > 0 ) && ( lastCheckedReservation != reservationId ) )
		{
			navigateToWithArgs( model.getHelmetControllers(), () -> saveCheckedReservation( prefs, reservationId ) );
		}
	}

	private void saveCheckedReservation( final SharedPreferences a_prefs, final long a_lastCheckedReservationId )
	{
		// apply writes in the background; the id is recorded before the helmet check is sent and
		// before navigateNext moves on.
		a_prefs.edit().putLong( "car.reservation.after.open.checked.reservation.id", a_lastCheckedReservationId ).apply();

		new HelmetCheckRequest().sendHelmetCheck( model );

		navigateNext();
	}
}
