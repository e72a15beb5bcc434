package app.cardview;

import app.di.AppModule;
import app.global.LocationDataProvider;
import app.global.UserLocationChangedEvent;

import com.moritz.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Card controller used to check the distance to a car prior to car opening.
 */
public final class CarOpenDistanceCardController extends NavigationCardViewController
{
	protected EventBus eventBus;
	protected LocationDataProvider locationDataProvider;

	public CarOpenDistanceCardController( CardFragment a_fragment, CardViewModel a_model,
								   CardControllerSequence a_sequence )
	{
		super( a_fragment, a_model, a_sequence );
		// Fills eventBus and locationDataProvider, which onShow, onDestroyed and isSkipped use.
		AppModule.getComponent().inject( this );
	}

	@Override
	protected final void onShow()
	{
		eventBus.register( this );
	}

	@Override
	protected final void onDestroyed()
	{
		eventBus.unregister( this );
	}

	@Override
	protected final void attachItems( final CardWidgetBuilder a_builder )
	{
		addBaseContent( a_builder );

		a_builder.addWidget( CardWidgetInfoText.create( context, templateFactory.getString( R.string.card_car_open_check_distance_info ) ) );
		a_builder.addWidget( CardWidgetSpace.create( context ) );
		getUiHelper().addStringResource( R.string.url_sub_car_open );
	}

	@Override
	public final boolean isSkipped()
	{
		// When the distance check is switched off, the card is always skipped; otherwise only
		// while the car is in reach.
		if ( !context.getResources().getBoolean( R.bool.config_car_open_distance_check ) )
		{
			return true;
		}

		return locationDataProvider.isCarInReach( model.getCar() );
	}

	/**
	 * Sticky, so a location event posted before registration is still delivered. If the car is
	 * already in reach, the card then closes at once.
	 */
	@Subscribe( threadMode = ThreadMode.MAIN, sticky = true )
	public final void onDistanceChanged( UserLocationChangedEvent a_event )
	{
		if ( locationDataProvider.isCarInReach( model.getCar() ) )
		{
			closeCard();
		}
	}
}
