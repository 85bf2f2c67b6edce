// Stand-in for MPAndroidChart's MarkerView (2.x): a layout shown over a chart at the selected
// entry; subclasses fill it in refreshContent and place it with getXOffset/getYOffset.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Fills the marker for the selected entry. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal shift of the marker from the entry's position xpos. */
    public abstract int getXOffset(float xpos);

    /** Vertical shift of the marker from the entry's position ypos. */
    public abstract int getYOffset(float ypos);

    /** Lays the marker out at its own size and draws it at the entry's position plus its offsets. */
    public void draw(Canvas canvas, float posX, float posY) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        int saveId = canvas.save();
        canvas.translate(posX + getXOffset(posX), posY + getYOffset(posY));
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
