/*
 * Dialog with year, month and day pickers that reports the chosen date on confirm. Both
 * constructors store the initial date. The second also switches to month-only mode with a window
 * from now shifted by the offsets up to now. onCreate inflates the layout, sets ranges and
 * starting values, and wires year and month changes to updateRanges. updateRanges limits months to
 * the window and days to the chosen month's length. The pickers show months 1 to 12, while stored
 * and reported months count from 0.
 */
package com.prinelio.biddingmobile.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.prinelio.biddingmobile.R;

import java.util.Calendar;

/**
 * 日期选择对话框：年、月（、日）选择，确定后回调 OnDateSetListener（month 从 0 开始）。
 * 带 yearOffset、monthOffset 的构造只选年月，可选范围为“今天往前 yearOffset 年 monthOffset 月”到当月
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {

    /**
     * 日期选择回调，按需要重写三个参数或两个参数的方法
     */
    public static abstract class OnDateSetListener {
        /**
         * Forwards to the two-argument form, so a subclass may override either. If a subclass
         * overrides only this one, the two-argument form is never called.
         */
        public void onDateSet(int year, int month, int day) {
            onDateSet(year, month);
        }

        public void onDateSet(int year, int month) {
        }
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    /**
     * True only after the offset constructor runs; then minDate and maxDate are set and the day
     * picker is hidden.
     */
    private boolean monthOnly;
    private Calendar minDate;
    private Calendar maxDate;

    NumberPicker yearPicker;
    NumberPicker monthPicker;
    NumberPicker dayPicker;

    public DatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int month, int day) {
        super(context, theme);
        this.listener = listener;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public DatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int month, int day,
                            int yearOffset, int monthOffset) {
        this(context, theme, listener, year, month, day);
        monthOnly = true;
        // maxDate is now and minDate is now plus the offsets, so negative offsets reach back.
        // yearOffset -1 with monthOffset -2 starts the window 14 months earlier.
        maxDate = Calendar.getInstance();
        minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, yearOffset);
        minDate.add(Calendar.MONTH, monthOffset);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);
        yearPicker = (NumberPicker) findViewById(R.id.picker_year);
        monthPicker = (NumberPicker) findViewById(R.id.picker_month);
        dayPicker = (NumberPicker) findViewById(R.id.picker_day);
        findViewById(R.id.btn_date_cancel).setOnClickListener(this);
        findViewById(R.id.btn_date_ok).setOnClickListener(this);

        if (monthOnly) {
            yearPicker.setMinValue(minDate.get(Calendar.YEAR));
            yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
            dayPicker.setVisibility(View.GONE);
        } else {
            // Without a window, the year list spans ten years on either side of the initial year.
            yearPicker.setMinValue(year - 10);
            yearPicker.setMaxValue(year + 10);
        }
        yearPicker.setValue(year);
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);
        dayPicker.setWrapSelectorWheel(false);
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Converts the 0-based month to the picker's 1..12.
        monthPicker.setValue(month + 1);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setValue(day);
        // The limits are applied to the initial values as well.
        updateRanges();
    }

    /**
     * 按所选年份限制月份范围，按所选年月限制天数
     */
    private void updateRanges() {
        int selectedYear = yearPicker.getValue();
        int minMonth = 1;
        int maxMonth = 12;
        if (monthOnly) {
            if (selectedYear == minDate.get(Calendar.YEAR)) {
                // In the window's first year, months before minDate's month are cut off; in its
                // last year, months after maxDate's are cut off. A year in between keeps 1..12.
                minMonth = minDate.get(Calendar.MONTH) + 1;
            }
            if (selectedYear == maxDate.get(Calendar.YEAR)) {
                maxMonth = maxDate.get(Calendar.MONTH) + 1;
            }
        }
        // The current month is clamped into the new range, so month 1 with a minimum of 3 becomes
        // 3.
        int selectedMonth = Math.max(minMonth, Math.min(maxMonth, monthPicker.getValue()));
        monthPicker.setMinValue(minMonth);
        monthPicker.setMaxValue(maxMonth);
        monthPicker.setValue(selectedMonth);

        Calendar calendar = Calendar.getInstance();
        // Day 1 is valid in every month, so the calendar stays in the selected month. A day such
        // as 31 in a shorter month would roll it forward and give the wrong maximum.
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day of 31 becomes 30 after switching to a 30-day month.
        int selectedDay = Math.min(maxDay, dayPicker.getValue());
        dayPicker.setMaxValue(maxDay);
        dayPicker.setValue(selectedDay);
    }

    @Override
    public void onClick(View v) {
        // Either button dismisses. Only OK with a listener reports, converting the month back to
        // 0-based.
        if (v.getId() == R.id.btn_date_ok && listener != null) {
            listener.onDateSet(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        }
        dismiss();
    }
}
