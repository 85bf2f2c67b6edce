/*
 * Sets alarms, the long-sit reminder, raise-hand and heart-rate monitor mode through their screens
 * and checks the AT settings the band ends up holding. Every test starts from a bound band. The
 * click and pick helpers drive views and wheel dialogs and idle after each step, so each screen's
 * work runs before the next step. The last test checks that a screen whose settings upload is
 * refused stays open and still sends a second choice.
 */
package com.ixdevia.weilyne.band;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.product521.hands_up.HandUpActivity;
import com.ixdevia.weilyne.lenoveUI.product521.heartrate_monitor.HeartRateMonitorActivity;
import com.ixdevia.weilyne.lenoveUI.product521.long_sit.LongSitActivity;
import com.ixdevia.weilyne.lenoveUI.setting.alarm.AlarmActivity;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Jobs 15-18: alarms, long-sit reminder, raise-hand and heart-rate monitor mode, set on the screens, end up on the band. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BandJobs {

    @Before
    public void connected() {
        bound();
    }

    /**
     * Idles once after the click so that its effects have run before the next step.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Turns the wheel of the dialog just opened and confirms. */
    private static void pick(int wheel, int item) {
        // Works on the latest dialog, so it must be called right after the click that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(wheel)).setCurrentItem(item);
        dialog.findViewById(R.id.dialog_sure).performClick();
        idle();
    }

    @Test
    public void alarm() {
        // the second alarm, off, at 14:30, set earlier; the phone shows 12-hour time
        DBUserApi.saveAlarmString(app, "0,20,11111110,0700", "0,10,01111100,1430", true);
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        assertFalse(screen.findViewById(R.id.checkbox_clockSw3).isShown()); // the band keeps two alarms
        click(screen, R.id.checkbox_clockSw2);
        click(screen, R.id.edit);
        assertFalse(screen.findViewById(R.id.rl_alarm3).isShown());
        click(screen, R.id.rl_alarm2);
        click(screen, R.id.tv_smart_wake_time);
        pick(R.id.time, 0);
        click(screen, R.id.rl_set_time);
        pick(R.id.mins, 30); // the time dialog confirmed as it opened: still the afternoon
        click(screen, R.id.done);
        click(screen, R.id.done);

        // AT+ALARM2 being set is taken as the sign that both alarms were written.
        until("alarms sent", () -> band.setting("AT+ALARM2") != null);
        // The first alarm reaches the band unchanged, while the second carries the edits made
        // above.
        assertEquals("0,20,11111110,0700", band.setting("AT+ALARM"));
        assertEquals("0,00,01111101,1430", band.setting("AT+ALARM2"));
    }

    @Test
    public void longSit() {
        LongSitActivity screen = Robolectric.buildActivity(LongSitActivity.class).setup().get();
        click(screen, R.id.checkbox);
        click(screen, R.id.rl_target_time);
        // Wheel positions 3 and 30 are the choices, and the expected line below is what they must
        // produce.
        pick(R.id.time, 3);
        click(screen, R.id.rl_start_time);
        pick(R.id.sit_mins, 30);
        // Leaving through back is the step that sends the setting to the band.
        click(screen, R.id.btn_back);

        until("long-sit sent", () -> band.setting("AT+SITALARM") != null);
        assertEquals("090,0830,1700,1", band.setting("AT+SITALARM"));
    }

    @Test
    public void raiseHand() {
        HandUpActivity screen = Robolectric.buildActivity(HandUpActivity.class).setup().get();
        click(screen, R.id.checkbox_right);
        click(screen, R.id.btn_back);
        until("raise-hand sent", () -> band.setting("AT+HANDSUP") != null);
        assertEquals("3", band.setting("AT+HANDSUP"));

        // A new screen is opened for the second change so it starts from what was stored.
        screen = Robolectric.buildActivity(HandUpActivity.class).setup().get();
        click(screen, R.id.checkbox);
        click(screen, R.id.btn_back);
        until("raise-hand off sent", () -> "0".equals(band.setting("AT+HANDSUP")));
    }

    @Test
    public void heartRateMonitor() {
        HeartRateMonitorActivity screen = Robolectric.buildActivity(HeartRateMonitorActivity.class).setup().get();
        click(screen, R.id.checkbox_manual);
        click(screen, R.id.btn_back);
        until("monitor mode sent", () -> band.setting("AT+HRMONITOR") != null);
        assertEquals("0", band.setting("AT+HRMONITOR"));
        // The chosen mode is also stored on the phone as the same value.
        assertEquals("0", DBUserApi.getHeartRateMonitingString(app));
    }

    @Test
    public void backWorksAgainAfterAFailedUpload() {
        // the server knows no account of this user, so each settings upload after a band save is refused
        HandUpActivity hand = Robolectric.buildActivity(HandUpActivity.class).setup().get();
        // Each screen gets two different choices, and the band value is matched by its ending so
        // any leading fields do not matter.
        backTwice(hand, R.id.checkbox_right, R.id.checkbox_left, () -> band.setting("AT+HANDSUP"), "3", "2");
        LongSitActivity sit = Robolectric.buildActivity(LongSitActivity.class).setup().get();
        // The long-sit screen toggles the same checkbox twice, giving on and then off.
        backTwice(sit, R.id.checkbox, R.id.checkbox, () -> band.setting("AT+SITALARM"), "1", "0");
        HeartRateMonitorActivity monitor = Robolectric.buildActivity(HeartRateMonitorActivity.class).setup().get();
        backTwice(monitor, R.id.checkbox_manual, R.id.checkbox_auto, () -> band.setting("AT+HRMONITOR"), "0", "1");
    }

    /** A choice, back (saved on the band, upload refused, the screen stays), another choice, back: sent too. */
    private static void backTwice(Activity screen, int first, int second, Callable<String> onBand, String one, String two) {
        click(screen, first);
        click(screen, R.id.btn_back);
        // String.valueOf turns a still-unset null into the text null, so the check simply fails
        // until the value arrives.
        until("the first choice sent", () -> String.valueOf(onBand.call()).endsWith(one));
        // The screen must stay open after the refused upload so that back can be used a second
        // time.
        assertFalse(screen.isFinishing());
        click(screen, second);
        click(screen, R.id.btn_back);
        until("the second choice sent", () -> String.valueOf(onBand.call()).endsWith(two));
    }
}
