/*
 * Holds one customer's billing address and renders it as multi-line text. Equality and hashing use
 * only the address id and the customer id.
 */
package app.model;

import java.io.Serializable;

public class BillingAddress implements Serializable {
    private int customerId;

    private int addressId;
    private String name;
    private String title;
    private String street;
    private String houseNumber;
    private String zipCode;
    private String city;
    private String country;
    private boolean isDefault;
    private int type;

    public final int getAddressId() {
        return addressId;
    }

    public final String getStreet() {
        return street;
    }

    public final String getName() {
        return name;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isDefault() {
        return isDefault;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            BillingAddress address = (BillingAddress) o;
            // Name, street and the other fields play no part, so a reloaded copy of the same
            // address stays equal to the old one.
            if (addressId == address.addressId && customerId == address.customerId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The sum of the two ids keeps equal objects at equal hashes. Address 7 of customer 3 and
        // address 3 of customer 7 both give 10, yet they are not equal.
        return addressId + customerId;
    }

    /**
     * Formats the address on several lines, headed by the name or, failing that, the title.
     */
    @Override
    public String toString() {
        String formattedAddress;

        if (name != null) {
            formattedAddress = String.format("%s\n%s %s\n%s %s", name, street, houseNumber, zipCode, city);
        } else if (title != null) {
            formattedAddress = String.format("%s\n%s %s\n%s %s", title, street, houseNumber, zipCode, city);
        } else {
            // With neither name nor title, the result has only two lines. String.format prints any
            // null part as "null".
            formattedAddress = String.format("%s %s\n%s %s", street, houseNumber, zipCode, city);
        }

        return formattedAddress;
    }

}
