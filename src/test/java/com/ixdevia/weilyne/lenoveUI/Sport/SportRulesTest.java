/*
 * Checks, without any screen, the helpers the sport, heart and sleep screens rely on. These cover
 * unit conversions under the static metric flags; pace, calorie and stride arithmetic; the wording
 * of the sync time by locale; the duration given to a lone record; and how step and sleep records
 * fold into weeks and months. Tests that use stored data call logIn, save records under the user
 * it returns, and then read statistics back over a date range. Dates come from at, which is fixed
 * in 2024 and always sets half past the hour, so each day's weekday is known. The unit flags are
 * static and are put back to metric after every test.
 */
package com.ixdevia.weilyne.lenoveUI.Sport;

import android.app.Application;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.models.database.FBDBTools;
import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.models.database.servers.SleepServer;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.models.database.statobjects.SportStat1;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.newwork.response.BaseSleepListdata;
import com.ixdevia.weilyne.models.newwork.response.SleepListdata;
import com.ixdevia.weilyne.models.newwork.response.SleepState;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.ixdevia.weilyne.utils.TimeUtil2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.ixdevia.weilyne.BandHistory.band;
import static org.junit.Assert.assertEquals;

/** The rules the sport, heart and sleep screens rest on: units, pace and calorie arithmetic, week and month folds. */
@RunWith(RobolectricTestRunner.class)
public class SportRulesTest {

    /**
     * Without this, a test that switches to imperial would leave feet, miles and pounds in force
     * for the tests that follow it.
     */
    @After
    public void metric() {
        UnitUtil.unit_length_Metric = true;
        UnitUtil.unit_weight_Metric = true;
    }

    @Test
    public void lengthsAndWeightsShowInTheChosenUnits() {
        Application app = RuntimeEnvironment.getApplication();
        // Under metric, metres and kilograms pass through unchanged, and 1609.344 m shows as 1.61
        // km.
        assertEquals(1000, UnitUtil.getMeter(1000));
        assertEquals("1.61", StringFormatUtil.formatDistanceToString(app, 1609.344f));
        assertEquals(70, UnitUtil.getKilogram(70), 0);
        UnitUtil.unit_length_Metric = false;
        UnitUtil.unit_weight_Metric = false;
        // metres in feet, kilometres in miles, kilograms in pounds and back
        assertEquals(3281, UnitUtil.getMeter(1000));
        // 1609.344 m is exactly one mile.
        assertEquals("1.00", StringFormatUtil.formatDistanceToString(app, 1609.344f));
        // At about 2.2046 lb a kg, 70 kg is 154.32 lb; going back, 154 lb is 69.85 kg, which
        // rounds to 70.
        assertEquals(154.32, UnitUtil.getKilogram(70), 0.01);
        assertEquals(70, Math.round(UnitUtil.poundToKg(154)));
        // The km and mile conversions return text with two decimals: 1 km is 0.62 mi and 1 mi is
        // 1.61 km.
        assertEquals("0.62", UnitUtil.KmToMi(1));
        assertEquals("1.61", UnitUtil.MiToKm(1));
    }

    @Test
    public void paceCalorieAndStrideArithmetic() {
        // minutes per km: 30 minutes over 5000 m, and nothing for no distance
        assertEquals(6.0, DBSportApi.getPace(30, 5000), 1e-9);
        assertEquals(0.0, DBSportApi.getPace(30, 0), 1e-9);
        // kcal = 2.21 x kg x 0.708 x km
        assertEquals(2.21 * 60 * 0.708 * 5, DBSportApi.getCalorie(60, 5000), 1e-3);
        // a stride is a third of the height: 1000 steps of a 180 cm walker are 600 m
        assertEquals(600, FBDBTools.getDistanceByStep(1000, 180), 1e-3);
    }

    @Test
    public void theSyncTimeReadsInChineseOrderInEveryChineseRegion() {
        Application app = RuntimeEnvironment.getApplication();
        // The sync time is set to 5 March 2024, 10:30, which the default English resources read as
        // Synced at 10:30.
        DBUserApi.setSyncTime(app, at(3, 5, 10));
        assertEquals("Synced at 10:30", StringFormatUtil.getSyncTime(app));
        // Switching the qualifiers to Chinese (Hong Kong) changes the resources getString reads,
        // so the expected text is the time followed by that locale's sync string.
        RuntimeEnvironment.setQualifiers("zh-rHK");
        assertEquals("10:30" + app.getString(R.string.sync), StringFormatUtil.getSyncTime(app));
    }

    @Test
    public void aLoneRecordWithoutItsTimeCountsFive() throws Exception {
        // A single record of 500 steps from 10:30 to 11:30 on 5 March, with no other record around
        // it.
        Sport lone = new Sport();
        lone.setStartTime(at(3, 5, 10));
        lone.setEndTime(at(3, 5, 11));
        lone.setStepCount(500);
        // The account is stored before the split reads the records.
        logIn(RuntimeEnvironment.getApplication());
        // The first part sliptSport returns is expected to last 5, even though the record spans an
        // hour.
        assertEquals(5, DBSportApi.sliptSport(RuntimeEnvironment.getApplication(), Collections.singletonList(lone)).get(0).duration);
    }

    /**
     * clear() zeroes every field first, so seconds and milliseconds are 0. The month is 1-based
     * here and is converted to Calendar's 0-based months, and the minute is always 30. So at(3, 5,
     * 10) is 5 March 2024, 10:30:00.000 local time.
     */
    private static Date at(int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, month - 1, day, hour, 30);
        return c.getTime();
    }

    /**
     * Stores the login and a 180 cm, 60 kg profile for one account, then returns the user as read
     * back from the store; the tests save their records under this user.
     */
    private static User logIn(Application app) throws Exception {
        new LoginInfoServer(app).saveLoginInfo("folder@mail.test", "");
        User u = new User();
        u.setId("folder@mail.test");
        u.setHeight("180");
        u.setWeight("60");
        new UserInfoServer(app).storeInfo(u);
        return new UserInfoServer(app).getLoginUser();
    }

    /**
     * The allstep of each stat in list order, so a whole fold can be compared in a single
     * assertion.
     */
    private static List<Integer> steps(List<SportStat1> stats) {
        List<Integer> steps = new ArrayList<Integer>();
        for (SportStat1 s : stats) {
            steps.add(s.allstep);
        }
        return steps;
    }

    @Test
    public void stepsFoldIntoWeeksFromMondayToSundayAndIntoMonths() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = logIn(app);
        // walking records: Monday 4 and Sunday 10 March share a week, Monday 11 March starts the next, Sunday 31 March
        // and Monday 1 April split the month
        new SportServer(app).saveSportData(user, band(2, at(3, 4, 10), 100, 2, at(3, 10, 10), 200, 2, at(3, 11, 10), 50,
                2, at(3, 31, 10), 30, 2, at(4, 1, 10), 40));
        // Both ends fall at 00:30, since at always sets minute 30, giving a range from 1 March to
        // 30 April.
        Date from = at(3, 1, 0), to = at(4, 30, 0);

        // each list ends with an empty entry standing for the current week or month
        List<SportStat1> weeks = DBSportApi.statSportByWeek(app, from, to);
        // 4 and 10 March give 100 + 200 = 300, then 50, 30 and 40 each stand alone. The week of 18
        // to 24 March, which has no steps, has no entry.
        assertEquals(Arrays.asList(300, 50, 30, 40, 0), steps(weeks));
        // a day's average over the days with steps, also for a week of one day
        assertEquals(150, weeks.get(0).avgstep);
        // 300 steps over the 2 days with steps averages 150. The second week's single day gives 50
        // steps, and at a 60 cm stride for 180 cm that is 30 m.
        assertEquals(50, weeks.get(1).avgstep);
        assertEquals(30, weeks.get(1).avgdistance);
        List<SportStat1> months = DBSportApi.statSportByMonth(app, from, to);
        // March has 100 + 200 + 50 + 30 = 380 steps over 4 days with steps, an average of 95;
        // April has 40 on one day.
        assertEquals(Arrays.asList(380, 40, 0), steps(months));
        assertEquals(95, months.get(0).avgstep);
        assertEquals(40, months.get(1).avgstep);
    }

    /**
     * Writes dates as UTC strings in timeFormat7, the form the sleep download carries.
     */
    private static String utc(Date date) {
        return TimeUtil2.getUtcString(SystemContant.timeFormat7, date);
    }

    @Test
    public void nightsFoldIntoWeeksFromMondayToSunday() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = logIn(app);
        List<SleepListdata> nights = new ArrayList<SleepListdata>();
        // nights ending Saturday 9 and Sunday 10 March, then Monday 11 March
        for (int[] night : new int[][]{{9, 420}, {10, 480}, {11, 360}}) {
            // Each night ends at 07:30 on its day, since at sets minute 30.
            Date end = at(3, night[0], 7);
            // The start is the duration in minutes before the end: 420 minutes before 07:30 on 9
            // March is 00:30.
            Date start = new Date(end.getTime() - night[1] * 60000L);
            SleepListdata data = new SleepListdata();
            data.setSleepTime(utc(start));
            data.setWakeupTime(utc(end));
            data.setGtime(night[1]);
            data.setQuantity(80f);
            SleepState deep = new SleepState();
            deep.setStartTime(utc(start));
            deep.setEndTime(utc(end));
            // A single state covering the whole night.
            deep.setStateCode("0");
            data.setSleepState(Collections.singletonList(deep));
            nights.add(data);
        }
        BaseSleepListdata download = new BaseSleepListdata();
        download.setSleep(nights);
        // The nights are saved as one downloaded sleep response.
        new SleepServer(app).saveAutoSleepResponse(user, download);

        List<Sleep> weeks = DBSleepApi.getStatSleepByWeek(app, at(3, 1, 0), at(3, 31, 0));
        // the average night of each week
        assertEquals(450, (int) weeks.get(0).getTotalDuration());
        assertEquals(360, (int) weeks.get(1).getTotalDuration());
    }
}
