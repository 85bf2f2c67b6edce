package com.ixdevia.weilyne.lenoveUI.login_regist;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.login_regist.regist.SetPwdFrament;
import com.ixdevia.weilyne.lenoveUI.login_regist.regist.email.EmailRegistFrament;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;

/**
 * Registration by e-mail: EmailRegistFrament checks the verification code, then SetPwdFrament
 * registers the account with its password and closes this screen.
 */
public class RegistActivity extends BaseActivity {

    private EmailRegistFrament mEmailRegistFrament;
    private SetPwdFrament mSetPwdFrament;

    @Override
    public void setView() {
        setContentView(R.layout.activity_regist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEmailRegistFrament = new EmailRegistFrament();
        // Both steps are built once per onCreate and reused.
        mSetPwdFrament = new SetPwdFrament();
        // Step 1 is not on the back stack, so back from it closes the screen.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mEmailRegistFrament);
        transaction.commit();
    }

    public void gotoStep2(String username) {
        // Set before the transaction, so step 2 has it when it is shown.
        mSetPwdFrament.username = username;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mSetPwdFrament);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void back() {
        // Back closes the screen at step 1 and returns to step 1 from step 2.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
