package com.ixdevia.weilyne.lenoveUI.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screen's page switcher (sport, sleep, heart rate) inside the collapsible header of
 * DrawlerLayout; it pages as a plain ViewPager.
 */
public class ViewPagerCanScroll extends ViewPager {

    public ViewPagerCanScroll(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor, so the pager can be declared in XML.
     */
    public ViewPagerCanScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
