/*
 * Checks that history downloads from the server land in the local database, first for a single
 * month and then for all data. Setup creates a MiscServerRun and an account for each test. A
 * SportServer over the app writes rows and reads them back. Each test uploads records, deletes or
 * keeps them locally, then starts a download, either by clicking through DownLoadActivity's dialog
 * or by subscribing to ModelDataManager.downloadAllHistory directly. It then polls the database
 * until the expected rows appear.
 */
package com.ixdevia.weilyne.lenoveUI.download;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.setting.MiscServerRun;
import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.servers.ModelDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.ixdevia.weilyne.lenoveUI.setting.MiscServerRun.await;
import static com.ixdevia.weilyne.lenoveUI.setting.MiscServerRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12: history downloaded from the server into the database for a month range, then for all data. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadTest {
    /**
     * Holds the server and the app; created fresh by account() before each test and stopped after
     * it.
     */
    private MiscServerRun run;
    private User user;
    /**
     * Reads and writes sport rows in the local database; used both to seed uploads and to see what
     * a download saved.
     */
    private SportServer sports;

    @Before
    public void account() throws Exception {
        run = new MiscServerRun();
        // The user every upload, delete and download in this class acts for.
        user = run.account("dora@mail.test");
        sports = new SportServer(run.app);
    }

    @After
    public void stopServer() {
        run.server.stop();
    }

    /**
     * Builds a local-time Date in 2024 from a 1-based month; clear() zeroes seconds and
     * milliseconds so equal arguments give equal Dates, which the list comparisons below depend
     * on. Example: at(2, 29, 23, 30) is 29 Feb 2024 23:30:00.000, a valid day because 2024 is a
     * leap year.
     */
    private static Date at(int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, month - 1, day, hour, minute);
        return c.getTime();
    }

    /**
     * Returns the start times of all stored sports from 1 Jan up to 1 Apr, which covers every
     * uploaded day, sorted so comparisons against ordered expected lists do not depend on storage
     * order.
     */
    private List<Date> storedStarts() throws Exception {
        List<Date> starts = new ArrayList<Date>();
        for (Sport sport : sports.getSportByTime(user, at(1, 1, 0, 0), at(4, 1, 0, 0))) {
            starts.add(sport.getStartTime());
        }
        Collections.sort(starts);
        return starts;
    }

    /** opens the screen's dialog, picks all data or the month range and starts the download */
    private DownLoadActivity download(String startMonth, String endMonth) {
        // A new activity is built on each call, so the two downloads in one test run on separate
        // screens.
        DownLoadActivity screen = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        screen.findViewById(R.id.rl_download).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null start month selects the all-data option; the end month is then ignored.
        if (startMonth == null) {
            ((RadioButton) dialog.findViewById(R.id.radio_bt_all)).setChecked(true);
        } else {
            ((RadioButton) dialog.findViewById(R.id.radio_bt_custom)).setChecked(true);
            // Opens the start-time picker only to check its title, cancels it, and then writes the
            // months straight into the two buttons' text instead of turning the picker.
            dialog.findViewById(R.id.tv_start_time).performClick();
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(screen.getString(R.string.RemaindStartTimeLabel),
                    ((TextView) picker.findViewById(R.id.title_alarm)).getText().toString());
            picker.findViewById(R.id.dialog_cancle).performClick();
            ((Button) dialog.findViewById(R.id.tv_start_time)).setText(startMonth);
            ((Button) dialog.findViewById(R.id.tv_end_time)).setText(endMonth);
        }
        // btn1 starts the download; it completes later, so callers poll with waitUntil.
        dialog.findViewById(R.id.btn1).performClick();
        return screen;
    }

    @Test
    public void aMonthThenAllDataDownloadedIntoTheDatabase() throws Exception {
        // the days around February 2024, a leap year, uploaded through the app's own sport upload
        List<Date> days = Arrays.asList(at(1, 31, 12, 0), at(2, 1, 0, 10), at(2, 29, 23, 30), at(3, 1, 8, 0));
        for (Date start : days) {
            // Each record lasts ten minutes (10 * 60000 ms) and carries 500 steps.
            sports.createSport(user, start, new Date(start.getTime() + 10 * 60000), 500, 2, false);
        }
        // await blocks until the upload ends; true is required before the local rows are removed.
        assertTrue(await(ModelDataManager.uploadSportData(run.app, user)));
        for (Date start : days) {
            sports.deleteSport(user, start);
        }
        // With no rows left locally, anything found from here on can only have come from a
        // download.
        assertEquals(0, storedStarts().size());

        // February only: expects the 1 Feb 00:10 and 29 Feb 23:30 rows but neither 31 Jan 12:00
        // nor 1 Mar 08:00, testing both month edges and the leap day.
        final DownLoadActivity month = download("2024 / 2", "2024 / 2");
        waitUntil("the month downloaded", () -> month.isFinishing() && storedStarts().size() >= 2);
        Thread.sleep(300); // a March row would be saved in the same pass, right after these
        assertEquals(Arrays.asList(at(2, 1, 0, 10), at(2, 29, 23, 30)), storedStarts());

        // All data brings back all four rows; == 4 also shows the two February rows already stored
        // are not saved twice.
        final DownLoadActivity all = download(null, null);
        waitUntil("all data downloaded", () -> all.isFinishing() && storedStarts().size() == 4);
        assertEquals(days, storedStarts());
        // The March row downloaded by the all-data pass still carries the 500 steps it was
        // uploaded with.
        assertEquals(500, (int) sports.getSportByTime(user, at(3, 1, 0, 0), at(3, 2, 0, 0)).get(0).getStepCount());
    }

    @Test
    public void aRunStoredHereIsUpdatedByTheDownloadAndAFailedDownloadEndsItsProgress() throws Exception {
        SportReal stored = new SportReal();
        stored.setStartTime(at(3, 5, 7, 0));
        stored.setEndTime(at(3, 5, 7, 30));
        stored.setDistance(5000);
        stored.setSync(false);
        // The run is saved locally as unsynced, so the following upload sends it.
        sports.saveRealSport(user, stored);
        assertTrue(await(ModelDataManager.uploadRealSport(run.app, user)));
        final List<Object> ends = new ArrayList<Object>();
        // The error handler adds the Throwable and completion adds 100, so each download leaves
        // exactly one entry in ends that shows how it ended; progress values are ignored.
        ModelDataManager.downloadAllHistory(run.app, user, null, null).subscribe(p -> { }, ends::add, () -> ends.add(100));
        waitUntil("the download ended", () -> ends.size() == 1);
        assertEquals(Collections.singletonList(100), ends);
        // Exactly one March run after the download shows the locally stored run was updated rather
        // than duplicated.
        assertEquals(1, DBSportApi.getRunSport(run.app, at(3, 1, 0, 0), at(3, 31, 0, 0)).size());

        // With the server stopped, the second download must end through onError; the message shows
        // the value if it did not.
        run.server.stop();
        ModelDataManager.downloadAllHistory(run.app, user, null, null).subscribe(p -> { }, ends::add, () -> ends.add(100));
        waitUntil("the failed download ended", () -> ends.size() == 2);
        assertTrue("" + ends.get(1), ends.get(1) instanceof Throwable);
    }
}
