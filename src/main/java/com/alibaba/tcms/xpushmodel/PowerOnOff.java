/*
 * Holds one power-off period as an off time and an on time. toString writes a JSON object with
 * keys PowerOnTime and PowerOffTime, and the String constructor reads the same keys. Ordering is
 * by off time, descending, so sorting places the most recent shutdown first.
 */
package com.alibaba.tcms.xpushmodel;

import android.support.annotation.NonNull;

import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开关机log
 */
public class PowerOnOff implements Comparable<PowerOnOff>{
    private static final String TAG = "PowerOnOff";

    private long powerOffTime;
    private long powerOnTime;


    public PowerOnOff(long powerOffTime, long powerOnTime) {
        this.powerOffTime = powerOffTime;
        this.powerOnTime = powerOnTime;
    }
    /**
     * A missing key leaves its field at 0. Invalid JSON is logged and both fields stay 0.
     */
    public PowerOnOff(String info){
        try {
            JSONObject jsonObject = new JSONObject(info);
            if(jsonObject.has("PowerOnTime")){
                this.powerOnTime = jsonObject.getLong("PowerOnTime");
            }
            if(jsonObject.has("PowerOffTime")){
                this.powerOffTime = jsonObject.getLong("PowerOffTime");
            }
        } catch (JSONException e) {
            WxLog.e(TAG, e.getMessage());
        }
    }

    public long getPowerOffTime() {
        return powerOffTime;
    }

    public void setPowerOffTime(long powerOffTime) {
        this.powerOffTime = powerOffTime;
    }

    public long getPowerOnTime() {
        return powerOnTime;
    }

    public void setPowerOnTime(long powerOnTime) {
        this.powerOnTime = powerOnTime;
    }

    /**
     * Descending by off time: off times 500 and 200 sort as 500, then 200. Equal off times compare
     * as 0 even when their on times differ.
     */
    @Override
    public int compareTo(@NonNull PowerOnOff another) {
        //大的放前面
        if(this.powerOffTime > another.powerOffTime){
            return -1;
        }else if(this.powerOffTime == another.powerOffTime){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public String toString() {
        // The output has the shape the String constructor parses.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PowerOnTime", this.powerOnTime);
            jsonObject.put("PowerOffTime", this.powerOffTime);
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }
}
