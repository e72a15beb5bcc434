/*
 * Runs the BLE lock flow of reserved car 201 through the app's own service and event bus under
 * Robolectric. reserveNearLock() fakes a BLE-capable adapter, binds the test's
 * ERLCommunicationService instance, creates a StandInLock device, logs in, reserves the car and
 * feeds the lock to the app's LE scan callback until LOCKED is posted. Every ERLDeviceState the
 * app posts is appended to states, and each toggle idles the main looper before reading the last
 * entry. The tests check the state sequence, the received key segments, one-time-key toggling,
 * switching to a second lock, resending a stored key, a rejected key and Bluetooth turned off.
 */
package app.veldatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import app.AppHost;
import app.AppTestCase;
import app.CarSharingApplication;
import app.communication.requests.CarReservationHandlingRequest;
import app.communication.requests.LoginRequest;
import app.global.ReservationManager;
import app.model.ReservationCreateModel;
import app.veldatix.VeldaTix.ERLDeviceState;
import app.veldatix.commands.EKeySender;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The BLE lock of a reserved e-scooter (car 201 of the seed), driven through the app's own wiring. */
@RunWith(RobolectricTestRunner.class)
public class ErlLockTest extends AppTestCase {
    /**
     * Split on "-", its parts are compared with the segments the lock object received.
     */
    private static final String EKEY = "0a1b2c3d4e5f6071-8293a4b5c6d7e8f9";
    /**
     * Three keys separated by dashes; the first test expects exactly three toggles to take effect.
     */
    private static final String OTP_KEYS = "11223344-55667788-99aabbcc";

    /**
     * Holds every posted state in arrival order, repeats included; the first test removes the
     * repeats itself.
     */
    private final List<ERLDeviceState> states = new ArrayList<>();
    private BluetoothAdapter adapter;
    private ERLCommunicationService service;
    private StandInLock lock;
    /**
     * Counts ReservationManager events, to tell when the reservation has been reloaded.
     */
    private int reservationUpdates;

    /**
     * EventBus calls the subscriber methods only after register(this) in reserveNearLock().
     */
    @Subscribe
    public void onDeviceState(ERLDeviceState state) {
        states.add(state);
    }

    @Subscribe
    public void onReservations(ReservationManager manager) {
        reservationUpdates++;
    }

    /**
     * A phone with Bluetooth LE on and location granted, the lock of car 201 in reach (accepting
     * the given OTP keys); Ben logs in and reserves the car, and the lock's advertisement is seen.
     */
    private void reserveNearLock(String lockOtpKeys) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The manifest's BLUETOOTH and BLUETOOTH_ADMIN allow scan and connect up to target 30
        assertTrue(app.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.R);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        // setupService creates the service and runs onCreate, so the test holds the same instance
        // the app uses.
        service = Robolectric.setupService(ERLCommunicationService.class);
        lock = new StandInLock(adapter, "A1:B2:C3:D4:E2:01", "ERL201", EKEY, lockOtpKeys);
        // Binding to this component now returns the test instance's binder, so the app's
        // bindService reaches the service the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ERLCommunicationService.class), service.onBind(new Intent()));
        // Registered before launch, so no state from the first scan is missed.
        AppHost.eventBus().register(this);

        AppHost.launch("carsharing://select/car/201");
        new LoginRequest().login("ben.keller@example.com", "ben-2026");
        // Both the account and car 201 must be loaded before the reservation can refer to the car.
        AppHost.waitFor(() -> CarSharingApplication.getUserSession().getAccount() != null
                && CarSharingApplication.getCarListManager().getCarById(201) != null);
        ReservationCreateModel model = new ReservationCreateModel();
        model.car = CarSharingApplication.getCarListManager().getCarById(201);
        new CarReservationHandlingRequest().createReservation(model);
        AppHost.waitFor(() -> CarSharingApplication.getReservationManager().getCurrentReservation() != null);
        // The scan result can only be delivered once the app has started an LE scan.
        AppHost.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // getSingleLeScanCallback expects exactly one active scan; the lock is reported at RSSI
        // -60 with an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lock.getDevice(), -60, new byte[0]);
        AppHost.waitFor(() -> states.contains(ERLDeviceState.LOCKED));
    }

    private ERLDeviceState toggle() {
        ((VeldaTix) service.listener).toggleLock();
        // Idling the main looper runs the queued work of the toggle before the last state is read.
        shadowOf(Looper.getMainLooper()).idle();
        return states.get(states.size() - 1);
    }

    @Test
    public void reservationConnectsAuthenticatesAndTogglesTheLock() throws Exception {
        reserveNearLock(OTP_KEYS);
        assertEquals(Arrays.asList(ERLDeviceState.SEARCHING, ERLDeviceState.CONNECTING,
                ERLDeviceState.AUTHENTICATING, ERLDeviceState.LOCKED), new ArrayList<>(new LinkedHashSet<>(states)));
        assertEquals(Arrays.asList(EKEY.split("-")), lock.getReceivedSegments());
        assertEquals(ERLCommunicationService.LockState.STRONG_CLOSED, service.getLockState());
        // The app refreshes the account every 7 s, which reloads the reservation; the link stays.
        int updates = reservationUpdates;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The count is captured before the 7 s idle, so only a later reload satisfies the wait.
        AppHost.waitFor(() -> reservationUpdates > updates);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ERLDeviceState.LOCKED, states.get(states.size() - 1));

        assertEquals(ERLDeviceState.UNLOCKED, toggle());
        // The lock object's state is 0 when unlocked and 1 when locked, matching the reported
        // states.
        assertEquals(0, lock.getState());
        assertEquals(ERLDeviceState.LOCKED, toggle());
        assertEquals(1, lock.getState());
        // The last of the three keys is used too; then there is none left, nothing changes.
        assertEquals(ERLDeviceState.UNLOCKED, toggle());
        assertEquals(ERLDeviceState.UNLOCKED, toggle());
        // The fourth toggle still attempts LOCKING, but with no key left it ends with UNLOCKED
        // reported and the lock unchanged.
        assertEquals(ERLDeviceState.LOCKING, states.get(states.size() - 2));
        assertEquals(0, lock.getState());
    }

    @Test
    public void anotherLockGetsANewLinkAndAStoredKeyIsSentAgain() throws Exception {
        reserveNearLock(OTP_KEYS);
        // The first link is kept, so the test can check that connecting to a second device closes
        // it.
        BluetoothGatt first = service.getGatt();
        StandInLock other = new StandInLock(adapter, "A1:B2:C3:D4:E2:02", "ERL202", EKEY, OTP_KEYS);
        service.connect(other.getDevice());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(first).isClosed());

        // A new sender (as after a restart) with the key its session store already holds
        SessionStore store = new SessionStore();
        // A first sender puts the key into the shared store before the second sender sets the same
        // key.
        new EKeySender(store).setEKey(EKEY);
        EKeySender sender = new EKeySender(store);
        sender.setEKey(EKEY);
        // Segments go through the service's command queue, which is now linked to the second lock.
        sender.sendSegments(service.getCommandQueue());
        assertEquals(Arrays.asList(EKEY.split("-")), other.getReceivedSegments());
    }

    @Test
    public void wrongKeyAndBluetoothOffAreReported() throws Exception {
        // The lock accepts only keys the app does not hold, so every unlock attempt is rejected.
        reserveNearLock("a0a0a0a0-b0b0b0b0-c0c0c0c0");
        // Cleared so that only the states of the toggle below are checked.
        states.clear();
        assertEquals(ERLDeviceState.LOCKED, toggle());
        assertEquals(ERLDeviceState.UNLOCKING, states.get(0));
        assertFalse(states.contains(ERLDeviceState.UNLOCKED));
        // The rejected UNLOCKING leaves the lock at 1 and the app reporting LOCKED.
        assertEquals(1, lock.getState());

        states.clear();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        shadowOf(adapter).setEnabled(false);
        // The broadcast carries no extras, so the app's receiver has to read the adapter's new
        // state itself.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(states.toString(), !states.isEmpty());
        // Once Bluetooth goes off, every posted state must be BLUETOOTH_DISABLED.
        for (ERLDeviceState state : states)
            assertEquals(ERLDeviceState.BLUETOOTH_DISABLED, state);
        // Turning Bluetooth off also leaves the service without a GATT link.
        assertEquals(null, service.getGatt());
    }
}
