/*
 * Builds a share card for today: the logged-in user's portrait and nickname, the date, the main
 * sleep duration, and step and distance totals read through the sleep and sport APIs. 100 ms after
 * onCreate the ll_share_bitmap layout is captured to an image file whose path goes into
 * iconPathString. The share button passes that path to shareMsg, which wraps it in an ACTION_SEND
 * intent and opens the system chooser; the back button finishes the activity.
 */
package com.ixdevia.weilyne.lenoveUI.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.statobjects.SportStat1;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.utils.BitmapUtil;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShareActivity extends BaseActivity {
	

	private ImageView mShare;
	private String iconPathString;
	private ImageButton share_weixin;
	private ImageButton share_weixin_friends;
	private ImageButton share_facebook;
	private ImageButton share_twitter;
	private ImageButton share_qq;

	@Override
	public void setView() {
		setContentView(R.layout.activity_share1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
		// Defers the capture until onCreate has returned, giving the first layout pass time to
		// size the card; iconPathString stays null until this runs.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getCutScreen();
				
			}
		}, 100);
		
	}
	private void getCutScreen(){
		// Any failure is ignored, leaving iconPathString null so sharing falls back to plain text.
		try {
			LinearLayout ll_share_bitmap=(LinearLayout) findViewById(R.id.ll_share_bitmap);
			iconPathString=new CutScreen().getBitmappath(ll_share_bitmap);
		} catch (Exception e) {
		}
	}

	private void initView() {
		mShare = (ImageView) findViewById(R.id.iv_share);
		share_weixin = (ImageButton) findViewById(R.id.share_weixin);
		share_weixin_friends = (ImageButton) findViewById(R.id.share_weixin_friends);
		share_facebook = (ImageButton) findViewById(R.id.share_facebook);
		share_twitter = (ImageButton) findViewById(R.id.share_twitter);
		share_qq = (ImageButton) findViewById(R.id.share_qq);
		
		TextView tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
		Calendar c = Calendar.getInstance();
		tv_day_tip.setText("Weilyne  " + SystemContant.timeFormat10.format(c.getTime()));
		
		// The default icon is set as the background; a stored portrait, when present, is drawn
		// over it as a round bitmap decoded from Base64.
		findViewById(R.id.share_user_photo).setBackground(
				getResources().getDrawable(R.drawable.share_user_icon));
		User user = DBUserApi.getLoginUser(this);
		if (user != null) {
			if (user.getPortrait() != null && !"".equals(user.getPortrait())) {
				((ImageView) findViewById(R.id.share_user_photo))
						.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapUtil
								.dncodeBase64(user.getPortrait())));
			}
		}
		if (user != null) {
			if (user.getNickname() != null) {
				((TextView) findViewById(R.id.username)).setText(user
						.getNickname());
			}
		}

		findViewById(R.id.share_over_user).setVisibility(View.GONE);

        Date today = new Date(); // 获取当前时间
        // The day's main sleep record; with none, the duration shows 0.
        Sleep todaySleep = DBSleepApi.getMainSleep(this, today);
        ((TextView)findViewById(R.id.share_sleep_time))
                .setText(todaySleep == null ? "0" : StringFormatUtil.formatTimeToShortClock(this, todaySleep.getTotalDuration()));

        DBSportApi.getStepOfDay(this, new Date());
        // Aggregates sport from the start of today until now. Only the first entry is shown, and
        // with no entries the step and distance views keep their layout text.
        List<SportStat1> sportSreps = DBSportApi.statSportByDay(this, TimeUtil1.getDateStart(new Date()), new Date());
        if (sportSreps != null && sportSreps.size() != 0) {
            SportStat1 sportSrep = sportSreps.get(0);
            ((TextView) findViewById(R.id.share_step)).setText(sportSrep.allstep + "");
            float calorie = sportSrep.calorie;
            if (NetWorkApi1.IS_CALORIE_CLEAR) {
            }
            ((TextView) findViewById(R.id.share_day_dis)).setText(sportSrep.distance + "");
        }
	}

	private void setListener() {
		RxView.clicks(findViewById(R.id.btn_back))
		.subscribe(
				v -> finish());
		mShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the path written by the delayed capture; a tap before the capture
				// completes shares without an image.
				shareMsg("", "", "", iconPathString);
			}
		});
	}

	public void shareMsg(String activityTitle, String msgTitle, String msgText,
						 String iconPathString) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A null or empty path sends plain text. A path to an existing file attaches it as a file
		// Uri, while a path with no file behind it leaves the type unset and attaches nothing.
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
