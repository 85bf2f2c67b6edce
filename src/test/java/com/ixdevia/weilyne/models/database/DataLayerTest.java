/*
 * Stores records as each source hands them in, through the Sport, Sleep, HeartRate and Location
 * servers, then reads them back with the static DB*Api queries and checks the totals, groupings,
 * stages and lists they return. logIn runs before every test and sets the application and the user
 * the writers are given. The helpers build local 2024 dates, step lists and server-shaped sleep
 * stages.
 */
package com.ixdevia.weilyne.models.database;

import android.app.Application;

import com.ixdevia.weilyne.LoggedIn;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.database.entity.BaseSleepState;
import com.ixdevia.weilyne.models.database.entity.BaseSleepStateCode;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Location1;
import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.models.database.entity.SleepState;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.HeartRateServer;
import com.ixdevia.weilyne.models.database.servers.LocationServer;
import com.ixdevia.weilyne.models.database.servers.SleepServer;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.models.database.statobjects.SportStat1;
import com.ixdevia.weilyne.models.newwork.response.BaseSleepListdata;
import com.ixdevia.weilyne.models.newwork.response.SleepListdata;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.servers.DBLocationApi;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.ixdevia.weilyne.utils.TimeUtil2;

import org.junit.Before;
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

/**
 * The data layer's jobs, stored the way the band sync, the server download and the run screen
 * store them and read back through the DB*Api calls of the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Application app;
    private User user;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = LoggedIn.user("runner@mail.test");
    }

    /**
     * Month is 1-based here and shifted to Calendar's 0-based field; clear() zeroes seconds and
     * milliseconds, so equal arguments give equal Dates, e.g. at(3, 5, 23, 0) is 5 March 2024,
     * 23:00 local time.
     */
    private static Date at(int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, month - 1, day, hour, minute);
        return c.getTime();
    }

    private static List<Integer> steps(List<SportStat1> stats) {
        List<Integer> steps = new ArrayList<Integer>();
        for (SportStat1 s : stats) {
            steps.add(s.allstep);
        }
        return steps;
    }

    @Test
    public void bandStepsAreReadBackByHourDayWeekAndMonth() throws Exception {
        // Seven records as (type code, time, steps) triples: four on 5 March, one of code 3 on 7
        // March, then one each on 20 March and 10 April.
        BleTools.MonitorData block = band(2, at(3, 5, 10, 4), 100, 2, at(3, 5, 10, 9), 200, 2, at(3, 5, 10, 14), 0,
                2, at(3, 5, 11, 4), 50, 3, at(3, 7, 9, 0), 70, 2, at(3, 20, 9, 0), 30, 2, at(4, 10, 9, 0), 40);
        // Six 0xFF bytes follow the records; the totals asserted below count the seven records
        // alone, so this tail must add nothing.
        block.data.addAll(Collections.nCopies(6, (byte) 0xFF));
        new SportServer(app).saveSportData(user, block);

        // Hours of 5 March: 10:04, 10:09 and 10:14 share the 10 o'clock hour, 100 + 200 + 0 = 300,
        // and 11:04 gives 50; the two-entry list means hours without records are left out.
        List<SportStat1> hours = DBSportApi.statSportByHour(app, TimeUtil1.getDateEnd(at(3, 5, 0, 0)));
        assertEquals(Arrays.asList(300, 50), steps(hours));
        assertEquals(180, hours.get(0).distance);
        Date from = at(3, 1, 0, 0), to = at(4, 30, 0, 0);
        // each list ends with an empty entry standing for the current day, week or month
        assertEquals(Arrays.asList(350, 70, 30, 40, 0), steps(DBSportApi.statSportByDay(app, from, to)));
        // 5 and 7 March 2024 are a Tuesday and a Thursday of one week, so 350 + 70 = 420; 20 March
        // and 10 April each stand alone.
        assertEquals(Arrays.asList(420, 30, 40, 0), steps(DBSportApi.statSportByWeek(app, from, to)));
        assertEquals(Arrays.asList(450, 40, 0), steps(DBSportApi.statSportByMonth(app, from, to)));
        // The lone 7 March record was given code 3, and the list returns it as its type.
        assertEquals(3, (int) DBSportApi.getSportList(app, at(3, 7, 0, 0), at(3, 7, 23, 0)).get(0).getTypeCode());
    }

    @Test
    public void overFifteenHundredStepsInAQuarterHourCountEachRecordsOwnStepsAsAerobic() throws Exception {
        // 800 + 900 = 1700 steps within five minutes passes 1500 in a quarter hour, so both
        // records' steps count as aerobic.
        new SportServer(app).saveSportData(user, band(2, at(3, 5, 10, 4), 800, 2, at(3, 5, 10, 9), 900));
        SportStat1 day = DBSportApi.statSportByDay(app, at(3, 1, 0, 0), at(3, 31, 0, 0)).get(0);
        assertEquals(1700, day.allstep);
        assertEquals(1700, day.aerobicsstep);
        assertEquals(day.time, day.aerobicstime);
    }

    @Test
    public void bandSleepSegmentAndTheServersSleepAreReadBackForTheDay() throws Exception {
        SleepServer server = new SleepServer(app);
        server.saveAutoSleepStateMonitorData(user, new ArrayList<BleTools.MonitorData>(Collections.singletonList(
                band(1, at(3, 5, 23, 10), 2, 1, at(3, 5, 23, 20), 1, 3, at(3, 5, 23, 30), 0))));
        BaseSleepState segment = server.getUnsyncSleepState(user).get(0);
        // The segment is expected to begin at 23:00, before its first record at 23:10, and to hold
        // only the values 2 and 1 of the two code-1 records; the code-3 record adds no state code.
        assertEquals(at(3, 5, 23, 0), segment.getStartTime());
        List<Byte> codes = new ArrayList<Byte>();
        for (BaseSleepStateCode code : segment.getStateCode()) {
            codes.add(code.getValue());
        }
        assertEquals(Arrays.asList((byte) 2, (byte) 1), codes);

        SleepListdata night = new SleepListdata();
        night.setSleepTime(utc(at(3, 5, 23, 0)));
        night.setWakeupTime(utc(at(3, 6, 7, 0)));
        night.setGtime(480);
        night.setQuantity(80f);
        // Stage codes as the server sends them; the stored stages asserted below expect "0" as
        // deep, "1" as shallow and "3" as wake.
        night.setSleepState(Arrays.asList(state(at(3, 5, 23, 0), at(3, 6, 1, 0), "0"),
                state(at(3, 6, 1, 0), at(3, 6, 6, 0), "1"), state(at(3, 6, 6, 0), at(3, 6, 7, 0), "3")));
        BaseSleepListdata reply = new BaseSleepListdata();
        reply.setSleep(Collections.singletonList(night));
        server.saveAutoSleepResponse(user, reply);
        // the next sync brings the same night again: it replaces the stored one and its stages
        server.saveAutoSleepResponse(user, reply);
        assertEquals(1, DBSleepApi.getAllSleep(app, TimeUtil1.getDateEnd(at(3, 6, 0, 0))).size());

        Sleep sleep = DBSleepApi.getMainSleep(app, TimeUtil1.getDateEnd(at(3, 6, 0, 0)));
        // Deep 23:00 to 01:00 is 120, shallow 01:00 to 06:00 is 300 and wake 06:00 to 07:00 is 60;
        // the 60 minutes before midnight count for the day before and the 420 after for the day
        // itself.
        assertEquals(Arrays.asList(480, 120, 300, 60, 60, 420), Arrays.asList(sleep.getTotalDuration(),
                sleep.getDeepDuration(), sleep.getShallowDuration(), sleep.getWakeDuration(),
                sleep.getYestDuration(), sleep.getTodayDuration()));
        List<SleepState.State> stages = new ArrayList<SleepState.State>();
        for (SleepState s : DBSleepApi.getSleepByID(app, sleep.getId()).getSleepStates()) {
            stages.add(s.getState());
        }
        assertEquals(Arrays.asList(SleepState.State.deep, SleepState.State.shallow, SleepState.State.wake), stages);
        // The night starts on 5 March yet is filed under 6 March, its waking day, so 5 March has
        // no main sleep.
        assertEquals(null, DBSleepApi.getMainSleep(app, TimeUtil1.getDateEnd(at(3, 5, 0, 0))));
    }

    /**
     * The server reply carries UTC strings in timeFormat7; the local 23:00 and midnight splits
     * asserted above hold only if the saver reads them back as the same instants.
     */
    private static String utc(Date date) {
        return TimeUtil2.getUtcString(SystemContant.timeFormat7, date);
    }

    /**
     * Fully qualified because this response SleepState shares its simple name with the imported
     * entity SleepState.
     */
    private static com.ixdevia.weilyne.models.newwork.response.SleepState state(Date start, Date end, String code) {
        com.ixdevia.weilyne.models.newwork.response.SleepState s = new com.ixdevia.weilyne.models.newwork.response.SleepState();
        s.setStartTime(utc(start));
        s.setEndTime(utc(end));
        s.setStateCode(code);
        return s;
    }

    @Test
    public void restingAndAllDayHeartRatesAreReadBackByType() throws Exception {
        Date now = LoggedIn.now().getTime();
        DBHeartRateApi.saveStaticHeartRate(app, 58);
        new HeartRateServer(app).saveHeartRate(user, band(1, new Date(now.getTime() - 120000), 70,
                0, new Date(now.getTime() - 90000), 99, 1, new Date(now.getTime() - 60000), 80));

        List<HeartRate> resting = DBHeartRateApi.getStaticHeartRateByDay(app, now);
        assertEquals(1, resting.size());
        assertEquals(58, (int) resting.get(0).getValue());
        List<HeartRate> allDay = DBHeartRateApi.getHeartRate(app, TimeUtil1.getDateStart(now), now);
        // 75 = (70 + 80) / 2: the two records given 1 are kept, while the one given 0 (99) and the
        // resting 58 stay out of this average.
        assertEquals(75, DBHeartRateApi.getAvgHeartRate(allDay));
        assertEquals(80, (int) DBHeartRateApi.getCountHeartRate(app, 1).get(0).getValue());
    }

    @Test
    public void aRunIsSavedWithItsTrackAndReadBack() throws Exception {
        SportReal run = new SportReal();
        run.setStartTime(at(3, 5, 7, 0));
        run.setEndTime(at(3, 5, 7, 30));
        run.setDistance(5000);
        run.setSync(false);
        List<Location1> track = new ArrayList<Location1>();
        // Points at 07:00, 07:15, 07:30 and 07:45, with x moving 0.001 per minute, so the 07:15
        // point has x 116.315.
        for (int minute : new int[]{0, 15, 30, 45}) {
            Location1 loc = new Location1();
            loc.setTime(at(3, 5, 7, minute));
            loc.setX(116.3f + minute / 1000f);
            loc.setY(39.9f);
            loc.setSpeed(3f);
            loc.setUser(user);
            track.add(loc);
        }
        // as ModelDataManager.saveRunSport stores a run
        new SportServer(app).saveRealSport(user, run);
        new LocationServer(app).saveLocations(track);

        SportReal listed = DBSportApi.getRunSport(app, at(3, 1, 0, 0), at(3, 31, 0, 0)).get(0);
        SportReal shown = DBSportApi.getRunSport(app, listed.getId());
        assertEquals(5000, (int) shown.getDistance());
        // The run spans 07:00 to 07:30, so the 07:45 point is left out while both ends are kept:
        // three points, in time order.
        List<Location1> path = DBLocationApi.getLocations(app, shown.getStartTime(), shown.getEndTime());
        assertEquals(3, path.size());
        assertEquals(116.315f, path.get(1).getX(), 0.0001f);
        assertEquals(1, new SportServer(app).getUnSyncRealSport().size());
    }
}
