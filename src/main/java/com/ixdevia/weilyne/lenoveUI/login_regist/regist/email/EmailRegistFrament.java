/*
 * Drives the email step of registration: the user enters an email and a verification code, taps
 * the countdown label to request a code, and moves on once the server accepts the pair. Each click
 * becomes an RxBinding stream that checks the input, shows a toast when it is bad, and only then
 * calls ModelUserManager. The host RegistActivity is cached in onCreateView and used for going
 * back, for toasts and for moving to step two. Requesting a code disables the label, runs a
 * countdown on it, and enables it again when the chain ends.
 */
package com.ixdevia.weilyne.lenoveUI.login_regist.regist.email;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.login_regist.CommonData;
import com.ixdevia.weilyne.lenoveUI.login_regist.RegistActivity;
import com.ixdevia.weilyne.servers.ModelUserManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 邮箱注册
 */
public class EmailRegistFrament extends Fragment {

    private RegistActivity act;
    private View rootView;
    private EditText edt_email;            //邮箱
    private EditText edt_identifycard;     //验证码
    private TextView tv_left_num;          //剩余时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast assumes the host is a RegistActivity; any other host throws ClassCastException
        // here, before the view is inflated.
        act = (RegistActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_email_regist, null);

        // initView must run before setListener, because the listeners read the fields it assigns;
        // tv_left_num, for example, is the click source for requesting a code.
        initView();
        setListener();
        return rootView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        edt_email = (EditText) rootView.findViewById(R.id.edt_email);
        edt_identifycard = (EditText) rootView.findViewById(R.id.edt_identifycard);
        tv_left_num = (TextView) rootView.findViewById(R.id.tv_left_num);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // 点击返回
        RxView.clicks(rootView.findViewById(R.id.ib_back)).doOnNext(v -> act.back()).subscribe();

        // 点击返回(手机号注册)
        RxView.clicks(rootView.findViewById(R.id.tv_phone_regist)).doOnNext(v -> act.back()).subscribe();

        //点击下一步
        RxView.clicks(rootView.findViewById(R.id.btn_next))
                .map(v -> checkInputValue())  //校验输入参数
                .doOnNext(b -> {  //输入不正确
                    if (!b) {
                        ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
                    }
                })
                .filter(b -> b) // 参数通过再往下走
                .doOnNext(b -> goCheckIdentifyCard(edt_email.getText().toString(), edt_identifycard.getText().toString()))
                .subscribe();

        //获取验证码
        RxView.clicks(tv_left_num)
                .map(v -> CommonData.isEmail(edt_email.getText().toString()))
                .doOnNext(b -> {  //不是正确的邮箱
                    // Only the code request checks the email format with CommonData.isEmail; the
                    // next-step path relies on checkInputValue instead.
                    if (!b) {
                        ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
                    }
                })
                .filter(b -> b) // 参数通过再往下走
                .doOnNext(b -> requestIdentifyCard(edt_email.getText().toString()))
                .subscribe();
    }


    /**
     * 获取验证码
     *
     * @param username 邮箱
     */
    private void requestIdentifyCard(String username) {

        // Starting from a single true disables the label before the request is made. concatMap
        // starts the countdown only after the request emits. finallyDo enables the label again on
        // completion, on error or on unsubscribe, so a failed request frees it at once.
        Observable.just(true)
                .doOnNext(b -> tv_left_num.setClickable(false)) // 按钮不可点击
                .concatMap(b -> ModelUserManager.requestIdentifyCard(getActivity(), username, 1)) // 获取验证码
                .concatMap(b -> countDown(100))  //倒计时
                .doOnError(e -> ToastUtil.shortShow(act, act.getString(R.string.code_error) + ":" + e.getMessage())) //失败提示错误消息
                .finallyDo(() -> tv_left_num.setClickable(true)) // 按钮可点击
                .subscribe((new SubscriberErrorCatch()));
    }

    /**
     * 校验验证码
     *
     * @param username 邮箱
     * @param pin      验证码
     */
    private void goCheckIdentifyCard(String username, String pin) {

        // Success reads the email field again, not the username argument, so step two receives the
        // field's current text. The same mode value 1 is passed as in requestIdentifyCard.
        ModelUserManager.checkIndentifyCard(getActivity(), username, pin, 1)
                .doOnNext(b -> act.gotoStep2(edt_email.getText().toString())) // 跳转注册第二步
                .doOnError(e -> ToastUtil.shortShow(act, act.getString(R.string.code_error) + ":" + e.getMessage())) //失败提示错误消息
                .subscribe(new SubscriberErrorCatch());
    }

    /**
     * 检查输入项内容
     *
     * @return 内容格式是否正确
     */
    private boolean checkInputValue() {
        Log.i("lenovo", "先检查输入项内容");
        boolean bRet = true;

        // The code must be non-empty, but the email only needs to be non-null here, so an empty
        // email passes this check.
        if (edt_identifycard.getText() == null || edt_identifycard.getText().toString() == null
                || edt_identifycard.getText().toString().length() == 0)
            bRet = false;

        if (edt_email.getText() == null || edt_email.getText().toString() == null)
            bRet = false;

        if (!bRet) ToastUtil.shortShow(act, act.getString(R.string.input_error));

        return bRet;
    }


    /**
     * 开始倒计时
     *
     * @param time 倒计时总时间
     */
    public Observable<Long> countDown(int time) {
        // interval emits 0, 1, 2 … once a second, and take(100) stops after 99, so the label shows
        // 100 down to 1. At num 99 (time-1) the label shows request_code_again, and only that item
        // passes downstream. The stream then completes after about 100 s.
        return Observable.interval(1000, TimeUnit.MILLISECONDS)
                .take(time)//设置总的发送的次数
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(num -> tv_left_num.setText(""+(time-num.longValue())))
                .filter(num -> num.longValue() == time-1 )//等秒数倒数到最后一次的时候
                .doOnNext(num -> tv_left_num.setText(R.string.request_code_again));
    }
}
