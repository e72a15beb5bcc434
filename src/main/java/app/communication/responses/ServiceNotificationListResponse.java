/*
 * Holds a list of service notifications; starts empty until something fills it.
 */
package app.communication.responses;

import app.model.ServiceNotification;

import java.util.ArrayList;

public class ServiceNotificationListResponse extends ResponseBase {
    public ArrayList<ServiceNotification> serviceNotifications = new ArrayList<>();
}
