package cn.misatix.dating.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click on a view inside a list item, with the item's position; like SingleClickListener, a click
 * coming within 500 ms of the last one passed on is ignored.
 */
public abstract class ItemChildClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public void onClick(View view, int position) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onSingleClick(view, position);
    }

    public abstract void onSingleClick(View view, int position);
}
