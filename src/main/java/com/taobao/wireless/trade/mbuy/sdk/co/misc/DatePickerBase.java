/*
 * Wraps a date picker's JSON: the date range, the chosen date, a title and the mode.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.misc;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object. */
public class DatePickerBase {

    protected JSONObject data;

    public DatePickerBase(JSONObject data) {
        if (data == null) {
            // Rejects null up front so every getter can read data without a check.
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public long getBeginDate() {
        // A missing date reads as 0, as getLongValue does for absent keys.
        return data.getLongValue("beginDate");
    }

    public long getEndDate() {
        return data.getLongValue("endDate");
    }

    public long getSelectedDate() {
        return data.getLongValue("selectedDate");
    }

    public String getTitle() {
        return data.getString("title");
    }

    public DatePickerMode getDatePickerMode() {
        // Only the exact text dateAndTime selects DATE_AND_TIME; any other value, or none, gives
        // DATE.
        return "dateAndTime".equals(data.getString("mode")) ? DatePickerMode.DATE_AND_TIME : DatePickerMode.DATE;
    }
}
