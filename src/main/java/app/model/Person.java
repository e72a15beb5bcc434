/*
 * Plain value holder for a first name, last name and mail address, all set only by the
 * constructor; Serializable so it can be written inside serialized objects.
 */
package app.model;

import java.io.Serializable;

/**
 * Name and mail address of a user account. Gson reads it from the top level of the user JSON.
 */
public class Person implements Serializable {
    private String firstName;
    private String lastName;
    private String mailAddress;

    public Person(final String firstName, final String lastName, final String mailAddress) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.mailAddress = mailAddress;
    }
}
