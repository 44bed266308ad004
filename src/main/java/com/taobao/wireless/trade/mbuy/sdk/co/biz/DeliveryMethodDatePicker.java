/*
 * Wraps a delivery method's date picker object: lists of dates and periods, the periods already
 * full on each date, a recommended period per date, and the current choice. The capacity checks
 * read "fullPeriods", a map from a date to its list of full periods. setSelectedDateAndPeriod
 * stores the choice that getSelectedTimeText later joins into one text.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import java.util.List;
import java.util.ArrayList;
import com.alibaba.fastjson.JSONArray;

/** Read-only view over one option's JSON object. */
public class DeliveryMethodDatePicker {

    protected JSONObject data;

    public DeliveryMethodDatePicker(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public ArrayList<String> getDates() {
        return strings("dates");
    }

    public ArrayList<String> getPeriods() {
        return strings("periods");
    }

    public String getPayTimeText(int index) {
        JSONArray texts = data.getJSONArray("payTimeTexts");
        // Falls back to the single "payTimeText" when the list is missing or index is out of
        // range. With two texts, index 2 gives the fallback.
        if (texts == null || index < 0 || index >= texts.size()) {
            return data.getString("payTimeText");
        }
        return texts.getString(index);
    }

    public String getRecommendedPeriodWithDate(String date) {
        JSONObject recommended = data.getJSONObject("recommendedPeriods");
        // Looked up by the date string itself, so the result is null when either the map or that
        // date is missing.
        return recommended != null ? recommended.getString(date) : null;
    }

    public String getSelectedDate() {
        return data.getString("selectedDate");
    }

    public String getSelectedPeriod() {
        return data.getString("selectedPeriod");
    }

    public String getSelectedDateText() {
        return data.getString("selectedDate");
    }

    public String getSelectedTimeText() {
        String date = getSelectedDate();
        String period = getSelectedPeriod();
        // A date is required: with a period but no date the result is null, and with date d and
        // period p it is "d p".
        if (date == null) {
            return null;
        }
        return period != null ? date + " " + period : date;
    }

    /** The label shown above the picker, or null. */
    public LabelComponent getTopLabelCompnent() {
        JSONObject label = data.getJSONObject("topLabel");
        return label != null ? new LabelComponent(label, null) : null;
    }

    public boolean isAvailableCapacity() {
        Boolean available = data.getBoolean("availableCapacity");
        // Missing means available; only an explicit false reports no capacity.
        return available == null || available;
    }

    public boolean isEnoughCapacityWithDate(String date) {
        JSONObject full = data.getJSONObject("fullPeriods");
        JSONArray periods = full != null ? full.getJSONArray(date) : null;
        // A date has room while fewer of its periods are full than exist. With 3 periods and 3
        // full ones the result is false, and a date absent from the map gives true.
        return periods == null || periods.size() < getPeriods().size();
    }

    public boolean isEnoughCapacityWithDateAndPeriod(String date, String period) {
        JSONObject full = data.getJSONObject("fullPeriods");
        JSONArray periods = full != null ? full.getJSONArray(date) : null;
        // True unless the period is listed as full for that date.
        return periods == null || !periods.contains(period);
    }

    public void setSelectedDateAndPeriod(String date, String period) {
        // Both keys are overwritten together, so passing a null period clears any earlier period.
        data.put("selectedDate", date);
        data.put("selectedPeriod", period);
    }

    private ArrayList<String> strings(String key) {
        ArrayList<String> list = new ArrayList<String>();
        JSONArray array = data.getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // A null element is kept in the list as null.
                list.add(array.getString(i));
            }
        }
        return list;
    }

    public boolean isEnableCancel() {
        // A missing flag reads as false.
        return data.getBooleanValue("enableCancel");
    }
}
