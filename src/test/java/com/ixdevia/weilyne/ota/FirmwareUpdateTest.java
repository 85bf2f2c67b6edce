/*
 * Checks the firmware update for a model "016" band on the DfuActivity screen, and the file
 * download on its own. The first test lets updateAccepted publish, download and accept the image,
 * then polls with until() until the band holds exactly its bytes and the screen finishes.
 */
package com.ixdevia.weilyne.ota;

import com.ixdevia.weilyne.lenoveUI.login_regist.AccountRun;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;
import com.ixdevia.weilyne.ota.nodic.DfuActivity;
import com.ixdevia.weilyne.utils.loadfile.DownLoadUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;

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

    @Test
    public void anImageIsSavedIntoAFolderNotMadeYet() throws Exception {
        AccountRun run = new AccountRun();
        File file = new File(app.getFilesDir(), "firmware_104.bin");
        FileUtils.writeByteArrayToFile(file, image);
        run.server.publishVersion("016", "104", file, "新固件", "new firmware");
        // The folder is not created beforehand, so reading the file back below works only if
        // downloadFile makes the missing directories itself.
        File folder = new File(app.getFilesDir(), "aaaa/upgrade");
        // The test server's base address, read from the system property, plus the firmware path
        // for model 016 and the file name.
        done(DownLoadUtil.downloadFile(new URL(System.getProperty(NetWorkApi1.SERVER_PROPERTY)
                + "/firmware/016/" + file.getName()), folder.getPath()));
        assertArrayEquals(image, FileUtils.readFileToByteArray(new File(folder, file.getName())));
    }
}
