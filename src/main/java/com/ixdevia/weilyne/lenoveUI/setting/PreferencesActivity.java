/*
 * Lets the user pick one of two units for length and one of two for weight, using two pairs of
 * checkboxes that act like radio buttons. initData reads the current units through UnitUtil,
 * checks the matching boxes and records the starting codes, "0" for metric and "1" for the other
 * unit. The listeners keep exactly one box per pair checked by disabling the checked box and
 * clearing its partner. Both the back control and the hardware back key call save. save writes
 * only the units that differ from the start; if any changed, it refreshes UnitUtil, uploads the
 * settings, broadcasts ACTION_UNIT, and then always finishes.
 */
package com.ixdevia.weilyne.lenoveUI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.models.database.entity.Other;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.ModelSettingManager;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;

public class PreferencesActivity extends BaseActivity {

    private CheckBox checkbox_Metric_length;
    private CheckBox checkbox_inch_length;
    private CheckBox checkbox_Metric_weight;
    private CheckBox checkbox_inch_weight;
    /**
     * Set to true by save whenever a unit is written, so the refresh, upload and broadcast run at
     * most once per exit.
     */
    private boolean  needChange;
    /**
     * Intent action that save broadcasts only when at least one unit changed.
     */
    public final static String ACTION_UNIT = "ACTION_UNIT";
    /**
     * Unit code at entry, "0" for metric and "1" otherwise; save compares against it to skip
     * writes that would not change anything.
     */
    private String begin_length_unit;
    private String begin_weight_unit;
    private boolean timeTw;

    @Override
    public void setView() {
        setContentView(R.layout.activity_preferences);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Listeners are registered before initData, so its setChecked(true) calls fire them and
        // the initially chosen box starts disabled.
        setListener();
        initData();
    }

    private void initView() {
        checkbox_Metric_length  = (CheckBox) findViewById(R.id.checkbox_Metric_length);
        checkbox_inch_length    = (CheckBox) findViewById(R.id.checkbox_inch_length);
        checkbox_Metric_weight  = (CheckBox) findViewById(R.id.checkbox_Metric_weight);
        checkbox_inch_weight    = (CheckBox) findViewById(R.id.checkbox_inch_weight);
    }

    private void initData() {
        // Loads the stored units into UnitUtil's static flags before they are read below.
        UnitUtil.getUnit(this);
        needChange = false;
        if(UnitUtil.unit_length_Metric){
            checkbox_Metric_length.setChecked(true);
            checkbox_inch_length.setChecked(false);
            begin_length_unit = "0";
        }else{
            checkbox_Metric_length.setChecked(false);
            checkbox_inch_length.setChecked(true);
            begin_length_unit = "1";
        }

        if(UnitUtil.unit_weight_Metric){
            checkbox_Metric_weight.setChecked(true);
            checkbox_inch_weight.setChecked(false);
            begin_weight_unit = "0";
        }else{
            checkbox_Metric_weight.setChecked(false);
            checkbox_inch_weight.setChecked(true);
            begin_weight_unit = "1";
        }
    }
    public boolean getTimeRule(){
        return timeTw;
    }
    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                save();
            }
        });

        checkbox_Metric_length.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checking event acts; the false event caused by clearing the partner
                // does nothing, which avoids a loop between the two listeners.
                if(isChecked){
                    checkbox_Metric_length.setEnabled(false);
                    checkbox_inch_length.setEnabled(true);
                    checkbox_inch_length.setChecked(false);
                }
            }
        });

        checkbox_inch_length.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkbox_inch_length.setEnabled(false);
                    checkbox_Metric_length.setEnabled(true);
                    checkbox_Metric_length.setChecked(false);
                }
            }
        });

        checkbox_Metric_weight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkbox_Metric_weight.setEnabled(false);
                    checkbox_inch_weight.setEnabled(true);
                    checkbox_inch_weight.setChecked(false);
                }
            }
        });

        checkbox_inch_weight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkbox_inch_weight.setEnabled(false);
                    checkbox_Metric_weight.setEnabled(true);
                    checkbox_Metric_weight.setChecked(false);
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default handling does not close the screen
        // before save has written the changes; save calls finish itself.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            save();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void save() {
        // Example: length started metric ("0") and the user checked the other unit, so the metric
        // box is now clear and the else branch stores "1". If the user switches back to metric
        // before leaving, nothing is written.
        if(checkbox_Metric_length.isChecked()){
            if(begin_length_unit.equals("1")){
                DBUserApi.setOtherInfo(this, Other.Type.unit_length, "0");
                needChange = true;
            }
        }else{
            if(begin_length_unit.equals("0")){
                DBUserApi.setOtherInfo(this, Other.Type.unit_length, "1");
                needChange = true;
            }
        }
        if(checkbox_Metric_weight.isChecked()){
            if(begin_weight_unit.equals("1")){
                DBUserApi.setOtherInfo(this, Other.Type.unit_weight, "0");
                needChange = true;
            }
        }else{
            if(begin_weight_unit.equals("0")){
                DBUserApi.setOtherInfo(this, Other.Type.unit_weight, "1");
                needChange = true;
            }
        }

        if(needChange){
            // Reloads UnitUtil's flags from the values just written, so they match the stored
            // settings before the upload and the broadcast.
            UnitUtil.getUnit(this);
            ModelSettingManager.uploadSettings(this).subscribe(new SubscriberErrorCatch());
            Intent intent = new Intent(ACTION_UNIT);
            sendBroadcast(intent);
        }
        finish();
    }
}
