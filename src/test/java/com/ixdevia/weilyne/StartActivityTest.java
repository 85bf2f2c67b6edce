/*
 * Each test stores a given login state (or none), builds StartActivity through its create, start
 * and resume, and checks the first activity it starts with an explicit component. The stored
 * user's isEmpty flag decides between profile entry and the main screen.
 */
package com.ixdevia.weilyne;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.ixdevia.weilyne.lenoveUI.login_regist.LoginActivity;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.userinfo.RegistInfoActivity;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start: StartActivity routes by the stored login user. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static Class<?> routed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The activity's started intents are read in order, and those with no component are
        // skipped. The first explicit one gives the answer, or null when there is none.
        for (Intent next; (next = shadowOf(start).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                try {
                    return Class.forName(next.getComponent().getClassName());
                } catch (ClassNotFoundException e) {
                    // A missing class fails the test as an assertion, so the helper declares no
                    // checked exception.
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    /**
     * The login info and the user share one id, and only isEmpty differs between the two routing
     * tests.
     */
    private static void storeUser(boolean emptyProfile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new LoginInfoServer(app).saveLoginInfo("walker@mail.test", "");
        User user = new User();
        user.setId("walker@mail.test");
        user.setIsEmpty(emptyProfile);
        new UserInfoServer(app).storeInfo(user);
    }

    @Test
    public void noUserGoesToLogin() {
        assertEquals(LoginActivity.class, routed());
    }

    @Test
    public void emptyProfileGoesToProfileEntry() throws Exception {
        storeUser(true);
        assertEquals(RegistInfoActivity.class, routed());
    }

    @Test
    public void fullProfileGoesToMain() throws Exception {
        storeUser(false);
        assertEquals(MainActivity.class, routed());
    }
}
