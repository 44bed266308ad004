/*
 * Wraps the JSON for a delivery-date picker; getters and setters read and write that same object,
 * so selections are visible to whoever holds it. The constructor copies tips, periods and disable
 * keys out of the JSON. getDates builds one display label per day from beginDate to endDate, plus
 * an optional nDaysLater entry, while originalDates keeps the matching midnight millis. getDates
 * must run before the capacity checks, getPayTimeText, getSelectedDateText and
 * setSelectedDateAndPeriod, since they use dates, originalDates and the two formats it sets.
 */
package com.taobao.android.purchase.ext.event.panel.shipdatepicker;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.ext.event.panel.label.LabelComponent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SelectDeliveryDatePicker {
    public JSONObject data;
    /**
     * Period names in JSON order; a period's position is the second number in a disable key.
     */
    public List<String> periods;
    public LabelComponent tips;
    /**
     * Keys of the form dateIndex_periodIndex, e.g. "1_0" blocks the second date in its first
     * period.
     */
    public List<String> disable;


    /**
     * Display labels: one per day, then nDaysLater if present, so its size may exceed
     * originalDates by one.
     */
    private ArrayList<String> dates;
    private ArrayList<Long> originalDates;
    /**
     * fmt1 reads and writes yyyy-MM-dd values; fmt2 renders weekday plus month and day for
     * display.
     */
    private SimpleDateFormat fmt1;
    private SimpleDateFormat fmt2;


    public SelectDeliveryDatePicker(JSONObject data){
        // A null object is rejected; a missing or empty array leaves periods or disable null, and
        // each element is stored via toString.
        if(data == null)throw new IllegalArgumentException();
        this.data = data;

        JSONObject tipsJson = data.getJSONObject("tips");
        if(tipsJson!=null){
            tips = JSONObject.toJavaObject(tipsJson, LabelComponent.class);
        }

        JSONArray periodsArray = data.getJSONArray("periods");
        if(periodsArray != null && periodsArray.size()>0){
            periods = new ArrayList<>(periodsArray.size());
            Iterator it = periodsArray.iterator();
            while (it.hasNext()){
                periods.add(it.next().toString());
            }
        }

        JSONArray disableArray = data.getJSONArray("disable");
        if(disableArray != null && disableArray.size()>0){
            disable = new ArrayList<>(disableArray.size());
            Iterator it = disableArray.iterator();
            while (it.hasNext()){
                disable.add(it.next().toString());
            }
        }
    }

    public boolean isEnableCancel(){
        boolean result = false;
        // getBooleanValue gives false when the key is absent, and the catch also keeps false for a
        // value that cannot be converted.
        try {result = data.getBooleanValue("enableCancel");}catch (Throwable e){}
        return result;
    }

    public String getEndDate(){
        return data.getString("endDate");
    }

    public String getPayTimeTip(){
        return data.getString("payTimeTip");
    }
    public void setPayTimeTip(String payTimeTip){
        data.put("payTimeTip", payTimeTip);
    }

    public String getSelectedPeriods(){
        return data.getString("selectedPeriods");
    }
    public void setSelectedPeriods(String selectedPeriods){
        data.put("selectedPeriods", selectedPeriods);
    }

    public boolean isUseDefault(){
        boolean result = false;
        try {result = data.getBooleanValue("useDefault");}catch (Throwable e){}
        return result;
    }

    public String getBeginDate(){
        return data.getString("beginDate");
    }

    public List<String> getPeriods(){
        return periods;
    }

    public String getSelectedDate(){
        return data.getString("selectedDate");
    }
    public void setSelectedDate(String date){
        data.put("selectedDate", date);
    }

    public String getnDaysLater(){
        return data.getString("nDaysLater");
    }

    public int getWayDay(){
        int result = 0;
        try {result = data.getIntValue("wayDay");}catch (Throwable e){}
        return result;
    }

    public LabelComponent getTips(){
        return tips;
    }

    public void setDefault(){
        // Unless the server asks for defaults, any preset period and date are cleared.
        if(!isUseDefault()){
            setSelectedPeriods(null);
            setSelectedDate(null);
        }

        if(!TextUtils.isEmpty(getPayTimeTip())){
            // Turns the {m} and {d} placeholders into MM and dd so getPayTimeTips can use the tip
            // as a SimpleDateFormat pattern, e.g. "{m}/{d}" becomes "MM/dd"; running this again
            // changes nothing.
            setPayTimeTip(getPayTimeTip().replace("{m}","MM"));
            setPayTimeTip(getPayTimeTip().replace("{d}","dd"));
        }else{
            setPayTimeTip("请及时付款");
        }
    }

    // 除了beginDate和endDate,以下数据须自己算出来
    public ArrayList<String> getDates(){
        // Built once; since parseDates returns null on failure, a failed build is retried on each
        // call.
        if(dates == null){
            dates = parseDates();
        }
        return dates;
    }

    public ArrayList<String> parseDates(){
        ArrayList<String> dates = new ArrayList<>();
        if(getBeginDate()==null
                || getBeginDate().isEmpty()
                || getEndDate()==null
                ||getEndDate().isEmpty()){
            // Thrown before the try, so a missing bound reaches the caller instead of yielding
            // null.
            throw new IllegalArgumentException();
        }

        try{
            fmt1 = new SimpleDateFormat("yyyy-MM-dd");
            fmt2 = new SimpleDateFormat("EEEE MM月dd日");

            long beginDateLong = fmt1.parse(getBeginDate()).getTime();
            long endDateLong = fmt1.parse(getEndDate()).getTime();
            // This exception is inside the try, so reversed bounds end up returning null.
            if(beginDateLong > endDateLong){
                throw new IllegalArgumentException();
            }else {
                originalDates = new ArrayList<>();
                while (beginDateLong<=endDateLong){
                    originalDates.add(beginDateLong);
                    dates.add(fmt2.format(new Date(beginDateLong)));
                    // Steps one day in milliseconds; a three-day span gives three labels and three
                    // millis.
                    beginDateLong+= 24*60*60*1000;
                }
            }

            // 最后的nDaysLater
            if(!TextUtils.isEmpty(getnDaysLater())){
                // The nDaysLater text has no millis, so its index equals originalDates.size().
                dates.add(getnDaysLater());
            }
        }catch (Exception e){
            e.printStackTrace();
            dates = null;
        }
        return dates;
    }

    public boolean isAvailableCapacity(){
        boolean result = true;
        if(disable!=null){
            // Counts all date labels, nDaysLater included: 2 periods and 4 labels give 8, and 8 or
            // more disable keys mean nothing is left.
            int capacity = periods.size()*dates.size();
            if(disable.size() >= capacity){
                result = false;
            }
        }
        return result;
    }

    public String getPayTimeText(int curIndex){
        String extraText = "，以确保我们在指定的时间配送（另：不可抗力因素可致延误）";
        return getPayTimeTips(curIndex) + extraText;
    }

    private String getPayTimeTips(int curIndex){
        String s;
        // -1 means no date is chosen, so the fixed default tip is used.
        if(curIndex == -1){
            s = "请及时付款";
        }else{
            Calendar cal = Calendar.getInstance();
            // The nDaysLater entry has no date of its own, so the last real date stands in.
            if(curIndex == originalDates.size()){
                cal.setTime(new Date(originalDates.get(curIndex-1)));
            }else {
                cal.setTime(new Date(originalDates.get(curIndex)));
            }
            // Moves back by wayDay days, e.g. wayDay 2 gives the date two days before delivery,
            // then formats it with the tip turned into a pattern by setDefault.
            cal.add(Calendar.DAY_OF_YEAR, -getWayDay());
            SimpleDateFormat fmt2 = new SimpleDateFormat(getPayTimeTip());
            s = fmt2.format(cal.getTime());
        }
        return s;
    }

    public String getSelectedDateText(){
        String s = null;
        if(getSelectedDate() != null) {
            long dateLong = -1;
            try {
                dateLong = fmt1.parse(getSelectedDate()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A value fmt1 cannot parse keeps -1 and is shown only if it equals the nDaysLater
            // text; otherwise the result stays null.
            if (dateLong == -1) {
                if (getnDaysLater() != null && getnDaysLater().equals(getSelectedDate())) {
                    s = getnDaysLater();
                }
            } else {
                s = fmt2.format(dateLong);
            }
        }
        return s;
    }

    public boolean isEnoughCapacityWithDateAndPeriod(String date, String period){
        boolean result = true;
        if(disable != null){
            int index1 = dates.indexOf(date);
            int index2 = periods.indexOf(period);
            // Looks up positions of the display label and period name; a label or period not in
            // the lists yields -1 in the key.
            String key = index1 +"_"+ index2;
            if(disable.indexOf(key) != -1){
                result = false;
            }
        }
        return result;
    }

    public boolean isEnoughCapacityWithDate(String date){
        boolean result = false;
        Iterator<String> iterator2 = periods.iterator();
        while (iterator2.hasNext()){
            String period = iterator2.next();
            if(isEnoughCapacityWithDateAndPeriod(date,period)){
                result = true;
                break;
            }
        }
        return result;
    }

    public String getRecommendedPeriodWithDate(String date){
        String period = null;
        // A recommendation is made only when there is exactly one period and it is free on that
        // date; otherwise null.
        if(periods.size() <= 1){
            period = periods.get(0);
            if(!isEnoughCapacityWithDateAndPeriod(date, period)){
                period = null;
            }
        }
        return period;
    }

    public void setSelectedDateAndPeriod(String selectedDate, String period){
        if(selectedDate!=null && period != null){
            // selectedDate is a display label; one not in dates leaves the stored selection
            // unchanged.
            int index0 = dates.indexOf(selectedDate);
            if(index0 != -1){
                setSelectedPeriods(period);
                // The nDaysLater entry is stored as its own text, any other label as yyyy-MM-dd
                // from its millis.
                if(index0 == originalDates.size()){
                    setSelectedDate(selectedDate);
                }else{
                    long date = originalDates.get(index0);
                    setSelectedDate(fmt1.format(new Date(date)));
                }
            }
        }else {
            setSelectedPeriods(null);
            setSelectedDate(null);
        }
    }
}
