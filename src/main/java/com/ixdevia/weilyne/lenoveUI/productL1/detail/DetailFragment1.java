/*
 * First detail page: when its view is built it looks up the text views, shows whether the BLE link
 * is connected and the bound device's Nordic version, then wires three buttons to the host
 * DetailActivity for calibration, back and the next page.
 */
package com.ixdevia.weilyne.lenoveUI.productL1.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.jakewharton.rxbinding.view.RxView;

/**
 * 第一个详情页面
 */

public class DetailFragment1 extends Fragment {
    private View rootView;
    private TextView tv_state;
    private TextView tv_tips;
    private TextView tv_distanse;
    private TextView tv_version;
    private DetailActivity act;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be DetailActivity; the cast fails under any other activity.
        act = (DetailActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_detail_1,null);
        initView();
        initData();
        setListener();
        return rootView;
    }

    /**
     * The text views are looked up here; initData fills the state and the version.
     */
    private void initView() {
        tv_state = (TextView) rootView.findViewById(R.id.tv_state);
        tv_tips = (TextView) rootView.findViewById(R.id.tv_tips);
        tv_distanse = (TextView) rootView.findViewById(R.id.tv_distanse);
        tv_version = (TextView) rootView.findViewById(R.id.tv_version);
    }

    /**
     * The bound product's connection state and version; nothing in the app holds a tip or a
     * distance for it, so those keep their dash.
     */
    private void initData() {
        BtDev dev = DBDeviceApi.getMainDevice(act);
        // Read once per view creation, so the text does not follow later connection changes.
        tv_state.setText(BleManager.instance(act).isConnected() ? R.string.notify_msg : R.string.device_offline);
        // With no main device or no stored version the layout's own text stays.
        if (dev != null && dev.getNordicVersion() != null) {
            tv_version.setText(dev.getNordicVersion());
        }
    }

    //初始化监听
    private void setListener() {
        // 校准
        RxView.clicks(rootView.findViewById(R.id.rl_calibration)).subscribe(aVoid -> {
            // false makes the calibration page replace this one with a back-stack entry, so back
            // returns here.
            act.gotoCalibration1(false);
        });
        RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe(aVoid -> {
            act.back();
        });
        RxView.clicks(rootView.findViewById(R.id.btn_next)).subscribe(o -> {
            act.gotofragment2();
        });
    }

}
