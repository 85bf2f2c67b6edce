// Stand-in for the chart base of MPAndroidChart 2.x (BarLineChartBase and its parents): a View
// that keeps the data and settings it is given, draws the data plainly (no axes, labels or
// legend), animates the reveal, zooms horizontally, and turns a tap into a selection for the
// OnChartValueSelectedListener and the MarkerView.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    private T data;
    private String description = "";
    private int descriptionColor = 0xFF000000;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private MarkerView markerView;
    private OnChartValueSelectedListener selectionListener;

    /** The selected entry and the point it is drawn at, or null. */
    private Entry selected;
    private float selectedX;
    private float selectedY;

    /** Shown part of the x range, as fractions of it: starts at viewLeft, spans viewSpan. */
    private float viewLeft = 0f;
    private float viewSpan = 1f;

    /** How much of the data is revealed horizontally / vertically (1 = all). */
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        selected = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public int getXValCount() {
        return data == null ? 0 : data.getXValCount();
    }

    /**
     * The description is kept but never drawn in this stub; MPAndroidChart draws it on the chart.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionColor(int color) {
        this.descriptionColor = color;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * These flags and drawGridBackground change nothing here: the stub only handles taps, whereas
     * MPAndroidChart drags, zooms by gesture and draws the grid background by them.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** Reveals the data from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Grows the values from zero over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Zooms by scaleX horizontally around the view position x, which keeps its place (x = width
     * shows the last entries). The y scale is not used: values always fill the height.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // MPAndroidChart also zooms vertically by scaleY around y; this stub ignores both.
        float anchor = getWidth() > 0 ? x / getWidth() : 0f;
        float anchorValue = viewLeft + anchor * viewSpan;
        viewSpan = Math.min(1f, viewSpan / scaleX);
        viewLeft = Math.max(0f, Math.min(1f - viewSpan, anchorValue - anchor * viewSpan));
        invalidate();
    }

    /** View x of the centre of the slot of x index xIndex. */
    protected float xPosition(int xIndex) {
        float fraction = (xIndex + 0.5f) / Math.max(1, getXValCount());
        return (fraction - viewLeft) / viewSpan * getWidth();
    }

    /** Width of one x slot on screen. */
    protected float slotWidth() {
        return getWidth() / (viewSpan * Math.max(1, getXValCount()));
    }

    /** View y of value val, with the y range from the left axis where it is set, else from the data. */
    protected float yPosition(float val) {
        float[] range = yRange();
        float span = range[1] - range[0];
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        float scaled = span > 0 ? (val * phaseY - range[0]) / span : 0f;
        return bottom - scaled * height;
    }

    private float[] yRange() {
        float min = 0f;
        float max = 0f;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float val = set.getEntryForIndex(i).getVal();
                min = Math.min(min, val);
                max = Math.max(max, val);
            }
        }
        if (axisLeft.getAxisMinValue() != null) {
            min = axisLeft.getAxisMinValue();
        }
        if (axisLeft.getAxisMaxValue() != null) {
            max = axisLeft.getAxisMaxValue();
        }
        return new float[] {min, max};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(descriptionColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Entries beyond phaseX of the x range are not revealed yet.
        int shownCount = (int) Math.ceil(getXValCount() * phaseX);
        for (int i = 0; i < data.getDataSets().size(); i++) {
            drawDataSet(canvas, data.getDataSets().get(i), shownCount);
        }
        canvas.restore();
        if (selected != null && markerView != null) {
            markerView.draw(canvas, selectedX, selectedY);
        }
    }

    /** Draws the set's entries whose x index is below shownCount. */
    protected abstract void drawDataSet(Canvas canvas, IDataSet<? extends Entry> set, int shownCount);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        // Only a finished tap selects; MPAndroidChart also highlights while dragging when drag is
        // enabled.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectAt(event.getX());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the entry in the x slot under view position x, or nothing if that slot has none. */
    private void selectAt(float x) {
        int xIndex = (int) Math.floor((viewLeft + x / getWidth() * viewSpan) * getXValCount());
        for (int setIndex = 0; setIndex < data.getDataSets().size(); setIndex++) {
            IDataSet<? extends Entry> set = data.getDataSets().get(setIndex);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getXIndex() == xIndex) {
                    Highlight highlight = new Highlight(xIndex, setIndex);
                    selected = e;
                    selectedX = xPosition(xIndex);
                    selectedY = yPosition(e.getVal());
                    if (markerView != null) {
                        markerView.refreshContent(e, highlight);
                    }
                    if (selectionListener != null) {
                        selectionListener.onValueSelected(e, setIndex, highlight);
                    }
                    invalidate();
                    return;
                }
            }
        }
        selected = null;
        if (selectionListener != null) {
            selectionListener.onNothingSelected();
        }
        invalidate();
    }
}
