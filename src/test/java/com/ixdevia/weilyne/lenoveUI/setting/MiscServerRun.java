package com.ixdevia.weilyne.lenoveUI.setting;

import android.app.Application;
import android.os.Looper;

import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;
import com.ixdevia.weilyne.models.newwork.request.Register;
import com.ixdevia.weilyne.models.newwork.request.RequestIndentify;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import standin.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server started and the app pointed at it, with an account registered on it through the app's own
 * calls and logged in on this phone.
 */
public class MiscServerRun {
    public final Application app = RuntimeEnvironment.getApplication();
    private final StringBuffer serverLog = new StringBuffer();
    public final AppServer server = new AppServer(new PrintStream(new OutputStream() {
        @Override
        public void write(int b) {
            serverLog.append((char) b);
        }
    }, true));

    public MiscServerRun() throws Exception {
        System.setProperty(NetWorkApi1.SERVER_PROPERTY, server.start());
    }

    /** registers the account with the pin the server issued (read from its log) and stores it as the login user */
    public User account(String username) throws Exception {
        RequestIndentify ask = new RequestIndentify();
        ask.setUsername(username);
        ask.setGtype(1);
        await(NetWorkApi1.requestIdentifyCard(app, ask));
        Matcher issued = Pattern.compile("pin (\\d+) issued to " + Pattern.quote(username)).matcher(serverLog);
        if (!issued.find()) {
            throw new AssertionError("no pin issued: " + serverLog);
        }
        Register register = new Register();
        register.setUsername(username);
        register.setPasswd("1234");
        register.setPin(issued.group(1));
        await(NetWorkApi1.register(app, register));

        new LoginInfoServer(app).saveLoginInfo(username, "");
        User user = new User();
        user.setId(username);
        user.setHeight("180");
        user.setWeight("60");
        new UserInfoServer(app).storeInfo(user);
        new LoginInfoServer(app).setIsFirstLogin(false);
        return new UserInfoServer(app).getLoginUser();
    }

    /** the single value the observable gives, waited for on the main looper */
    public static <T> T await(Observable<T> observable) throws Exception {
        final Object[] result = new Object[2];
        observable.subscribe(value -> result[0] = value, error -> result[1] = error, () -> {
            if (result[0] == null) {
                result[1] = new AssertionError("completed without a value");
            }
        });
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
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }
}
