/*
 * Subclasses inherit a constructor that fills the bus from the app component, so post() works as
 * soon as an event is built.
 */
package app;

import org.greenrobot.eventbus.EventBus;

import app.di.AppModule;

/**
 * Base class of the UI events. Each event gets the application bus on construction and posts
 * itself on it.
 */
public abstract class AppEvent {
    EventBus bus; // Written by ActivityInjector.injectEventBus

    protected AppEvent() {
        AppModule.getComponent().inject(this);
    }

    /**
     * Posts this event on the application bus.
     */
    public void post() {
        bus.post(this);
    }
}
