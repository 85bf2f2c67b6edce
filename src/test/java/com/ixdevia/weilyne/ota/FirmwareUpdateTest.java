package com.ixdevia.weilyne.ota;

import com.ixdevia.weilyne.ota.nodic.DfuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

/** Job 27, B52 bands: a newer firmware is offered, accepted and sent to the band's bootloader (DfuActivity). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest extends UpdateJobs {

    @Test
    public void b52UpdateOfferedAcceptedAndSent() throws Exception {
        DfuActivity dfu = Robolectric.buildActivity(DfuActivity.class, updateAccepted("016", DfuActivity.class)).setup().get();
        until("the band took the image", () -> band.getFirmware() != null);
        assertArrayEquals(image, band.getFirmware());
        until("the update screen done", dfu::isFinishing);
    }
}
