/*
 * Holds a helmet count and a questionnaire form together, serializable as one object.
 */
package app.model;

import java.io.Serializable;

/**
 * Public mutable fields with no checks. The helmet count stays null until the user has answered.
 */
public class ReservationAfterOpenModel implements Serializable {
    public Integer helmetCount;
    public Questionnaire.Form questionnaireForm;
}
