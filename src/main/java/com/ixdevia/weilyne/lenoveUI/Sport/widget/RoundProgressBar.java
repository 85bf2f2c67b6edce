/*
 * setProgress clamps the value and posts a redraw, and onDraw fits both the grey track and the
 * coloured arc to the view's shorter side, centred in the view. The two synchronized accessors
 * share the progress field, so a value set on a worker thread is seen by later reads.
 */
package com.ixdevia.weilyne.lenoveUI.Sport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring-shaped progress bar: a grey ring with an arc over it from the top, clockwise, covering
 * progress out of 100 (battery level, hold-to-stop, heart-rate zone share).
 */
public class RoundProgressBar extends View {
    /**
     * Value of a full circle: the sweep is 360 * progress / MAX, so progress 25 gives a 90 degree
     * arc.
     */
    private static final int MAX = 100;

    /**
     * Paint and oval are kept and reused, so onDraw allocates nothing on each frame.
     */
    private Paint paint = new Paint();
    private RectF oval = new RectF();
    private int roundColor = Color.parseColor("#DDDDDD");
    private int roundProgressColor = Color.parseColor("#FF7F27");
    private int progress = 0;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Sets the progress, kept within 0..100, and redraws. */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > MAX) {
            progress = MAX;
        }
        this.progress = progress;
        // postInvalidate rather than invalidate, so setProgress may be called from a thread other
        // than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        // Stroke is a fifteenth of the shorter side but at least 1 px: a 150 px view gets a 10 px
        // stroke.
        float strokeWidth = Math.max(size / 15f, 1f);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Half the stroke is taken off so the stroke stays inside the view: 150 px gives 75 - 5 =
        // 70.
        float radius = size / 2f - strokeWidth / 2f;

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(roundProgressColor);
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Start angle -90 is twelve o'clock and a positive sweep runs clockwise; progress 40
        // sweeps 144 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
