/*
 * Edits the hands-up setting, which has an on/off switch and a left or right side, stored as the
 * string "0" (off), "2" (left) or "3" (right). At start it loads the stored string and sets the
 * check boxes to match. The check-box listener keeps exactly one side chosen, and while the switch
 * is off it shows an image in place of the chosen side's box. On leaving, setToDevice sends the
 * value to the device over Bluetooth, then uploads the settings, and the screen closes.
 */
package com.ixdevia.weilyne.lenoveUI.product521.hands_up;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.ModelSettingManager;
import com.ixdevia.weilyne.utils.TextUtil;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

import rx.Observable;
import rx.Subscriber;

public class HandUpActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private CheckBox checkBox_switch;
    private CheckBox checkBox_left;
    private CheckBox checkBox_right;
    private TextView hand_tips;
    private LinearLayout ll_text;
    private ImageView iv_left;
    private ImageView iv_right;

    @Override
    public void setView() {
        setContentView(R.layout.activity_hand_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkBox_switch = (CheckBox) findViewById(R.id.checkbox);
        checkBox_left = (CheckBox) findViewById(R.id.checkbox_left);
        checkBox_right = (CheckBox) findViewById(R.id.checkbox_right);
        hand_tips = (TextView) findViewById(R.id.hand_tips);
        ll_text = (LinearLayout) findViewById(R.id.text);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        checkBox_right.setOnCheckedChangeListener(this);
        checkBox_left.setOnCheckedChangeListener(this);
        checkBox_switch.setOnCheckedChangeListener(this);
    }

    /**
     * Defaults are switch off and left checked. The stored value then overrides them: "2" gives
     * left, "3" gives right, and any other value keeps the defaults.
     */
    private void initData(){
        // The listener is already registered, so this fires onCheckedChanged only if the box was
        // checked.
        checkBox_switch.setChecked(false);
        TextUtil.setTextEnableStyle(ll_text, false);
        hand_tips.setTextColor(Color.parseColor("#505050"));
        checkBox_left.setChecked(true);
        checkBox_left.setEnabled(false);
        String handsUpString=DBUserApi.getHandupString(HandUpActivity.this);
        LogUtil.i("初始化 handsUpString  = "+handsUpString);
        if ("2".equals(handsUpString)){
            checkBox_switch.setChecked(true);
            checkBox_left.setChecked(true);
            checkBox_left.setEnabled(false);
            checkBox_right.setChecked(false);
            checkBox_right.setEnabled(true);
        }else if ("3".equals(handsUpString)){
            checkBox_switch.setChecked(true);
            checkBox_left.setChecked(false);
            checkBox_left.setEnabled(true);
            checkBox_right.setChecked(true);
            checkBox_right.setEnabled(false);
        }else if ("0".equals(handsUpString)){
            // The listener is called directly because setChecked(false) fires nothing when the box
            // is already off. This still applies the off-state styling and swaps the chosen side's
            // box for its image.
            onCheckedChanged(checkBox_switch,false);
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called on a value, on completion and on error, so the back key always closes
        // the screen, even if the save fails.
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

    private void setListener() {
        // concatMap queues repeated back taps so each save finishes before the next; only a
        // successful save closes the screen, and a failed one leaves the button working.
        RxView.clicks(findViewById(R.id.btn_back)).concatMap(v -> setToDevice().onErrorResumeNext(Observable.empty())).doOnNext(result -> {
            finish();
        }).subscribe(new SubscriberErrorCatch());

    }

    /**
     * The right box is never read, because the listener keeps exactly one side checked. For
     * example, switch on with left unchecked gives "3", and switch off gives "0" whatever side is
     * chosen.
     */
    private Observable<Boolean> setToDevice() {
        String handup;
        if (!checkBox_switch.isChecked())
            handup = "0";
        else {
            if (checkBox_left.isChecked()) {
                handup = "2";
            } else
                handup = "3";
        }
        BleServer server = BleServer.getBleInstance(this);
        // The settings upload starts only after the Bluetooth save emits, and it runs once for
        // each value emitted.
        return server.saveHandup(handup).concatMap(a -> ModelSettingManager.uploadSettings(this));
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.checkbox:
                // Turning the switch on restores the enabled styling and shows the chosen side's
                // check box again in place of its image.
                if (isChecked){
                    TextUtil.setTextEnableStyle(ll_text, true);
                    hand_tips.setTextColor(getResources().getColor(R.color.text_gray));
                    if (checkBox_left.isChecked()){
                        iv_left.setVisibility(View.GONE);
                        checkBox_left.setVisibility(View.VISIBLE);
                    }
                    if (checkBox_right.isChecked()){
                        iv_right.setVisibility(View.GONE);
                        checkBox_right.setVisibility(View.VISIBLE);
                    }
                }else {
                    TextUtil.setTextEnableStyle(ll_text, false);
                    hand_tips.setTextColor(Color.parseColor("#505050"));
                    if (checkBox_left.isChecked()){
                        iv_left.setVisibility(View.VISIBLE);
                        checkBox_left.setVisibility(View.GONE);
                    }
                    if (checkBox_right.isChecked()){
                        iv_right.setVisibility(View.VISIBLE);
                        checkBox_right.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.checkbox_left:
                // Checking left unchecks right, which calls back here with isChecked false and is
                // ignored. Left is also disabled, so it cannot be unchecked directly, which keeps
                // exactly one side chosen.
                if (isChecked){

                    checkBox_right.setChecked(false);
                    checkBox_left.setEnabled(false);
                    checkBox_right.setEnabled(true);
                }
                break;
            case R.id.checkbox_right:
                // This mirrors the left case: right becomes the chosen side and is locked, and
                // left becomes selectable.
                if (isChecked){
                    checkBox_left.setChecked(false);
                    checkBox_left.setEnabled(true);
                    checkBox_right.setEnabled(false);
                }
                break;
        }
    }
}
