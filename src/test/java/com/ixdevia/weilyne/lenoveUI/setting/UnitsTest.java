/*
 * Tests the length unit end to end against the server that MiscServerRun starts. Before each test
 * a fresh run registers and logs in an account, and after each test its server is stopped. The
 * test stores a sport record and opens the dashboard, then waits until the sport card shows
 * kilometres. It switches the unit on the preferences screen twice, each time checking the card's
 * converted text, the static UnitUtil flag and the distanceUnit the server returns. Every wait
 * goes through waitUntil, which moves the main looper's clock while polling.
 */
package com.ixdevia.weilyne.lenoveUI.setting;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdevia.weilyne.LoggedIn;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.main.fragment.SportFragment;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;
import com.ixdevia.weilyne.models.newwork.request.Common;
import com.ixdevia.weilyne.utils.TimeUtil1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.Date;

import static com.ixdevia.weilyne.lenoveUI.setting.MiscServerRun.await;
import static com.ixdevia.weilyne.lenoveUI.setting.MiscServerRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 29: the length unit chosen on PreferencesActivity reaches UnitUtil, the server and the dashboard's distance. */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {
    private MiscServerRun run;
    private User user;

    @Before
    public void account() throws Exception {
        run = new MiscServerRun();
        user = run.account("uma@mail.test");
    }

    @After
    public void stopServer() {
        // Runs after every test, whether it passed or failed.
        run.server.stop();
    }

    /** picks a length unit on the preferences screen and leaves it */
    private static void chooseLength(int checkbox) {
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // The box opposite the one being chosen is the unit in use, which must be ticked and
        // disabled before the click.
        int ticked = checkbox == R.id.checkbox_inch_length ? R.id.checkbox_Metric_length : R.id.checkbox_inch_length;
        assertFalse(preferences.findViewById(ticked).isEnabled()); // a tap can't untick the unit in use
        preferences.findViewById(checkbox).performClick();
        // The screen is left through its back button, and the test checks it finishes before
        // looking for the new unit elsewhere.
        preferences.findViewById(R.id.ib_back).performClick();
        assertTrue(preferences.isFinishing());
    }

    private String serverDistanceUnit() throws Exception {
        Common common = new Common();
        common.setUsername(user.getId());
        // downloadSetting yields JSON text. Its distanceUnit reads "1" after miles are chosen and
        // "0" after metric.
        return JSON.parseObject(await(NetWorkApi1.downloadSetting(run.app, common))).getString("distanceUnit");
    }

    /** the distance on the dashboard's sport card */
    private static String distance(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SportFragment) {
                // Gives null when no SportFragment is attached; otherwise the text looks like
                // "2.10km".
                return ((TextView) fragment.getView().findViewById(R.id.tv_pace)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void lengthUnitSwapsTheDashboardDistance() throws Exception {
        Date dayStart = TimeUtil1.getDateStart(LoggedIn.now().getTime()); // the record, a minute after midnight, is before now
        // A ten-minute record from 00:01 to 00:11, which is 60000 and 660000 ms after the day's
        // start.
        new SportServer(run.app).createSport(user, new Date(dayStart.getTime() + 60000), new Date(dayStart.getTime() + 660000), 3000, 2, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The leading digit 1-9 keeps a zero distance, shown before the record loads, from ending
        // the wait.
        waitUntil("the day's distance", () -> distance(main).matches("[1-9].*km"));
        double km = Double.parseDouble(distance(main).replace("km", ""));

        chooseLength(R.id.checkbox_inch_length);
        waitUntil("miles on the dashboard", () -> distance(main).endsWith("mi"));
        // One mile is 1.609344 km. For example, 2.10 km becomes 1.3049, formatted as "1.30".
        String miles = new DecimalFormat("0.00").format(km / 1.609344);
        assertEquals(miles + "mi", distance(main));
        assertFalse(UnitUtil.unit_length_Metric);
        // The server's copy changes later than the screen, so it is polled.
        waitUntil("the unit on the server", () -> "1".equals(serverDistanceUnit()));

        chooseLength(R.id.checkbox_Metric_length);
        waitUntil("kilometres on the dashboard", () -> distance(main).endsWith("km"));
        // The expected text is converted back from the rounded miles: 1.30 × 1.609344 = 2.092,
        // shown as "2.09km", which need not equal the first reading.
        assertEquals(new DecimalFormat("0.00").format(Double.parseDouble(miles) * 1.609344) + "km", distance(main));
        assertTrue(UnitUtil.unit_length_Metric);
        waitUntil("the metric unit on the server", () -> "0".equals(serverDistanceUnit()));
    }
}
