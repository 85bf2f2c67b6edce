/*
 * Tests the sleep detail and history screens with nights saved through SleepServer as a server
 * download. night builds a night with deep, light and awake stages in UTC, while open saves a
 * night with any stages and opens SleepContentActivity on it. tapBar and tapAt send a down and up
 * touch pair to a chart. The tests check stage totals, the average heart rate and the details of a
 * tapped stage on the bar and line charts. They also step through the history screen's day, week
 * and month views with its minus and plus buttons, idling a second after each.
 */
package com.ixdevia.weilyne.lenoveUI.sleep;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.ixdevia.weilyne.LoggedIn;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.HeartRateServer;
import com.ixdevia.weilyne.models.database.servers.SleepServer;
import com.ixdevia.weilyne.models.newwork.response.BaseSleepListdata;
import com.ixdevia.weilyne.models.newwork.response.SleepListdata;
import com.ixdevia.weilyne.models.newwork.response.SleepState;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.utils.TimeUtil2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static com.ixdevia.weilyne.BandHistory.band;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * One night's sleep with its stages and the sleep history, from nights as the server's download stores them: each
 * night 2 h deep, then light, then 1 h awake, waking today half way from midnight to now, a day earlier and two
 * days earlier.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTest {
    private Application app;
    private User user;
    private Calendar now;

    @Before
    public void logIn() throws Exception {
        // One fixed now places the nights and also decides how many of them fall in this week.
        now = LoggedIn.now();
        app = RuntimeEnvironment.getApplication();
        user = LoggedIn.user("sleeper@mail.test");
    }

    private static String utc(Date date) {
        return TimeUtil2.getUtcString(SystemContant.timeFormat7, date);
    }

    /**
     * from and to are minutes after start, turned into milliseconds with long arithmetic.
     */
    private static SleepState stage(Date start, int from, int to, String code) {
        SleepState s = new SleepState();
        s.setStartTime(utc(new Date(start.getTime() + from * 60000L)));
        s.setEndTime(utc(new Date(start.getTime() + to * 60000L)));
        s.setStateCode(code);
        return s;
    }

    /** a night of the given minutes asleep that ends daysAgo days before today's waking, the last extra minutes unstaged */
    private Date night(int daysAgo, int minutes, int unstaged) throws Exception {
        // Ends daysAgo whole days, in units of 86400000 ms, before today's waking.
        Date end = new Date(LoggedIn.today(now).getTime() - daysAgo * 86400000L);
        // For example, 480 minutes plus 20 unstaged puts the start 500 minutes before waking.
        Date start = new Date(end.getTime() - (minutes + unstaged) * 60000L);
        SleepListdata night = new SleepListdata();
        night.setSleepTime(utc(start));
        night.setWakeupTime(utc(end));
        night.setGtime(minutes);
        night.setQuantity(80f);
        // The stages are deep from 0 to 120 minutes, light from 120 to minutes−60 and code "3" for
        // the last hour. For 480 minutes that gives 2h, 5h and 1h, and any unstaged minutes after
        // them have no stage.
        night.setSleepState(Arrays.asList(stage(start, 0, 120, "0"), stage(start, 120, minutes - 60, "1"),
                stage(start, minutes - 60, minutes, "3")));
        BaseSleepListdata download = new BaseSleepListdata();
        download.setSleep(Arrays.asList(night));
        new SleepServer(app).saveAutoSleepResponse(user, download);
        return start;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tapBar(Chart<?> chart, int index) {
        // Taps the horizontal centre of the given slot, assuming the x values spread evenly over
        // the chart's full width. With 51 values and index 18, x is 18.5/51 of the width.
        tapAt(chart, (index + 0.5f) / chart.getXValCount() * chart.getWidth());
    }

    private static void tapAt(Chart<?> chart, float x) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp and the chart's mid-height, so the chart reads them as a
        // tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
    }

    @Test
    public void aNightShowsItsStagesAndATappedStageItsTimes() throws Exception {
        // woken 20 minutes after the last stage the band told
        Date start = night(0, 480, 20);
        // Two heart readings, 60 at one hour and 56 at three hours, average to the 58bpm shown.
        new HeartRateServer(app).saveHeartRate(user, band(1, new Date(start.getTime() + 3600000), 60,
                1, new Date(start.getTime() + 3 * 3600000), 56));
        // as the dashboard's sleep card opens it
        Intent intent = new Intent(app, SleepContentActivity.class);
        intent.putExtra("sleep_id", DBSleepApi.getMainSleep(app, new Date()).getId());
        SleepContentActivity night = Robolectric.buildActivity(SleepContentActivity.class, intent).setup().get();
        // The total comes from gtime 480, not from the 500 minutes between falling asleep and
        // waking.
        assertEquals("8h 0min", text(night, R.id.sleep_time));
        assertEquals("2h 0min", text(night, R.id.tv_deep_sleep));
        assertEquals("5h 0min", text(night, R.id.tv_light_sleep));
        assertEquals("1h 0min", text(night, R.id.tv_sober));
        assertEquals("58bpm", text(night, R.id.tv_dream));
        assertEquals(SystemContant.timeFormat0.format(start), text(night, R.id.tv_sleep_start));

        BarChart bars = (BarChart) night.findViewById(R.id.barChart);
        // a bar every 10 minutes from falling asleep to waking
        assertEquals(51, bars.getXValCount());
        assertEquals(View.GONE, night.findViewById(R.id.ll_title).getVisibility());
        // Bar 18 lies 180 minutes after the start, inside the light stage from 120 to 420.
        tapBar(bars, 18);
        assertEquals(View.VISIBLE, night.findViewById(R.id.ll_title).getVisibility());
        assertEquals(app.getString(R.string.sleep_day_light), text(night, R.id.title_type));
        assertEquals("From " + SystemContant.timeFormat0.format(new Date(start.getTime() + 120 * 60000L)), text(night, R.id.title_start));
        assertEquals("To " + SystemContant.timeFormat0.format(new Date(start.getTime() + 420 * 60000L)), text(night, R.id.title_end));
        // the last bars, after the last stage, go with it
        tapBar(bars, 50);
        assertEquals(app.getString(R.string.sleep_day_sober), text(night, R.id.title_type));
        assertEquals("To " + SystemContant.timeFormat0.format(new Date(start.getTime() + 480 * 60000L)), text(night, R.id.title_end));
    }

    private SleepContentActivity open(Date end, int minutes, SleepState... stages) throws Exception {
        SleepListdata night = new SleepListdata();
        // Falls asleep the given minutes before end; no quantity is set on this night.
        night.setSleepTime(utc(new Date(end.getTime() - minutes * 60000L)));
        night.setWakeupTime(utc(end));
        night.setGtime(minutes);
        night.setSleepState(Arrays.asList(stages));
        BaseSleepListdata download = new BaseSleepListdata();
        download.setSleep(Arrays.asList(night));
        new SleepServer(app).saveAutoSleepResponse(user, download);
        Intent intent = new Intent(app, SleepContentActivity.class);
        // The night is found by its own end time, since these nights need not end today.
        intent.putExtra("sleep_id", DBSleepApi.getMainSleep(app, end).getId());
        return Robolectric.buildActivity(SleepContentActivity.class, intent).setup().get();
    }

    @Test
    public void theLastHeartPointOfAShortNapAndABarOfANightWithoutStagesCanBeTapped() throws Exception {
        // an hour's light nap with ten heart readings, more points than its seven bars
        Date end = LoggedIn.today(now), start = new Date(end.getTime() - 3600000L);
        // Each reading takes three slots, a 1, a time and a rate, in the same shape as the two
        // readings above. The loop gives ten readings six minutes apart, rising from 60 to 69.
        Object[] readings = new Object[30];
        for (int i = 0; i < 10; i++) {
            readings[3 * i] = 1;
            readings[3 * i + 1] = new Date(start.getTime() + i * 360000L);
            readings[3 * i + 2] = 60 + i;
        }
        new HeartRateServer(app).saveHeartRate(user, band(readings));
        SleepContentActivity nap = open(end, 60, stage(start, 0, 60, "1"));
        // Index 9 is the last of the ten heart points, placed by the line chart's own x count, and
        // it still reports the light stage.
        tapBar((Chart<?>) nap.findViewById(R.id.lineChart), 9);
        assertEquals(app.getString(R.string.sleep_day_light), text(nap, R.id.title_type));

        // a night the server sent without stages: nothing to show for a tapped bar
        SleepContentActivity night = open(new Date(end.getTime() - 86400000L), 480);
        tapBar((Chart<?>) night.findViewById(R.id.barChart), 10);
        // A tap on a night without stages leaves the title hidden.
        assertEquals(View.GONE, night.findViewById(R.id.ll_title).getVisibility());
    }

    @Test
    public void historyShowsLastNightThenTheWeeksAverage() throws Exception {
        // Nights of 6h, 7h and 8h that end two days ago, one day ago and today.
        night(2, 360, 0);
        night(1, 420, 0);
        night(0, 480, 0);
        SleepHistoryActivity history = Robolectric.buildActivity(SleepHistoryActivity.class,
                new Intent(app, SleepHistoryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The day view shows last night: 480 minutes in total, with 480−120−60 = 300 minutes
        // light.
        assertEquals("8h 0min", text(history, R.id.tv_sleep_dur));
        assertEquals("5h 0min", text(history, R.id.tv_light_sleep));

        history.findViewById(R.id.btn_minus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the average night of this week, Monday to Sunday
        int sinceMonday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Only nights since Monday count, at most the three stored; on a Monday only last night
        // counts.
        int nights = Math.min(3, sinceMonday + 1);
        // Integer division truncates. Wednesday gives (480+420+360)/3 = 420, shown as "7h 0min";
        // Tuesday gives 900/2 = 450, shown as "7h 30min".
        int average = (480 + (nights > 1 ? 420 : 0) + (nights > 2 ? 360 : 0)) / nights;
        assertEquals(app.getString(R.string.toweek), text(history, R.id.tv_time_length));
        assertEquals(average / 60 + "h " + average % 60 + "min", text(history, R.id.tv_sleep_dur));
        // Every night has 2h deep, so the weekly deep average is also 2h.
        assertEquals("2h 0min", text(history, R.id.tv_deep_sleep));

        // the month chart, zoomed when first shown, keeps that zoom when shown again
        history.findViewById(R.id.btn_minus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BarChart months = (BarChart) history.findViewById(R.id.chart3);
        // x = 1 hits the leftmost bar the zoomed month chart shows, and its label appears in
        // tv_time_length.
        tapAt(months, 1);
        String leftmost = text(history, R.id.tv_time_length);
        history.findViewById(R.id.btn_plus).performClick();
        // Plus and then minus leave the month view and come back to it. The second tap at the same
        // x must land on the same bar, so the zoom has to survive.
        history.findViewById(R.id.btn_minus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapAt(months, 1);
        assertEquals(leftmost, text(history, R.id.tv_time_length));
    }
}
