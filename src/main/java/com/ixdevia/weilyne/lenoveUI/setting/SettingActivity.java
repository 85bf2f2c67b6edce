/*
 * Decides which settings rows to show and where each row leads. On every resume it reads the main
 * bound device from DBDeviceApi, sorts it into L1 product, band or none, and sets each row's
 * visibility from that. It also stores that sorting in two fields. The click handlers, subscribed
 * once in onCreate, read those fields at click time, so a click follows the device found at the
 * last resume. The Google Fit checkbox stores its new state and then sends
 * ACTION_GOOGLEFIT_CHANGED.
 */
package com.ixdevia.weilyne.lenoveUI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.Producter;
import com.ixdevia.weilyne.lenoveUI.download.DownLoadActivity;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.product521.BindActivity;
import com.ixdevia.weilyne.lenoveUI.product521.UnbundActivity;
import com.ixdevia.weilyne.lenoveUI.product521.hands_up.HandUpActivity;
import com.ixdevia.weilyne.lenoveUI.product521.heartrate_monitor.HeartRateMonitorActivity;
import com.ixdevia.weilyne.lenoveUI.product521.long_sit.LongSitActivity;
import com.ixdevia.weilyne.lenoveUI.product521.photo.TakePhoto;
import com.ixdevia.weilyne.lenoveUI.product521.smart_reminder.SmartReminderActivity;
import com.ixdevia.weilyne.lenoveUI.productL1.ProductActivityL1;
import com.ixdevia.weilyne.lenoveUI.setting.about_l1.PowerActivity;
import com.ixdevia.weilyne.lenoveUI.setting.alarm.AlarmActivity;
import com.ixdevia.weilyne.lenoveUI.setting.help_l1.HelpActivity;
import com.ixdevia.weilyne.lenoveUI.userinfo.InfoActivity;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.googlefit.Googlefit;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.jakewharton.rxbinding.view.RxView;

/**
 * Settings hub opened from the main screen. The rows shown follow the bound device: a band
 * (Producter's band types) gets its band settings, heart-rate monitoring only where Producter says
 * it has heart rate; an L1 product (LEV01, FITBANDC) is managed on ProductActivityL1 and gets the
 * L1 help pages.
 */
public class SettingActivity extends BaseActivity {

    /** MainActivity rebuilds its Google Fit client on this broadcast. */
    public static final String ACTION_GOOGLEFIT_CHANGED = "ACTION_GOOGLEFIT_CHANGED";

    /**
     * Set only by initView. With no bound device, both fields are false.
     */
    private boolean isBand;
    private boolean isL1;

    @Override
    public void setView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached once here. Visibility is set in onResume instead, since the bound
        // device can change while this screen is in the back stack.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding and unbinding happen on screens opened from here, so the rows are set again on
        // each return.
        initView();
    }

    private void initView() {
        BtDev dev = DBDeviceApi.getMainDevice(this);
        String type = dev == null ? null : dev.getProductorname();
        // With no device the type is null, so neither equals check matches and isL1 is false. Any
        // other device type counts as a band in the next line.
        isL1 = Producter.product_lev01.equals(type) || Producter.product_fbc.equals(type);
        isBand = dev != null && !isL1;

        // Example with no device: the band row shows with the bind text, the L1 row shows, the
        // band-only rows are hidden and the power row is hidden. With an L1 product, only the band
        // row flips to hidden and the power row appears.
        setVisible(R.id.rl_band, !isL1);
        ((TextView) findViewById(R.id.tv_band)).setText(isBand ? R.string.setting_unbind_band : R.string.setting_bind_band);
        setVisible(R.id.rl_product_l1, !isBand);
        setVisible(R.id.rl_alarm, isBand);
        setVisible(R.id.rl_long_sit, isBand);
        setVisible(R.id.rl_hand_up, isBand);
        // Needs both a band and a type that Producter reports as having heart rate, so a band
        // without it hides this row.
        setVisible(R.id.rl_heart_rate_monitor, isBand && Producter.hasHeartRate(type));
        setVisible(R.id.rl_smart_reminder, isBand);
        setVisible(R.id.rl_take_photo, isBand);
        setVisible(R.id.rl_power, dev != null);
    }

    /**
     * GONE rather than INVISIBLE, so hidden rows take no space in the list.
     */
    private void setVisible(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
        RxView.clicks(findViewById(R.id.rl_info)).subscribe(v -> gotoActivity(InfoActivity.class));
        // isBand is read when the click arrives, not when subscribing, so the target is unbind or
        // bind as of the last onResume.
        RxView.clicks(findViewById(R.id.rl_band))
                .subscribe(v -> gotoActivity(isBand ? UnbundActivity.class : BindActivity.class));
        RxView.clicks(findViewById(R.id.rl_product_l1)).subscribe(v -> {
            Intent intent = new Intent(this, ProductActivityL1.class);
            intent.putExtra(ProductActivityL1.KEY_IS_FIRST, false);
            startActivity(intent);
        });
        RxView.clicks(findViewById(R.id.rl_alarm)).subscribe(v -> gotoActivity(AlarmActivity.class));
        RxView.clicks(findViewById(R.id.rl_long_sit)).subscribe(v -> gotoActivity(LongSitActivity.class));
        RxView.clicks(findViewById(R.id.rl_hand_up)).subscribe(v -> gotoActivity(HandUpActivity.class));
        RxView.clicks(findViewById(R.id.rl_heart_rate_monitor))
                .subscribe(v -> gotoActivity(HeartRateMonitorActivity.class));
        RxView.clicks(findViewById(R.id.rl_smart_reminder))
                .subscribe(v -> gotoActivity(SmartReminderActivity.class));
        RxView.clicks(findViewById(R.id.rl_take_photo)).subscribe(v -> gotoActivity(TakePhoto.class));
        RxView.clicks(findViewById(R.id.rl_preferences)).subscribe(v -> gotoActivity(PreferencesActivity.class));
        RxView.clicks(findViewById(R.id.rl_power)).subscribe(v -> gotoActivity(PowerActivity.class));
        // With no device or a band, isL1 is false and the second help screen opens.
        RxView.clicks(findViewById(R.id.rl_help))
                .subscribe(v -> gotoActivity(isL1 ? HelpActivity.class : HelpActivity2.class));
        RxView.clicks(findViewById(R.id.rl_download)).subscribe(v -> gotoActivity(DownLoadActivity.class));

        CheckBox checkbox_google_fit = (CheckBox) findViewById(R.id.checkbox_google_fit);
        // Set before the listener so that showing the stored state sends nothing.
        checkbox_google_fit.setChecked(Googlefit.isGoogleFitEnable(this));
        checkbox_google_fit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The setting is stored before the broadcast is sent, so the change is saved by the
            // time the broadcast goes out.
            Googlefit.setGoogleFitEnable(this, isChecked);
            sendBroadcast(new Intent(ACTION_GOOGLEFIT_CHANGED));
        });
    }

    private void gotoActivity(Class<?> cls) {
        // Starts the screen with a plain intent carrying no extras, unlike the L1 row.
        startActivity(new Intent(this, cls));
    }
}
