/*
 * Scrolls itself by re-posting a task on the view's own message queue. start() begins the loop and
 * stop() removes the pending task.
 */
package cn.misatix.dating.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that scrolls slowly by itself between start() and stop().
 */
public class AutoPollRecyclerView extends RecyclerView {

    /**
     * 2 px every 40 ms is about 50 px per second.
     */
    private static final long SCROLL_INTERVAL_MS = 40;
    private static final int SCROLL_STEP_PX = 2;

    private boolean isRunning;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Both axes get the step; RecyclerView ignores the axis its layout manager can't
            // scroll.
            scrollBy(SCROLL_STEP_PX, SCROLL_STEP_PX);
            postDelayed(this, SCROLL_INTERVAL_MS);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Without this guard a second start() would post a second task and double the speed.
        if (isRunning) {
            return;
        }
        isRunning = true;
        postDelayed(mScrollTask, SCROLL_INTERVAL_MS);
    }

    public void stop() {
        isRunning = false;
        removeCallbacks(mScrollTask);
    }
}
