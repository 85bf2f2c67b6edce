/*
 * Shows and edits the signed-in user's profile: name and family name, sex, birth year and month,
 * height, weight, daily step goal and a portrait. initData reads the stored User and step goal
 * into the labels, and initList builds the value lists that the wheel dialogs pick from. Each
 * dialog writes its pick to both a label and the shared user object and sets needToSave. save()
 * commits the user and step goal only when that flag is set, and it runs on resume, on the back
 * key and when the sign-out dialog opens. The portrait travels from the camera or gallery through
 * a crop screen into saveandcps, which stores it as Base64 text.
 */
package com.ixdevia.weilyne.lenoveUI.userinfo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.StartActivity;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.Sex;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.product521.BindActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.lenoveUI.userinfo.photodialog.DialogAdapter;
import com.ixdevia.weilyne.lenoveUI.userinfo.wheelView.MyWheelView;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.ModelUserManager;
import com.ixdevia.weilyne.utils.BitmapUtil;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class InfoActivity extends BaseActivity {
    /**
     * Selector passed to showInputDialog so one dialog serves both the given-name and family-name
     * rows.
     */
    private final int TYPE_NAME = 0;//name
    private final int TYPE_FAMAILY_NAME = 1;//familyName
    /**
     * Action of the broadcast sent by saveAim after the step goal is committed.
     */
    public static final String ACTION_AIM = "ACTION_AIM";
	private TextView account_name;
	private TextView mTextView_Name;//name
	private TextView mTextView_FamailyName;//familyName
	private TextView mTextView_Sex;//即性别
	private TextView mTextView_Birthday;
	private TextView mTextView_Height;
	private TextView mTextView_Weight;
	private TextView mTextView_Aim;
	
	private ImageView mImageButton_photo;

	protected User user;

	private Button btn_cancle;
	private Button btn_sure;
	private EditText edt_nickname;
	private TextView title_alarm;
	/**
	 * Set to true by every dialog's confirm path and by saveandcps, and reset only in onCreate, so
	 * once true every later save() commits again.
	 */
	private boolean needToSave;
	@Override
	public void setView() {
		setContentView(R.layout.activity_user_info);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared before initData fills the labels, so loading stored values alone triggers no
		// commit.
		needToSave = false;
		// The views must be found before initData writes into them; initList must run before any
		// dialog, which needs the lists that setListener's clicks open.
		initView();
		initData();
		initList();
		setListener();
	}
	 public void onBackPressed() 
    {  
		// super.onBackPressed finishes the screen; saveInfo then commits the joined name and the
		// user record whether or not needToSave is set.
		super.onBackPressed();
		saveInfo();//然后保存现有的数据
    }

	private void initData() {
		// The user object loaded here is the one every dialog mutates and saveInfo commits.
		user = DBUserApi.getLoginUser(this);//获取当前账号下的信息

		if (user.getId() != null) {
			account_name.setText(user.getId());
		}
		if (user.getNickname() != null) {
			String str = user.getNickname();
			if (!StringUtil.isBlank(str)) {
				// saveInfo stores the names as "given-family", so "Ann-Lee" splits back into "Ann"
				// and "Lee"; a stored nickname without a dash fills only the given-name label.
				String[] name = str.split("-");
				if(name.length > 0){
					mTextView_Name.setText(name[0]);//get name
				}
				if(name.length > 1){
					mTextView_FamailyName.setText(name[1]);//get familyName
				}
			}
		}
		if (user.getSex() != null) {
			mTextView_Sex.setText(user.getSex().getStringId());
		}
		
		if (!StringUtil.isBlank(user.getBirthday())) {
			String str = user.getBirthday();
			LogUtil.e( "birthday=" + str);
			// A birthday with no dash is taken as a digit string with two trailing digits to drop,
			// e.g. "19900315" becomes "199003" and is shown as "1990-03"; a dashed value is shown
			// as stored.
			if (!str.contains("-") && !str.contains("--")) {
				String birthdayStr = str.substring(0, str.length() - 2);
				mTextView_Birthday.setText(birthdayStr.substring(0, 4) + "-"+ birthdayStr.substring(4));
			} else {
				mTextView_Birthday.setText(str);
			}
		}
		
		if (user.getHeight() != null) {
			if (UnitUtil.unit_length_Metric) {
				mTextView_Height.setText(user.getHeight() + "cm");
			} else {
				// Height is stored in centimetres; with imperial units it is divided by 2.54 and
				// rounded, e.g. 170 cm shows as 67 inch.
				mTextView_Height.setText(Math.round(user.getHeight() / 2.54f) + "inch");
			}
		}

		if (user.getWeight() != null) {
			if (UnitUtil.unit_weight_Metric) {
				mTextView_Weight.setText(user.getWeight() + "kg");
			} else {
				// With imperial weight units the stored value goes through UnitUtil.getKilogram,
				// is truncated to int and is labelled lb.
				mTextView_Weight.setText((int) UnitUtil.getKilogram(user.getWeight()) + "lb");
			}
		}
		
		if (user.getPortrait() != null && !"".equals(user.getPortrait())) {
			showHeadImage(user);
		}
		// Replaces the "10000" default of sportAim with the stored goal before it is shown.
		sportAim = DBUserApi.getSportAim(this);
		mTextView_Aim.setText(sportAim + getString(R.string.step));
	}

	/**
	 * Reverses the encoding made in saveandcps: Base64 text to bytes to a Bitmap, shown as a round
	 * image; if the bytes do not decode, the current image is left unchanged.
	 */
	private void showHeadImage(User loginUser) {
		try {
			byte[] photo = Base64.decodeBase64(loginUser.getPortrait().getBytes("UTF-8"));
			Bitmap output = BitmapFactory.decodeByteArray(photo, 0, photo.length);
			if (output != null) {
				mImageButton_photo.setImageBitmap(BitmapUtil.toRoundBitmap(output));
			}
		} catch (UnsupportedEncodingException e) {
		}
	}

	private void initList() {
		// Index 0 is male and index 1 female; getSex maps the chosen index straight to
		// Sex.convert.
		SEX = new String[] { getString(R.string.man), getString(R.string.female) };
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		int year = Integer.parseInt(format.format(new Date(System.currentTimeMillis())));
		YEAR = new ArrayList<String>();
		// Counting i down from 98 to 0 gives 99 years in ascending order, from the current year
		// minus 98 up to the current year.
		for (int i = 98; i >= 0; i--) {
			YEAR.add((year - i) + "");
		}
		
		HEIGHT = new ArrayList<String>();

		// Wheel choices are in the display unit: 100 to 249 cm, or 39 to 99 inch.
		if (UnitUtil.unit_length_Metric) {
			for (int i = 100; i < 250; i++) {
				HEIGHT.add(i + "");
			}
		} else {
			for (int i = 39; i < 100; i++) {
				HEIGHT.add(i + "");
			}
		}

		WEIGHT = new ArrayList<String>();
		// 25 to 199 kg, or 55 to 440 lb.
		if (UnitUtil.unit_weight_Metric) {
			for (int i = 25; i < 200; i++) {
				WEIGHT.add(i + "");
			}
		} else {
			for (int i = 55; i < 441; i++) {
				WEIGHT.add(i + "");
			}
		}

		AIM = new ArrayList<String>();
		// Fifteen goals, 6000 to 20000 in steps of 1000; index 4 is 10000, which getAim uses as
		// its default.
		for(int i = 6000; i < 20001; i += 1000){
			AIM.add(i + "");
		}
	}

	private void initView() {
		account_name = (TextView) findViewById(R.id.account_name);
		mTextView_Name = (TextView) findViewById(R.id.tv_name);//name
		mTextView_FamailyName = (TextView) findViewById(R.id.tv_famaily_name);//familyName
		mTextView_Sex = (TextView) findViewById(R.id.tv_sex);
		mTextView_Birthday = (TextView) findViewById(R.id.tv_birthday);
		mTextView_Height = (TextView) findViewById(R.id.tv_height);
		mTextView_Weight = (TextView) findViewById(R.id.tv_weight);
		mTextView_Aim = (TextView) findViewById(R.id.tv_aim);
		mImageButton_photo = (ImageView) findViewById(R.id.ib_photo);
	}

	private void setListener() {
		// Every row opens its own picker; none of these handlers saves by itself, since changes
		// wait for save().
		RxView.clicks(findViewById(R.id.rl_name)).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				//do update name
				showInputDialog(TYPE_NAME);
			}
		});
		RxView.clicks(findViewById(R.id.rl_famaily_name)).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				//do update familyname
				showInputDialog(TYPE_FAMAILY_NAME);
			}
		});
		// The back arrow passes only when checkInput finds every label filled; otherwise it shows
		// a toast and stays. Saving runs before finish so the commit starts while the activity
		// still exists.
		RxView.clicks(findViewById(R.id.ib_back))//返回时的时候保存数据
				.filter(new Func1<Void, Boolean>() {
					@Override
					public Boolean call(Void aVoid) {
						return checkInput();
					}
				})
				.doOnNext(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						save();
					}
				})
				.doOnNext(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						finish();
					}
				}).subscribe(new SubscriberErrorCatch());

		RxView.clicks(findViewById(R.id.rl_sex)).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				getSex();
			}
		});

		RxView.clicks(findViewById(R.id.rl_birthday)).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				getBirthday();
			}
		});

		RxView.clicks(findViewById(R.id.rl_height)).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				getHeight();
			}
		});

		RxView.clicks(findViewById(R.id.rl_weight)).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				getWeight();
			}
		});

		RxView.clicks(mImageButton_photo).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				showDialog(InfoActivity.this);
			}
		});
		RxView.clicks(findViewById(R.id.rl_sportAim)).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				getAim();
			}
		});
		RxView.clicks(findViewById(R.id.btn_finish)).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				showExitDialog();
			}
		});
	}

	/**
	 * 输入检查
	 * check the info is can commit to server
	 * @return true if all fields are filled, otherwise shows an alarm and returns false
	 */
	private Boolean checkInput() {
		// Checks the label texts rather than the user object, so a field counts as filled as soon
		// as its label shows anything, units included.
		Boolean allFilled = (notEmpty(mTextView_Name.getText().toString())
				&& notEmpty(mTextView_FamailyName.getText().toString())
				&& notEmpty(mTextView_Sex.getText().toString())
				&& notEmpty(mTextView_Birthday.getText().toString())
				&& notEmpty(mTextView_Height.getText().toString())
				&& notEmpty(mTextView_Weight.getText().toString())
				&& notEmpty(mTextView_Aim.getText().toString()));
		if (!allFilled) {
			ToastUtil.shortShow(this, getString(R.string.alarm_commit_userinfo));
		}
		return allFilled;
	}
	/**
	 * check param is not empty
	 * @param param
	 * @return
	 */
	private Boolean notEmpty(String param) {
		// Only null and "" count as empty; a string of spaces passes.
		return param == null || param.equals("")?false:true;
	}
	/**
	 * save some info
	 */
	private void save() {
		// The filter lets the value through only when needToSave is true; then the user is
		// committed before the step goal.
		Observable.just(needToSave)
		.filter(new Func1<Boolean, Boolean>() {
			@Override
			public Boolean call(Boolean a) {
				return a;
			}
		})
		.doOnNext(new Action1<Boolean>() {
			@Override
			public void call(Boolean a) {
				saveInfo();
			}
		})
		.doOnNext(new Action1<Boolean>() {
			@Override
			public void call(Boolean a) {
				saveAim();
			}
		}).subscribe();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key saves and finishes directly, and returning true marks the key as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//frame back button
			save();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * save() runs as soon as the dialog opens, so pending edits are committed even if the user
	 * then cancels.
	 */
	private void showExitDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		save();
		RelativeLayout btnCancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		RelativeLayout btnOK = (RelativeLayout) layout.findViewById(R.id.rl_sign_out);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// exit() commits the user again and signs out before this dialog is closed.
				exit();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * present save function
	 */
	protected void saveInfo() {
		// Joins the two name labels with "-", the form initData splits on; an empty label still
		// leaves the dash in place.
		user.setNickname(mTextView_Name.getText().toString()+"-"+mTextView_FamailyName.getText().toString());
		user.setSync(false);
		ModelUserManager.commitUserInfo(this, user).subscribe(new SubscriberErrorCatch());
	}
	/**
	 * Step goal held as text; it matches the AIM entries by string, and saveAim commits it.
	 */
	private String sportAim = "10000";
	
	/**
	 * save sport aim value
	 */
	private void saveAim() {
		// Each value the commit emits sends the ACTION_AIM broadcast; SubscriberErrorCatch
		// receives the stream's end.
		ModelUserManager.commitSportAim(this, user.getId(), sportAim)
        .doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Intent intent = new Intent(ACTION_AIM);
                sendBroadcast(intent);
            }
        })
				.subscribe(new SubscriberErrorCatch());
	}
	private void showInputDialog(final int type) {
		// A new dialog is built on every call, and its EditText and buttons replace the ones held
		// in the fields from any earlier call.
		final Dialog ad = new Dialog(this, R.style.dialog);
		if (!ad.isShowing()) {
			ad.show();
			
			View layout = LayoutInflater.from(this).inflate(R.layout.dialog_input_nickname,null);
			ad.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			edt_nickname = (EditText) layout.findViewById(R.id.edt_nickname);
			btn_cancle = (Button) layout.findViewById(R.id.dialog_cancle);
			btn_sure = (Button) layout.findViewById(R.id.dialog_sure);
			
			title_alarm = (TextView) layout.findViewById(R.id.title_alarm);
			if(type == TYPE_FAMAILY_NAME){
				title_alarm.setText(getString(R.string.input_famaily_name));
			}else if(type == TYPE_NAME){
				title_alarm.setText(getString(R.string.input_name));
			}

			RxView.clicks(btn_cancle).subscribe(new Action1<Void>() {
				@Override
				public void call(Void aVoid) {
					ad.dismiss();
				}
			});

			RxView.clicks(btn_sure)
					.filter(new Func1<Void, Boolean>() {
						@Override
						public Boolean call(Void aVoid) {
							// Blocks an empty entry and shows the toast for the field being
							// edited; text of only spaces passes here and is trimmed to an empty
							// label below.
							if (edt_nickname.getText() == null
									|| edt_nickname.getText().toString() == null
									|| edt_nickname.getText().toString().equals("")) {
								if(type == TYPE_NAME){
									ToastUtil.shortShow(InfoActivity.this,getString(R.string.input_nickname_tips));
								}else if(type == TYPE_FAMAILY_NAME){
									ToastUtil.shortShow(InfoActivity.this,getString(R.string.input_famailyname_tips));
								}
								
								return false;
							}
							return true;
						}
					})
					.subscribe(new Action1<Void>() {
						@Override
						public void call(Void aVoid) {
							if(type == TYPE_NAME){
								mTextView_Name.setText(edt_nickname.getText().toString()
										.trim());
							}else if(type == TYPE_FAMAILY_NAME){
								mTextView_FamailyName.setText(edt_nickname.getText().toString()
										.trim());
							}
							
							// Only a confirmed, non-empty entry marks the profile dirty and closes
							// the dialog; cancel just closes it.
							needToSave = true;
							ad.dismiss();
						}
					});
			ad.show();
		}

	}

	/**
	 * Commits the user, clears the saved login with empty strings, releases the Bluetooth server
	 * and the BLE connection, and returns to StartActivity with CLEAR_TOP so the activities
	 * stacked above it are removed.
	 */
	private void exit() {
		saveInfo();
		LoginInfoServer loginInfoServer = new LoginInfoServer(this);
		loginInfoServer.saveLoginInfo("", "");
		loginInfoServer.setIsFirstLogin(false);
		BleServer.releaseInstance();
		Intent intent = new Intent(this, StartActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		BleManager.instance(this).disconnectConnection();
	}

	private void gotoBand() {
		Intent intent = new Intent(InfoActivity.this,BindActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Filled by initList in the current display unit; the height and weight pickers look the
	 * stored value up in these by its text.
	 */
	private ArrayList<String> WEIGHT;
	private ArrayList<String> HEIGHT;
	private List<String> YEAR;
	
	private String[] SEX;
	
	private void getSex() {
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			LayoutInflater inflater;
			View layout;
			inflater = LayoutInflater.from(this);
			layout = inflater.inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310f), DensityUtil.dip2px(this, 400f));
			final MyWheelView wv;
			wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems(Arrays.asList(SEX));
			String strSex = mTextView_Sex.getText().toString();
			// The wheel starts on female only when the label matches SEX[1]; an empty or male
			// label starts it on male.
			if (strSex!=null && strSex.equals(SEX[1])) {
				wv.setSeletion(1);
			}else {
				wv.setSeletion(0);
			}
			
			((TextView) layout.findViewById(R.id.title)).setText(R.string.choose_sex);
			
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
                    int sex = 0;
                    // Compares the wheel's text with SEX[1] to recover index 0 or 1 for
                    // Sex.convert.
                    if (wv.getSeletedItem().equals(SEX[1])) {
                        sex = 1;
                    }
                    user.setSex(Sex.convert(sex));
					needToSave = true;
					mTextView_Sex.setText(wv.getSeletedItem());
				}
			});
		}
	}
	
	/**
	 * Zero-padded so the wheel text joins straight into the "yyyy-MM" form saved by getBirthday.
	 */
	private String[] MONTH = new String[] { "01", "02", "03", "04", "05", "06",
			"07", "08", "09", "10", "11", "12" };

	private void getBirthday() {
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			LayoutInflater inflater;
			View layout;
			inflater = LayoutInflater.from(this);
			layout = inflater.inflate(R.layout.birth_wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310f), DensityUtil.dip2px(this, 400f));
			final MyWheelView wvY;
			wvY = (MyWheelView) layout.findViewById(R.id.wheel_view_wv1);
			final MyWheelView wvM;
			wvM = (MyWheelView) layout.findViewById(R.id.wheel_view_wv2);
			wvY.setOffset(2);
			wvY.setItems(YEAR);
			// Defaults, used when there is no dashed birthday: the year 1990 and index 2 of MONTH,
			// which is "03".
			wvY.setSeletion(YEAR.indexOf("1990"));
			
			wvM.setOffset(2);
			wvM.setItems(Arrays.asList(MONTH));
			wvM.setSeletion(2);

			// Only the "yyyy-MM" form pre-selects the wheels; the dash-free stored form keeps the
			// defaults.
			// A user with no birthday yet keeps the defaults.
			String[] birChar = user.getBirthday() == null ? new String[0] : user.getBirthday().split("-");
			if(birChar.length>1){
				for (int i = 0; i < YEAR.size(); i++) {
					if(birChar[0].equals(YEAR.get(i))){
						wvY.setSeletion(i);
						break;
					}
				}
				
				for (int i = 0; i < MONTH.length; i++) {
					if(birChar[1].equals(MONTH[i])){
						wvM.setSeletion(i);
						break;
					}
				}
			}
			
			((TextView) layout.findViewById(R.id.title)).setText(R.string.choose_birth_year_month);
			
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					String m = wvM.getSeletedItem();
					// The joined "yyyy-MM" value is shown and saved, so the next open of this
					// dialog can pre-select both wheels from it.
					if(m.length() == 1){
						m = "0"+m;
					}
					mTextView_Birthday.setText(wvY.getSeletedItem() + "-" + m);
					needToSave = true;
					user.setBirthday(wvY.getSeletedItem() + "-" + m);
				}
			});
		}
	}

	private void getHeight() {
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			LayoutInflater inflater;
			View layout;
			inflater = LayoutInflater.from(this);
			layout = inflater.inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310f), DensityUtil.dip2px(this, 400f));
			final MyWheelView wv;
			wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems(HEIGHT);
			// Default row; in the metric list index 90 is 190. A matching stored height below
			// replaces it.
			wv.setSeletion(90);
			((TextView) layout.findViewById(R.id.title)).setText(R.string.choose_height);
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			// When no height is stored, the text "null" matches no entry and the default row
			// stays.
			Integer height = user.getHeight();
			if (height != null && !UnitUtil.unit_length_Metric) {
				height = Math.round(height / 2.54f); // the list shows inches
			}
			for (int i = 0; i < HEIGHT.size(); i++) {
				if ((height+"").equals(HEIGHT.get(i))) {
					wv.setSeletion(i);
					break;
				}
			}
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					// The label keeps the unit the user picked in; initData shows the converted
					// stored value the next time it runs.
					mTextView_Height.setText(wv.getSeletedItem() + (UnitUtil.unit_length_Metric ? "cm" : "inch"));
					needToSave = true;
					// An inch pick is converted to centimetres and rounded before it is stored, so
					// the record always holds centimetres.
					user.setHeight(UnitUtil.unit_length_Metric ? wv.getSeletedItem() : (Math.round(Integer.parseInt(wv.getSeletedItem()) * 2.54f) + ""));
				}
			});
		}
	}
	
	private void getWeight() {
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			LayoutInflater inflater;
			View layout;
			inflater = LayoutInflater.from(this);
			layout = inflater.inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310f), DensityUtil.dip2px(this, 400f));
			final MyWheelView wv;
			wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems(WEIGHT);
			// Default row; index 40 is 65 in the kg list and 95 in the lb list.
			wv.setSeletion(40);
			((TextView) layout.findViewById(R.id.title)).setText(R.string.choose_weight);
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			// A null weight becomes "null", which matches no entry, so the default row stays.
			Integer weight = user.getWeight();
			if (weight != null && !UnitUtil.unit_weight_Metric) {
				weight = (int) UnitUtil.getKilogram(weight); // the list shows pounds, as initData does
			}
			for (int i = 0; i < WEIGHT.size(); i++) {
				if ((weight+"").equals(WEIGHT.get(i))) {
					wv.setSeletion(i);
					break;
				}
			}
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					mTextView_Weight.setText(wv.getSeletedItem()+ (UnitUtil.unit_weight_Metric ? "kg" : "lb"));
					needToSave = true;
					// A pound pick goes through UnitUtil.poundToKg and is rounded, so the stored
					// weight is kilograms in both branches.
					user.setWeight(UnitUtil.unit_weight_Metric ? (Integer.parseInt(wv.getSeletedItem())+"") : (Math.round(UnitUtil.poundToKg(Integer.parseInt(wv.getSeletedItem())))+""));
				}
			});
		}
	}

	/**
	 * onActivityResult runs before onResume, so a portrait set by saveandcps after the crop screen
	 * returns is committed here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		save();
	}

	private ArrayList<String> AIM;
	
	private void getAim() {
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			LayoutInflater inflater;
			View layout;
			inflater = LayoutInflater.from(this);
			layout = inflater.inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310f), DensityUtil.dip2px(this, 400f));
			final MyWheelView wv;
			wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems(AIM);
			// Index 4 is 10000; the loop then moves the wheel to the stored goal if it is one of
			// the listed steps.
			wv.setSeletion(4);
			for (int i = 0; i < AIM.size(); i++) {
				if (sportAim.equals(AIM.get(i))) {
					wv.setSeletion(i);
					break;
				}
			}
			((TextView) layout.findViewById(R.id.title)).setText(R.string.item_sport_aim);
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					mTextView_Aim.setText(wv.getSeletedItem() + getString(R.string.step));
					needToSave = true;
					// Only the field changes here; the goal is sent by saveAim during the next
					// save().
					sportAim = wv.getSeletedItem();
				}
			});
		}
	}

	/**
	 * Photo-source dialog, kept in a field so onRequestPermissionsResult can close it when camera
	 * access is denied.
	 */
	private Dialog ad;
	/**
	 * dialog 
	 *
	 * @param tcontext 上下纹
	 */
	private void showDialog(Context tcontext) {
		// Asks for camera access on API 23 and later each time the dialog opens; the answer
		// arrives later in onRequestPermissionsResult, after this method has assigned ad.
		requestMultiplePermissions();
		String[] data = tcontext.getResources().getStringArray(
				R.array.array_setphoto);
		AlertDialog.Builder builder = new AlertDialog.Builder(tcontext);
		ad = builder.create();
		if (!ad.isShowing()) {
			ad.show();
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay();
			WindowManager.LayoutParams p = ad.getWindow().getAttributes();
			// Sizes the dialog to 80% of the display width, centred.
			p.width = (int) (d.getWidth() * 0.8);
			ad.getWindow().setGravity(Gravity.CENTER);
			ad.getWindow().setAttributes(p);
			LayoutInflater inflater;
			View layout;
			inflater = LayoutInflater.from(tcontext);
			layout = inflater.inflate(R.layout.login_dialog, null);
			ad.getWindow().setContentView(layout);
			TextView tv_content = (TextView) layout
					.findViewById(R.id.tv_content);
			ListView list = (ListView) layout.findViewById(R.id.list);
			tv_content.setText(tcontext.getString(R.string.selectheadphoto));
			
			DialogAdapter adapter = new DialogAdapter(tcontext, data);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					// The clicked row position picks the source in setHeadPhoto.
					setHeadPhoto(position);
					ad.dismiss();
				}
			});
		}
	}

	/**
	 * 设置头像的方法
	 *
	 * @param index
	 */
	private void setHeadPhoto(int index) {
		
		switch (index) {
		// Camera: the shot is written to the temp file, which onActivityResult then hands to the
		// crop screen.
		case 0: {
			Intent i = BitmapUtil.buildImageCaptureIntent(Uri
					.parse("file:///sdcard/temp.jpg"));
			startActivityForResult(i, REQUESTCODE_PHOTOGRAPH);
		}
			break;
		
		// Gallery: the picked image's Uri comes back in the result Intent and goes to
		// startPhotoZoomOld.
		case 1: {
			Intent i = new Intent(Intent.ACTION_PICK, null);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(i, REQUESTCODE_PHOTOZOOM);
		}
			break;
		default:
			break;
		}
	}
	/**
	 * 权限请求
	 */
	private void requestMultiplePermissions() {
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         	String[] permissions = {Manifest.permission.CAMERA};
         	// Request code checked in onRequestPermissionsResult.
         	int MY_PERMISSIONS_REQUEST_MULTIPLE = 2000;
			requestPermissions(permissions , MY_PERMISSIONS_REQUEST_MULTIPLE);
         }
	}
	/**
	 * 请求权限回调
	 * @param requestCode 请求码
	 * @param permissions 请求数组
	 * @param grantResults 回复码
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 2000) {
			for (int i = 0; i < grantResults.length; i++) {
				// Any denied permission in the result sets StartActivity.quit_flag and closes the
				// photo-source dialog if it is still open.
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					// 权限申请拒绝, 关闭对话框
					StartActivity.quit_flag = true;
					if (ad.isShowing()) {
						ad.dismiss();
					}
				}
			}
		}
	}
	public static final int REQUESTCODE_NONE = 0;//no response
	public static final int REQUESTCODE_CITY = 1;
	/**
	 * Request codes for the portrait flow: camera shot, gallery pick, then the crop result that
	 * carries the final image.
	 */
	public static final int REQUESTCODE_PHOTOGRAPH = 3;
	public static final int REQUESTCODE_PHOTOZOOM = 4;
	public static final int REQUESTCODE_PHOTOSAVE = 5;

	/**
	 * Any image MIME type, used for the gallery pick and the crop input.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * revice callback
	 *
	 * @param requestCode
	 *            when start Activity calls for the identification
	 *            get new Activity data
	 *
	 * @param resultCode
	 *            when the data are correctly returned resultCode is -1
	 *            if the operation failed return 0
	 *
	 * @param data
	 *            New data in Activity get
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		LogUtil.i("requestCode==" + requestCode + "resultCode==" + resultCode + "data=="+ data);
		// A result code of 0 means the camera, gallery or crop screen was cancelled, so nothing
		// further is done.
		if (resultCode == REQUESTCODE_NONE) {

			return;
		}
		/*
		 * 拍照的请求标
		 */
		if (requestCode == REQUESTCODE_PHOTOGRAPH) {
			// Placed before the null-data check so a camera result that comes back without an
			// Intent still goes on to crop the temp file to 100 by 100.
			Intent intent = BitmapUtil.buildImageCropIntent(
					Uri.parse("file:///sdcard/temp.jpg"),
					Uri.parse("file:///sdcard/temp.jpg"), 100, 100, true);
			startActivityForResult(intent, REQUESTCODE_PHOTOSAVE);
		}
		if (data == null) {
			return;
		}
		/*
		 * 读取相册缩放图片
		 */
		if (requestCode == REQUESTCODE_PHOTOZOOM) {
			// The picked image goes to the crop screen, whose result comes back under
			// REQUESTCODE_PHOTOSAVE.
			startPhotoZoomOld(data.getData());
		}
		/*
		 * 处理结果
		 */
		if (requestCode == REQUESTCODE_PHOTOSAVE) {
			// With return-data set, the crop screen returns the bitmap under the "data" extra;
			// when there are no extras, the image is decoded from the file path of the returned
			// Uri.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				saveandcps(photo);
			} else if (data != null) {
				Bitmap photo = BitmapFactory.decodeFile(data.getData()
						.getPath());
				saveandcps(photo);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * compress the photo and keep it as the user's portrait
	 * @param photo
	 */
private void saveandcps(Bitmap photo) {
	// No bitmap came back (none in the extras, or the file did not decode): nothing to keep.
	if (photo == null) {
		// No bitmap came back, so the portrait and needToSave stay as they were.
		return;
	}
	//if use png picture that uncompress
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	// First encoded as lossless PNG; the loop below switches to JPEG only when that is over the
	// size limit.
	photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
	LogUtil.i(" baos.toByteArray().length=="+baos.toByteArray().length);
		int options = 100;
		// Integer division means the loop runs while the bytes reach 101 × 1024; each pass
		// re-encodes as JPEG at 100, then 90, 80 and so on until the result fits.
		while (baos.toByteArray().length/1024 > 100) { // picture 100k will be compressed
			baos.reset(); // clear baos
			photo.compress(Bitmap.CompressFormat.JPEG, options, baos); // this
																		// more
																		// option
																		// compressed
																		// to
																		// baos
			options -= 10;// lower the quality by 10
		}
		if (user != null) {
			try {
				// Stored as Base64 text, the form showHeadImage decodes back to a bitmap.
				user.setPortrait(new String(Base64.encodeBase64(baos.toByteArray()), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (photo != null) {
			// Marks the profile dirty so the new portrait goes out on the next save(), and shows
			// the uncompressed bitmap as a round image.
			needToSave = true;
			mImageButton_photo.setImageBitmap(BitmapUtil.toRoundBitmap(photo));
		}		
	}
	/**
	 * zoom picture
	 * @param url
	 */
	public void startPhotoZoomOld(Uri url) {
		// Crop request for a square 100 × 100 image returned as bitmap data, which the
		// REQUESTCODE_PHOTOSAVE branch of onActivityResult reads from the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(url, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent, REQUESTCODE_PHOTOSAVE);
	}
}
