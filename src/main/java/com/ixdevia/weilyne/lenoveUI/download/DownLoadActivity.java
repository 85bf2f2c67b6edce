/*
 * Lets the user start a history download for either all data or a span of whole months. A click on
 * the download row opens a dialog. Its radio buttons switch between the two modes, and its two
 * date buttons each open a year/month wheel picker that writes "YYYY / M " back into the button.
 * On confirm, both button texts are cut down to YYYYMM, checked for order, widened to the first
 * and last day of their months and passed to goDownLoadData, which turns them into Dates for
 * ModelDataManager. The dialog's views sit in fields because the radio listener and the click
 * handlers share them.
 */
package com.ixdevia.weilyne.lenoveUI.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.ModelDataManager;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.ixdevia.wheel.widget.WheelView;
import com.ixdevia.wheel.widget.adapters.NumericWheelAdapter;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.NetworkUtil;
import dolphin.tools.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * The activity is itself the listener for both radio buttons, so onCheckedChanged can reach the
 * date-button fields directly.
 */
public class DownLoadActivity extends Activity implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Set in initView and used as the Context for the picker dialogs, the network check and the
     * error toast.
     */
    private Context act;

    /**
     * Set when the chosen start month is after the end month; read right after to choose between
     * the error toast and closing the dialog.
     */
    boolean timeErrow = false;
    /**
     * Set by the date button that was pressed just before showTimeDialog runs; it only decides
     * whether the picker gets the end-time title.
     */
    boolean isEndTime = false;
    /**
     * Filled each time the download dialog is built, before the radio listeners are registered,
     * because onCheckedChanged enables and disables these buttons.
     */
    Button tv_start_time = null;
    Button tv_end_time = null;
    RadioButton radio_bt_all = null;
    RadioButton radio_bt_custom = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initView();
        setListener();
    }

    private void initView()
    {
        act = this;
    }

    private void setListener()
    {
        // Each click on the download row builds and shows a new download dialog.
        RxView.clicks(findViewById(R.id.rl_download)).subscribe(v -> {
            showDownloadDialog();
        });
    }

    private void showDownloadDialog()
    {
        try
        {
            final AlertDialog ad = new AlertDialog.Builder(this).create();
            if (!ad.isShowing())
            {
                ad.show();
            }
            else
            {
                return;
            }
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_load_data, null);
            ad.getWindow().setContentView(layout);
            final Button btn_update = (Button) layout.findViewById(R.id.btn1);
            final Button btn_wait = (Button) layout.findViewById(R.id.btn2);
            tv_start_time = (Button) layout.findViewById(R.id.tv_start_time);
            tv_end_time = (Button) layout.findViewById(R.id.tv_end_time);
            radio_bt_all = (RadioButton) layout.findViewById(R.id.radio_bt_all);
            radio_bt_custom = (RadioButton) layout.findViewById(R.id.radio_bt_custom);
            radio_bt_all.setOnCheckedChangeListener(this);
            radio_bt_custom.setOnCheckedChangeListener(this);

            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, which is why one is added when the month is shown.
            int currentMonth = calendar.get(Calendar.MONTH);

            //开始与结束时间默认为本月
            tv_end_time.setText((currentYear) + " / " + (currentMonth + 1));
            tv_start_time.setText((currentYear) + " / " + (currentMonth + 1));
            View.OnClickListener clicklistener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switch (v.getId())
                    {
                        case R.id.tv_start_time:
                            //开始日期
                            isEndTime = false;
                            // 选择开始日期
                            showTimeDialog(act, tv_start_time);

                            break;
                        case R.id.tv_end_time:
                            //结束日期
                            isEndTime = true;
                            // 选择结束日期
                            showTimeDialog(act, tv_end_time);

                            break;
                        case R.id.btn2:
                            //Towait
                            ad.dismiss();

                            break;
                        case R.id.btn1:
                            //立即更新 比较日期
                            if (!NetworkUtil.isConnected(act))
                            {
                                ToastUtil.shortShow(getApplicationContext(), getString(R.string.tips_5));
                            }
                            else
                            {
                                if (radio_bt_all.isChecked())
                                {
                                    //所有数据
                                    goDownLoadData(null, null);
                                }
                                else
                                {
                                    String startTime = tv_start_time.getText().toString().trim();
                                    String endTime = tv_end_time.getText().toString().trim();
                                    // Both texts become YYYYMM integers, e.g. "2023 / 11" gives
                                    // 202311 and "2024 / 2 " gives 202402. Because the month is
                                    // padded to two digits, integer order matches calendar order.
                                    int startDate = Integer.parseInt(getDigetFromString(startTime));
                                    int endDate = Integer.parseInt(getDigetFromString(endTime));
                                    // When the range is reversed, no download starts and the
                                    // dialog stays open so the user can correct the dates.
                                    if (startDate > endDate)
                                    {
                                        timeErrow = true;
                                    }
                                    else
                                    {
                                        // The start is always day 01 of its month and the end is
                                        // the last day of the end month. For example, "202402"
                                        // gives "20240229".
                                        Calendar endMonth = Calendar.getInstance();
                                        endMonth.clear();
                                        // clear() removes the current time fields first, so only
                                        // year, month and day 1 define the month whose length is
                                        // then read.
                                        endMonth.set(endDate / 100, endDate % 100 - 1, 1);
                                        startTime = getDigetFromString(startTime) + "01";
                                        endTime = getDigetFromString(endTime) + endMonth.getActualMaximum(Calendar.DATE);
                                        goDownLoadData(startTime, endTime);
                                    }
                                }
                                // On the all-data path timeErrow is still false, so that path
                                // always closes the dialog.
                                if (timeErrow)
                                {
                                    ToastUtil.shortShow(act, getString(R.string.menu_date_wrong));
                                }
                                else
                                {
                                    ad.dismiss();
                                    // The activity finishes half a second after the dialog is
                                    // dismissed.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            finish();
                                        }
                                    }, 500);
                                }
                                // Reset so the next press of the update button starts without the
                                // previous error.
                                timeErrow = false;

                            }

                            break;
                        default:
                            break;
                    }

                }
            };
            btn_update.setOnClickListener(clicklistener);
            btn_wait.setOnClickListener(clicklistener);
            tv_start_time.setOnClickListener(clicklistener);
            tv_end_time.setOnClickListener(clicklistener);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Opens a year/month picker preset from the given button's text and writes the confirmed
     * choice back into that same button.
     */
    private void showTimeDialog(Context context, TextView textView)
    {
        try
        {
            final AlertDialog ad = new AlertDialog.Builder(context).create();
            if (!ad.isShowing())
            {
                ad.show();
            }
            else
            {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_alarm_set, null);
            ad.getWindow().setContentView(layout);

            if (isEndTime)
            {
                TextView title_long_sit = (TextView) layout.findViewById(R.id.title_alarm);
                title_long_sit.setText(R.string.RemaindEndTimeLablel);
            }

            Calendar calendar = Calendar.getInstance();
            final int currentYear = calendar.get(Calendar.YEAR);
            final int currentMonth = calendar.get(Calendar.MONTH);
            final WheelView year = (WheelView) layout.findViewById(R.id.hour);
            final WheelView month = (WheelView) layout.findViewById(R.id.mins);
            // The year wheel holds only the current year and the two before it. Item 0 is
            // currentYear - 2 and item 2 is currentYear.
            year.setViewAdapter(new NumericWheelAdapter(context, currentYear - 2, currentYear, null, ""));
            month.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d", ""));
            //  获取控件上的时间显示 YYYY/MM
            String time = getDigetFromString(textView.getText().toString());
            LogUtil.i("time==" + time);
            // Depends on getDigetFromString returning exactly four year digits followed by two
            // month digits.
            int textViewYear = Integer.parseInt(time.substring(0, 4));
            int textViewMonth = Integer.parseInt(time.substring(4, 6));
            // Converts a year into a wheel index. For example, with currentYear 2024 and a text
            // year of 2023, the index is 2 - 1 = 1.
            year.setCurrentItem(2 - (currentYear - textViewYear));
            LogUtil.i("textViewYear==" + textViewYear);
            LogUtil.i("currentYear==" + currentYear);
            LogUtil.i("year.setCurrentItem==" + (2 - (currentYear - textViewYear)));
            month.setCurrentItem(textViewMonth - 1);
            LogUtil.i("month.setCurrentItem==" + (textViewMonth - 1));

            final Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
            Button dialog_cancle = (Button) layout.findViewById(R.id.dialog_cancle);
            View.OnClickListener clicklistener2 = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switch (v.getId())
                    {
                        case R.id.dialog_cancle:
                            ad.dismiss();
                            break;
                        case R.id.dialog_sure:
                            ad.dismiss();
                            // This is the inverse of the index mapping above: index 1 in 2024
                            // gives 2024 - (2 - 1) = 2023.
                            int choiceYear = currentYear - (2 - year.getCurrentItem());
                            int choiceMonth = month.getCurrentItem() + 1;
                            // Writes the month without padding and with a trailing space, e.g.
                            // "2023 / 5 ". The digit extraction later pads the month and ignores
                            // the spaces.
                            textView.setText(choiceYear + " / " + choiceMonth + " ");
                            break;
                        default:
                            break;
                    }
                }
            };

            dialog_sure.setOnClickListener(clicklistener2);
            dialog_cancle.setOnClickListener(clicklistener2);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Downloads the history from start to end (yyyyMMdd, the end day taken whole) from the server
     * into the database; null for both ends downloads all data. The download starts here and goes
     * on after this screen closes.
     */
    private void goDownLoadData(String start, String end)
    {
        // The pattern parses in the default time zone, so each parsed day starts at local
        // midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date startDate = null;
        Date endDate = null;
        try
        {
            if (start != null)
            {
                startDate = format.parse(start);
            }
            if (end != null)
            {
                // The parsed end day is passed to TimeUtil1.getDateForOffset with Calendar.DATE
                // and 1, and 1000 ms is then subtracted from the returned time, so the bound falls
                // one second before that offset date.
                endDate = new Date(TimeUtil1.getDateForOffset(format.parse(end), Calendar.DATE, 1).getTime() - 1000);
            }
        }
        catch (ParseException e)
        {
            // If either text fails to parse, the method only logs the range and returns, so no
            // download starts.
            LogUtil.i("download range " + start + " - " + end + ": " + e);
            return;
        }
        // The download runs for the user who is logged in according to the local database, and
        // uses the application context rather than this activity.
        User user = DBUserApi.getLoginUser(act);
        ModelDataManager.downloadAllHistory(getApplicationContext(), user, startDate, endDate);
    }

    private String getDigetFromString(String string)
    {
        // Strips every non-digit, so "2024 / 3 " becomes "20243".
        String regEx = "[^0-9]"; // 表示0-9以外的字符
        Pattern p = Pattern.compile(regEx);
        String digits = p.matcher(string).replaceAll("").trim(); //匹配 0-9
        // Assumes at least four digits with the year first. Every digit after the fourth is
        // treated as the month.
        String year = digits.substring(0, 4);
        String month = digits.substring(4, digits.length());
        // A single-digit month gets a leading zero, so "20243" becomes "202403" while "202412"
        // stays as it is.
        if (month.length() == 1)
        {
            month = "0" + month;// 1到9前面加0
        }
        return year + month;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the button that becomes checked acts on the date buttons: "all" disables the start
        // and end buttons and "custom" enables them.
        if (isChecked)
        {
            switch (buttonView.getId())
            {
                case R.id.radio_bt_all:
                    tv_start_time.setEnabled(false);
                    tv_end_time.setEnabled(false);
                    break;
                case R.id.radio_bt_custom:
                    tv_start_time.setEnabled(true);
                    tv_end_time.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }
}
