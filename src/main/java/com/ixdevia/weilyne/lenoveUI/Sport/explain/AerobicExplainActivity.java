/*
 * Shows a fixed explanation screen from its layout; a click on the back button, observed through
 * RxBinding, only closes the activity.
 */
package com.ixdevia.weilyne.lenoveUI.Sport.explain;

import android.os.Bundle;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.jakewharton.rxbinding.view.RxView;

public class AerobicExplainActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_aerobic_explain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxView.clicks(findViewById(R.id.btn_back)).subscribe(aVoid -> finish());
    }
}
