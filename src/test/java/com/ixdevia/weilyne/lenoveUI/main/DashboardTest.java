/*
 * Drives the app's main screen under Robolectric. Each test logs a user in, may add a bound device
 * and today's sport, sleep and heart-rate rows through the app's database servers, then launches
 * StartActivity and follows its redirect into MainActivity. logIn runs before every test and sets
 * the shared state: the application, the user, a fixed now, and the scaled minute that minutesAgo
 * uses to keep every record inside today. Helpers find pager fragments, read text views, click
 * list rows and buttons and return the intent that was started, so the tests can check shown
 * values, page counts and which screen each control opens.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevia.weilyne.LoggedIn;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.StartActivity;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.Sport.SportContentActivity;
import com.ixdevia.weilyne.lenoveUI.Sport.runrecord.SportRecordActivity;
import com.ixdevia.weilyne.lenoveUI.Sport.sporthistory.SportHistoryActivity;
import com.ixdevia.weilyne.lenoveUI.heartRate.HeartRateHistoryActivity;
import com.ixdevia.weilyne.lenoveUI.main.fragment.HeartRateFragment;
import com.ixdevia.weilyne.lenoveUI.main.fragment.SleepFragment;
import com.ixdevia.weilyne.lenoveUI.main.widget.DrawErrorView;
import com.ixdevia.weilyne.lenoveUI.main.widget.DrawlerLayout;
import com.ixdevia.weilyne.lenoveUI.main.widget.SuperProgressWheel;
import com.ixdevia.weilyne.lenoveUI.product521.BindActivity;
import com.ixdevia.weilyne.lenoveUI.setting.SettingActivity;
import com.ixdevia.weilyne.lenoveUI.sleep.SleepContentActivity;
import com.ixdevia.weilyne.lenoveUI.sleep.SleepHistoryActivity;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.HeartRateServer;
import com.ixdevia.weilyne.models.database.servers.SleepServer;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.models.newwork.response.BaseSleepListdata;
import com.ixdevia.weilyne.models.newwork.response.SleepListdata;
import com.ixdevia.weilyne.models.newwork.response.SleepState;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.ixdevia.weilyne.utils.TimeUtil2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard (job 8), from the start: StartActivity with a logged-in user opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private Application app;
    private User user;
    private Date now;
    /** a minute of the records stored for today, up to an hour back: shorter in the day's first hour, so they stay today */
    private long minute;
    /**
     * Kept so a test can compare the id that the run's row passes to SportRecordActivity with the
     * id the save gave it.
     */
    private SportReal run;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants these permissions before any screen is built, so the screens under test find them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        user = LoggedIn.user("walker@mail.test");
        // One fixed instant for the whole test; storeToday places its records relative to it, and
        // the sleep lookup uses it in a later assert.
        now = LoggedIn.now().getTime();
        // Milliseconds in the scaled minute: the whole minutes since midnight, capped at 60, times
        // 1000. At 14:00 this is 60 000 ms, a real minute. At 00:20:30 it is 20 000 ms, so
        // minutesAgo(58) falls 19 min 20 s back, still after midnight.
        minute = Math.min(60, (now.getTime() - TimeUtil1.getDateStart(now).getTime()) / 60000) * 1000;
    }

    private Date minutesAgo(int minutes) {
        // Rounds now down to a whole second, so every date built here has zero milliseconds and
        // equality checks against minutesAgo values compare like with like. The int minutes widens
        // to long before the product, so minutesAgo(58) is 3 480 000 ms back with a 60 000 ms
        // minute.
        return new Date(now.getTime() / 1000 * 1000 - minutes * minute);
    }

    /** StartActivity routes the logged-in user to MainActivity, which then shows for 1 s. */
    private ActivityController<MainActivity> start() {
        // setup runs StartActivity through create, start and resume, which is where it routes the
        // logged-in user onward.
        Activity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        // Skips started intents that carry no component and stops at the first one that names a
        // class, which must be MainActivity.
        while (next.getComponent() == null) {
            next = shadowOf(first).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs every main-looper task due within 1.1 s, so work MainActivity queued with a delay
        // during setup has run before any assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return main;
    }

    private void storeToday() throws Exception {
        // An activity record from 50 to 30 minutes back with 3500 steps; it is the only row the
        // day's step total is expected to count.
        new SportServer(app).createSport(user, minutesAgo(50), minutesAgo(30), 3500, 2, true);
        // A separate run from 25 to 5 minutes back; its 2800 steps are not expected in the step
        // total.
        run = new SportReal();
        run.setStartTime(minutesAgo(25));
        run.setEndTime(minutesAgo(5));
        run.setDistance(3000);
        run.setStepCount(2800);
        run.setAvgHeart(120);
        new SportServer(app).saveRealSport(user, run);

        SleepListdata night = new SleepListdata();
        // The night ends a minute ago and spans eight hours, with a boundary two hours in. The
        // first span (code "0") is expected as deep sleep, "2h 0min".
        Date wake = minutesAgo(1), asleep = new Date(wake.getTime() - 8 * 3600000L), light = new Date(asleep.getTime() + 2 * 3600000L);
        night.setSleepTime(utc(asleep));
        night.setWakeupTime(utc(wake));
        // 480 matches the eight-hour span in minutes; the sleep page is expected to show 8h 0min.
        night.setGtime(480);
        night.setQuantity(80f);
        night.setSleepState(Arrays.asList(state(asleep, light, "0"), state(light, wake, "1")));
        BaseSleepListdata reply = new BaseSleepListdata();
        reply.setSleep(Collections.singletonList(night));
        new SleepServer(app).saveAutoSleepResponse(user, reply);

        // Two all-day readings ten minutes apart; the later one, 72, is what the heart page is
        // expected to show.
        new HeartRateServer(app).saveSportHeartRate(Arrays.asList(heart(minutesAgo(20), 90), heart(minutesAgo(10), 72)));
    }

    private HeartRate heart(Date time, int value) {
        HeartRate h = new HeartRate();
        h.setUser(user);
        h.setType(HeartRate.TPYE_ALLDAY);
        h.setTime(time);
        h.setValue(value);
        h.setSync(true);
        return h;
    }

    private static String utc(Date date) {
        return TimeUtil2.getUtcString(SystemContant.timeFormat7, date);
    }

    private static SleepState state(Date start, Date end, String code) {
        SleepState s = new SleepState();
        s.setStartTime(utc(start));
        s.setEndTime(utc(end));
        s.setStateCode(code);
        return s;
    }

    /**
     * Returns the first attached fragment of the type and otherwise throws an AssertionError
     * naming the class, failing the test.
     */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodaysStepsAgainstTheGoalDistanceLastNightsSleepAndTheLatestHeartRate() throws Exception {
        // A bound B521 gives three pages: sport, sleep and heart rate.
        DBDeviceApi.addDevice(app, "B521", "AA:BB:CC:DD:EE:FF");
        storeToday();
        MainActivity main = start().get();

        assertEquals(3, main.mViewPager.getAdapter().getCount());
        View sport = main.sportFragment.getView();
        assertEquals("3500", text(sport, R.id.tv_day_step));
        // 3500 steps give a wheel progress of 35.
        assertEquals(35, ((SuperProgressWheel) sport.findViewById(R.id.spw)).getProgress());
        assertEquals("2.10km", text(sport, R.id.tv_pace));
        assertEquals("197.15kcal", text(sport, R.id.tv_calorie));
        ListView list = (ListView) main.findViewById(R.id.list_view);
        assertEquals("2.10", ((MainActivity.SportItem) list.getAdapter().getItem(2)).dis); // the day's one record
        View sleep = page(main, SleepFragment.class).getView();
        assertEquals("8h 0min", text(sleep, R.id.sleep_time));
        assertEquals("2h 0min Deep sleep", text(sleep, R.id.tv_deep_sleep));
        View heart = page(main, HeartRateFragment.class).getView();
        assertEquals("72", text(heart, R.id.sleep_time));
        assertEquals(main.getString(R.string.normal), text(heart, R.id.tv_deep_sleep));
    }

    @Test
    public void pagesFollowTheBoundProduct() throws Exception {
        // No bound device leaves a single page.
        ActivityController<MainActivity> unbound = start();
        assertEquals(1, unbound.get().mViewPager.getAdapter().getCount());
        // The first screen is torn down before the device is added and a second one is built from
        // a fresh start.
        unbound.pause().stop().destroy();
        DBDeviceApi.addDevice(app, "B522", "AA:BB:CC:DD:EE:FF");
        assertEquals(2, start().get().mViewPager.getAdapter().getCount());
    }

    private static Intent click(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.list_view);
        // Builds the row's view from the adapter rather than reading a laid-out child, then
        // reports the click at that position with id 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent clickView(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void swipeTo(MainActivity main, int page) {
        main.mViewPager.setCurrentItem(page, false);
        // as the pager reports once a swipe has settled
        main.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
    }

    @Test
    public void todaysRowsAndTheButtonsOpenTheirScreens() throws Exception {
        DBDeviceApi.addDevice(app, "B521", "AA:BB:CC:DD:EE:FF");
        storeToday();
        // Ends two minutes before the 50-to-30 activity starts, so both show as one row from 58 to
        // 30 minutes back.
        new SportServer(app).createSport(user, minutesAgo(58), minutesAgo(52), 400, 2, true); // one activity with the next
        MainActivity main = start().get();

        ListView list = (ListView) main.findViewById(R.id.list_view);
        // Position 1 is the run and position 2 the merged activity.
        assertEquals(3, list.getAdapter().getCount());
        // a run's row and an activity's row have their own layouts, so neither is recycled as the other
        assertTrue(list.getAdapter().getItemViewType(1) != list.getAdapter().getItemViewType(2));
        Intent record = click(main, 1);
        assertEquals(SportRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(run.getId(), record.getExtras().get("KEY_REALSPORT_ID"));
        Intent segment = click(main, 2);
        assertEquals(SportContentActivity.class.getName(), segment.getComponent().getClassName());
        // The merged row passes the first part's start and the second part's end.
        assertEquals(minutesAgo(58), segment.getSerializableExtra("KEY_SUMMART_START"));
        assertEquals(minutesAgo(30), segment.getSerializableExtra("KEY_SUMMART_END"));
        // On the sport page the detail button opens the sport history.
        assertEquals(SportHistoryActivity.class.getName(), clickView(main, R.id.ib_sport_detail).getComponent().getClassName());

        swipeTo(main, 1);
        // The list view is shared by the pages, so after the swipe it holds the sleep page's rows,
        // and the same detail button now opens the sleep history.
        assertEquals(2, list.getAdapter().getCount());
        Intent sleep = click(main, 1);
        assertEquals(SleepContentActivity.class.getName(), sleep.getComponent().getClassName());
        // The row carries the id of the main sleep stored for now's day.
        assertEquals(DBSleepApi.getMainSleep(app, now).getId(), sleep.getExtras().get("sleep_id"));
        assertEquals(SleepHistoryActivity.class.getName(), clickView(main, R.id.ib_sport_detail).getComponent().getClassName());

        swipeTo(main, 2);
        // The heart page fills the same list with three rows, and its detail button opens the
        // heart-rate history.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(HeartRateHistoryActivity.class.getName(), clickView(main, R.id.ib_sport_detail).getComponent().getClassName());

        assertEquals(SettingActivity.class.getName(), clickView(main, R.id.ib_setting).getComponent().getClassName());
    }

    @Test
    public void theHeaderFollowsADragAndAnimatesOnlyOnRelease() throws Exception {
        List<Runnable> animations = new ArrayList<>();
        // Async tasks are collected here instead of run, so the test can count the animations
        // started and none of them change the header.
        ShadowPausedAsyncTask.overrideExecutor(animations::add);
        DrawlerLayout drawler = (DrawlerLayout) start().get().findViewById(R.id.drawler);
        View header = drawler.getChildAt(0);
        int full = header.getHeight();
        long t = SystemClock.uptimeMillis();
        // Press 100 px below the header's bottom edge, then move up 40 px; the header's height
        // follows the drag to full minus 40.
        drawler.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, full + 100, 0));
        drawler.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, full + 60, 0));
        assertEquals(full - 40, header.getLayoutParams().height);
        // No animation while the finger is still down.
        assertTrue(animations.isEmpty());
        drawler.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, full + 60, 0));
        // Releasing starts exactly one animation.
        assertEquals(1, animations.size());
    }

    @Test
    public void theErrorMarkReportsItsEndOnce() {
        DrawErrorView mark = new DrawErrorView(app);
        mark.layout(0, 0, 40, 40);
        // A one-element array, so the lambda can count calls on a local.
        int[] ends = {0};
        mark.setOnDrawCompleteListenter(() -> ends[0]++);
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // the arc takes 100 frames, each line about 20 more
        for (int i = 0; i < 300; i++) {
            mark.draw(canvas);
        }
        assertEquals(1, ends[0]);
    }

    @Test
    public void tipAfterABindGpsOffToastAndDoubleBackExit() throws Exception {
        // GPS switched off, so the start of the main screen is expected to show the GPS and
        // Bluetooth request toast.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.request_pression_Gps_and_Ble)));

        // The tip broadcast arrives while the screen is paused; after resume, TipActivity is the
        // next screen started.
        controller.pause();
        app.sendBroadcast(new Intent(BindActivity.ACTION_TIP));
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        assertEquals(TipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first Back only shows the exit toast.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        // 1.6 s later a second Back is again treated as a first press and does not finish the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // A third Back straight after finishes the screen and sets StartActivity.quit_flag.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(StartActivity.quit_flag);
    }
}
