/*
 * Tests the sport and sleep share screens with native graphics, so views really draw into the
 * captured image. Before each test a user nicknamed Sam is logged in and stored, and today's
 * timestamp is fixed. Each test saves data through the app's server classes, opens the content
 * screen and presses its share button. share then follows the started intent: it builds the share
 * screen and idles a second. It presses share and checks for a chooser around an ACTION_SEND whose
 * image file starts with the PNG signature.
 */
package com.ixdevia.weilyne.lenoveUI.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ixdevia.weilyne.LoggedIn;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.Sport.SportContentActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.lenoveUI.sleep.SleepContentActivity;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.SleepServer;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.models.newwork.response.BaseSleepListdata;
import com.ixdevia.weilyne.models.newwork.response.SleepListdata;
import com.ixdevia.weilyne.models.newwork.response.SleepState;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.utils.TimeUtil2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import static com.ixdevia.weilyne.BandHistory.band;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing today's sport and last night's sleep: the summary screen captured to an image sent through a chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    private Application app;
    private User user;
    /** the time of today's steps and of waking from last night */
    private long today;

    @Before
    public void logIn() throws Exception {
        // One timestamp serves both as the time of today's steps and as last night's waking.
        today = LoggedIn.today(LoggedIn.now()).getTime();
        app = RuntimeEnvironment.getApplication();
        user = LoggedIn.user("sharer@mail.test");
        user.setNickname("Sam");
        // Stored after the nickname is set, so the share screens can read "Sam".
        new UserInfoServer(app).storeInfo(user);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** the share screen its starter opened, captured once laid out, then its share button pressed */
    private static <T extends Activity> T share(Activity from, Class<T> type) throws Exception {
        // Checks that the first intent the starter queued is the expected share screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // A second of main looper time lets layout and posted work finish before the screen is
        // captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType().startsWith("image/"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri's path is opened as a local file path.
        File file = new File(image.getPath());
        assertTrue(file.length() > 0);
        byte[] png = Files.readAllBytes(file.toPath());
        // A PNG begins with byte 0x89 followed by the ASCII letters "PNG", so bytes 1 to 3 are
        // compared.
        assertEquals("PNG", new String(png, 1, 3));
        return screen;
    }

    @Test
    public void todaysSportIsSharedAsAnImage() throws Exception {
        // 1000 steps the band synced today
        new SportServer(app).saveSportData(user, band(2, new Date(today), 1000));

        // This local shadows the field, which is why the hour extras below use this.today.
        SportContentActivity today = Robolectric.buildActivity(SportContentActivity.class,
                new Intent(app, SportContentActivity.class)).setup().get();
        today.findViewById(R.id.ib_share).performClick();
        SportShareActivity shown = share(today, SportShareActivity.class);
        assertEquals("1000", text(shown, R.id.tv_sport_step));
        assertEquals("Sam", text(shown, R.id.username));
        // 600 m walked by the 60 kg user, in whole kcal, for the day and for the hour of the steps
        assertEquals("Burned: 56.00kcal", text(shown, R.id.tv_tip3));
        Intent hour = new Intent(app, SportShareActivity.class);
        // The hour's start and end are both the steps' time, so the hour holds all of the day's
        // steps and burns the same 56.00 kcal.
        hour.putExtra(SportShareActivity.STATE_UNIT_KEY, SportShareActivity.STATE_UNIT_HOUR);
        hour.putExtra(SportShareActivity.STATE_UNIT_VALUE_START_TIME, this.today);
        hour.putExtra(SportShareActivity.STATE_UNIT_VALUE_END_TIME, this.today);
        // The flag is static and global, so finally restores metric for the tests that follow.
        UnitUtil.unit_length_Metric = false; // a user who reads miles
        try {
            SportShareActivity hourShown = Robolectric.buildActivity(SportShareActivity.class, hour).setup().get();
            assertEquals("Burned: 56.00kcal", text(hourShown, R.id.tv_tip3));
            // 600 m ÷ 1609.344 m per mile gives 0.3728, shown as 0.37mi.
            assertEquals("Active distance: 0.37mi", text(hourShown, R.id.tv_tip2));
        } finally {
            UnitUtil.unit_length_Metric = true;
        }
    }

    /**
     * Times are written in UTC with timeFormat7, in the form the server's download stores.
     */
    private static String utc(long time) {
        return TimeUtil2.getUtcString(SystemContant.timeFormat7, new Date(time));
    }

    @Test
    public void lastNightsSleepIsSharedAsAnImage() throws Exception {
        // An eight-hour night, 8 × 3600000 ms long, that ends at today's timestamp.
        long end = today, start = end - 8 * 3600000;
        SleepListdata night = new SleepListdata();
        night.setSleepTime(utc(start));
        night.setWakeupTime(utc(end));
        night.setGtime(480);
        night.setQuantity(80f);
        SleepState deep = new SleepState();
        deep.setStartTime(utc(start));
        deep.setEndTime(utc(start + 2 * 3600000));
        // Code "0" is the deep stage and "1" the light one, as the shown deep total of 2h
        // confirms.
        deep.setStateCode("0");
        SleepState light = new SleepState();
        light.setStartTime(utc(start + 2 * 3600000));
        light.setEndTime(utc(end));
        light.setStateCode("1");
        night.setSleepState(Arrays.asList(deep, light));
        BaseSleepListdata download = new BaseSleepListdata();
        download.setSleep(Arrays.asList(night));
        new SleepServer(app).saveAutoSleepResponse(user, download);

        Intent intent = new Intent(app, SleepContentActivity.class);
        // The stored night is looked up by the current time, and its id is handed over as the
        // sleep screen expects.
        intent.putExtra("sleep_id", DBSleepApi.getMainSleep(app, new Date()).getId());
        SleepContentActivity lastNight = Robolectric.buildActivity(SleepContentActivity.class, intent).setup().get();
        lastNight.findViewById(R.id.ib_share).performClick();
        SleepShareActivity shown = share(lastNight, SleepShareActivity.class);
        // Eight hours in total, with the deep line showing the first two hours under its label.
        assertEquals("8h 0min", text(shown, R.id.tv_sleep_time));
        assertEquals(app.getString(R.string.sleep_day_deep) + ":2h 0min", text(shown, R.id.tv_deep));
    }
}
