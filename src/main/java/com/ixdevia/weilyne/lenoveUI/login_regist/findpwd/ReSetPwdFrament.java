/*
 * Second step of a password reset. It inflates a layout with two password fields. When the next
 * button is tapped, it checks the input. If the input is valid, it calls
 * ModelUserManager.modifyPassword with the username field and the first field's text. On success
 * the host FindPwdActivity moves to step 3; on error the exception message is shown in a toast.
 * Input problems send a numeric code to Handlerload, which shows the matching toast.
 */
package com.ixdevia.weilyne.lenoveUI.login_regist.findpwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.login_regist.FindPwdActivity;
import com.ixdevia.weilyne.servers.ModelUserManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

import rx.functions.Action1;

public class ReSetPwdFrament extends Fragment {

    private View rootView;
    private EditText mEditText_rePwd1;
    private EditText mEditText_rePwd2;
    private FindPwdActivity act;
    private String password;
    private String repassword;
    /**
     * The account whose password is changed; nothing in this class assigns it, so it must be set
     * before the next button is tapped.
     */
    public String username;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the host is a FindPwdActivity; the button
        // handlers rely on this reference.
        act = (FindPwdActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_reset_pwd_2, null);
        initView();

        setListener();
        return rootView;
    }

    private void initView() {
        mEditText_rePwd1 = (EditText) rootView.findViewById(R.id.edt_rePwd1);
        mEditText_rePwd2 = (EditText) rootView.findViewById(R.id.edt_rePwd2);
    }

    private void setListener() {

        RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                act.back();
            }
        });

        // The filter runs validation on every tap and lets only valid taps through, so
        // modifyPassword is called once for each tap that passes.
        RxView.clicks(rootView.findViewById(R.id.btn_next))
                .filter(aVoid -> checkInputValue())
                .doOnNext(aVoid -> goUploadrePwd())
                .subscribe();
    }

    private void goUploadrePwd() {
        // A success value moves the host to step 3; an error is shown as a toast, and + "" turns a
        // null message into the text "null".
        ModelUserManager.modifyPassword(getActivity(), username, mEditText_rePwd1.getText().toString())
                .doOnNext(aBoolean -> act.gotoStep3())
                .doOnError(e -> {
                    ToastUtil.shortShow(getActivity(), e.getMessage() + "");
                })
                .subscribe(new SubscriberErrorCatch());
    }

    private boolean checkInputValue() {
        boolean result;
        password = mEditText_rePwd1.getText().toString().trim();
        repassword = mEditText_rePwd2.getText().toString().trim();
        Message msg = new Message();
        // The empty check runs first and focuses the first empty field; for example, a first field
        // holding "  " trims to "", so code 10 is sent and that field gets focus.
        if ("".equals(password) || "".equals(repassword)) {
            result = false;
            msg.what = 10;
            if ("".equals(password)) {
                mEditText_rePwd1.requestFocus();
            } else {
                mEditText_rePwd2.requestFocus();
            }
            Handlerload.sendMessage(msg);

        } else if (!password.equals(repassword)) {
            // Both fields are filled but differ, for example "abc" and "abd": code 11 is sent and
            // focus moves to the second field.
            result = false;
            msg.what = 11;
            mEditText_rePwd2.requestFocus();
            Handlerload.sendMessage(msg);

        } else {
            result = true;
        }
        return result;
    }

    /**
     * Turns codes 10 and 11 into toasts; any other code is ignored.
     */
    Handler Handlerload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_null));
                    break;
                case 11:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_invalid));
                    break;
                default:
                    break;
            }
        }
    };

}
