/*
 * Second calibration page: only inflates its layout inside DetailActivity and sets no listeners,
 * so leaving it goes through the host's back key handling, which pops back to the first page.
 */
package com.ixdevia.weilyne.lenoveUI.productL1.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevia.weilyne.R;

/**
 * 校准 页面2
 */

public class CalibrationFragment2 extends Fragment{
    private View rootView;
    private DetailActivity act;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        act = (DetailActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_calibration_2,null);
        return rootView;
    }
}
