package com.ixdevia.weilyne.lenoveUI.login_regist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.StartActivity;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.userinfo.RegistInfoActivity;
import com.ixdevia.weilyne.lenoveUI.userinfo.wheelView.MyWheelView;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A run of the account screens against the stand-in server, as the start command does it: the server is started and
 * the app pointed at it, the app's permissions granted; screens are followed as they start each other and the app's
 * answers from the server are waited for on the main looper.
 */
public class AccountRun {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Everything the server prints is collected here for pin() to read. StringBuffer is
     * synchronized, so writes and reads may come from different threads.
     */
    public final StringBuffer serverLog = new StringBuffer();
    public final AppServer server = new AppServer(new PrintStream(new OutputStream() {
        @Override
        public void write(int b) {
            // Each byte becomes one char, which is enough for the ASCII lines the pin pattern
            // matches.
            serverLog.append((char) b);
            System.out.write(b);
        }
    }, true));

    public AccountRun() throws Exception {
        // The app must be pointed at the server before any screen sends a request.
        System.setProperty(NetWorkApi1.SERVER_PROPERTY, server.start());
        PackageManager pm = app.getPackageManager();
        // All permissions the manifest requests are granted, so no screen waits on a permission
        // prompt.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * This polls every 20 ms for up to 20 s. It idles the main looper before each check so answers
     * posted to it can run. On timeout it throws AssertionError.
     */
    public static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }

    /** the next screen of this app that was started, which must be of the given type, set up and shown */
    public <T extends Activity> T next(final Class<T> type) throws Exception {
        // This is an array so the lambda can set it.
        final Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> {
            // Started intents are drained until the first one for this app's own package. Intents
            // without a component or for other packages are skipped, and later ones stay queued.
            for (Intent i; started[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && app.getPackageName().equals(i.getComponent().getPackageName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // The test builds the started screen itself from the intent that started it.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** the app from its launcher to the login screen */
    public LoginActivity start() throws Exception {
        Robolectric.buildActivity(StartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        return next(LoginActivity.class);
    }

    /** the pin the server issued last to an account, read from its log */
    public String pin(String username, int gtype) throws Exception {
        // The username is quoted so its dots are not read as regex wildcards.
        final Pattern issued = Pattern.compile("pin (\\d+) issued to " + Pattern.quote(username) + " \\(gtype " + gtype + "\\)");
        waitUntil("a pin for " + username, () -> issued.matcher(serverLog).find());
        String pin = null;
        // The last match wins, so the most recent pin for this account and gtype is returned.
        for (Matcher m = issued.matcher(serverLog); m.find(); ) {
            pin = m.group(1);
        }
        return pin;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** registration through the login screen's link, with the code the server issued */
    public void register(String username, String password) throws Exception {
        click(start(), R.id.tv_regist);
        final RegistActivity regist = next(RegistActivity.class);
        type(regist, R.id.edt_email, username);
        click(regist, R.id.tv_left_num);
        type(regist, R.id.edt_identifycard, pin(username, 1));
        click(regist, R.id.btn_next);
        waitUntil("the password step", () -> regist.findViewById(R.id.edt_pwp1) != null);
        type(regist, R.id.edt_pwp1, password);
        type(regist, R.id.edt_pwp2, password);
        click(regist, R.id.btn_finish);
        waitUntil("the registration", regist::isFinishing);
    }

    /**
     * next() checks that the login routes to routedTo.
     */
    public <T extends Activity> T logIn(String username, String password, Class<T> routedTo) throws Exception {
        LoginActivity login = start();
        type(login, R.id.edt_username, username);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        return next(routedTo);
    }

    /** types a name into the dialog a profile row opens */
    public static void enterName(Activity info, int row, String name) {
        click(info, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_nickname)).setText(name);
        dialog.findViewById(R.id.dialog_sure).performClick();
    }

    /** turns the wheels of the dialog a profile row opens to the given values and confirms */
    public static void choose(Activity info, int row, int[] wheels, String... values) {
        click(info, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int w = 0; w < wheels.length; w++) {
            MyWheelView wheel = (MyWheelView) dialog.findViewById(wheels[w]);
            // The wheel is stepped from index 0 until the value is selected. If the wheel stops
            // moving, the assertion ends the loop instead of letting it run forever. values needs
            // one entry per wheel.
            for (int i = 0; !values[w].equals(wheel.getSeletedItem()); i++) {
                wheel.setSeletion(i);
                assertEquals("no " + values[w] + " on the wheel", i, wheel.getCurrentItem());
            }
        }
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** a new account's profile entered on RegistInfoActivity; leaving it goes on to the main screen */
    public MainActivity enterProfile(RegistInfoActivity info) throws Exception {
        enterName(info, R.id.rl_name, "Ann");
        enterName(info, R.id.rl_famaily_name, "Lee");
        choose(info, R.id.rl_sex, new int[]{R.id.wheel_view_wv}, info.getString(R.string.female));
        choose(info, R.id.rl_birthday, new int[]{R.id.wheel_view_wv1, R.id.wheel_view_wv2}, "1985", "07");
        choose(info, R.id.rl_height, new int[]{R.id.wheel_view_wv}, "168");
        click(info, R.id.ib_back);
        // The first back press without a weight must be refused.
        assertEquals("a profile without a weight is not complete", info.getString(R.string.alarm_commit_userinfo), ShadowToast.getTextOfLatestToast());
        choose(info, R.id.rl_weight, new int[]{R.id.wheel_view_wv}, "55");
        click(info, R.id.ib_back);
        return next(MainActivity.class);
    }
}
