/*
 * Checks the heart-rate screen for today and the day-by-day history pages against readings written
 * straight into the local database before each test. Setup stores a resting rate for now and
 * another two days ago, plus band readings through HeartRateServer. LoggedIn.now() serves as the
 * clock both for placing those readings and for the dates the tests expect. The today test checks
 * the resting rate, chart, time above the threshold and zone times; the history test finds the
 * oldest day's page and checks the same values for that day.
 */
package com.ixdevia.weilyne.lenoveUI.heartRate;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixdevia.weilyne.LoggedIn;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.Sport.widget.RoundProgressBar;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.HeartRateServer;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.utils.TimeUtil1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static com.ixdevia.weilyne.BandHistory.band;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Heart rate today and day by day, from the resting rates measured and the all-day readings the band synced: 70, 120,
 * 160 and 190 bpm today, 100, 160 (one quarter) and 130 bpm late two days ago.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {
    private Application app;
    /**
     * The reference time for setup and the expected history dates.
     */
    private Calendar now;

    @Before
    public void logInAndSync() throws Exception {
        now = LoggedIn.now();
        app = RuntimeEnvironment.getApplication();
        User user = LoggedIn.user("heart@mail.test");
        // Today's resting rate, expected as "58" on today's screen.
        DBHeartRateApi.saveStaticHeartRate(app, 58);
        // today's readings spread evenly from midnight to now
        long day = TimeUtil1.getDateStart(now.getTime()).getTime(), fifth = (now.getTimeInMillis() - day) / 5;
        // Two days ago at 23:30; the readings built on it at +0, +5 and +20 minutes fall late in
        // that day.
        Calendar late = (Calendar) now.clone();
        late.add(Calendar.DATE, -2);
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 30);
        // Arguments come in groups of three, with a time second and a bpm third. Today's four
        // readings sit at one to four fifths of the time since midnight, so all precede now at any
        // hour; for example at 10:00 a fifth is 2 h, giving 02:00, 04:00, 06:00 and 08:00.
        new HeartRateServer(app).saveHeartRate(user, band(1, new Date(day + fifth), 70, 1, new Date(day + 2 * fifth), 120,
                1, new Date(day + 3 * fifth), 160, 1, new Date(day + 4 * fifth), 190,
                1, late.getTime(), 100, 1, new Date(late.getTimeInMillis() + 5 * 60000), 160,
                1, new Date(late.getTimeInMillis() + 20 * 60000), 130));
        // A resting rate of 64 for the late day, shown on that day's history page instead of
        // today's 58.
        new HeartRateServer(app).createStaticRate(user, late.getTime(), 64);
    }

    @Test
    public void todayShowsTheRestingRateTheReadingsAndTheTimeInZones() {
        // as the dashboard's heart-rate card opens it
        HeartRateActivity today = Robolectric.buildActivity(HeartRateActivity.class,
                new Intent(app, HeartRateActivity.class)).setup().get();
        assertEquals("58", ((TextView) today.findViewById(R.id.resting_heart_rate)).getText().toString());
        LineChart chart = (LineChart) today.findViewById(R.id.chart1);
        // One chart entry per reading today; index 3 is the last, 190 bpm.
        assertEquals(4, chart.getData().getDataSets().get(0).getEntryCount());
        assertEquals(190, chart.getData().getDataSets().get(0).getEntryForIndex(3).getVal(), 0);
        assertEquals(200, chart.getAxisLeft().getAxisMaxValue(), 0);
        // three readings above 110 bpm, a quarter of an hour each
        assertEquals("0h 45min", ((TextView) today.findViewById(R.id.tv_summary)).getText().toString());
        // Each of the three zones shows 00:15, which sums to the 45 minutes of the summary.
        assertZones(today.findViewById(R.id.chart1).getRootView(), "58", "00:15", "00:15", "00:15");
        // Lets delayed main-thread work run before the progress bar value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(33, ((RoundProgressBar) today.findViewById(R.id.progress3)).getProgress());
    }

    /**
     * Checks the resting-rate text and the three zone times in the order tv_time1 to tv_time3;
     * times must hold at least three values.
     */
    private static void assertZones(View screen, String resting, String... times) {
        assertEquals(resting, ((TextView) screen.findViewById(R.id.resting_heart_rate)).getText().toString());
        int[] ids = {R.id.tv_time1, R.id.tv_time2, R.id.tv_time3};
        for (int i = 0; i < 3; i++) {
            assertEquals(times[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void historyHasAPageForEachDayFromTheFirstReading() {
        HeartRateHistoryActivity history = Robolectric.buildActivity(HeartRateHistoryActivity.class,
                new Intent(app, HeartRateHistoryActivity.class)).setup().get();
        ViewPager pager = (ViewPager) history.findViewById(R.id.viewpager);
        // Three pages, one each for two days ago, yesterday and today, because the earliest
        // reading is two days back.
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on its last page, today, whose header reads the today string.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(app.getString(R.string.today), ((TextView) history.findViewById(R.id.tv_time_length)).getText().toString());

        // Jumps without smooth scrolling to the oldest page, whose header shows that date in
        // timeFormat10.
        pager.setCurrentItem(0, false);
        Calendar first = (Calendar) now.clone();
        first.add(Calendar.DATE, -2);
        assertEquals(SystemContant.timeFormat10.format(first.getTime()),
                ((TextView) history.findViewById(R.id.tv_time_length)).getText().toString());
        HeartRateView day = null;
        // The page is found by comparing each child's dayTime with the expected date, not by child
        // index; if none matches, day stays null and the next lookup throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            HeartRateView page = (HeartRateView) pager.getChildAt(i);
            if (SystemContant.timeFormat10.format(page.dayTime).equals(SystemContant.timeFormat10.format(first.getTime()))) {
                day = page;
            }
        }
        LineChart chart = (LineChart) day.findViewById(R.id.chart1);
        // one point a quarter of an hour: the readings from 23:30 close the day
        assertEquals(130, chart.getData().getDataSets().get(0).getEntryForIndex(94).getVal(), 0);
        // the day's own resting rate; each reading counts in its zone, as today's screen counts them
        assertEquals("0h 30min", ((TextView) day.findViewById(R.id.tv_summary)).getText().toString());
        // Only the 160 and 130 readings count, so the zone times are 00:15, 00:15 and 00:00
        // against that day's resting rate of 64.
        assertZones(day, "64", "00:15", "00:15", "00:00");
    }
}
