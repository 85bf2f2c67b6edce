package com.ixdevia.wheel.widget.adapters;

import android.content.Context;

/**
 * Items of a WheelView taken from an array; each item is shown as its toString().
 */
public class ArrayWheelAdapter<T> {

    protected Context context;
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    /**
     * An index outside the array gives null, which WheelView leaves undrawn; a null element would
     * throw here.
     */
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }
}
