package com.taobao.android.purchase.ext.event.panel.datepicker;

import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;

/**
 * The date picker's JSON as the date picker subscriber uses it: the chosen date is written into
 * it, and a day whose weekday "disabledWeekdays" names (Calendar.DAY_OF_WEEK values) may not be
 * chosen ("weekdayTip" says why).
 */
public class DatePickerComponent extends DatePickerBase {

    public DatePickerComponent(JSONObject data) {
        super(data);
    }

    public JSONObject getData() {
        return data;
    }

    public void setSelectedDate(long date) {
        data.put("selectedDate", date);
    }

    public Pair<Boolean, String> isValidWeekday(long date) {
        JSONArray disabled = data.getJSONArray("disabledWeekdays");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        boolean valid = disabled == null || !disabled.contains(calendar.get(Calendar.DAY_OF_WEEK));
        return new Pair<Boolean, String>(valid, valid ? null : data.getString("weekdayTip"));
    }
}
