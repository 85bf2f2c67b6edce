/*
 * Builds a shareable card summarizing steps, distance and calories for one period (an hour range,
 * a day, a week or a month, picked by an intent extra), then captures the card as an image and
 * hands it to the system share chooser. onCreate fills the views from the logged-in user and the
 * sport database in initView, wires the buttons, then after a short delay snapshots the card
 * layout into a file path kept in iconPathString. The share button later passes that path to
 * shareMsg, so if the capture failed or has not run yet, only text is shared.
 */
package com.ixdevia.weilyne.lenoveUI.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.statobjects.SportStat1;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.utils.BitmapUtil;
import com.ixdevia.weilyne.utils.LocaleUtil;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.ixdevia.weilyne.utils.TimeUtil1;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportShareActivity extends BaseActivity {
    /**
     * Intent extra keys: the unit selects the period, VALUE carries a time inside a day, week or
     * month, and START/END carry the millisecond bounds of an hour range.
     */
    public static final String STATE_UNIT_KEY = "STATE_UNIT_KEY";
    public static final String STATE_UNIT_VALUE = "STATE_UNIT_VALUE";
    public static final String STATE_UNIT_VALUE_START_TIME = "STATE_UNIT_VALUE_START_TIME";
    public static final String STATE_UNIT_VALUE_END_TIME = "STATE_UNIT_VALUE_END_TIME";
    /**
     * Values read under STATE_UNIT_KEY; when the extra is absent initView gets 0, so the day view
     * is the default.
     */
    public static final int STATE_UNIT_HOUR = -1;
    public static final int STATE_UNIT_DAY = 0;
    public static final int STATE_UNIT_WEEK = 1;
    public static final int STATE_UNIT_MONTH = 2;
    private int state_unit;
    private ImageView mShare; //分享
    /**
     * Path of the captured card image; null until getCutScreen succeeds, and read at click time by
     * the share button.
     */
    private String iconPathString;

    @Override
    public void setView() {
        setContentView(R.layout.activity_share_sport);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        Handler handler = new Handler();
        // The capture is delayed 100 ms so the card filled by initView has been laid out and
        // drawn; in onCreate itself the views have no size yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCutScreen();
            }
        }, 100);
    }

    /**
     * 截图
     */
    private void getCutScreen() {
        // Any exception from the capture is swallowed and iconPathString keeps its old value, so
        // sharing falls back to plain text.
        try {
            LinearLayout ll_share_bitmap = (LinearLayout) findViewById(R.id.ll_share_bitmap);
            CutScreen screen = new CutScreen();
            iconPathString = screen.getBitmappath(ll_share_bitmap);
        } catch (Exception e) {
        }

    }


    private void initView() {

        mShare = (ImageView) findViewById(R.id.iv_share);
        TextView tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
        TextView tv_time = (TextView) findViewById(R.id.tv_time_length);
         /*用户照片等*/
        ImageView iv_photo = (ImageView) findViewById(R.id.ib_photo);
        TextView tv_username = (TextView) findViewById(R.id.username);
        TextView tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
        TextView tv_tip3 = (TextView) findViewById(R.id.tv_tip3);
        TextView tv_tip4 = (TextView) findViewById(R.id.tv_tip4);
        TextView tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; on 5 March this shows "Weilyne  5/3".
        tv_day_tip.setText("Weilyne  "+now.get(Calendar.DAY_OF_MONTH)+"/"+(now.get(Calendar.MONTH)+1));
        //用户信息
        User user = DBUserApi.getLoginUser(this);
        // The portrait is stored as a Base64 string; it is decoded and cropped round only when
        // present and non-empty, otherwise the layout's default image stays.
        if (user !=null && user.getPortrait()!=null && !"".equals(user.getPortrait())){
            Bitmap bitmap = BitmapUtil.dncodeBase64(user.getPortrait()) ;
            iv_photo.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
        }
        if (user !=null && user.getNickname()!=null){
            tv_username.setText(user.getNickname());
        }

        int unit = getIntent().getIntExtra(STATE_UNIT_KEY, 0);

        if (unit == STATE_UNIT_HOUR) {
            // Hourly stats come from the current date; the start and end extras only select which
            // hours of it are summed.
            List<SportStat1> mSportList = DBSportApi.statSportByHour(this, new Date());
            long startTime = getIntent().getLongExtra(STATE_UNIT_VALUE_START_TIME, 0);
            long endTime = getIntent().getLongExtra(STATE_UNIT_VALUE_END_TIME, 0);

            Calendar clStart = Calendar.getInstance();
            Calendar clend = Calendar.getInstance();
            clStart.setTimeInMillis(startTime);
            clend.setTimeInMillis(endTime);
            int startHour = clStart.get(Calendar.HOUR_OF_DAY);

            int endHour = clend.get(Calendar.HOUR_OF_DAY);
            Calendar clMiddle = Calendar.getInstance();

            int step = 0;
            int dis = 0;
            int calorie = 0;
            for (SportStat1 spItem : mSportList) {
                clMiddle.setTime(spItem.startTime);
                int mHour = clMiddle.get(Calendar.HOUR_OF_DAY);
                // Both ends are inclusive by hour of day: start 09:30 and end 11:10 give startHour
                // 9 and endHour 11, so buckets starting at 9, 10 and 11 are summed.
                if (mHour >= startHour && mHour <= endHour) {
                    step += spItem.allstep;
                    dis += spItem.distance;
                    calorie += spItem.calorie;
                }
            }
            tv_time.setText(SystemContant.timeFormat0.format(clStart.getTime()) + getString(R.string.to) + SystemContant.timeFormat0.format(clend.getTime()));
            tv_sport_step.setText(step + "");
            tv_tip2.setText(getString(R.string.sport_share_activited) +
                    " " + StringFormatUtil.formatDistanceToStringForShare(this, dis) + getString(UnitUtil.unit_length_Metric ? R.string.km : R.string.mi));
            tv_tip3.setText(getString(R.string.sprot_share_burned) +
                    " " + StringFormatUtil.formatCalorieToString(this, calorie) + getString(R.string.kk));
            // Hour mode has no goal or best-day line.
            tv_tip4.setVisibility(View.GONE);

        } else {
            /**获取目标*/
            int aim = Integer.valueOf(DBUserApi.getSportAim(this));
            long time = getIntent().getLongExtra(STATE_UNIT_VALUE, 0);
            Date value = new Date(time);
            List<SportStat1> sports = null;
            // Each unit picks its own date range and header: the day is bounded by its start and
            // end times, while the week and month use ranges computed from the same passed time.
            if (unit == STATE_UNIT_DAY) {
                sports = DBSportApi.statSportByDay(this, TimeUtil1.getDateStart(value), TimeUtil1.getDateEnd(value));
                tv_time.setText(SystemContant.timeFormat10.format(value));
            } else if (unit == STATE_UNIT_WEEK) {
                TextView avg_sleep = (TextView) findViewById(R.id.avg_step);
                avg_sleep.setText(getString(R.string.toweek));
                Date[] weekRange = TimeUtil1.getWeekDateRange(value);
                sports = DBSportApi.statSportByWeek(this, weekRange[0], weekRange[1]);
                tv_time.setText(SystemContant.timeFormat13.format(weekRange[0]) + "~" + SystemContant.timeFormat13.format(weekRange[1]));
            } else if (unit == STATE_UNIT_MONTH) {
                TextView avg_sleep = (TextView) findViewById(R.id.avg_step);
                avg_sleep.setText(getString(R.string.tomonth));
                Date[] monthRange = TimeUtil1.getMonthDateRange(value);
                sports = DBSportApi.statSportByMonth(this, monthRange[0], monthRange[1]);
                tv_time.setText(SystemContant.timeFormat13.format(monthRange[0]) + "~" + SystemContant.timeFormat13.format(monthRange[1]));
            }
            // With no stat rows the numbers and tip4 keep their layout defaults.
            if (sports == null || sports.size() == 0) {
                return;
            }
            // Only the first returned row is shown.
            SportStat1 s = sports.get(0);
            tv_sport_step.setText("" + s.allstep);
            tv_tip2.setText(getString(R.string.sport_share_activited) +
                    " " + StringFormatUtil.formatDistanceToStringForShare(this, s.distance) + getString(UnitUtil.unit_length_Metric ? R.string.km : R.string.mi));
            tv_tip3.setText(getString(R.string.sprot_share_burned) +
                    " " + StringFormatUtil.formatCalorieToString(this, s.calorie) + getString(R.string.kk));
            Log.d("lenovo_wxf", " calorie = " + s.calorie);

            if (unit == STATE_UNIT_DAY) {
                // A day below the goal gets the encouragement tip; reaching it exactly counts as
                // above, e.g. goal 8000 with 8000 steps.
                if (s.allstep < aim) {
                    tv_tip4.setText(R.string.sport_share_below_aim_tip);
                } else {
                    tv_tip4.setText(R.string.sport_share_above_aim_tip);
                }
            } else if (unit == STATE_UNIT_WEEK) {

                Date[] weekRange = TimeUtil1.getWeekDateRange(value);

                //获取到这周中最好的一天
                SportStat1 bestDay = DBSportApi.getBestSportByDay(this, weekRange[0], weekRange[1]);

                Calendar dayCalendar = Calendar.getInstance();
                dayCalendar.setTime(bestDay.startTime);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes array_week from
                // 0; a Tuesday gives 3, index 2.
                String s1 = getResources().getStringArray(R.array.array_week)[dayCalendar.get(Calendar.DAY_OF_WEEK) - 1] + ",";

                tv_tip4.setText(getString(R.string.sport_week_tip_best_records) +
                        s1 + getString(R.string.sprot_week_tip_best_step) + bestDay.allstep + getString(R.string.step));

            } else if (unit == STATE_UNIT_MONTH) {

                Date[] monthRange = TimeUtil1.getMonthDateRange(value);

                //获取到这个月中最好的一天
                SportStat1 bestDay = DBSportApi.getBestSportByDay(this, monthRange[0], monthRange[1]);

                String s1 = null;
                // Chinese locales use timeFormat4 with no trailing comma; other locales use
                // timeFormat16 followed by a comma before the step text.
                if (LocaleUtil.isChinese(this)) {
                    s1 = SystemContant.timeFormat4.format(bestDay.startTime);
                } else {
                    s1 = SystemContant.timeFormat16.format(bestDay.startTime) + ",";

                }

                tv_tip4.setText(getString(R.string.sport_week_tip_best_records) +
                        s1 + getString(R.string.sprot_week_tip_best_step) + bestDay.allstep + getString(R.string.step));


            } else {
                tv_tip4.setVisibility(View.GONE);
            }

        }

    }

    private void setListener() {
        ImageView imageView = (ImageView) findViewById(R.id.btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportShareActivity.this.finish();
            }
        });

        // The path is read when clicked, so a tap before the delayed capture finishes shares text
        // only.
        mShare.setOnClickListener(new View.OnClickListener() { //分享

            @Override
            public void onClick(View v) {
                shareMsg(SportShareActivity.this, "", "", "", iconPathString);
            }
        });
    }


    /**
     * 系统分享
     *
     * @param context       the screen that starts the chooser
     * @param activityTitle Activity的名字
     * @param msgTitle      消息标题
     * @param msgText       消息内容
     * @param iconPathString    图片路径，不分享图片则传null
     */
    public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
                         String iconPathString) {
        // An empty or null path sends text/plain; a path naming an existing regular file attaches
        // it as a file Uri in EXTRA_STREAM; any other path leaves the type unset.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (iconPathString == null || iconPathString.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(iconPathString);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/*,text/plain");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // NEW_TASK lets the chooser start even when the context passed in is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, activityTitle));

    }


}
