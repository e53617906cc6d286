// Stand-in for AigeStudio's WheelPicker (cn.aigestudio.wheelpicker, not served by any registry): only what this app calls.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The days 1..n of a month (January until setMonth), counted in the current year. The selected
 * day is kept when the month changes, or becomes the month's last day.
 */
public class WheelDayPicker extends WheelPicker {

    private final int mYear = Calendar.getInstance().get(Calendar.YEAR);
    private int mMonth = 1;

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateDays();
    }

    public void setMonth(int month) {
        mMonth = month;
        updateDays();
    }

    public int getCurrentDay() {
        return getCurrentItemPosition() + 1;
    }

    public void setSelectedDay(int day) {
        setSelectedItemPosition(day - 1);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear, mMonth - 1, 1);
        List<Integer> days = new ArrayList<>();
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            days.add(day);
        }
        setData(days);
    }
}
