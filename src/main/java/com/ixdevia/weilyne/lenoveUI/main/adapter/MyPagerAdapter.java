package com.ixdevia.weilyne.lenoveUI.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixdevia.weilyne.lenoveUI.main.fragment.HeartRateFragment;
import com.ixdevia.weilyne.lenoveUI.main.fragment.SleepFragment;
import com.ixdevia.weilyne.lenoveUI.main.fragment.SportFragment;

import java.util.List;

/**
 * Pages of the main screen: sport, sleep and heart rate, in that order, of which the first count
 * are shown. Built with the fragment list, it pages those fragments. Built without one, the pages
 * the fragment manager already holds for this pager are attached again, and a page it does not
 * hold gets a new fragment of that page's kind.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private final int count;
    private final List<Fragment> fragments;

    /**
     * The list is kept as given, not copied, so later changes to it affect getItem.
     */
    public MyPagerAdapter(FragmentManager fm, int count, List<Fragment> fragments) {
        super(fm);
        this.count = count;
        this.fragments = fragments;
    }

    public MyPagerAdapter(FragmentManager fm, int count) {
        this(fm, count, null);
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null) {
            // Position runs up to count - 1. If count exceeds the list size, get throws
            // IndexOutOfBoundsException.
            return fragments.get(position);
        }
        switch (position) {
            case 0:
                return new SportFragment();
            case 1:
                return new SleepFragment();
            // Every position from 2 up gets a heart rate page, so a count above 3 repeats that
            // kind.
            default:
                return new HeartRateFragment();
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
