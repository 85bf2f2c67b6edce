package com.ixdevia.weilyne.band;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.bluetooth.BleOrderQueue;
import com.ixdevia.weilyne.constant.Sex;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBDeviceApi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;

import standin.band.Band;
import standin.band.BandRadio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the band jobs' tests share: a logged-in user, the phone's Bluetooth on, a stand-in band in reach,
 * and a way to let the phone run until something has happened.
 */
public abstract class BandJobs {
    protected static final String MAC = "C4:7A:3E:00:52:10";

    protected Application app;
    protected Band band;
    protected BandRadio radio;
    protected User user;

    @Before
    public void phoneAndBand() throws Exception {
        // Also run at the start, in case a failed test left managers, band server or queued
        // commands behind in this JVM.
        forgetEarlierPhone();
        app = RuntimeEnvironment.getApplication();
        // frames only as phone time goes on, or the screens' endless animations would never let it idle
        ShadowChoreographer.setPaused(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        new LoginInfoServer(app).saveLoginInfo("walker@mail.test", "");
        User u = new User();
        u.setId("walker@mail.test");
        u.setHeight("176");
        u.setWeight("68");
        u.setSex(Sex.female);
        u.setBirthday("1990-04-02");
        u.setIsEmpty(false);
        new UserInfoServer(app).storeInfo(u);
        user = new UserInfoServer(app).getLoginUser();

        // The adapter below comes from the manager, so the manager is made and its start-up run
        // first.
        BleManager.instance(app);
        idle();
        BluetoothAdapter adapter = BleManager.instance(app).getBluetoothAdapter();
        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // bandName() lets a subclass put a different model in reach.
        band = new Band(bandName(), MAC);
        radio = new BandRadio(band, adapter);
        radio.switchOn();
    }

    /** The main screen started with the band bound before, once its first sync is over. */
    protected MainActivity mainScreen() {
        DBDeviceApi.addDevice(app, band.name, MAC);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until("the main screen synced", () -> band.isConnected() && "1".equals(band.setting("AT+TOPACE")));
        return main;
    }

    protected String bandName() {
        return "B521";
    }

    @After
    public void forget() {
        forgetEarlierPhone();
    }

    /** Nothing of an earlier test's phone is left: its Bluetooth manager, band server and commands. */
    private static void forgetEarlierPhone() {
        BleServer.releaseInstance();
        try {
            // instance(null) either returns the existing manager or throws; both outcomes are fine
            // here.
            BleManager.instance(null).release();
        } catch (RuntimeException noneOrGone) {
            // no manager yet, or one whose context is gone
        }
        // Commands queued by the earlier test would otherwise be sent to this test's band.
        BleOrderQueue.clearBleCmd();
    }

    /** A band bound before: its row stored and the link up, as the main screen's connect leaves it. */
    protected void bound() {
        DBDeviceApi.addDevice(app, band.name, MAC);
        done(BleServer.getBleInstance(app).connectToMac(MAC, 100000, false));
    }

    /**
     * Runs the phone until the condition holds: at most 60 s of phone time (its main looper, by 100 ms
     * steps) and 20 s of real time for what runs on the phone's other threads.
     */
    protected static void until(String what, Callable<Boolean> condition) {
        try {
            // The real-time deadline is fixed once, at the start of the wait.
            long deadline = System.currentTimeMillis() + 20000;
            for (int i = 0; !condition.call(); i++) {
                // Gives up only when both limits are spent: 600 steps (60 s of phone time) and 20
                // s of real time.
                if (i >= 600 && System.currentTimeMillis() > deadline) {
                    assertTrue(what, condition.call());
                    return;
                }
                // After 600 steps the clock no longer moves on; the main looper runs only what is
                // already due.
                if (i < 600) {
                    shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                } else {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // Gives the phone's other threads a moment to post their results.
                Thread.sleep(2);
            }
        } catch (Exception e) {
            // Exceptions from the condition become failures; an AssertionError from assertTrue is
            // an Error and passes through unchanged.
            throw new AssertionError(what, e);
        }
    }

    /** Runs what the phone has to do now, and the frame after it. */
    protected static void idle() {
        // Moving the clock is what lets the paused Choreographer produce the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Subscribes and runs the phone until the stream ends; its last value, or its error thrown. */
    protected static <T> T done(Observable<T> stream) {
        // Arrays, because the lambdas can only capture effectively final variables. Each onNext
        // overwrites slot 0, so the last value wins; slot 1 holds the error.
        final Object[] result = new Object[2];
        final boolean[] end = new boolean[1];
        stream.subscribe(v -> result[0] = v, e -> {
            result[1] = e;
            end[0] = true;
        }, () -> end[0] = true);
        until("stream ends", () -> end[0]);
        if (result[1] != null) {
            throw new AssertionError("stream failed", (Throwable) result[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        // Null when the stream ended without a value.
        return value;
    }
}
