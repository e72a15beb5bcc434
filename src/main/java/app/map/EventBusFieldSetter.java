/*
 * Replaces a DirectionsParseTask's injected eventBus from outside its class.
 */
package app.map;

import org.greenrobot.eventbus.EventBus;

public final class EventBusFieldSetter {
    public static void setEventBus(DirectionsParseTask task, EventBus eventBus)
    {
        task.eventBus = eventBus;
    }
}
