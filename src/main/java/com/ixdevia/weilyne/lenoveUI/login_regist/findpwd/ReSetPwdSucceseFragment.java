/*
 * Last screen of the password reset flow: it inflates the success layout and wires the finish
 * button to close the host FindPwdActivity, which the cast requires.
 */
package com.ixdevia.weilyne.lenoveUI.login_regist.findpwd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.login_regist.FindPwdActivity;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;

public class ReSetPwdSucceseFragment extends Fragment {

    private View rootView;
    private FindPwdActivity act;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        act = (FindPwdActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_reset_pwd_succeed, null);
        setListener();
        return rootView;
    }

    private void setListener() {

        // Each tap finishes the whole host activity rather than going back one fragment.
        RxView.clicks(rootView.findViewById(R.id.btn_finish)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                act.finish();
            }
        });
    }
}
