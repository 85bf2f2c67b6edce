package com.ixdevia.weilyne.lenoveUI.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the app's number font, assets/fonts/Arial.ttf (the font SportContentActivity
 * gives its chart labels). The typeface is loaded once and shared.
 */
public class BaseTextView extends TextView {

    /**
     * Shared by all instances and loaded through the first context's assets.
     */
    private static Typeface typeface;

    /**
     * Only this constructor exists, so the view can be built only with attributes, as XML
     * inflation does.
     */
    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");
        }
        setTypeface(typeface);
    }
}
