/*
 * Drives the account jobs from the launcher through the real screens, using AccountRun to start
 * the server and point the app at it, type, click, follow started screens and poll the main looper
 * until server replies change the UI. Assertions check toasts, the locally logged-in user and what
 * the server stored for the account. Later jobs reuse earlier ones: run.register and run.logIn
 * replay registration and login, and openInfo adds profile entry and the settings path. Each test
 * gets a fresh AccountRun, so no account carries over between tests.
 */
package com.ixdevia.weilyne.lenoveUI.login_regist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.StartActivity;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.setting.SettingActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.lenoveUI.userinfo.InfoActivity;
import com.ixdevia.weilyne.lenoveUI.userinfo.RegistInfoActivity;
import com.ixdevia.weilyne.lenoveUI.userinfo.wheelView.MyWheelView;
import com.ixdevia.weilyne.models.database.entity.Other;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.servers.DBUserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixdevia.weilyne.lenoveUI.login_regist.AccountRun.choose;
import static com.ixdevia.weilyne.lenoveUI.login_regist.AccountRun.click;
import static com.ixdevia.weilyne.lenoveUI.login_regist.AccountRun.enterName;
import static com.ixdevia.weilyne.lenoveUI.login_regist.AccountRun.type;
import static com.ixdevia.weilyne.lenoveUI.login_regist.AccountRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2-6 (log in, register, reset a password, enter and edit the profile, sign out), each from the app's start,
 * through the screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The one account every test uses; it is registered anew on each test's fresh server.
     */
    private static final String USER = "ann@mail.test";
    private AccountRun run;

    @Before
    public void startServer() throws Exception {
        run = new AccountRun();
    }

    @After
    public void stopServer() {
        // Stops the server that the AccountRun constructor started.
        run.server.stop();
    }

    @Test
    public void registerWithTheIssuedCode() throws Exception {
        click(run.start(), R.id.tv_regist);
        final RegistActivity regist = run.next(RegistActivity.class);
        type(regist, R.id.edt_email, USER);
        // tv_left_num asks for a code; pin polls the server log and returns the last code issued
        // for this address with gtype 1, the registration kind.
        click(regist, R.id.tv_left_num);
        String pin = run.pin(USER, 1);

        // Picks a code certain to differ from the issued one: "000001" if the pin is "000000",
        // otherwise "000000".
        type(regist, R.id.edt_identifycard, pin.equals("000000") ? "000001" : "000000");
        click(regist, R.id.btn_next);
        waitUntil("the wrong code refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(regist.getString(R.string.code_error) + ":"));
        // The refused code must keep the screen on the code step, so the password field does not
        // exist yet.
        assertNull(regist.findViewById(R.id.edt_pwp1));

        type(regist, R.id.edt_identifycard, pin);
        click(regist, R.id.btn_next);
        waitUntil("the password step", () -> regist.findViewById(R.id.edt_pwp1) != null);
        type(regist, R.id.edt_pwp1, "secret1");
        type(regist, R.id.edt_pwp2, "secret2");
        click(regist, R.id.btn_finish);
        waitUntil("the differing passwords refused", () -> regist.getString(R.string.toast_password_invalid).equals(ShadowToast.getTextOfLatestToast()));
        // Mismatched passwords must leave nothing stored for the account on the server.
        assertNull(run.server.stored(USER));

        type(regist, R.id.edt_pwp2, "secret1");
        click(regist, R.id.btn_finish);
        waitUntil("the registration", regist::isFinishing);
        assertEquals(regist.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
        // Logging in with the new password is routed to RegistInfoActivity because the profile is
        // still empty.
        run.logIn(USER, "secret1", RegistInfoActivity.class);
    }

    @Test
    public void logInAndGetRouted() throws Exception {
        run.register(USER, "secret1");
        LoginActivity login = run.start();
        type(login, R.id.edt_username, USER);
        type(login, R.id.edt_password, "wrong1");
        // Clears earlier toasts so the wait below can only be satisfied by this login attempt's
        // reply.
        ShadowToast.reset();
        click(login, R.id.btn_login);
        waitUntil("the wrong password refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        // A refused login leaves no logged-in user in the local database.
        assertNull(DBUserApi.getLoginUser(run.app));

        type(login, R.id.edt_password, "secret1");
        click(login, R.id.btn_login);
        run.next(RegistInfoActivity.class);
        User user = DBUserApi.getLoginUser(run.app);
        assertEquals(USER, user.getId());
        // A freshly registered user is flagged empty until its profile is entered.
        assertTrue(user.getIsEmpty());
    }

    @Test
    public void resetAPasswordByCode() throws Exception {
        run.register(USER, "secret1");
        click(run.start(), R.id.tv_forget_pwd);
        final FindPwdActivity find = run.next(FindPwdActivity.class);
        type(find, R.id.edt_username, USER);
        click(find, R.id.tv_left_num);
        // A password reset uses gtype 2, unlike registration's gtype 1.
        type(find, R.id.edt_identifycard, run.pin(USER, 2));
        click(find, R.id.btn_next);
        waitUntil("the new password step", () -> find.findViewById(R.id.edt_rePwd1) != null);
        type(find, R.id.edt_rePwd1, "newpass");
        type(find, R.id.edt_rePwd2, "newpass");
        // btn_next submits both steps; the reset is done once the password fields are gone and
        // btn_finish has appeared.
        click(find, R.id.btn_next);
        waitUntil("the reset done", () -> find.findViewById(R.id.edt_rePwd1) == null && find.findViewById(R.id.btn_finish) != null);
        click(find, R.id.btn_finish);
        assertTrue(find.isFinishing());

        run.logIn(USER, "newpass", RegistInfoActivity.class);
    }

    @Test
    public void enterANewProfile() throws Exception {
        run.register(USER, "secret1");
        run.enterProfile(run.logIn(USER, "secret1", RegistInfoActivity.class));
        // The profile is sent asynchronously, so the test waits for the info key before reading
        // its fields.
        waitUntil("the profile on the server", () -> run.server.stored(USER).containsKey("info"));
        JSONObject info = run.server.stored(USER).getJSONObject("info");
        // The nickname joins the given and family names, and the sex, birthday, height and weight
        // match what enterProfile chose on the wheels.
        assertEquals("Ann-Lee", info.getString("nickname"));
        assertEquals("1", info.getString("sexCode"));
        assertEquals("1985-07", info.getString("birthday"));
        assertEquals("168", info.getString("height"));
        assertEquals("55", info.getString("weight"));
        // The local user loses its empty flag once the profile is saved.
        waitUntil("the profile filled", () -> !DBUserApi.getLoginUser(run.app).getIsEmpty());
    }

    @Test
    public void editTheProfile() throws Exception {
        InfoActivity info = openInfo();
        // a crop that wrote its file instead of returning the bitmap changes nothing
        shadowOf(info).callOnActivityResult(InfoActivity.REQUESTCODE_PHOTOSAVE, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///sdcard/temp.jpg")));
        // New weight and height are picked on the wheels, and leaving the screen sends them to the
        // server and to the local record.
        choose(info, R.id.rl_weight, new int[]{R.id.wheel_view_wv}, "61");
        choose(info, R.id.rl_height, new int[]{R.id.wheel_view_wv}, "170");
        click(info, R.id.ib_back);
        waitUntil("the edit on the server", () -> "61".equals(run.server.stored(USER).getJSONObject("info").getString("weight")));
        assertEquals("170", run.server.stored(USER).getJSONObject("info").getString("height"));
        assertEquals(61, (int) DBUserApi.getLoginUser(run.app).getWeight());

        // in inches and pounds the wheels show and pick them, and the record keeps centimetres and kilograms
        DBUserApi.setOtherInfo(run.app, Other.Type.unit_length, "1");
        DBUserApi.setOtherInfo(run.app, Other.Type.unit_weight, "1");
        UnitUtil.getUnit(run.app);
        try {
            InfoActivity inches = Robolectric.buildActivity(InfoActivity.class).setup().get();
            // 61 kg shows as 134lb, since 61 × 2.2046 ≈ 134.5 and the display drops the fraction.
            assertEquals("134lb", ((TextView) inches.findViewById(R.id.tv_weight)).getText().toString());
            click(inches, R.id.rl_weight);
            AlertDialog pounds = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("134", ((MyWheelView) pounds.findViewById(R.id.wheel_view_wv)).getSeletedItem());
            pounds.findViewById(R.id.btn_ok).performClick(); // OK without turning keeps the weight
            // 170 cm shows as 67inch, since 170 / 2.54 ≈ 66.9 rounds to 67.
            assertEquals("67inch", ((TextView) inches.findViewById(R.id.tv_height)).getText().toString());
            click(inches, R.id.rl_height);
            AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("67", ((MyWheelView) wheel.findViewById(R.id.wheel_view_wv)).getSeletedItem());
            // Dismissing without OK leaves the height unchanged, so choose reopens the wheel from
            // the same value.
            wheel.dismiss();
            choose(inches, R.id.rl_height, new int[]{R.id.wheel_view_wv}, "70");
            assertEquals("70inch", ((TextView) inches.findViewById(R.id.tv_height)).getText().toString());
            click(inches, R.id.ib_back);
            // 70 inches is stored as 178 cm, since 70 × 2.54 = 177.8 rounds to 178, while the
            // weight confirmed without turning stays 61.
            waitUntil("the height in centimetres", () -> "178".equals(run.server.stored(USER).getJSONObject("info").getString("height")));
            assertEquals("61", run.server.stored(USER).getJSONObject("info").getString("weight"));
        } finally {
            UnitUtil.unit_length_Metric = true;
            UnitUtil.unit_weight_Metric = true;
        }
    }

    @Test
    public void leaveANewProfileUnfilled() throws Exception {
        run.register(USER, "secret1");
        RegistInfoActivity info = run.logIn(USER, "secret1", RegistInfoActivity.class);
        enterName(info, R.id.rl_name, "Ann");
        // Back on an unfilled profile is refused with a toast, and the screen stays open.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(info.getString(R.string.alarm_commit_userinfo), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());

        // Signing out from the finish dialog goes through StartActivity to LoginActivity with no
        // logged-in user, and the name typed earlier never reached the server.
        click(info, R.id.btn_finish);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_sign_out).performClick();
        run.next(StartActivity.class);
        assertNull(DBUserApi.getLoginUser(run.app));
        run.next(LoginActivity.class);
        assertTrue("no unfilled profile sent", run.server.stored(USER).getJSONObject("info").isEmpty());
    }

    @Test
    public void signOut() throws Exception {
        InfoActivity info = openInfo();
        click(info, R.id.btn_finish);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The sign-out row clears the logged-in user and sends the app back through StartActivity
        // to the login screen.
        dialog.findViewById(R.id.rl_sign_out).performClick();
        run.next(StartActivity.class);
        assertNull(DBUserApi.getLoginUser(run.app));
        run.next(LoginActivity.class);
    }

    /** a new account, logged in, its profile entered, then the profile screen the settings open */
    private InfoActivity openInfo() throws Exception {
        run.register(USER, "secret1");
        MainActivity main = run.enterProfile(run.logIn(USER, "secret1", RegistInfoActivity.class));
        // Waits for the filled profile, so the settings screen opens on a complete account.
        waitUntil("the profile filled", () -> !DBUserApi.getLoginUser(run.app).getIsEmpty());
        click(main, R.id.ib_setting);
        click(run.next(SettingActivity.class), R.id.rl_info);
        return run.next(InfoActivity.class);
    }
}
