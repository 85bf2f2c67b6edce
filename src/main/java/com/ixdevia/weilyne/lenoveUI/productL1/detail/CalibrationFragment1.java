/*
 * First calibration page, shown inside DetailActivity; its three buttons each hand control to the
 * host: ib_back pops a page or finishes, tv1 leaves for the start screen, and btn_next moves to
 * the second calibration page.
 */
package com.ixdevia.weilyne.lenoveUI.productL1.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevia.weilyne.R;
import com.jakewharton.rxbinding.view.RxView;

public class CalibrationFragment1 extends Fragment{
    private View rootView;
    private DetailActivity act;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires DetailActivity as host; any other activity throws ClassCastException
        // here.
        act = (DetailActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_calibration_1,null);
        setListener();
        return rootView;
    }

    //初始化监听
    private void setListener() {
        RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe(aVoid -> {
            act.back();
        });
        RxView.clicks(rootView.findViewById(R.id.tv1)).subscribe(aVoid -> {
            act.gotoMain();
        });
        RxView.clicks(rootView.findViewById(R.id.btn_next)).subscribe(aVoid -> {
            // Replaces this page and pushes a back-stack entry, so back returns here.
            act.gotoCalibration2();
        });
    }
}
