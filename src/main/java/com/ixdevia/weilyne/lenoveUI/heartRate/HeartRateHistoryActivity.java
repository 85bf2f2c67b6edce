/*
 * Shows heart rate history as a ViewPager with one page per day, from the day of the first
 * recorded reading through today, and opens on today's page. Page positions map to days counted
 * back from the last page. instantiateItem uses that mapping to point a HeartRateView at its day,
 * and onPageSelected uses the same mapping to write that day's date into the header. setListener
 * wires the back button to close the screen.
 */
package com.ixdevia.weilyne.lenoveUI.heartRate;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity listens to its own pager so the header date follows the selected page.
 */
public class HeartRateHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private HeartRatePagerAdapter pagerAdapter;
    private TextView tv_time;
    @Override
    public void setView() {
        setContentView(R.layout.activity_heart_rate_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_time = (TextView) findViewById(R.id.tv_time_length);

        Date firstTime = DBHeartRateApi.getFirstHeartTime(this);
        // The page count is the number of whole days since the start of the first reading's day
        // plus one, so that day and today always have a page. For example, yesterday 23:00 gives
        // 1 + 1 = 2 pages.
        int num = (int) ((new Date().getTime() - TimeUtil1.getDateStart(firstTime)
                .getTime()) / (1000 * 60 * 60 * 24) + 1);

        pagerAdapter = new HeartRatePagerAdapter(num);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Opens on the last page, which is today, and sets the header to the today label to match
        // it.
        mViewPager.setCurrentItem(num - 1);
        tv_time.setText(getString(R.string.today));
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> {
            finish();
        });
    }

    private class HeartRatePagerAdapter extends PagerAdapter {

        private int size;
        /**
         * instantiateItem creates a view only when this list is empty and then takes it straight
         * back out, and destroyItem never adds views back. As a result, each instantiated page is
         * a new HeartRateView.
         */
        private ArrayList<HeartRateView> spareViews;

        public HeartRatePagerAdapter(int num) {
            this.size = num;
            spareViews = new ArrayList<HeartRateView>(num);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            HeartRateView heartRateView = (HeartRateView) object;
            // The page is only removed from the container.
            container.removeView(heartRateView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar cl = Calendar.getInstance();
            // The last position is today and position 0 is size - 1 days back. With 3 pages, for
            // example, position 0 is two days ago.
            cl.add(Calendar.DATE, position - getCount() + 1);

            if (spareViews.isEmpty()) {
                HeartRateView view = new HeartRateView(
                        HeartRateHistoryActivity.this, cl.getTime());
                spareViews.add(view);
            }
            HeartRateView view = spareViews.remove(0);
            // The view is pointed at its day before initData refreshes its contents.
            view.setDayTime(cl.getTime());
            view.initData(null);
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        Calendar cl = Calendar.getInstance();
        // Uses the same position-to-day mapping as instantiateItem, so the header date matches the
        // page's data.
        cl.add(Calendar.DAY_OF_YEAR, position - mViewPager.getAdapter().getCount() + 1);
        tv_time.setText(SystemContant.timeFormat10.format(cl.getTime()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
