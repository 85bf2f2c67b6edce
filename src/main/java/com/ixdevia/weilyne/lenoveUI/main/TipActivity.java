/*
 * Shows a tip screen whose two images slide endlessly, one up and one down, and closes when the
 * click area is tapped. onCreate lets the base class set up first, then wires the views; setView
 * loads the layout whose ids initView looks up.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevia.weilyne.R;
import com.jakewharton.rxbinding.view.RxView;

public class TipActivity extends BaseActivity{
    private ImageView iv_up,iv_down;
    private RelativeLayout rl_click;

    @Override
    public void setView() {
        setContentView(R.layout.activity_main_tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        iv_up= (ImageView) this.findViewById(R.id.up);
        iv_down= (ImageView) this.findViewById(R.id.down);
        rl_click= (RelativeLayout) this.findViewById(R.id.rl_click);
        // Offsets are in multiples of the image's own height: -1.6 moves a 50 px tall image 80 px
        // up, and taDown moves it 80 px down.
        TranslateAnimation taUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.6f);
        TranslateAnimation taDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.6f);
        // Each pass takes 2000 ms. RESTART with INFINITE makes the image jump back to its start
        // and slide again until the activity finishes.
        taUp.setDuration(2000);
        taDown.setDuration(2000);
        taUp.setRepeatMode(Animation.RESTART);
        taDown.setRepeatMode(Animation.RESTART);
        taUp.setRepeatCount(Animation.INFINITE);
        taDown.setRepeatCount(Animation.INFINITE);
        iv_up.startAnimation(taUp);
        iv_down.startAnimation(taDown);
        //点击退出活动
        RxView.clicks(rl_click)
                .subscribe(aVoid -> finish());

    }


}
