/*
 * Checks the framing rules the other band tests rely on. Replies split over small notifications
 * must be joined back together. A band line that arrives while a command waits for its reply must
 * go to its own handler without ending that command. A waiting command must fail as soon as the
 * link drops, and a time zone must read back as the value that was set. Several tests shrink the
 * band's packet size to 3 bytes to force the splitting.
 */
package com.ixdevia.weilyne.band;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.main.fragment.HeartRateFragment;
import com.ixdevia.weilyne.models.bluetooth.FBBleApi1;
import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.servers.DBSportApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import standin.band.Band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The protocol rules the band jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest extends BandJobs {

    @Test
    public void repliesSplitOverSeveralNotifications() {
        // a band on a link that carries 3 bytes a notification: "AT+PACE:4321\r\n" takes five
        band.setPacketSize(3);
        band.walk(4321);
        // The record time is the current time rounded down to a 5-minute slot (300000 ms) and
        // moved 10 minutes back, so it falls inside the hour the check reads.
        band.addRecord(Band.STEPS, 2, new Date(System.currentTimeMillis() / 300000 * 300000 - 600000), 77);
        mainScreen();

        // A total of 4321 shows the split AT+PACE reply was joined before it was parsed.
        assertEquals(4321, (int) DBSportApi.getTodayStep(app));
        List<Sport> rows = DBSportApi.getSportList(app, new Date(System.currentTimeMillis() - 3600000), new Date());
        assertEquals(1, rows.size());
        assertEquals(77, (int) rows.get(0).getStepCount());
    }

    @Test
    public void bandLineWhileACommandWaitsForItsReply() {
        MainActivity main = mainScreen();
        band.setHeartRate(58);
        HeartRateFragment card = null;
        // The last HeartRateFragment found in the manager is used as the card.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HeartRateFragment) {
                card = (HeartRateFragment) fragment;
            }
        }
        card.getView().findViewById(R.id.measure).performClick();
        until("measuring", () -> "1".equals(band.setting("AT+HEART")));

        // the band's line comes in pieces of 3 bytes, the reply too
        band.setPacketSize(3);
        band.walk(300);
        TextView steps = (TextView) main.findViewById(R.id.tv_day_step);
        until("the live steps are shown", () -> "300".equals(steps.getText().toString()));
        // The steps line must not be taken for the heart command's reply, so the band is still
        // measuring once the steps are shown.
        assertEquals("still measuring", "1", band.setting("AT+HEART"));
        until("measured", () -> "0".equals(band.setting("AT+HEART")));
        assertEquals(58, (int) DBHeartRateApi.getStaticHeartRateByDay(app, new Date()).get(0).getValue());
    }

    @Test
    public void commandFailsWhenTheLinkDrops() {
        mainScreen();
        band.setHeartRate(58);
        Throwable[] failed = new Throwable[1];
        // The error is captured through a one-element array because the lambda can only write
        // through an effectively final reference.
        FBBleApi1.getStaticHeartRateBegin().subscribe(bpm -> { }, e -> failed[0] = e);
        until("measuring", () -> "1".equals(band.setting("AT+HEART")));
        long dropped = SystemClock.uptimeMillis();
        radio.switchOff();
        until("failed", () -> failed[0] != null);
        // at once, not when its 30 s are up
        assertTrue(SystemClock.uptimeMillis() - dropped < 5000);
    }

    @Test
    public void zoneEndedByItsFF() {
        mainScreen();
        FBBleApi1.setTimeZone(28800).subscribe();
        until("zone set", () -> "28800".equals(band.setting("AT+TIMEZONE")));
        Integer[] zone = new Integer[1];
        // Reading back must give exactly the value that was set.
        FBBleApi1.getTimeZone().subscribe(z -> zone[0] = z);
        until("zone read", () -> zone[0] != null);
        assertEquals(28800, (int) zone[0]);
    }
}
