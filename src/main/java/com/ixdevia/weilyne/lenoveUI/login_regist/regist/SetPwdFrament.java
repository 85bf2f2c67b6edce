/*
 * Password step of registration. It inflates a layout with a password field and a confirm field.
 * When the finish button is tapped, it validates them and registers the account through
 * ModelUserManager.register with the username field and the first field's text. On success the
 * host RegistActivity is finished and a success toast is shown; on error a failure toast is shown.
 * Input problems send numeric codes to Handlerload for toasts, and the back button calls the
 * host's back().
 */
package com.ixdevia.weilyne.lenoveUI.login_regist.regist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.login_regist.RegistActivity;
import com.ixdevia.weilyne.servers.ModelUserManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

public class SetPwdFrament extends Fragment {

    private View rootView;
    private RegistActivity act;
    private EditText edt_pwd1;
    private EditText edt_pwd2;
    private String password;
    private String repassword;
    /**
     * Read by the finish handler and passed to register; nothing in this class assigns it, so it
     * must be set before the finish button is tapped.
     */
    public String username;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_regist_pwd, null);
        act = (RegistActivity) getActivity();
        initView();
        setListener();
        return rootView;
    }

    private void initView() {
        edt_pwd1 = (EditText) rootView.findViewById(R.id.edt_pwp1);
        edt_pwd2 = (EditText) rootView.findViewById(R.id.edt_pwp2);
    }

    private void setListener() {
        RxView.clicks(rootView.findViewById(R.id.ib_back)).doOnNext(aVoid -> {
            act.back();
        }).subscribe();

        // Only taps that pass checkInputValue reach goUploadPwd; a failing tap is dropped after
        // its toast message is queued.
        RxView.clicks(rootView.findViewById(R.id.btn_finish))
                .filter(aVoid -> checkInputValue())
                .doOnNext(aVoid -> {
                    goUploadPwd(username, edt_pwd1.getText().toString());
                })
                .subscribe();
    }

    private boolean checkInputValue() {
        boolean result;
        password = edt_pwd1.getText().toString().trim();
        repassword = edt_pwd2.getText().toString().trim();
        Message msg = new Message();
        // The confirm field counts as empty only while it is shown. The checks run in order
        // (empty, then mismatch, then length), so "abc" against "abd" gives code 11, not 12.
        if ("".equals(password) || (edt_pwd2.isShown() && "".equals(repassword))) {
            result = false;
            msg.what = 10;
            if ("".equals(password)) {
                edt_pwd1.requestFocus();
            } else {
                edt_pwd2.requestFocus();
            }
            Handlerload.sendMessage(msg);

        } else if (!password.equals(repassword)) {
            result = false;
            msg.what = 11;
            edt_pwd2.requestFocus();
            Handlerload.sendMessage(msg);

        }  else if (password.length() < 6) {
            // Length is measured after trim: "abc12" (5 characters) gives code 12, while "abc123"
            // (6) passes.
            result = false;
            msg.what = 12;
            edt_pwd1.requestFocus();
            Handlerload.sendMessage(msg);

        } else {
            result = true;
        }
        return result;
    }

    /**
     * Turns codes 10 to 12 into toasts; the no-argument Handler is bound to the looper of the
     * thread that builds the fragment.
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
                case 12:
                    ToastUtil.shortShow(act, getString(R.string.toast_reg_word_invalid));
                    break;
                default:
                    break;
            }
        }
    };


    private void goUploadPwd(String username, String passwd) {
        Log.i("nameandpass", username);
        // Both doOnNext steps run in order for each value: the host is finished first, then the
        // success toast uses that activity as its context.
        ModelUserManager.register(getActivity(), username, passwd)
                .doOnNext(a -> act.finish())
                .doOnNext(a -> ToastUtil.shortShow(act, act.getString(R.string.regist_success)))
                .doOnError(e -> ToastUtil.shortShow(act, act.getString(R.string.regist_error)))
                .subscribe(new SubscriberErrorCatch());
    }
}
