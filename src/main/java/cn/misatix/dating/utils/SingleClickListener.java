package cn.misatix.dating.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming within 500 ms of the last one it passed on.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
