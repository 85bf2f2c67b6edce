/*
 * Checks that phone events reach the band as AT+PUSH lines. The events are an app notification
 * once its reminder is switched on, a received SMS whose sender is looked up in the contacts, and
 * a ringing call. A further test checks that a glyph push fails when the link drops. Two content
 * providers defined here back the contacts and SMS stores. The @Before method clears the SMS rows
 * and registers both providers, so the app's queries read only these rows.
 */
package com.ixdevia.weilyne.band;

import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.product521.smart_reminder.SmartReminderActivity;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.NotificationReceiverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20-22: an app notification, an SMS and an incoming call each reach the band as AT+PUSH. */
@RunWith(RobolectricTestRunner.class)
public class PushesTest extends BandJobs {

    /** The phone's contacts: one known number. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers any lookup with a single display-name column, which holds a name only when the
         * last path segment is the one known number, and gives an empty cursor for any other
         * number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (uri.getLastPathSegment().equals("+4915112345678")) {
                cursor.addRow(new Object[]{"Anna Lee"});
            }
            return cursor;
        }

        /**
         * Returns true so the provider counts as created, while the write and type methods below
         * return null or 0 and change nothing.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's SMS store, newest message first; type 1 is received, 2 sent. */
    public static class Sms extends Contacts {
        /**
         * Static so a test can fill it while the provider instance created by Robolectric reads
         * it, and index 0 is the newest message.
         */
        static final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "address", "body", "date", "type"});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    @Before
    public void phoneStores() {
        // The static rows would otherwise carry over from an earlier test.
        Sms.rows.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Sms.class, "sms");
    }

    @Test
    public void appNotification() {
        bound();
        SmartReminderActivity reminders = Robolectric.buildActivity(SmartReminderActivity.class).setup().get();
        // The reminder is switched on and saved by leaving the screen before any notification is
        // posted.
        reminders.findViewById(R.id.cb_wechart).performClick();
        reminders.findViewById(R.id.ib_back).performClick();

        NotificationReceiverService listener = Robolectric.buildService(NotificationReceiverService.class).create().get();
        Notification message = new Notification.Builder(app, "chat").setContentText("hi").build();
        // Hands the listener service a status-bar record for the notification directly, as the
        // system would on posting.
        listener.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null,
                Process.myUid(), 0, message, Process.myUserHandle(), null, System.currentTimeMillis()));
        until("pushed", () -> band.getPushes().size() == 1);
        assertEquals("0,,0,3", band.getPushes().get(0));
    }

    @Test
    public void sms() {
        mainScreen();
        // a message the user sends is the newest row too, and alerts nothing
        Sms.rows.add(0, new Object[]{6, "+4915112345678", "On my way", System.currentTimeMillis(), 2});
        app.getContentResolver().notifyChange(Uri.parse("content://sms/6"), null);
        idle();
        // The received message is dated 1 ms later so it is the newest row, and its change uri
        // lies under inbox.
        Sms.rows.add(0, new Object[]{7, "+4915112345678", "See you at 8", System.currentTimeMillis() + 1, 1});
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/7"), null);
        until("pushed", () -> band.getPushes().size() == 1);
        // Ten more idle rounds let any second push for the same message show up, yet the list must
        // still hold exactly one.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        // The contact's name reaches the band with its space removed.
        assertEquals(Collections.singletonList("0,AnnaLee,0,1"), band.getPushes());
    }

    @Test
    public void incomingCall() {
        mainScreen();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing number is not in the contacts, so the raw number goes out where a name would
        // be.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "+4930555123");
        until("pushed", () -> band.getPushes().size() == 1);
        assertEquals("0,+4930555123,0,0", band.getPushes().get(0));
    }

    @Test
    public void glyphPushFailsWhenTheLinkDrops() {
        bound();
        Throwable[] failed = new Throwable[1];
        // A write of 32 zero bytes, whose error must reach this subscriber once the radio goes
        // off.
        BleServer.getBleInstance(app).pushByte(new byte[32]).subscribe(v -> { }, e -> failed[0] = e);
        // the glyph is written, and the band goes out of reach before it answers
        idle();
        radio.switchOff();
        until("the push failed", () -> failed[0] != null);
    }
}
