/*
 * The adapter supplies the row texts, onMeasure sizes the view to the widest text and visibleItems
 * rows, and onDraw paints the rows around currentItem shifted by scrollingOffset. onTouchEvent
 * turns each finger move into a pixel delta for doScroll, which folds every full row passed into
 * currentItem and keeps only the remainder in scrollingOffset. Release snaps that remainder to
 * zero. currentItem, scrollingOffset and isCyclic are shared by all of these, and every change
 * ends in invalidate so onDraw repaints.
 */
package com.ixdevia.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixdevia.wheel.R;
import com.ixdevia.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Vertical picker: the adapter's items in rows, the current one in the middle on the wheel_val
 * drawable, over the wheel_bg background. Dragging scrolls the rows; on release the nearest row
 * becomes current. A cyclic wheel wraps around its ends.
 */
public class WheelView extends View {

    /**
     * Text size is in sp (scaled by scaledDensity, so it follows the user's font scale), while
     * padding is in dp (scaled by density).
     */
    private static final int TEXT_SIZE_SP = 22;
    private static final int PADDING_DP = 10;

    /** Rows shown at once, the current one in the middle. */
    protected int visibleItems = 5;

    private ArrayWheelAdapter<?> viewAdapter;
    private int currentItem = 0;
    private boolean isCyclic = false;

    /** How far the rows are dragged from their rest place, less than one row high. */
    private int scrollingOffset = 0;
    /**
     * The Y of the previous touch event, so each move scrolls only by the distance since the last
     * one.
     */
    private float lastTouchedY;

    private final Paint itemsPaint;
    private final Paint valuePaint;
    private final Drawable centerDrawable;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        itemsPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
        itemsPaint.setColor(0xFF888888);
        // A copy of itemsPaint's settings that differs only in colour; it draws the row nearest
        // the middle.
        valuePaint = new Paint(itemsPaint);
        valuePaint.setColor(0xFF000000);
        setBackgroundResource(R.drawable.wheel_bg);
        centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        // The offset is cleared here because setCurrentItem returns early without touching it when
        // the new adapter is empty. Re-setting the current item then re-clamps it, e.g. item 7
        // with a 5-item non-cyclic adapter becomes 4.
        scrollingOffset = 0;
        setCurrentItem(currentItem);
        // The measured width depends on the item texts, so a new adapter needs a new layout.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A cyclic wheel wraps the index around; otherwise it is held to the first or last item.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            currentItem = 0;
            return;
        }
        if (isCyclic) {
            // Java's % keeps the dividend's sign, so the extra + count % count is needed: index -1
            // with 12 items gives -1, then 11, then 11.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        scrollingOffset = 0;
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // A row is twice the text size, e.g. 22 sp at scaledDensity 2 is 44 px of text in an 88 px
        // row.
        return (int) (itemsPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padding = (int) (PADDING_DP * getResources().getDisplayMetrics().density);
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                textWidth = Math.max(textWidth, valuePaint.measureText(text.toString()));
            }
        }
        int width = Math.max((int) textWidth + 2 * padding, getSuggestedMinimumWidth());
        int height = Math.max(getItemHeight() * visibleItems, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        int center = getHeight() / 2;
        if (count > 0) {
            Paint.FontMetrics fm = itemsPaint.getFontMetrics();
            // The ascent is negative and the descent positive, so drawing at baseline y -
            // textCenter puts the text's vertical middle on y.
            float textCenter = (fm.ascent + fm.descent) / 2;
            // With 5 visible rows, half is 3: one extra row beyond each edge, so a row sliding in
            // during a drag is already drawn.
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                CharSequence text = viewAdapter.getItemText(index);
                if (text == null) {
                    continue;
                }
                float y = center + i * itemHeight + scrollingOffset;
                Paint paint = Math.abs(y - center) < itemHeight / 2 ? valuePaint : itemsPaint;
                canvas.drawText(text.toString(), getWidth() / 2f, y - textCenter, paint);
            }
        }
        // The highlight is drawn last, one row high at the middle, over the text.
        centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
        centerDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this gesture's later events are not delivered here.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                doScroll((int) (event.getY() - lastTouchedY));
                lastTouchedY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap to the row nearest the middle.
                int itemHeight = getItemHeight();
                // E.g. with 88 px rows and offset 50, doScroll(38) brings the offset to 88, which
                // doScroll turns into one row back with offset 0.
                if (scrollingOffset > itemHeight / 2) {
                    doScroll(itemHeight - scrollingOffset);
                } else if (scrollingOffset < -itemHeight / 2) {
                    doScroll(-itemHeight - scrollingOffset);
                } else {
                    doScroll(-scrollingOffset);
                }
                break;
        }
        return true;
    }

    /**
     * Moves the rows by delta pixels (down is positive, towards the earlier items); each full row
     * passed changes the current item by one.
     */
    private void doScroll(int delta) {
        // The count is not 0 here, because onTouchEvent (the only caller) returns early on an
        // empty wheel, so the modulo below cannot divide by zero.
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero, so the remainder keeps the drag's sign and stays
        // under one row: offset 200 with 88 px rows gives passed 2 and leaves 24.
        int passed = scrollingOffset / itemHeight;
        int pos = currentItem - passed;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // A non-cyclic wheel counts only the rows it can really pass. E.g. item 1 with offset
            // 200 gives pos -1, so passed becomes 1 and the offset 112, which the end check below
            // then zeroes.
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= passed * itemHeight;
        currentItem = pos;
        if (!isCyclic) {
            // The ends of a non-cyclic wheel cannot be dragged past.
            if ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0)) {
                scrollingOffset = 0;
            }
        }
        invalidate();
    }
}
