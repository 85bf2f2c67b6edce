package com.ixdevia.weilyne.lenoveUI.Sport;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Location1;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.HeartRateServer;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;
import com.ixdevia.weilyne.models.newwork.request.Register;
import com.ixdevia.weilyne.models.newwork.request.RequestIndentify;
import com.ixdevia.weilyne.servers.DBLocationApi;
import com.ixdevia.weilyne.servers.DBSportApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import standin.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A GPS run from the run screen's button: the notice when GPS is off, the countdown, the run fed by the location
 * manager's fixes and the band's heart-rate lines, partly on its map, then hold-to-stop and finish; the run is saved
 * and uploaded to the stand-in server, where the account was registered as the app registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunTest {
    private Application app;
    private LocationManager locationManager;
    /**
     * Starting latitude; runNorth moves it on and it is never reset, so the second run begins
     * where the first one stopped.
     */
    private double latitude = 39.9;
    private ActivityController<? extends Activity> shown;

    private static final String ACCOUNT = "runner@mail.test";
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    /**
     * The server writes to serverLog, which is where logIn reads the issued pin.
     */
    private final AppServer server = new AppServer(new PrintStream(serverLog, true));

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app must point at this server before the first request is made.
        System.setProperty(NetWorkApi1.SERVER_PROPERTY, server.start());
        RequestIndentify pinRequest = new RequestIndentify();
        pinRequest.setUsername(ACCOUNT);
        pinRequest.setGtype(1);
        await(NetWorkApi1.requestIdentifyCard(app, pinRequest));
        // The pin is only in the server's log, so registration cannot happen until it is read from
        // there.
        Matcher pin = Pattern.compile("pin (\\d+) issued").matcher(serverLog.toString());
        assertTrue(pin.find());
        Register register = new Register();
        register.setUsername(ACCOUNT);
        register.setPasswd("secret");
        register.setPin(pin.group(1));
        await(NetWorkApi1.register(app, register));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new LoginInfoServer(app).saveLoginInfo(ACCOUNT, "");
        User u = new User();
        u.setId(ACCOUNT);
        u.setHeight("180");
        // The calorie checks below rest on this 60 kg.
        u.setWeight("60");
        new UserInfoServer(app).storeInfo(u);
        locationManager = (LocationManager) app.getSystemService(LocationManager.class);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so a later test does not reach this stopped server.
        System.clearProperty(NetWorkApi1.SERVER_PROPERTY);
    }

    /** the main thread goes on while the app's request is on its way, till the answer is handled there */
    private static Object await(Observable<String> request) throws InterruptedException {
        // A one-element array, because the lambdas cannot assign a local variable.
        final Object[] answer = new Object[1];
        request.subscribe(s -> answer[0] = s, e -> answer[0] = e);
        // Waits up to 10 s of wall clock. Idling the main looper delivers the answer, and the
        // sleep gives the request's own thread time to progress.
        for (long end = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A time-out leaves null and an error leaves the Throwable; both fail here with the value
        // as the message.
        assertTrue("" + answer[0], answer[0] instanceof String);
        return answer[0];
    }

    private static void idle(long seconds) {
        // Advances only Robolectric's clock and runs the tasks that fall due; the wall clock stays
        // where it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** the shown screen goes to the back, or away when it finished */
    private void leave() {
        if (shown != null) {
            shown.pause().stop();
            if (shown.get().isFinishing()) {
                shown.destroy();
                // as the phone does for a destroyed screen, the receivers it left registered go with it
                for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
                    // Only the finished screen's receivers; the others stay registered.
                    if (receiver.getContext() == shown.get().getBaseContext()) {
                        app.unregisterReceiver(receiver.getBroadcastReceiver());
                    }
                }
            }
        }
    }

    /** opens the screen the shown one started, the shown one going to the back as it does on a phone */
    private <T extends Activity> T next(Class<T> type) {
        // The shown screen must have started one, otherwise getComponent fails on null. Reading it
        // takes it off the queue.
        Intent intent = shadowOf(shown.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        leave();
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup();
        shown = opened;
        return opened.get();
    }

    /** fixes 5 m accurate, one every 30 s, each the given metres north of the last */
    private void runNorth(int fixes, double metresApart) {
        for (int i = 0; i < fixes; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(116.3);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            // Each fix carries both the wall time and the elapsed time of the moment it is sent.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            // 111195 m per degree of latitude, so 100 m is about 0.0009°. The next fix is placed
            // after this one is sent.
            latitude += metresApart / 111195.0;
            idle(30);
        }
    }

    private void heartRates(int from, int count) {
        for (int i = 0; i < count; i++) {
            app.sendBroadcast(new Intent("broadcast_notify_message")
                    .putExtra("broadcast_notify_message_data", "NT+HEART:" + (from + i) + "\r\n"));
            idle(1);
        }
    }

    /** the band's live step line: the day's total so far */
    private void steps(int total) {
        app.sendBroadcast(new Intent("broadcast_notify_message")
                .putExtra("broadcast_notify_message_data", "NT+TOPACE:" + total + "\r\n"));
        idle(1);
    }

    private static void holdToStopAndFinish(Activity run) {
        // Down, 1 s held on the looper clock, then up; finish must show only after that.
        run.findViewById(R.id.tv_stop).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(1);
        run.findViewById(R.id.tv_stop).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, run.findViewById(R.id.tv_finish).getVisibility());
        run.findViewById(R.id.tv_finish).performClick();
        idle(1);
    }

    private RunDetailActivity startRun() {
        leave();
        // Only created, so the animation can be cleared before start lets it run.
        shown = Robolectric.buildActivity(RunActivity.class).create();
        // Robolectric steps a view animation frame by frame, moving its clock, until the animation ends: the
        // pulse that repeats for ever is stopped before the screen shows
        shown.get().findViewById(R.id.iv_animation).clearAnimation();
        shown.start().postCreate(null).resume().visible();
        shown.get().findViewById(R.id.btn_begin_run).performClick();
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            NoticeActivity notice = next(NoticeActivity.class);
            // Enabled before continue, so the next start skips the notice.
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            notice.findViewById(R.id.btn_continue).performClick();
            assertTrue(notice.isFinishing());
        }
        next(RunPreActivity.class);
        // The countdown before the run takes up to 4 s of looper time.
        idle(4);
        return next(RunDetailActivity.class);
    }

    @Test
    public void aRunIsSavedWithDistanceDurationPaceHeartRatesAndTrack() throws Exception {
        // GPS is off for the first start only, which therefore goes through the notice.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // a first try that stops under 10 m is not saved and leaves nothing to the next run
        RunDetailActivity tooShort = startRun();
        // Two fixes make a single 8 m leg, so the run is under 10 m.
        runNorth(2, 8);
        heartRates(150, 10);
        holdToStopAndFinish(tooShort);
        // Taken after the short run, so the query below spans the second run only.
        Date from = new Date();

        RunDetailActivity run = startRun();
        ActivityController<? extends Activity> textMode = shown;
        // a look at the map before setting off: once closed, it draws nothing of the run
        run.findViewById(R.id.tv_mapMode).performClick();
        RunInMapActivity glance = next(RunInMapActivity.class);
        final GoogleMap[] glanceMap = new GoogleMap[1];
        ((SupportMapFragment) glance.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> glanceMap[0] = m);
        idle(1);
        glance.findViewById(R.id.tv_textMode).performClick();
        // not leave(): the screens share one base context here, and the run's receiver would go too
        shown.pause().stop().destroy();
        shown = textMode;
        textMode.restart().resume();
        // The band's first total in the run; the last one, 6200, gives 1200 steps.
        steps(5000);
        // Six fixes make five legs of about 100 m.
        runNorth(6, 100);
        assertEquals(0, glanceMap[0].getPolylines().size());
        steps(5600);
        // tv_pace reads the distance so far in km: five legs of about 100 m make 0.50.
        assertEquals("0.50", ((TextView) run.findViewById(R.id.tv_pace)).getText().toString());
        // the rest of the run on the map, which draws the track so far and then each new segment
        run.findViewById(R.id.tv_mapMode).performClick();
        RunInMapActivity onMap = next(RunInMapActivity.class);
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) onMap.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle(1);
        // The track so far is one line holding all six fixes.
        assertEquals(6, map[0].getPolylines().get(0).getPoints().size());
        runNorth(5, 100);
        // Each of the five new fixes adds a segment: 1 + 5 = 6.
        assertEquals(6, map[0].getPolylines().size());
        // Readings 100 to 119 in this run.
        heartRates(100, 20);
        steps(6200);
        assertEquals("1.00", ((TextView) onMap.findViewById(R.id.tv_pace)).getText().toString());
        holdToStopAndFinish(onMap);
        // the band is told (none here), then the run is saved, then uploaded, then the map closes
        for (long end = System.currentTimeMillis() + 10000; !onMap.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(onMap.isFinishing());
        // back on the text screen, which closes as the run is over
        textMode.restart().resume();
        assertTrue(run.isFinishing());
        // both screens gone, nothing of theirs goes on: no receiver is left, no timer moves the record
        shown.pause().stop().destroy();
        textMode.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertTrue(receiver.getContext() != run.getBaseContext());
        }
        // A value the record's timer would overwrite if it still ran during the 2 s.
        RunDetailActivity.mSportReal.setEndTime(new Date(0));
        idle(2);
        assertEquals(0, RunDetailActivity.mSportReal.getEndTime().getTime());

        List<SportReal> runs = DBSportApi.getRunSport(app, from, new Date());
        assertEquals(1, runs.size());
        SportReal saved = runs.get(0);
        assertEquals("runner@mail.test", saved.getUser().getId());
        // ten legs of 100 m by the metre of a degree the test takes, 99.85 m as the phone measures them
        assertEquals(999, saved.getDistance(), 2);
        // the run's clock is the wall clock, which the test does not move: a few seconds pass
        double seconds = (saved.getEndTime().getTime() - saved.getStartTime().getTime()) / 1000.0;
        assertTrue("duration " + seconds, seconds >= 1 && saved.getEndTime().getTime() <= System.currentTimeMillis());
        // pace in minutes per km times 100, speed in km/h times 10
        assertEquals(seconds / 60 / (saved.getDistance() / 1000.0) * 100, saved.getPace(), 3);
        assertEquals(saved.getDistance() / seconds * 3.6 * 10, saved.getSpeed(), 10);
        // The 60 kg stored at login.
        assertEquals(2.21 * 60 * 0.708 * saved.getDistance() / 1000.0, saved.getCalorie(), 0.01);
        // the steps from the band's first total in the run to its last, and steps a minute
        assertEquals(1200, (int) saved.getStepCount());
        assertEquals(1200 / (seconds / 60), saved.getFreq(), 1);
        // every tenth reading is kept: 109 and 119
        assertEquals(114, (int) saved.getAvgHeart());
        List<HeartRate> rates = new HeartRateServer(app).getRunHeartRate(saved.getUser(), saved.getStartTime(), saved.getEndTime());
        // Only the two kept readings fall within the run's time.
        assertEquals(2, rates.size());

        List<Location1> track = DBLocationApi.getLocations(app, saved.getStartTime(), saved.getEndTime());
        // 6 + 5 fixes of the second run; none from the short one.
        assertEquals(11, track.size());
        assertEquals(116.3f, track.get(0).getX(), 0.0001f);
        // The start latitude, plus the short run's two 8 m moves, plus one 100 m leg.
        assertEquals(39.9 + 2 * 8 / 111195.0 + 0.0009, track.get(1).getY(), 0.0001);

        assertTrue(serverLog.toString(), server.stored(ACCOUNT).containsKey("rtsports"));
        JSONObject uploaded = server.stored(ACCOUNT).getJSONObject("rtsports").values().stream()
                .map(o -> (JSONObject) o).findFirst().get();
        assertEquals((int) saved.getDistance(), uploaded.getIntValue("distance"));
        assertEquals((int) saved.getPace(), uploaded.getIntValue("pace"));
        assertEquals(11, uploaded.getJSONArray("location").size());
        assertEquals(2, uploaded.getJSONArray("heartrates").size());
        // After the upload nothing is left unsynced.
        assertEquals(0, new SportServer(app).getUnSyncRealSport().size());
    }
}
