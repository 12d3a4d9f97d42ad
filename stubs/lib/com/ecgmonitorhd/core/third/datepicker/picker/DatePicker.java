// Stand-in for the maker's library com.ecgmonitorhd.core (date picker), written from the app's calls.
package com.ecgmonitorhd.core.third.datepicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.tortenix.cr.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Year, month and day wheels; 确定 reports them as "yyyy", "MM", "dd".
 */
public class DatePicker extends WheelDialog {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private int startYear = 1900;
    private int endYear = Calendar.getInstance().get(Calendar.YEAR);
    private int selectedYear = endYear;
    private int selectedMonth = 1;
    private int selectedDay = 1;
    private OnYearMonthDayPickListener listener;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setSelectedDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        selectedYear = c.get(Calendar.YEAR);
        selectedMonth = c.get(Calendar.MONTH) + 1;
        selectedDay = c.get(Calendar.DAY_OF_MONTH);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        yearWheel = addWheel(row, R.id.core_date_year, range(startYear, endYear), selectedYear - startYear);
        addLabel(row, "年");
        monthWheel = addWheel(row, R.id.core_date_month, range(1, 12), selectedMonth - 1);
        addLabel(row, "月");
        dayWheel = addWheel(row, R.id.core_date_day, range(1, daysOf(selectedYear, selectedMonth)), selectedDay - 1);
        addLabel(row, "日");
        NumberPicker.OnValueChangeListener refreshDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int day = dayWheel.getValue();
                setValues(dayWheel, range(1, daysOf(year(), monthWheel.getValue() + 1)), day);
            }
        };
        yearWheel.setOnValueChangedListener(refreshDays);
        monthWheel.setOnValueChangedListener(refreshDays);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDatePicked(String.valueOf(year()),
                    String.format(Locale.US, "%02d", monthWheel.getValue() + 1),
                    String.format(Locale.US, "%02d", dayWheel.getValue() + 1));
        }
    }

    private int year() {
        return startYear + yearWheel.getValue();
    }

    private static int daysOf(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
