package com.ixdevia.weilyne;

import android.app.Application;

import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;

import org.robolectric.RuntimeEnvironment;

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
}
