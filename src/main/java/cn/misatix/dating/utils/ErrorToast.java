package cn.misatix.dating.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The app's message toast. An empty message shows nothing.
 */
public class ErrorToast {

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    /**
     * @param isLong true keeps the toast up for the long duration.
     */
    public static void show(Context context, String msg, boolean isLong) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the toast at the given gravity, yOffset pixels from that edge.
     */
    public static void show(Context context, String msg, int gravity, int yOffset) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }
}
