/*
 * Checks that with the Google Fit switch on, the main screen's upload step sends today's unsynced
 * sport rows as one dataset each for steps, calories and distance, and flags the rows. A
 * MiscServerRun, set up before each test and stopped after, provides the app and the account. The
 * test stores two rows and turns the switch on in SettingActivity. It then calls MainActivity's
 * private upload method by reflection and waits on its Observable. Last, it matches each written
 * data point to its row by start time and checks that no row is left waiting for Google Fit.
 */
package com.ixdevia.weilyne.lenoveUI.setting;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.android.gms.fitness.HistoryApi;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.models.googlefit.Googlefit;
import com.ixdevia.weilyne.utils.TimeUtil1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

import static com.ixdevia.weilyne.lenoveUI.setting.MiscServerRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 38: with the settings switch on, the main screen's upload writes the unsynced sport rows' steps, calories and
 * distance to Google Fit (the stand-in's history) and marks the rows written, as the server upload marks them sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglefitTest {
    private MiscServerRun run;
    private User user;

    @Before
    public void account() throws Exception {
        run = new MiscServerRun();
        user = run.account("gil@mail.test");
    }

    @After
    public void stopServer() {
        // Stops the test server after each test, so the next test's setup starts a new one.
        run.server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sportRowsWrittenToFitAndMarked() throws Exception {
        SportServer sports = new SportServer(run.app);
        Date dayStart = TimeUtil1.getDateStart(new Date());
        // Two back-to-back unsynced rows, 1 to 11 and 11 to 21 minutes after midnight, with 1200
        // and 1800 steps; their sum, 3000, is checked below.
        sports.createSport(user, new Date(dayStart.getTime() + 60000), new Date(dayStart.getTime() + 660000), 1200, 2, false);
        sports.createSport(user, new Date(dayStart.getTime() + 660000), new Date(dayStart.getTime() + 1260000), 1800, 3, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((CheckBox) setting.findViewById(R.id.checkbox_google_fit)).performClick();
        assertTrue(Googlefit.isGoogleFitEnable(run.app));
        // The newest broadcast must be the one announcing that the switch changed.
        Intent changed = shadowOf(run.app).getBroadcastIntents().get(shadowOf(run.app).getBroadcastIntents().size() - 1);
        assertEquals(SettingActivity.ACTION_GOOGLEFIT_CHANGED, changed.getAction());

        // Only datasets inserted after this count belong to this upload.
        int before = HistoryApi.getInsertedDataSets().size();
        // the upload step of the main screen's sync (a bound band starts it; none is needed for this part)
        Method upload = MainActivity.class.getDeclaredMethod("uploadLocalData", User.class);
        upload.setAccessible(true);
        // await yields the Observable's result, which must be true.
        assertTrue(await((Observable<Boolean>) upload.invoke(main, user)));

        List<DataSet> written = new ArrayList<DataSet>(HistoryApi.getInsertedDataSets().subList(before, HistoryApi.getInsertedDataSets().size()));
        // One dataset per data type, in the order steps, calories, distance, each with a point per
        // row.
        assertEquals(3, written.size());
        assertEquals(DataType.TYPE_STEP_COUNT_DELTA, written.get(0).getDataSource().getDataType());
        assertEquals(DataType.TYPE_CALORIES_EXPENDED, written.get(1).getDataSource().getDataType());
        assertEquals(DataType.TYPE_DISTANCE_DELTA, written.get(2).getDataSource().getDataType());
        List<Sport> rows = sports.getSportByTime(user, dayStart, new Date(dayStart.getTime() + 86400000L));
        assertEquals(2, rows.size());
        int steps = 0;
        for (int i = 0; i < 2; i++) {
            steps += written.get(0).getDataPoints().get(i).getValue(Field.FIELD_STEPS).asInt();
            // Points can come in either order, so each one is matched to its row by start time
            // before comparing values.
            long start = written.get(0).getDataPoints().get(i).getStartTime(TimeUnit.MILLISECONDS);
            for (Sport row : rows) {
                if (row.getStartTime().getTime() == start) {
                    assertEquals(row.getStepCount().intValue(), written.get(0).getDataPoints().get(i).getValue(Field.FIELD_STEPS).asInt());
                    assertEquals(row.getCalorie(), written.get(1).getDataPoints().get(i).getValue(Field.FIELD_CALORIES).asFloat(), 0.01);
                    assertEquals(row.getDistance().floatValue(), written.get(2).getDataPoints().get(i).getValue(Field.FIELD_DISTANCE).asFloat(), 0.01);
                    assertTrue(row.getDistance() > 0);
                }
            }
        }
        assertEquals(3000, steps);
        // Each row ends flagged both as written to Google Fit and as synced, so none is left for a
        // later Google Fit upload.
        for (Sport row : rows) {
            assertTrue(row.getGooglefitSync());
            assertTrue(row.getSync());
        }
        assertEquals(0, sports.getGoogleFitSport(user).size());
    }
}
