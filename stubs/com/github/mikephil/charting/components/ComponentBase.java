// Stand-in for MPAndroidChart's ComponentBase (2.x): on/off switch, text colour and typeface
// shared by axes and legend.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    private boolean enabled = true;
    /**
     * Never read here; MPAndroidChart draws text with it.
     */
    private int textColor = 0xFF000000;
    private Typeface typeface;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
