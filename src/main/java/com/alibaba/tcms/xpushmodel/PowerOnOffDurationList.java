/*
 * Keeps a list of PowerOnOff periods that round-trips through a JSON array. isValid rejects
 * timestamps that fall inside any stored period. getAppropriateDuration either returns the latest
 * shutdown or appends a new blank entry that the caller fills in.
 */
package com.alibaba.tcms.xpushmodel;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PowerOnOffDurationList {
    private static final String TAG = "PowerOnOffDurationList";
    private List<PowerOnOff> powerOnOffList;

    /**
     * The list is kept by reference, not copied.
     */
    public PowerOnOffDurationList(List<PowerOnOff> powerOnOffList) {
        this.powerOnOffList = powerOnOffList;
    }

    /**
     * A null or empty string gives an empty list. A parse failure partway keeps the entries
     * already added.
     */
    public PowerOnOffDurationList(String jsonStr){
        powerOnOffList = new ArrayList<>();
        if(TextUtils.isEmpty(jsonStr))
            return;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++){
                // Each element is read through getString and then parsed again as JSON by
                // PowerOnOff.
                PowerOnOff powerOnOff = new PowerOnOff(jsonArray.getString(i));
                powerOnOffList.add(powerOnOff);
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
    }

    public List<PowerOnOff> getPowerOnOffList() {
        return powerOnOffList;
    }

    public void setPowerOnOffList(List<PowerOnOff> powerOnOffList) {
        this.powerOnOffList = powerOnOffList;
    }

    /**
     * 如果传入的时间在不同的OnOffTime之间，则为无效数据
     * @return true-有效
     */
    public boolean isValid(long timestamp){
        for (PowerOnOff powerOnOff : powerOnOffList){
            // Both bounds are inclusive: for off 100 and on 200, timestamps 100 to 200 are invalid
            // and 99 is valid.
            if(timestamp >= powerOnOff.getPowerOffTime() && timestamp <= powerOnOff.getPowerOnTime())
                return false;
        }
        return true;
    }

    /**
     * 获取最合适的一段时间段
     * @param curTime 当前时间
     */
    public PowerOnOff getAppropriateDuration(long curTime, boolean needSort){
        // With needSort and entries present, the list is sorted in place by off time descending
        // and index 0, the most recent shutdown, is returned. Otherwise a new (0, 0) entry is
        // appended and returned, so it is stored and serialized along with the rest.
        if(powerOnOffList == null)
            powerOnOffList = new ArrayList<>();
        if(needSort){
            if(powerOnOffList.size() == 0){
                PowerOnOff defaultPo = new PowerOnOff(0, 0);
                powerOnOffList.add(defaultPo);
                return defaultPo;
            }
            //按关机时间降序排列，取最近的一段
            Collections.sort(powerOnOffList);
            return powerOnOffList.get(0);
        }
        else {
            PowerOnOff defaultPo = new PowerOnOff(0, 0);
            powerOnOffList.add(defaultPo);
            return defaultPo;
        }
    }

    @Override
    public String toString() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (PowerOnOff powerOnOff : powerOnOffList){
                // Each entry is re-parsed into a JSONObject, so the array holds objects rather
                // than strings. An entry that fails to parse stops the loop, and the array keeps
                // what was added before it.
                jsonArray.put(new JSONObject(powerOnOff.toString()));
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return jsonArray.toString();
    }
}
