/*
 * Checks binding and unbinding a band through the bind and unbind screens. In the bind test the
 * scanned band is listed, a click on it binds, and the test checks the stored main device, the
 * bond, the profile written to the band and the next screen. A pull-to-refresh with the radio off
 * must still come to an end. Unbinding must drop the link and the stored device, and the phone
 * must not reconnect afterwards.
 */
package com.ixdevia.weilyne.band;

import android.content.Context;
import android.widget.ListView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.main.widget.RefreshableView;
import com.ixdevia.weilyne.lenoveUI.product521.BindActivity;
import com.ixdevia.weilyne.lenoveUI.product521.UnbundActivity;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.servers.DBDeviceApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14: bind a band found by scanning, and unbind it. */
@RunWith(RobolectricTestRunner.class)
public class BindTest extends BandJobs {

    @Test
    public void bindFromScan() {
        // a band whose version names no model code
        band.setVersion("1.0.3,103");
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        ListView list = (ListView) bind.findViewById(R.id.list_view);
        until("the band is listed", () -> list.getAdapter().getCount() == 1);

        shadowOf(list).performItemClick(0);
        // A written AT+TIMEZONE value is what the test takes as the end of binding, before it
        // reads the stored device.
        until("bound", () -> band.setting("AT+TIMEZONE") != null);

        BtDev dev = DBDeviceApi.getMainDevice(app);
        assertEquals(MAC, dev.getMac());
        // Although the version 1.0.3,103 names no model, the device is stored as B521 with core
        // version 103 and productor 001.
        assertEquals("B521", dev.getProductorname());
        assertEquals("103", dev.getCoreVersion());
        assertEquals("001", dev.getProductor());
        assertTrue(band.isBonded());
        // Profile values reach the band zero-padded to three digits, as 068 shows.
        assertEquals("176", band.setting("AT+HEIGHT"));
        assertEquals("068", band.setting("AT+WEIGHT"));
        assertEquals("1", band.setting("AT+SEX"));
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullWithNoBandInReachEnds() {
        radio.switchOff();
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        RefreshableView pull = (RefreshableView) bind.findViewById(R.id.refreshable_view);
        pull.refreshManual();
        // The refresh is taken as over once updated_at1 appears in the refreshable_view
        // preferences, because with no band in reach nothing else marks its end.
        until("the refresh is over", () -> app.getSharedPreferences("refreshable_view", Context.MODE_PRIVATE).contains("updated_at1"));
    }

    @Test
    public void unbind() {
        bound();
        UnbundActivity screen = Robolectric.buildActivity(UnbundActivity.class).setup().get();
        screen.findViewById(R.id.tv_unband).performClick();
        until("unbound", () -> !band.isConnected());

        assertNull(DBDeviceApi.getMainDevice(app));
        // 100 is the result code the unbind screen must leave for its caller.
        assertEquals(100, shadowOf(screen).getResultCode());
        // 5 s on: the band advertises again, and the phone leaves it alone
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertFalse(band.isConnected());
        assertFalse(BleManager.instance(app).isConnected());
    }
}
