package com.taobao.android.purchase.ext.event.panel.datepicker;

import com.alibaba.fastjson.JSONObject;

/**
 * What DatePickerPanel shows: a read-only view over the date picker component's JSON (title,
 * begin, end and selected dates in milliseconds, and the mode).
 */
public class DatePickerBase {

    protected JSONObject data;

    public DatePickerBase(JSONObject data) {
        if (data == null) {
            throw new IllegalArgumentException();
        }
        this.data = data;
    }

    public String getTitle() {
        return data.getString("title");
    }

    public long getBeginDate() {
        return data.getLongValue("beginDate");
    }

    public long getEndDate() {
        return data.getLongValue("endDate");
    }

    /** -1 while nothing is selected. */
    public long getSelectedDate() {
        return data.containsKey("selectedDate") ? data.getLongValue("selectedDate") : -1;
    }

    public DatePickerMode getDatePickerMode() {
        return "dateAndTime".equals(data.getString("mode")) ? DatePickerMode.DATE_AND_TIME : DatePickerMode.DATE;
    }
}
