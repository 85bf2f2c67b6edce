package com.ixdevia.weilyne.ota;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.band.BandJobs;
import com.ixdevia.weilyne.lenoveUI.login_regist.AccountRun;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.models.database.servers.VersionServer;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.ixdevia.weilyne.servers.ModelUserManager;
import com.ixdevia.weilyne.utils.loadfile.DownLoadUtil;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the firmware update tests share: a newer firmware published on the server, downloaded, offered and accepted. */
public abstract class UpdateJobs extends BandJobs {
    /**
     * Filled by updateAccepted with Random(7) bytes, so every run publishes and sends the same
     * image.
     */
    protected byte[] image = new byte[1234];

    /**
     * Publishes an image newer than the band's for its model code on the server, opens the main screen (which
     * downloads the image into the upgrade folder on the phone's storage), accepts the update it offers and returns
     * the update screen it starts, which must be of the given type and given the downloaded file.
     */
    protected Intent updateAccepted(String modelCode, Class<?> screen) throws Exception {
        AccountRun run = new AccountRun();
        // Registers the user with the PIN the server issued for the request just made.
        done(ModelUserManager.requestIdentifyCard(app, user.getId(), 1));
        done(ModelUserManager.registerWithPin(app, user.getId(), "walk1234", run.pin(user.getId(), 1)));
        new Random(7).nextBytes(image);
        File file = new File(app.getFilesDir(), "firmware_104.bin");
        FileUtils.writeByteArrayToFile(file, image);
        run.server.publishVersion(modelCode, "104", file, "新固件", "new firmware");
        // Marks storage mounted before the main screen downloads the image into it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The band reports 103, below the published 104, so an update is offered; the string ends
        // in the model code.
        band.setVersion("1.0.3,103," + modelCode);

        // the main screen as mainScreen() opens it, its clock kept at the pace of real time while it fetches the version
        // and downloads the image (until() runs it far faster), so the first sync, 2 s after the start, finds them
        DBDeviceApi.addDevice(app, band.name, MAC);
        Robolectric.buildActivity(MainActivity.class).setup();
        VersionServer versions = new VersionServer(app);
        // Gives up after 20 s of wall time; a version still missing then fails at the assertEquals
        // below.
        for (long end = System.currentTimeMillis() + 20000; versions.getVersion(modelCode, "02") == null
                && System.currentTimeMillis() < end; Thread.sleep(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        }
        // The recorded path must be the downloaded file's, not just any fetched version entry.
        assertEquals(DownLoadUtil.getDataPath() + file.getName(), versions.getVersion(modelCode, "02").getDatapath());
        // AT+TOPACE set to 1 is taken as the sign that the first sync reached the band.
        until("the main screen synced", () -> band.isConnected() && "1".equals(band.setting("AT+TOPACE")));
        until("the update offered", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getWindow().findViewById(R.id.rl_done).performClick();
        Intent[] started = new Intent[1];
        // Other activities started on the way are skipped; the one-element array carries the match
        // out of the lambda.
        until("the update screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && screen.getName().equals(started[0].getComponent().getClassName()));
        assertEquals(DownLoadUtil.getDataPath() + file.getName(), started[0].getStringExtra("filepath"));
        return started[0];
    }
}
