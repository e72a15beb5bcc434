/*
 * Card that asks the before-open questionnaire and gates a swipe button on the answers.
 * attachItems builds the navigation buttons and a scroll view with vehicle tallies, one item per
 * question and optional billing and damage-report buttons. It then adds the swipe button and calls
 * onAction to set its state. onAction enables the slider only when every item is correct, and a
 * completed swipe closes the card. Between onShow and onDestroyed the card listens on the event
 * bus so a fresh open-car response resets the slider.
 */
package app.cardview;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import app.communication.requests.CarReservationHandlingRequest;
import app.communication.responses.ReservationActionResponse;
import app.di.AppModule;
import app.features.CallFeature;
import app.model.Questionnaire;
import app.panelview.PanelControllerDamageReport;
import app.panelview.PanelFragment;

import com.moritz.app.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CardController which asks questions.
 */
public class ReservationQuestionnaireCardController
	extends NavigationCardViewController
	implements CardActionListener, SettingsModeListener
{
	/**
	 * Filled by the injection in the constructor and used to start a call from the damage-report
	 * button.
	 */
	protected CallFeature callFeature;

	private CardWidgetSwipeButton m_swipeButton;
	private List<CardWidgetQuestionnaireItem> m_questionnaireItems;

	public ReservationQuestionnaireCardController( CardFragment a_fragment, CardViewModel a_model,
											CardControllerSequence a_sequence )
	{
		super( a_fragment, a_model, a_sequence );
		AppModule.getComponent().inject( this );
	}

	@Override
	protected final void attachItems( final CardWidgetBuilder a_builder )
	{
		addBaseContent( a_builder );
		a_builder.createScrollView( a_scroller -> addQuestionnaire( a_builder, a_scroller ) );

		m_swipeButton = CardWidgetSwipeButton.create( context );
		m_swipeButton.setTriggerListener( this::onSwipeReturned );
		m_swipeButton.setIconResource( R.drawable.icon_vehicle_lock_primary );
		a_builder.addWidget( m_swipeButton );
		getUiHelper().addStringResource( R.string.url_sub_car_open );
		getUiHelper().addStringResource( R.string.url_sub_car_quick_open );

		// Sets the slider's initial state and caption; onAction does nothing unless both the swipe
		// button and the item list exist.
		onAction();
	}

	@Override
	public final void onDestroyed()
	{
		// Clearing these turns any later onAction call into a no-op.
		m_swipeButton = null;
		m_questionnaireItems = null;

		eventBus.unregister( this );

		super.onDestroyed();
	}

	@Override
	protected final void onShow()
	{
		super.onShow();
		eventBus.register( this );
	}

	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onEventReservationHandlingResponse( ReservationActionResponse a_response )
	{
		if ( ( a_response.actionType == CarReservationHandlingRequest.CarReservationHandlingType.OpenCar ) && ( !a_response.isCached() ) )
		{
			// Only a fresh open-car response resets the slider so the user can swipe again; cached
			// responses and other action types leave it as it is.
			m_swipeButton.resetSlide();
		}
	}

	private void onSwipeReturned( View a_component )
	{
		closeCard();
	}

	private void addQuestionnaire( final CardWidgetBuilder a_builder, final CardWidgetScrollView a_scroller )
	{
		a_scroller.addWidget( a_builder.createSplitView( this::addVehicleInfo ) );

		Questionnaire questionnaire = model.getQuestionnaireBeforeOpen();
		m_questionnaireItems = new ArrayList<>();

		for ( Questionnaire.Question question : questionnaire.getQuestions() )
		{
			CardWidgetQuestionnaireItem item = CardWidgetQuestionnaireItem.create( context, question, this );
			a_scroller.addWidget( item );
			m_questionnaireItems.add( item );
		}

		if ( context.getResources().getBoolean( R.bool.config_card_show_billing ) )
		{
			CardWidgetSettingsButton billingButton = CardWidgetSettingsButton.create( context, model,
																					CardWidgetSettingsButton.Mode.BILLING_ADDRESS, this );
			billingButton.setEditCaption( R.string.card_settings_billing_address_button_edit );
			a_scroller.addWidget( billingButton );
		}

		if ( context.getResources().getBoolean( R.bool.config_card_show_damage_report ) )
		{
			CardWidgetSettingsButton damageButton = CardWidgetSettingsButton.create( context, model,
																				   CardWidgetSettingsButton.Mode.DAMAGE_REPORT, this );

			// With no damages listed the button shows the edit caption, and selecting it starts a
			// call instead of opening the damage-report panel (see onModeSelected).
			if ( model.getDamageList().length == 0 )
			{
				damageButton.setEditCaption( R.string.card_settings_damage_report_button_edit );
			}
			a_scroller.addWidget( damageButton );
		}
	}

	private void addVehicleInfo( final CardWidgetSplitView a_container )
	{
		a_container.setChildView( CardWidgetTally.create( context, model, CardWidgetTally.Mode.VEHICLE_NAME ), 0 );
		a_container.setChildView( CardWidgetTally.create( context, model, CardWidgetTally.Mode.VEHICLE_TYPE ), 1 );
	}

	@Override
	public final void onAction()
	{
		if ( ( m_swipeButton != null ) && ( m_questionnaireItems != null ) )
		{
			boolean enableSlider = true;
			for ( CardWidgetQuestionnaireItem item : m_questionnaireItems )
			{
				// The first incorrect item stops the scan and supplies the disabled caption; for
				// example, with three items where the second is wrong, its rationale is shown and
				// the third is never checked.
				if ( !item.isCorrect() )
				{
					enableSlider = false;
					m_swipeButton.setDisabledCaption( item.getErrorRationale() );
					break;
				}
			}

			if ( enableSlider )
			{
				m_swipeButton.setEnabledCaption( templateFactory.getString( R.string.card_reservation_begin_button_confirm ) );
			}

			// The enabled caption is replaced only when all items pass, and an empty question list
			// leaves the slider enabled.
			m_swipeButton.setEnabled( enableSlider );
		}
	}

	@Override
	public final void onModeSelected( CardWidgetSettingsButton.Mode a_mode )
	{
		switch( a_mode )
		{
			case BILLING_ADDRESS:
			{
				navigateTo( BillingAddressCardController.class );
				break;
			}
			case DAMAGE_REPORT:
			{
				if ( model.getDamageList().length == 0 )
				{
					// Requires the hosting activity to be a FragmentActivity; the cast throws
					// ClassCastException otherwise.
					callFeature.startCall( (FragmentActivity)activityInjector.getActivity() );
				}
				else
				{
					eventBus.post( new PanelFragment.EventShow( new PanelControllerDamageReport( model ) ) );
				}
				break;
			}
			default:
			{
				break;
			}
		}
	}
}
