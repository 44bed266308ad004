/*
 * Reads and sets a chosen date, kept in fields as milliseconds under "selectedDate", and checks
 * days against a list of disabled weekdays. setSelectedDate goes through putWithLinkage.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.DatePickerBase;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class DatePickerComponent extends Component {

    public DatePickerComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public DatePickerBase getDatePickerBase() {
        return new DatePickerBase(fields);
    }

    public String getSelectedDateText() {
        // A missing or zero date gives null. Any other value is formatted as yyyy-MM-dd in the
        // device's default time zone.
        long date = fields.getLongValue("selectedDate");
        return date > 0 ? new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(date)) : null;
    }

    /** First: whether the day may be chosen (its weekday is not disabled); second: why not. */
    public Pair<Boolean, String> isValidWeekday(long date) {
        JSONArray disabled = fields.getJSONArray("disabledWeekdays");
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Weekdays are Calendar numbers, 1 for Sunday through 7 for Saturday, so
        // "disabledWeekdays" must hold integers in that numbering. A date on Sunday with [1]
        // listed is invalid and returns "weekdayTip".
        boolean valid = disabled == null || !disabled.contains(calendar.get(java.util.Calendar.DAY_OF_WEEK));
        return new Pair<Boolean, String>(valid, valid ? null : fields.getString("weekdayTip"));
    }

    public void setSelectedDate(long date) {
        putWithLinkage("selectedDate", date);
    }
}
