/*
 * Binder that returns the ERLCommunicationService it was created with, giving bound clients direct
 * access to that service.
 */
package app.veldatix;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    private ERLCommunicationService service;

    ServiceBinder(ERLCommunicationService erlCommunicationService) {
        super();
        this.service = erlCommunicationService;
    }

    public ERLCommunicationService getService() {
        return this.service;
    }
}
