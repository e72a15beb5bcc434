/*
 * Holds one notification from the server: ids, send and receive times, title, message, image and
 * destination link. fromJson reads every key as required and converts both times from seconds to
 * Dates. It builds the object only after all reads succeed.
 */
package app.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNotification implements Serializable {

    int notificationId;
    int notificationQueueId;
    int userId;
    Date sendTime;
    Date receiveTime;
    String title;
    String message;
    String imageURL;
    String destinationURL;

    public static ServiceNotification fromJson(JSONObject jobj) throws JSONException {
        // Each get call throws JSONException when its key is missing, so no partly filled
        // notification is returned.
        int notificationId = jobj.getInt("notificationId");
        int notificationQueueId = jobj.getInt("notificationQueueId");
        int userId = jobj.getInt("userId");
        // Times arrive in seconds and are scaled to milliseconds, so 60 becomes new Date(60000).
        Date sendTime = new Date(jobj.getLong("sendTime") * 1000);
        Date receiveTime = new Date(jobj.getLong("receiveTime") * 1000);
        String title = jobj.getString("title");
        String message = jobj.getString("message");
        String imageURL = jobj.getString("imageURL");
        String destinationURL = jobj.getString("destinationURL");

        final ServiceNotification notification = new ServiceNotification();
        notification.notificationId = notificationId;
        notification.notificationQueueId = notificationQueueId;
        notification.userId = userId;
        notification.sendTime = sendTime;
        notification.receiveTime = receiveTime;
        notification.title = title;
        notification.message = message;
        notification.imageURL = imageURL;
        notification.destinationURL = destinationURL;

        return notification;
    }

    // No state is read during deserialization
    private void readObject(ObjectInputStream stream) {
    }

    // No state is written during serialization
    private void writeObject(ObjectOutputStream stream) {
    }

    public final String getTitle() {
        return title;
    }

    public final String getMessage() {
        return message;
    }

    public final String getImageURL() {
        return imageURL;
    }

    public final String getDestinationURL() {
        return destinationURL;
    }
}
