package com.ixdevia.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel items for the whole numbers minValue..maxValue; item i is minValue + i, written with the
 * String.format pattern when one is given, followed by the label.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, format, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, String label) {
        super(context, texts(minValue, maxValue, format, label));
    }

    private static String[] texts(int minValue, int maxValue, String format, String label) {
        // A maxValue below minValue gives an empty wheel rather than a negative array size; 1..12
        // gives 12 items.
        String[] texts = new String[Math.max(0, maxValue - minValue + 1)];
        for (int i = 0; i < texts.length; i++) {
            int value = minValue + i;
            // The format receives one int, so it needs a matching specifier: "%02d" turns 5 into
            // "05", and a label " kg" then gives "05 kg".
            texts[i] = (format != null ? String.format(format, value) : Integer.toString(value))
                    + (label != null ? label : "");
        }
        return texts;
    }
}
