/*
 * Settings card that lets the user pick a billing address for the pending open request.
 * attachItems builds the back/close navigation row and a scroll view holding the picker. The
 * picker is seeded with the address whose id matches billingAddressId in the model's open model.
 * When the picker reports a selection, the chosen id is written back to that same field and the
 * card navigates back.
 */
package app.cardview;

import app.model.BillingAddress;

import java.util.List;

/**
 * Settings card controller for picking billing address.
 */
public class BillingAddressCardController
	extends NavigationCardViewController
	implements BillingAddressListener
{
	public BillingAddressCardController( CardFragment a_fragment, CardViewModel a_model, CardControllerSequence a_sequence )
	{
		super( a_fragment, a_model, a_sequence );
	}

	@Override
	protected final void attachItems( final CardWidgetBuilder a_builder )
	{
		addBaseContent( a_builder );
		a_builder.createScrollView( this::addBillingAddressPicker );
	}

	@Override
	public final void onBillingAddressSelected( BillingAddress a_billingAddress )
	{
		model.getOpenModel().billingAddressId = a_billingAddress.getAddressId();

		navigateBack();
	}

	private void addBillingAddressPicker( final CardWidgetScrollView a_scroller )
	{
		List<BillingAddress> billingAddressList = model.getBillingAddresses();
		// Stays null when no id is stored or no listed address has that id, and the picker then
		// receives null as its selection.
		BillingAddress selectedBillingAddress = null;

		Integer selectedBillingAddressId = model.getOpenModel().billingAddressId;

		if ( selectedBillingAddressId != null )
		{
			for ( BillingAddress address : billingAddressList )
			{
				if ( address.getAddressId() == selectedBillingAddressId )
				{
					selectedBillingAddress = address;
					break;
				}
			}
		}

		a_scroller.addWidget( CardWidgetBillingAddressPicker.create( context, this, billingAddressList,
																				selectedBillingAddress ) );
	}
}
