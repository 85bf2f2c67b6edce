/*
 * Builds a sleep share card for a day, week or month and lets the user send a captured image of
 * it. The caller picks the period with the STATE_UNIT_KEY extra and passes a timestamp inside that
 * period as STATE_UNIT_VALUE. initView turns these into a date range, queries the matching sleep
 * stat and fills the card, along with the logged-in user's portrait and nickname. 100 ms after
 * onCreate the ll_share_bitmap layout is saved to an image path in iconPathString, which the share
 * button hands to a system chooser.
 */
package com.ixdevia.weilyne.lenoveUI.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.utils.BitmapUtil;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.ixdevia.weilyne.utils.TimeUtil1;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SleepShareActivity extends BaseActivity {
	/**
	 * Intent传递进来的长度单位Key
	 */
	public static final String STATE_UNIT_KEY = "STATE_UNIT_KEY";
	/**
	 * Intent传递进来的长度单位value
	 */
	public static final String STATE_UNIT_VALUE = "STATE_UNIT_VALUE";
	/**
	 * 长度单位：天
	 */
	public static final int STATE_UNIT_DAY = 0;
	/**
	 * 长度单位：周
	 */
	public static final int STATE_UNIT_WEEK = 1;
	/**
	 * 长度单位：月
	 */
	public static final int STATE_UNIT_MONTH = 2;
	/**
	 * 长度单位：具体某一天
	 */
	public static final int STATE_UNIT_ONE_DAY = 3;

	private ImageView mShare;
	private String iconPathString;
	private LinearLayout line2;
    private int state_unit;

	@Override
	public void setView() {
		setContentView(R.layout.activity_share_sleep);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        state_unit = getIntent().getIntExtra(STATE_UNIT_KEY, STATE_UNIT_DAY);

		initView();
		setListener();

		// Delays the capture of ll_share_bitmap until after onCreate returns so the card has been
		// laid out; until then iconPathString is null.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getCutScreen();

			}
		}, 100);
	}

	private void getCutScreen(){
		// Exceptions are swallowed, so a failed capture only means the share carries no image.
		try {
			LinearLayout ll_share_bitmap=(LinearLayout) findViewById(R.id.ll_share_bitmap);
			iconPathString=new CutScreen().getBitmappath(ll_share_bitmap);
		} catch (Exception e) {
		}
	}

	private void initView() {
		mShare = (ImageView) findViewById(R.id.iv_share);

		TextView tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time);
		TextView tv_time = (TextView) findViewById(R.id.tv_time_length);
		ImageView iv_photo = (ImageView) findViewById(R.id.ib_photo);
		TextView tv_username = (TextView) findViewById(R.id.tv_username);
		TextView tv_deep = (TextView) findViewById(R.id.tv_deep);
		TextView tv_light = (TextView) findViewById(R.id.tv_light);
		TextView tv_start = (TextView) findViewById(R.id.tv_start);
		TextView tv_end = (TextView) findViewById(R.id.tv_end);

		TextView tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
		line2 = (LinearLayout) findViewById(R.id.line2);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1: day 5 with month index 2 shows as 5/3.
		tv_day_tip.setText("Weilyne  " + c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1));

		User user = DBUserApi.getLoginUser(this);
		// The portrait is only decoded when it is non-empty; it is stored as Base64 and shown as a
		// round bitmap.
		if(user!= null && user.getPortrait() != null && !"".equals(user.getPortrait())){
			iv_photo.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapUtil.dncodeBase64(user.getPortrait())));
		}
        if (user != null) {
            if (user.getNickname() != null) {
                tv_username.setText(user.getNickname());
            }
        }

		List<Sleep> sleepTemp = null;
		int unit = getIntent().getIntExtra(SleepShareActivity.STATE_UNIT_KEY, SleepShareActivity.STATE_UNIT_DAY);
		// The extra holds milliseconds; when it is absent it defaults to 0, the epoch, and that
		// day is queried.
		Date value = new Date(getIntent().getLongExtra(SleepShareActivity.STATE_UNIT_VALUE, 0));
		// The day unit queries from the start to the end of the given date. Week and month switch
		// the top label to the average text and hide line2. Any other unit, STATE_UNIT_ONE_DAY
		// included, runs no query and leaves sleepTemp null.
		if (unit == SleepShareActivity.STATE_UNIT_DAY) {
			sleepTemp = DBSleepApi.getStatSleepByDay(this, TimeUtil1.getDateStart(value), TimeUtil1.getDateEnd(value));
			tv_time.setText(SystemContant.timeFormat10.format(value));
		} else if (unit == SleepShareActivity.STATE_UNIT_WEEK) {
			// top layout
			TextView avg = (TextView) findViewById(R.id.avg);
			TextView avg_sleep = (TextView) findViewById(R.id.avg_sleep);
			avg.setVisibility(View.VISIBLE);
			avg_sleep.setText(R.string.avg_sleep);

			// bottom layout
			line2.setVisibility(View.GONE);

			// Element 0 is the range start and element 1 its end; both feed the query and the
			// start~end label.
			Date[] dates = TimeUtil1.getWeekDateRange(value);

			sleepTemp = DBSleepApi.getStatSleepByWeek(this, dates[0], dates[1]);
			tv_time.setText(SystemContant.timeFormat13.format(dates[0]) + "~" + SystemContant.timeFormat13.format(dates[1]));
		} else if (unit == SleepShareActivity.STATE_UNIT_MONTH) {
			TextView avg = (TextView) findViewById(R.id.avg);
			TextView avg_sleep = (TextView) findViewById(R.id.avg_sleep);
			avg.setVisibility(View.VISIBLE);
			avg_sleep.setText(R.string.avg_sleep);

			// bottom layout
			line2.setVisibility(View.GONE);

			Date[] dates = TimeUtil1.getMonthDateRange(value);

			sleepTemp = DBSleepApi.getStatSleepByMonth(this, dates[0], dates[1]);
			tv_time.setText(SystemContant.timeFormat13.format(dates[0]) + "~" + SystemContant.timeFormat13.format(dates[1]));
		}
		// Only the first record is shown, with durations formatted as hours and minutes. The
		// fell-asleep and woke-up times are added only for a single day.
		if (sleepTemp != null && sleepTemp.size() != 0) {
			Sleep sleep = sleepTemp.get(0);
			tv_sleep_time.setText(StringFormatUtil.formatTimeToHourMinute(this,sleep.getTotalDuration()));
			tv_deep.setText(getString(R.string.sleep_day_deep) + ":" + StringFormatUtil.formatTimeToHourMinute(this,sleep.getDeepDuration()));
			tv_light.setText(getString(R.string.sleep_day_light) + ":" + StringFormatUtil.formatTimeToHourMinute(this,sleep.getShallowDuration()));
			if (unit == SleepShareActivity.STATE_UNIT_DAY) {
				tv_start.setText(getString(R.string.fell_sleep_at) + SystemContant.timeFormat0.format(sleep.getStartTime()));
				tv_end.setText(getString(R.string.woke_up_at) + SystemContant.timeFormat0.format(sleep.getEndTime()));
			}
		}
	}

	private void setListener() {
		ImageView imageView=(ImageView)findViewById(R.id.btn_back);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses whatever path the delayed capture stored; tapping earlier shares without an
				// image.
				shareMsg("", "", "", iconPathString);
			}
		});

	}
	/**
	 * A null or empty path sends plain text. An existing file is attached as a file Uri under a
	 * combined image and text type, while a path with no file behind it leaves the type unset and
	 * attaches nothing. The chooser title and the subject and text extras come from the arguments.
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText,
			String iconPathString) {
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
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, activityTitle));
	}
}
