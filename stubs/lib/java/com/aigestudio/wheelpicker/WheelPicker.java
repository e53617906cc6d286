// Stand-in for AigeStudio's WheelPicker (cn.aigestudio.wheelpicker, not served by any registry): only what this app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column with one row per item; tapping a row selects it. The selected row is shown
 * bold on a tinted band and scrolled to the middle.
 */
public class WheelPicker extends ScrollView {

    /**
     * These colours are fixed, and the XML attributes passed to the constructor are not read,
     * unlike the library, which takes the item and selected-item text colours from its attributes.
     */
    private static final int COLOR_SELECTED_TEXT = Color.parseColor("#333333");
    private static final int COLOR_SELECTED_BAND = Color.parseColor("#EDE3FF");
    private static final int COLOR_TEXT = Color.parseColor("#999999");

    /**
     * Each row is a real TextView inside a vertical LinearLayout in a ScrollView, so rows can be
     * found and tapped as views; the library's WheelPicker is a single View that draws its items
     * on a canvas and scrolls them as a wheel.
     */
    private final LinearLayout mItems;
    private List mData = new ArrayList();
    private int mSelectedItemPosition;
    private OnItemSelectedListener mOnItemSelectedListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        addView(mItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List data) {
        mData = data;
        mItems.removeAllViews();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(data.get(i)));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            int position = i;
            item.setOnClickListener(v -> setSelectedItemPosition(position));
            mItems.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        showSelection(Math.max(0, Math.min(mSelectedItemPosition, data.size() - 1)));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getCurrentItemPosition() {
        return mSelectedItemPosition;
    }

    /**
     * Selects the row (kept within the data) and tells the listener, as a tap does.
     */
    public void setSelectedItemPosition(int position) {
        if (mData.isEmpty()) {
            return;
        }
        showSelection(Math.max(0, Math.min(position, mData.size() - 1)));
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(this, mData.get(mSelectedItemPosition), mSelectedItemPosition);
        }
    }

    private void showSelection(int position) {
        mSelectedItemPosition = position;
        for (int i = 0; i < mItems.getChildCount(); i++) {
            TextView item = (TextView) mItems.getChildAt(i);
            boolean selected = i == position;
            item.setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_TEXT);
            item.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            item.setBackgroundColor(selected ? COLOR_SELECTED_BAND : Color.TRANSPARENT);
        }
        post(() -> {
            View item = mItems.getChildAt(mSelectedItemPosition);
            if (item != null) {
                scrollTo(0, item.getTop() - (getHeight() - item.getHeight()) / 2);
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
