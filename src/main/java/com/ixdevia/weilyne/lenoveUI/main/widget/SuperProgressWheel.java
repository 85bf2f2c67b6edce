package com.ixdevia.weilyne.lenoveUI.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Progress ring of the main-screen cards: a full circle in the round colour with an arc in the
 * progress colour over it, starting at 12 o'clock and running clockwise. Progress runs from 0 to
 * 100; reaching 100 from below tells the listener once.
 */
public class SuperProgressWheel extends View {

    private static final int MAX = 100;
    private static final float ROUND_WIDTH_DP = 8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor = Color.parseColor("#515151");
    private int roundProgressColor = Color.parseColor("#F6A800");
    private float roundWidth;
    private int progress;
    private onProgressListener listener;

    public SuperProgressWheel(Context context) {
        super(context);
        init();
    }

    public SuperProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROUND_WIDTH_DP,
                getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the path, so the radius is pulled in by half the stroke width
        // to keep the ring inside the view. For example, a 200 px view with an 8 dp stroke at
        // density 3 (24 px) gives a radius of 100 - 12 = 88.
        float radius = Math.min(cx, cy) - roundWidth / 2;
        // A view no wider than the stroke has no room for a ring, so nothing is drawn.
        if (radius <= 0) {
            return;
        }
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(roundProgressColor);
        // The start angle -90 is 12 o'clock, and a positive sweep runs clockwise. For example,
        // progress 45 sweeps 360 * 45 / 100 = 162 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }

    public void setRoundProgressColor(int color) {
        roundProgressColor = color;
        // postInvalidate lets the colour setters be called off the main thread.
        postInvalidate();
    }

    public void setRoundColor(int color) {
        roundColor = color;
        postInvalidate();
    }

    /**
     * Values are kept within 0 to 100, so a count above the goal shows a full ring.
     */
    public void setProgress(int progress) {
        int old = this.progress;
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
        // Only a step from below 100 up to 100 reports. Setting 100 again, or any value clamped
        // down to 100 while already full, does not call the listener a second time.
        if (old < MAX && this.progress == MAX && listener != null) {
            listener.onCompleted(this);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressListener(onProgressListener listener) {
        this.listener = listener;
    }

    public interface onProgressListener {
        void onCompleted(View v);
    }
}
