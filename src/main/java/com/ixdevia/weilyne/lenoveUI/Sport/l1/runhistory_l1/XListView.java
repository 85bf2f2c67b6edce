package com.ixdevia.weilyne.lenoveUI.Sport.l1.runhistory_l1;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps a header view pinned over its top edge. The adapter (a PinnedHeaderAdapter)
 * tells for the first visible row whether the header is hidden, fixed, or being pushed up by the
 * next group, and fills the header with that row's group title.
 */
public class XListView extends ListView {

    /**
     * Supplies the pinned header's state and content for a row position.
     */
    public interface PinnedHeaderAdapter {
        /** header hidden */
        int PINNED_HEADER_GONE = 0;
        /** header fixed at the top */
        int PINNED_HEADER_VISIBLE = 1;
        /** header pushed up by the next group */
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View headerView, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    /**
     * Not a child of the list: it is measured, laid out and drawn by hand here.
     */
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the view drawn pinned over the top of the list. */
    public void setPinnedHeader(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            // a fading edge would draw over the pinned header
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured with the list's own specs, so it can take the list's full width.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Each layout pass re-applies the state for the first visible row, which may move the
            // header placed above.
            controlPinnedHeader(getFirstVisiblePosition());
        }
    }

    /**
     * Places and fills the pinned header for the given first visible row; called on every scroll.
     */
    public void controlPinnedHeader(int position) {
        if (mHeaderView == null) {
            return;
        }
        ListAdapter adapter = getAdapter();
        // Another adapter hides the header but keeps it set.
        if (!(adapter instanceof PinnedHeaderAdapter)) {
            mHeaderViewVisible = false;
            return;
        }
        PinnedHeaderAdapter pinnedAdapter = (PinnedHeaderAdapter) adapter;
        switch (pinnedAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                pinnedAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // Lays out only when the header has moved, sparing a layout call on each scroll.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no child views the visibility stays as it was; invalidate below still runs.
                if (firstView == null) {
                    break;
                }
                // the last row of a group pushes the header up as its bottom passes the header's
                int bottom = firstView.getBottom();
                int y;
                int alpha;
                // Example: header 60 px tall, row bottom at 45: y = -15 and alpha = 255 * 45 / 60
                // = 191 in integer math; at bottom 0 the header sits fully above the list with
                // alpha 0.
                if (bottom < mHeaderViewHeight) {
                    y = bottom - mHeaderViewHeight;
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                pinnedAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows so it covers them, at the position set by its last layout.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
