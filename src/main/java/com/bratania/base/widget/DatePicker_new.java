/*
 * Composite date picker: three NumberPickers from an inflated layout for year, month and day, each
 * with a DateRange holding its bounds and current value. The ranges are the source of truth:
 * updatePickers copies them all into the pickers, while onValueChange copies user scrolls back
 * into them and, when the year or month changes, resets the day maximum through getDaysInMonth.
 * setDate parses a dash-separated string and setDateValues validates and applies it; getDateString
 * formats the result as year-MM-dd.
 */
package com.bratania.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.bratania.base.TokenList;
import com.bratania.cube.v4.R;

public class DatePicker_new extends FrameLayout implements NumberPicker.OnValueChangeListener {
    NumberPicker yearPicker;
    NumberPicker monthPicker;
    NumberPicker dayPicker;
    DateRange yearRange;
    DateRange monthRange;
    DateRange dayRange;

    /**
     * Bounds and current value for one picker; min and max feed setMinValue and setMaxValue, and
     * value is what the getters return.
     */
    private class DateRange {
        public int min;
        public int max;
        public int value;

        public DateRange(int min, int max, int value) {
            this.min = min;
            this.max = max;
            this.value = value;
        }
    }

    public DatePicker_new(Context context) {
        this(context, null);
    }

    public DatePicker_new(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker_new(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout must contain three NumberPickers with these ids; each lookup is cast
        // directly.
        layoutInflater.inflate(R.layout.layout_date_picker, this);
        yearPicker = (NumberPicker) findViewById(R.id.datepicker_year);
        monthPicker = (NumberPicker) findViewById(R.id.datepicker_month);
        dayPicker = (NumberPicker) findViewById(R.id.datepicker_day);

        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);

        // Years run from 1990 to 2100, starting at 2016; the day maximum starts at 31 because the
        // initial month is January.
        yearRange = new DateRange(1990, 2100, 2016);
        monthRange = new DateRange(1, 12, 1);
        dayRange = new DateRange(1, 31, 1);

        updatePickers();
    }

    private void updatePickers() {
        yearPicker.setMaxValue(yearRange.max);
        yearPicker.setMinValue(yearRange.min);
        yearPicker.setValue(yearRange.value);

        monthPicker.setMaxValue(monthRange.max);
        monthPicker.setMinValue(monthRange.min);
        monthPicker.setValue(monthRange.value);

        dayPicker.setMaxValue(dayRange.max);
        dayPicker.setMinValue(dayRange.min);
        dayPicker.setValue(dayRange.value);
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        switch (numberPicker.getId()) {
            case R.id.datepicker_year:
                yearRange.value = newValue;
                updateDayRange();
                break;
            case R.id.datepicker_month:
                monthRange.value = newValue;
                updateDayRange();
                break;
            case R.id.datepicker_day:
                dayRange.value = newValue;
                break;
            default:
                break;
        }
    }

    private void updateDayRange() {
        // The year comes from the picker, which already shows the new value. Example: moving from
        // 2016-01-31 to February gives a maximum of 29, and the day resets to 1.
        dayRange.max = getDaysInMonth(yearPicker.getValue(), monthRange.value);
        // if the selected day does not exist in this month, reset it to the 1st
        if (dayRange.value > dayRange.max)
            dayRange.value = 1;
        dayPicker.setMaxValue(dayRange.max);
        dayPicker.setValue(dayRange.value);
    }

    public String getDateString() {
        // Month and day are zero-padded and the year is not: 2016, 3, 5 gives 2016-03-05.
        return yearRange.value + "-" + formatTwoDigits(monthRange.value) + "-" + formatTwoDigits(dayRange.value);
    }

    public int getYear() {
        return yearRange.value;
    }

    public int getMonth() {
        return monthRange.value;
    }

    public int getDay() {
        return dayRange.value;
    }

    public void setDate(String date) {
        TokenList list = new TokenList();
        list.split(date, "-");
        // Any part that comes back as 0 falls back to year 2017, month 1 or day 1.
        int year = list.getInt(0);
        if (year == 0)
            year = 2017;
        int month = list.getInt(1);
        if (month == 0)
            month = 1;
        int day = list.getInt(2);
        if (day == 0)
            day = 1;
        setDateValues(year, month, day);
    }

    /**
     * Invalid parts are ignored rather than rejected: a negative year, a month outside 1..12, or a
     * day beyond the resulting month keeps the current value. Example: from 2016-01-31, (2017, 2,
     * 31) sets 2017 and February and skips day 31, because February 2017 has 28 days; the kept 31
     * then exceeds 28 and resets to 1.
     */
    public void setDateValues(int year, int month, int day) {
        if (year >= 0)
            yearRange.value = year;
        if (month > 0 && month <= 12)
            monthRange.value = month;
        if (day > 0 && day <= getDaysInMonth(yearRange.value, monthRange.value))
            dayRange.value = day;
        // The day maximum is recomputed for the final year and month before the pickers are
        // refreshed.
        dayRange.max = getDaysInMonth(yearRange.value, monthRange.value);
        if (dayRange.value > dayRange.max)
            dayRange.value = 1;
        updatePickers();
    }

    private String formatTwoDigits(int d) {
        if (d < 10)
            return "0" + d;
        else
            return "" + d;
    }

    /**
     * Months 4, 6, 9 and 11, and any value outside 1..12, give 30.
     */
    private int getDaysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                return isLeapYear(year) ? 29 : 28;
            default:
                return 30;
        }
    }

    private boolean isLeapYear(int year) {
        // Gregorian rule: 2016 and 2000 are leap years, 1900 is not.
        return (((year % 4 == 0) && !(year % 100 == 0)) || (year % 400 == 0));
    }

}
