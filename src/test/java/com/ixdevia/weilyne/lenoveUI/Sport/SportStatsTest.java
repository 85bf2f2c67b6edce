/*
 * Stores five band step records placed relative to the clock from LoggedIn.now(), then opens
 * today's sport screen and the sport history screen and checks the numbers those records should
 * produce. Expected values are worked out in the test from the record sizes and a 0.6 m stride.
 * Where they depend on today's weekday or day of the month, sameWeek and sameMonth decide which
 * older records count. Each screen is rebuilt after the static length flag is switched to
 * imperial, and the flag is put back to metric after each test.
 */
package com.ixdevia.weilyne.lenoveUI.Sport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.ixdevia.weilyne.LoggedIn;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.Sport.explain.AerobicExplainActivity;
import com.ixdevia.weilyne.lenoveUI.Sport.sporthistory.SportHistoryActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.utils.TimeUtil1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static com.ixdevia.weilyne.BandHistory.band;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Today's sport by hour and the sport history by day, week and month, from steps the band synced: 500 steps just after
 * midnight and 700 up to now, 800 two days ago, 300 nine days ago, 100 forty days ago (a 180 cm stride is 0.6 m).
 */
@RunWith(RobolectricTestRunner.class)
public class SportStatsTest {
    private Application app;
    private Calendar now;

    @Before
    public void logInAndSync() throws Exception {
        // now is read first, so that at and the records use the same moment.
        now = LoggedIn.now();
        app = RuntimeEnvironment.getApplication();
        User user = LoggedIn.user("walker@mail.test");
        // 500 steps one minute after the start of today, 700 ending now, then 800, 300 and 100 at
        // 12:30 two, nine and forty days back. Today's 1200 steps make 1200 x 0.6 = 720 m.
        new SportServer(app).saveSportData(user, band(2, new Date(TimeUtil1.getDateStart(now.getTime()).getTime() + 60000), 500,
                2, now.getTime(), 700, 2, at(2, 12), 800, 2, at(9, 12), 300, 2, at(40, 12), 100));
    }

    @After
    public void metric() {
        // The length flag is static; without this, later tests would read miles and feet.
        UnitUtil.unit_length_Metric = true;
    }

    /** half past the hour, days ago */
    private Date at(int daysAgo, int hour) {
        // Cloned, so moving back days leaves now unchanged.
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tapBar(BarChart chart, int index) {
        // The middle of the bar's slot across the chart's width: with 25 values, index 10 sits at
        // 10.5 / 25 = 0.42 of the width.
        float x = (index + 0.5f) / chart.getXValCount() * chart.getWidth();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, half-way down the chart, make a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
    }

    /** the calories of days' distances for 60 kg, each day's in whole kcal as its stat keeps them */
    private static String kcal(int... metresOfDays) {
        int sum = 0;
        for (int metres : metresOfDays) {
            // Each day is cut to whole kcal before adding: 720 m gives 67.59, cut to 67, and 480 m
            // gives 45.06, cut to 45, so kcal(720, 480) is 112.00.
            sum += (int) (2.21 * 60 * 0.708 * metres / 1000);
        }
        return new DecimalFormat("0.00").format(sum);
    }

    private static String miles(int metres) {
        // 720 m is 0.447 miles, shown as 0.45.
        return new DecimalFormat("0.00").format(metres / 1609.344);
    }

    @Test
    public void todayByHourShowsTheStepsAndDistancesOfEachHour() {
        // as the dashboard's step ring opens it
        SportContentActivity today = Robolectric.buildActivity(SportContentActivity.class,
                new Intent(app, SportContentActivity.class)).setup().get();
        // The screen shows the whole of today: 500 + 700 steps and 0.72 km.
        assertEquals("1200", text(today, R.id.sport_today_step));
        assertEquals("0.72", text(today, R.id.sport_today_dis));
        // the day's calories, 2.21 * 60 kg * 0.708 a km over 0.72 km
        assertEquals("67.59", text(today, R.id.sport_today_heat));
        BarChart chart = (BarChart) today.findViewById(R.id.chart1);
        // The chart has 25 x values, and the bar tapped below is chosen by the hour.
        assertEquals(25, chart.getXValCount());
        // the 700 steps' record starts in the band's 5-minute slot before it ends, now; the first hour also has the 500
        Calendar slot = (Calendar) now.clone();
        slot.add(Calendar.SECOND, -36);
        // Only when that moment falls in hour 0 do the 500 steps at 00:01 share the bar. For
        // example, a now of 09:00:20 gives 08:59:44, which is hour 8, with 700 steps.
        int hour = slot.get(Calendar.HOUR_OF_DAY), hourSteps = hour == 0 ? 1200 : 700;
        tapBar(chart, hour);
        assertEquals("" + hourSteps, text(today, R.id.tv_sport_step));
        // Metres as steps x 6 / 10 in whole numbers: 700 steps are 420 m.
        assertEquals("" + hourSteps * 6 / 10, text(today, R.id.tv_sport_dis));

        today.findViewById(R.id.rl_explain).performClick();
        // The explanation screen opens from rl_explain, and its back button finishes it.
        Intent explain = shadowOf(today).getNextStartedActivity();
        assertEquals(AerobicExplainActivity.class.getName(), explain.getComponent().getClassName());
        AerobicExplainActivity explanation = Robolectric.buildActivity(AerobicExplainActivity.class, explain).setup().get();
        explanation.findViewById(R.id.btn_back).performClick();
        assertTrue(explanation.isFinishing());

        // in imperial units the day's distance is in miles and an hour's in feet
        UnitUtil.unit_length_Metric = false;
        // Rebuilt so that the screen reads the imperial flag when it is set up.
        today = Robolectric.buildActivity(SportContentActivity.class, new Intent(app, SportContentActivity.class)).setup().get();
        // 720 m shown as 0.45 miles.
        assertEquals(miles(720), text(today, R.id.sport_today_dis));
        tapBar((BarChart) today.findViewById(R.id.chart1), hour);
        // 700 steps are 420 m, which is 1378 ft after rounding.
        assertEquals("" + Math.round(hourSteps * 0.6 / 0.3048), text(today, R.id.tv_sport_dis));
        assertEquals("ft", text(today, R.id.distance_co));
    }

    /** whether the day daysAgo falls in this Monday-to-Sunday week, or this month */
    private boolean sameWeek(int daysAgo) {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (day + 5) % 7 counts days since Monday:
        // 0 on Monday and 6 on Sunday. A Wednesday gives 2, so the record two days back falls in
        // the week.
        int sinceMonday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return daysAgo <= sinceMonday;
    }

    private boolean sameMonth(int daysAgo) {
        // Counts days back from the current day of the month: on the 5th, days 0 to 4 back are in
        // the month.
        return daysAgo < now.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void historyShowsTheDayThenFoldsTheWeekAndTheMonth() {
        SportHistoryActivity history = Robolectric.buildActivity(SportHistoryActivity.class,
                new Intent(app, SportHistoryActivity.class)).setup().get();
        // One second on the main looper lets the screen's posted work finish before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1200", text(history, R.id.sport_today_step));
        assertEquals("0.72", text(history, R.id.sport_today_dis));
        assertEquals(kcal(720), text(history, R.id.sport_today_heat));
        // The totals row stays hidden while a single day is shown.
        assertEquals(View.INVISIBLE, history.findViewById(R.id.ll_total_data).getVisibility());

        // Each press moves the screen from the day to the week, then to the month, as the titles
        // checked below show.
        history.findViewById(R.id.btn_minus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Days with steps this week are today, plus two days back when that falls in the week.
        // Nine days back never can, since sinceMonday is at most 6.
        int weekDays = 1 + (sameWeek(2) ? 1 : 0);
        int weekSteps = 1200 + (sameWeek(2) ? 800 : 0);
        assertEquals(app.getString(R.string.toweek), text(history, R.id.tv_time_length));
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_total_data).getVisibility());
        assertEquals("" + weekSteps, text(history, R.id.tv_sport_step));
        // The week's steps at 0.6 m each, in km: 2000 steps are 1.20.
        assertEquals(new DecimalFormat("0.00").format(weekSteps * 0.6 / 1000), text(history, R.id.tv_sport_dis));
        assertEquals(kcal(720, sameWeek(2) ? 480 : 0), text(history, R.id.tv_sport_kacl));
        // a day's average over the days with steps
        assertEquals("" + weekSteps / weekDays, text(history, R.id.sport_today_step));

        history.findViewById(R.id.btn_minus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Forty days back can never share the month, since a month has at most 31 days.
        int monthSteps = 1200 + (sameMonth(2) ? 800 : 0) + (sameMonth(9) ? 300 : 0);
        assertEquals(app.getString(R.string.tomonth), text(history, R.id.tv_time_length));
        assertEquals("" + monthSteps, text(history, R.id.tv_sport_step));

        // the week's distance in miles under imperial units
        UnitUtil.unit_length_Metric = false;
        // A fresh screen after the flag change, moved once to the week.
        history = Robolectric.buildActivity(SportHistoryActivity.class, new Intent(app, SportHistoryActivity.class)).setup().get();
        history.findViewById(R.id.btn_minus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The week's distance cut to whole metres, then shown in miles: 1200 steps are 720 m, or
        // 0.45 mi.
        assertEquals(miles((int) (weekSteps * 0.6)), text(history, R.id.tv_sport_dis));
    }
}
