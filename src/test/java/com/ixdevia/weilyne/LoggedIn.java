package com.ixdevia.weilyne;

import android.app.Application;

import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.utils.TimeUtil1;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** A user stored and logged in on this phone as a finished login leaves one: 180 cm, 60 kg, profile filled. */
public final class LoggedIn {
    private LoggedIn() {
    }

    public static User user(String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new LoginInfoServer(app).saveLoginInfo(id, "");
        User u = new User();
        u.setId(id);
        u.setHeight("180");
        u.setWeight("60");
        u.setIsEmpty(false);
        new UserInfoServer(app).storeInfo(u);
        new LoginInfoServer(app).setIsFirstLogin(false);
        // Read back from storage, so the caller gets the user as the app itself will load it.
        return new UserInfoServer(app).getLoginUser();
    }

    /**
     * Now, two minutes or more after midnight and not in the day's last minute (it waits into the next day's third
     * minute), so that a record placed half way from midnight to now is today's and before now, as the screens of
     * today read them while the test runs.
     */
    public static Calendar now() throws InterruptedException {
        long day = TimeUtil1.getDateStart(new Date()).getTime(), time = System.currentTimeMillis();
        // 86340000 ms is 23:59, 86520000 ms is the next day's 00:02 and 120000 ms is 00:02. At
        // 00:01:00 this sleeps 60 s; at 23:59:30 it sleeps until 00:02 of the next day; otherwise
        // it does not sleep at all. The sleep is real time.
        Thread.sleep(Math.max(0, day + (time > day + 86340000L ? 86520000L : 120000L) - time));
        return Calendar.getInstance();
    }

    /** half way from midnight to now */
    public static Date today(Calendar now) {
        // The mean of midnight and now; for example, at 10:00 this gives 05:00.
        return new Date((TimeUtil1.getDateStart(now.getTime()).getTime() + now.getTimeInMillis()) / 2);
    }
}
