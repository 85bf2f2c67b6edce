package com.ixdevia.weilyne.ota;

import android.app.AlertDialog;
import android.content.Intent;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.band.BandJobs;
import com.ixdevia.weilyne.lenoveUI.login_regist.AccountRun;
import com.ixdevia.weilyne.servers.ModelUserManager;

import org.apache.commons.io.FileUtils;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the firmware update tests share: a newer firmware offered on the main screen and accepted. */
public abstract class UpdateJobs extends BandJobs {
    protected byte[] image = new byte[1234];

    /**
     * Publishes an image newer than the band's for its model code, opens the main screen, accepts the
     * update it offers and returns the update screen it starts, which must be of the given type.
     */
    protected Intent updateAccepted(String modelCode, Class<?> screen) throws Exception {
        AccountRun run = new AccountRun();
        done(ModelUserManager.requestIdentifyCard(app, user.getId(), 1));
        done(ModelUserManager.registerWithPin(app, user.getId(), "walk1234", run.pin(user.getId(), 1)));
        new Random(7).nextBytes(image);
        File file = new File(app.getFilesDir(), "firmware_104.bin");
        FileUtils.writeByteArrayToFile(file, image);
        run.server.publishVersion(modelCode, "104", file.getPath(), "新固件", "new firmware");
        band.setVersion("1.0.3,103," + modelCode);

        mainScreen();
        until("the update offered", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getWindow().findViewById(R.id.rl_done).performClick();
        Intent[] started = new Intent[1];
        until("the update screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && screen.getName().equals(started[0].getComponent().getClassName()));
        assertEquals(file.getPath(), started[0].getStringExtra("filepath"));
        return started[0];
    }
}
