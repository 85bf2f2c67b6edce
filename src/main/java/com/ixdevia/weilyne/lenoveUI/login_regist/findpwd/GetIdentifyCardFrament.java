/*
 * Runs the first step of a password-recovery screen. A tap on the left-count text asks
 * ModelUserManager to send a code for the typed username, then runs a 100-second countdown. A tap
 * on next checks the username and entered code with the server and, on success, passes the
 * username to the hosting FindPwdActivity's gotoStep2. Back delegates to the activity.
 */
package com.ixdevia.weilyne.lenoveUI.login_regist.findpwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.login_regist.FindPwdActivity;
import com.ixdevia.weilyne.servers.ModelUserManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GetIdentifyCardFrament extends Fragment {

	private View rootView;
	private EditText mEditText_username;
	private EditText mEditText_identifyCard;
	private TextView tv_left_num;

	private FindPwdActivity act;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Requires the host to be FindPwdActivity, or the cast throws; act is later used for back
		// and gotoStep2.
		act = (FindPwdActivity)getActivity();
		rootView = inflater.inflate(R.layout.fragment_reset_pwd_1, null);
		// initView must run before setListener, which subscribes on tv_left_num and would get a
		// null view otherwise.
		initView();
		setListener();
		return rootView;
	}

	private void initView()
	{
		mEditText_username = (EditText) rootView.findViewById(R.id.edt_username);
		mEditText_identifyCard = (EditText) rootView.findViewById(R.id.edt_identifycard);
		tv_left_num = (TextView) rootView.findViewById(R.id.tv_left_num);
	}

	private void setListener()
	{
		RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				act.back();
			}
		});

		// Each click re-reads both fields at that moment, so edits made between clicks are sent.
		RxView.clicks(rootView.findViewById(R.id.btn_next))
				.filter(value -> checkInputValue())
				.doOnNext(value -> checkIdentifyCard())
				.subscribe(new SubscriberErrorCatch());

		RxView.clicks(tv_left_num)
				.doOnNext(value -> requestIdentifyCard())
				.subscribe(new SubscriberErrorCatch());
	}

	private void requestIdentifyCard()
	{
		// The text stays unclickable from the request until the countdown finishes or either step
		// fails, blocking repeat requests while one is pending.
		Observable.just(true)
				.doOnNext(value -> tv_left_num.setClickable(false))
				.concatMap(value -> ModelUserManager.requestIdentifyCard(
						getActivity(),
						mEditText_username.getText().toString(),
						2))
				.concatMap(value -> countDown(100))
				.doOnError(e -> ToastUtil.shortShow(getContext(), e + ""))
				.finallyDo(() -> tv_left_num.setClickable(true))
				.subscribe(new SubscriberErrorCatch());
	}

	// Counts down once per second, then shows the request-again text on the last tick
	public Observable<Long> countDown(int time) {
		// With time 100 the text reads 100 on tick 0 down to 1 on tick 99. That last tick passes
		// the filter and replaces 1 with the request-again text.
		return Observable.interval(1000, TimeUnit.MILLISECONDS)
				.take(time)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(num -> tv_left_num.setText((time - num) + ""))
				.filter(num -> num == time - 1)
				.doOnNext(num -> tv_left_num.setText(R.string.request_code_again));
	}

	private void checkIdentifyCard()
	{
		// On an error a toast shows the exception text and gotoStep2 is not called.
		ModelUserManager.checkIndentifyCard(
				getActivity(),
				mEditText_username.getText().toString(),
				mEditText_identifyCard.getText().toString(),
				2)
				.doOnNext(value -> act.gotoStep2(mEditText_username.getText().toString()))
				.doOnError(e -> ToastUtil.shortShow(getContext(), e + ""))
				.subscribe(new SubscriberErrorCatch());
	}

	private boolean checkInputValue() {
		return true;
	}
}
