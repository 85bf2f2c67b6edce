/*
 * Wraps a string list for the wheel: setItems builds the wheel's adapter from an array of the list
 * and keeps the list, so getSeletedItem can map the wheel's current index back to a string;
 * setItems must come first.
 */
package com.ixdevia.weilyne.lenoveUI.userinfo.wheelView;

import android.content.Context;
import android.util.AttributeSet;

import com.ixdevia.wheel.widget.WheelView;
import com.ixdevia.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * Picker of strings for the profile dialogs: a WheelView showing offset rows above and below the
 * selected one.
 */
public class MyWheelView extends WheelView {

    private List<String> items;

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An offset of 2 gives 5 visible rows: two above the selection, the selection, two below;
     * requestLayout asks for a new measure with that count.
     */
    public void setOffset(int offset) {
        visibleItems = offset * 2 + 1;
        requestLayout();
    }

    public void setItems(List<String> items) {
        this.items = items;
        setViewAdapter(new ArrayWheelAdapter<>(getContext(), items.toArray(new String[items.size()])));
    }

    public void setSeletion(int position) {
        setCurrentItem(position);
    }

    public String getSeletedItem() {
        return items.get(getCurrentItem());
    }
}
