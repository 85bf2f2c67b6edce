/*
 * Runs the same accepted update for a band named "B103" with model "014", sent through
 * DeviceActivity. Once the band reports update mode, each test switches its radio off for 40
 * idle() rounds and on again; one expects the image on the band, the other deletes the downloaded
 * file first and expects the failure toast.
 */
package com.ixdevia.weilyne.ota;

import android.content.Intent;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.ota.suota.DeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 27, B10 bands: a newer firmware is offered, accepted and sent to the band by SUOTA (DeviceActivity). */
@RunWith(RobolectricTestRunner.class)
public class SuotaUpdateTest extends UpdateJobs {

    @Override
    protected String bandName() {
        return "B103";
    }

    @Test
    public void b10UpdateOfferedAcceptedAndSent() throws Exception {
        DeviceActivity suota = Robolectric.buildActivity(DeviceActivity.class, updateAccepted("014", DeviceActivity.class)).setup().get();
        // the band restarts into update mode: its link drops, and a few seconds later it advertises again
        until("the band in update mode", band::isUpdating);
        radio.switchOff();
        // Switched off, the radio neither advertises nor accepts a connection, so for these rounds
        // no band can be found.
        for (int i = 0; i < 40; i++) {
            idle();
        }
        // Advertising starts again, letting any running LE scan find the band.
        radio.switchOn();
        until("the band took the image", () -> band.getFirmware() != null);
        assertArrayEquals(image, band.getFirmware());
        until("the update screen done", suota::isFinishing);
    }

    @Test
    public void b10UpdateWhoseFileIsGoneFails() throws Exception {
        Intent update = updateAccepted("014", DeviceActivity.class);
        // Removes the downloaded image before the screen starts, so there is nothing to send.
        new File(update.getStringExtra("filepath")).delete();
        DeviceActivity suota = Robolectric.buildActivity(DeviceActivity.class, update).setup().get();
        until("the band in update mode", band::isUpdating);
        radio.switchOff();
        for (int i = 0; i < 40; i++) {
            idle();
        }
        radio.switchOn();
        until("the update screen done", suota::isFinishing);
        assertEquals(app.getString(R.string.ota_status_failed), ShadowToast.getTextOfLatestToast());
        // The failed update leaves the band without any image.
        assertNull(band.getFirmware());
    }
}
