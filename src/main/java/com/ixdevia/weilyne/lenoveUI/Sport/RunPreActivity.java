/*
 * Plays a short drop-in countdown on a text view before a run starts, then opens RunDetailActivity
 * and finishes itself. One TranslateAnimation is reused: each time it ends, the listener pauses,
 * writes the next number into the view and restarts the same animation until the counter runs out.
 */
package com.ixdevia.weilyne.lenoveUI.Sport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;

public class RunPreActivity extends BaseActivity {

    private Handler handler;

    @Override
    public void setView() {
        setContentView(R.layout.activity_sport_run_pre);
    }

    TextView tv_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initAnimation();
    }

    private void initView() {
        tv_count = (TextView) findViewById(R.id.tv_count);
    }

    /**
     * Next number to show. The first drop plays with the layout's initial text, then "2" and "1",
     * so three drops run before navigation.
     */
    int count = 2;

    private void initAnimation() {
        // Slides the view down from one of its own heights above its place to its place, on the y
        // axis only; x stays at zero.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        ta.setDuration(700);

        ta.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Pauses 300 ms after each drop, so with the 700 ms slide each step takes
                    // about one second.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reads and decrements count on the UI thread: starting at 2 this shows "2", then
                // "1", and at 0 it navigates instead of restarting the animation.
                runOnUiThread(() -> {
                    if (count > 0) {
                        tv_count.setText(count + "");
                        --count;
                        tv_count.startAnimation(ta);
                    } else {
                        gotoRunDetailActivity();
                    }

                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tv_count.startAnimation(ta);
    }

    final void gotoRunDetailActivity() {
        Intent intent = new Intent(RunPreActivity.this, RunDetailActivity.class);
        startActivity(intent);
        // Finishing removes the countdown from the back stack, so going back from the run screen
        // does not replay it.
        finish();
    }

}
