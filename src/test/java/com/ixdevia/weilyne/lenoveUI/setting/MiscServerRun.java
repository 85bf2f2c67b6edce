package com.ixdevia.weilyne.lenoveUI.setting;

import android.os.Looper;

import com.ixdevia.weilyne.lenoveUI.login_regist.AccountRun;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;
import com.ixdevia.weilyne.models.newwork.request.Register;
import com.ixdevia.weilyne.models.newwork.request.RequestIndentify;

import java.time.Duration;
import java.util.concurrent.Callable;

import rx.Observable;

import static org.robolectric.Shadows.shadowOf;

/**
 * An account run (the stand-in server started and the app pointed at it) with an account registered on it through
 * the app's own calls and logged in on this phone.
 */
public class MiscServerRun extends AccountRun {
    public MiscServerRun() throws Exception {
    }

    /** registers the account with the pin the server issued (read from its log) and stores it as the login user */
    public User account(String username) throws Exception {
        RequestIndentify ask = new RequestIndentify();
        ask.setUsername(username);
        ask.setGtype(1);
        // The identify request must be answered before the pin is read, and await waits for that
        // answer.
        await(NetWorkApi1.requestIdentifyCard(app, ask));
        Register register = new Register();
        register.setUsername(username);
        register.setPasswd("1234");
        register.setPin(pin(username, 1));
        await(NetWorkApi1.register(app, register));

        new LoginInfoServer(app).saveLoginInfo(username, "");
        User user = new User();
        user.setId(username);
        // A height and weight are stored along with the id.
        user.setHeight("180");
        user.setWeight("60");
        new UserInfoServer(app).storeInfo(user);
        // Not marked as a first login.
        new LoginInfoServer(app).setIsFirstLogin(false);
        // The user is read back from storage, not taken from the object built above.
        return new UserInfoServer(app).getLoginUser();
    }

    /** the single value the observable gives, waited for on the main looper */
    public static <T> T await(Observable<T> observable) throws Exception {
        final Object[] result = new Object[2];
        // A null item cannot be told apart from no item, so it ends in the "completed without a
        // value" error.
        observable.subscribe(value -> result[0] = value, error -> result[1] = error, () -> {
            // If more than one value arrives, the one present when the wait sees it is returned.
            if (result[0] == null) {
                result[1] = new AssertionError("completed without a value");
            }
        });
        // The error slot is checked after the wait, so an error fails the caller with the error as
        // the cause.
        waitUntil("an answer", () -> result[0] != null || result[1] != null);
        if (result[1] != null) {
            throw new AssertionError(result[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** waits with the main looper's clock moving along */
    public static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        // Each pass advances the looper by 20 ms and then sleeps 20 ms of real time; the whole
        // wait is capped at 20 s of real time.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before the deadline, so a condition met on the last pass
            // still returns normally.
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }
}
