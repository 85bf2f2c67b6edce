package com.ixdevia.weilyne.lenoveUI.main.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh container. Its first child is a header made here (state message, progress bar
 * 0-100, time of the last finished refresh), hidden above the top; its second child is the
 * scrolling content from the layout. Pulling down while the content is at its top shows the header;
 * releasing once it is fully shown starts a refresh and calls the listener. The screen reports its
 * progress and messages while refreshing and ends with finishRefreshing or
 * finishRefreshingWithError. Its methods may be called from any thread; the views change on the
 * main thread.
 */
public class RefreshableView extends LinearLayout {

    /**
     * STATUS_DONE is the idle state, the only one in which onLayout re-hides the header.
     */
    private static final int STATUS_PULL_TO_REFRESH = 0;
    private static final int STATUS_RELEASE_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_DONE = 3;
    private static final int STATUS_ERROR = 4;

    /** How long an error message stays shown before the header hides. */
    private static final long ERROR_SHOW_TIME = 2000;
    /**
     * Last refresh times are stored per id under "updated_at" followed by the id, e.g.
     * "updated_at2" for id 2.
     */
    private static final String PREFS = "refreshable_view";
    private static final String UPDATED_AT = "updated_at";

    /**
     * Carries work from other threads to the main thread and times the error hide.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinearLayout header;
    private final TextView stateText;
    private final ProgressBar progressBar;
    private final TextView updatedText;
    private final int touchSlop;

    private PullToRefreshListener listener;
    /**
     * Stays 0 until setOnRefreshListener is called, so unconfigured views share one stored time.
     */
    private int refreshId;
    /** Header movement per pixel of finger movement. */
    private float speed = 0.5f;
    private int status = STATUS_DONE;
    private int hideHeaderHeight;
    /**
     * False until the header has a height; before that, touches never move the header.
     */
    private boolean loadOnce;
    private float yDown;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Pulls shorter than the system slop stay with the content, so taps and small moves are
        // not taken.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        // 10 dp of padding, e.g. 30 px at density 3.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        header.addView(stateText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        header.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updatedText = new TextView(context);
        updatedText.setGravity(Gravity.CENTER);
        header.addView(updatedText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Index 0 puts the header before any child from the layout, which makes the content child
        // 1.
        addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The header's height is known once laid out and follows its texts. While no refresh or
        // pull shows it, it is kept just above the top.
        if (header.getHeight() > 0) {
            loadOnce = true;
            // A top margin of minus the height puts the header's bottom edge at this view's top.
            hideHeaderHeight = -header.getHeight();
            // Setting the margin requests another layout. Comparing first keeps onLayout from
            // looping.
            if (status == STATUS_DONE && headerTopMargin() != hideHeaderHeight) {
                setHeaderTopMargin(hideHeaderHeight);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here because the down event of an intercepted gesture reaches this
                // method, not onTouchEvent.
                yDown = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A downward pull on content that is at its top belongs to the header.
                if (status != STATUS_REFRESHING && loadOnce && isOntheTop()
                        && ev.getRawY() - yDown > touchSlop) {
                    // Returning true sends the rest of the gesture to onTouchEvent and cancels the
                    // child's touch.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = event.getRawY();
                // Claiming the down event makes the move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // During a refresh or before the first layout, moves are consumed without moving
                // the header.
                if (status == STATUS_REFRESHING || !loadOnce) {
                    return true;
                }
                int distance = (int) (event.getRawY() - yDown);
                // With a 120 px header and speed 0.5, a 100 px pull gives -120 + 50 = -70. The
                // header is fully shown at a 240 px pull.
                int topMargin = hideHeaderHeight + (int) (Math.max(distance, 0) * speed);
                // The header can be pulled down to at most its own height below the top.
                topMargin = Math.min(topMargin, -hideHeaderHeight);
                // Fully shown means release starts a refresh; otherwise release hides the header
                // again.
                status = topMargin >= 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
                showUpdatedAt();
                setHeaderTopMargin(topMargin);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the pull the same way as lifting the finger.
                if (status == STATUS_RELEASE_TO_REFRESH) {
                    startRefreshing();
                } else if (status == STATUS_PULL_TO_REFRESH) {
                    status = STATUS_DONE;
                    setHeaderTopMargin(hideHeaderHeight);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Sets the listener called when a refresh starts. id tells refresh views apart; each keeps
     * the time of its own last finished refresh.
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        // Calling this again replaces the earlier listener and id.
        this.listener = listener;
        this.refreshId = id;
    }

    /**
     * Starts a refresh as if the header had been pulled and released. Does nothing while a
     * refresh is running.
     */
    public void refreshManual() {
        // May run before the first layout; the header is then put at margin 0 and stays there,
        // since onLayout re-hides only in DONE.
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (status != STATUS_REFRESHING) {
                    startRefreshing();
                }
            }
        });
    }

    /**
     * Ends the refresh, stores its time and hides the header.
     */
    public void finishRefreshing() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                status = STATUS_DONE;
                // commit writes synchronously; showUpdatedAt reads this value under the same key.
                getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putLong(UPDATED_AT + refreshId, System.currentTimeMillis()).commit();
                setHeaderTopMargin(hideHeaderHeight);
            }
        });
    }

    /**
     * Ends the refresh without storing its time. The header stays shown with the last message for
     * a moment, then hides unless a new refresh has started.
     */
    public void finishRefreshingWithError() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                status = STATUS_ERROR;
                // Margin 0 keeps the header fully shown while the error message is visible.
                setHeaderTopMargin(0);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh or pull started within the 2 s changes the status, so this
                        // hide is skipped.
                        if (status == STATUS_ERROR) {
                            status = STATUS_DONE;
                            setHeaderTopMargin(hideHeaderHeight);
                        }
                    }
                }, ERROR_SHOW_TIME);
            }
        });
    }

    /**
     * Shows the refresh's progress, 0 to 100.
     */
    public void updateProgressState(final int progress) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // ProgressBar clamps values outside 0 to 100.
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * Shows what the refresh is doing.
     */
    public void updateStateMessage(final String message) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                stateText.setText(message);
            }
        });
    }

    /**
     * True when the content cannot scroll further up, so a downward pull moves the header.
     */
    public boolean isOntheTop() {
        // With no content child there is nothing to scroll, so a pull always moves the header.
        if (getChildCount() < 2) {
            return true;
        }
        // Direction -1 asks whether the content can still scroll toward its start.
        return !ViewCompat.canScrollVertically(getChildAt(1), -1);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    private void startRefreshing() {
        status = STATUS_REFRESHING;
        // Progress restarts at 0 for each refresh.
        progressBar.setProgress(0);
        showUpdatedAt();
        setHeaderTopMargin(0);
        // Without a listener, the header stays in the refreshing state until a finish call.
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void showUpdatedAt() {
        long updatedAt = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getLong(UPDATED_AT + refreshId, -1);
        // Shown relative to now, with a resolution of one minute.
        updatedText.setText(updatedAt < 0 ? "" : DateUtils.getRelativeTimeSpanString(updatedAt,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
    }

    private int headerTopMargin() {
        // The cast holds because the header was added with LinearLayout.LayoutParams.
        return ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
        params.topMargin = topMargin;
        // setLayoutParams is what makes the new margin trigger a layout.
        header.setLayoutParams(params);
    }

    private void onMainThread(Runnable runnable) {
        // On the main thread the change happens at once. Otherwise it is posted and runs later, in
        // posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Called when a refresh starts, on the main thread.
     */
    public interface PullToRefreshListener {
        void onRefresh();
    }
}
