/*
 * Starts a local server run, lets the main screen finish its first refresh, puts a step record on
 * the band and sets the stored sync time a day back. It then pulls the screen down with synthetic
 * touches. The test passes once the band holds no records, the server has an uploaded sport entry
 * with 420 steps, today's list shows 420 and the sync time has moved on. The server is stopped
 * after each test.
 */
package com.ixdevia.weilyne.band;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixdevia.weilyne.LoggedIn;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.setting.MiscServerRun;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.servers.DBUserApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.band.Band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Job 9: pulling the main screen down syncs the connected band's new records, uploads them and shows them. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest extends BandJobs {
    private MiscServerRun run;

    @After
    public void stopServer() {
        run.server.stop();
    }

    @Test
    public void pullBringsTheBandsRecordsInUploadsThemAndUpdatesTheDashboard() throws Exception {
        run = new MiscServerRun();
        run.account(user.getId());
        new UserInfoServer(app).storeInfo(user); // the profile the band jobs' user has
        MainActivity main = mainScreen();
        SharedPreferences refreshed = app.getSharedPreferences("refreshable_view", Context.MODE_PRIVATE);
        // The pull below must start only after the refresh the screen runs on opening is over.
        until("the first refresh is over", () -> refreshed.contains("updated_at0"));
        Calendar c = LoggedIn.now();
        band.addRecord(Band.STEPS, 2, LoggedIn.today(c), 420);
        c.add(Calendar.DATE, -1);
        // Storing a time a day back gives the final check a known old value that the pull must
        // replace.
        DBUserApi.setSyncTime(app, c.getTime());
        String stale = DBUserApi.getSyncTime(app);

        pull(main.findViewById(R.id.refreshable_view));
        until("the record synced and uploaded", () -> band.recordCount() == 0 && run.server.stored(user.getId()).containsKey("sports"));
        // Only one record was added, so the first uploaded sport entry is the one to check.
        JSONObject uploaded = (JSONObject) run.server.stored(user.getId()).getJSONObject("sports").values().iterator().next();
        assertEquals(420, uploaded.getIntValue("step"));
        ListView today = (ListView) main.findViewById(R.id.list_view);
        assertEquals("420", ((MainActivity.SportItem) today.getAdapter().getItem(1)).step);
        assertNotEquals(stale, DBUserApi.getSyncTime(app));
    }

    /** a finger pulling the screen's content down from its top and letting go */
    private static void pull(View view) {
        // All events share down time t and are spaced 50 ms apart, with x fixed at 200. The y
        // value climbs from 100 to 1200 over three moves, a drag of 1100 px, and the finger lifts
        // at 1200.
        long t = SystemClock.uptimeMillis();
        int[] ys = {100, 160, 600, 1200, 1200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 200, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
