/*
 * Stores two finished runs and their tracks directly through the sport and location stores, then
 * goes through the screens as a user would: the run screen's history button, the history list with
 * its totals and rows, and the older run's record screen. Each screen is built from the intent the
 * previous one started, so it gets exactly what that screen sent. On the record screen the main
 * looper is idled so the map can get the track. The test then expects the share area to be
 * visible, the share image to be written to the cache, and the share button to send that file.
 */
package com.ixdevia.weilyne.lenoveUI.Sport;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.ixdevia.weilyne.LoggedIn;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.Sport.l1.runhistory_l1.HistoryActivity;
import com.ixdevia.weilyne.lenoveUI.Sport.runrecord.SportRecordActivity;
import com.ixdevia.weilyne.models.database.entity.Location1;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LocationServer;
import com.ixdevia.weilyne.models.database.servers.SportServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Run history from the run screen's history button, and one run of it on its map with the share image. */
@RunWith(RobolectricTestRunner.class)
public class RunHistoryTest {
    private Application app;
    private User user;

    /**
     * Runs before each test, so app and user are set before saveRun stores anything under that
     * user.
     */
    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = LoggedIn.user("runner@mail.test");
    }

    /**
     * Today's date moved back by whole days, set to hour:minute with seconds and milliseconds
     * zeroed. For example, daysAgo(2, 7, 0) is 07:00:00.000 two days back, which keeps the older
     * row's title an exact 07:00-07:30.
     */
    private static Date daysAgo(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** as ModelDataManager.saveRunSport stores a finished run: the run, then its track, a fix every 5 minutes */
    private void saveRun(Date start, int minutes, int metres, int avgHeart) throws Exception {
        SportReal run = new SportReal();
        run.setStartTime(start);
        // The end is the start plus the minutes, counted in long milliseconds: 30 minutes is
        // 1,800,000 ms later.
        run.setEndTime(new Date(start.getTime() + minutes * 60000L));
        run.setDistance(metres);
        // This is 93.8808 kcal a km (2.21 x 60 x 0.708), so 5000 m gives 469.404 and 4000 m gives
        // 375.5232. Their sum rounds to the 844.93 the history screen is expected to show.
        run.setCalorie(2.21f * 60 * 0.708f * metres / 1000);
        run.setAvgHeart(avgHeart);
        run.setSync(false);
        new SportServer(app).saveRealSport(user, run);
        List<Location1> track = new ArrayList<Location1>();
        // One fix at minute 0 and then every 5 minutes up to the end, inclusive: a 30-minute run
        // gets 7 fixes and a 20-minute run gets 5.
        for (int minute = 0; minute <= minutes; minute += 5) {
            Location1 fix = new Location1();
            fix.setTime(new Date(start.getTime() + minute * 60000L));
            fix.setX(116.3f);
            // Each fix lies minute/1000 degrees north of 39.9, so the fix at minute 30 is at
            // 39.930, the seventh point checked on the map.
            fix.setY(39.9f + minute / 1000f);
            fix.setSpeed(3f);
            fix.setUser(user);
            track.add(fix);
        }
        // The fixes are saved together, and only after the run itself.
        new LocationServer(app).saveLocations(track);
    }

    /**
     * Finds the view under root and reads its text; the id must name a TextView or the cast fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void runHistoryListsTheRunsAndARunShowsOnItsMap() throws Exception {
        // The older run: starts two days back at 07:00, lasts 30 minutes, covers 5 km, with an
        // average heart rate of 0.
        saveRun(daysAgo(2, 7, 0), 30, 5000, 0);
        // The newer run: starts yesterday at 18:00, lasts 20 minutes, covers 4 km, with an average
        // heart rate of 140.
        saveRun(daysAgo(1, 18, 0), 20, 4000, 140);

        // Only created, not resumed, so the animation can be cleared before the screen runs.
        RunActivity runScreen = Robolectric.buildActivity(RunActivity.class).create().get();
        // its pulse repeats for ever, which Robolectric would step without end
        runScreen.findViewById(R.id.iv_animation).clearAnimation();
        runScreen.findViewById(R.id.history).performClick();
        // The intent the history button started, passed on unchanged to the history screen.
        Intent toHistory = shadowOf(runScreen).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, toHistory).setup().get();
        // 5 km plus 4 km, shown with two decimals.
        assertEquals("9.00", text(history.getWindow().getDecorView(), R.id.tv_total_dis));
        assertEquals("2", text(history.getWindow().getDecorView(), R.id.tv_sport_num));
        // both runs' calories: 2.21 * 60 kg * 0.708 a km, over 9 km
        assertEquals("844.93", text(history.getWindow().getDecorView(), R.id.tv_calorie));

        ListView list = (ListView) history.findViewById(R.id.mylist);
        // Lays out the adapter's rows so that getChildAt can return them.
        shadowOf(list).populateItems();
        // newest first: the run with heart rates shows its average, the other its pace
        View newest = list.getChildAt(0);
        assertEquals("4.00", text(newest, R.id.tv1));
        assertEquals("140", text(newest, R.id.tv2));
        assertEquals("bpm", text(newest, R.id.tv2_unit));
        View older = list.getChildAt(1);
        assertEquals("5.00", text(older, R.id.tv1));
        // The older run has no heart rate, so its second value is its pace: 30 minutes over 5 km
        // is 6.00 minutes a km.
        assertEquals("6.00", text(older, R.id.tv2));
        // The older run's start and end times, as hour:minute.
        assertEquals("07:00-07:30", text(older, R.id.title1));

        // Position 1 is the older run, given the newest-first order.
        shadowOf(list).performItemClick(1);
        Intent toRecord = shadowOf(history).getNextStartedActivity();
        assertEquals(SportRecordActivity.class.getName(), toRecord.getComponent().getClassName());
        SportRecordActivity record = Robolectric.buildActivity(SportRecordActivity.class, toRecord).setup().get();
        View screen = record.getWindow().getDecorView();
        assertEquals("5.00", text(screen, R.id.tv_dis));
        // The 30 minutes shown as hours, minutes and seconds.
        assertEquals("00:30:00", text(screen, R.id.tv_time_length));
        assertEquals("6.00", text(screen, R.id.tv_pace));
        // The stored average heart rate of 0.
        assertEquals("0", text(screen, R.id.tv_heart));

        // A one-slot array lets the callback pass the map out of the lambda.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) record.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Three seconds on the main looper's clock, so the map callback and the record screen's
        // posted work can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the track of the run drawn, then the map's snapshot and the record captured for sharing
        assertEquals(7, map[0].getPolylines().get(0).getPoints().size());
        assertEquals(39.9 + 0.030, map[0].getPolylines().get(0).getPoints().get(6).latitude, 0.0001);
        assertEquals(View.VISIBLE, record.findViewById(R.id.snapshot_holder).getVisibility());
        assertEquals(View.VISIBLE, record.findViewById(R.id.ll_share).getVisibility());
        // The image is looked for in the external cache directory when one exists, otherwise in
        // the internal cache.
        File image = new File(record.getExternalCacheDir() != null ? record.getExternalCacheDir() : record.getCacheDir(),
                "share_screen.png");
        // A missing file has length 0, so this holds only if the image was written.
        assertTrue(image.length() > 0);
        record.findViewById(R.id.tv_share).performClick();
        // The started intent carries the send intent as its EXTRA_INTENT, and that intent's stream
        // URI must point at the same file.
        Intent send = shadowOf(record).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(image.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }
}
