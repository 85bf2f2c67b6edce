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
        return new UserInfoServer(app).getLoginUser();
    }

    /**
     * Now, two minutes or more after midnight (in the day's first two minutes it waits for them), so that a record
     * placed half way from midnight to now is today's and before now, as the screens of today read them.
     */
    public static Calendar now() throws InterruptedException {
        Thread.sleep(Math.max(0, TimeUtil1.getDateStart(new Date()).getTime() + 120000 - System.currentTimeMillis()));
        return Calendar.getInstance();
    }

    /** half way from midnight to now */
    public static Date today(Calendar now) {
        return new Date((TimeUtil1.getDateStart(now.getTime()).getTime() + now.getTimeInMillis()) / 2);
    }
}
