package com.ixdevia.weilyne.utils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.weilyne.R;

public class TextUtil {

	/**
	 * Enables or disables every TextView inside the group, colouring it as a title when enabled
	 * and dark gray when disabled.
	 */
	public static void setTextEnableStyle(ViewGroup group, boolean enable) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				// Recurses, so TextViews at any depth change; the groups themselves keep their
				// enabled state.
				setTextEnableStyle((ViewGroup) child, enable);
			} else if (child instanceof TextView) {
				// Buttons and EditTexts subclass TextView, so they are changed too.
				child.setEnabled(enable);
				((TextView) child).setTextColor(enable
						? group.getResources().getColor(R.color.text_title) : Color.parseColor("#505050"));
			}
		}
	}
}
