/*
 * Lists up to three alarms from the activity's shared alarms array, each as a time, a list of
 * weekday names and an on/off checkbox. Each alarm string is split on commas: field 2 holds seven
 * weekday flags followed by the on/off flag, and field 3 holds the time as HHMM. initData redraws
 * the rows on every resume, and a checkbox change rewrites the on/off flag in the shared array so
 * AlarmActivity sends it when it closes. The back button finishes the activity and the edit button
 * moves to step two.
 */
package com.ixdevia.weilyne.lenoveUI.setting.alarm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.font.BaseTextView;
import com.ixdevia.weilyne.utils.LocaleUtil;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

public class AlarmFragment1 extends Fragment  implements CompoundButton.OnCheckedChangeListener
{
	private View rootView;

	private CheckBox checkbox_clockSw1, checkbox_clockSw2, checkbox_clockSw3;

	private BaseTextView tv_time1, tv_time2, tv_time3;
	private BaseTextView tv_day1, tv_day2, tv_day3;

	private String[] array_week;

	private AlarmActivity act;

	/**
	 * Text colour for rows whose alarm is on; close_color is used for rows that are off.
	 */
	private int open_color;
	private int close_color;
	/**
	 * Row numbers matched by the cases in setTextCheck.
	 */
	private static int CheckRowOne=1;
	private static int CheckRowTwo=2;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.activity_alarm_1, null);

		act = (AlarmActivity) getActivity();

		open_color=Color.parseColor("#848484");
		close_color=Color.parseColor("#DEDEDE");
		initView();

		setListener();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the rows are redrawn from the shared array after returning from
		// the editing steps.
		initData();
	}

	private void initView()
	{
		tv_time1 = (BaseTextView) rootView.findViewById(R.id.tv_time1);
		tv_time2 = (BaseTextView) rootView.findViewById(R.id.tv_time2);
		tv_time3 = (BaseTextView) rootView.findViewById(R.id.tv_time3);
		tv_day1 = (BaseTextView) rootView.findViewById(R.id.tv_day1);
		tv_day2 = (BaseTextView) rootView.findViewById(R.id.tv_day2);
		tv_day3 = (BaseTextView) rootView.findViewById(R.id.tv_day3);
		checkbox_clockSw1 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw1);
		checkbox_clockSw2 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw2);
		checkbox_clockSw3 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw3);

		checkbox_clockSw1.setOnCheckedChangeListener(this);
		checkbox_clockSw2.setOnCheckedChangeListener(this);
		checkbox_clockSw3.setOnCheckedChangeListener(this);

		array_week = getResources().getStringArray(R.array.array_week);
	}

	private void initData()
	{
		String[] alarms = ((AlarmActivity) getActivity()).alarms;

		if (alarms != null && alarms.length > 0)
		{
			LogUtil.i("alarm string = " + alarms[0]);
			String[] alarmStringItem = alarms[0].split(",");
			initAlarmUI(alarmStringItem, tv_time1, tv_day1);

			// substring(7) takes everything after the seven weekday flags, so the alarm counts as
			// on only when that remainder is exactly "1", as in "11111001". Calling setChecked
			// also fires onCheckedChanged when the state changes, which writes the same flag back.
			if ("1".equals(alarmStringItem[2].substring(7))) {
				checkbox_clockSw1.setChecked(true);
				setTextCheck(CheckRowOne,true);
			}else {
				checkbox_clockSw1.setChecked(false);
				setTextCheck(CheckRowOne,false);
			}

		}
		if (alarms != null && alarms.length >1)
		{
			String[] alarmStringItem = alarms[1].split(",");
			initAlarmUI(alarmStringItem, tv_time2, tv_day2);
			if ("1".equals(alarmStringItem[2].substring(7))) {
				checkbox_clockSw2.setChecked(true);
				setTextCheck(CheckRowTwo,true);
			}else {
				checkbox_clockSw2.setChecked(false);
				setTextCheck(CheckRowTwo,false);
			}
		}
		if (alarms != null && alarms.length > 2)
		{
			String[] alarmStringItem = alarms[2].split(",");
			initAlarmUI(alarmStringItem, tv_time3, tv_day3);
			if ("1".equals(alarmStringItem[2].substring(7))) {
				checkbox_clockSw3.setChecked(true);
			}else {
				checkbox_clockSw3.setChecked(false);
			}
		}
	}

	/**
	 * Handles row 1 and row 2 only; any other row number leaves the colours as they are.
	 */
	private void setTextCheck(int row,boolean check){
		switch (row){
			case 1:
                tv_time1.setTextColor(check?open_color:close_color);
                tv_day1.setTextColor(check?open_color:close_color);
				break;
			case 2:
                tv_time2.setTextColor(check?open_color:close_color);
                tv_day2.setTextColor(check?open_color:close_color);
				break;
		}

	}
	private void initAlarmUI(String[] alarmStringItem, TextView tv1, TextView tv2)
	{
		Integer.parseInt(alarmStringItem[1]);
		// Field 3 must hold at least four digits: "0730" gives hour "07" and minute "30".
		String alarmHour = alarmStringItem[3].substring(0, 2);
		String alarmMinute = alarmStringItem[3].substring(2, 4);

		//蓝牙获取的小时数是00-23的，如果不是24小时制需要转换成12点制
		if (!LocaleUtil.isTWhours(getActivity()))
		{
			// In 12-hour mode only hours above 12 change: "15" becomes "3" with no leading zero,
			// while "00" and "12" stay as they are.
			if (Integer.valueOf(alarmHour) > 12)
			{
				alarmHour = Integer.toString((Integer.valueOf(alarmHour) - 12));
			}
		}

		tv1.setText(alarmHour + ":" + alarmMinute);

		char[] weeks = alarmStringItem[2].toCharArray();
		StringBuilder sb = new StringBuilder();
		// Each of the first seven flags that is '1' adds array_week at that index plus a dot;
		// flags "1010000" give array_week[0] + "." + array_week[2] once the trailing dot is
		// removed. A mask with no '1' gives an empty day text.
		for (int i = 0; i < 7; i++)
		{
			if (weeks[i] == '1')
			{
				sb.append(array_week[i] + ".");
			}
		}
		if (sb.length() > 0)
		{
			sb.deleteCharAt(sb.length() - 1);
		}
		tv2.setText(sb.toString());

	}

	private void setListener()
	{
		RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe(aVoid -> {
			act.finish();
		});
		RxView.clicks(rootView.findViewById(R.id.edit)).subscribe(aVoid -> {
			act.goStep2();
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if(compoundButton.getId()==checkbox_clockSw1.getId()){
			String[] split = ((AlarmActivity) getActivity()).alarms[0].split(",");

			// Keeps the seven weekday flags and replaces the on/off flag, then rebuilds the string
			// from the first four fields; unchecking "10100001" gives "10100000".
			String alarmString2 = split[2].substring(0, 7)+(b?"1":"0");

			String alarmString = split[0] + "," + split[1] + "," + alarmString2 + "," + split[3];
			((AlarmActivity) getActivity()).alarms[0] = alarmString;
			// Applies the same colours setTextCheck uses for row one.
			tv_time1.setTextColor(b? open_color:close_color);
			tv_day1.setTextColor(b? open_color:close_color);
		}else if(compoundButton.getId()==checkbox_clockSw2.getId()){
			String[] split = ((AlarmActivity) getActivity()).alarms[1].split(",");

			String alarmString2 = split[2].substring(0, 7)+(b?"1":"0");

			String alarmString = split[0] + "," + split[1] + "," + alarmString2 + "," + split[3];
			((AlarmActivity) getActivity()).alarms[1] = alarmString;
			tv_time2.setTextColor(b? open_color:close_color);
			tv_day2.setTextColor(b? open_color:close_color);
		}else if(compoundButton.getId()==checkbox_clockSw3.getId()){

		}

	}
}
