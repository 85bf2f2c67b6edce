/*
 * Shows up to three alarm slots from the hosting AlarmActivity's alarms array, each as a time and
 * a list of weekday names. onCreateView inflates the layout, caches the views and weekday names,
 * then wires the clicks: back, one click per slot that opens step 3 with that slot's index, and
 * done, which saves and then goes back. The host activity must be an AlarmActivity, because
 * getActivity() is cast to it.
 */
package com.ixdevia.weilyne.lenoveUI.setting.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.font.BaseTextView;
import com.ixdevia.weilyne.utils.LocaleUtil;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

public class AlarmFragment2 extends Fragment {
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_alarm_2, null);
		act = (AlarmActivity) getActivity();
		initView();
		setListener();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the activity's alarms on every resume, so values changed on another screen show
		// when this one returns.
		initData();
	}

	private View rootView;
	private AlarmActivity act;
	private BaseTextView tv_time1, tv_time2, tv_time3;
	private BaseTextView tv_day1, tv_day2, tv_day3;
	private String[] array_week;

	private void initView() {
		tv_time1 = (BaseTextView) rootView.findViewById(R.id.tv_time1);
		tv_time2 = (BaseTextView) rootView.findViewById(R.id.tv_time2);
		tv_time3 = (BaseTextView) rootView.findViewById(R.id.tv_time3);

		tv_day1 = (BaseTextView) rootView.findViewById(R.id.tv_day1);
		tv_day2 = (BaseTextView) rootView.findViewById(R.id.tv_day2);
		tv_day3 = (BaseTextView) rootView.findViewById(R.id.tv_day3);

		array_week = getResources().getStringArray(R.array.array_week);
	}

	private void initData() {
		// A null array leaves every slot untouched, and slots past the array's length keep their
		// current text.
		String[] alarms = ((AlarmActivity)getActivity()).alarms;
		if(alarms != null && alarms.length > 0){
			initAlarmUI(alarms[0], tv_time1, tv_day1);
		}
		if(alarms != null && alarms.length > 1){
			initAlarmUI(alarms[1], tv_time2, tv_day2);
		}
		if(alarms != null && alarms.length > 2){
			initAlarmUI(alarms[2], tv_time3, tv_day3);
		}
	}

	private void initAlarmUI(String alarmString,
			TextView tv1, TextView tv2) {
		// Fields are comma separated: index 2 is a weekday mask of at least seven characters and
		// index 3 is a time of at least four digits in HHMM form.
		String[] alarmStringItem = alarmString.split(",");
		LogUtil.i("alarm string = " + alarmString);
		if ("1".equals(alarmStringItem[0])) {
		}

		int alarmType = Integer.parseInt(alarmStringItem[1]);

		String alarmHour = alarmStringItem[3].substring(0, 2);
		String alarmMinute = alarmStringItem[3].substring(2, 4);
		// When isTWhours is false, hours above 12 lose 12, so "1830" shows as 6:30, while "0905"
		// keeps its digits and shows 09:05.
		if (!LocaleUtil
				.isTWhours(getActivity())
				&& Integer.valueOf(alarmHour) > 12) {
			alarmHour = Integer.toString(Integer.valueOf(alarmHour) - 12);
		}
		tv1.setText(alarmHour + ":" + alarmMinute);
		
		char[] weeks = alarmStringItem[2].toCharArray();
		StringBuilder sb = new StringBuilder();
		// Each '1' at position i adds array_week[i] plus a dot, so "1010000" gives names 0 and 2
		// separated by a dot.
		for (int i = 0;i<7;i++){
			if(weeks[i]=='1'){
				sb.append(array_week[i] + ".");
			}
		}
		// Drops the trailing dot; a mask with no '1' leaves the text empty.
		if(sb.length() > 0){
			sb.deleteCharAt(sb.length()-1);
		}

		tv2.setText(sb.toString());
	
	}

	private void setListener() {
		RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe(
				v -> act.back());
		RxView.clicks(rootView.findViewById(R.id.rl_alarm1)).subscribe(
				v -> act.goStep3(0));
		RxView.clicks(rootView.findViewById(R.id.rl_alarm2)).subscribe(
				v -> act.goStep3(1));
		RxView.clicks(rootView.findViewById(R.id.rl_alarm3)).subscribe(
				v -> act.goStep3(2));
		// doOnNext runs the save before the subscriber navigates back.
		RxView.clicks(rootView.findViewById(R.id.done))
				.doOnNext(v -> saveToDevice()).subscribe(v -> act.back());
	}

	// 保存设置
	private void saveToDevice() {
		((AlarmActivity)getActivity()).saveAlarm(0);
	}


}
