/*
 * Callback that receives a BillingAddress from whoever calls it.
 */
package app.cardview;

import app.model.BillingAddress;

public interface BillingAddressListener {
    void onBillingAddressSelected(BillingAddress billingAddress);
}
