package com.ixdevia.weilyne.lenoveUI.login_regist;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.login_regist.findpwd.GetIdentifyCardFrament;
import com.ixdevia.weilyne.lenoveUI.login_regist.findpwd.ReSetPwdFrament;
import com.ixdevia.weilyne.lenoveUI.login_regist.findpwd.ReSetPwdSucceseFragment;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;

/**
 * Password reset by code: GetIdentifyCardFrament checks the code, ReSetPwdFrament sends the new
 * password, ReSetPwdSucceseFragment closes the screen.
 */
public class FindPwdActivity extends BaseActivity {

    /**
     * Built once in onCreate and reused on each step change.
     */
    private GetIdentifyCardFrament mGetIdentifyCardFrament;
    private ReSetPwdFrament mReSetPwdFrament;
    private ReSetPwdSucceseFragment mReSetPwdSucceseFragment;

    @Override
    public void setView() {
        setContentView(R.layout.activity_findpwd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGetIdentifyCardFrament = new GetIdentifyCardFrament();
        mReSetPwdFrament = new ReSetPwdFrament();
        mReSetPwdSucceseFragment = new ReSetPwdSucceseFragment();
        // Step 1 is not on the back stack, so back from it closes the screen.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mGetIdentifyCardFrament);
        transaction.commit();
    }

    public void gotoStep2(String username) {
        // Set before the transaction, so step 2 has it when it is shown.
        mReSetPwdFrament.username = username;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mReSetPwdFrament);
        // Back from step 2 returns to step 1.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The password is already changed, so step 2 leaves the back stack and back from the last
     * step closes the screen.
     */
    public void gotoStep3() {
        FragmentManager fm = getSupportFragmentManager();
        // The pop is queued and runs before the commit below, so step 3 replaces the restored step
        // 1 and the back stack ends empty.
        fm.popBackStack();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_content, mReSetPwdSucceseFragment);
        transaction.commit();
    }

    public void back() {
        // The stack is empty at step 1 and step 3, so back closes the screen there.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
