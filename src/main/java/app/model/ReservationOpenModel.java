/*
 * Groups a car, PIN code, billing address id and questionnaire answers in one serializable value.
 */
package app.model;

import java.io.Serializable;

public class ReservationOpenModel implements Serializable {
    public Car car;
    public String pinCode;
    public Integer billingAddressId;
    public Questionnaire.Form questionnaireForm;
}
