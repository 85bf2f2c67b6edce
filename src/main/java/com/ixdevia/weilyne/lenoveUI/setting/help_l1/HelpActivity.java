/*
 * Shows a two-page help pager whose indicator image slides as the user swipes. initView fills the
 * fragment list that the adapter serves and keeps the indicator's layout params, which the page
 * transformer rewrites on every scroll frame. The on-screen back button and the hardware back key
 * both call back(), so on the second page back returns to the first page instead of finishing.
 */
package com.ixdevia.weilyne.lenoveUI.setting.help_l1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

	private ViewPager viewPager;
	private List<Fragment> fragments;
	private ImageView point;
	private RelativeLayout.LayoutParams layoutParams;
	private int screenWidth;
	/**
	 * Largest indicator offset in dp, approached as the second page reaches the center.
	 */
	private float dis = 21.4f;

	@Override
	public void setView() {
		setContentView(R.layout.activity_help);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragments = new ArrayList<>();
		fragments.add(new HelpFragment1());
		fragments.add(new HelpFragment2());
		viewPager.setPageTransformer(true, new MyPagerTransformer());
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		point = (ImageView) findViewById(R.id.iv_point);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		layoutParams = (RelativeLayout.LayoutParams) point.getLayoutParams();
	}

	private void initListener() {
		RxView.clicks(findViewById(R.id.btn_back)).subscribe(
				v -> back());
	}
	
	public void back() {
		// Index 1 is the last page, so back first animates to page 0.
		if (viewPager.getCurrentItem() == 1) {
			viewPager.setCurrentItem(0, true);
		} else {
			finish();
		}
	}

	class MyPagerTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {
			// Pages more than one width to either side are hidden; the page at or left of center
			// is reset to full size and opacity.
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 0) { // [-1,0]
				// Use the default slide transition when
				// moving to the left page
				view.setAlpha(1);
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);

			} else if (position <= 1) { // (0,1]
				// Move the page indicator along with the swipe
				layoutParams.leftMargin = DensityUtil.dip2px(HelpActivity.this, (1 - position) * dis);
				point.setLayoutParams(layoutParams);
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event counts, so holding the key doesn't page back repeatedly;
		// returning true consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
