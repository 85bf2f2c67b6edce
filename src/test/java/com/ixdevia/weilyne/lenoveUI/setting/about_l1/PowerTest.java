/*
 * Binds the band that BandJobs provides and sets it to answer 57. It then opens the power screen
 * and waits until the percentage text reads "57%". Idling afterwards and checking again shows that
 * the value holds once queued work has run.
 */
package com.ixdevia.weilyne.lenoveUI.setting.about_l1;

import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.band.BandJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Job 26: the battery screen shows the level the band answers to AT+BATT. */
@RunWith(RobolectricTestRunner.class)
public class PowerTest extends BandJobs {

    @Test
    public void batteryFromBand() {
        bound();
        band.setBattery(57);
        PowerActivity screen = Robolectric.buildActivity(PowerActivity.class).setup().get();
        TextView percent = (TextView) screen.findViewById(R.id.tv_power);
        until("battery shown", () -> "57%".equals(percent.getText().toString()));
        // Runs any remaining queued work, so a later update that overwrote the text would make the
        // assertion fail.
        idle();
        assertEquals("57%", percent.getText().toString());
    }
}
