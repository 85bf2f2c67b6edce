/*
 * Hosts shoe detail and calibration pages in the single R.id.fragment_content container, choosing
 * the flow from the boolean TAG_CALIBRATION extra. With it set, CalibrationFragment1 is the root
 * page and leads to CalibrationFragment2; otherwise DetailFragment1 is the root and leads to
 * DetailFragment2 or into calibration. The pages navigate only through this activity's public
 * methods, and both their back buttons and the hardware back key end in back(), which pops one
 * page or finishes once the back stack is empty.
 */
package com.ixdevia.weilyne.lenoveUI.productL1.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.StartActivity;

import dolphin.tools.util.LogUtil;

/**
 * 鞋子详情的入口Activity
 */
public class DetailActivity extends FragmentActivity {
    //校准标志
    public static final String TAG_CALIBRATION="TAG_CALIBRATION";
    /**
     * Each page is one instance made in initView and reused by every navigation call that shows
     * it.
     */
    private DetailFragment1 fragment1;
    private DetailFragment2 fragment2;
    private CalibrationFragment1 cFrament1;
    private CalibrationFragment2 cFrament2;
    /**
     * Read once from the launching intent; false when the extra is absent.
     */
    private boolean isCalibration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoes_detail);
        this.isCalibration = getIntent().getBooleanExtra("TAG_CALIBRATION",false);
        initView();
        // The first page is added without a back-stack entry, so back on it finishes the activity.
        // A recreated activity gets its pages back from the saved state, so none is added then.
        if (savedInstanceState == null) {
            if(isCalibration){
                gotoCalibration1(true);
            }else{
                gotofragment1();
            }
        }
    }

    private void initView() {
        fragment1 = new DetailFragment1();
        fragment2 = new DetailFragment2();
        cFrament1 = new CalibrationFragment1();
        cFrament2 = new CalibrationFragment2();
    }

    /**
     * Adds the detail root page without a back-stack entry, so there is nothing to pop beneath it.
     */
    public void gotofragment1() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_content, fragment1);
        fragmentTransaction.commit();
    }

    /**
     * Replaces the current page and records the step, so one back press restores DetailFragment1.
     */
    public void gotofragment2() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment2);
        fragmentTransaction.addToBackStack("tag");
        fragmentTransaction.commit();
    }
    /**
     * isfirst true adds the page as the root when starting in calibration mode; false replaces
     * DetailFragment1 and pushes an entry so back returns to it.
     */
    public void gotoCalibration1(boolean isfirst) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(isfirst){
            fragmentTransaction.add(R.id.fragment_content, cFrament1);
        }else{
            fragmentTransaction.replace(R.id.fragment_content, cFrament1);
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }
    public void gotoCalibration2() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, cFrament2);
        fragmentTransaction.addToBackStack("tag");
        fragmentTransaction.commit();
    }

    /**
     * In either mode, an empty back stack finishes the activity and otherwise the top entry is
     * popped, e.g. from DetailFragment2 (count 1) back to DetailFragment1.
     */
    public void back() {
        if(isCalibration){
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count == 0) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }else{
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count == 0) {
                LogUtil.i("-----------------------调用finish");
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode){
            // The back key is always consumed and routed through back(), so the default
            // finish-on-back never runs directly.
            case KeyEvent.KEYCODE_BACK:
                back();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Finishes after starting StartActivity so this screen is not left beneath it.
     */
    public void gotoMain() {
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        finish();
    }
}
