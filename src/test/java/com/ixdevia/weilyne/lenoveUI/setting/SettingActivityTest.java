/*
 * Tests the settings hub, reached the way a user reaches it: the start screen, then the main
 * screen, then its settings button. Before each test four permissions are granted and a user is
 * logged in. The helpers pop the activity intents that Robolectric records and skip any without a
 * component; opens clicks a row and returns the class it started, and shown keeps only the visible
 * rows. Devices are bound through DBDeviceApi, and the hub's controller is paused and resumed so
 * that the product rows it shows follow the new binding.
 */
package com.ixdevia.weilyne.lenoveUI.setting;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixdevia.weilyne.LoggedIn;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.StartActivity;
import com.ixdevia.weilyne.lenoveUI.download.DownLoadActivity;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.product521.BindActivity;
import com.ixdevia.weilyne.lenoveUI.product521.UnbundActivity;
import com.ixdevia.weilyne.lenoveUI.product521.hands_up.HandUpActivity;
import com.ixdevia.weilyne.lenoveUI.product521.heartrate_monitor.HeartRateMonitorActivity;
import com.ixdevia.weilyne.lenoveUI.product521.long_sit.LongSitActivity;
import com.ixdevia.weilyne.lenoveUI.product521.photo.TakePhoto;
import com.ixdevia.weilyne.lenoveUI.product521.smart_reminder.SmartReminderActivity;
import com.ixdevia.weilyne.lenoveUI.productL1.ProductActivityL1;
import com.ixdevia.weilyne.lenoveUI.setting.about_l1.PowerActivity;
import com.ixdevia.weilyne.lenoveUI.setting.alarm.AlarmActivity;
import com.ixdevia.weilyne.lenoveUI.setting.help_l1.HelpActivity;
import com.ixdevia.weilyne.lenoveUI.userinfo.InfoActivity;
import com.ixdevia.weilyne.models.googlefit.Googlefit;
import com.ixdevia.weilyne.servers.DBDeviceApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub (job 7), from the start: StartActivity → MainActivity → ib_setting → SettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The test application, shared by the device store calls and the broadcast check.
     */
    private Application app;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application, so permission checks for these four succeed without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoggedIn.user("walker@mail.test");
    }

    /**
     * Intents come out in the order they were started, and implicit ones without a component are
     * passed over. When the queue runs dry the shadow returns null, so an explicit intent must be
     * pending.
     */
    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static ActivityController<SettingActivity> openHub() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // MainActivity is built from the intent the start screen actually sent, extras included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(start)).setup().get();
        // Lets the main screen's posted work run before the settings button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ib_setting).performClick();
        // The controller is returned rather than the activity, so a test can pause and resume the
        // hub.
        return Robolectric.buildActivity(SettingActivity.class, next(main)).setup();
    }

    /**
     * Each call pops only the next explicit intent. The answer belongs to this click only if
     * nothing else started an activity in between.
     */
    private static String opens(Activity hub, int row) {
        hub.findViewById(row).performClick();
        return next(hub).getComponent().getClassName();
    }

    /**
     * Keeps the given order and drops rows that are GONE or INVISIBLE.
     */
    private static List<Integer> shown(Activity hub, int... rows) {
        List<Integer> shown = new ArrayList<Integer>();
        for (int row : rows) {
            if (hub.findViewById(row).getVisibility() == View.VISIBLE) {
                shown.add(row);
            }
        }
        return shown;
    }

    private static final int[] PRODUCT_ROWS = {R.id.rl_band, R.id.rl_product_l1, R.id.rl_alarm, R.id.rl_long_sit,
            R.id.rl_hand_up, R.id.rl_heart_rate_monitor, R.id.rl_smart_reminder, R.id.rl_take_photo, R.id.rl_power};

    @Test
    public void eachEntryOpensItsScreenForABoundBand() throws Exception {
        // A B521 is bound before the hub opens, so its first layout already reflects that product.
        DBDeviceApi.addDevice(app, "B521", "AA:BB:CC:DD:EE:FF");
        SettingActivity hub = openHub().get();

        // Eight of the nine product rows are visible for this product.
        assertEquals(8, shown(hub, PRODUCT_ROWS).size());
        assertEquals(hub.getString(R.string.setting_back), ((TextView) hub.findViewById(R.id.ib_back)).getText().toString());
        assertEquals(InfoActivity.class.getName(), opens(hub, R.id.rl_info));
        // With a band bound, the band row opens the unbind screen; with none bound it opens
        // BindActivity, as the next test shows.
        assertEquals(UnbundActivity.class.getName(), opens(hub, R.id.rl_band));
        assertEquals(AlarmActivity.class.getName(), opens(hub, R.id.rl_alarm));
        assertEquals(LongSitActivity.class.getName(), opens(hub, R.id.rl_long_sit));
        assertEquals(HandUpActivity.class.getName(), opens(hub, R.id.rl_hand_up));
        assertEquals(HeartRateMonitorActivity.class.getName(), opens(hub, R.id.rl_heart_rate_monitor));
        assertEquals(SmartReminderActivity.class.getName(), opens(hub, R.id.rl_smart_reminder));
        assertEquals(TakePhoto.class.getName(), opens(hub, R.id.rl_take_photo));
        assertEquals(PreferencesActivity.class.getName(), opens(hub, R.id.rl_preferences));
        assertEquals(PowerActivity.class.getName(), opens(hub, R.id.rl_power));
        // For this product help opens HelpActivity2, while a bound LEV01 leads to HelpActivity.
        assertEquals(HelpActivity2.class.getName(), opens(hub, R.id.rl_help));
        assertEquals(DownLoadActivity.class.getName(), opens(hub, R.id.rl_download));
    }

    @Test
    public void whatItShowsFollowsTheBoundProduct() throws Exception {
        ActivityController<SettingActivity> controller = openHub();
        SettingActivity hub = controller.get();
        // With nothing bound, only the band and L1 product rows show, in the array's order.
        assertEquals(java.util.Arrays.asList(R.id.rl_band, R.id.rl_product_l1), shown(hub, PRODUCT_ROWS));
        assertEquals(BindActivity.class.getName(), opens(hub, R.id.rl_band));

        // bound on the screen opened from here, then back
        DBDeviceApi.addDevice(app, "B522", "AA:BB:CC:DD:EE:FF");
        // Pausing and resuming the same hub is how it meets the new binding, as it would when
        // returning from the bind screen.
        controller.pause().resume();
        // A B522 shows seven rows, and the heart rate monitor row is among the ones hidden.
        assertEquals(7, shown(hub, PRODUCT_ROWS).size());
        assertEquals(View.GONE, hub.findViewById(R.id.rl_heart_rate_monitor).getVisibility());

        // The B522 is unbound first, so the LEV01 becomes the device the hub reads.
        DBDeviceApi.unBindDevice(app, DBDeviceApi.getMainDevice(app));
        DBDeviceApi.addDevice(app, "LEV01", "AA:BB:CC:DD:EE:FF");
        controller.pause().resume();
        assertEquals(java.util.Arrays.asList(R.id.rl_product_l1, R.id.rl_power), shown(hub, PRODUCT_ROWS));
        assertEquals(ProductActivityL1.class.getName(), opens(hub, R.id.rl_product_l1));
        assertEquals(HelpActivity.class.getName(), opens(hub, R.id.rl_help));
    }

    @Test
    public void googleFitSwitchIsStoredAndAnnounced() throws Exception {
        SettingActivity hub = openHub().get();
        // The test relies on the box starting unticked in a fresh app, so a single click turns
        // Google Fit on.
        hub.findViewById(R.id.checkbox_google_fit).performClick();
        assertTrue(Googlefit.isGoogleFitEnable(app));
        boolean announced = false;
        // Scans every broadcast the application sent; a single matching action is enough.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            announced |= SettingActivity.ACTION_GOOGLEFIT_CHANGED.equals(sent.getAction());
        }
        assertTrue(announced);
    }
}
