/*
 * Checks the band's history sync in two tests. The first puts step, heart-rate and sleep records
 * on the band, opens the main screen, and checks the sport, heart-rate and sleep tables and the
 * flags left on the band. The second starts a sync by hand and leaves after the first package,
 * then checks that no further package arrives. Records are placed at fixed times today through the
 * today helper.
 */
package com.ixdevia.weilyne.band;

import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.bluetooth.FBBleApi1;
import com.ixdevia.weilyne.models.database.entity.BaseSleepState;
import com.ixdevia.weilyne.models.database.entity.BaseSleepStateCode;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.models.database.servers.SleepServer;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.servers.DBSportApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

import standin.band.Band;

import static org.junit.Assert.assertEquals;

/** Job 9, the band half: the main screen's sync brings the band's history into the database. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends BandJobs {

    /**
     * Clears seconds and milliseconds so the stored times compare equal to the expected ones.
     */
    private static Date today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Test
    public void historyIsSyncedIntoTheDatabase() throws Exception {
        // The device is added straight to the database instead of being bound through the bind
        // screen.
        DBDeviceApi.addDevice(app, "B521", MAC);
        band.walk(640);
        band.addRecord(Band.STEPS, 2, today(0, 25), 300);
        band.addRecord(Band.STEPS, 2, today(0, 30), 340);
        band.addRecord(Band.HEART, 1, today(0, 40), 66);
        band.addRecord(Band.HEART, 1, today(0, 50), 70);
        // The two sleep records with states 2 and 1 are the ones expected in the stored night, and
        // the third has type 3.
        band.addRecord(Band.SLEEP, 1, today(1, 10), 2);
        band.addRecord(Band.SLEEP, 1, today(1, 20), 1);
        band.addRecord(Band.SLEEP, 3, today(1, 30), 0);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Done only when the band holds no records and AT+TOPACE reads 1.
        until("the band's history is taken", () -> band.recordCount() == 0 && "1".equals(band.setting("AT+TOPACE")));

        List<Integer> steps = new ArrayList<>();
        for (Sport sport : DBSportApi.getSportList(app, today(0, 0), today(1, 0))) {
            steps.add(sport.getStepCount());
        }
        // Sorted because the tables' row order is not what the test checks.
        Collections.sort(steps);
        assertEquals(Arrays.asList(300, 340), steps);
        List<Integer> pulse = new ArrayList<>();
        for (HeartRate rate : DBHeartRateApi.getHeartRate(app, today(0, 0), today(1, 0))) {
            pulse.add(rate.getValue());
        }
        Collections.sort(pulse);
        assertEquals(Arrays.asList(66, 70), pulse);
        BaseSleepState night = new SleepServer(app).getUnsyncSleepState(user).get(0);
        // The stored night starts at 01:00, not at the first record's 01:10.
        assertEquals(today(1, 0), night.getStartTime());
        List<Byte> states = new ArrayList<>();
        for (BaseSleepStateCode code : night.getStateCode()) {
            states.add(code.getValue());
        }
        assertEquals(Arrays.asList((byte) 2, (byte) 1), states);
        assertEquals(640, (int) DBSportApi.getTodayStep(app));
        // The band's sync flag must be back at 0 once the sync ends.
        assertEquals("0", band.setting("AT+SYNCFLAG"));
    }

    @Test
    public void syncLeftStopsAskingForPackages() {
        bound();
        band.addRecord(Band.STEPS, 2, today(0, 25), 300);
        band.addRecord(Band.HEART, 1, today(0, 40), 66);
        band.addRecord(Band.SLEEP, 1, today(1, 10), 2);
        // three packages; whoever started the sync leaves after the first
        List<BleTools.MonitorData> taken = new ArrayList<>();
        // A Subscriber is used instead of a lambda so that onNext can call its own unsubscribe
        // after the first package.
        FBBleApi1.syncData().subscribe(new Subscriber<BleTools.MonitorData>() {
            @Override
            public void onNext(BleTools.MonitorData data) {
                taken.add(data);
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        });
        until("the first package", () -> !taken.isEmpty());
        // Thirty idle rounds give any further package time to arrive if the sync kept asking.
        for (int i = 0; i < 30; i++) {
            idle();
        }
        assertEquals(1, taken.size());
    }
}
