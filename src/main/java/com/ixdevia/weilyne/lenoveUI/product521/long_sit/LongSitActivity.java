/*
 * Edits the inactivity reminder: an on/off switch, a reminder interval from a fixed list, and a
 * start and end time of day. initData parses a stored comma-separated string of the form interval
 * minutes, start HHmm, end HHmm and a 1/0 flag into fields. The dialogs change those fields and
 * the labels. setToDevice rebuilds the same format and saves it through BleServer before uploading
 * settings. onCheckedChanged greys out the three rows and makes them unclickable while the switch
 * is off, so times can be edited only when it is on. Leaving by the back key or the back button
 * triggers the save.
 */
package com.ixdevia.weilyne.lenoveUI.product521.long_sit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.ModelSettingManager;
import com.ixdevia.wheel.widget.WheelView;
import com.ixdevia.wheel.widget.adapters.ArrayWheelAdapter;
import com.ixdevia.wheel.widget.adapters.NumericWheelAdapter;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;
import rx.Subscriber;

/**
 * 久坐界面
 */
public class LongSitActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Position in sitTime, and the key used by getTimeFromIndex: 0, 1, 2 and 3 stand for 30, 60,
     * 75 and 90 minutes.
     */
    private int timeIndex;
    /**
     * Display labels for the interval wheel and the target_time row. timeIndex indexes them, so
     * the array needs at least four entries in the same order as the minute mapping.
     */
    private String[] sitTime = null;

    /**
     * Kept as two-digit strings because setToDevice concatenates them directly into four-character
     * HHmm values.
     */
    String sitStartHour;
    String sitStartMinute;
    String sitStopHour;
    String sitStopMinute;

    /**
     * Enabled colours for titles, values and tips, plus one grey used for everything when the
     * switch is off.
     */
    private int color_title;
    private int color_content;
    private int color_gray;
    private int color_tips;

    private CheckBox checkBox;
    private TextView target_time_title;
    private TextView target_time;
    private TextView start_time_title;
    private TextView start_time;
    private TextView end_time_title;
    private TextView end_time;
    private TextView tips;
    private RelativeLayout rl_target_time;
    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time;

    @Override
    public void setView() {
        setContentView(R.layout.activity_long_sit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        target_time_title = (TextView) findViewById(R.id.target_time_title);
        target_time = (TextView) findViewById(R.id.target_time);
        start_time_title = (TextView) findViewById(R.id.start_time_title);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time_title = (TextView) findViewById(R.id.end_time_title);
        end_time = (TextView) findViewById(R.id.end_time);
        tips = (TextView) findViewById(R.id.tips);
        rl_target_time = (RelativeLayout) findViewById(R.id.rl_target_time);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        rl_target_time.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
    }

    private void initData() {
        // 颜色分离
        color_title = getResources().getColor(R.color.text_title);
        color_content = getResources().getColor(R.color.long_sit_gray);
        color_gray = getResources().getColor(R.color.base_text_color);
        color_tips = getResources().getColor(R.color.text_gray);

        sitTime = getResources().getStringArray(R.array.array_sit);

        // 初始化界面
        target_time_title.setTextColor(color_gray);
        start_time_title.setTextColor(color_gray);
        end_time_title.setTextColor(color_gray);

        target_time.setTextColor(color_gray);
        start_time.setTextColor(color_gray);
        end_time.setTextColor(color_gray);

        tips.setTextColor(color_gray);
        target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_disable, 0);
        start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_disable, 0);
        end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.arrow_disable, 0);

        rl_target_time.setClickable(false);
        rl_start_time.setClickable(false);
        rl_end_time.setClickable(false);

        // The stored string must hold at least four items, and the first must have at least three
        // characters. For example, "075,0830,2200,1" gives interval 75 and index 2, start
        // "08"/"30", end "22"/"00", and opened true.
        String[] sitStringItem = DBUserApi.getLongSitString(this).split(",");
        // An interval other than 30, 60, 75 or 90 falls back to index 1.
        timeIndex = getIndexFromTime(Integer.parseInt(sitStringItem[0].substring(
                0, 3)));
        sitStartHour = sitStringItem[1].substring(0, 2);
        sitStartMinute = sitStringItem[1].substring(2, 4);
        sitStopHour = sitStringItem[2].substring(0, 2);
        sitStopMinute = sitStringItem[2].substring(2, 4);
        // Any flag other than "1" is treated as off.
        Boolean opened = "1".equals(sitStringItem[3]);

        target_time.setText(sitTime[timeIndex]);
        start_time.setText(sitStartHour + ":" + sitStartMinute);
        end_time.setText(sitStopHour + ":" + sitStopMinute);

        checkBox.setChecked(opened);
        // setChecked calls the listener only when the state actually changes. Calling
        // onCheckedChanged directly makes sure the rows get the right look even when the box
        // already has that state.
        onCheckedChanged(checkBox, opened);
    }

    private void setListener() {
        // Each click saves in turn. A failed save becomes an empty sequence, so finish runs only
        // after a save emits and the click stream keeps working after errors.
        RxView.clicks(findViewById(R.id.btn_back))
                .concatMap((Void nothing) -> setToDevice().onErrorResumeNext(Observable.empty()))
                .doOnNext((Boolean result) -> finish())
                .subscribe(new SubscriberErrorCatch());
    }

    @Override
    public void onBackPressed() {
        // The back key closes the screen on a result, on completion or on error, so a failed save
        // never blocks leaving.
        setToDevice().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                finish();
            }

            @Override
            public void onError(Throwable e) {
                finish();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the stored format from the current fields, for example timeIndex 2 with 08:30 to
     * 22:00 and the switch on gives "075,0830,2200,1". The two branches differ only in the final
     * flag. The upload starts after saveLongSit emits, and its Boolean becomes the result.
     */
    private Observable<Boolean> setToDevice() {
        String longsit;
        if (checkBox.isChecked()) {
            longsit = getTimeFromIndex(timeIndex) + "," + sitStartHour
                    + sitStartMinute + "," + sitStopHour + sitStopMinute
                    + ",1";
        } else {
            longsit = getTimeFromIndex(timeIndex) + "," + sitStartHour
                    + sitStartMinute + "," + sitStopHour + sitStopMinute
                    + ",0";
        }
        BleServer server = BleServer.getBleInstance(this);
        return server.saveLongSit(longsit)
                .concatMap((Boolean aBoolean) -> ModelSettingManager.uploadSettings(this));

    }

    /**
     * Checked shows titles, values and tips in their colours with the active arrow. Unchecked
     * greys them all and shows the disabled arrow. The rows' clickable flag follows the same
     * state, so onClick is not reached for them while the switch is off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            target_time_title.setTextColor(color_title);
            start_time_title.setTextColor(color_title);
            end_time_title.setTextColor(color_title);

            target_time.setTextColor(color_content);
            start_time.setTextColor(color_content);
            end_time.setTextColor(color_content);

            tips.setTextColor(color_tips);
            target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.info_arrow, 0);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.info_arrow, 0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.info_arrow, 0);

            rl_target_time.setClickable(true);
            rl_start_time.setClickable(true);
            rl_end_time.setClickable(true);
        } else {
            target_time_title.setTextColor(color_gray);
            start_time_title.setTextColor(color_gray);
            end_time_title.setTextColor(color_gray);

            target_time.setTextColor(color_gray);
            start_time.setTextColor(color_gray);
            end_time.setTextColor(color_gray);

            tips.setTextColor(color_gray);
            target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_disable, 0);
            start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_disable, 0);
            end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_disable, 0);

            rl_target_time.setClickable(false);
            rl_start_time.setClickable(false);
            rl_end_time.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The target row opens the interval picker. The start and end rows share one time picker,
        // and the boolean selects which pair of fields it edits.
        switch (v.getId()) {
            case R.id.rl_target_time:
                showTimeDialogSit();
                break;
            case R.id.rl_start_time:
                showTimeDialog(true);
                break;
            case R.id.rl_end_time:
                showTimeDialog(false);
                break;

            default:
                break;
        }
    }

    /**
     * setStartTime chooses whether the wheels start from and write back to the start fields or the
     * stop fields.
     */
    private void showTimeDialog(boolean setStartTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog ad = builder.create();
        if (!ad.isShowing()) {
            ad.show();
            View layout = LayoutInflater.from(this).inflate(
                    R.layout.dialog_long_sit, null);
            // The custom layout is set on the dialog window after show(), so the dialog shows
            // dialog_long_sit instead of the builder's own view.
            ad.getWindow().setContentView(layout);
            ad.setCanceledOnTouchOutside(false);
            TextView title_long_sit = (TextView) layout
                    .findViewById(R.id.title_long_sit);
            final WheelView sit_hours = (WheelView) layout
                    .findViewById(R.id.time);
            final WheelView sit_mins = (WheelView) layout
                    .findViewById(R.id.sit_mins);
            sit_mins.setVisibility(View.VISIBLE);
            // Both adapters start at 0, so a wheel position equals its value. parseInt("08")
            // selects item 8, and getCurrentItem returns the hour or minute directly.
            sit_hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
            sit_mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59,
                    "%02d"));
            sit_hours.setCyclic(true);
            sit_mins.setCyclic(true);
            if (setStartTime) {
                title_long_sit.setText(R.string.RemaindStartTimeLabel);
                sit_hours.setCurrentItem(Integer.parseInt(sitStartHour));
                sit_mins.setCurrentItem(Integer.parseInt(sitStartMinute));
            } else {
                title_long_sit.setText(R.string.RemaindEndTimeLablel);
                sit_hours.setCurrentItem(Integer.parseInt(sitStopHour));
                sit_mins.setCurrentItem(Integer.parseInt(sitStopMinute));
            }
            Button dialog_sure = (Button) layout
                    .findViewById(R.id.dialog_sure);
            Button dialog_cancle = (Button) layout
                    .findViewById(R.id.dialog_cancle);
            dialog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are zero-padded back to two digits, so 7 becomes "07" and HHmm stays
                    // four characters. Cancel dismisses without touching the fields.
                    int hour = sit_hours.getCurrentItem();
                    int minute = sit_mins.getCurrentItem();
                    if (setStartTime) {
                        sitStartHour = (hour < 10) ? "0" + hour : (""
                                + hour);
                        sitStartMinute = (minute < 10) ? "0" + minute
                                : ("" + minute);
                        start_time.setText(sitStartHour + ":"
                                + sitStartMinute);
                    } else {
                        sitStopHour = (hour < 10) ? "0" + hour : (""
                                + hour);
                        sitStopMinute = (minute < 10) ? "0" + minute
                                : ("" + minute);
                        end_time.setText(sitStopHour + ":" + sitStopMinute);
                    }
                    ad.dismiss();
                }
            });
            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Maps stored minutes to a wheel index. Any value not in the list maps to 1, the 60-minute
     * entry.
     */
    private int getIndexFromTime(int time) {
        int index = 1;
        if (time == 30) {
            index = 0;
        } else if (time == 60) {
            index = 1;
        } else if (time == 75) {
            index = 2;
        } else if (time == 90) {
            index = 3;
        }
        return index;
    }

    /**
     * The inverse of getIndexFromTime, producing the three-digit zero-padded form. Index 2 gives
     * "075", and any index outside 0 to 3 gives "030".
     */
    private String getTimeFromIndex(int index) {
        String sitTime = "";
        if (index == 0) {
            sitTime = "030";
        } else if (index == 1) {
            sitTime = "060";
        } else if (index == 2) {
            sitTime = "075";
        } else if (index == 3) {
            sitTime = "090";
        } else {
            sitTime = "030";
        }
        return sitTime;
    }

    /**
     * Shows the interval labels on a non-cyclic wheel positioned at timeIndex. Confirming stores
     * the new index, and cancelling leaves it as it was.
     */
    private void showTimeDialogSit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog ad = builder.create();
        if (!ad.isShowing()) {
            ad.show();
            View layout = LayoutInflater.from(this).inflate(
                    R.layout.dialog_long_sit, null);
            ad.getWindow().setContentView(layout);
            ad.setCanceledOnTouchOutside(false);
            TextView title_long_sit = (TextView) layout
                    .findViewById(R.id.title_long_sit);
            title_long_sit.setText("When Inactive For");
            final WheelView time = (WheelView) layout.findViewById(R.id.time);
            time.setViewAdapter(new ArrayWheelAdapter<String>(this, sitTime));
            time.setCyclic(false);

            time.setCurrentItem(timeIndex);

            Button dialog_sure = (Button) layout
                    .findViewById(R.id.dialog_sure);
            Button dialog_cancle = (Button) layout
                    .findViewById(R.id.dialog_cancle);
            dialog_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    // The new index drives both the label shown here and the minute value that
                    // setToDevice later sends.
                    timeIndex = time.getCurrentItem();
                    target_time.setText(sitTime[time.getCurrentItem()]);
                }
            });
            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }
}
