/*
 * updateReservation drives everything: it saves the reservation and listener, then either tears
 * down the service connection or runs checks for hardware, location permission and enabled
 * Bluetooth. On first use it binds ERLCommunicationService. Binding is asynchronous, so the first
 * connect happens in onServiceConnected, and later updates connect directly. Every state, from
 * these checks or from the VeldaTix driver, passes through onDeviceStateChanged, which stores it,
 * posts it on the bus and forwards it to the listener.
 */
package app.features;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import app.di.AppModule;
import app.model.HardwareAuth;
import app.model.Reservation;
import app.veldatix.ERLCommunicationService;
import app.veldatix.ServiceBinder;
import app.veldatix.VeldaTix;

import org.greenrobot.eventbus.EventBus;

/**
 * Connects to the Bluetooth lock (ERL) of the reserved car and posts its state
 * (VeldaTix.ERLDeviceState) on the event bus.
 */
public class ERLFeature implements ServiceConnection, VeldaTix.DeviceStateListener {
    Context context;
    EventBus eventBus;

    /**
     * One driver per feature. It reports device states here from the constructor on, and becomes
     * the service's listener once connected.
     */
    private final VeldaTix veldaTix = new VeldaTix();
    private ERLCommunicationService service;
    private Reservation reservation;
    private VeldaTix.DeviceStateListener listener;
    private VeldaTix.ERLDeviceState state;

    public ERLFeature() {
        AppModule.getComponent().inject(this);
        veldaTix.setDeviceStateListener(this);
    }

    /**
     * Connects to the lock of the reservation's car with its hardware keys. A reservation without
     * keys, or null, ends the connection.
     *
     * @param reservation The active reservation
     * @param listener Also receives the device states; may be null
     */
    public void updateReservation(Reservation reservation, VeldaTix.DeviceStateListener listener) {
        // Saved before any check so that onServiceConnected, which may run later, uses the latest
        // reservation.
        this.reservation = reservation;
        this.listener = listener;

        if (reservation == null || reservation.getHardwareAuth() == null) {
            if (service != null) {
                // The connection is closed first, then unbound. unbindService does not call
                // onServiceDisconnected, so it is called by hand to clear service and let the next
                // update bind again.
                service.disconnectAndClose();
                context.unbindService(this);
                onServiceDisconnected(null);
            }
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The checks run in this order and only the first failing one is reported. The last branch
        // uses compareTo, which follows the declaration order of the enum constants, so a state
        // declared after SEARCHING skips connect.
        if (adapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            onDeviceStateChanged(VeldaTix.ERLDeviceState.DEVICE_UNSUPPORTED);
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            onDeviceStateChanged(VeldaTix.ERLDeviceState.PERMISSION_DENIED);
        } else if (!adapter.isEnabled()) {
            onDeviceStateChanged(VeldaTix.ERLDeviceState.BLUETOOTH_DISABLED);
        } else if (service == null) {
            // Binding is asynchronous; connect runs later in onServiceConnected if the keys are
            // still present.
            context.bindService(new Intent(context, ERLCommunicationService.class), this, Context.BIND_AUTO_CREATE);
        } else if (state == null || state.compareTo(VeldaTix.ERLDeviceState.SEARCHING) <= 0) {
            // Each reservation update comes here; a lock already found is not searched for again.
            connect();
        }
    }

    /**
     * Hands the keys to the lock driver and starts the search for the lock.
     */
    private void connect() {
        // Callers reach here only with a reservation holding hardware keys, so the checked fields
        // are not null.
        HardwareAuth auth = reservation.getHardwareAuth();
        veldaTix.setEKey(auth.getEKey());
        veldaTix.unlockWithOtp(auth.getOtpKey());
        veldaTix.login(auth.getUid(), auth.getMac());
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is expected to be the service's own ServiceBinder; any other binder throws
        // ClassCastException here.
        service = ((ServiceBinder) binder).getService();
        service.setListener(veldaTix);
        veldaTix.setService(service);
        // The reservation may have been cleared or changed while binding was in progress.
        if (reservation != null && reservation.getHardwareAuth() != null) {
            connect();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        veldaTix.setService(null);
    }

    @Override
    public void onDeviceStateChanged(VeldaTix.ERLDeviceState state) {
        // Stored for the SEARCHING check in updateReservation. The bus gets the enum value itself,
        // so subscribers listen for ERLDeviceState.
        this.state = state;
        eventBus.post(state);
        if (listener != null) {
            listener.onDeviceStateChanged(state);
        }
    }
}
