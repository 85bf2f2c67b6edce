/*
 * A tap on the login button is first checked for two non-blank fields; only then are the
 * credentials sent through ModelUserManager.loginForData. The button is disabled while that
 * request runs and enabled again when it ends, whether it succeeds, is refused or fails. On
 * success gotoNext reads the stored user to pick the next screen and closes this one.
 */
package com.ixdevia.weilyne.lenoveUI.login_regist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.lenoveUI.userinfo.RegistInfoActivity;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.newwork.request.Login;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.ModelUserManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

/**
 * Log in with account and password. loginForData stores the user, its settings and bound devices;
 * the screen then routes on as StartActivity does: an empty profile to RegistInfoActivity, anyone
 * else to MainActivity.
 */
public class LoginActivity extends BaseActivity {

    private EditText edt_username;
    private EditText edt_password;

    @Override
    public void setView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
        // Runs after super.onCreate, whose setView has set the layout, so the buttons looked up
        // here exist.
        setListener();
    }

    private void setListener() {
        // The filter runs checkInputValue on every click; a failed check shows its toast and drops
        // the click, so login only runs with both fields filled.
        RxView.clicks(findViewById(R.id.btn_login))
                .filter(v -> checkInputValue())
                .subscribe(v -> login());
        RxView.clicks(findViewById(R.id.tv_regist))
                .subscribe(v -> startActivity(new Intent(this, RegistActivity.class)));
        RxView.clicks(findViewById(R.id.tv_forget_pwd))
                .subscribe(v -> startActivity(new Intent(this, FindPwdActivity.class)));
    }

    private boolean checkInputValue() {
        // Blankness is checked on the raw text, but only the username is trimmed before sending,
        // so " bob " is sent as "bob" while the password goes unchanged.
        if (StringUtil.isBlank(edt_username.getText().toString())
                || StringUtil.isBlank(edt_password.getText().toString())) {
            ToastUtil.shortShow(this, getString(R.string.input_error));
            return false;
        }
        return true;
    }

    private void login() {
        Login login = new Login();
        login.setUsername(edt_username.getText().toString().trim());
        login.setPasswd(edt_password.getText().toString());
        // Disabled before the request and enabled again in finallyDo, so taps while a login is
        // pending do nothing.
        findViewById(R.id.btn_login).setEnabled(false);
        ModelUserManager.loginForData(this, login)
                .doOnNext(ok -> {
                    // false means the server refused the login and only a toast shows; an error
                    // takes the doOnError path, where a null message shows as the text "null".
                    if (ok) {
                        gotoNext();
                    } else {
                        ToastUtil.shortShow(this, getString(R.string.login_failed));
                    }
                })
                .doOnError(e -> ToastUtil.shortShow(this, e.getMessage() + ""))
                .finallyDo(() -> findViewById(R.id.btn_login).setEnabled(true))
                .subscribe(new SubscriberErrorCatch());
    }

    private void gotoNext() {
        // The units arrived with the settings; the screens read them from UnitUtil.
        UnitUtil.getUnit(this);
        // Reads the user that loginForData has just stored; an empty profile routes to
        // RegistInfoActivity, any other to MainActivity.
        User user = DBUserApi.getLoginUser(this);
        if (user.getIsEmpty()) {
            startActivity(new Intent(this, RegistInfoActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Closing the login screen means back from the next screen does not return here.
        finish();
    }
}
