/*
 * A wheel-based date and time picker view with year, month, day, hour and minute wheels, plus an
 * optional period wheel. currentDate holds the selection: each wheel's change listener writes its
 * value into it and then notifies the OnDateChangedListener. Scroll-finished listeners move wheels
 * back toward minDate or maxDate when currentDate falls outside them. tmpDate only seeds the
 * wheels in setCurrentDate. Call setMinDate and setMaxDate before setCurrentDate, because clamping
 * and the year wheel's range read those bounds when the wheels are rebuilt.
 */
package com.taobao.android.purchase.ext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.tao.purchase.ui.widget.wheel.ArrayWheelAdapter;
import com.taobao.tao.purchase.ui.widget.wheel.NumericWheelAdapter;
import com.taobao.tao.purchase.ui.widget.wheel.OnWheelChangedListener;
import com.taobao.tao.purchase.ui.widget.wheel.OnWheelScrollListener;
import com.taobao.tao.purchase.ui.widget.wheel.WheelView;
import com.taobao.htao.android.R;

import java.util.Calendar;
import java.util.List;

/**
 * 底层日期选择widget。作为自定义view，可以在其他地方展示后得到里面的日期。
 */

public class DatePickerBoard extends LinearLayout {

    // months
    private final String months[] = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

    /**
     * These bound the year wheel's range, and an item's index is its year minus minYear. They keep
     * these defaults until setMinDate or setMaxDate replace them.
     */
    private int minYear = 1900;
    private int maxYear = 2030;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;

    //time cols
    WheelView wvHour;
    WheelView wvMinute;

    /**
     * The period wheel is not cyclic and is not bound to currentDate; its value is read only
     * through getCurrentPeriod.
     */
    WheelView wvPeriod;

    /**
     * These are the period labels shown on wvPeriod; a null or empty list hides that wheel.
     */
    private List<String> periods;

    /**
     * These bounds are optional, and null means unbounded on that side. Comparisons against them
     * use the full timestamp, including hour and minute.
     */
    private Calendar minDate;
    private Calendar maxDate;
    private Calendar currentDate;

    /**
     * Scratch calendar that setCurrentDate uses to position the wheels.
     */
    private Calendar tmpDate;

    private OnDateChangedListener onDateChangedListener;

    public DatePickerBoard(Context context) {
        super(context);
        init(context);
    }

    public DatePickerBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 设置最小时间
     * @param beginDate
     */
    public void setMinDate(long beginDate) {
        minDate = Calendar.getInstance();
        minDate.setTimeInMillis(beginDate);
        // Field 1 is Calendar.YEAR, so the year wheel starts at the bound's year; for example, a
        // bound in 2021 makes item 0 show 2021.
        minYear = minDate.get(1);
    }

    /**
     * 设置最大时间
     * @param endDate
     */
    public void setMaxDate(long endDate) {
        maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(endDate);
        // The year wheel's last item becomes this bound's year.
        maxYear = maxDate.get(1);
    }

    /**
     * 设置当前时间
     * @param selectedDate
     */
    public void setCurrentDate(long selectedDate) {
        // Both calendars are created in init, so this works right after construction. A date
        // earlier than minDate or later than maxDate is replaced by that bound in both currentDate
        // and tmpDate. Otherwise tmpDate already holds the value and only currentDate is set.
        tmpDate.setTimeInMillis(selectedDate);
        if (minDate != null && tmpDate.compareTo(minDate) < 0) {
            currentDate.setTimeInMillis(minDate.getTimeInMillis());
            tmpDate.setTimeInMillis(minDate.getTimeInMillis());
        } else if (maxDate != null && tmpDate.compareTo(maxDate) > 0) {
            currentDate.setTimeInMillis(maxDate.getTimeInMillis());
            tmpDate.setTimeInMillis(maxDate.getTimeInMillis());
        } else {
            currentDate.setTimeInMillis(selectedDate);
        }
        // Rebuilds every date and time wheel from tmpDate; the period wheel is left unchanged.
        updateWheels(tmpDate);

    }

    private void updateWheels(Calendar tmpDate) {
        final Context context = this.getContext();
        // The year item is an offset from minYear; for example, minYear 2020 and year 2023 select
        // item 3.
        int curYear = tmpDate.get(Calendar.YEAR);
        wvYear.setViewAdapter(new NumericWheelAdapter(context, minYear, maxYear));
        wvYear.setCurrentItem(curYear - minYear);

        // Calendar.MONTH is zero-based, matching the index into months, so January is item 0 and
        // shows "1".
        int curMonth = tmpDate.get(Calendar.MONTH);
        wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context,
                months));
        wvMonth.setCurrentItem(curMonth);

        int curDay = tmpDate.get(Calendar.DAY_OF_MONTH);
        // The day wheel is sized to this month. For example, February 2024 gives days 1 to 29, and
        // day 15 is item 14.
        int maxDays = tmpDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        wvDay.setViewAdapter(new NumericWheelAdapter(context, 1, maxDays));
        wvDay.setCurrentItem(curDay - 1);

        int curHour = tmpDate.get(Calendar.HOUR_OF_DAY);
        wvHour.setViewAdapter(new NumericWheelAdapter(context, 0, 23));
        wvHour.setCurrentItem(curHour);

        int curMin = tmpDate.get(Calendar.MINUTE);
        // Minutes show two digits, so 5 appears as 05. Hour and minute items equal their values.
        wvMinute.setViewAdapter(new NumericWheelAdapter(context, 0, 59,
                "%02d"));
        wvMinute.setCurrentItem(curMin);
    }

    public long getCurrentDate() {
        return currentDate.getTimeInMillis();
    }

    /**
     * Inflates the layout, creates currentDate and tmpDate at the current time, then finds the
     * wheels and wires their listeners. The period wheel gets no listener.
     */
    private void init(final Context context) {
        inflate(context, R.layout.ali_purchase_ext_widget_date_picker_board, this);

        currentDate = Calendar.getInstance();
        tmpDate = Calendar.getInstance();

        wvMonth = (WheelView) findViewById(R.id.wv_month);
        wvYear = (WheelView) findViewById(R.id.wv_year);
        wvDay = (WheelView) findViewById(R.id.wv_day);
        wvHour = (WheelView) findViewById(R.id.wv_hour);
        wvMinute = (WheelView) findViewById(R.id.wv_minute);
        wvPeriod = (WheelView) findViewById(R.id.wv_period);

        wvYear.setVisibleItems(5);
        wvMonth.setVisibleItems(5);
        wvDay.setVisibleItems(5);
        wvHour.setVisibleItems(5);
        wvMinute.setVisibleItems(5);
        wvPeriod.setVisibleItems(5);

        // The year and period wheels are not cyclic, so they stop at their first and last items.
        wvMonth.setCyclic(true);
        wvDay.setCyclic(true);
        wvHour.setCyclic(true);
        wvMinute.setCyclic(true);

        // Year and month share this listener because linkDays reads both wheels and resizes the
        // day wheel before listeners are notified.
        OnWheelChangedListener yearAndMonthListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                linkDays();
                notifyDateChanged();
            }
        };


        OnWheelChangedListener dayListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDay(newValue);
                notifyDateChanged();
            }
        };

        OnWheelChangedListener hourListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateHour(newValue);
                notifyDateChanged();
            }
        };

        OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateMinute(newValue);
                notifyDateChanged();
            }
        };

        wvHour.addChangingListener(hourListener);
        wvMinute.addChangingListener(minuteListener);
        wvYear.addChangingListener(yearAndMonthListener);
        wvMonth.addChangingListener(yearAndMonthListener);
        wvDay.addChangingListener(dayListener);

        // These listeners pull the selection back within the bounds once scrolling stops.
        OnWheelScrollListener dayScrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                validateDays();
            }
        };

        // Year scrolling also runs this, so a new year that pushes currentDate past a bound resets
        // the month and then the day.
        OnWheelScrollListener monthScrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                validateMonths();
            }
        };

        OnWheelScrollListener timeScrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                validateTime();
            }
        };

        wvMonth.addScrollingListener(monthScrollListener);
        wvDay.addScrollingListener(dayScrollListener);
        wvYear.addScrollingListener(monthScrollListener);
        wvHour.addScrollingListener(timeScrollListener);
        wvMinute.addScrollingListener(timeScrollListener);

    }

    /**
     * If currentDate is before minDate, the month wheel animates to minDate's month and
     * currentDate takes that month. If it is after maxDate, it takes maxDate's month instead.
     * validateDays then runs in every case, so the day wheel is checked even when the month was in
     * range.
     */
    private void validateMonths() {
        if (minDate != null && currentDate.compareTo(minDate) < 0) {
            int minMonth = minDate.get(Calendar.MONTH);
            wvMonth.setCurrentItem(minMonth, true);
            currentDate.set(Calendar.MONTH, minMonth);
        } else if (maxDate != null && currentDate.compareTo(maxDate) > 0) {
            int maxMonth = maxDate.get(Calendar.MONTH);
            wvMonth.setCurrentItem(maxMonth, true);
            currentDate.set(Calendar.MONTH, maxMonth);
        }
        validateDays();
    }

    /**
     * Moves only the day wheel, animated, to the bound's day at index day minus one; currentDate
     * itself is not set here.
     */
    private void validateDays() {
        if (minDate != null && currentDate.compareTo(minDate) < 0) {
            int minDay = minDate.get(Calendar.DATE);
            wvDay.setCurrentItem(minDay - 1, true);
        } else if (maxDate != null && currentDate.compareTo(maxDate) > 0) {
            int maxDay = maxDate.get(Calendar.DATE);
            wvDay.setCurrentItem(maxDay - 1, true);
        }

    }

    /**
     * Hour and minute items equal their values, so the bound's hour and minute serve directly as
     * indexes. currentDate is not set here.
     */
    private void validateTime() {
        if (minDate != null && currentDate.compareTo(minDate) < 0) {
            wvHour.setCurrentItem(minDate.get(Calendar.HOUR_OF_DAY), true);
            wvMinute.setCurrentItem(minDate.get(Calendar.MINUTE), true);
        } else if (maxDate != null && currentDate.compareTo(maxDate) > 0) {
            wvHour.setCurrentItem(maxDate.get(Calendar.HOUR_OF_DAY), true);
            wvMinute.setCurrentItem(maxDate.get(Calendar.MINUTE), true);
        }
    }

    private void updateMinute(int newValue) {
        currentDate.set(Calendar.MINUTE, newValue);
    }

    private void updateHour(int newValue) {
        currentDate.set(Calendar.HOUR_OF_DAY, newValue);
    }

    /**
     * Day items start at 1, so index 0 is day 1 and index 30 is day 31.
     */
    private void updateDay(int newValue) {
        currentDate.set(Calendar.DAY_OF_MONTH, newValue + 1);
    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    private void linkDays() {

        // The day is reset to 1 together with the new year and month so a lenient Calendar cannot
        // roll over. For example, 31 January moved to February would otherwise become early March.
        currentDate.set(Calendar.YEAR, minYear + wvYear.getCurrentItem());
        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        currentDate.set(Calendar.MONTH, wvMonth.getCurrentItem());

        int maxDays = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        wvDay.setViewAdapter(new NumericWheelAdapter(this.getContext(), 1, maxDays));
        // For example, day 31 (item 30) with February 2023 gives maxDays 28, so curDay becomes 28
        // and item 27 is selected.
        int curDay = Math.min(maxDays, wvDay.getCurrentItem() + 1);

        wvDay.setCurrentItem(curDay - 1);
        // currentDate then gets the clamped day in place of the placeholder 1.
        currentDate.set(Calendar.DAY_OF_MONTH, wvDay.getCurrentItem() + 1);
    }

    /**
     * 设置时段选择列表
     *
     * @param periods
     */
    public void setPeriods(List<String> periods) {
        // The list is kept by reference for the period lookups, while the wheel gets an array
        // copy. Later changes to the list affect lookups but not the wheel's labels.
        this.periods = periods;
        if (periods == null || periods.size() == 0) {
            // The v_line divider is hidden and shown together with the period wheel.
            wvPeriod.setVisibility(GONE);
            findViewById(R.id.v_line).setVisibility(GONE);
        } else {
            wvPeriod.setVisibility(VISIBLE);
            findViewById(R.id.v_line).setVisibility(VISIBLE);
            String[] items = periods.toArray(new String[periods.size()]);
            wvPeriod.setViewAdapter(new ArrayWheelAdapter<String>(getContext(),items));
        }
    }
    /**
     * 设置当前选中时段
     * @param period
     */
    public void setCurrentPeriod(String period) {
        // A period not in the list, including null, leaves the wheel where it is. With duplicates,
        // the first match is chosen.
        if (this.periods != null && periods.size() > 0 && periods.contains(period)) {
            int index = periods.indexOf(period);
            wvPeriod.setCurrentItem(index);
        }
    }

    /**
     * 得到当前选中时段
     * @return
     */
    public String getCurrentPeriod() {
        // Returns null when no periods are set; otherwise returns the label at the wheel's current
        // item.
        return periods != null && periods.size() > 0 ? periods.get(wvPeriod.getCurrentItem()) : null;
    }

    /**
     * 设置是否现在时间选择widget
     * @param show
     */
    public void setShowTimePickerBoard(boolean show) {
        // Only visibility changes here; currentDate keeps its hour and minute while the time
        // wheels are hidden.
        if (show) {
            wvHour.setVisibility(VISIBLE);
            wvMinute.setVisibility(VISIBLE);
            findViewById(R.id.tv_time_split).setVisibility(VISIBLE);
        } else {
            wvHour.setVisibility(GONE);
            wvMinute.setVisibility(GONE);
            findViewById(R.id.tv_time_split).setVisibility(GONE);
        }
    }

    /**
     * 时间变化监听器
     */
    public interface OnDateChangedListener {
        void onDateChanged(Calendar date);
    }

    public void setDateChangedListener(OnDateChangedListener listener) {
        this.onDateChangedListener = listener;
    }

    public void removeDateChangedListener() {
        this.onDateChangedListener = null;
    }

    /**
     * Passes the live currentDate object itself, so a listener that modifies it changes the
     * board's selection.
     */
    private void notifyDateChanged() {
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(currentDate);
        }
    }
}
