/*
 * Repeats the history sync check for a band whose name the override sets to B103. Today's live
 * steps and one step record from the history must both reach the database when the main screen
 * opens.
 */
package com.ixdevia.weilyne.band;

import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.servers.DBSportApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import standin.band.Band;

import static org.junit.Assert.assertEquals;

/** Job 9, the band half, for the B10 models: their sync runs over their own service. */
@RunWith(RobolectricTestRunner.class)
public class SyncB10Test extends BandJobs {

    /**
     * Replaces the band name given by the base class.
     */
    @Override
    protected String bandName() {
        return "B103";
    }

    @Test
    public void historyIsSyncedIntoTheDatabase() {
        band.walk(2500);
        // The current time rounded down to a 5-minute slot and moved 10 minutes back, and the
        // query window below starts 10 minutes before that.
        Date slot = new Date(System.currentTimeMillis() / 300000 * 300000 - 600000);
        band.addRecord(Band.STEPS, 2, slot, 420);
        mainScreen();

        assertEquals(2500, (int) DBSportApi.getTodayStep(app));
        List<Sport> rows = DBSportApi.getSportList(app, new Date(slot.getTime() - 600000), new Date());
        assertEquals(1, rows.size());
        assertEquals(420, (int) rows.get(0).getStepCount());
    }
}
