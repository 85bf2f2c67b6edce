/*
 * Edits one entry of the hosting AlarmActivity's alarms string array through a screen with time,
 * repeat-day and smart-wake rows. Each time the fragment resumes, initData splits the entry into
 * fields (alarmHour, alarmMinute, smartWakeMinutes, array_check) and shows them. The three dialogs
 * change only those fields and the row labels. Nothing reaches the array until the done button
 * runs updateAlarmString, which joins the fields back into the same comma layout before
 * act.back(). The back button returns without writing, so the stored entry stays as it was.
 */
package com.ixdevia.weilyne.lenoveUI.setting.alarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.font.BaseTextView;
import com.ixdevia.weilyne.utils.LocaleUtil;
import com.ixdevia.wheel.widget.WheelView;
import com.ixdevia.wheel.widget.adapters.ArrayWheelAdapter;
import com.ixdevia.wheel.widget.adapters.NumericWheelAdapter;
import com.jakewharton.rxbinding.view.RxView;

public class AlarmFragment3 extends Fragment {
    private BaseTextView tv_time;
    private BaseTextView tv_day;
    private RelativeLayout rl_set_time, rl_day;
    private BaseTextView tv_smart_wake_time;
    private AlarmActivity act;
    private View rootView;
    /**
     * Index into the activity's alarms array; initData and updateAlarmString both read and write
     * that slot. Left at its default of 0, the first slot is edited.
     */
    int timeID;
    /**
     * Raw lead minutes, not a wheel position; initData overwrites it from the entry, and
     * showCleverDialog sets it from the chosen wheel position.
     */
    int smartWakeMinutes = 1;
    CheckBox radio_mon;
    CheckBox radio_tue;
    CheckBox radio_wen;
    CheckBox radio_thu;
    CheckBox radio_fra;
    CheckBox radio_sat;
    CheckBox radio_sun;
    /**
     * Checkboxes of the currently open day dialog, in the same index order as array_check, with
     * index 0 the Sunday box; refilled each time showMultDialog inflates a new layout.
     */
    CheckBox[] radioArray = new CheckBox[7];
    /**
     * Repeat flags, one per character of the entry's day field; filled by initData, replaced when
     * the day dialog is confirmed, and turned into a "0"/"1" string by getWeekSting.
     */
    boolean[] array_check = new boolean[7];
    /**
     * array_clever supplies the smart-wake labels at indexes 0-3 used by initCleverTime and the
     * wheel; array_week supplies the day names joined into the repeat label in initData.
     */
    String[] array_clever, array_week;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_alarm_3, null);
        // The cast requires the fragment to sit in an AlarmActivity; any other host throws
        // ClassCastException here.
        act = (AlarmActivity) this.getActivity();
        array_clever = getResources().getStringArray(R.array.array_clever);
        array_week = getResources().getStringArray(R.array.array_week);
        // initView must run before setListener, since the listeners bind to rl_set_time, rl_day
        // and tv_smart_wake_time found there.
        initView();
        setListener();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means every return to this fragment shows the stored entry again,
        // replacing any unsaved dialog changes held in the fields.
        initData();
    }

    private void initView() {
        tv_time = (BaseTextView) rootView.findViewById(R.id.tv_time_length);
        tv_day = (BaseTextView) rootView.findViewById(R.id.tv_day);
        rl_day = (RelativeLayout) rootView.findViewById(R.id.rl_day);
        tv_smart_wake_time = (BaseTextView) rootView.findViewById(R.id.tv_smart_wake_time);
        rl_set_time = (RelativeLayout) rootView.findViewById(R.id.rl_set_time);

    }

    private void initData() {
        String[] alarms = ((AlarmActivity)this.getActivity()).alarms;
        // After the split, [0] is a leading character kept by updateAlarmString, [1] the
        // smart-wake minutes, [2] the day flags plus the on/off digit, [3] HHMM. Example:
        // "1,20,01111101,0730" gives hour "07" and minute "30".
        String[] alarmStringItem = alarms[timeID].split(",");
        alarmHour =	alarmStringItem[3].substring(0, 2);
        alarmMinute =	alarmStringItem[3].substring(2,4);
        // The raw minutes (0, 10, 20 or 30), not a wheel position.
        // Any other number is shown and saved as the "00" choice.
        smartWakeMinutes = Integer.parseInt(alarmStringItem[1]);
        // Only the first seven characters are read, so the trailing on/off digit is ignored here.
        // Example: "01111101" sets indexes 1 to 5 and builds the label from array_week[1] to
        // array_week[5] joined with dots.
        char[] weeks = alarmStringItem[2].toCharArray();
        String strRepeat = "";
        for (int i = 0; i < 7; i++) {
            if (weeks[i] == '1') {
                array_check[i] = true;
                if(strRepeat.equals("")){
                    strRepeat = array_week[i];
                }else{
                    strRepeat = strRepeat +"."+array_week[i];
                }
            } else {
                array_check[i] = false;
            }
        }
        // In 12-hour mode, only hours above 12 are shown shifted. Example: "14" shows as "2",
        // while "12" and "09" stay unchanged. alarmHour keeps the two-digit 00-23 hour that
        // updateAlarmString writes back.
        String shownHour = alarmHour;
        if (!LocaleUtil.isTWhours(getActivity())) {
            if (Integer.valueOf(alarmHour).intValue() > 12)
                shownHour = Integer.toString(Integer.valueOf(alarmHour).intValue() - 12);
        }
        tv_day.setText(strRepeat);
        tv_time.setText(shownHour+":"+alarmMinute);
        initCleverTime();
    }


    private void updateAlarmString(){
        String[] alarms = ((AlarmActivity)this.getActivity()).alarms;
        String alarm = alarms[timeID];
        // Rebuilds the entry for this slot. The first character of the old entry is kept as is.
        // Then come the two-digit smart-wake minutes and the seven day flags. One more digit
        // follows directly after the flags, with no comma: the alarm's on/off flag, kept from the
        // old entry (AlarmFragment1 reads and switches it). Last comes HHMM. Example:
        // "1,20,01111101,0730".
        alarm = "" + alarm.charAt(0) + "," + getCleverTime() +"," + getWeekSting() + alarm.split(",")[2].substring(7) +","+alarmHour + alarmMinute;
        // Stores into the same array object the activity holds, so the new entry is visible to the
        // activity without being passed back.
        alarms[timeID] = alarm;
    }

    private void setListener() {
        RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe(v -> act.back());
        // doOnNext runs the save before subscribe calls act.back(), so the entry is rebuilt before
        // the screen is left.
        RxView.clicks(rootView.findViewById(R.id.done)).doOnNext(v -> updateAlarmString()).subscribe(v -> act.back());

        RxView.clicks(rl_set_time).subscribe(v -> showTimeDialog());
        RxView.clicks(rl_day).subscribe(v->showMultDialog());
        RxView.clicks(tv_smart_wake_time).subscribe(v->showCleverDialog());
    }
    private String alarmHour, alarmMinute;
    private void showTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        final Dialog ad = builder.create();
        if (!ad.isShowing()) {
            ad.show();
            View layout = LayoutInflater.from(act).inflate(R.layout.dialog_alarm_set, null);
            ad.getWindow().setContentView(layout);
            ad.setCanceledOnTouchOutside(false);
            final WheelView hours = (WheelView) layout.findViewById(R.id.hour);
            final WheelView mins = (WheelView) layout.findViewById(R.id.mins);
            // The wheel offers 0-23 in 12-hour mode too: the dialog has no AM/PM, so a 0-11 wheel
            // would save an afternoon alarm as a morning one.
            hours.setViewAdapter(new NumericWheelAdapter(act, 0, 23));
            mins.setViewAdapter(new NumericWheelAdapter(act, 0, 59, "%02d"));
            hours.setCyclic(true);
            mins.setCyclic(true);
            //获取当前的设置值
            hours.setCurrentItem(Integer.parseInt(alarmHour));
            mins.setCurrentItem(Integer.parseInt(alarmMinute));
            TextView tv_title = (TextView) layout.findViewById(R.id.title_alarm);
            tv_title.setText(R.string.alarm);
            Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
            Button dialog_cancle = (Button) layout.findViewById(R.id.dialog_cancle);
            dialog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int hour = hours.getCurrentItem();
                    int minute = mins.getCurrentItem();
                    // Pads to two digits, so 7 becomes "07"; this keeps the four-character HHMM
                    // that initData slices with substring(0, 2) and substring(2, 4).
                    alarmHour = hour < 10 ? "0" + hour : "" + hour;
                    alarmMinute = minute < 10 ? "0" + minute : "" + minute;
                    tv_time.setText(alarmHour + ":" + alarmMinute);
                    ad.dismiss();
                }
            });
            // Cancel leaves alarmHour and alarmMinute as they were.
            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Builds the day field in array_check order; flags true at indexes 0 and 6 give "1000001".
     * updateAlarmString appends the on/off digit separately.
     */
    private String getWeekSting(){
        String weekString = "";
        for (int i = 0; i < array_check.length; i++) {
            weekString=  weekString+ (array_check[i] ? "1":"0");
        }
        return weekString;
    }

    /**
     * Maps the minutes to the two-digit text stored in the entry; any value other than 10, 20 or
     * 30 becomes "00", so 15 gives "00".
     */
    private String getCleverTime(){
        String CleverTime = "";
        if(smartWakeMinutes == 30)
            CleverTime = "30";
        else if(smartWakeMinutes == 20)
            CleverTime = "20";
        else if(smartWakeMinutes == 10)
            CleverTime = "10";
        else
            CleverTime = "00";
        return CleverTime;
    }

    private void showCleverDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        final Dialog ad = builder.create();
        if (!ad.isShowing()) {
            ad.show();
            View layout = LayoutInflater.from(act).inflate(R.layout.dialog_long_sit, null);
            ad.getWindow().setContentView(layout);
            ad.setCanceledOnTouchOutside(false);
            TextView tv_title = (TextView) layout.findViewById(R.id.title_long_sit);
            tv_title.setText(R.string.clever_alarm);
            final WheelView clever_alarm = (WheelView) layout.findViewById(R.id.time);
            clever_alarm.setViewAdapter(new ArrayWheelAdapter<>(act, array_clever));
            clever_alarm.setCyclic(false);
            // Preselects the wheel with the same minutes-to-position rule as initCleverTime, so an
            // unknown value lands on position 0.
            if(smartWakeMinutes == 30)
                clever_alarm.setCurrentItem(3);
            else if(smartWakeMinutes == 20)
                clever_alarm.setCurrentItem(2);
            else if(smartWakeMinutes == 10)
                clever_alarm.setCurrentItem(1);
            else
                clever_alarm.setCurrentItem(0);
            Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
            Button dialog_cancle = (Button) layout.findViewById(R.id.dialog_cancle);
            dialog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.dismiss();
                    // Reverse mapping from positions 0 to 3 to 0, 10, 20 and 30 minutes, with any
                    // position above 2 counted as 30; the label is then refreshed. Cancel keeps
                    // the current value.
                    if(clever_alarm.getCurrentItem() == 0)
                        smartWakeMinutes = 0;
                    else if(clever_alarm.getCurrentItem() == 1)
                        smartWakeMinutes = 10;
                    else if(clever_alarm.getCurrentItem() == 2)
                        smartWakeMinutes = 20;
                    else
                        smartWakeMinutes = 30;
                    initCleverTime();
                }
            });
            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Shows the label for the current minutes: position 3 for 30, 2 for 20, 1 for 10 and 0 for any
     * other value. This is the same rule getCleverTime uses when saving.
     */
    private void initCleverTime(){
        if(smartWakeMinutes == 30)
            tv_smart_wake_time.setText(array_clever[3]);
        else if(smartWakeMinutes == 20)
            tv_smart_wake_time.setText(array_clever[2]);
        else if(smartWakeMinutes == 10)
            tv_smart_wake_time.setText(array_clever[1]);
        else
            tv_smart_wake_time.setText(array_clever[0]);
    }

    private void showMultDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        final Dialog ad = builder.create();
        if (!ad.isShowing()) {
            ad.show();
            View layout = LayoutInflater.from(act).inflate(R.layout.dialog_selec_week, null);
            ad.getWindow().setContentView(layout);
            ad.setCanceledOnTouchOutside(false);
            radio_mon = (CheckBox) layout.findViewById(R.id.radio_mon);
            radio_tue = (CheckBox) layout.findViewById(R.id.radio_tue);
            radio_wen = (CheckBox) layout.findViewById(R.id.radio_wen);
            radio_thu = (CheckBox) layout.findViewById(R.id.radio_thu);
            radio_fra = (CheckBox) layout.findViewById(R.id.radio_fra);
            radio_sat = (CheckBox) layout.findViewById(R.id.radio_sat);
            radio_sun = (CheckBox) layout.findViewById(R.id.radio_sun);
            // Sunday goes first so that checkbox i matches array_check[i] and character i of the
            // day field.
            radioArray[0] = radio_sun;
            radioArray[1] = radio_mon;
            radioArray[2] = radio_tue;
            radioArray[3] = radio_wen;
            radioArray[4] = radio_thu;
            radioArray[5] = radio_fra;
            radioArray[6] = radio_sat;
            for (int i = 0; i < radioArray.length; i++) {
                // Each opening starts from the saved flags, so boxes toggled in a cancelled dialog
                // don't carry over.
                radioArray[i].setChecked(array_check[i]);
            }
            Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
            Button dialog_cancle = (Button) layout.findViewById(R.id.dialog_cancle);
            dialog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.dismiss();
                    // The label is built from the checkbox texts rather than array_week and joined
                    // with dots; with no box checked it is empty. array_check changes only here,
                    // on confirm.
                    String strRepeat = "";
                    for (int i = 0; i < radioArray.length; i++) {
                        if (radioArray[i].isChecked()) {
                            array_check[i] = true;
                            if (strRepeat.equals("")) {
                                strRepeat = radioArray[i].getText().toString();
                            } else {
                                strRepeat = strRepeat + "." + radioArray[i].getText().toString();
                            }
                        } else {
                            array_check[i] = false;
                        }
                    }
                    tv_day.setText(strRepeat);
                }
            });
            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.dismiss();
                }
            });
        }
    }
}
